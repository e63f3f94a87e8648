// Stand-in for the bShare share service's SDK, which no registry serves and whose service can't be
// reached here: no account can sign in, so every share is reported as not gone through.
package com.bshare;

import android.content.Context;

import com.bshare.core.BSShareItem;
import com.bshare.core.BShareHandler;
import com.bshare.core.ShareResult;

public class BShare {
	private static BShare instance;

	public static BShare instance(Context context) {
		if (instance == null) {
			instance = new BShare();
		}
		return instance;
	}

	public void share(Context context, BSShareItem item, BShareHandler handler) {
		handler.onShareStart(item.platform, item);
		handler.onShareComplete(item.platform, new ShareResult(false));
	}
}
