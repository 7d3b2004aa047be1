/*
 * Adapts the shared empty and error view for the immersive screen. Each show method first
 * configures mErrorView or mNoContentView and then calls the base show method. Every error variant
 * uses the same tip text color resource.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.ucfeeds.R;

public class ImmersiveAlertViewProxy extends STCommonEmptyView {
    public ImmersiveAlertViewProxy(Context context) {
        super(context);
        mNoContentView.setIconResource(R.drawable.st_comment_empty);
    }

    @Override
    public void showContentOffLine() {
        mErrorView.setErrorImage(R.drawable.st_content_offline);
        mErrorView.setTipTextColor(R.color.common_default_white80_color);
        mErrorView.setText(R.string.st_feeds_content_offline);
        super.showError();
    }

    public void showError(@DrawableRes int resId, @StringRes int tipText) {
        mErrorView.setErrorImage(resId);
        mErrorView.setVisibleErrorImage(true);
        // Showing the image and clearing the compound drawables undoes what
        // showErrorTextWithCompoundDrawables sets, so either variant can follow the other.
        mErrorView.clearTextCompoundDrawables();
        mErrorView.setTipTextColor(R.color.common_default_white80_color);
        mErrorView.setText(tipText);
        super.showError();
    }

    public void showErrorTextWithCompoundDrawables(@DrawableRes int iconResId, @StringRes int tipText) {
        mErrorView.setText(tipText);
        // This variant hides the large image and puts the icon beside the text instead.
        mErrorView.setVisibleErrorImage(false);
        mErrorView.setTipTextColor(R.color.common_default_white80_color);
        mErrorView.setTextCompoundDrawables(iconResId);
        super.showError();
    }

    @Override
    public void showNoContent() {
        // The base method runs first, so the text and the hidden icon set after it are the final
        // state.
        super.showNoContent();
        mNoContentView.setText(R.string.st_feeds_list_refresh_no_more);
        mNoContentView.showText();
        mNoContentView.hideIcon();
    }
}
