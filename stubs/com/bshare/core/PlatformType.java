// Stand-in for bShare's platform list (see com.bshare.BShare): the platforms this app names.
package com.bshare.core;

public enum PlatformType {
	SINAMINIBLOG, QQMB, WECHAT, WECHAT_PENGYOU
}
