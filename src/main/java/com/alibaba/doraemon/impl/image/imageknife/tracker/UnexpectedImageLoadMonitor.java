/*
 * Describes by annotation a separate point under its own module for loads flagged as unexpected.
 * It records load outcome and source as string dimensions, plus the view's id, its parent's name
 * and id, and the context's simple name, with no numeric values.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * Module and point are literals, not Const.MODULE, and the proxy repeats them; they must stay
 * equal.
 */
@ModulePoint(module = "unexpected_image", point = "unexpected_load")
public class UnexpectedImageLoadMonitor {

    @Dim(name = "loader_name")
    public String loader;

    @Dim(name = "code")
    public String code;

    @Dim(name = "msg")
    public String errorMsg;

    @Dim(name = "data_source")
    public String dataSource;

    @Dim(name = "url")
    public String url;

    /**
     * Kept as a String, as in ImageLoadMonitor.
     */
    @Dim(name = "load_times")
    public String loadTimes;

    /**
     * 当前view的IdStr
     */
    @Dim(name = "viewIdStr")
    public String viewIdStr;

    /**
     * 父布局的simpleName
     */
    @Dim(name = "parentViewName")
    public String parentViewName;

    /**
     * 父布局的IdStr
     */
    @Dim(name = "parentViewIdStr")
    public String parentViewIdStr;

    /**
     * context的simpleName
     */
    @Dim(name = "contextSimpleName")
    public String contextSimpleName;

}
