/*
 * Shows a dialog with an optional title, an optional message and up to three stacked buttons, set
 * up through chained setters that only store values. The values are applied once, in onCreate,
 * which inflates the layout, looks up the views, fills in text and visibility, and attaches the
 * stored listeners. Every setter must therefore be called before the dialog is first created.
 */
package com.alibaba.lightapp.nebula.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.lightapp.runtime.R;

/**
 * 垂直3个按钮的dialog
 */
public class VerticalThreeBtnDialog extends DDDialog {

    /**
     * Uses the CustomDialog style when no theme is given.
     */
    public VerticalThreeBtnDialog(final Context context) {
        super(context, R.style.CustomDialog);
    }

    public VerticalThreeBtnDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    /**
     * These view references are assigned only in initView, so they stay null until onCreate runs.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView firstBtn;
    private TextView secondBtn;
    private TextView thirdBtn;

    /**
     * Nothing reads these fields after onCreate, so setter calls made later do not change what is
     * shown.
     */
    private String title;
    private String message;
    private String firstMsg;
    private String secondMsg;
    private String thirdMsg;

    private View.OnClickListener firstClickListener;
    private View.OnClickListener secondClickListener;
    private View.OnClickListener thirdClickListener;

    /**
     * Title and message are set to GONE when null or empty, so they take no space. The second and
     * third buttons always show, falling back to the sure and cancel strings. The first button
     * shows only when it has text.
     */
    private void bindData() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        if (TextUtils.isEmpty(thirdMsg)) {
            thirdBtn.setText(R.string.cancel);
        } else {
            thirdBtn.setText(thirdMsg);
        }
        if (TextUtils.isEmpty(secondMsg)) {
            secondBtn.setText(R.string.sure);
        } else {
            secondBtn.setText(secondMsg);
        }
        if (TextUtils.isEmpty(firstMsg)) {
            firstBtn.setVisibility(View.GONE);
        } else {
            firstBtn.setVisibility(View.VISIBLE);
            firstBtn.setText(firstMsg);
        }
    }

    /**
     * A null listener leaves that button with no click handler. Nothing here dismisses the dialog,
     * so each listener must do that itself if needed.
     */
    private void bindListeners() {
        firstBtn.setOnClickListener(firstClickListener);
        secondBtn.setOnClickListener(secondClickListener);
        thirdBtn.setOnClickListener(thirdClickListener);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        firstBtn = (TextView) findViewById(R.id.dialog_first_btn);
        secondBtn = (TextView) findViewById(R.id.dialog_second_btn);
        thirdBtn = (TextView) findViewById(R.id.dialog_third_btn);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        // initView must run before bindData and bindListeners, which use the views it looks up.
        setContentView(R.layout.dialog_vertical_three);
        initView();
        bindData();
        bindListeners();
    }

    public VerticalThreeBtnDialog setFirstMsg(final String firstMsg) {
        this.firstMsg = firstMsg;
        return this;
    }

    public VerticalThreeBtnDialog setMessage(final String message) {
        this.message = message;
        return this;
    }

    public VerticalThreeBtnDialog setOnFirstTvClickListener(final View.OnClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
        return this;
    }

    public VerticalThreeBtnDialog setOnSecondTvClickListener(final View.OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
        return this;
    }

    public VerticalThreeBtnDialog setOnThirdTvClickListener(final View.OnClickListener thirdClickListener) {
        this.thirdClickListener = thirdClickListener;
        return this;
    }

    public VerticalThreeBtnDialog setSecondMsg(final String secondMsg) {
        this.secondMsg = secondMsg;
        return this;
    }

    public VerticalThreeBtnDialog setThirdMsg(final String thirdMsg) {
        this.thirdMsg = thirdMsg;
        return this;
    }

    /**
     * The title is applied to the title view in onCreate, and this returns the dialog for
     * chaining.
     */
    public VerticalThreeBtnDialog setTitle(final String title) {
        this.title = title;
        return this;
    }
}
