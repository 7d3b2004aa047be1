/*
 * A settings row with a title, an on/off switch and a progress indicator that can stand in for the
 * switch while a change is pending. All constructors inflate the same layout and bind the three
 * views. Every other method delegates to one of them, so the switch's checked state and listener
 * live in SwitchButton rather than here. Callers pair showLoading with hideLoading around
 * asynchronous work.
 */
package com.alibaba.lightapp.about.weiget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.lightapp.runtime.R;

public class SwitchListItem extends LinearLayout {

    private TextView titleView;
    private SwitchButton switchButton;
    private ProgressBar loadingView;

    public SwitchListItem(Context context) {
        super(context);
        initView(context);
    }

    public SwitchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SwitchListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_switch_list, this);
        titleView = findViewById(R.id.tv_item_title);
        switchButton = findViewById(R.id.sb_item_switch);
        loadingView = findViewById(R.id.sb_item_switch_loading);
    }

    public SwitchButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return switchButton.getOnCheckedChangeListener();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so swapping the switch and the
     * spinner does not shift the row.
     */
    public void hideLoading() {
        switchButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    /**
     * Delegates to the switch's own variant of setChecked; whether a listener fires is decided
     * inside SwitchButton, not here.
     */
    public void setCheckedNoListener(boolean isChecked) {
        switchButton.setCheckedNoListener(isChecked);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setSwitchStatus(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

    public void setTitleText(String text) {
        // Skips setText when the title already matches; a null text never equals the current
        // string, so it is always passed through to setText.
        if (titleView.getText().toString().equals(text)) {
            return;
        }
        titleView.setText(text);
    }

    public void showLoading() {
        switchButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }
}
