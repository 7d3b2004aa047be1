/*
 * Shows an icon above a text line, inflated from a layout resource into this vertical, centered
 * container. The setters forward straight to the two child views found by id after inflation.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;

import unnamed.ResourceIds;
import unnamed.TypefaceUtils;

public class STCommonNoContentView extends LinearLayout {

    private ImageView iconView;

    private TextView  textView;

    /** Constructor Of In Java Code */
    public STCommonNoContentView(Context context) {
        this(context, null);
    }

    /** Constructor Of In XML */
    public STCommonNoContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STCommonNoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Passing attachToRoot as true adds the inflated views as children of this view, which is
        // why findViewById below can find them. If the layout lacks no_content_text, textView is
        // null and the setTypeface call throws.
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout.layout_no_content, this, true);
        setGravity(Gravity.CENTER);
        iconView = (ImageView) findViewById(ResourceIds.id.no_content_icon);
        textView = (TextView) findViewById(ResourceIds.id.no_content_text);
        textView.setTypeface(TypefaceUtils.getTypeface("DEFAULT"));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * This overload resolves the int as a string resource, unlike the CharSequence overload.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
}
