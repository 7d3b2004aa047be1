package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.graphics.Color;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * WheelView的常量定义
 *
 */
public class WheelConsts {

    /**
     * 默认滚轮选中项文字左边距离选中条的距离
     *
     */
    public static final int DEFAULT_SELECTED_ITEM_APPEND_TEXT_LEFT_MARGIN = AndTools.dp2px(null, 10);

    /**
     * 默认滚轮条目对应的tag
     */
    public static final int DEFAULT_WHEEL_ITEM_TAG = 10000;

    /**
     * 默认滚轮条目背景色
     */
    public static final int DEFAULT_WHEEL_ITEM_BG_COLOR = Color.WHITE;

    /**
     * 滚轮默认可见最大条目数
     */
    public static final int DEFAULT_WHEEL_ITEM_NUM = 3;

    /**
     * 默认是否可以循环滚动
     */
    public static final boolean DEFAULT_WHEEL_ITEM_CAN_LOOP = false;

    /**
     * 默认滚轮条目高度
     */
    public static final int DEFAULT_WHEEL_ITEM_HEIGHT = AndTools.dp2px(null, 45);

    /**
     * 默认滚轮文字透明度
     */
    public static final float DEFAULT_WHEEL_ITEM_TEXT_ALPHA = 0.7f;

    /**
     * 默认滚轮文字大小
     */
    public static final int DEFAULT_WHEEL_ITEM_TEXT_SIZE = AndTools.dp2px(null, 8);


    /**
     * 默认滚轮文字颜色
     */
    public static final int DEFAULT_WHEEL_ITEM_TEXT_COLOR = Color.BLACK;

    /**
     * 默认当前项是否可点击
     */
    public static final boolean DEFAULT_SELECTED_ITEM_CLICKABLE = false;

    /**
     * 默认是否显示分割线
     */
    public static final boolean DEFAULT_SHOW_SELECTED_LINE = false;

    /**
     * 默认滚轮选中项左分间线偏移量
     */
    public static final int DEFAULT_SELECTED_LINE_PADDING_LEFT = 0;

    /**
     * 默认滚轮选中项右分间线偏移量
     */
    public static final int DEFAULT_SELECTED_LINE_PADDING_RIGHT = 0;

    /**
     * 默认滚轮选中项上、下两个分间线颜色
     */
    public static final int DEFAULT_SELECTED_LINE_COLOR = DingtalkBase.getInstance().getApplication().getApplicationContext().getResources().getColor(R.color.uidic_global_color_c5);

    /**
     * 默认滚轮选中项上、下两个分间线高度
     */
    public static final int DEFAULT_SELECTED_LINE_HEIGHT = AndTools.dp2px(null, 1);

    /**
     * 默认是否显示滚轮上下两项阴影
     */
    public static final boolean DEFAULT_SHOW_SHADOW = false;

    /**
     * 默认滚轮上下两项阴影起始颜色
     */
    public static final int DEFAULT_SHADOW_START_COLOR = Color.argb(255, 255, 255, 255);
    /**
     * 默认滚轮上下两项阴影结束颜色
     */
    public static final int DEFAULT_SHADOW_END_COLOR = Color.argb(0, 255, 255, 255);

    /**
     * 默认滚轮平滑滚动时长
     */
    public static final int DEFAULT_WHEEL_SMOOTH_SCROLL_DURATION = 50;
}
