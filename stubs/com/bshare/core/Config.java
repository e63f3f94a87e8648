// Stand-in for bShare's settings (see com.bshare.BShare): the Sina app settings, empty here.
package com.bshare.core;

public class Config {
	private static final Config instance = new Config();

	public static Config instance() {
		return instance;
	}

	public String getSinaAppkey() {
		return "";
	}

	public String getSinaAppSecret() {
		return "";
	}

	public String getSinaCallbackUrl() {
		return "";
	}
}
