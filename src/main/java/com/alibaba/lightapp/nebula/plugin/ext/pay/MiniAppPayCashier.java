/*
 * Shows a bottom sheet dialog that takes one order through payment. After construction the caller
 * fills the content area with setPayment, which shows the payment-method picker. Confirming there
 * calls onConfirmPay, which builds an implementation from MiniAppPayFactory and hands it the order
 * together with the listener given to the constructor, so outcomes reach that listener directly.
 * The dialog only switches to the result view when the caller calls setPageResult, and closing
 * that view dismisses it, while the close button dismisses and reports a cancel. Both setPayment
 * and setPageResult clear the content area first, so one child view is shown at a time.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.lightapp.nebula.plugin.ext.pay.stat.MiniAppPayTracker;
import com.alibaba.lightapp.nebula.plugin.ext.pay.view.MiniAppPayInitView;
import com.alibaba.lightapp.nebula.plugin.ext.pay.view.MiniAppPayResultView;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay.MiniAppPayment;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MiniAppPayCashier extends Dialog implements View.OnClickListener, MiniAppPayResultView.OnPayResultViewCloseListener, MiniAppPayInitView.OnConfirmPayListener {

    /**
     * Hot-patch hook: when AndroidInstantRuntime.support reports a replacement for a method's id,
     * that method forwards its arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange;

    private final OnPayResultListener payResultListener;
    private ViewGroup contentLayout;
    private ImageView closeButton;

    private final OrderInfo orderInfo;
    private String confirmPayType;

    /**
     * Replaced on every confirm, so each confirm creates a new implementation.
     */
    private AbsMiniAppPay currentPay;

    public MiniAppPayCashier(@NonNull Context context, @NonNull OrderInfo orderInfo, @NonNull OnPayResultListener payResultListener) {
        super(context, R.style.H5AuthDialog);
        this.orderInfo = orderInfo;
        this.payResultListener = payResultListener;
        initView();
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "34706")) {
            $ipChange.ipc$dispatch("34706", new Object[]{this});
            return;
        }

        // Inflated with no parent, so the view has no layout params until setContentView attaches
        // it; the width change below must come after that call.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mini_app_pay_cashier, null);
        setContentView(contentView);

        contentLayout = (ViewGroup) contentView.findViewById(R.id.pay_content_layout);
        closeButton = (ImageView) contentView.findViewById(R.id.pay_close_iv);
        closeButton.setOnClickListener(this);
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.pay_title_tv));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Full screen width, e.g. 1080 on a 1080-pixel-wide display, so the sheet spans edge to
        // edge.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(lp);
        // The back key and outside taps cannot close the dialog; only the close button or the
        // result view's close does.
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.H5AuthDialog_Animation);
        }
    }

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "34682")) {
            $ipChange.ipc$dispatch("34682", new Object[]{this});
            return;
        }
        super.dismiss();
    }

    public String getConfirmPayType() {
        if (AndroidInstantRuntime.support($ipChange, "34698")) {
            return (String) $ipChange.ipc$dispatch("34698", new Object[]{this});
        }
        return confirmPayType;
    }

    @Override
    public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "34720")) {
            $ipChange.ipc$dispatch("34720", new Object[]{this, v});
            return;
        }

        // Dismisses before reporting status PARAM_PAY_CANCEL ("105"), not PARAM_CANCEL ("99");
        // clicks on any other view are ignored.
        if (closeButton == v) {
            dismiss();
            PayResult payResult = new PayResult();
            payResult.status = PayConstants.PayCode.PARAM_PAY_CANCEL;
            payResultListener.onPayResult(payResult);
            MiniAppPayTracker.trackPayCancelClick();
        }
    }

    @Override
    public void onConfirmPay(String payType) {
        if (AndroidInstantRuntime.support($ipChange, "34742")) {
            $ipChange.ipc$dispatch("34742", new Object[]{this, payType});
            return;
        }

        // Recorded before paying so getConfirmPayType reflects this attempt; the factory maps an
        // unknown type to Alipay rather than returning null.
        this.confirmPayType = payType;
        currentPay = MiniAppPayFactory.createPay(payType);
        currentPay.pay(orderInfo, payResultListener);
        MiniAppPayTracker.trackPayClick();
    }

    @Override
    public void onPayResultViewClose() {
        if (AndroidInstantRuntime.support($ipChange, "34746")) {
            $ipChange.ipc$dispatch("34746", new Object[]{this});
            return;
        }

        // Only dismisses; unlike the close button, nothing is sent to the listener here.
        dismiss();
    }

    public interface OnPayResultListener {
        void onPayResult(PayResult payResult);
    }

    public void setPayment(List<MiniAppPayment> paymentList, String lastConfirmPayType) {
        if (AndroidInstantRuntime.support($ipChange, "34756")) {
            $ipChange.ipc$dispatch("34756", new Object[]{this, paymentList, lastConfirmPayType});
            return;
        }

        contentLayout.removeAllViews();
        MiniAppPayInitView initView = new MiniAppPayInitView(getContext());
        contentLayout.addView(initView);
        // Shown in yuan, e.g. total_amount 1999 becomes "19.99".
        initView.setPayCount(orderInfo.getTotalAmount());
        initView.setPayment(paymentList, lastConfirmPayType);
        initView.setOnPayConfirmListener(this);
    }

    public void setPageResult(boolean isSuccess) {
        if (AndroidInstantRuntime.support($ipChange, "34751")) {
            $ipChange.ipc$dispatch("34751", new Object[]{this, isSuccess});
            return;
        }

        contentLayout.removeAllViews();
        MiniAppPayResultView payResultView = new MiniAppPayResultView(getContext());
        contentLayout.addView(payResultView);
        payResultView.setPayResult(isSuccess, orderInfo.getTotalAmount());
        payResultView.setOnPayResultViewCloseListener(this);
    }
}
