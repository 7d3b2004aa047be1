/*
 * Builds action-bar menu text items with one fixed look: 16dip centered text, a gray color, the
 * default system typeface and 5dp padding on the left and right. The constructors chain down to
 * the three-argument one, which applies that look. The static `create` factories build an item
 * from a string resource or a CharSequence and attach an optional click listener.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class StActionBarMenuTextView extends AppCompatTextView {
    private static transient IpChange $ipChange;

    public StActionBarMenuTextView(Context context) {
        // Both shorter constructors pass through to the three-argument one, with defStyleAttr 0,
        // so every path gets the same styling.
        this(context, null);
    }

    public StActionBarMenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StActionBarMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The padding is converted from 5 dp to pixels and applied only horizontally; vertical
        // padding is set to zero.
        int padding = AndTools.dp2px(context, 5);
        // These setters run after `super`, so they override any size, gravity, color, typeface or
        // padding set by XML attributes.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        setGravity(Gravity.CENTER);
        setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        setPadding(padding, 0, padding, 0);
    }

    @NonNull
    public static StActionBarMenuTextView create(Context context, @StringRes int resId) {
        IpChange $ipChange = StActionBarMenuTextView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65688")) {
            return (StActionBarMenuTextView) $ipChange.ipc$dispatch("65688", new Object[]{context, Integer.valueOf(resId)});
        }
        // Passes a null listener, so the item gets no click handler of its own.
        return create(context, resId, (OnClickListener) null);
    }

    @NonNull
    public static StActionBarMenuTextView create(Context context, @StringRes int resId, OnClickListener listener) {
        IpChange $ipChange = StActionBarMenuTextView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65693")) {
            return (StActionBarMenuTextView) $ipChange.ipc$dispatch("65693", new Object[]{context, Integer.valueOf(resId), listener});
        }
        // Always goes through the one-argument constructor, so the fixed styling applies and no
        // XML attributes are read.
        StActionBarMenuTextView textView = new StActionBarMenuTextView(context);
        textView.setText(resId);
        textView.setOnClickListener(listener);
        return textView;
    }

    @NonNull
    public static StActionBarMenuTextView create(Context context, CharSequence resId) {
        IpChange $ipChange = StActionBarMenuTextView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65691")) {
            return (StActionBarMenuTextView) $ipChange.ipc$dispatch("65691", new Object[]{context, resId});
        }
        // Same as the resource form, but with text given directly and no click listener.
        return create(context, resId, (OnClickListener) null);
    }

    @NonNull
    public static StActionBarMenuTextView create(Context context, CharSequence resId, OnClickListener listener) {
        IpChange $ipChange = StActionBarMenuTextView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65698")) {
            return (StActionBarMenuTextView) $ipChange.ipc$dispatch("65698", new Object[]{context, resId, listener});
        }
        // Unlike the resource form, the text is set as given, with no resource lookup.
        StActionBarMenuTextView textView = new StActionBarMenuTextView(context);
        textView.setText(resId);
        textView.setOnClickListener(listener);
        return textView;
    }
}
