/*
 * Runs the mini-app pay and payClose actions. It asks the open JS API handler for the payment
 * methods available for an order, filters them against the page's platform list, and shows a
 * cashier dialog whose results go back to the page. Requests enter through handleEvent for H5
 * events or through the annotated pay and payClose methods. Each entry stores its reply channel
 * (h5Context, or callback with apiContext) and clears the other, so replies go to whichever is
 * set. The call chain is startPayment, then onOpenJsApiInvoked, then startCashier, then
 * onPayResult. The fields hold one payment at a time, and a new call overwrites them.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.pay.MiniAppPayCashier;
import com.alibaba.lightapp.nebula.plugin.ext.pay.OrderInfo;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PayResult;
import com.alibaba.lightapp.nebula.plugin.ext.pay.PaySimpleActivityLifecycleCallback;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.IMiniAppOpenJsApiInvokeListener;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.MiniAppOpenJsApiInvokeHandler;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.MiniAppOpenJsApiInvokeResult;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay.MiniAppPayment;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay.MiniAppPaymentResult;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayPlugin extends NebulaPlugin implements MiniAppPayCashier.OnPayResultListener,
        IMiniAppOpenJsApiInvokeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    @Override
    public String getPluginEventName() {
        return null;
    }

    // Keeps only the payment types listed in the platform JSON and fixes up the default one
    private void filterPayments(String platformJson, MiniAppPaymentResult result) {
        if (TextUtils.isEmpty(platformJson)) {
            return;
        }
        // The match is a substring test on the serialized JSON text, not a parse of the array. For
        // example, with pay_list types [a, b], platform ["b"] and default a, a is removed and the
        // default is cleared, then reset to b.
        Iterator<MiniAppPayment> iterator = result.pay_list.iterator();
        while (iterator.hasNext()) {
            MiniAppPayment payment = iterator.next();
            if (!platformJson.contains(payment.type)) {
                iterator.remove();
                // The default is cleared when its method is filtered out, so the fallback below
                // can pick a method that survived.
                if (payment.type.equals(result.default_pay)) {
                    result.default_pay = null;
                }
            }
        }
        if (TextUtils.isEmpty(result.default_pay) && CollectionUtil.isNotEmpty(result.pay_list)) {
            result.default_pay = result.pay_list.get(0).type;
        }
    }

    public static String[] getEvents() {
        return new String[]{"pay", "payClose"};
    }

    /**
     * Parsed in startPayment and handed to the cashier once the payment list arrives. Its app_id
     * is overwritten with the caller's app id.
     */
    private OrderInfo orderInfo;
    /**
     * Null means no platform list was given, and filterPayments then keeps every method.
     */
    private String platformJson;
    private BridgeCallback callback;
    private H5BridgeContext h5Context;
    private ApiContext apiContext;
    /**
     * Created anew for each cashier shown. onPayResult and appendPayType dereference it, so they
     * rely on startCashier having run.
     */
    private MiniAppPayCashier cashier;

    // True when neither the H5 context nor the API context provides an activity
    private boolean isActivityMissing() {
        // Returns true only when both contexts lack an activity. Either context with an activity
        // is enough to proceed.
        if (h5Context == null || h5Context.getActivity() == null) {
            if (apiContext == null || apiContext.getActivity() == null) {
                return true;
            }
        }
        return false;
    }

    private void startCashier(MiniAppPaymentResult result, OrderInfo info) {
        if (isActivityMissing()) {
            notifyFailure("activity is null or finishing...",
                    String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()), result.default_pay);
            return;
        }
        // Filtering must happen before the size check, because it can empty a list that the
        // gateway returned non-empty.
        filterPayments(platformJson, result);
        if (result.pay_list.size() == 0) {
            notifyFailure("payment is null...", "103", result.default_pay);
            return;
        }
        cashier = new MiniAppPayCashier(resolveContext(), info, this);
        cashier.setPayment(result.pay_list, result.default_pay);
        cashier.setOnShowListener(this);
        cashier.setOnDismissListener(this);
        cashier.show();
    }

    /**
     * Writes pay_type into the given map itself rather than a copy. A null result map is replaced
     * with a new one, so the page always receives the confirmed pay type.
     */
    private Map<String, String> appendPayType(Map<String, String> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("pay_type", cashier.getConfirmPayType());
        return result;
    }

    /**
     * Prefers the H5 activity and then the API context's activity. The top activity is used only
     * when neither context exists.
     */
    private Context resolveContext() {
        if (h5Context != null && h5Context.getActivity() != null) {
            return h5Context.getActivity();
        } else if (apiContext != null) {
            return apiContext.getActivity();
        } else {
            AssertUtil.fail("activity is null");
            return AppLifeCycleMonitor.getTopActivity();
        }
    }

    private void notifyFailure(String msg, String code, String defaultPay) {
        fail(h5Context, code, msg);
        fail(callback, code, msg);
        MiniAppTrace.traceInfo("PayPlugin", StringUtils.getAppendString(msg, "_", code));
    }

    /**
     * A parse failure of the order JSON is only traced. The raw order string is still sent to the
     * handler, and the reply arrives later in onOpenJsApiInvoked.
     */
    private void startPayment(String app_id, String debug, String orderInfoJson, JSONArray platform) {
        try {
            orderInfo = JSON.parseObject(orderInfoJson, OrderInfo.class);
            if (orderInfo != null) {
                orderInfo.app_id = app_id;
            }
        } catch (Exception e) {
            MiniAppTrace.traceError("PayPlugin", e.getMessage());
        }
        // A null or empty platform array both mean no filtering.
        if (platform != null && platform.size() > 0) {
            platformJson = platform.toJSONString();
        } else {
            platformJson = null;
        }
        Map<String, String> apis = new HashMap<>();
        apis.put("debug", debug);
        apis.put("order_info", orderInfoJson);
        MiniAppOpenJsApiInvokeHandler handler = new MiniAppOpenJsApiInvokeHandler();
        handler.invoke(app_id, "pay", apis, this);
    }

    /**
     * A local broadcast with the registered action is turned into a status "100" result of type
     * unionpay. It takes the same path as a cashier success.
     */
    private BroadcastReceiver unionPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PayResult result = new PayResult();
            result.status = "100";
            result.type = "unionpay";
            onPayResult(result);
        }
    };

    /**
     * Needs the activity captured by captureTopActivity, which is why onShow calls that first.
     */
    private void registerUnionPayReceiver() {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("mimi_app_union_pay_success");
            LocalBroadcastManager.getInstance(activity).registerReceiver(unionPayReceiver, intentFilter);
        }
    }

    private Activity activity;

    private void captureTopActivity() {
        Activity act = AppLifeCycleMonitor.getTopActivity();
        if (act != null && !act.isFinishing()) {
            activity = act;
        } else {
            MiniAppTrace.traceError("PayPlugin", "activity is null or finishing...");
        }
    }

    /**
     * Uses the same activity as registration. onDismiss nulls the field only after this call.
     */
    private void unregisterUnionPayReceiver() {
        if (activity == null) {
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.unregisterReceiver(unionPayReceiver);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // The H5 context is stored before the action is checked, so even an unhandled action
        // replaces it.
        h5Context = bridgeContext;
        switch (event.getAction()) {
            case "pay":
                // Clears the action-path channel so that replies for this request go only to the
                // H5 context.
                apiContext = null;
                callback = null;
                String debug = H5Utils.getString(event.getParam(), "debug");
                String app_id = H5Utils.getString(event.getH5page().getParams(), "appId");
                String order_info = event.getParam().getString("order_info");
                JSONArray platform = H5Utils.getJSONArray(event.getParam(), "platform", null);
                startPayment(app_id, debug, order_info, platform);
                break;
            case "payClose":
                // A close with no cashier shown is accepted and does nothing.
                if (cashier != null) {
                    cashier.dismiss();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the three registrations made in onShow, so the lifecycle callback and receiver
        // live only while the dialog is up.
        DingtalkBase.getInstance().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        unregisterUnionPayReceiver();
        activity = null;
    }

    @Override
    public void onOpenJsApiInvoked(MiniAppOpenJsApiInvokeResult result) {
        // A non-empty request_id is taken as a successful invoke. Otherwise the handler's
        // error_code is forwarded as the failure code.
        if (!TextUtils.isEmpty(result.request_id)) {
            // The reply's "data" string is parsed as the payment list. An unparseable reply fails
            // with the invalid-gateway code, and an empty list fails with "102".
            JSONObject jsonObject = JSON.parseObject(result.result);
            if (jsonObject == null) {
                notifyFailure(result.request_id, String.valueOf(MiniAppErrorCode.ERROR_INVALID_GW.code()), null);
                return;
            }
            MiniAppPaymentResult paymentResult = JSON.parseObject(jsonObject.getString("data"), MiniAppPaymentResult.class);
            if (paymentResult == null || paymentResult.pay_list == null || paymentResult.pay_list.size() == 0) {
                notifyFailure(result.request_id, "102", paymentResult != null ? paymentResult.default_pay : null);
            } else {
                startCashier(paymentResult, orderInfo);
            }
        } else {
            notifyFailure(result.request_id, result.error_code, null);
        }
    }

    @Override
    public void onPayResult(PayResult result) {
        // With no activity on either context the result is dropped and nothing is sent to the
        // page.
        if (isActivityMissing()) {
            return;
        }
        switch (result.status) {
            case "100":
                // The page's success code is the resultStatus entry of the result map, or an empty
                // string when the map is null.
                success(h5Context, result.result != null ? result.result.get("resultStatus") : "", appendPayType(result.result));
                success(callback, result.result != null ? result.result.get("resultStatus") : "", appendPayType(result.result));
                cashier.setPageResult(true);
                break;
            // These statuses produce no reply and leave the cashier's page result unset.
            case "99":
            case "108":
            case "113":
                // not reported to the page
                break;
            // These failures also mark the cashier's page result false. Other unknown statuses
            // fail without setting it.
            case "101":
            case "107":
            case "109":
            case "111":
            case "112":
                fail(h5Context, result.status, null, appendPayType(result.result));
                fail(callback, result.status, null, appendPayType(result.result));
                cashier.setPageResult(false);
                break;
            default:
                fail(h5Context, result.status, null, appendPayType(result.result));
                fail(callback, result.status, null, appendPayType(result.result));
                break;
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registers both H5 action names so that handleEvent receives them.
        filter.addAction("pay");
        filter.addAction("payClose");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The top activity must be captured first, because both the receiver registration and the
        // resume check compare against it.
        captureTopActivity();
        registerUnionPayReceiver();
        DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    @ActionFilter
    public void pay(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        // Stores the action-path channel and clears the H5 context, the reverse of handleEvent.
        this.apiContext = apiContext;
        this.callback = callback;
        this.h5Context = null;
        String debug = H5Utils.getString(param, "debug");
        // Here the app id comes from the API context's start params; on the H5 path it comes from
        // the page params.
        String app_id = apiContext.getStartParams().getString("appId");
        String order_info = param.getString("order_info");
        JSONArray platform = H5Utils.getJSONArray(param, "platform", null);
        startPayment(app_id, debug, order_info, platform);
    }

    @ActionFilter
    public void payClose() {
        if (cashier != null) {
            cashier.dismiss();
        }
    }

    // Notifies the page when the user returns from a WeChat or UnionPay payment
    private final PaySimpleActivityLifecycleCallback lifecycleCallback = new PaySimpleActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            try {
                // Reacts only when the activity captured at show time resumes while a cashier
                // exists.
                if (PayPlugin.this.activity == null ||
                        PayPlugin.this.activity != activity ||
                        cashier == null) {
                    return;
                }
                // Only the "wx" and "unionpay" types send onPayCallback; other confirmed types get
                // no resume notice.
                if ("wx".equals(cashier.getConfirmPayType()) || "unionpay".equals(cashier.getConfirmPayType())) {
                    JSONObject target = new JSONObject();
                    target.put("pay_type", cashier.getConfirmPayType());
                    sendToWeb(h5Context, "onPayCallback", target, null);
                    // On the action path the event is sent a second time, addressed by the app id
                    // from the start params.
                    if (apiContext != null) {
                        String appId = apiContext.getStartParams().getString("appId");
                        sendToWeb(appId, "onPayCallback", target, null);
                    }
                }
            } catch (Throwable e) {
                MiniAppTrace.traceError("PayPlugin", e.getMessage());
            }
        }
    };
}
