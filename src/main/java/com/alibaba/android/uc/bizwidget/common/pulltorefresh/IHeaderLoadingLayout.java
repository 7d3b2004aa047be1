/*
 * Contract for the pull-down header: it is fed pull progress, reports refresh progress and
 * heights, takes states from AbsPullToRefreshView and, as an IProcessor, handles events.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.view.View;
import android.view.ViewParent;

import com.calteno.open.foundation.utils.event.IProcessor;

public interface IHeaderLoadingLayout extends IProcessor {

    void setReleaseLabel(CharSequence label);

    View getView();

    ViewParent getParentView();

    void onPull(int progress);

    float getRefreshProgress();

    int getRefreshAreaHeight();

    void setState(AbsPullToRefreshView.State state, boolean... booleans);

    int getHeightSize();
}
