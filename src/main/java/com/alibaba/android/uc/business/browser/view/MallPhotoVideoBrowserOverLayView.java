/*
 * Supplies the overlay for mall photo and video browsing, where only a top bar is built. That bar
 * is a PhotoVideoBrowserTopBarView that gets the stored context and observer. The bottom, text,
 * toolbar and plain top bar factories return null, and toggleStateTrigger does nothing.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.browser.view.photoview.IPhotoBrowserOverLayView;
import com.calteno.open.foundation.utils.event.IObserver;

public class MallPhotoVideoBrowserOverLayView implements IPhotoBrowserOverLayView {
    private Context context;
    private IObserver observer;
    /**
     * Holds the most recently created top bar, and each createPhotoVideoTopBarView call replaces
     * it.
     */
    private PhotoVideoBrowserTopBarView topBarView;

    public MallPhotoVideoBrowserOverLayView(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public PhotoVideoBrowserTopBarView createPhotoVideoTopBarView() {
        topBarView = new PhotoVideoBrowserTopBarView(context, observer);
        // LinearLayout params make the bar stretch across the full width and take only the height
        // its content needs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topBarView.setLayoutParams(layoutParams);
        return topBarView;
    }

    @Override
    public PhotoBrowserBottomView createBottomView() {
        return null;
    }

    @Override
    public PhotoBrowserTextView createBrowserTextView() {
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
