/*
 * A wheel view for the language picker that tints and fades each row by its distance from the
 * selected position. It uses its own copy of the WheelViewStyle passed to setStyle.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelViewStyle;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomLanguagePickerWheelView<T> extends WheelView<T> {
    private static transient IpChange $ipChange;
    /**
     * A default style is used until setStyle is called, and refreshItemView reads its colors and
     * alpha.
     */
    private WheelViewStyle style = new WheelViewStyle();

    public CustomLanguagePickerWheelView(Context context) {
        super(context);
    }

    public CustomLanguagePickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLanguagePickerWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView
    protected void refreshItemView(int y, int position, View itemView) {
        if (AndroidInstantRuntime.support($ipChange, "62493")) {
            $ipChange.ipc$dispatch("62493", new Object[]{this, Integer.valueOf(y), Integer.valueOf(position), itemView});
        } else {
            TextView textView = (TextView) itemView.findViewWithTag(10000);
            TextView textViewDes = (TextView) itemView.findViewWithTag(10001);
            // The row whose position equals y is treated as selected and gets the selected color
            // and the base alpha.
            if (position == y) {
                textView.setTextColor(this.style.getSelectedTextColor());
                itemView.setAlpha(this.style.getTextAlpha());
                textViewDes.setTextColor(this.style.getSelectedTextColor());
            } else {
                textView.setTextColor(this.style.getTextColor());
                // Alpha falls off by powers of the base value: with a base of 0.7, a row one step
                // away gets 0.7 squared, 0.49, and one two steps away gets 0.343.
                itemView.setAlpha((float) Math.pow((double) this.style.getTextAlpha(), (double) (Math.abs(y - position) + 1)));
                textViewDes.setTextColor(this.style.getTextColor());
            }
        }
    }

    @Override // com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView
    public void setStyle(WheelViewStyle style) {
        if (AndroidInstantRuntime.support($ipChange, "62498")) {
            $ipChange.ipc$dispatch("62498", new Object[]{this, style});
            return;
        }
        // Kept here too because refreshItemView reads from this field, not from the superclass.
        this.style = style;
        super.setStyle(style);
    }
}
