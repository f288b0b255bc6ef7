package com.netease.awakeing.config;

public class ServerConfig {
	public static boolean debugMode = false;

	// 为true时使用测试服务器
	public static boolean testMode = false;
	/**
	 * These copy testMode once, at class load; changing testMode at runtime changes neither them
	 * nor baseUrl.
	 */
	public static boolean testServerFlag = testMode;
	public static boolean testApiFlag = testMode;

	public static String baseUrl;
	static {
		if (testMode) {
			baseUrl = "http://test-server.example";

		} else {
			baseUrl = "https://server.example";
		}
		// A setting points the app at another server, such as the stand-in server on this machine.
		baseUrl = System.getProperty("awakening.server", baseUrl);
	}
	/**
	 * Needs the static block above to have run first, so it must stay below it in the file.
	 */
	public static final String configUrl = baseUrl + "/mapp/mob/config.do";
	public static final String appPackagesUrl = baseUrl + "/mapp/mob/apppackages.do";
}
