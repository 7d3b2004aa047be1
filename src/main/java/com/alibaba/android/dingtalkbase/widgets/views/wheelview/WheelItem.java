/*
 * A row view for the wheel: a FrameLayout holding one TextView that fills it and shows a single
 * centered line, ellipsized at the end, without font padding. setText passes straight through to
 * that TextView. The TextView is tagged with WheelConsts.DEFAULT_WHEEL_ITEM_TAG, and when
 * BaseGrayUtil.canWheelItemClick() is true the frame blocks focus for its descendants, so focus
 * stays on the row.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.BaseGrayUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WheelItem extends FrameLayout {
    private static transient IpChange $ipChange;
    private TextView textView;

    public WheelItem(Context context) {
        super(context);
        // Every constructor ends in initView, so the TextView exists before setText can be called.
        initView();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74251")) {
            change.ipc$dispatch("74251", new Object[]{this});
            return;
        }
        textView = new TextView(getContext());

        textView.setTag(WheelConsts.DEFAULT_WHEEL_ITEM_TAG);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, params);

        // The switch is read once here at creation; a row keeps its focus setting even if the
        // switch changes later.
        if (BaseGrayUtil.canWheelItemClick()) {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void setText(CharSequence chars) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74253")) {
            change.ipc$dispatch("74253", new Object[]{this, chars});
            return;
        }
        textView.setText(chars);
    }

}
