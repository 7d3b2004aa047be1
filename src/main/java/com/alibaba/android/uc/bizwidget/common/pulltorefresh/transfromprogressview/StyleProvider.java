/*
 * Supplies the sizes and tip background color that the pull-to-refresh progress view and its
 * states read.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

public interface StyleProvider {
    int getBallRadius();

    int getCompletedTextHeight();

    int getLottieImageSize();

    int getRefreshAreaHeight();

    int getTipTextBackgroundColor();

    int getTotalHeight();
}
