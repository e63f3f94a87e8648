// Stand-in for bShare's share outcome (see com.bshare.BShare).
package com.bshare.core;

public class ShareResult {
	private final boolean success;

	public ShareResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
