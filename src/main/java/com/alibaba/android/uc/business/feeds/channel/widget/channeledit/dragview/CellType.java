package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

/**
 * 表示放置cell的类型
 */
public enum CellType {


    /*
     * 表示第一个头部的填充，使界面完整
     */
    FIRSTLY_TITLE_FILL,

    /*
     * 表示固定布局cell类型
     */
    FIXED,

    /*
     * 表示拖拽区cell类型(可编辑)
     */
    SELECTED,

    /*
     * 表示选中区末行的填充，使得篇幅完整
     */
    SELECTED_FILL,

    /*
     * 表示第二个头部的填充，使界面完整
     */
    SECONDARY_TITLE_FILL,

    /*
     * 表示未选择区cell类型
     */
    UNSELECTED,

}
