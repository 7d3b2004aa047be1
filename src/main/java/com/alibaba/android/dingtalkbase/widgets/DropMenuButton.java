/*
 * A frame layout that inflates drop_menu_item and offers setters for a label with an optional left
 * icon and a red badge. setRedCount decides whether the badge container is shown at all, swapping
 * it with a right-padding spacer. setRedCountNumberShow picks, inside that container, between
 * numeric text and a plain dot. The two setters are independent and can be called in either order.
 * Every child reference is looked up once in initViews, which runs from the three-argument
 * constructor that the other constructors chain to.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;

public class DropMenuButton extends FrameLayout {

    /**
     * Shown only while the badge is hidden, so the label keeps its right-hand room in place of the
     * badge.
     */
    private View textRightPadding;

    private TextView text;

    /**
     * Holds both redDot and redDotText, so hiding it hides whichever of the two is active.
     */
    private View redDotContainer;
    private View redDot;
    private TextView redDotText;

    public DropMenuButton(Context context) {
        this(context, null);
    }

    public DropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.drop_menu_item, this);

        text = findViewById(R.id.item_text);
        textRightPadding = findViewById(R.id.item_text_right_padding);

        redDotContainer = findViewById(R.id.item_red_dot_container);

        redDotText = findViewById(R.id.item_red_dot_text);
        redDot = findViewById(R.id.item_red_dot);
    }

    /**
     * A value of zero or below removes any left drawable; a positive value is loaded as a drawable
     * resource and placed left of the text.
     */
    public void setIcon(int icon) {
        if (icon > 0) {
            Drawable drawable = getResources().getDrawable(icon);
            text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * For example, 0 hides the badge and shows the spacer, 5 shows "5", and 150 shows "99+". A
     * negative count takes the else branch and is printed as it is, so -3 shows "-3".
     */
    public void setRedCount(int count) {
        if (count == 0) {
            textRightPadding.setVisibility(View.VISIBLE);
            redDotContainer.setVisibility(View.GONE);
        } else {
            textRightPadding.setVisibility(View.GONE);
            redDotContainer.setVisibility(View.VISIBLE);

            if (count > 99) {
                redDotText.setText("99+");
            } else {
                redDotText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Only toggles the two children. If setRedCount has hidden the container, neither one appears.
     */
    public void setRedCountNumberShow(boolean show) {
        if (show) {
            redDotText.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);
        } else {
            redDotText.setVisibility(View.GONE);
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(String s) {
        text.setText(s);
    }
}
