/*
 * A frame that layers a centred text label over an image, with both filling the frame. Setters
 * forward to the child views: the image setter and the typeface setter skip null arguments, while
 * text, colour and size pass straight through.
 */
package com.alibaba.android.uc.service.floating.audio;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImageTextBtn extends FrameLayout {
    private static transient IpChange $ipChange;
    private ImageView imageView;
    private TextView textView;

    /**
     * Only this one-argument constructor exists, so the button is built in code rather than
     * inflated from XML.
     */
    public ImageTextBtn(@NonNull Context context) {
        super(context);
        this.imageView = new ImageView(context);
        // Both children share this one params object.
        FrameLayout.LayoutParams matchParentSize = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Centre gravity keeps a child centred if it ends up smaller than the frame.
        matchParentSize.gravity = Gravity.CENTER;
        addView(this.imageView, matchParentSize);
        // The text view is added after the image, so it draws on top of it.
        this.textView = new TextView(context);
        // The TextView itself fills the frame, so its own gravity is what centres the text inside
        // it.
        this.textView.setGravity(Gravity.CENTER);
        addView(this.textView, matchParentSize);
    }

    public void setImageDrawable(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95944")) {
            ipChange.ipc$dispatch("95944", new Object[]{this, drawable});
        } else if (drawable != null) {
            this.imageView.setImageDrawable(drawable);
        }
    }

    public void setText(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95945")) {
            ipChange.ipc$dispatch("95945", new Object[]{this, text});
            return;
        }
        // Null is not filtered out here; TextView shows null as empty text.
        this.textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95946")) {
            ipChange.ipc$dispatch("95946", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        this.textView.setTextColor(color);
    }

    /**
     * unit is a TypedValue COMPLEX_UNIT_* constant that says how size is interpreted, for example
     * as sp or px.
     */
    public void setTextSize(int unit, float size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95947")) {
            ipChange.ipc$dispatch("95947", new Object[]{this, Integer.valueOf(unit), Float.valueOf(size)});
            return;
        }
        this.textView.setTextSize(unit, size);
    }

    public void setTypeface(Typeface typeface) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95948")) {
            ipChange.ipc$dispatch("95948", new Object[]{this, typeface});
        } else if (typeface != null) {
            this.textView.setTypeface(typeface);
        }
    }
}
