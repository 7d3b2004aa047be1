/*
 * Collects string constants for the space module: one broadcast action for encrypted file reads
 * and, in Error, string error codes.
 */
package com.alibaba.dingtalk.cspacebase.space;

/**
 * 常量定义类
 *
 */
public class SpaceConsts {
    /**
     * 文件加密广播
     */
    public static final String INTENT_ACTION_ENCRYPT_FILE_READ = "com.alibaba.dingtalk.cmailbase.action.encrypt.file.read";

    /**
     * Non-static inner class that holds only static constants, so code reads the codes as
     * SpaceConsts.Error.CODE_... without an outer instance. The codes are strings, so compare them
     * with equals.
     */
    public class Error {
        /**
         * 参数错误
         */
        public static final String CODE_PARAM_ERROR = "10600";

        /**
         * 存储数据库失败
         */
        public static final String CODE_SAVE_DB_ERROR = "10601";

        public static final String CODE_CREATE_UPLOAD_ID_ERROR = "10602";

        /**
         * 创建空文件失败
         */
        public static final String CODE_CREATE_FILE_ERROR = "10604";

        /**
         * 文件上传失败
         */
        public static final String CODE_UPLOAD_ERROR = "10603";

        /**
         * 没有加密 key
         */
        public static final String CODE_ENCRYPT_NO_KEY = "10605";

        /**
         * 文件加密失败
         */
        public static final String CODE_ENCRYPT_UNKNOWN = "10606";

        /**
         * 生成空间失败
         */
        public static final String CODE_GENERATE_SPACE_ERROR = "10607";

        /**
         *下载失败
         */
        public static final String CODE_DOWNLOAD_OBJECT_NOT_FOUND = "13023000";
    }
}
