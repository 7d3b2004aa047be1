package com.alibaba.android.dingtalk.redpackets.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Greeting input of the red packet send screens, limited to MAX_LENGTH characters. An empty
 * greeting is replaced by the field's hint when the packet is sent.
 */
public class RedpacketsCongsEdt extends EditText {
    public static final int MAX_LENGTH = 25;

    public RedpacketsCongsEdt(Context context) {
        super(context);
        init();
    }

    public RedpacketsCongsEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedpacketsCongsEdt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
