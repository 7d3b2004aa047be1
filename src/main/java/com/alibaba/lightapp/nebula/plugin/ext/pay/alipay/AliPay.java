/*
 * Runs one Alipay payment and reports it once to an optional listener. pay checks the top
 * activity, then the order string, then the network, and answers at once on the caller's thread
 * with an error status on the first failure. Otherwise it starts a named worker thread that calls
 * payV2, maps the status through toPayCode and posts delivery to the main looper. Each call fills
 * its own PayResult on the worker before the post, so the listener sees the status and the raw map
 * together.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.ext.pay.AbsMiniAppPay;
import com.alibaba.lightapp.nebula.plugin.ext.pay.MiniAppPayCashier;
import com.alibaba.lightapp.nebula.plugin.ext.pay.OrderInfo;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayConstants;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayResult;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.sdk.app.PayTask;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;

/**
 * Pays an order through the Alipay client (order string in OrderInfo.alipay_url). The SDK call
 * blocks, so it runs on a worker thread; the listener is called on the main thread. Alipay's
 * resultStatus maps to the PayCode values: 9000 success, 6001 cancel, 8000/6004 processing; any
 * other status is passed on as it is.
 */
public class AliPay extends AbsMiniAppPay {
    private static final String TAG = "AliPay";

    public AliPay(@NonNull String type) {
        super(type);
    }

    @Override
    public void pay(@Nullable final OrderInfo orderInfo, @Nullable final MiniAppPayCashier.OnPayResultListener listener) {
        final PayResult payResult = new PayResult();
        payResult.type = mType;
        // The same activity is later handed to PayTask on the worker thread, so a null or
        // finishing one ends the call here with the system error code as a string.
        final Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            MiniAppTrace.traceError(TAG, "activity is null or finishing...");
            payResult.status = String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code());
            deliver(listener, payResult);
            return;
        }
        if (orderInfo == null || StringUtil.isEmpty(orderInfo.alipay_url)) {
            payResult.status = PayConstants.PayCode.PARAM_INVALID;
            deliver(listener, payResult);
            return;
        }
        // The network check runs after the activity check because it needs the activity as a
        // context; an offline device gets the union-pay network code.
        if (!NetworkUtils.isNetWorkAvailable(activity)) {
            payResult.status = PayConstants.PayCode.PARAM_UNION_PAY_NET_ERR;
            deliver(listener, payResult);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                // If payV2 throws, result stays null, which toPayCode turns into PARAM_INVALID, so
                // the listener is still called once.
                try {
                    result = new PayTask(activity).payV2(orderInfo.alipay_url, true);
                } catch (Exception e) {
                    MiniAppTrace.traceError(TAG, "payV2 failed: " + e.getMessage());
                }
                String resultStatus = result == null ? null : result.get(PayConstants.PayOrder.RESULT_STATUS);
                payResult.result = result;
                payResult.status = toPayCode(resultStatus);
                // Only this path reaches the listener from the main looper; the early returns
                // above deliver on whatever thread called pay.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(listener, payResult);
                    }
                });
            }
        }, "MiniAppAliPay").start();
    }

    /**
     * Example: "6004" becomes PARAM_PAY_APP_HANDING, while an unlisted status such as "4000" is
     * returned unchanged as the PayResult status.
     */
    private static String toPayCode(@Nullable String resultStatus) {
        if (resultStatus == null) {
            return PayConstants.PayCode.PARAM_INVALID;
        }
        switch (resultStatus) {
            case "9000":
                return PayConstants.PayCode.PARAM_SUCCESS;
            case "6001":
                return PayConstants.PayCode.PARAM_CANCEL;
            case "8000":
            case "6004":
                return PayConstants.PayCode.PARAM_PAY_APP_HANDING;
            default:
                return resultStatus;
        }
    }

    private static void deliver(@Nullable MiniAppPayCashier.OnPayResultListener listener, PayResult payResult) {
        if (listener != null) {
            listener.onPayResult(payResult);
        }
    }
}
