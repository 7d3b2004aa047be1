/*
 * Holds the auth module's SDK version and the event names used for login-state broadcasts; it
 * extends WKConstants, so the shared tags and error codes are also reachable through this class.
 */
package com.alibaba.wukong;

/**
 * Auth常量定义类
 *
 */
public class AuthConstants extends WKConstants {
	
	public static class VERSION {
		/**
		 * WKManager's static initializer registers this number under the "au" module key, so it
		 * appears in the version string that getWKVersion builds.
		 */
		public static final int SDK_INT = 37;
		public static final String SDK = "3.0.0";
	}
	
	public static class Event {
		
		public static final String EVENT_AUTH_LOGIN = "com.alibaba.wukong.auth.LOGIN";
		public static final String EVENT_AUTH_LOGOUT = "com.alibaba.wukong.auth.LOGOUT";
		public static final String EVENT_AUTH_KICKOUT = "com.alibaba.wukong.auth.KICKOUT";
		public static final String EVENT_AUTH_DISABLE = "com.alibaba.wukong.auth.DISABLE";
		
        /**
         * Unlike the four auth events above, this name uses a different package-style prefix.
         */
        public static final String EVENT_LWP_HEARTBEAT = "com.alibaba.dingtalk.HEARTBEAT";

	}
	
	
}
