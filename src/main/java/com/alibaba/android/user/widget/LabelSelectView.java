/*
 * A clickable, two-line label whose checked state recolours it: setChecked swaps in a fresh
 * label_view_bg drawable, then tints its fill and the text from the color field, or resets both to
 * theme colours when unchecked. setColor only stores the value, so it must be called before
 * setChecked for a new colour to show. The accessibility overrides report this class's name. Each
 * non-constructor method first hands its call to the static IpChange when AndroidInstantRuntime
 * supports its key.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LabelSelectView extends CompoundButton {
    private transient static  IpChange $ipChange;
    /**
     * ARGB colour used for checked text and, with its alpha replaced, for the checked fill; it
     * stays 0 until setColor is called.
     */
    private int color;

    public LabelSelectView(Context context) {
        super(context);
        init();
    }

    public LabelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80217")) {
            ipChange.ipc$dispatch("80217", new Object[]{this});
            return;
        }
        setClickable(true);
        setGravity(Gravity.CENTER);
        setEms(10);
        setLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    @SuppressWarnings("deprecation")
    private void setViewBackground(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80225")) {
            ipChange.ipc$dispatch("80225", new Object[]{this, drawable});
            return;
        }
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80219")) {
            ipChange.ipc$dispatch("80219", new Object[]{this, event});
            return;
        }
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(LabelSelectView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80220")) {
            ipChange.ipc$dispatch("80220", new Object[]{this, info});
            return;
        }
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(LabelSelectView.class.getName());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setChecked(boolean checked) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80222")) {
            ipChange.ipc$dispatch("80222", new Object[]{this, checked});
            return;
        }
        super.setChecked(checked);
        // Loaded again on each call and mutated below, so the tint applies to this view's drawable
        // and not to the shared resource state.
        setViewBackground(getResources().getDrawable(R.drawable.label_view_bg));
        // The cast requires label_view_bg to inflate to a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable background = (GradientDrawable) getBackground().mutate();
        if (background == null) {
            return;
        }
        if (checked) {
            // Keeps the RGB of color and forces alpha 0x26 (38 of 255) for a faint fill:
            // 0xFFFF6600 becomes 0x26FF6600, while the text uses the full colour.
            background.setColor(0x26000000 | (0xFFFFFF & color));
            setTextColor(color);
        } else {
            background.setColor(getResources().getColor(R.color.uidic_global_background_color));
            setTextColor(getResources().getColor(R.color.text_color_black));
        }
    }

    public void setColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80224")) {
            ipChange.ipc$dispatch("80224", new Object[]{this, color});
            return;
        }
        this.color = color;
    }

}
