/*
 * Reports a comment wall's scroll and position state, which the queue checks before evicting
 * entries, plus refresh and alert hooks.
 */
package com.calteno.open.comment.repository.data;

import com.calteno.open.comment.module.loader.RequestTrigger;

public interface ICommentWallAdapter {
    boolean mustRefresh(RequestTrigger trigger);

    boolean isTail();

    boolean isInBehind();

    boolean isInFront();

    boolean isSlowScroll();

    boolean isIdle();

    int getScrollDirection();

    void showNewCommentAlert();
}
