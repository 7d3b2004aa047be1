/*
 * Shows one of three status panels (empty, load failure or channel offline) in place of the base
 * alert view's content. The constructor drops whatever children the base class added, inflates its
 * own layout and looks up the three panels once. Each show method then sets the visibility of all
 * three, and showLoading hides every one because the layout has no loading panel.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class FeedsImmersiveStatusView extends ImmersiveAlertViewProxy {
    private View emptyView;
    private View loadFailureView;
    private View offlineView;
    /**
     * Optional; called after each visibility change of this view or one of its ancestors.
     */
    private OnVisibilityChangedListener visibilityListener;

    public FeedsImmersiveStatusView(Context context) {
        super(context);
        // Clears children added by the base constructor so that only the inflated layout remains.
        removeAllViews();
        FrameLayout.inflate(context,R.layout.feeds_immersive_status_view,this);
        emptyView = findViewById(R.id.content_empty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.content_empty_dec);
        // Both description labels get the system default typeface; nothing in the offline panel is
        // restyled.
        emptyText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        loadFailureView = findViewById(R.id.load_failure);
        TextView loadFailureText = (TextView) loadFailureView.findViewById(R.id.load_failure_desc);
        loadFailureText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        offlineView = findViewById(R.id.channel_offline);
    }

    @Override
    protected void onVisibilityChanged(
        @NonNull View changedView,
        int visibility
    ) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged();
        }
    }

    @Override
    public void hideLoadingView() {
        // do nothing, this layout has no loading view
    }

    @Override
    public void setOnErrorViewClickListener(OnClickListener clickListener) {
        // The same listener goes on the icon and on the description, so a tap on either fires it.
        loadFailureView.findViewById(R.id.load_failure_icon).setOnClickListener(clickListener);
        loadFailureView.findViewById(R.id.load_failure_desc).setOnClickListener(clickListener);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void showContentOffLine() {
        emptyView.setVisibility(GONE);
        loadFailureView.setVisibility(GONE);
        offlineView.setVisibility(VISIBLE);
    }

    @Override
    public void showError() {
        emptyView.setVisibility(GONE);
        loadFailureView.setVisibility(VISIBLE);
        offlineView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        // With no loading panel, the loading state shows nothing from this layout.
        emptyView.setVisibility(GONE);
        loadFailureView.setVisibility(GONE);
        offlineView.setVisibility(GONE);
    }

    @Override
    public void showNoContent() {
        emptyView.setVisibility(VISIBLE);
        loadFailureView.setVisibility(GONE);
        offlineView.setVisibility(GONE);
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged();
    }
}
