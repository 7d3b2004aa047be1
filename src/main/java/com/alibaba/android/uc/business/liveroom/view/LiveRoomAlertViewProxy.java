/*
 * Live-room variant of the common empty and error view that supplies its own icon, error image and
 * text before showing each state.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.ucfeeds.R;

public class LiveRoomAlertViewProxy extends STCommonEmptyView {
    public LiveRoomAlertViewProxy(Context context) {
        super(context);
        mNoContentView.setIconResource(R.drawable.st_comment_empty);
    }

    /**
     * The image and text are set before super.showError so the state appears already filled.
     */
    public void showError(@DrawableRes int resId, @StringRes int stringId) {
        mErrorView.setErrorImage(resId);
        mErrorView.setText(stringId);
        super.showError();
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        // The text is set after the base state is shown, then made visible.
        mNoContentView.setText(R.string.st_feeds_comment_post_opinion);
        mNoContentView.showText();
    }

    /**
     * Same no-content state as the base class, but hides the text that showNoContent would add.
     */
    public void showNoContentWithoutText() {
        super.showNoContent();
        mNoContentView.hideText();
    }

}
