/*
 * Declares shared constants only, with no behaviour: string labels for statistics points,
 * dimensions and their values, preference and setting keys, plus two integer codes. Because each
 * field is static final with a literal initializer, other classes compile the values in, so
 * changing one means recompiling the classes that use it.
 */
package com.alibaba.wukong.im.base;

public class InternalConstants {
    /**
     * uploadFile 统计参数值
     */
    public static final String ARG_RATE_UPLOAD_FILE = "File";

    /**
     * uploadStream 统计参数值
     */
    public static final String ARG_RATE_UPLOAD_STREAM = "Stream";

    /**
     * 查询群/conversation性能
     */
    public static final String POINT_TIME_LIST_GROUP = "ListGroup";
    /**
     * Conversation counterpart of the group label above, which the Javadoc's wording also covers.
     */
    public static final String POINT_TIME_LIST_CONVERSATION = "ListConv";

    public static final String POINT_TIME_LIST_MSG = "ListMsg";

    /**
     * launch的统计数
     */
    public static final String POINT_COUNT_LAUNCH = "Launch";

    /**
     * db异常
     */
    public static final String POINT_COUNT_DB_ERR = "DBErr";


    public static final int FAULT_SEND_TEXT = 24101;
    public static final int FAULT_SEND_IMAGE =24102;

    public static final String SP_KEY_SYNC_TOOLONG2_LOG_NUM = "SYNC_LOG_NUM";

    public static final String SP_KEY_SYNC_TOOLONG2_TIME = "SYNC_TOOLONG2_TIME";

    public static final String POINT_TIME_SEND_MSG = "SendMsg";



    /**
     * Holds the same string as POINT_TIME_SEND_MSG, and the upload rate and time labels below also
     * share one value, so these pairs cannot be told apart by value alone.
     */
    public static final String POINT_RATE_SEND_MSG = "SendMsg";
    public static final String POINT_RATE_SYNC_MSG = "SyncMsg";
    public static final String POINT_RATE_UPLOAD = "Upload";

    public static final String POINT_TIME_UPLOAD_FILE = "Upload";

    public static final String POINT_TIME_FORWARD_MSG = "ForwardMsg";

    /**
     * 撤回时间
     */
    public static final String SETTING_MODULE_IM = "dd_im";

    public static final String SETTING_KEY_IM_RECALLTIME = "recall_time";

    public static final String DIM_TIME_DATA_SOURCE = "dataSource";
    public static final String DIM_TIME_DATA_SOURCE_VALUE_RPC = "rpc";

    public static final String DIM_TIME_SEND_MSG_TYPE = "msgType";
    public static final String DIM_TIME_UPLOAD_TYPE = "uploadType";
    public static final String DIM_TIME_UPLOAD_TYPE_VALUE_FILE = "file";
    public static final String DIM_TIME_UPLOAD_TYPE_VALUE_STREAM = "stream";
}
