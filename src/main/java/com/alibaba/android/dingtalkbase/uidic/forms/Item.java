/*
 * Builds one form row entirely in code. The vertical root holds a horizontal row (a weighted
 * title, then a tip and a hidden toggle) and a thin divider below it. After the views exist, the
 * layout attributes are scanned by local name and passed to the public setters. Callers reach the
 * child views through their fixed ids or the setters.
 */
package com.alibaba.android.dingtalkbase.uidic.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.R;

/**
 * One row of a settings form: a title on the left, a tip text and an optional toggle on the right,
 * and a divider below. The parts carry the uidic_forms_item_* ids, so screens look them up with
 * findViewById. Read from the layout attributes (any namespace): text/title, tip/tipText, and
 * toggle/showToggle (true shows the toggle).
 */
public class Item extends LinearLayout {

    private TextView textView;
    private TextView tipTextView;
    private ToggleButton toggleButton;
    private View bottomDivider;

    public Item(Context context) {
        this(context, null);
    }

    public Item(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The row takes clicks and pressed state itself, so a click listener on the Item fires
        // anywhere in the row.
        setClickable(true);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 48dp minimum keeps short rows at touch height; taller content grows the row.
        row.setMinimumHeight(dp(context, 48));
        int padding = dp(context, 16);
        row.setPadding(padding, 0, padding, 0);

        textView = new TextView(context);
        textView.setId(R.id.uidic_forms_item_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the title take all space left over, which pushes the tip and
        // toggle to the right edge.
        row.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tipTextView = new TextView(context);
        tipTextView.setId(R.id.uidic_forms_item_tip_text);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(tipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        toggleButton = new ToggleButton(context);
        toggleButton.setId(R.id.uidic_forms_item_toggle);
        // All three texts are emptied, so the toggle shows no on/off label in either state.
        toggleButton.setTextOn("");
        toggleButton.setTextOff("");
        toggleButton.setText("");
        // Hidden by default; only a toggle/showToggle attribute or setToggleVisible shows it.
        toggleButton.setVisibility(GONE);
        row.addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomDivider = new View(context);
        bottomDivider.setId(R.id.uidic_forms_item_inner_bottom_divider);
        bottomDivider.setBackgroundColor(0x1F000000);
        // At density 1.0, 0.5dp gives 0.5, which truncates to 0; Math.max keeps the divider at
        // least 1 pixel high.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(context, 0.5f)));
        // The left margin matches the row padding, so the divider starts under the title text
        // rather than at the edge.
        dividerParams.leftMargin = padding;
        addView(bottomDivider, dividerParams);

        // Runs after all child views exist, because the setters write into them. Names are
        // compared without namespace, and when both text and title are given, the one later in the
        // attribute set wins.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("text".equals(name) || "title".equals(name)) {
                    setTitle(readText(context, attrs, i));
                } else if ("tip".equals(name) || "tipText".equals(name)) {
                    setTipText(readText(context, attrs, i));
                } else if ("toggle".equals(name) || "showToggle".equals(name)) {
                    // Anything that is not a boolean reads as false, leaving the toggle hidden.
                    setToggleVisible(attrs.getAttributeBooleanValue(i, false));
                }
            }
        }
    }

    private static CharSequence readText(Context context, AttributeSet attrs, int index) {
        // A value such as @string/x gives a non-zero id, which is resolved through getText; a
        // literal string gives 0 and is returned as written.
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return context.getText(resId);
        }
        return attrs.getAttributeValue(index);
    }

    private static int dp(Context context, float value) {
        // Truncates toward zero: 16dp at density 2.75 is 44.0 pixels, and 0.5dp at 2.75 is 1.375,
        // which becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        textView.setText(title);
    }

    public void setTipText(CharSequence tip) {
        tipTextView.setText(tip);
        // Null or empty tips hide the view so it takes no room next to the title.
        tipTextView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void setToggleVisible(boolean visible) {
        toggleButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
