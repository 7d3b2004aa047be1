/*
 * Builds a two-button row from a layout resource and sends each button's click to its own
 * listener. Both constructors end in initView, which inflates the layout and caches the two
 * TextViews, so every setter depends on initView having run. Labels can come from XML attributes
 * read before inflation, or later from the chained setters, each of which returns this. Every
 * method first asks AndroidInstantRuntime whether $ipChange handles its key; if it does, the
 * receiver and arguments go to ipc$dispatch and the local body is skipped.
 */
package com.alibaba.android.dingtalk.search.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MsgSearchFilterFlatMenuView extends LinearLayout implements View.OnClickListener {
    /**
     * Static hook shared by all instances; when support returns true for a method's key, that
     * method's own body does not run.
     */
    private static transient IpChange $ipChange;
    private TextView leftButton;
    private TextView rightButton;
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;
    /**
     * Only the AttributeSet constructor assigns leftText and rightText, so with the Context-only
     * constructor both stay null and initView sets null text on the buttons, which a TextView
     * shows as empty.
     */
    private String leftText;
    private String rightText;

    public MsgSearchFilterFlatMenuView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (!AndroidInstantRuntime.support($ipChange, "10581")) {
            // Inflating with this as root attaches the layout's children to this LinearLayout,
            // which is why the findViewById calls below can find the buttons.
            LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_flat_menu_view, this);
            this.leftButton = (TextView) findViewById(R.id.left_btn);
            this.rightButton = (TextView) findViewById(R.id.right_btn);
            this.leftButton.setText(this.leftText);
            this.rightButton.setText(this.rightText);
            // The view itself is the listener for both buttons, and onClick tells them apart by
            // id.
            this.leftButton.setOnClickListener(this);
            this.rightButton.setOnClickListener(this);
            return;
        }
        $ipChange.ipc$dispatch("10581", new Object[]{this});
    }

    @Override
    public void onClick(View v) {
        if (!AndroidInstantRuntime.support($ipChange, "10591")) {
            // Matching uses the view's current id, so after setLeftId or setRightId gives a button
            // an id other than left_btn or right_btn, its clicks reach neither listener; a null
            // listener means the click is dropped.
            int id = v.getId();
            if (id == R.id.left_btn) {
                if (this.leftClickListener != null) {
                    this.leftClickListener.onClick(v);
                }
            } else if (id == R.id.right_btn && this.rightClickListener != null) {
                this.rightClickListener.onClick(v);
            }
        } else {
            $ipChange.ipc$dispatch("10591", new Object[]{this, v});
        }
    }

    public MsgSearchFilterFlatMenuView setLeftId(int id) {
        if (AndroidInstantRuntime.support($ipChange, "10607")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("10607", new Object[]{this, Integer.valueOf(id)});
        }
        // Changes only the view's id, while onClick still compares against R.id.left_btn.
        this.leftButton.setId(id);
        return this;
    }

    public MsgSearchFilterFlatMenuView setLeftText(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "10712")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("10712", new Object[]{this, text});
        }
        this.leftButton.setText(text);
        return this;
    }

    public MsgSearchFilterFlatMenuView setLeftTextClickListener(OnClickListener l) {
        if (AndroidInstantRuntime.support($ipChange, "10930")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("10930", new Object[]{this, l});
        }
        // Replaces any earlier listener; passing null stops forwarding left clicks.
        this.leftClickListener = l;
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightId(int id) {
        if (AndroidInstantRuntime.support($ipChange, "10986")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("10986", new Object[]{this, Integer.valueOf(id)});
        }
        this.rightButton.setId(id);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightText(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "11136")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("11136", new Object[]{this, text});
        }
        this.rightButton.setText(text);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightTextClickListener(OnClickListener l) {
        if (AndroidInstantRuntime.support($ipChange, "11388")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("11388", new Object[]{this, l});
        }
        this.rightClickListener = l;
        return this;
    }

    public MsgSearchFilterFlatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes have to be read before initView, because initView copies leftText and
        // rightText onto the buttons; recycle releases the TypedArray once both strings are taken.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgSearchFilterFlatMenuView);
        this.leftText = a.getString(R.styleable.MsgSearchFilterFlatMenuView_left_text);
        this.rightText = a.getString(R.styleable.MsgSearchFilterFlatMenuView_right_text);
        a.recycle();
        initView();
    }

    public MsgSearchFilterFlatMenuView setLeftText(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "10763")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("10763", new Object[]{this, Integer.valueOf(resId)});
        }
        // resId must name a string resource, which TextView.setText(int) resolves.
        this.leftButton.setText(resId);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightText(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "11261")) {
            return (MsgSearchFilterFlatMenuView) $ipChange.ipc$dispatch("11261", new Object[]{this, Integer.valueOf(resId)});
        }
        this.rightButton.setText(resId);
        return this;
    }
}
