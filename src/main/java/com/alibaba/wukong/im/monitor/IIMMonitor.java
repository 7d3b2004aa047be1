/*
 * Declares one callback, onTrackPoint, that receives a monitoring point with its timing, outcome
 * and a MonitorInfo of extra details. Nested annotation types serve as holders of string
 * constants. IMPoint marks the moduleName parameter, so its constants are the expected module
 * names. The other groups hold further keys sorted by area: base engine and sync, messages,
 * conversations, search, push, file transfer and miscellaneous business checks.
 */
package com.alibaba.wukong.im.monitor;

public interface IIMMonitor {

    /**
     * info may carry an errorCode and a business id; MonitorInfo defaults errorCode to "0".
     */
    void onTrackPoint(@IMPoint String moduleName, String point, String measure, long time, boolean success,
                      MonitorInfo info);

    /**
     * IMPoint has no elements and no explicit retention, so it keeps the default CLASS retention
     * and cannot be read by reflection at run time; it only documents the allowed values.
     */
    @interface IMPoint{
        String POINT_ROOT = "root";
        String POINT_BASE = "base";
        String POINT_CONV = "conv";
        String POINT_MSG = "msg";
        String POINT_TRANSFER = "transfer";
        // 业务监控
        String POINT_BIZ = "biz";
        // push监控
        String POINT_PUSH = "push";
        // 搜索监控
        String POINT_SEARCH ="search";
    }

    /**
     * Keys for engine start, registration, the login and token flows, and the three data-sync
     * steps.
     */
    @interface BaseBiz {
        /**
         * 启动IM引擎
         */
        String IM_ENGINE_START = "im_engine_start";
        /**
         * 注册
         */
        String REG = "reg";

        /**
         * 账号密码登录
         */
        String ACCOUNT_LOGIN = "account_login";
        /**
         * 刷新token
         */
        String REFRESH_TOKEN = "refresh_token";
        /**
         * 验证码登录
         */
        String SMS_LOGIN = "sms_login";
        /**
         * 数据同步拉取差量
         */
        String GET_DIFF = "get_diff";
        /**
         * 数据同步拉取状态
         */
        String GET_STATE = "get_state";
        /**
         * 数据同步ack差量
         */
        String ACK_DIFF = "ack_diff";

    }

    /**
     * Some values differ from their constant names, for example LIST_MSG_COMB is
     * "listed_msg_comb", so callers should use the constants rather than retyping the strings.
     */
    @interface MessageBiz {
        /**
         * 重发消息
         */
        String RESEND_MSG = "resend_msg";
        /**
         * 发送消息
         */
        String SEND_MSG = "send_msg";
        /**
         * 转发合并消息
         */
        String FORWARD_MERGE_MSG = "forward_merge_msg";
        /**
         * 转发单条消息
         */
        String FORWARD_SINGLE_MSG = "forward_single_msg";
        /**
         * 组合方式列出消息
         */
        String LIST_MSG_COMB = "listed_msg_comb";
        /**
         * 列出远程消息
         */
        String LIST_MSG_REMOTE = "listed_msg_remote";
        /**
         * 翻译消息接口
         */
        String TRANSLATE_MSG = "translate_msg";
    }

    /**
     * Conversation keys; CREATE_CONV and LIST_CONV also have past-tense values ("created_conv",
     * "listed_conv").
     */
    @interface ConvnBiz {
        /**
         * 创建会话
         */
        String CREATE_CONV = "created_conv";
        /**
         * 列出会话
         */
        String LIST_CONV = "listed_conv";
        /**
         * 更新群组图标
         */
        String UPDATE_GROUP_ICON = "update_group_icon";
        /**
         * 更新群组昵称
         */
        String UPDATE_GROUP_NICKNAME = "update_group_nick_name";
        /**
         * 更新群组标题
         */
        String UPDATE_GROUP_TITLE = "update_group_title";
        /**
         * 根据id获取会话
         */
        String GET_CONV_BYIDS = "get_conv_by_ids";
        /**
         * 自动生成群组头像
         */
        String AUTO_GEN_GROUP_ICON = "auto_gen_group_icon";
    }

    @interface SearchBiz {
        /**
         * 聊天消息搜索
         */
        String CHAT_SEARCH = "chat_search";
        /**
         * 会话搜索
         */
        String CONV_SEARCH = "conv_search";
    }

    @interface PushBiz {
        /**
         * push分发
         */
        String DISPATCH_PUSH = "dispatch_push";
    }

    /**
     * Transfer keys; MonitorInfo.size and speed hold the matching file size and speed.
     */
    @interface TransferBiz {
        /**
         * 文件上传
         */
        String UPLOAD = "upload";
        /**
         * 文件下载
         */
        String DOWNLOAD = "download";

    }

    /**
     * The explicit public static final modifiers add nothing, since fields of an annotation type
     * are already implicitly public static final.
     */
    @interface Biz {
        /**
         * 预览域名安全校验
         */
        public static final String SPACE_PREVIEW_HOST_CHECK = "imageDownloadSefeCheck";

        /**
         * 首次拉取消息
         */
        public static final String MSG_FIRST_LOAD = "msg_frist_load";
        /**
         * 首次拉取会话
         */
        public static final String CONVN_FIRST_LOAD = "conv_frist_load";

        /**
         * 重要会话名单
         */
        public String FILTERED_CONV = "conv_filter";
    }
}
