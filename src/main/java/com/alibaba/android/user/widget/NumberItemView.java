/*
 * A single digit box: it inflates a layout with a number TextView and a cursor view, and ties the
 * box's selected state to whether the number is empty. A TextWatcher on the TextView calls
 * updateSelection after each change, so callers change the state just by setting text on the view
 * returned by getNumberTextView. setCursorVisibility either shows the cursor and starts an
 * animation loaded from cursor_anim, or hides it and clears that animation.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NumberItemView extends FrameLayout {
    private transient static  IpChange $ipChange;
    private TextView numberView;
    private View cursorView;
    private Animation cursorAnimation;

    public NumberItemView(Context context) {
        this(context, null);
    }

    public NumberItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Sets selected to the inverse of the argument: an empty box (false) is selected, a box with
     * text (true) is not. As a ViewGroup, setting selected also passes the state down to its
     * children.
     */
    private void updateSelection(final boolean select) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80275")) {
            ipChange.ipc$dispatch("80275", new Object[]{this, new Boolean(select)});
            return;
        }
        this.setSelected(!select);
    }

    private void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80278")) {
            ipChange.ipc$dispatch("80278", new Object[]{this, context});
            return;
        }
        // Inflated with this as root, so the layout's views become children of this FrameLayout
        // and the findViewById calls below find them.
        View.inflate(context, R.layout.layout_number_item, this);
        cursorView = findViewById(R.id.v_cursor);
        numberView = (TextView) findViewById(R.id.tv_number);
        TypefaceManager.setTextViewDefaultFont(numberView);
        cursorAnimation = AnimationUtils.loadAnimation(context, R.anim.cursor_anim);
        // Applied before the watcher exists, so the box starts in the selected state of an empty
        // box.
        updateSelection(false);
        numberView.addTextChangedListener(new TextWatcher() {
            private transient static  IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"80272")) {
                    ipChange.ipc$dispatch("80272", new Object[]{this, s, new Integer(start), new Integer(count), new Integer(after)});
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"80273")) {
                    ipChange.ipc$dispatch("80273", new Object[]{this, s, new Integer(start), new Integer(before), new Integer(count)});
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"80271")) {
                    ipChange.ipc$dispatch("80271", new Object[]{this, s});
                    return;
                }
                // A null or zero-length text counts as empty; any other length, even whitespace,
                // counts as filled.
                if (s!=null&&s.length()>0) {
                    updateSelection(true);
                } else {
                    updateSelection(false);
                }
            }
        });
    }

    public TextView getNumberTextView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80277")) {
            return (TextView) ipChange.ipc$dispatch("80277", new Object[]{this});
        }
        return numberView;
    }

    public void setCursorVisibility(final boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80279")) {
            ipChange.ipc$dispatch("80279", new Object[]{this, new Boolean(visible)});
            return;
        }
        // Each branch acts only on a real change, so repeated calls with true do not restart the
        // animation and repeated calls with false do nothing.
        if (visible) {
            if (cursorView.getVisibility()!=VISIBLE) {
                cursorView.setVisibility(VISIBLE);
                // The animation starts each time the cursor is made visible, and is cleared when
                // it is hidden so it stops running.
                cursorView.startAnimation(cursorAnimation);
            }
        } else {
            if (cursorView.getVisibility()!=GONE) {
                cursorView.setVisibility(GONE);
                cursorView.clearAnimation();
            }
        }
    }
}
