/*
 * A TextView that renders with the shared icon-font typeface. getTypeface reports that typeface,
 * and onAttachedToWindow applies it and turns off font padding on every attach. While the view has
 * no content description, it reports itself as not important for accessibility.
 */
package com.alibaba.android.dingtalkbase.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IconFontTextView extends TextView {
    private static transient IpChange $ipChange;

    public IconFontTextView(Context context) {
        super(context);
    }

    @Override
    public Typeface getTypeface() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34966")) {
            return (Typeface) ipChange.ipc$dispatch("34966", new Object[]{this});
        }
        // Reports the icon typeface even before setTypeface has applied it. The result is null if
        // the font asset failed to load.
        return IconFontUtils.get();
    }

    @Override
    public boolean isImportantForAccessibility() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34967")) {
            return ((Boolean) ipChange.ipc$dispatch("34967", new Object[]{this})).booleanValue();
        } else if (TextUtils.isEmpty(getContentDescription())) {
            return false;
        } else {
            return super.isImportantForAccessibility();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34969")) {
            ipChange.ipc$dispatch("34969", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        setTypeface(IconFontUtils.get());
        // Without font padding, the line height follows only the font's ascent and descent, with
        // no extra space above and below.
        setIncludeFontPadding(false);
    }

    public IconFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IconFontTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
