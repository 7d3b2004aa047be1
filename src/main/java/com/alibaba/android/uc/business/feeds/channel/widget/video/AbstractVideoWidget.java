/*
 * Base layout for a feed video widget that keeps the UI observer, the inner STVideoWidget and the
 * bound Article as shared state for subclasses. The lifecycle hooks bind, onDetach and unbind do
 * nothing here and are overridden by subclasses. Touch priority is delegated to the inner widget
 * and is false when that widget is absent.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;

public abstract class AbstractVideoWidget extends LinearLayout implements TabPager.ScrollableChildView {
    protected IObserver mUiObserver;
    protected STVideoWidget mVideoWidget;
    protected Article mArticle;

    public AbstractVideoWidget(Context context, IObserver observer) {
        super(context);
        mUiObserver = observer;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        return mVideoWidget != null && mVideoWidget.determineTouchEventPriority(event);
    }

    @NonNull
    public View findPlayerView() {
        // The inner video widget serves as the player view that is measured for auto-play
        // exposure.
        return mVideoWidget;
    }

    public void bind(Article article) {
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    public void onDetach() {
    }

    @Override
    public void onTabIndexUpdated(int position, int offset) {
    }

    public void unbind() {
    }

}
