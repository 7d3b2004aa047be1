/*
 * Starts a WeChat H5 payment by loading the order url in an off-screen web view and catching its
 * redirect to the weixin scheme. pay first runs checks that answer at once: activity, url,
 * installed client and network. It then ends any earlier pending payment and keeps the new web
 * view, listener and result in fields. finishPending is the single exit for a started payment:
 * whichever comes first of the redirect, a load error or a later pay call delivers the result, and
 * the others then do nothing.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.ext.pay.AbsMiniAppPay;
import com.alibaba.lightapp.nebula.plugin.ext.pay.MiniAppPayCashier;
import com.alibaba.lightapp.nebula.plugin.ext.pay.OrderInfo;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayConstants;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayResult;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewFactory;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * WeChat H5 payment: the order's wx_url is loaded in a hidden web view, which redirects to a
 * weixin:// link that opens the WeChat client. Once WeChat is opened the payment is in WeChat's
 * hands, so the result is "processing" (97); the merchant confirms the order itself.
 */
public class WeiXinPay extends AbsMiniAppPay {
    private static final String TAG = "WeiXinPay";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SCHEME = "weixin://";

    /**
     * Non-null only while a payment is pending; pendingListener and pendingResult belong to that
     * same payment and are cleared with it.
     */
    private RimetWebView webView;
    private MiniAppPayCashier.OnPayResultListener pendingListener;
    private PayResult pendingResult;

    public WeiXinPay(@NonNull String type) {
        super(type);
    }

    @Override
    @UiThread
    public void pay(@Nullable OrderInfo orderInfo, @Nullable final MiniAppPayCashier.OnPayResultListener listener) {
        final PayResult payResult = new PayResult();
        payResult.type = mType;
        final Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            MiniAppTrace.traceError(TAG, "activity is null or finishing...");
            payResult.status = String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code());
            deliver(listener, payResult);
            return;
        }
        if (orderInfo == null || StringUtil.isEmpty(orderInfo.wx_url)) {
            payResult.status = PayConstants.PayCode.PARAM_WX_URL_EMPTY;
            deliver(listener, payResult);
            return;
        }
        // Looked up by package name before the network check, so a device without WeChat gets
        // PARAM_WX_UN_INSTALL even when offline.
        if (!isWeChatInstalled(activity)) {
            payResult.status = PayConstants.PayCode.PARAM_WX_UN_INSTALL;
            deliver(listener, payResult);
            return;
        }
        if (!NetworkUtils.isNetWorkAvailable(activity)) {
            payResult.status = PayConstants.PayCode.PARAM_WX_PAY_NET_ERR;
            // Of the early exits, only the network failure shows a toast; the others only report a
            // status.
            AndTools.showToast(R.string.and_network_no_connection);
            deliver(listener, payResult);
            return;
        }
        // A payment still waiting on an older web view is closed with the system error code and
        // its view destroyed before the fields are reused.
        finishPending(String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
        webView = RimetWebViewFactory.create(activity, "wxpay");
        pendingListener = listener;
        pendingResult = payResult;
        // current pins the web view this client belongs to; the callbacks compare it with webView
        // so late callbacks from a superseded or finished payment are ignored.
        final RimetWebView current = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !url.startsWith(WECHAT_SCHEME)) {
                    return false;
                }
                // A stale view still swallows the weixin link, so WeChat is not opened for a
                // payment that was already reported.
                if (webView != current) {
                    return true;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Once WeChat is opened the outcome is unknown here, so processing is
                    // reported; if starting the activity throws, the not-installed code is used
                    // instead.
                    payResult.status = PayConstants.PayCode.PARAM_PAY_APP_HANDING;
                } catch (Exception e) {
                    MiniAppTrace.traceError(TAG, "open WeChat failed: " + e.getMessage());
                    payResult.status = PayConstants.PayCode.PARAM_WX_UN_INSTALL;
                }
                finishPending(payResult.status);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webView == current) {
                    MiniAppTrace.traceError(TAG, "load pay page failed: " + description);
                    finishPending(PayConstants.PayCode.PARAM_WX_PAY_NET_ERR);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(orderInfo.wx_url);
    }

    /**
     * webView is cleared before delivering, so a listener that calls pay again starts a fresh
     * payment rather than finishing this one twice; the view is destroyed last.
     */
    private void finishPending(@NonNull String status) {
        RimetWebView view = webView;
        if (view == null) {
            return;
        }
        webView = null;
        pendingResult.status = status;
        deliver(pendingListener, pendingResult);
        pendingListener = null;
        pendingResult = null;
        view.destroy();
    }

    private static boolean isWeChatInstalled(@NonNull Activity activity) {
        try {
            // A missing package makes getPackageInfo throw, and the catch turns that into false.
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void deliver(@Nullable MiniAppPayCashier.OnPayResultListener listener, PayResult payResult) {
        if (listener != null) {
            listener.onPayResult(payResult);
        }
    }
}
