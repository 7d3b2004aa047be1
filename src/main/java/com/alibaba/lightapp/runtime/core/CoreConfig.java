/*
 * Holds the constants that configure a web core: flags, string identifiers, numeric options, key
 * strings and download URLs, plus a few values derived once, when the class loads, from the
 * Doraemon running mode and DevConfig flags. The literal constants are compile-time constants, so
 * they are copied into the code that uses them. WEB_CORE_SO and the three flags set in the static
 * block are instead read from this class at run time.
 */
package com.alibaba.lightapp.runtime.core;

import com.alibaba.android.dingtalkbase.DevConfig;
import com.alibaba.doraemon.Doraemon;

public class CoreConfig {
	public static final boolean OPTION_USE_UC_PLAYER = true;
	/**
	 * Chosen once, when the class loads: release mode gets the first library path, and every other
	 * mode gets the second.
	 */
	public static final String WEB_CORE_SO = Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ? "/libWebViewCore_7z_uc.so" : "/libWebViewCore_ri_7z_uc.so";
	public static final String CORE_DATA_PLATFORM_APP_ID = "your_app_id";
	public static final String CORE_DATA_PLATFORM_BUSINESS_ID = "qiangguo_android";
	public static final String CORE_SYS_DATA_PLATFORM_BUSINESS_ID = "qiangguo_android_sys";
	public static final String CORE_DATA_MINI_APP_BUSINESS_ID_PREFIX = "qiangguo_miniapp_";
	public static final String CLOUD_SETTING_UC_CONFIG = "uc_core_config";
	public static final String CONFIG_UC_DISABLE_INIT_LOG = "uc_init_log_disable";
	/**
	 * These are final but assigned in the static block, so they are not compile-time constants and
	 * their values depend on the mode at class load.
	 */
	public static final boolean USE_UC_PRELOAD;
	public static final boolean DISABLE_UC_PROXY;
	public static final boolean PRINT_LOG;
	public static final int OPTION_DELETE_ALL_CORE_POLICY = 63;
	public static final int OPTION_DELETE_NONE_CORE_POLICY = 0;
	public static final int OPTION_ALL_VERIFY_POLICY = 31;
	public static final int OPTION_DEX_VERIFY_POLICY = 7;
	public static final int OPTION_WEBVIEW_POLICY = 2;
	public static final int OPTION_WEBVIEW_POLICY_WAIT_MILLIS = 4000;
	/**
	 * Several groups reuse the same small ints (PRE_LOAD_IMAGE_RES, UC_CORE_INIT_START,
	 * UC_CORE_DEGRADE_BY_RUNTIME, PRE_LOAD_AUTO and CLEAR_DNS_CACHE are all 1), so a value
	 * identifies a constant only within its own group.
	 */
	public static final int STATE_CACHE_PAGES = 0;
	public static final int PRE_LOAD_HTML_RES = 0;
	public static final int PRE_LOAD_IMAGE_RES = 1;
	public static final int PRE_LOAD_CSS_RES = 2;
	public static final int PRE_LOAD_JS_RES = 3;
	public static final int PRE_LOAD_FONT_RES = 4;
	public static final int PRE_LOAD_AJAX_RES = 5;
	public static final int UC_CORE_INIT_START = 1;
	public static final int PRE_LOAD_PROXY = 2;
	public static final int UC_CORE_DEGRADE_BY_RUNTIME = 1;
	public static final int UC_CORE_DEGRADE_BY_SYSTEM = 2;
	public static final int PRE_LOAD_AUTO = 1;
	public static final int CLEAR_DNS_CACHE = 1;
	public static final int PRE_DIRECT_CONNECT = 3;
	public static final boolean OPTION_HARDWARE_ACCELERATED = true;
	public static final boolean OPTION_VIDEO_HARDWARE_ACCELERATED = false;
	public static final boolean OPTION_MULTI_CORE_TYPE = true;
	public static final boolean OPTION_MULTI_UNKNOWN_CRASH_DISABLE = true;
	public static final boolean OPTION_INIT_IN_SETUP_THREAD = true;
	public static final boolean SETTING_ENABLE_VIDEO_FULL_SCREEN = false;
	public static final String OPTION_LOAD_POLICY = "SPECIFIED_ONLY";
	public static final String[] OPTION_PROVIDED_KEYS = new String[]{"Lk3JfxOxg8/vGcUO0s3KQQ5BlYo1fv9srJaOPqnR7Wzz6NAbEzHPri5Cpu4FikroH3CIGArmuWma\nRiv8yfPSrA==\n"};
	public static final String[] OPTION_PROVIDED_XUEXI_KEYS = new String[]{"cU4EkEfYKai+2u4P28u0sOoQIS1XDxwdzSpdM9x0hEEktSoqwOKHnpO0N4pDJSc2OHUhLPIo854Bjg1mPeklsg=="};
	public static final String[] OPTION_PROVIDED_XUEXI_KEYS_OFFLINE = new String[]{"EGL7B/wmOCVZvXAv03rFVWA/fuhuK3Q5edmmYdHA9lMHfUZus+bXkxlucRRVJk+POemqofDWHt+aDvNVMom+cg=="};
	public static final String APOLLO_URL_UC3_64 = "https://appresource.example/android/Apollo_2.17.4.109_arm64_Build211224140446_nolog.zip";
	public static final String APOLLO_URL_UC3_32 = "https://appresource.example/android/Apollo_2.17.4.109_armv7_Build211224140446_nolog.zip";
	public static final String DEFAULT_APP_SECRET_KEY = "wpk_secret_key";

	public CoreConfig() {
	}

	static {
		// Preloading is on unless DevConfig disables it.
		USE_UC_PRELOAD = !DevConfig.DISABLE_UC_PRELOAD;
		// The proxy is disabled in every mode except debug, and in debug only when
		// DevConfig.DISABLE_UC_PROXY is set.
		DISABLE_UC_PROXY = Doraemon.getRunningMode() != Doraemon.MODE_DEBUG || DevConfig.DISABLE_UC_PROXY;
		// Logs are printed only in debug mode.
		PRINT_LOG = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
	}
}
