package com.alibaba.android.livestream.ui.activity.iview;

import android.app.Activity;

/**
 * Common part of the live-stream screens a presenter drives: the hosting activity.
 */
public interface IBaseView {

    Activity getActivityContext();
}
