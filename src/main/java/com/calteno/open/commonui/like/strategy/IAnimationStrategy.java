package com.calteno.open.commonui.like.strategy;

import java.util.Map;

/**
 * @ClassName IAnimationStrategy
 * @Description  点赞动画View
 */

public interface IAnimationStrategy<T> {

    /**
     * Each setter returns T, the implementing type, so configuration calls can be chained.
     */
    T  setHasFavorDefaultView(boolean hasFavorDefaultView);  //是否有默认点赞视图 显示

    /**
     * 设置默认的点赞视图添加频率
     */
    T  setFavorDefaultViewAddSpeed(int speed);  //是否有默认点赞视图 的 显示频率

    T  setFavorDefaultViewAlpha(float alpha);      //默认点赞视图 的 透明度

    T  setLocalDefaultImageResource(Map<String,Object> res);      //默认添加的点赞视 图 图片资源 多组图片

    T  setFavorWidth(int width);    //点赞视图宽

    T  setFavorHeight(int height);   //点赞视图高

    T  setFavorStartPointX(int x);   //点赞开始 点

    T  setFavorStartPointY(int y);  //点赞开始 点

    T  setFavorViewRotationAngle(int startAngle);  //点赞视图旋转角度

    T  setFavorDefaultAddRunnable(Runnable runnable); //点赞视图 默认 添加的 回调

}
