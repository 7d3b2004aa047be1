package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animations of the feeds list: removed cards fade out and the cards below move up, while a
 * card refreshed in place (e.g. its like count) changes without a cross-fade, so it does not
 * flash.
 */
public class FeedsListItemAnimator extends DefaultItemAnimator {

    public FeedsListItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(200);
    }
}
