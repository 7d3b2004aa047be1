/*
 * Builds the network error prompt: a white hint line above a retry label drawn on a button
 * background, stacked vertically and centered. Every constructor ends in init, which creates both
 * text views and adds them. setHintText and setRefreshText later swap either text by string
 * resource. The view has no click handling of its own; PortraitLiveRoomEmptyView attaches the
 * retry listener to this whole view.
 */
package com.alibaba.android.uc.bizwidget.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PortraitLiveRoomNetErrorView extends LinearLayout {
    // Set by the hot-patch runtime; when it supports a method, the call is forwarded to it.
    private static transient IpChange $ipChange;
    /**
     * Error message line, assigned in init. setHintText skips the update while it is null.
     */
    private TextView hintView;
    /**
     * Retry label, assigned in init. setRefreshText skips the update while it is null.
     */
    private TextView refreshView;

    public PortraitLiveRoomNetErrorView(Context context) {
        // Passes a null attribute set, so no XML attributes or style apply.
        this(context, (AttributeSet) null);
    }

    public PortraitLiveRoomNetErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLiveRoomNetErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling init a second time would add a second hint and retry pair, because it does not
        // remove existing children.
        init(context);
    }

    public void init(Context context) {
        IpChange change = $ipChange;
        // When the runtime supports this key, the patched body replaces the whole setup and
        // nothing below runs.
        if (AndroidInstantRuntime.support(change, "47848")) {
            change.ipc$dispatch("47848", new Object[]{this, context});
            return;
        }
        // 1 is vertical orientation.
        setOrientation(1);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.hintView = new TextView(context);
        // Both texts take the dp14 dimen directly.
        this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));
        this.hintView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.hintView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Default message. showError(int) in PortraitLiveRoomEmptyView replaces it through
        // setHintText.
        this.hintView.setText(ResHelper.getString(R.string.st_net_error_tips));
        this.hintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(this.hintView, params1);
        this.refreshView = new TextView(context);
        this.refreshView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));
        this.refreshView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.refreshView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.refreshView.setText(ResHelper.getString(R.string.st_feeds_player_retry));
        // Gives the retry label its button look, with the label text centered on it.
        this.refreshView.setBackground(ResHelper.getDrawable(R.drawable.refresh_retry_btn_bg));
        this.refreshView.setGravity(Gravity.CENTER);
        // Padding of dp14 horizontally and dp6 vertically leaves room around the label. Because it
        // is set after the background, it overrides any padding the drawable supplies.
        this.refreshView.setPadding(ResHelper.getDimenInt(R.dimen.dp14), ResHelper.getDimenInt(R.dimen.dp6), ResHelper.getDimenInt(R.dimen.dp14), ResHelper.getDimenInt(R.dimen.dp6));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        // The dp8 top margin separates the retry label from the hint line.
        params2.topMargin = ResHelper.getDimenInt(R.dimen.dp8);
        addView(this.refreshView, params2);
    }

    /**
     * Replaces the error message by resource id. The text stays until the next call.
     */
    public void setHintText(@StringRes int strRes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47856")) {
            change.ipc$dispatch("47856", new Object[]{this, strRes});
        } else if (this.hintView != null) {
            this.hintView.setText(strRes);
        }
    }

    /**
     * Replaces the retry label text by resource id, with the same null check as setHintText.
     */
    public void setRefreshText(@StringRes int strRes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47870")) {
            change.ipc$dispatch("47870", new Object[]{this, strRes});
        } else if (this.refreshView != null) {
            this.refreshView.setText(strRes);
        }
    }
}
