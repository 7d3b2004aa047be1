/*
 * Exposes the openCashier plugin action, which finds a resumed FragmentActivity, builds a PayParam
 * from the request arguments and starts a pay controller on the UI thread. openCashier tries the
 * top activity first. When the "check_resumed_activity" dict value is true and that activity is
 * not resumed, it scans the activity stack through getResumedFragmentActivity. The UI-thread task
 * calls CashierManager.initIfNeed before newPayController, so the shared PayCashier singleton is
 * set up before any controller is built. The action itself returns only a further-response marker;
 * the payment outcome reaches the caller later through success or fail, keyed by the request's
 * callbackId.
 */
package com.alibaba.lightapp.runtime.plugin.cashier;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import cn.alrebex.android.pay.impl.StPayDispatcher;
import cn.alrebex.android.pay.impl.StPayResult;
import cn.alrebex.android.pay.impl.StPayTaskCallback;
import cn.alrebex.android.pay.support.StPayProtocolsKt;
import cn.alrebex.android.pay.support.protocol.AliPayManager;
import cn.alrebex.android.pay.support.protocol.UnifyUPPayManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.pay.PayCashier;
import com.calteno.open.pay.core.IPayController;
import com.calteno.open.pay.core.PayParam;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierApi extends Plugin {

    /**
     * Checked at the top of each method: when it is set and AndroidInstantRuntime.support accepts
     * that method's key, the call goes to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "cashier_api";
    private static final boolean ALIPAY_CHECK_OPEN=true;//默认开启支付宝sdk校验
    /**
     * Used as the fallback for the "alipay_check_time" dict value read in newPayController.
     */
    private static final int ALIPAY_CHECK_TIME=30; //默认开启支付宝校验时间

    /**
     * 注意：UI层传递过来的 context  可能不是 FragmentActivity，
     * 要满足条件：页面必须处于 RESUMED  状态，否则无法弹出收银台
     */
    @Nullable
    private static Activity getResumedFragmentActivity() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70635")) {
            return (Activity) $ipChange.ipc$dispatch("70635", new Object[0]);
        }
        // Fallback used by openCashier when the top activity is not a resumed FragmentActivity.
        List<Activity> stack = AppLifeCycleMonitor.getActivityStack();
        if ((stack != null) && !stack.isEmpty()) {
            // Walks from the last index down to 0, so the highest-index match wins; for a stack of
            // size 3 it checks indices 2, 1 and 0.
            for (int size = stack.size() - 1; size >= 0; --size) {
                // Re-checks the index against the current size on each step, so an index that no
                // longer exists is skipped instead of being read.
                if (size < stack.size()) {
                    Activity activity = stack.get(size);
                    if (isResumedFragmentActivity(activity)) {
                        return activity;
                    }
                }
            }
        }
        // Reached when the stack is null or empty, or when no entry is a resumed FragmentActivity.
        return null;
    }


    private static boolean isResumedFragmentActivity(@Nullable Activity activity) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70639")) {
            return (Boolean) $ipChange.ipc$dispatch("70639", new Object[]{activity});
        }
        // A null activity fails the instanceof test, so null yields false.
        if (activity instanceof FragmentActivity) {
            Lifecycle.State state = ((FragmentActivity) activity).getLifecycle().getCurrentState();
            return state == Lifecycle.State.RESUMED;
        }
        return false;
    }

    private IPayController newPayController(@NonNull final FragmentActivity context, final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70643")) {
            return (IPayController) $ipChange.ipc$dispatch("70643", new Object[]{this, context, req});
        }
        // Bound to this request's callbackId, which is why openCashier builds a new controller for
        // each request.
        final StPayTaskCallback payTaskCallback = new StPayTaskCallback() {
            private static transient IpChange $ipChange;

            @Override // cn.alrebex.android.pay.impl.StPayTaskCallback
            public void onEnd(@NonNull StPayResult result) {
                if ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "70627")) {
                    JSONObject data = new JSONObject();
                    try {
                        TraceUtils.trace(CashierApi.TAG, CashierApi.TAG, "payTaskCallback: ResultCode " + result.getResultCode());
                        // Both codes are copied as the pay result reports them; the JSON reply is
                        // the only place the caller sees them.
                        data.put("resultCode", result.getResultCode());
                        data.put("errorCode", result.getErrorCode());
                        CashierApi.this.success(data, req.callbackId);
                    } catch (JSONException e) {
                        // On a JSONException, fail is sent with whatever fields were already put
                        // into data.
                        CashierApi.this.fail(data, req.callbackId);
                    }
                } else {
                    $ipChange.ipc$dispatch("70627", new Object[]{this, result});
                }
            }
        };

        //alipay_check_open
        boolean mIsCheckOpen = (boolean) AguaEntry.getInstance().getDictValue("st_cashier", "alipay_check_open", Boolean.TRUE);
        // Falls back to ALIPAY_CHECK_TIME (30) when the dict has no value.
        int mCheckTime  = (int) AguaEntry.getInstance().getDictValue("st_cashier", "alipay_check_time", ALIPAY_CHECK_TIME);
        // These Companion setters run on every controller build, so each payment picks up the
        // current dict values.
        AliPayManager.Companion.setMIsCheckOpen(mIsCheckOpen);
        AliPayManager.Companion.setMCheckTime(mCheckTime);

        // The UnifyUPPayManager SDK-level check defaults to enabled with a minimum of 24.
        boolean mIsCheckSdkInt = (boolean) AguaEntry.getInstance().getDictValue("st_cashier", "uppay_check_sdk_int", Boolean.TRUE);
        int mMinSdkInt  = (int) AguaEntry.getInstance().getDictValue("st_cashier", "uppay_min_sdk_int", 24);
        UnifyUPPayManager.Companion.setMIsCheckSdkInt(mIsCheckSdkInt);
        UnifyUPPayManager.Companion.setMMinSdkInt(mMinSdkInt);

        // The controller is tied to the given activity and gets a fixed set of six protocols,
        // added in the order shown, plus the callback above.
        return PayCashier.INSTANCE.with(context)
                .setDispatcher(new StPayDispatcher())
                .setCallback(payTaskCallback)
                .addProtocol(StPayProtocolsKt.newDdtPayProtocol())
                .addProtocol(StPayProtocolsKt.newAliPayProtocol())
                .addProtocol(StPayProtocolsKt.newWxPayProtocol())
                .addProtocol(StPayProtocolsKt.newUnifyUPPayProtocol())
                .addProtocol(StPayProtocolsKt.newUnifyAliMpPayProtocol())
                .addProtocol(StPayProtocolsKt.newUnifyWxPayProtocol())
                .commit();
    }

    /**
     * Runs synchronously; the actual payment is handed to the UI thread, so this returns before
     * the cashier shows.
     */
    @PluginAction(async = false)
    public ActionResponse openCashier(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70645")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70645", new Object[]{this, req});
        }
        try {
            final Activity topActivity = AppLifeCycleMonitor.getTopActivity();
            TraceUtils.trace(TAG, TAG, "CashierApi getTopActivity result = " + topActivity);
            // Defaults to true; when false, the top activity is used as is, even if it is not
            // resumed.
            boolean checkResumedActivity = (boolean) AguaEntry.getInstance().getDictValue("st_cashier", "check_resumed_activity", Boolean.TRUE);
            final Activity resumedActivity;
            if (checkResumedActivity &&!isResumedFragmentActivity(topActivity)) {
                TraceUtils.trace(TAG, TAG, "CashierApi getTopActivity is not Resumed");
                resumedActivity = getResumedFragmentActivity();
                TraceUtils.trace(TAG, TAG, "CashierApi getResumedFragmentActivity result = " + resumedActivity);
            } else {
                resumedActivity = topActivity;
            }
            // A null activity or one that is not a FragmentActivity ends in an error with code 3
            // and no callback.
            if (resumedActivity instanceof FragmentActivity) {
                final FragmentActivity context = (FragmentActivity) resumedActivity;
                final PayParam param = new PayParam();
                // getString and getJSONObject throw JSONException for missing keys; the outer
                // catch turns that into an error response.
                param.setBizCode(req.args.getString("bizCode"));
                // The path extension.statsArgs is required, and each of its values is read with
                // getString into the biz map.
                JSONObject statsArgs = req.args.getJSONObject("extension").getJSONObject("statsArgs");
                Iterator<String> it = statsArgs.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    param.getBizMap().put(key, statsArgs.getString(key));
                }
                // tradeOrderList is required, and each entry must carry orderNo; entries whose
                // orderNo is empty are skipped.
                JSONArray jSONArray = req.args.getJSONArray("tradeOrderList");
                for (int i = 0; i < jSONArray.length(); i++) {
                    String orderNo = jSONArray.getJSONObject(i).getString("orderNo");
                    if (!TextUtils.isEmpty(orderNo)) {
                        param.getOrderList().add(orderNo);
                    }
                }
                // A missing remainTime gives 0. A value of "1800" gives 1800L. A non-numeric value
                // throws NumberFormatException, which the outer catch handles.
                param.setRemainTime(Long.parseLong(req.args.optString("remainTime", "0")));
                TraceUtils.trace(TAG, TAG, "openCashier: req.args " + req.args.toString());
                // context and param are final so the Runnable can capture them; the work runs
                // later on the UI thread.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        if ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "70621")) {
                            // Must come before the isRunning check and controller creation,
                            // because both use the PayCashier singleton.
                            CashierManager.initIfNeed();
                            // If a cashier is already running for this activity, the request is
                            // dropped after a trace, and fail() is sent for its callbackId.
                            if (PayCashier.INSTANCE.isRunning(context)) {
                                TraceUtils.trace(CashierApi.TAG, CashierApi.TAG, "CashierApi PayCashier isRunning!");
                                CashierApi.this.fail(new JSONObject(), req.callbackId);
                                return;
                            }
                            // start receives the param built above, and the controller's callback
                            // later reports to req.callbackId.
                            CashierApi.this.newPayController(context, req).start(param);
                            return;
                        }
                        $ipChange.ipc$dispatch("70621", new Object[]{this});
                    }
                });
            } else {
                TraceUtils.trace(TAG, TAG, "CashierApi context is not FragmentActivity");
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "context is not FragmentActivity"));
            }
        } catch (Exception e2) {
            TraceUtils.trace(TAG, TAG, "CashierApi startPay JSONException : Api is not implemented");
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "Api is not implemented"));
        }
        // Tells the runtime the result will arrive later through success or fail on the request's
        // callbackId.
        return ActionResponse.furtherResponse();
    }
}
