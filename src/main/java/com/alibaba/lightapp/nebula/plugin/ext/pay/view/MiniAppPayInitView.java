/*
 * Builds the payment-choice panel, a vertical layout that holds a payment list, an amount label
 * and a pay button, and applies the default typeface to its text. setPayment gives the list and
 * the initially selected type to a new MiniAppPaymentAdapter, which tracks the user's current
 * choice. Tapping the pay button reads that choice back from the adapter and passes it to the
 * confirm listener. Page-view tracking is registered when the view is attached and removed when it
 * is detached.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay.MiniAppPayment;
import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

public class MiniAppPayInitView extends LinearLayout {

    private ListView paymentList;

    private MiniAppPaymentAdapter paymentAdapter;

    private TextView payCountView;

    private Button payButton;

    /**
     * Receives the payment type that was selected in the list when the pay button was tapped.
     */
    public interface OnConfirmPayListener {
        void onConfirmPay(String activeType);
    }

    private OnConfirmPayListener confirmPayListener;

    public MiniAppPayInitView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mini_app_pay_cashier_init, this);
        paymentList = (ListView) findViewById(R.id.payment_list);
        payCountView = (TextView) findViewById(R.id.pay_count_tv);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (v == payButton) {
                    // Until both setPayment and setOnPayConfirmListener have been called, a tap on
                    // the pay button does nothing.
                    if (confirmPayListener != null && paymentAdapter != null) {
                        confirmPayListener.onConfirmPay(paymentAdapter.getSelectPayment());
                    }
                }

            }
        });

        TypefaceManager.setTextViewDefaultFont(payCountView);
        TypefaceManager.setTextViewDefaultFont(payButton);
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.pay_count_flag));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page and business tags are set before the view is registered as a page view, and
        // onDetachedFromWindow unregisters it, so each attach is paired with one removal.
        TrackerHelper.putBizPage(this, "tinyapp_pay_detail");
        TrackerHelper.putBizType(this, "sttinyapp");
        Seer.getTracker().registerPageView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Seer.getTracker().unregisterPageView(this);
    }

    public void setOnPayConfirmListener(OnConfirmPayListener listener) {
        this.confirmPayListener = listener;
    }

    public void setPayCount(String payCount) {
        payCountView.setText(payCount);
    }

    /**
     * Each call replaces the adapter, so any choice the user already made is dropped and the
     * selection restarts at selectPay. selectPay must not be null, because the adapter calls
     * equals on it while drawing rows.
     */
    public void setPayment(List<MiniAppPayment> payList, String selectPay) {
        this.paymentAdapter = new MiniAppPaymentAdapter(getContext(), selectPay);
        this.paymentAdapter.setList(payList);
        paymentList.setAdapter(paymentAdapter);
    }

    public MiniAppPayInitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiniAppPayInitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This constructor is only available from API 21, where the four-argument parent constructor
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniAppPayInitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
