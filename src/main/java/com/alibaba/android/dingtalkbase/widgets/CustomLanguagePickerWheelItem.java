/*
 * Shows one language-picker row as a FrameLayout holding two centered, single-line TextViews that
 * are ellipsized at the end: a 12dip title set 32dp from the top and a 17dip description set 8dp
 * from the top. Both views carry integer tags, 10000 and 10001, which
 * CustomLanguagePickerWheelView uses to find and recolor them. setText and setTextDes fill the two
 * lines.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BaseGrayUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomLanguagePickerWheelItem extends FrameLayout {
    private static transient IpChange $ipChange;
    private TextView descView;
    private TextView titleView;

    public CustomLanguagePickerWheelItem(Context context) {
        super(context);
        initViews();
    }

    public CustomLanguagePickerWheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomLanguagePickerWheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so each row is built with both text views whichever
     * constructor is used.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "62477")) {
            $ipChange.ipc$dispatch("62477", new Object[]{this});
            return;
        }
        this.titleView = new TextView(getContext());
        // This tag is how CustomLanguagePickerWheelView finds the title; changing it breaks that
        // lookup.
        this.titleView.setTag(10000);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Dropping font padding keeps the margins below the only space above each line.
        this.titleView.setIncludeFontPadding(false);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // FrameLayout does not stack its children, so each view's top margin alone sets its
        // position: 32dp for the title and 8dp for the description.
        params.setMargins(0, AndTools.dp2px(null, 32.0f), 0, 0);
        addView(this.titleView, params);
        this.descView = new TextView(getContext());
        this.descView.setTag(10001);
        this.descView.setSingleLine();
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setIncludeFontPadding(false);
        this.descView.setGravity(Gravity.CENTER);
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(0, AndTools.dp2px(null, 8.0f), 0, 0);
        addView(this.descView, descParams);
        // 393216 is FOCUS_BLOCK_DESCENDANTS, so the text views cannot take focus from the row when
        // the flag is on.
        if (BaseGrayUtil.canWheelItemClick()) {
            setDescendantFocusability(393216);
        }
    }

    /**
     * Sets the small upper line, tagged 10000.
     */
    public void setText(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "62482")) {
            $ipChange.ipc$dispatch("62482", new Object[]{this, text});
        } else {
            this.titleView.setText(text);
        }
    }

    /**
     * Sets the larger line, tagged 10001; null leaves it empty.
     */
    public void setTextDes(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "62485")) {
            $ipChange.ipc$dispatch("62485", new Object[]{this, text});
        } else {
            this.descView.setText(text);
        }
    }
}
