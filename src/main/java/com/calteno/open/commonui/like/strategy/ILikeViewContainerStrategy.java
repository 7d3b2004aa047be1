package com.calteno.open.commonui.like.strategy;

import android.graphics.Typeface;

import java.util.Map;

/**
 * Setters return T so container settings chain on the implementing type.
 */
public interface ILikeViewContainerStrategy<T> {

    /**
     * 是否在 客户端 手势 点赞时 进行 聚合
     */
    T setDoLikeAggregationEnable(boolean isDoLikeAggregationEnable);

    T setNeedCheckNetWork(boolean needCheckNetWork);

    /**
     * 设置 点赞按钮 震动触发
     */
    T setDoLikeVibrateEnable(boolean isDoLikeVibrateEnable);

    //占位图 image buttton 的 实际宽高
    T setHandWidth(int width);

    T setHandHeight(int height);

    //占位图 需要限制的宽高
    T setContainerWidth(int cWidth);

    T setContainerHeight(int cHeight);

    //点赞按钮 与 view 边界的 距离
    T setLeftPadding(int leftPadding);

    T setRightPadding(int rightPadding);

    T setTopPadding(int topPadding);

    T setBottomPadding(int btmPadding);

    T setTypeFace(Typeface typeFace);

    T setTextSize(int size);

    T setLikeNumTextColor(int color);

    T setLikeNumBackgroundColor(int color);

    /**
     * Local resources are supplied here; server-provided ones go through
     * initImageResourceFromServer.
     */
    T setLocalImageResource(Map<String,Object> map);

    //从服务器 获取 动画资源
    T initImageResourceFromServer(Map<String,Object> map);

    T initLikeNumText(int count);

    /**
     * Supplies the formatter that turns a count into display text.
     */
    T setLikeCountNumStrategy(ILikeCountShowStrategy countShowStrategy);

}
