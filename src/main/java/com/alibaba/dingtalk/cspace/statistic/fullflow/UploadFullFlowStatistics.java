/*
 * Names the business type, version, ordered steps and failure codes under which a file upload is
 * reported to full-flow monitoring. The class only holds constants that callers hand to the
 * statistics object from FullFlowStatistics.getStatistics.
 */
package com.alibaba.dingtalk.cspace.statistic.fullflow;

public class UploadFullFlowStatistics extends FullFlowStatistics {

    /**
     * 全流程监控BIZ_TYPE
     */
    public static final String BIZ_TYPE = "cspace_upload";
    /**
     * 全流程监控版本
     */
    public static final String VERSION = "1.1";

    /**
     * Values follow the order of an upload: initialisation, the ID checks, the network check and
     * the transfer, then recording the file and fetching its thumbnail.
     */
    public class Step {
        /**
         * 初始化
         */
        public static final String INIT = "1";
        /**
         * 检测ID
         */
        public static final String CHECK_ID = "2";
        /**
         * 创建ID
         */
        public static final String CREATE_ID = "3";
        /**
         * 检测网络
         */
        public static final String CHECK_NET = "4";
        /**
         * 上传文件
         */
        public static final String UPLOAD = "5";
        /**
         * 更新大小和地址
         */
        public static final String UPDATE_SIZE_URL = "6";
        /**
         * 添加文件信息
         */
        public static final String ADD_INFO = "7";
        /**
         * 获取缩略图
         */
        public static final String GET_THUMB = "8";
    }

    /**
     * The third digit of each code is the Step it fails in, so UPLOAD_MEDIA_ID_ERROR 1052 is the
     * second code of UPLOAD 5; CHECK_ID 2 and GET_THUMB 8 have no codes here.
     */
    public class ErrorCode {
        /**
         * 上传通道初始化, 传递线程为空
         */
        public static final String INIT_THREAD_NULL = "1010";
        /**
         * 上传通道初始化, 传递对象为空
         */
        public static final String INIT_MODEL_NULL = "1011";
        /**
         * 创建网盘资源ID, 生成ID失败
         */
        public static final String CREATE_ID_FAILED = "1031";
        /**
         * 检测网络连接, 无可用网络
         */
        public static final String CHECK_NET_NOT_CONNECT = "1041";
        /**
         * 检测网络连接, wifi网络错误
         */
        public static final String CHECK_NET_WIFI_ERROR = "1042";
        /**
         * 执行上传, 上传文件失败
         */
        public static final String UPLOAD_FAILED = "1051";
        /**
         * 执行上传, mediaId错误
         */
        public static final String UPLOAD_MEDIA_ID_ERROR = "1052";
        /**
         * 更新大小和地址失败
         */
        public static final String UPDATE_SIZE_URL_ERROR = "1061";
        /**
         * 添加文件, 网盘空间不足
         */
        public static final String ADD_INFO_SPACE_INSUFFICIENT = "1071";
        /**
         * 添加文件, 添加文件失败
         */
        public static final String ADD_INFO_FAILED = "1072";

    }

}
