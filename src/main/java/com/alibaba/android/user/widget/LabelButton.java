/*
 * A clickable CompoundButton with a fixed look: every constructor runs init, which centres the
 * text, sizes it to ten ems and two lines ending in an ellipsis, and sets a selector background.
 * The accessibility overrides report this class's name in place of CompoundButton's. Each method
 * other than the constructors first asks AndroidInstantRuntime whether the static IpChange handles
 * its key; if it does, the call is passed there and the local body is skipped.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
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

public class LabelButton extends CompoundButton {
    private transient static  IpChange $ipChange;

    public LabelButton(Context context) {
        super(context);
        init();
    }

    public LabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80209")) {
            ipChange.ipc$dispatch("80209", new Object[]{this});
            return;
        }
        setClickable(true);
        setGravity(Gravity.CENTER);
        setEms(10);
        setLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        // Dip units ignore the user's font scale setting, unlike sp, so this 13 stays the same
        // size whatever the system font size is.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setBackgroundResource(R.drawable.label_button_selector);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80210")) {
            ipChange.ipc$dispatch("80210", new Object[]{this, event});
            return;
        }
        super.onInitializeAccessibilityEvent(event);
        // Set after super, which would otherwise leave its own class name on the event.
        event.setClassName(LabelButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80212")) {
            ipChange.ipc$dispatch("80212", new Object[]{this, info});
            return;
        }
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(LabelButton.class.getName());
    }
}
