/*
 * Holds SDK-wide constants: the SDK version pair, server and client error codes with description
 * strings, upload biz types and message extension keys. USER_AVAILABLE is a non-final static that
 * starts false and is written by IMEngine.setUserAvailable.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.WKConstants;

/**
 * 常量类
 */

public class IMConstants {

    /* SDK的版本号 */
    public static class VERSION {

        /**
         * SDK 的版本字符串
         */
        public static final String SDK = "3.2.0";

        /**
         * SDK 的版本号
         */
        public static final int SDK_INT = 35;
    }
    /**
     * Extends the base WKConstants error codes, so callers reach those codes plus the IM-specific
     * ones below through one class.
     */
    public class ErrorCode extends WKConstants.ErrorCode{

        /**
         * 服务端：消息不存在
         */
        public static final String ERR_CODE_MSG_NOT_EXIST = "130011";
        /**
         * A second code for the same message-not-exist case; it shares ERR_DESC_MSG_NOT_EXIST with
         * the code above.
         */
        public static final String ERR_CODE_MSG_NOT_EXIST0 = "130001";
        public static final String ERR_DESC_MSG_NOT_EXIST = "FORWARD_MSG_ERR";

        /**
         * 被禁言
         */
        public static final String ERR_CODE_FORBIDDEN = "130015";
        /**
         * A second code for the forbidden case; it shares ERR_DESC_FORBIDDEN with the code above.
         */
        public static final String ERR_CODE_FORBIDDEN0 = "130100";
        public static final String ERR_DESC_FORBIDDEN = "FORBIDDEN_ERR";

        /**
         * 发送频率过高
         */
        public static final String ERR_CODE_FREQUENT = "130101";
        public static final String ERR_CODE_AT_ALL_RESTRICTED = "400004";
        public static final String ERR_DESC_FREQUENT = "FREQUENT_ERR";

        /**
         * 已被群主移除群聊，链接服务器被拒绝
         */
        public static final String ERR_CODE_KICKED_OFF = "130003";

        /**
         * 客户端：发送的视频太大。
         */
        public static final String ERR_CODE_VIDEO_TOO_LARGE = "101021";
        public static final String ERR_DESC_VIDEO_TOO_LARGE = "VIDEO_TOO_LARGE";
        /**
         * 客户端：视频压缩失败。
         */
        public static final String ERR_CODE_COMPRESS_FAILED = "101020";
        public static final String ERR_DESC_COMPRESS_FAILED = "COMPRESS_FAILED";

        /**
         * 服务端：已解散的群聊
         */
        public static final String ERR_CODE_DISBAND = "130012";

    }

    /* 使用ATALL_UID作为@所有人的uid */
    public static final long AT_ALL_UID = 10;
    /**
     * Key and value pair for a message extension entry.
     */
    public static final String MESSAGE_EXTENSION_DING_BIZ_TYPE = "ding_biz_type";
    public static final String DING_BIZ_TYPE_VALUE = "1";

    public static final String TAG = "WKLog";


    /* 上传图片的BizType */
    public static final String UPLOAD_BIZ_TYPE_IM = "im";
    /**
     * Biz-type strings for avatar and log uploads, kept alongside UPLOAD_BIZ_TYPE_IM.
     */
    public static final String UPLOAD_BIZ_TYPE_AVATAR = "profileAvatar";
    public static final String UPLOAD_BIZ_TYPE_LOG = "log";

    /* uid是否可用 */
    public static boolean USER_AVAILABLE = false;

    /**
     * 2000年1月1日0点（东八区）的毫秒数
     */
    public static long YEAR_2000_MILLS = 946656000000L;
}
