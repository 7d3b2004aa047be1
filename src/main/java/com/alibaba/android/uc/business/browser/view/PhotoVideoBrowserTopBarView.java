package com.alibaba.android.uc.business.browser.view;

import android.content.Context;

import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Top bar of the mall photo/video browser: the same back and more items as the photo browser bar,
 * reporting clicks to the same observer.
 */
public class PhotoVideoBrowserTopBarView extends PhotoBrowserTopBarView {

    public PhotoVideoBrowserTopBarView(Context context, IObserver observer) {
        super(context, observer);
    }
}
