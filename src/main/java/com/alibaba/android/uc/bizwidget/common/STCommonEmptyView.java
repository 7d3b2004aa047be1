/*
 * Full-area placeholder that switches between loading, network error and no-content views, with an
 * optional back button. Children are stacked in a FrameLayout: a blank background layer at the
 * bottom for callers to fill, the three centered state views, and the back button on top. Each
 * show method makes exactly one state view visible and hides the other two. It also shows or hides
 * the back button from the showBackView flag, so the flag must be set before the show call to take
 * effect.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STCommonEmptyView extends FrameLayout {
    public STCommonEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public STCommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected STCommonNoContentView mNoContentView;
    protected STCommonNetErrorView mErrorView;

    private FrameLayout backgroundLayout;
    private STCommonLoadingLayout loadingLayout;
    private ImageView backView;

    /**
     * Read only by the show methods, so changing it does not update a back button that is already
     * on screen.
     */
    private boolean showBackView = false;  //back按钮是否显示

    /**
     * Starts with the loading layout visible and the error and no-content views gone, so a new
     * view shows the loading state until a show method is called.
     */
    private void initViews() {
        backgroundLayout = new FrameLayout(getContext());
        addView(backgroundLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingLayout = new STCommonLoadingLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_loading_view_height));
        params.gravity = Gravity.CENTER;
        addView(loadingLayout, params);

        mErrorView = new STCommonNetErrorView(getContext());
        mErrorView.setVisibility(GONE);
        FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER;
        addView(mErrorView, errorParams);

        mNoContentView = new STCommonNoContentView(getContext());
        mNoContentView.setVisibility(GONE);
        FrameLayout.LayoutParams noContentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noContentParams.gravity = Gravity.CENTER;
        addView(mNoContentView, noContentParams);

        initBackView();
    }

    /**
     * The back arrow drawable is rotated -90 degrees. A 48dp square with 12dp padding on every
     * side leaves 24dp for the icon, and a top margin of the status bar height keeps it below the
     * status bar.
     */
    private void initBackView() {
        backView = new ImageView(getContext());
        backView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_audio_detail_back));
        backView.setRotation(-90f);
        backView.setPadding(ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f));
        backView.setVisibility(GONE);
        FrameLayout.LayoutParams backViewParams = new FrameLayout.LayoutParams(ResHelper.dpToPxI(48.0f), ResHelper.dpToPxI(48.0f));
        backViewParams.topMargin = SystemUIUtil.getStatusBarHeight();
        backViewParams.leftMargin = ResHelper.dpToPxI(5.0f);
        backViewParams.gravity = Gravity.TOP | Gravity.START;
        addView(backView, backViewParams);
    }

    /**
     * Bottom-most child and fills the whole view, so content added here draws behind the state
     * views and the back button.
     */
    public FrameLayout getBackgroundLayout() {
        return backgroundLayout;
    }

    /**
     * Hides only the loading layout and leaves the error, no-content and back views as they are.
     */
    public void hideLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * The listener is attached even while the back button is hidden; it can fire only after a show
     * method makes the button visible.
     */
    public void setBackViewClickListener(ThrottleClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setErrorIcon(@DrawableRes int drawableId) {
        if (mErrorView != null) {
            mErrorView.setErrorImage(drawableId);
        }
    }

    public void setErrorTextColor(int textColor) {
        if (mErrorView != null) {
            mErrorView.setErrorTipTextColor(textColor);
        }
    }

    public void setNoContentIcon(@DrawableRes int resId) {
        if (mNoContentView != null) {
            mNoContentView.setIconResource(resId);
        }
    }

    public void setNoContentTextColor(int textColor) {
        if (mNoContentView != null) {
            mNoContentView.setTextColor(textColor);
        }
    }

    public void setOnErrorViewClickListener(View.OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    public void setOnNoContentViewClickListener(View.OnClickListener listener) {
        mNoContentView.setOnClickListener(listener);
    }

    public void setShowBackViewEnable(boolean enable) {
        this.showBackView = enable;
    }

    /**
     * Produces the same visible state as showError.
     */
    public void showContentOffLine() {
        mErrorView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        mNoContentView.setVisibility(GONE);
        backView.setVisibility(showBackView ? VISIBLE : GONE);
    }

    public void showError() {
        mErrorView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        mNoContentView.setVisibility(GONE);
        backView.setVisibility(showBackView ? VISIBLE : GONE);
    }

    /**
     * Setting the loading layout to VISIBLE also starts its animation, and the other show methods
     * stop it by hiding the layout.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mNoContentView.setVisibility(GONE);
        backView.setVisibility(showBackView ? VISIBLE : GONE);
    }

    public void showNoContent() {
        mNoContentView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        backView.setVisibility(showBackView ? VISIBLE : GONE);
    }

}
