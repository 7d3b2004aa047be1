/*
 * Holds the constant values shared by the history screens: paging sizes, a cap on multi-select,
 * server response codes kept as strings, request types, per-tab display states and the read/push
 * data type. All of them are compile-time constants, so code compiled against them copies the
 * values in, and changing one means rebuilding its users.
 */
package com.alibaba.android.uc.business.history.base;

/**
 * @Description: 浏览记录中使用到的常量值
 */
public class  HistoryConst {
    public static final int HISTORY_MIN_LEFT_SIZE = 30;

    /**
     * 一页数据的最小值
     */
    public static final int HISTORY_PAGE_MIN_SIZE = 10;

    /**
     * 每一页请求的size数量
     */
    public static final int HISTORY_REQUEST_SIZE = 50;

    public static final int REQUEST_COUNT = 1;

    /**
     * 多选选择项的最大值
     */
    public static final int SELECT_MAXIMUM = 1000;

    /**
     * 服务端返回的响应码
     */
    public static final String RESPONSE_LAST_PAGE = "7";
    public static final String RESPONSE_NO_READ_DATA = "4";
    public static final String RESPONSE_NO_PUSH_DATA = "6";

    /**
     * 浏览记录的请求类型
     */
    public static final int HISTORY_REQUEST_TYPE_READ = 0;
    /**
     * Request types, display states and data types all reuse small integers starting at 0, so a
     * value alone cannot tell which group it belongs to.
     */
    public static final int HISTORY_REQUEST_TYPE_PUSH = 1;
    public static final int HISTORY_REQUEST_TYPE_BOTH = 2;

    /**
     * 浏览记录 tab 每个 fragment 的数据状态
     */
    public static final int SHOW_LOADING = 0;
    public static final int SHOW_ERROR = 1;
    public static final int SHOW_DATA = 2;
    public static final int SHOW_HINT_READ = 3;
    public static final int SHOW_HINT_PUSH = 4;
    public static final int SHOW_HINT_OPEN_PUSH = 5;
    public static final int SHOW_DEFAULT = 6;

    /**
     * 用以区分浏览历史和推送历史的类型
     */
    public static final int DATA_TYPE_READ = 0;
    /**
     * These are the only two values that HistoryDataUtil.checkData(list, type) acts on; with any
     * other type it removes nothing and returns an empty list.
     */
    public static final int DATA_TYPE_PUSH = 1;
}
