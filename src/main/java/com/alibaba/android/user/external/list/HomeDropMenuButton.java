/*
 * Wraps a single inflated item layout and exposes its TextView's text and left icon. The
 * constructor inflates the layout and looks up the text view, so every setter can be used right
 * after construction.
 */
package com.alibaba.android.user.external.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ResourceIds4;

public class HomeDropMenuButton extends FrameLayout {

    private TextView textView;

    public HomeDropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDropMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(ResourceIds4.layout.external_drop_menu_item, this);
        textView = (TextView) findViewById(ResourceIds4.id.item_text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(int resId) {
        // A positive id becomes the left compound drawable; 0 or a negative id clears all four
        // drawables.
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
