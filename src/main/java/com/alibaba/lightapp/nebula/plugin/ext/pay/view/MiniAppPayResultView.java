/*
 * Shows the outcome of a payment: an icon and a title for success or failure and, on success only,
 * the amount paid. The view gives itself full width and a fixed height from a dimension resource,
 * inflates its children, and sends the done button's clicks through its own onClick to an optional
 * close listener. setPayResult can be called more than once, because each branch sets the
 * visibility of the amount views explicitly.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class MiniAppPayResultView extends RelativeLayout implements View.OnClickListener {

    private ImageView resultIcon;

    private TextView resultTitleView;

    private TextView countTipView;

    private TextView countResultView;

    private Button doneButton;

    private OnPayResultViewCloseListener closeListener;

    public interface OnPayResultViewCloseListener {
        void onPayResultViewClose();
    }
    public MiniAppPayResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Layout params are set here, before inflation, as FrameLayout params. They use the full
        // parent width and a height read from the mini_app_pay_result_h dimension, cut to an int.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ResHelper.getDimen(R.dimen.mini_app_pay_result_h)));
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mini_app_pay_cashier_result, this);
        doneButton = (Button) findViewById(R.id.pay_done_btn);
        resultIcon = (ImageView) findViewById(R.id.pay_result_iv);
        resultTitleView = (TextView) findViewById(R.id.pay_result_tv);
        countTipView = (TextView) findViewById(R.id.pay_count_tip_tv);
        countResultView = (TextView) findViewById(R.id.pay_count_result_tv);

        TypefaceManager.setTextViewDefaultFont(doneButton);
        TypefaceManager.setTextViewDefaultFont(resultTitleView);
        TypefaceManager.setTextViewDefaultFont(countResultView);
        TypefaceManager.setTextViewDefaultFont(countTipView);
        // The view itself is the click listener, and onClick ignores any view other than the done
        // button.
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // If no close listener has been set, tapping done has no effect.
            if (closeListener != null) {
                closeListener.onPayResultViewClose();
            }
        }
    }

    public void setOnPayResultViewCloseListener(OnPayResultViewCloseListener listener) {
        this.closeListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void setPayResult(boolean successType, String count) {
        if (successType) {
            countTipView.setVisibility(View.VISIBLE);
            countResultView.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_pay_result_success);
            resultTitleView.setText(R.string.sttiny_success_pay_title);
            countResultView.setText(getContext().getText(R.string.sttiny_pay_flag) + count);
        } else {
            countTipView.setVisibility(View.GONE);
            countResultView.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.ic_pay_result_fail);
            resultTitleView.setText(R.string.sttiny_fail_pay_title);
        }
    }

    public MiniAppPayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiniAppPayResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniAppPayResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
