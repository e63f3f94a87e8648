// Stand-in for bShare's share callbacks (see com.bshare.BShare).
package com.bshare.core;

import android.os.Parcelable;

public interface BShareHandler extends Parcelable {
	void onShareStart(PlatformType platform, BSShareItem shareItem);

	void onShareComplete(PlatformType platform, ShareResult sr);

	void onVerifyError(PlatformType platform);

	void onVerifySuccess(PlatformType platform, TokenInfo credential);

	void onBulkShareStart(long stamp);

	void onBulkShareComplete(long stamp, int success, int failure, int needAuth);
}
