package com.alibaba.android.uc.business.browser.view.photoview;

import com.alibaba.android.uc.business.browser.view.PhotoBrowserBottomView;
import com.alibaba.android.uc.business.browser.view.PhotoBrowserTextView;
import com.alibaba.android.uc.business.browser.view.PhotoBrowserToobarView;
import com.alibaba.android.uc.business.browser.view.PhotoBrowserTopBarView;
import com.alibaba.android.uc.business.browser.view.PhotoVideoBrowserTopBarView;

/**
 * The views laid over a photo browser. Each browser type builds the parts it needs and returns
 * null for the others; toggleStateTrigger shows or hides the overlay on a tap.
 */
public interface IPhotoBrowserOverLayView {
    PhotoBrowserBottomView createBottomView();

    PhotoBrowserTextView createBrowserTextView();

    PhotoVideoBrowserTopBarView createPhotoVideoTopBarView();

    PhotoBrowserToobarView createToolBarView();

    PhotoBrowserTopBarView createTopBarView();

    void toggleStateTrigger();
}
