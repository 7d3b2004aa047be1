package com.calteno.open.commonui.like.strategy;

/**
 * @ClassName ILikeCountShowStrategy
 * @Description LikeNumContainer Strategy
 */
public interface ILikeCountShowStrategy {

    /**
     * Turns a raw like count into the text shown for it.
     */
    String getLikeCountText(int num);

}
