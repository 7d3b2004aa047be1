/*
 * Supplies the overlay for article photo browsing, where only a bottom bar is built. That bar is a
 * PhotoBrowserBottomView that gets the stored context and observer. The text, top bar and toolbar
 * factories return null, and toggleStateTrigger does nothing.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;

import com.alibaba.android.uc.business.browser.view.photoview.IPhotoBrowserOverLayView;
import com.calteno.open.foundation.utils.event.IObserver;

public class ArticlePhotoBrowserOverLayView implements IPhotoBrowserOverLayView {
    private Context context;
    private IObserver observer;

    public ArticlePhotoBrowserOverLayView(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public PhotoBrowserBottomView createBottomView() {
        // A new bottom view is built on each call, so every caller gets its own instance wired to
        // the same observer.
        return new PhotoBrowserBottomView(context, observer);
    }

    @Override
    public PhotoBrowserTextView createBrowserTextView() {
        return null;
    }

    @Override
    public PhotoVideoBrowserTopBarView createPhotoVideoTopBarView() {
        return null;
    }

    @Override
    public PhotoBrowserToobarView createToolBarView() {
        return null;
    }

    @Override
    public PhotoBrowserTopBarView createTopBarView() {
        return null;
    }

    @Override
    public void toggleStateTrigger() {

    }
}
