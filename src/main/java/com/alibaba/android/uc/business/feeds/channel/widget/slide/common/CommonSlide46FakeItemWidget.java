/*
 * Shows a horizontal arrow-and-text hint that swaps between a "view more" and a "release" message
 * as a drag goes on. initViews builds both children hidden, and setIconViewVisibility shows or
 * hides them together. onDragStatusChanged rotates the arrow and picks the text from the drag
 * offset, compared against a band that starts at half the reference size.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonSlide46FakeItemWidget extends LinearLayout {
    private static transient IpChange $ipChange;
    private ImageView arrowView;
    private TextView statusTextView;
    /**
     * Both hint strings are loaded once per instance, before the constructor calls initViews.
     */
    private String viewMoreText = ResHelper.getString(R.string.st_side_slip_status_view_more);
    private String releaseText = ResHelper.getString(R.string.st_side_slip_status_release_to_view);

    public CommonSlide46FakeItemWidget(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85380")) {
            ipChange2.ipc$dispatch("85380", new Object[]{this, context});
            return;
        }
        // 0 is horizontal, so the arrow sits to the left of the text.
        setOrientation(0);
        this.arrowView = new ImageView(context);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_slide_drag_status_arrow, this.arrowView);
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_side_slip_status_icon_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimenInt, dimenInt);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        addView(this.arrowView, layoutParams);
        this.statusTextView = new TextView(context);
        this.statusTextView.setGravity(Gravity.CENTER);
        this.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_size));
        this.statusTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        this.statusTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.statusTextView.setText(ResHelper.getString(R.string.st_side_slip_status_view_more));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        addView(this.statusTextView, layoutParams2);
        // Both children start gone and stay that way until setIconViewVisibility shows them.
        this.statusTextView.setVisibility(View.GONE);
        this.arrowView.setVisibility(View.GONE);
    }

    /**
     * i3 is half of i. Offsets above i3+80 show the release text with the arrow turned 180
     * degrees, and offsets below i3 show view-more with the arrow at 0. In between, the angle
     * grows linearly with integer division: i=400 and i2=250 give i3=200 and (50*180)/80 = 112
     * degrees, with view-more text. At exactly i3+80 the angle reaches 180 and the release text
     * appears.
     */
    protected void onDragStatusChanged(int i, int i2) {
        String text;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85381")) {
            ipChange2.ipc$dispatch("85381", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        int i3 = i >> 1;
        if (i2 > i3 + 80) {
            this.statusTextView.setText(this.releaseText);
            this.arrowView.setRotation(180.0f);
        } else if (i2 < i3) {
            this.statusTextView.setText(this.viewMoreText);
            this.arrowView.setRotation(0.0f);
        } else {
            float rotation = (float) (((i2 - i3) * 180) / 80);
            TextView textView = this.statusTextView;
            if (rotation >= 180.0f) {
                text = this.releaseText;
            } else {
                text = this.viewMoreText;
            }
            textView.setText(text);
            this.arrowView.setRotation(rotation);
        }
    }

    public void setIconViewVisibility(int i) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "85382")) {
            ipChange2.ipc$dispatch("85382", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        TextView textView = this.statusTextView;
        // Does nothing if either child is missing, so the arrow and text always change visibility
        // together.
        if (textView != null && this.arrowView != null) {
            textView.setVisibility(i);
            this.arrowView.setVisibility(i);
        }
    }
}
