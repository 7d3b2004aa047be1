/*
 * Builds a centered two-line hint: a larger headline that starts as the content-offline string in
 * the FZRYS typeface, above a smaller sub-hint in the system default typeface, both white. Every
 * constructor ends in init, which creates both text views and adds them to this vertical layout.
 * After that, setHintText and setSubHintText replace either line by string resource.
 * PortraitLiveRoomEmptyView uses this view as its offline state.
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
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PortraitLiveRoomCommonHintView extends LinearLayout {
    // Set by the hot-patch runtime; when it supports a method, the call is forwarded to it.
    private static transient IpChange $ipChange;
    /**
     * Headline line, assigned in init. setHintText skips the update while it is null.
     */
    private TextView hintView;
    /**
     * Smaller second line, assigned in init. setSubHintText skips the update while it is null.
     */
    private TextView subHintView;

    public PortraitLiveRoomCommonHintView(Context context) {
        // Passes a null attribute set, so no XML attributes or style apply.
        this(context, (AttributeSet) null);
    }

    public PortraitLiveRoomCommonHintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLiveRoomCommonHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs once per instance here. A second call to init would add another pair of text views,
        // because it never clears existing children.
        init(context);
    }

    public void init(Context context) {
        IpChange change = $ipChange;
        // When the runtime supports this key, the patched body replaces the whole layout setup and
        // none of the local steps below run.
        if (AndroidInstantRuntime.support(change, "47788")) {
            change.ipc$dispatch("47788", new Object[]{this, context});
            return;
        }
        // Vertical stack (1) with children centered horizontally; the text inside each view is
        // fully centered.
        setOrientation(1);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.hintView = new TextView(context);
        // The dimen value is used as is, with no further scaling.
        this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp20));
        this.hintView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // The typeface is built from the application context, not from the context passed in.
        this.hintView.setTypeface(TypeFaceUtil.createFZRYS(Foundation.getApplication()));
        // Default headline text. Callers change it through setHintText.
        this.hintView.setText(ResHelper.getString(R.string.st_feeds_content_offline));
        this.hintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the view itself in the column, while setGravity above centers the text inside
        // it.
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(this.hintView, params1);
        this.subHintView = new TextView(context);
        this.subHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));
        this.subHintView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.subHintView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.subHintView.setText(ResHelper.getString(R.string.st_portrait_live_room_sub_hint));
        this.subHintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        // The dp8 dimen sets the gap between the headline and the sub-hint.
        params2.topMargin = ResHelper.getDimenInt(R.dimen.dp8);
        addView(this.subHintView, params2);
    }

    /**
     * Replaces the headline by resource id. The text stays until the next call.
     */
    public void setHintText(@StringRes int strRes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47790")) {
            change.ipc$dispatch("47790", new Object[]{this, strRes});
        } else if (this.hintView != null) {
            this.hintView.setText(strRes);
        }
    }

    /**
     * Replaces the sub-hint by resource id, with the same null check as setHintText.
     */
    public void setSubHintText(@StringRes int strRes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47792")) {
            change.ipc$dispatch("47792", new Object[]{this, strRes});
        } else if (this.subHintView != null) {
            this.subHintView.setText(strRes);
        }
    }
}
