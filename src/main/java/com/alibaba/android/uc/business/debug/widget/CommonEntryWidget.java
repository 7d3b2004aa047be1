/*
 * Builds a tappable debug entry: a FrameLayout wrapping one centered TextView that has a gray
 * background, a text size from a dimension resource and an equal margin on every side. The
 * constructor is private, so instances come only from Builder. Builder creates the widget up
 * front, setTitle and setClickListener change that same widget, and build hands it back. Each
 * method first asks AndroidInstantRuntime whether a replacement is registered under its key; if
 * one is, the call goes to $ipChange and the method's own body is skipped.
 */
package com.alibaba.android.uc.business.debug.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonEntryWidget extends FrameLayout {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Created once in initView during construction, so title can be called any time after the
     * constructor returns.
     */
    private TextView titleView;

    private CommonEntryWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (AndroidInstantRuntime.support(
                $ipChange, "80385")) {
            $ipChange.ipc$dispatch("80385", new Object[]{this});
            return;
        }
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(getResources().getColor(R.color.common_default_gray50_color));
        // The size is given in raw pixels (COMPLEX_UNIT_PX), so the dimension value is used as is
        // and not converted from sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimen(R.dimen.infoflow_common_dimen_20));
        // One dimension serves as the margin on all four sides; it is applied as a layout margin
        // around the text, not as view padding.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(padding, padding,
                padding, padding);
        addView(titleView, params);
    }

    public void title(CharSequence text) {
        if (AndroidInstantRuntime.support(
                $ipChange, "80387")) {
            $ipChange.ipc$dispatch("80387", new Object[]{this, text});
            return;
        }
        titleView.setText(text);
    }

    public static class Builder {

        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * The widget exists from the moment the Builder is made and the setters change it in
         * place, so calling build twice returns the same instance.
         */
        private final CommonEntryWidget widget;

        public Builder(Context context) {
            widget = new CommonEntryWidget(context);
        }

        CommonEntryWidget build() {
            if (AndroidInstantRuntime.support(
                    $ipChange, "80372")) {
                return (CommonEntryWidget) $ipChange
                        .ipc$dispatch("80372", new Object[]{this});
            }
            return widget;
        }

        /**
         * The listener goes on the whole FrameLayout, so taps on the margin around the text
         * trigger it as well.
         */
        Builder setClickListener(View.OnClickListener listener) {
            if (AndroidInstantRuntime.support(
                    $ipChange, "80374")) {
                return (Builder) $ipChange.ipc$dispatch("80374",
                        new Object[]{this, listener});
            }
            widget.setOnClickListener(listener);
            return this;
        }

        Builder setTitle(CharSequence title) {
            if (AndroidInstantRuntime.support(
                    $ipChange, "80377")) {
                return (Builder) $ipChange.ipc$dispatch("80377", new Object[]{this, title});
            }
            widget.title(title);
            return this;
        }
    }

}
