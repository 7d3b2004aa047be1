package com.calteno.open.reader.api.render;

/**
 * 错误码汇总
 */
public class RenderStatusCode {

    /** 成功 code */
    public static final int SUCCESS = 0;
    /**
     * 指定的路径不存在文件
     */
    public static final int ERROR_FILE_NOT_EXIST = 1;
    /**
     * 获取章节下标失败
     */
    public static final int ERROR_GET_CHAPTER_INDEX = 2;
    /**
     * 章节分页失败
     */
    public static final int ERROR_PAGINATE = 3;
    /**
     * 页面渲染失败
     */
    public static final int ERROR_RENDER = 4;
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = 5;
}
