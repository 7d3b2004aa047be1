/*
 * Runs a face-verification flow: a confirmation dialog, then StartFaceVerifyActivity to pick or
 * obtain a certifyId, then the verification SDK started through ServiceFactory, then either an
 * account query, a backend confirm call, or a direct hand-back of the SDK result. Each public
 * entry point first hops onto the main thread, and each step passes control to the next through a
 * listener or callback object. The started activity reports back only through a local broadcast,
 * which a one-shot receiver turns into StartVerifyListener calls. A single instance is created
 * lazily through a holder class, and its constructor initializes the SDK once. The only state
 * shared across runs is the "face_verify" preference flag, which is set before each SDK start and
 * cleared when the SDK responds, and is used to spot runs that never finished.
 */
package com.alibaba.lightapp.faceverify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkim.base.monitor.IFaceVerifyMonitor;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.IFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.faceverify.idl.ConfirmBizFaceCertifyRequestModel;
import com.alibaba.lightapp.faceverify.idl.ConfirmBizFaceCertifyResponseModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultRequestModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultResponseModel;
import com.alibaba.lightapp.faceverify.ui.FaceVerifyServiceDialog;
import com.alibaba.lightapp.faceverify.ui.StartFaceVerifyActivity;
import com.alibaba.lightapp.faceverify.utils.FaceVerifyLogUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.CertifyIService;
import com.alibaba.wukong.im.context.IMModule;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

/**
 * Holds no per-call state; every flow keeps its data in final locals captured by anonymous
 * listeners, so several flows can be in progress at the same time.
 */
public class FaceVerifyServiceImpl implements IFaceVerifyService {

    public static final String TAG = "FaceVerifyServiceImpl";

    /**
     * Runs once, when InstanceHolder is first loaded by getInstance, and passes the application
     * context to the SDK so that later ServiceFactory.create calls find it initialized.
     */
    private FaceVerifyServiceImpl() {
        ServiceFactory.init(DingtalkBase.getInstance().getApplication());
    }

    /**
     * Used only by startFaceVerifyService. On confirm, the caller's certifyId goes into
     * requestCertifyThenVerify. A dialog cancel forwards the dialog's code, which is "100402" from
     * showFaceVerifyDialog, together with that same certifyId.
     */
    private void confirmAndVerify(final Activity activity, final String bizCode, final String bizId, final String certifyId, final boolean needQuery, final FaceVerifyCallbackWrapper wrapper) {
        showConfirmDialog(activity, new ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                requestCertifyThenVerify(activity, bizCode, bizId, certifyId, needQuery, wrapper);
            }

            @Override
            public void onCancel(String code) {
                wrapper.onCancel(code, certifyId);
            }
        });
    }

    /**
     * Reports code "-100" and returns false when the activity is no longer active.
     * faceCertifyByScene calls it both before and after its network request, because the activity
     * can finish while the request is in flight.
     */
    boolean ensureActivityActive(final Activity activity, final SceneFaceVerifyCallback callback) {
        if (!AndTools.isActivityActive(activity)) {
            notifyFailed(callback, "-100", ResHelper.getString(R.string.st_get_certifyId_default_fail));
            return false;
        }
        return true;
    }

    /**
     * Delivery is always moved to the main thread, and a null callback is ignored there rather
     * than at call time.
     */
    private void notifyCancel(final FaceVerifySDKCallback sdkCallback, final String code) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sdkCallback != null) {
                    sdkCallback.onCancel(code);
                }
            }
        });
    }

    /**
     * The map is passed on unchanged and may be null when the SDK returned none.
     */
    private void notifyResponse(final FaceVerifySDKCallback sdkCallback, final String certifyId, final Map<String, String> map) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sdkCallback != null) {
                    sdkCallback.onResponse(certifyId, map);
                }
            }
        });
    }

    /**
     * Unlike notifyCancel and notifyResponse, this runs on the calling thread, so callers on RPC
     * callback threads deliver onFailed there.
     */
    void notifyFailed(final SceneFaceVerifyCallback callback, final String code, final String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    void notifySuccess(final SceneFaceVerifyCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * On the main looper the runnable runs before this returns. From any other thread it is
     * posted, so the caller continues before it runs.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainLooperHandler.instance().post(runnable);
        }
    }

    /**
     * Turns a dialog cancel into code "100402". That code later reaches wrapper.onCancel or
     * notifyFailed unchanged, which is how callers can tell a dialog cancel apart from "100403"
     * (activity cancel) and "6001" (SDK cancel).
     */
    private void showFaceVerifyDialog(final Activity activity, final ConfirmCancelListener listener) {
        FaceVerifyServiceDialog faceVerifyDialog = new FaceVerifyServiceDialog(
                activity,
                new FaceVerifyServiceDialog.Listener() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel("100402");
                        }
                    }

                    @Override
                    public void onConfirm() {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        faceVerifyDialog.show();
    }

    /**
     * onCancel carries the code that explains which step was cancelled.
     */
    interface ConfirmCancelListener {
        void onConfirm();
        void onCancel(String code);
    }

    /**
     * Receives the outcome of StartFaceVerifyActivity as carried by the "action_start_face_verify"
     * broadcast.
     */
    interface StartVerifyListener {
        void onStartFaceVerify(@NonNull String certifyId);
        void onCancel();
    }

    /**
     * The scene path: the activity is started with isTask true and no bizCode.
     */
    void launchCertifyFlow(final Activity activity, final String scene, final StartVerifyListener listener) {
        startVerifyActivity(activity, true, null, scene, listener);
    }

    /**
     * The bizCode path: the scene is always null here, and isTask depends on the caller (true from
     * startCertifyThenVerify, false from requestCertifyThenVerify).
     */
    private void launchCertify(final Activity activity, boolean isTask, final String bizCode, final StartVerifyListener listener) {
        startVerifyActivity(activity, isTask, bizCode, null, listener);
    }

    /**
     * Starts the activity and then registers a new receiver on that activity's
     * LocalBroadcastManager. Each call adds its own receiver, which stays registered until the
     * first broadcast with this action arrives.
     */
    private void startVerifyActivity(final Activity activity, boolean isTask, final String bizCode, final String scene, final StartVerifyListener listener) {
        activity.startActivity(StartFaceVerifyActivity.getIntent(activity, isTask, bizCode, scene));
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_start_face_verify");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering comes first, so the receiver handles at most one broadcast even
                // when it then returns early. If the activity has been destroyed, the listener
                // gets neither onStartFaceVerify nor onCancel.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                if (intent == null || activity.isDestroyed() || !"action_start_face_verify".equals(intent.getAction())) {
                    return;
                }

                // A missing selection extra defaults to false and is treated as a cancel.
                // certifyId has no default, so it is null when the extra is absent. Of the
                // listeners, only startCertifyThenVerify tests it for emptiness.
                boolean hasSelected = intent.getBooleanExtra("key_face_verify_selected_result", false);
                String certifyId = intent.getStringExtra("key_certify_id");
                if (listener != null) {
                    if (hasSelected) {
                        listener.onStartFaceVerify(certifyId);
                    } else {
                        listener.onCancel();
                    }

                }
            }
        }, filter);
    }

    /**
     * Shown when the backend reports the user as uncertified. It cannot be dismissed by back press
     * or an outside touch. The positive button opens the personal certification page, while the
     * negative button only logs.
     */
    static void showCertifyDialog(final Context context) {
        FaceVerifyLogUtils.info("FaceVerifyScene", "showCertifyDialog");
        StCenterTipDialog.Builder dialogBuilder = StCenterTipDialog.from(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setTitle(ResHelper.getString(R.string.st_face_verify_uncertify_tip))
                .setPositiveButton(ResHelper.getString(R.string.st_face_verify_goto_certify), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FaceVerifyLogUtils.info(TAG, "showCertifyDialog onClick, go certify");
                        ContactInterface.getInterfaceImpl().navToPersionCertifyPage(context);
                    }
                })
                .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FaceVerifyLogUtils.info(TAG, "showCertifyDialog onClick NegativeButton");
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Sends the SDK a JSON object holding the certifyId and the fixed bizCode "FACE_SDK". Its only
     * result paths are notifyCancel for status "6001" and notifyResponse for everything else.
     */
    void startFaceService(final Activity activity, final String certifyId, final FaceVerifySDKCallback callback) {
        TraceUtilsV2.imInfo(TAG, buildTrackerMsg("startFaceService:" + certifyId));
        JSONObject data = new JSONObject();
        data.put("certifyId", certifyId);
        data.put("bizCode", "FACE_SDK");
        // The flag is still above zero only if an earlier run set it and never reached onResponse,
        // for example because the process died during verification. That case is traced as an
        // exception/crash before the flag is set again.
        if (PreferenceUtils.getInt(activity, "face_verify") > 0) {
            IMModule.getInstance().getService(IFaceVerifyMonitor.class).onTrace("exception", "crash", "0");
        }
        // Set to 1 before the SDK starts and reset to 0 on the first line of onResponse, so it
        // marks an unfinished run.
        PreferenceUtils.setInt(activity,"face_verify",1);
        IMModule.getInstance().getService(IFaceVerifyMonitor.class).onTrace("begin", "face_verify", "0");
        // A new SDK service object is built for every call.
        ServiceFactory.create(activity)
                .build()
                .startService(data, new ICallback() {
                    @Override
                    public void onResponse(Map<String, String> map) {
                        FaceVerifyLogUtils.info("FaceVerifyScene", StringUtils.getAppendString("certifyId:", certifyId, ",respMap:", (map == null ? "" : map.toString())));
                        PreferenceUtils.setInt(activity,"face_verify",0);
                        // A "9000" status is traced as "0" and a "6001" status is reported as a
                        // cancel with no response. Any other status is traced as-is, and a null
                        // map or a missing key is traced as "-999". All cases except "6001"
                        // continue to notifyResponse.
                        if(map != null && map.containsKey("resultStatus")) {
                            String resultStatus = map.get("resultStatus");
                            if("9000".equals(resultStatus)) {
                                traceAlipayResult("0");
                            } else if("6001".equals(resultStatus)) {
                                notifyCancel(callback, "6001");
                                traceAlipayResult(resultStatus);
                                return;
                            } else {
                                traceAlipayResult(resultStatus);
                            }
                        } else {
                            traceAlipayResult("-999");
                        }
                        // Runs for every status except "6001", including a null map, so each
                        // callback's onResponse has to inspect the status itself.
                        notifyResponse(callback, certifyId, map);
                    }
                });
    }


    /**
     * The activity is launched with isTask false. wrapper.onStart fires before the SDK starts. If
     * the activity reports a cancel, code "100403" goes out with the caller's certifyId.
     */
    private void requestCertifyThenVerify(final Activity activity, final String bizCode, final String bizId, final String certifyId, final boolean needQuery, final FaceVerifyCallbackWrapper wrapper) {
        launchCertify(activity, false, bizCode, new StartVerifyListener() {
            @Override
            public void onStartFaceVerify(String selectedCertifyId) {
                // the certifyId passed in by the caller is used, not the selected one
                wrapper.onStart(certifyId);
                executeFaceVerify(activity, bizCode, bizId, certifyId, needQuery, wrapper);
            }

            @Override
            public void onCancel() {
                wrapper.onCancel("100403", certifyId);
            }
        });
    }

    /**
     * Ends the trace for the result of the account query in queryFaceCertify. "0" means pass,
     * "-999" means rejected, and on an exception the server's error code is used.
     */
    private void traceFaceVerifyResult(String errorCode) {
        IMModule.getInstance().getService(IFaceVerifyMonitor.class).onTrace("end", "xuexi_cerify", errorCode);
    }

    /**
     * Ends the trace for the raw SDK outcome, using the status mapping applied in
     * startFaceService.
     */
    private void traceAlipayResult(String errorCode) {
        IMModule.getInstance().getService(IFaceVerifyMonitor.class).onTrace("end", "alipay_cerify", errorCode);
    }

    public static IFaceVerifyService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized only on first access, and JVM class initialization makes
     * this creation happen once, even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final IFaceVerifyService instance = new FaceVerifyServiceImpl();
    }

    /**
     * Every flow shows this same dialog, so the "100402" cancel code is shared by all three entry
     * points.
     */
    void showConfirmDialog(final Activity activity, final ConfirmCancelListener listener) {
        showFaceVerifyDialog(activity, listener);
    }

    /**
     * Asks the account service whether bizId, bizCode and certifyId passed. On success the wrapper
     * gets needQuery true, the returned authCode as schemeKey, and the SDK map. A negative or null
     * result, and any exception, both go to onError with code -101.
     */
    private void queryFaceCertify(final Map<String, String> map, final String bizCode, final String bizId,
                                  final String certifyId, final FaceVerifyCallbackWrapper wrapper) {
        AccountInterface.getInterfaceImpl().queryFaceCertifyWithBizId(bizId, bizCode, certifyId, new ApiEventListener<LoginAuthModel>() {
            @Override
            public void onDataReceived(LoginAuthModel data) {
                if (data != null && data.authResult) {
                    wrapper.onResponse(bizId, certifyId, true, data.authCode, map);
                    AndTools.showToast(R.string.st_certify_face_verify_success);
                    traceFaceVerifyResult("0");
                } else {
                    wrapper.onError(certifyId, -101, ResHelper.getString(R.string.st_certify_face_verify_fail));
                    AndTools.showToast(R.string.st_certify_face_verify_fail);
                    traceFaceVerifyResult("-999");
                }
                // A null model is logged with the certifyId, while a non-null model logs only its
                // authResult.
                String content = data == null ? "certifyId" + certifyId + ",login auth model is null" :
                        "authResult:" + data.authResult;
                TraceUtilsV2.imInfo(TAG, buildTrackerMsg(content));
            }

            @Override
            public void onException(String s, String s1) {
                // The server's error code s is traced, and its message s1 becomes the onError
                // message.
                traceFaceVerifyResult(s);
                wrapper.onError(certifyId, -101, s1);
                AndTools.showToast(R.string.st_certify_face_verify_fail);
                TraceUtilsV2.imError(TAG, buildTrackerMsg("query face certify err:" + s1));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Sends the certifyId, with the scene as bizCode, to the backend for the final decision. A
     * true faceCertifyResult gives onSuccess. A false result or a null model gives code "500" with
     * an empty message, and an exception passes the server's code and message through.
     */
    void confirmSceneResult(String certifyId, final String scene, final SceneFaceVerifyCallback callback) {
        FaceVerifyLogUtils.info("FaceVerifyScene", "confirmSceneFaceVerifyResult");
        ConfirmBizFaceCertifyRequestModel model = new ConfirmBizFaceCertifyRequestModel();
        model.certifyId = certifyId;
        model.bizCode = scene;
        com.selrovel.idl.client.ServiceFactory.get(CertifyIService.class).confirmBizFaceVerification(model, new RequestCallback<ConfirmBizFaceCertifyResponseModel>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                AndTools.showToast(R.string.st_certify_face_verify_fail);
                notifyFailed(callback, s, s1);
            }

            @Override
            public void onLoadSuccess(ConfirmBizFaceCertifyResponseModel responseModel) {
                if (responseModel != null && responseModel.faceCertifyResult) {
                    AndTools.showToast(R.string.st_certify_face_verify_success);
                    notifySuccess(callback);
                } else {
                    AndTools.showToast(R.string.st_certify_face_verify_fail);
                    notifyFailed(callback, "500", "");
                }
            }
        });
    }

    /**
     * With needQuery false, every SDK response is handed straight to the wrapper, whatever its
     * status. With needQuery true, status "6004" is answered with an empty schemeKey and skips the
     * query, and every other response, including a null map, goes to queryFaceCertify. Cancels,
     * which only come as "6001", are forwarded with the certifyId.
     */
    private void executeFaceVerify(Activity activity, final String bizCode, final String bizId, final String certifyId, final boolean needQuery, final FaceVerifyCallbackWrapper wrapper) {
        TraceUtilsV2.imInfo(TAG, buildTrackerMsg("executeFaceVerify:" + certifyId));
        startFaceService(activity, certifyId, new FaceVerifySDKCallback() {
            @Override
            public void onResponse(String certifyId, Map<String, String> map) {
                if (needQuery) {
                    boolean frequently = false;
                    if (map != null) {
                        String statusCode = map.get("resultStatus");
                        if (map.containsKey("resultStatus") && "6004".equals(statusCode)) {
                            //认证失败，超出认证次数限制
                            frequently = true;
                            AndTools.showToast(R.string.st_certify_face_verify_frequently);
                            wrapper.onResponse(bizId, certifyId, needQuery, "", map);
                        }
                    }
                    if (!frequently) {
                        queryFaceCertify(map, bizCode, bizId, certifyId, wrapper);
                    }
                } else {
                    wrapper.onResponse(bizId, certifyId, needQuery, "", map);
                }
            }

            @Override
            public void onCancel(String code) {
                wrapper.onCancel(code, certifyId);
            }
        });

    }

    /**
     * Chains the confirm dialog, launchCertifyFlow, the SDK and confirmSceneResult. Every cancel
     * becomes onFailed: "100402" from the dialog, "100403" from the activity and "6001" from the
     * SDK. A failure toast appears for the last two, but not for the dialog cancel.
     */
    void executeFaceVerifyByScene(final Activity activity, final String scene, final SceneFaceVerifyCallback callback) {
        FaceVerifyLogUtils.info("FaceVerifyScene", "executeFaceVerifyByScene, scene:" + scene);
        showConfirmDialog(activity, new ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                launchCertifyFlow(activity, scene, new StartVerifyListener() {
                    @Override
                    public void onStartFaceVerify(@NonNull String certifyId) {
                        startFaceService(activity, certifyId, new FaceVerifySDKCallback() {
                            @Override
                            public void onResponse(String certifyId, Map<String, String> map) {
                                if (map != null) {
                                    String statusCode = map.get("resultStatus");
                                    if (map.containsKey("resultStatus") && "6004".equals(statusCode)) {
                                        //认证失败，超出认证次数限制
                                        AndTools.showToast(R.string.st_certify_face_verify_frequently);
                                        notifyFailed(callback, statusCode, ResHelper.getString(R.string.st_certify_face_verify_frequently));
                                        return;
                                    }
                                }

                                // Every status other than "6004", including a missing map, is
                                // still sent to the backend, which makes the decision instead of
                                // the SDK status.
                                confirmSceneResult(certifyId, scene, callback);
                            }

                            @Override
                            public void onCancel(String code) {
                                AndTools.showToast(R.string.st_certify_face_verify_fail);
                                notifyFailed(callback, code, ResHelper.getString(R.string.st_certify_face_verify_fail));
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        AndTools.showToast(R.string.st_certify_face_verify_fail);
                        notifyFailed(callback, "100403", ResHelper.getString(R.string.st_certify_face_verify_fail));
                    }
                });
            }

            @Override
            public void onCancel(String code) {
                notifyFailed(callback, code, ResHelper.getString(R.string.st_certify_face_verify_fail));
            }
        });
    }

    /**
     * Here the certifyId comes from the activity, and the SDK run always has needQuery true, so
     * success is decided by queryFaceCertify. A null or empty certifyId reports -100 with an empty
     * certifyId, and an activity cancel reports "100403".
     */
    void startCertifyThenVerify(final Activity activity, final String bizCode, final String bizId, final FaceVerifyCallbackWrapper wrapper) {
        launchCertify(activity, true, bizCode, new StartVerifyListener() {
            @Override
            public void onStartFaceVerify(@NonNull String certifyId) {
                TraceUtilsV2.imInfo(TAG, buildTrackerMsg("certifyId:" + certifyId));
                if (!TextUtils.isEmpty(certifyId)) {
                    executeFaceVerify(activity, bizCode, bizId, certifyId, true, wrapper);
                } else {
                    wrapper.onError("", -100, activity.getString(R.string.st_certify_face_verify_fail));
                }
            }

            @Override
            public void onCancel() {
                wrapper.onCancel("100403", "");
            }
        });
    }

    /**
     * Forwards each callback to the delegate and skips it when the delegate is null. Only onCancel
     * also writes a trace. faceCertify subclasses it to add a toast.
     */
    public static class FaceVerifyCallbackWrapper implements IFaceVerifyCallback {

        private IFaceVerifyCallback delegate;

        public FaceVerifyCallbackWrapper(IFaceVerifyCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCancel(String code, String certifyId) {
            TraceUtilsV2.imInfo(TAG, buildTrackerMsg(StringUtils.getAppendString("onCancel, code:", code, ", certifyId:", certifyId)));
            if (delegate != null) {
                delegate.onCancel(code, certifyId);
            }
        }

        @Override
        public void onError(String certifyId, int code, String message) {
            if (delegate != null) {
                delegate.onError(certifyId, code, message);
            }
        }

        @Override
        public void onResponse(String bizId, String certifyId, boolean needQuery, String schemeKey, Map<String, String> extra) {
            if (delegate != null) {
                delegate.onResponse(bizId, certifyId, needQuery, schemeKey, extra);
            }
        }

        @Override
        public void onStart(String certifyId) {
            if (delegate != null) {
                delegate.onStart(certifyId);
            }
        }
    }

    /**
     * Wraps a plain message into the tracker bean that TraceUtilsV2 expects.
     */
    private static TOCTrackerMsgBean buildTrackerMsg(String msg) {
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }

    @Override
    public void faceCertify(final Activity activity, final String bizCode, final String bizId, final IFaceVerifyCallback callback) {
        // The wrapper's extra toast fires only for "100403" (activity cancel) and "6001" (SDK
        // cancel). A dialog cancel ("100402") is reported silently, with an empty certifyId, since
        // no certifyId exists yet. Confirming leads to startCertifyThenVerify, executeFaceVerify
        // and then queryFaceCertify.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final FaceVerifyCallbackWrapper wrapper = new FaceVerifyCallbackWrapper(callback) {
                    @Override
                    public void onCancel(String code, String certifyId) {
                        super.onCancel(code, certifyId);
                        if ("100403".equals(code) || "6001".equals(code)) {
                            AndTools.showToast(R.string.st_certify_face_verify_fail);
                        }
                    }
                };
                showConfirmDialog(activity, new ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        startCertifyThenVerify(activity, bizCode, bizId, wrapper);
                    }

                    @Override
                    public void onCancel(String code) {
                        wrapper.onCancel(code, "");
                    }
                });
            }
        });
    }

    /**
     * 向后端输入bizCode场景，验证人脸识别结果
     */
    @Override
    public void faceCertifyByScene(final Activity activity, final String bizCode, final String bizId, final SceneFaceVerifyCallback callback) {
        // Checks the network and the activity, then asks the backend whether the user is certified
        // and whether a face check is needed for bizCode. Only then does it start the scene flow.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The network is checked with a null context, and being offline fails with code
                // "-101" before any request is sent.
                if (!AndTools.isNetworkAvailable(null)) {
                    AndTools.showToast(R.string.network_error);
                    notifyFailed(callback, "-101", ResHelper.getString(R.string.and_network_no_connection));
                    return;
                }

                if (!ensureActivityActive(activity, callback)) {
                    return;
                }

                GetUserFaceCertifyResultRequestModel model = new GetUserFaceCertifyResultRequestModel();
                model.bizCode = bizCode;
                com.selrovel.idl.client.ServiceFactory.get(CertifyIService.class).getUserCertifyResultByBizCode(model, new RequestCallback<GetUserFaceCertifyResultResponseModel>() {
                    @Override
                    public void onException(String errCode, String localizedMsg, Throwable throwable) {
                        // Reports the server's code and localized message directly, without a
                        // toast.
                        if (callback != null) {
                            callback.onFailed(errCode, localizedMsg);
                        }
                    }

                    @Override
                    public void onLoadSuccess(GetUserFaceCertifyResultResponseModel responseModel) {
                        // Checked again because the activity may have finished while the request
                        // was running.
                        if (!ensureActivityActive(activity, callback)) {
                            return;
                        }

                        // Both flags are boxed Booleans. Testing them for null here is what keeps
                        // the unboxing in the checks below from throwing.
                        if (responseModel == null || responseModel.certifyResult == null || responseModel.needFaceCertify == null) {
                            FaceVerifyLogUtils.error("FaceVerifyScene", "getUserCertifyResultByBizCode error, model is null");
                            notifyFailed(callback, "500", ResHelper.getString(R.string.st_get_certifyId_default_fail));
                            return;
                        }

                        // onFailed with "-200" is delivered before the certify dialog appears, so
                        // the caller learns of the failure whatever the user then chooses.
                        if (!responseModel.certifyResult) {
                            notifyFailed(callback, "-200", ResHelper.getString(R.string.st_face_verify_uncertify_tip));
                            showCertifyDialog(activity);
                            return;
                        }

                        // When the backend says no face check is needed, success is reported at
                        // once, without any dialog or SDK run.
                        if (responseModel.needFaceCertify) {
                            executeFaceVerifyByScene(activity, bizCode, callback);
                        } else {
                            notifySuccess(callback);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void startFaceVerifyService(final Activity activity, final String bizId, final String certifyId, final FaceVerifySDKCallback callback) {
        // Uses the caller's certifyId with an empty bizCode and needQuery false, so the SDK result
        // comes straight back as onResponse(certifyId, extra) without an account query. Cancels
        // arrive as onCancel(code), including "100402" from the dialog and "100403" from the
        // activity. StartFaceVerifyActivity is still launched with isTask false, and its own
        // selection is ignored.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                confirmAndVerify(activity, "", bizId, certifyId, false, new FaceVerifyCallbackWrapper(new DefaultFaceVerifyCallback() {
                    @Override
                    public void onCancel(String code, String certifyId) {
                        if (callback != null) {
                            callback.onCancel(code);
                        }
                    }

                    @Override
                    public void onResponse(String bizId, String certifyId, boolean needQuery, String schemeKey, Map<String, String> extra) {
                        if (callback != null) {
                            callback.onResponse(certifyId, extra);
                        }
                    }
                }));
            }
        });
    }

}
