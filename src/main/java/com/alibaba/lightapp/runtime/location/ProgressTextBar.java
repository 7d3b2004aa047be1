/*
 * A LinearLayout that inflates the progress_bar layout into itself and keeps that layout's text
 * view, so callers can set the label by resource id or string and change its color.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 带文字的ProgressBar控件
 */
public class ProgressTextBar extends LinearLayout {

    private static transient IpChange $ipChange;

    protected TextView mTextView;

    /**
     * Both constructors call this, so mTextView is looked up before any setter can run.
     */
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "60248")) {
            $ipChange.ipc$dispatch("60248", new Object[] {this});
            return;
        }
        // Inflating with this view as root attaches the layout's views directly as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, this);
        mTextView = (TextView) findViewById(R.id.ProgressTextView);
    }

    public ProgressTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressTextBar(Context context) {
        super(context);
        initView();
    }

    public void setText(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "60252")) {
            $ipChange.ipc$dispatch("60252", new Object[] {this, Integer.valueOf(resId)});
            return;
        }
        // The label setters go straight to mTextView and change nothing else in the layout.
        mTextView.setText(resId);
    }

    public void setTextColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "60267")) {
            $ipChange.ipc$dispatch("60267", new Object[] {this, Integer.valueOf(color)});
            return;
        }
        mTextView.setTextColor(color);
    }

    public void setText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "60262")) {
            $ipChange.ipc$dispatch("60262", new Object[] {this, text});
            return;
        }
        mTextView.setText(text);
    }

}
