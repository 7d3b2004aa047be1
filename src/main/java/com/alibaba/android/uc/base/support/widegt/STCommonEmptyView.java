/*
 * Stacks three centered placeholders in one frame: loading, error and no-content. Only the loading
 * view starts visible. Callers switch between states by changing the visibility of the public
 * fields.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.ColorUtils;
import unnamed.ErrorView;
import unnamed.LoadingView;
import unnamed.ResourceIds;

public class STCommonEmptyView extends FrameLayout {

    public LoadingView loadingView;

    public ErrorView errorView;

    public STCommonNoContentView noContentView;

    // Constructor Of In Java Code
    public STCommonEmptyView(@NonNull Context context) {
        // Delegates with null attributes, so every instance goes through the same child setup.
        this(context, null);
    }

    // Constructor Of In XML
    public STCommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadingView = new LoadingView (getContext ());
        // The loading view gets a fixed size from dimension resources, while the error and
        // no-content views wrap their content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ColorUtils.getDimensionPixelSize(ResourceIds.dimen.st_feeds_we_media_loading_view_width),
                ColorUtils.getDimensionPixelSize(ResourceIds.dimen.st_feeds_we_media_loading_view_height));
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingView, layoutParams);

        errorView = new ErrorView(getContext());
        errorView.setVisibility(GONE);
        // Each child gets a new LayoutParams object, so the children never share or overwrite each
        // other's params.
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(errorView, layoutParams);

        noContentView = new STCommonNoContentView(getContext());
        noContentView.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(noContentView, layoutParams);
    }

    /**
     * Only the error view receives the listener, so taps on the loading or no-content views do
     * nothing here.
     */
    public void setOnErrorViewClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
