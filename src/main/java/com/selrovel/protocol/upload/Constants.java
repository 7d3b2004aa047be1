/*
 * Gathers the request paths, header or parameter keys, buffer sizes and two small enums used by
 * the upload protocol. The paths form two three-step sets named begin, execute and commit: one set
 * under /up, and an _NG set under /r/FileUpload. A separate rollback path sits under /up. Each
 * enum constant carries an int value fixed in its declaration.
 */
package com.selrovel.protocol.upload;

public class Constants {

	public static final String UPLOAD_BEGIN = "/up/pre";
	public static final String UPLOAD_EXECUTE = "/up/frag";
	public static final String UPLOAD_COMMIT = "/up/ci";

	public static final String AUTH_MEDIA_ID = "up-auth-media";
	public static final String MEDIA_ID = "up-media";
    public static final String UP_IP = "uip";

    /* 事务ID*/
	public static final String UPLOAD_ID = "upId";
	/**
	 * This is the string "-1", not an int, so compare it with equals.
	 */
	public static final String UPLOAD_START_ID = "-1";
	public static final String UP_VERSION = "up-ver";
	public static final String URI = "up-uri";
	public static final String UP_EXPIRED_TIME = "up-expired-time";
	public static final String UP_REQUEST = "up-req";
	public static final String UP_RESPONSE = "up-resp";
	public static final String UP_NET = "net-type";

	public static final String UPLOAD_BEGIN_NG = "/r/FileUpload/pre";
	public static final String UPLOAD_EXECUTE_NG = "/r/FileUpload/frag";
	public static final String UPLOAD_COMMIT_NG = "/r/FileUpload/ci";
	public static final String UPLOAD_ROLLBACK = "/up/abt";


	public static final int PENDING_FILE_SIZE = 3;
	/**
	 * 1024 * 1024 evaluates to 1048576.
	 */
	public static final int PENDING_BUF_SIZE = 1024 * 1024;

	public enum AuthLevel {
		NO_AUTH(0),             // 不认证
		STRICT_AUTH(1),         // 严格认证
		ONLY_LOGIN_AUTH(2),     // 仅登录认证
		ONLY_INTERNAL_AUTH(3),  // 仅校验内部用户
		TEMP_AUTH(4);           // 临时授权认证
		/**
		 * Holds the int given in the constant list: 0 through 4 in declaration order.
		 */
		public int value;
		AuthLevel(int value){
			this.value = value;
		}
	}

	public enum UploadTarget {
		DEFAULT(0),           // 默认
		CSPACE(1),
		AUTH(2);

		public int value;

		UploadTarget(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose value matches.
		 * An unmatched input returns null, so callers must check it: fromValue(1) gives CSPACE,
		 * while fromValue(3) gives null.
		 */
		public static UploadTarget fromValue(int value) {
			UploadTarget[] items = values();
			for (UploadTarget item : items) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}


}
