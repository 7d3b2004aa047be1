/*
 * Shared string constants for the push code: a log tag, a fragment tag used to find a visible
 * authentication dialog, stat keys, the subscribed topic pattern and the JSON field names read
 * from pushed messages.
 */
package com.alibaba.android.uc.service.push;

/**
 * 消息中心相关常量
 */
public class Constants {
    public static final String PUSH_LOG_TAG = "feeds_push_log";

    /**
     * HeadUpNotificationManager looks this tag up with findFragmentByTag to decide whether to show
     * a notification over the dialog.
     */
    public static final String PUSH_AUTHENTICATION_DIALOG = "push_authentication_dialog";

    public static final String IMMERSIVE_DIALOG = "immersive_dialog";

    public static final String INNER_DATA = "inner_data";

    public static final String STAT_INFO = "stat_info";

    /**
     * Key paired with STAT_WEB_SOURCE_PUSH below as its value.
     */
    public static final String STAT_WEB_SOURCE = "source";
    public static final String STAT_WEB_SOURCE_PUSH = "push";
    /**
     * Push订阅的业务topic
     */
    public final static String PUSH_TOPIC_BIZ_ALL = "biz/*";

    /**
     * 拉取消息所用到的json字段，后台传的数据中的关键字
     */
    public interface JsonConstDef {
        String TITLE = "title";
        String ALERT = "alert";
        String SIGN = "sign";
        String ACTION = "action";
        String MSG_ID = "msg_id";
        String CONTENT_ID = "itemt_id";
        String START_TM = "start_tm";

        // 二级业务的DataString
        String DATA_STR = "data_str";

        // 二级业务的type
        String SUB_BIZ_TYPE = "sub_biz_type";

        String CONTENT_TYPE = "content_type";

        // 外层业务的type
        String BIZ_TYPE = "biz_type";

        // 推送数据时间坐标
        String TUNNEL_TM = "tunnel_tm";

        /**
         * Same string as the outer INNER_DATA constant, kept here with the other payload field
         * names.
         */
        String INNER_DATA = "inner_data";

        String BATCH_ID = "batch_id";
    }
}
