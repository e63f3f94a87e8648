// Stand-in for bShare's share item (see com.bshare.BShare): what is shared, and to where.
package com.bshare.core;

public class BSShareItem {
	public final PlatformType platform;
	public final String content;
	public byte[] img;

	public BSShareItem(PlatformType platform, String title, String content, String url) {
		this.platform = platform;
		this.content = content;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}
}
