/*
 * Shows a screen that asks the user to start face verification and reports the outcome to the rest
 * of the app through a local broadcast. A tap on the start button checks the network and then asks
 * for camera permission. Once permission is granted, the screen may fetch a certify id from a
 * server, either by business scene or by mobile number. Callers build the launch intent with the
 * static getIntent and listen for ACTION_START_FACE_VERIFY. Success carries true and, when one was
 * obtained, the certify id. The back key or the action bar home item sends false.
 */
package com.alibaba.lightapp.faceverify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkim.base.monitor.IFaceVerifyMonitor;
import com.alibaba.lightapp.faceverify.idl.InitBizFaceCertifyRequestModel;
import com.alibaba.lightapp.faceverify.idl.InitBizFaceCertifyResponseModel;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.CertifyIService;
import com.alibaba.wukong.im.context.IMModule;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 开启人脸认证activity
 */
public class StartFaceVerifyActivity extends DingtalkBaseActivity {
    /**
     * Forwarding hook used by every method here: when AndroidInstantRuntime.support reports a
     * replacement for that method's key, the arguments go to ipc$dispatch and the method's own
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * One action serves both outcomes, so receivers must read KEY_FACE_VERIFY_SELECTED_RESULT to
     * tell success (true) from cancel (false).
     */
    public static final String ACTION_START_FACE_VERIFY = "action_start_face_verify";
    /**
     * 启动前是否需要重新获取certifyId
     */
    public static final String KEY_IS_GET_CERTIFY_ID = "key_is_get_certify_id";
    /**
     * 要服务端资源的登录时的手机号
     */
    public static final String KEY_MOBILE_NUMBER = "key_mobile_number";
    /**
     * When this extra is non-empty it takes priority over KEY_IS_GET_CERTIFY_ID in the permission
     * callback.
     */
    public static final String KEY_SCENE = "key_face_verify_scene";
    //本次人脸认证结果
    public static final String KEY_FACE_VERIFY_SELECTED_RESULT = "key_face_verify_selected_result";

    /**
     * Only put on the success broadcast when a non-empty certify id was obtained.
     */
    public static final String KEY_CERTIFY_ID = "key_certify_id";

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "28244")) {
            $ipChange.ipc$dispatch("28244", new Object[]{this});
            return;
        }
        // The cancel broadcast goes out before the base class handles the back press, so listeners
        // get a result even though this screen is closing.
        sendCancelResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "28256")) {
            $ipChange.ipc$dispatch("28256", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify_start);
        mActionBar.setTitle(R.string.dt_login_facebox_title);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "28274")) {
            return ((Boolean) $ipChange.ipc$dispatch("28274", new Object[]{this, item})).booleanValue();
        }
        // Only the home item counts as a cancel; every item, home included, still goes on to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            sendCancelResult();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "28220")) {
            $ipChange.ipc$dispatch("28220", new Object[]{this});
            return;
        }
        Button bindButton = (Button) findViewById(R.id.btn_start_face_verify);
        bindButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The throttled listener calls onSafeClick instead of a plain click handler.
        bindButton.setOnClickListener(new FaceVerifyThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "27866")) {
                    $ipChange.ipc$dispatch("27866", new Object[]{this, view});
                    return;
                }
                // With no connection the user only sees a toast, so no permission prompt appears
                // while offline.
                if (!AndTools.isNetworkAvailable(null)) {
                    AndTools.showToast(R.string.and_network_no_connection);
                } else {
                    requestCameraPermission();
                }
            }
        });
        TextView startFaceVerifyTip = (TextView) findViewById(R.id.tv_start_face_verify_tip);
        startFaceVerifyTip.setTypeface(TypeFaceUtil.createFZTEYS(this));
    }

    private void requestCameraPermission() {
        if (AndroidInstantRuntime.support($ipChange, "28358")) {
            $ipChange.ipc$dispatch("28358", new Object[]{this});
            return;
        }
        // Asks for the camera only, with request code 1. Only grant is overridden, so a denial
        // broadcasts nothing and leaves this screen open.
        PermissionCompat.checkRequestPermissions(this, 1, new String[]{"android.permission.CAMERA"}, false, new PermissionCallbackAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void grant() {
                if (AndroidInstantRuntime.support($ipChange, "27878")) {
                    $ipChange.ipc$dispatch("27878", new Object[]{this});
                } else if (getIntent() != null) {
                    String sence = getIntent().getStringExtra(KEY_SCENE);
                    if (!TextUtils.isEmpty(sence)) {
                        showLoadingDialog();
                        initBizFaceVerify(sence);
                    } else if (getIntent().getBooleanExtra(KEY_IS_GET_CERTIFY_ID, false)) {
                        String mobileNumber = getIntent().getStringExtra(KEY_MOBILE_NUMBER);
                        showLoadingDialog();
                        requestCertifyIdByMobile(mobileNumber);
                    } else {
                        // The caller asked for no id, so success is broadcast without one and the
                        // screen finishes right away.
                        sendSuccessResult(null);
                    }
                } else {
                    sendSuccessResult(null);
                }
            }
        });
    }

    /**
     * Fetches a certify id through the account interface for the given mobile number. The loading
     * dialog shown by the caller is closed in either callback.
     */
    private void requestCertifyIdByMobile(String mobileNumber) {
        if (AndroidInstantRuntime.support($ipChange, "28053")) {
            $ipChange.ipc$dispatch("28053", new Object[]{this, mobileNumber});
            return;
        }
        AccountInterface.getInterfaceImpl().initFaceCertifyId(mobileNumber, new ApiEventListener<FaceModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String message) {
                if (AndroidInstantRuntime.support($ipChange, "27963")) {
                    $ipChange.ipc$dispatch("27963", new Object[]{this, code, message});
                    return;
                }
                // On failure nothing is broadcast and the screen stays open, so the user can tap
                // the start button again. The server code is what gets traced.
                dismissLoadingDialog();
                traceVerifyBegin(code);
                AndTools.showToast(message);
                TraceUtilsV2.imInfo("FaceVerifyServiceImpl", buildTrackerMsg("getFaceCertifyId fail " + code + "," + message));
            }

            @Override
            public void onDataReceived(FaceModel dataObject) {
                if (AndroidInstantRuntime.support($ipChange, "27954")) {
                    $ipChange.ipc$dispatch("27954", new Object[]{this, dataObject});
                    return;
                }
                dismissLoadingDialog();
                TraceUtilsV2.imInfo("FaceVerifyServiceImpl", buildTrackerMsg(dataObject == null ? "faceModel is null" : "certifyId:" + dataObject.certifyId + ",url:" + dataObject.redirectUrl));
                // A null model or an empty id counts as a failure and is traced as -999, not
                // passed on as an empty success.
                if (dataObject == null || TextUtils.isEmpty(dataObject.certifyId)) {
                    AndTools.showToast(R.string.st_get_certifyId_default_fail);
                    traceVerifyBegin("-999");
                } else {
                    // The broadcast and finish happen before the trace; the traced value on
                    // success is "0".
                    sendSuccessResult(dataObject.certifyId);
                    traceVerifyBegin("0");
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                // Progress updates are not used apart from the forwarding hook.
                if (AndroidInstantRuntime.support($ipChange, "27971")) {
                    $ipChange.ipc$dispatch("27971", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        });
    }

    /**
     * Broadcasts a false result but does not finish the screen itself; the back or home handling
     * that calls this takes care of closing.
     */
    private void sendCancelResult() {
        if (AndroidInstantRuntime.support($ipChange, "28325")) {
            $ipChange.ipc$dispatch("28325", new Object[]{this});
            return;
        }
        Intent intent = new Intent(ACTION_START_FACE_VERIFY);
        intent.putExtra(KEY_FACE_VERIFY_SELECTED_RESULT, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcasts a true result and then finishes, so a success always closes this screen.
     */
    private void sendSuccessResult(String certifyId) {
        if (AndroidInstantRuntime.support($ipChange, "28036")) {
            $ipChange.ipc$dispatch("28036", new Object[]{this, certifyId});
            return;
        }
        Intent intent = new Intent(ACTION_START_FACE_VERIFY);
        intent.putExtra(KEY_FACE_VERIFY_SELECTED_RESULT, true);
        // A null or empty id is left out, so receivers must handle the extra being absent.
        if (!TextUtils.isEmpty(certifyId)) {
            intent.putExtra(KEY_CERTIFY_ID, certifyId);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Builds the launch intent. The lookup flag and mobile number are always stored, but the scene
     * is stored only when it is non-empty.
     */
    public static Intent getIntent(Activity activity, boolean needRequestCertifyId, String mobileNumber, @Nullable String scene) {
        if (AndroidInstantRuntime.support($ipChange, "28090")) {
            return (Intent) $ipChange.ipc$dispatch("28090", new Object[]{activity, Boolean.valueOf(needRequestCertifyId), mobileNumber, scene});
        }
        Intent intent = new Intent(activity, StartFaceVerifyActivity.class);
        intent.putExtra(KEY_IS_GET_CERTIFY_ID, needRequestCertifyId);
        intent.putExtra(KEY_MOBILE_NUMBER, mobileNumber);
        // With an empty scene the extra is absent, so the permission callback falls through to the
        // mobile number branch or to an immediate success.
        if (!TextUtils.isEmpty(scene)) {
            intent.putExtra(KEY_SCENE, scene);
        }
        return intent;
    }

    /**
     * Asks the certify service for a certify id, sending the scene as bizCode. The result handling
     * mirrors the mobile number path: close the dialog, log, and then either broadcast the id or
     * show a toast and stay open.
     */
    private void initBizFaceVerify(String scene) {
        if (AndroidInstantRuntime.support($ipChange, "28145")) {
            $ipChange.ipc$dispatch("28145", new Object[]{this, scene});
            return;
        }
        InitBizFaceCertifyRequestModel requestModel = new InitBizFaceCertifyRequestModel();
        requestModel.bizCode = scene;
        ServiceFactory.get(CertifyIService.class).initBizFaceVerification(requestModel, new RequestCallback<InitBizFaceCertifyResponseModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadSuccess(InitBizFaceCertifyResponseModel model) {
                if (AndroidInstantRuntime.support($ipChange, "27931")) {
                    $ipChange.ipc$dispatch("27931", new Object[]{this, model});
                    return;
                }
                dismissLoadingDialog();
                TraceUtilsV2.imInfo("FaceVerifyServiceImpl", buildTrackerMsg(model == null ? "faceModel is null" : "certifyId:" + model.certifyId + ",url:" + model.redirectUrl));
                // The same rule as the mobile path applies: a missing model or an empty id shows
                // the default failure toast and is traced as -999.
                if (model == null || TextUtils.isEmpty(model.certifyId)) {
                    AndTools.showToast(R.string.st_get_certifyId_default_fail);
                    traceVerifyBegin("-999");
                } else {
                    sendSuccessResult(model.certifyId);
                    traceVerifyBegin("0");
                }
            }

            @Override
            public void onException(String code, String msg, Throwable throwable) {
                if (AndroidInstantRuntime.support($ipChange, "27915")) {
                    $ipChange.ipc$dispatch("27915", new Object[]{this, code, msg, throwable});
                    return;
                }
                dismissLoadingDialog();
                // The error code reported by the service is recorded as the trace value before the
                // message is shown.
                traceVerifyBegin(code);
                AndTools.showToast(msg);
                TraceUtilsV2.imInfo("FaceVerifyServiceImpl", buildTrackerMsg("initBizFaceVerification fail " + code + "," + msg));
            }
        });
    }

    /**
     * Records a "begin" event with the face verify monitor. Despite the parameter name, callers
     * pass either a status, "0" for success or "-999" for a missing id, or a server error code.
     */
    private void traceVerifyBegin(String certifyId) {
        if (AndroidInstantRuntime.support($ipChange, "28368")) {
            $ipChange.ipc$dispatch("28368", new Object[]{this, certifyId});
            return;
        }
        IFaceVerifyMonitor faceVerifyMonitor = IMModule.getInstance().getService(IFaceVerifyMonitor.class);
        faceVerifyMonitor.onTrace("begin", "certifyId", certifyId);
    }

    /**
     * Wraps a log text in a tracker message bean for TraceUtilsV2.imInfo. It is static because it
     * only needs its argument and no state from the screen.
     */
    private static TOCTrackerMsgBean buildTrackerMsg(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "28207")) {
            return (TOCTrackerMsgBean) $ipChange.ipc$dispatch("28207", new Object[]{msg});
        }
        return TOCTrackerMsgBean.builder().setMsg(msg).build();
    }
}
