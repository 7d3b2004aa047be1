/*
 * Exposes the login-related service calls (license acceptance, the Alipay auth key, the
 * unauthorized config, face certification, password-recovery lookup and Alipay auth validation) as
 * one lazily created singleton. Each public method wraps the caller's ApiEventListener in a
 * RequestCallback and hands it to the shared LoginIService proxy. That callback drops the
 * Throwable, forwards the error code and reason or the result, and skips the listener when it is
 * null. Some callbacks also record success or failure through LoginMonitorUtil or
 * AccountMonitorUtil after the listener has been told. Only acceptLicense checks its input before
 * sending a request.
 */
package com.alibaba.android.user.api.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.FindPasswordWay;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.user.api.rpc.LoginAPI;
import com.alibaba.android.user.utils.seer.AccountMonitorUtil;
import com.alibaba.android.user.utils.seer.LoginMonitorUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class LoginApiImpl implements LoginAPI {
    /**
     * Patch hook read at the start of every method in this class and its anonymous callbacks. When
     * AndroidInstantRuntime reports support for that method's id, the call goes to ipc$dispatch
     * with the receiver and the arguments, and the body below is skipped.
     */
    private transient static IpChange $ipChange;


    public static final String ALIPAY_PLATFORM = "ALIPAY";
    public static final int ALIPAY_LOGIN_TYPE = 0;
    /**
     * Volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference to an object whose loginService field is not yet set.
     */
    private volatile static LoginApiImpl instance;

    /**
     * Fetched once, when the singleton is built, and shared by every request this class sends. The
     * methods never re-fetch it and never check it for null.
     */
    private LoginIService loginService = ServiceFactory.get(LoginIService.class);

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private LoginApiImpl() {
    }

    /**
     * Returns the single shared instance and creates it on the first call.
     */
    public static LoginApiImpl getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25683")) {
            return (LoginApiImpl) ipChange.ipc$dispatch("25683", new Object[0]);
        }

        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LoginApiImpl.class) {
                if (instance == null) {
                    instance = new LoginApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the service to accept a license for uniqueId and type. It reports through listener with
     * no payload on success.
     */
    @Override
    public void acceptLicense(String uniqueId, int type, final ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25669")) {
            ipChange.ipc$dispatch("25669", new Object[]{this, uniqueId, type, listener});
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty. Either value is rejected before any
        // request is made.
        if (TextUtils.isEmpty(uniqueId)) {
            if (null != listener) {
                // The parameter error is posted to the main looper, so the listener hears it later
                // on the main thread rather than from inside this call.
                MainLooperHandler.instance().post(new Runnable() {
                    private transient static IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "25222")) {
                            ipChange.ipc$dispatch("25222", new Object[]{this});
                            return;
                        }
                        listener.onException("err_parameter", "Bad request param.");
                    }
                });
            }
            // Returning here ensures no request is sent for an empty id, even when listener is
            // null and nobody is told.
            return;
        }

        // Adapts the service callback to the listener. The Throwable is dropped, and a null
        // listener turns both outcomes into no-ops.
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25236")) {
                    ipChange.ipc$dispatch("25236", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(Void ret) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25242")) {
                    ipChange.ipc$dispatch("25242", new Object[]{this, ret});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(ret);
                }
            }
        };
        // The reply comes back only through callback. This method returns before the request
        // completes.
        loginService.acceptLicense(uniqueId, type, callback);
    }

    /**
     * Fetches the Alipay auth key as a String. Every outcome is also recorded through
     * LoginMonitorUtil, whether or not a listener was given.
     */
    @Override
    public void getAlipayAuthKey(final ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25676")) {
            ipChange.ipc$dispatch("25676", new Object[]{this, listener});
            return;
        }

        RequestCallback<String> callback = new RequestCallback<String>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25522")) {
                    ipChange.ipc$dispatch("25522", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
                // Failure is recorded with the service's error code, after the listener has been
                // notified.
                LoginMonitorUtil.failAlipayKey(errorCode);
            }

            @Override
            public void onLoadSuccess(String ret) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25606")) {
                    ipChange.ipc$dispatch("25606", new Object[]{this, ret});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(ret);
                }
                // Success is recorded only after the listener has received the key.
                LoginMonitorUtil.successAlipayKey();
            }
        };
        loginService.getAlipayAuthKey(callback);
    }

    /**
     * Fetches the unauthorized config string with no input and no monitoring. It is a plain
     * pass-through of the result or the error.
     */
    @Override
    public void getUnauthorizedConfig(final ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25698")) {
            ipChange.ipc$dispatch("25698", new Object[]{this, listener});
            return;
        }
        RequestCallback<String> callback = new RequestCallback<String>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25288")) {
                    ipChange.ipc$dispatch("25288", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(String ret) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25295")) {
                    ipChange.ipc$dispatch("25295", new Object[]{this, ret});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(ret);
                }
            }
        };
        loginService.getUnauthorizedConfig(callback);
    }

    /**
     * Requests a face-certification model for verifyType. verifyType is sent unchecked, so null or
     * empty values are left for the service to judge. The outcome is recorded through
     * LoginMonitorUtil.
     */
    @Override
    public void initFaceCertifyId(String verifyType, final ApiEventListener<FaceModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25712")) {
            ipChange.ipc$dispatch("25712", new Object[]{this, verifyType, listener});
            return;
        }
        RequestCallback<FaceModel> callback = new RequestCallback<FaceModel>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25379")) {
                    ipChange.ipc$dispatch("25379", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
                // Runs even when listener is null, so failures are counted regardless of who is
                // listening.
                LoginMonitorUtil.failFaceCid(errorCode);
            }

            @Override
            public void onLoadSuccess(FaceModel faceModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25420")) {
                    ipChange.ipc$dispatch("25420", new Object[]{this, faceModel});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(faceModel);
                }
                LoginMonitorUtil.successFaceCid();
            }
        };
        loginService.initFaceCertifyId(verifyType, callback);
    }

    /**
     * Queries the face-certification result for bizId and userIdentity and delivers a
     * LoginAuthModel. All three strings are forwarded unchecked, and nothing is recorded for
     * monitoring.
     */
    @Override
    public void queryFaceCertifyWithBizId(String bizId, String userIdentity, String verifyType, final ApiEventListener<LoginAuthModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25720")) {
            ipChange.ipc$dispatch("25720", new Object[]{this, bizId, userIdentity, verifyType, listener});
            return;
        }
        RequestCallback<LoginAuthModel> callback = new RequestCallback<LoginAuthModel>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25633")) {
                    ipChange.ipc$dispatch("25633", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(LoginAuthModel loginAuthModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25638")) {
                    ipChange.ipc$dispatch("25638", new Object[]{this, loginAuthModel});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(loginAuthModel);
                }
            }
        };
        loginService.queryFaceCertifyWithBizId(bizId, userIdentity, verifyType, callback);
    }

    /**
     * Looks up the password-recovery options for name. Unlike the login calls, its outcome is
     * recorded through AccountMonitorUtil.
     */
    @Override
    public void queryFindPasswordWay(String name, final ApiEventListener<FindPasswordWay> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25728")) {
            ipChange.ipc$dispatch("25728", new Object[]{this, name, listener});
            return;
        }
        RequestCallback<FindPasswordWay> callback = new RequestCallback<FindPasswordWay>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25432")) {
                    ipChange.ipc$dispatch("25432", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
                // Failure is logged with the service error code after the listener call.
                AccountMonitorUtil.failFpwWay(errorCode);
            }

            @Override
            public void onLoadSuccess(FindPasswordWay findPasswordWay) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25439")) {
                    ipChange.ipc$dispatch("25439", new Object[]{this, findPasswordWay});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(findPasswordWay);
                }
                AccountMonitorUtil.successFpwWay();
            }
        };
        loginService.queryFindPasswordWay(name, callback);
    }

    /**
     * Validates an Alipay authorization for bizId and userIdentity and returns a LoginAuthModel.
     * It has the same shape as queryFaceCertifyWithBizId: no input check and no monitoring, only a
     * different service method.
     */
    @Override
    public void validateAlipayAuthWithBizId(String bizId, String userIdentity, String verifyType, final ApiEventListener<LoginAuthModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25770")) {
            ipChange.ipc$dispatch("25770", new Object[]{this, bizId, userIdentity, verifyType, listener});
            return;
        }
        RequestCallback<LoginAuthModel> callback = new RequestCallback<LoginAuthModel>() {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25615")) {
                    ipChange.ipc$dispatch("25615", new Object[]{this, errorCode, reason, tr});
                    return;
                }

                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(LoginAuthModel loginAuthModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25623")) {
                    ipChange.ipc$dispatch("25623", new Object[]{this, loginAuthModel});
                    return;
                }

                if (null != listener) {
                    listener.onDataReceived(loginAuthModel);
                }
            }
        };
        // Arguments go to the service in the same order they were received.
        loginService.validateAlipayAuthWithBizId(bizId, userIdentity, verifyType, callback);
    }
}
