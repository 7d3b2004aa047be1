/*
 * String constants for statistics: error codes for upload failures, missing network and preview
 * failures, plus the stage names upload and create_upload_id. The codes are strings, so the
 * leading zeros in 00001 are kept.
 */
package com.alibaba.dingtalk.cspace.statistic;

public class CSpaceStatisticConstants {

    /**
     * 获取上传id失败
     */
    public static final String UPLOAD_ERROR_UPLOAD_ID_FAILED = "10000";

    /**
     * 文件上传失败
     */
    public static final String UPLOAD_ERROR_UPLOAD_FAILED = "10001";

    /**
     * 没有网络
     */
    public static final String NET_UNAVAILABLE = "00001";

    /**
     * 拉取文件对应的webview url 为空，无法打开预览界面
     */
    public static final String PREVIEW_GET_EMPTY_URL = "20001";

    /**
     * 上传出现错误
     */
    public static final String UPLOAD_UPLOAD = "upload";
    /**
     * 创建上传id
     */
    public static final String UPLOAD_CREATE_UPLOAD_ID = "create_upload_id";

    /**
     * webView加载出错
     */
    public static final String PREVIEW_WEB_LOAD_ERROR = "20002";
}
