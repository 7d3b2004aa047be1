/*
 * Implements the account service contract by passing most calls to login, authorization, contact,
 * security and navigation helpers, so most methods are thin delegates. It holds two pieces of
 * state of its own. One is a weak handle to the last TrustManage started by invokeMokey, which
 * dealSoftKeyDowngrade later reuses. The other is a per-account cache of whether an emergency
 * contact exists: getEmergencyStatus fills it from a background service query, and
 * clearAccountCache resets it and bumps a generation counter so that queries begun before the
 * reset are not stored. The three verification-based logins share one pattern: gather device and
 * simulator data on a worker thread, call the authorization API, and on a returned profile hand
 * off to navToForgetPwd, which opens the password reset page.
 */
package com.alibaba.android.user.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.service.MokeyResetApplyIService;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.service.AutoLoginServiceForMonkey;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.LoginApiImpl;
import com.alibaba.android.user.api.impl.UnregisterAPIImpl;
import com.alibaba.android.user.contact.utils.UserNavigator;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.idl.services.EmergencyContactIService;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.login.LoginTipHelper;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.model.UserCancelObject;
import com.alibaba.android.user.settings.model.DeviceObject;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.settings.utils.SettingsNavigationUtils;
import com.alibaba.android.user.utils.MokeySeerUtil;
import com.alibaba.android.user.utils.PhoneUtils;
import com.alibaba.android.user.utils.QuotaCenter;
import com.alibaba.android.user.utils.SafeUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.push.Command;
import com.selrovel.idl.client.ServiceFactory;

import java.lang.ref.WeakReference;

/**
 * 用户账号相关逻辑的接口调用实现
 */
public class AccountInterfaceImpl extends AccountInterface {
    //soft key 降频 处理逻辑类
    private WeakReference<TrustManage> trustManageRef;

    //是否有应急联系人
    private volatile boolean hasEmergencyContact;
    //是否已拉取过应急
    private volatile boolean emergencyStatusFetched = false;
    //每次清理账号缓存时递增，用于丢弃旧账号的回调结果
    private volatile int emergencyGeneration;

    @Override
    public void checkHasPwd(String mobile, ApiEventListener<Boolean> listener) {
        AuthorizationAPIImpl.getInstance().checkHasPwd(mobile, listener);
    }

    @Override
    public boolean checkNeedInitPwd() {
        return UserUtils.checkNeedInitPwd();
    }

    @Override
    public void parseAppStartData() {
        // Parsing runs on a new named thread so the caller, which may be the main thread, does not
        // wait; this method returns before parsing finishes.
        AndTools.createThread("AccountInterfaceImpl").start(new Runnable() {
            @Override
            public void run() {
                UserUtils.parseAppStartData();
            }
        });
    }

    @Override
    public void parseHuoyanCommand(Command command) {
        SearchInterface.getInterfaceImpl().parseHuoyanCommand(command);
    }

    @Override
    public void parseMedalEntryData(String url) {
    }

    @Override
    public boolean showMedalEntry() {
        return false;
    }

    @Override
    public boolean showClaimEnergyPopup() {
        return false;
    }

    @Override
    public void claimEnergy(Activity activity, View anchor) {
    }

    @Override
    public void logout() {
        AuthorizationAPIImpl.getInstance().logout();
    }

    @Override
    public void logout(boolean clearAuthCode) {
        AuthorizationAPIImpl.getInstance().logout(clearAuthCode);
    }

    @Override
    public void clearAccountCache() {
        // Local login data is cleared first, then the emergency-contact cache is reset, so that
        // cache never outlives the account it describes.
        LoginUtils.clearLocalCache();

        // This is the same lock the emergency query callback takes, so a reset and a result write
        // can't interleave: either the result is written before the reset wipes it, or the
        // callback sees the new generation and drops it.
        synchronized (this) {
            hasEmergencyContact = false;
            emergencyStatusFetched = false;
            // Incrementing marks every fetch begun earlier as stale. For example, a query that
            // captured generation 3 and finishes after this sets 4 still answers its listener but
            // does not update the cache.
            emergencyGeneration++;
        }
    }

    @Override
    public void removeAuthToken() {
        IMContextEngine.getInstance().removeAuthToken();
    }

    @Override
    public void nav2CustomerService(Context activity) {
        SettingsNavigationUtils.nav2CustomerService(activity);
    }


    @Override
    public void nav2Mokey(Bundle bundle) {
        TrustManage.nav2Mokey(bundle);
    }

    @Override
    public long getCurrentAuthUid() {
        return IMContextEngine.getInstance().getCurrentUid();
    }


    @Override
    public void invokeMokey(Context context, long uid, final MokeyCallback mokeyCallback) {
        // Each call creates a fresh TrustManage and the weak reference replaces any earlier one,
        // so dealSoftKeyDowngrade only sees the most recent instance, and only while something
        // else keeps it reachable.
        TrustManage trustManage = new TrustManage(context);
        trustManageRef = new WeakReference<>(trustManage);
        // The callback is installed before doMokey starts so a result always has a receiver; a
        // null mokeyCallback makes both outcomes silent.
        trustManage.setOnAuthCallback(new TrustManage.OnAuthCallback() {

            @Override
            public void onSuccess(String openId) {
                if (mokeyCallback != null) {
                    mokeyCallback.onSuccess(openId);
                }

            }

            @Override
            public void onFailed(String error, String msg) {
                if (mokeyCallback != null) {
                    mokeyCallback.onFailed(error, msg);
                }
            }
        });
        trustManage.doMokey(uid);
    }

    @Override
    public void dealSoftKeyDowngrade(String uid) {
        try {
            // Because the reference is weak, the TrustManage may already be collected even after
            // invokeMokey ran; in that case, or if invokeMokey never ran, only an error trace is
            // written and no downgrade happens.
            if (trustManageRef != null && trustManageRef.get() != null) {
                trustManageRef.get().dealSoftKeyDowngrade(uid);
                TraceUtil.infoOnce("AccountInterfaceImpl", "dealSoftKeyDowngrade execute smooth");
            } else {
                TraceUtil.errorOnce("AccountInterfaceImpl", "trustManageWeakReference or trustManageWeakReference.get() is null");
            }
        } catch (Exception e) {
            // Any exception from the downgrade is caught and traced here, so callers never see it
            // propagate.
            TraceUtil.errorOnce("AccountInterfaceImpl", StringUtils.getAppendString("dealSoftKeyDowngrade execute exception", e.toString()));
        }
    }

    @Override
    public void getEmergencyStatus(final ApiEventListener<Boolean> listener) {
        // The listener answers true when the user has no emergency contact, meaning the caller
        // should prompt for one; it answers false otherwise, including on every failure path.
        UserLogUtil.d("AccountInterfaceImpl", "getEmergencyStatus " + this.hasEmergencyContact + "," + emergencyStatusFetched);

        // Without a listener there is nobody to answer, so no query is made and the cache is left
        // untouched.
        if (listener == null) {
            return;
        }

        // A known contact stays known for this account until clearAccountCache, so the answer is
        // false with no preference read or network call.
        if (this.hasEmergencyContact) {
            listener.onDataReceived(false);
            return;
        }

        // This user-scoped preference flag records that the emergency settings page was entered;
        // it reads false when unset.
        final boolean hasEnter = PreferenceUtilsV2.getUserBoolean("tag_sp_user_emergency", "sp_set_emergency_info", false);
        UserLogUtil.d("AccountInterfaceImpl", "hasEnter " + hasEnter);

        // Reaching here means hasEmergencyContact was false a moment ago, so a fetched result
        // normally answers true; the field is re-read in case a concurrent update changed it.
        if (emergencyStatusFetched && !hasEnter) {
            //已拉取过且未进入过设置页面时，直接按已拉取的结果返回
            listener.onDataReceived(!this.hasEmergencyContact);
            return;
        }

        // Having entered the settings page counts as having a contact: the caller gets false, and
        // the in-memory flag is set so the next call returns at the first check.
        if (hasEnter) {
            listener.onDataReceived(false);
            this.hasEmergencyContact = true;
        } else {
            // The generation is captured on the calling thread before the worker starts, so a
            // clearAccountCache that runs while the query is in flight is detected when the result
            // arrives.
            final int generation = emergencyGeneration;
            AndTools.createThread("AccountInterfaceImpl", 1).start(new Runnable() {
                @Override
                public void run() {
                    EmergencyContactIService emergencyContactIService = ServiceFactory.get(EmergencyContactIService.class);

                    // If the service isn't available the answer is false and nothing is cached, so
                    // a later call tries again.
                    if (emergencyContactIService == null) {
                        listener.onDataReceived(false);
                        return;
                    }

                    emergencyContactIService.hasContact(new RequestCallback<Boolean>() {
                        @Override
                        public void onLoadSuccess(Boolean hasContact) {
                            // The boxed response is turned into a primitive before it is cached
                            // and negated for the listener.
                            boolean contact = ConvertVoUtil.convertBoolean(hasContact);
                            UserLogUtil.d("AccountInterfaceImpl", "getEmergencyStatus onLoadSuccess " + hasContact);
                            synchronized (AccountInterfaceImpl.this) {
                                // Only a result from the current generation is cached; a stale one
                                // is still passed to the listener below, since that listener asked
                                // for it.
                                if (generation == emergencyGeneration) {
                                    hasEmergencyContact = contact;
                                    emergencyStatusFetched = true;
                                }
                            }
                            listener.onDataReceived(!contact); //无应急联系人时回调 true
                        }

                        @Override
                        public void onException(String code, String reason, Throwable exception) {
                            UserLogUtil.d("AccountInterfaceImpl", "getEmergencyStatus fail " + code + "," + reason);
                            // Failures answer false and leave emergencyStatusFetched unset, so the
                            // next call queries the service again instead of reusing an error.
                            listener.onDataReceived(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void navToSignUp(Activity activity) {
        // The navigator comes from the shared artifact registry. The flags clear the current task,
        // so the login page becomes the task's root instead of sitting on top of the previous
        // screens.
        Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        nav.from(activity)
                .to("https://qr.dingtalk.com/login.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        return intent;
                    }
                });
    }

    @Override
    public void navToSignUpWithPwd(Context context) {
        Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        nav.from(context)
           .to("https://qr.dingtalk.com/login_pwd.html", new IntentRewriter() {
               @Override
               public Intent onIntentRewrite(Intent intent) {
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   return intent;
               }
           });
    }

    @Override
    public void navToSignUpWithPwd(Context context, boolean clearTaskTop) {
        // Passing a null phone number means the overload below adds no prefill extra.
        navToSignUpWithPwd(context, null, clearTaskTop);
    }

    @Override
    public void navToSignUpWithPwd(Context context, final String phoneNumber, final boolean clearTaskTop) {
        Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        nav.from(context)
           .to("https://qr.dingtalk.com/login_pwd.html", new IntentRewriter() {
               @Override
               public Intent onIntentRewrite(Intent intent) {
                   // Clearing the task is optional here; without it the password login page is
                   // pushed onto the existing back stack.
                   if (clearTaskTop) {
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   }

                   // A null or empty number is dropped, so the extra is present only when there is
                   // a number to pass.
                   if (!TextUtils.isEmpty(phoneNumber)) {
                       intent.putExtra("key_signup_phone_number", phoneNumber);
                   }

                   return intent;
               }
           });
    }



    @Override
    public void loginByFaceCertify(final String certifyId, final String mobile, final ApiEventListener<Boolean> listener) {
        UserLogUtil.d("AccountInterfaceImpl", "loginByFaceCertify " + certifyId + "," + mobile);
        // Device data, the security token and simulator detection are gathered on a worker thread.
        // The caller returns at once, and the listener is called later from the API callback.
        AndTools.createThread("AccountInterfaceImpl", 1).start(new Runnable() {
            @Override
            public void run() {
                // The device model combines Build.MODEL, the OS release and a security token for
                // the application; the first DeviceObject argument is null.
                PersonalDeviceModel deviceModel = new DeviceObject(null, Build.MODEL, Build.VERSION.RELEASE, SafeUtil.getSecurityToken(DingtalkBase.getInstance().getApplication())).getModel();
                String appKey = PhoneUtils.getAppKey();
                Application app = DingtalkBase.getInstance().getApplication();
                // The simulator check result is not sent raw: it goes through encryptedSimulator,
                // and only the resulting string reaches the authorization call.
                boolean isSimulatorResult = LoginUtils.isSimulator(app);
                String encryptedResult = LoginUtils.encryptedSimulator(app, isSimulatorResult);

                AuthorizationAPIImpl.getInstance().loginByFaceCertify(deviceModel, certifyId, mobile, appKey, encryptedResult,
                        new ApiEventListener<UserProfileExtensionObject>() {

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            @Override
                            public void onDataReceived(UserProfileExtensionObject userProfile) {
                                if (userProfile != null) {
                                    // Verify type 0 tags the face-certify path, and certifyId
                                    // becomes the biz ID placed on the reset page intent.
                                    // navToForgetPwd runs before the listener hears true, so login
                                    // status is already handled when the caller reacts.
                                    navToForgetPwd(userProfile, certifyId, 0);
                                    if (listener != null) {
                                        listener.onDataReceived(true);
                                    }
                                } else {
                                    // A null profile is reported as a plain false rather than as
                                    // an exception, so callers must handle both outcomes.
                                    if (listener != null) {
                                        listener.onDataReceived(false);
                                    }
                                }
                            }

                            @Override
                            public void onException(String errCode, String errMsg) {
                                UserLogUtil.d("AccountInterfaceImpl", "loginByFaceCertify fail " + errCode + "," + errMsg);
                                if (listener != null) {
                                    // Server errors are forwarded unchanged, and no navigation
                                    // happens on this path.
                                    listener.onException(errCode, errMsg);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void loginByAlipayAuth(final String authCode, final String mobile, final ApiEventListener<Boolean> listener) {
        UserLogUtil.d("AccountInterfaceImpl", "loginByAlipayAuth " + authCode + "," + mobile);

        AndTools.createThread("AccountInterfaceImpl", 1).start(new Runnable() {
            @Override
            public void run() {
                // Same device and simulator preparation as loginByFaceCertify; only the credential
                // and the API call differ.
                PersonalDeviceModel deviceModel = new DeviceObject(null, Build.MODEL, Build.VERSION.RELEASE, SafeUtil.getSecurityToken(DingtalkBase.getInstance().getApplication())).getModel();
                String appKey = PhoneUtils.getAppKey();
                Application app = DingtalkBase.getInstance().getApplication();
                boolean isSimulatorResult = LoginUtils.isSimulator(app);
                String encryptedResult = LoginUtils.encryptedSimulator(app, isSimulatorResult);

                AuthorizationAPIImpl.getInstance().loginByAlipayAuth(deviceModel, authCode, mobile, appKey, encryptedResult,
                        new ApiEventListener<UserProfileExtensionObject>() {

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            @Override
                            public void onDataReceived(UserProfileExtensionObject userProfile) {
                                UserLogUtil.d("AccountInterfaceImpl", "loginByAlipayAuth " + userProfile);
                                if (userProfile != null) {
                                    // Verify type 1 marks the auth-code login, and the authCode
                                    // itself is what navToForgetPwd stores on the reset page
                                    // intent.
                                    navToForgetPwd(userProfile, authCode, 1);
                                    if (listener != null) {
                                        listener.onDataReceived(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onDataReceived(false);
                                    }
                                }
                            }

                            @Override
                            public void onException(String errCode, String errMsg) {
                                UserLogUtil.d("AccountInterfaceImpl", "loginByAlipayAuth fail " + errCode + "," + errMsg);
                                if (listener != null) {
                                    listener.onException(errCode, errMsg);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void loginByEmergencyContactSms(final String verifyCode, final String mobile, final ApiEventListener<Boolean> listener) {
        UserLogUtil.d("AccountInterfaceImpl", "loginByEmergencyContactSms " + verifyCode + "," + mobile);

        AndTools.createThread("AccountInterfaceImpl", 1).start(new Runnable() {
            @Override
            public void run() {
                // Same preparation again; here the SMS verify code is the credential sent to the
                // server.
                PersonalDeviceModel deviceModel = new DeviceObject(null, Build.MODEL, Build.VERSION.RELEASE, SafeUtil.getSecurityToken(DingtalkBase.getInstance().getApplication())).getModel();
                String appKey = PhoneUtils.getAppKey();
                Application app = DingtalkBase.getInstance().getApplication();
                boolean isSimulatorResult = LoginUtils.isSimulator(app);
                String encryptedResult = LoginUtils.encryptedSimulator(app, isSimulatorResult);

                AuthorizationAPIImpl.getInstance().loginByEmergencyContactSms(deviceModel, verifyCode, mobile, appKey, encryptedResult,
                        new ApiEventListener<UserProfileExtensionObject>() {

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            @Override
                            public void onDataReceived(UserProfileExtensionObject userProfile) {
                                UserLogUtil.d("AccountInterfaceImpl", "loginByEmergencyContactSms success " + userProfile);
                                if (userProfile != null) {
                                    // Verify type 4 marks the emergency-contact SMS path.
                                    // navToChangePwd(Context) also passes 4, so the password page
                                    // gets the same type from both entry points.
                                    navToForgetPwd(userProfile, verifyCode, 4);
                                    if (listener != null) {
                                        listener.onDataReceived(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onDataReceived(false);
                                    }
                                }
                            }

                            @Override
                            public void onException(String errCode, String errMsg) {
                                UserLogUtil.d("AccountInterfaceImpl", "loginByEmergencyContactSms fail " + errCode + "," + errMsg);
                                if (listener != null) {
                                    listener.onException(errCode, errMsg);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void queryMokeyResetApproveStatus(final ApiEventListener<Integer> listener) {
        // The service is looked up on each call. When it is missing, the method returns without
        // calling the listener at all, unlike the exception path below.
        MokeyResetApplyIService mokeyResetApplyIService = ServiceFactory.get(MokeyResetApplyIService.class);

        if (mokeyResetApplyIService == null) {
            UserLogUtil.d("AccountInterfaceImpl", "queryMokeyResetApproveStatus service is null ");
            return;
        }

        mokeyResetApplyIService.countPendingApply(new RequestCallback<Integer>() {
            @Override
            public void onLoadSuccess(Integer response) {
                int ret = ConvertVoUtil.convertInteger(response);
                // When the degrade check is on, the count is forced to 0, so a degraded client
                // both stores and reports zero pending applies.
                if (MokeySeerUtil.isNeedDegrade()) {
                    ret = 0;
                }

                // The count is persisted in user preferences before the listener runs, so anything
                // reading this key sees the same value the listener receives.
                PreferenceUtils.setUserInt("sp_mokey_reset_approve_change", ret);

                if (listener != null) {
                    listener.onDataReceived(ret);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                if (listener != null) {
                    // On failure the stored count is left unchanged and only the code and reason
                    // reach the listener.
                    listener.onException(code, reason);
                }

                UserLogUtil.d("AccountInterfaceImpl", StringUtils.getAppendString("queryMokeyResetApproveStatus countPendingApply exception code: ", code, "reason: ", reason));
            }
        });


    }

    @Override
    public void navToChangePwd(Context context) {
        // Opens the password page preset for a reset with verify type 4, then records the
        // verification entry with that same type.
        DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/pwd.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("TARGET", "reset_pwd");
                intent.putExtra("intent_key_verify_type", 4);
                return intent;
            }
        });
        LoginRegisterTracker.trackVerifyState(true, 4);
    }

    @Override
    public void navToChangePwd(final Context context, final String target, final int verifyType, final String bizId, final String authCode) {
        // A mobile change must start from an Activity; with any other Context this target falls
        // through to the generic password page in the last branch.
        if (TextUtils.equals(target, "want_change_mobile") && context instanceof Activity) {
            UserNavigator.navChangedMobileActivity((Activity) context, bizId, authCode);
        } else if (TextUtils.equals(target, "create_lock_pwd")
                || TextUtils.equals(target, "dissolution_org")
                || TextUtils.equals(target, "mokey_pwd_check")) {
            // These three targets open no page. A local in-process broadcast reports that phone
            // verification finished, carrying target, bizId and authCode; verifyType is not
            // included.
            Intent intent = new Intent("action_verify_phone_target_finish");
            intent.putExtra("TARGET", target);
            intent.putExtra("intent_key_biz_id", bizId);
            intent.putExtra("intent_key_auth_code", authCode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // Every other target, including a null one, opens the password page with all four
            // values as extras.
            DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/pwd.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("TARGET", target);
                    intent.putExtra("intent_key_verify_type", verifyType);
                    intent.putExtra("intent_key_biz_id", bizId);
                    intent.putExtra("intent_key_auth_code", authCode);
                    return intent;
                }
            });
        }
        // Tracking runs after whichever branch was taken, so a broadcast-only verification is
        // recorded too.
        LoginRegisterTracker.trackVerifyState(true, verifyType);
    }

    /**
     * Shared by the three verification logins. It applies the returned profile through the login
     * status handler, then opens the password page in forgot-password mode; a null profile does
     * nothing.
     */
    final void navToForgetPwd(UserProfileExtensionObject userProfile, final String bizID, final int verifyType) {
        if (userProfile == null) {
            return;
        }
        LoginUtils.handleLoginStatus(userProfile);
        Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // Navigation starts from the Application context because this runs inside an API callback
        // with no Activity at hand, which is why the intent below needs NEW_TASK.
        nav.from(DingtalkBase.getInstance().getApplication())
                .to("https://qr.dingtalk.com/pwd.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The credential from the login path goes under setting_change_pwd. The
                        // biz ID extra is fixed to app_login, and the auth code comes from
                        // LoginTipHelper rather than from the caller.
                        intent.putExtra("setting_change_pwd", bizID);
                        intent.putExtra("TARGET", "forgetPwd");
                        intent.putExtra("intent_key_verify_type", verifyType);
                        intent.putExtra("intent_key_biz_id", "app_login");
                        intent.putExtra("intent_key_auth_code", LoginTipHelper.getAuthCodeFromXuexiExt());
                        // The flag is needed because the
                        // start comes from the Application context, not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                });
    }

    @Override
    public boolean isMonkeyTest() {
        return AutoLoginServiceForMonkey.isMonkeyTest();
    }

    @Override
    public boolean isSimulator() {
        return LoginUtils.isSimulator(DingtalkBase.getInstance().getApplication());
    }

    @Override
    public void init(Application application) {
    }

    /** Asks the server whether the password is the current user's (UserI/checkPwdV3). */
    @Override
    public void checkPwd(String password, final ApiEventListener<Boolean> apiEventListener) {
        // The current time in milliseconds is passed as the second argument, so each call sends a
        // different value.
        com.alibaba.android.user.api.impl.UserProfileImpl.getInstance().checkPwdV3(password, String.valueOf(System.currentTimeMillis()),
                new ApiEventListener<com.alibaba.android.user.idl.models.AuthcodeModel>() {
                    @Override
                    public void onDataReceived(com.alibaba.android.user.idl.models.AuthcodeModel result) {
                        if (apiEventListener != null) {
                            // Only an explicit TRUE passed flag counts as success; a null result
                            // or a null flag answers false, not an exception.
                            apiEventListener.onDataReceived(result != null && Boolean.TRUE.equals(result.passed));
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (apiEventListener != null) {
                            apiEventListener.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Object progress, int type) {
                    }
                });
    }

    @Override
    public void navToUnregister(final Context context) {
        // Requests delayed cancellation of the profile; the result page opens only after a
        // response arrives.
        UnregisterAPIImpl.getInstance().delayCancelUserProfile(new ApiEventListener<UserCancelObject>() {

            @Override
            public void onException(String code, String msg) {
                // The server message is shown to the user as a toast and traced together with its
                // code.
                AndTools.showToast(msg);
                TraceUtils.trace("AccountInterfaceImpl", StringUtils.getAppendString("delayCancelUserProfile onException s :", code, "s1 :", msg));
            }

            @Override
            public void onProgress(Object progress, int type) {
            }

            @Override
            public void onDataReceived(final UserCancelObject res) {
                if (res != null) {
                    // A null response is ignored silently. Otherwise the cancel time goes to the
                    // result page, and NEW_TASK lets the start work when context is not an
                    // Activity.
                    DoraemonTools.getNavigator(context).to("https://qr.alrebex.cn/page/unregister_result", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("unregister_time", res.cancelTime);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshUserExtension() {

        // A uid of 0 means there is no current user, so there is no profile to refresh.
        if (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() == 0) {
            return;
        }

        // The remote setting defaults to true, which turns off the throttle; the network and day
        // check below only applies when it is set to false.
        boolean ignoreNet = AguaEntry.getInstance().getDictValue("st_refresh_user_extension_config", "ignoreMobileNet", Boolean.TRUE).booleanValue();
        long lastRefreshTime = PreferenceUtils.getUserLong("login_get_user_time");
        // Example: with ignoreMobileNet false, no Wi-Fi, and isSameDayValid true for the stored
        // time, the call returns early. Being on Wi-Fi, or isSameDayValid being false, lets the
        // refresh go ahead.
        if (!ignoreNet && !AndTools.isWifi(DingtalkBase.getInstance().getApplication()) && AndTools.isSameDayValid(lastRefreshTime)) {
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfileExtension(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), 0L, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onProgress(Object object, int i) {
            }

            // Errors are dropped and the refresh time is not updated, so the next call tries
            // again.
            @Override
            public void onException(String errCode, String errMsg) {
            }

            @Override
            public void onDataReceived(final UserProfileExtensionObject profileObj) {
                if (profileObj != null) {
                    // For a partial profile, copyExtensions receives the current local profile
                    // before the new object replaces it in the engine.
                    if (profileObj.partial) {
                        UserProfileExtensionObject localProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                        UserTraceUtil.traceContact("AccountInterfaceImpl", "refreshUserExtension: partial profile");
                        profileObj.copyExtensions(localProfile);
                    }
                    // The timestamp that drives the throttle above is written only after a
                    // non-null result.
                    PreferenceUtils.setUserLong("login_get_user_time", System.currentTimeMillis());
                    // The in-memory profile is replaced at once, while the disk save runs on a
                    // separate thread so the callback does not wait on storage.
                    UserEngine.getInstance().setCurrentUserProfileExtensionObject(profileObj);
                    AndTools.createThread(AccountInterfaceImpl.class.getName()).start(new Runnable() {
                        @Override
                        public void run() {
                            UserEngine.getInstance().saveUserProfileExtentionObject(profileObj, profileObj.uid);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showUpgradePrivilegeDialog(Activity activity, int openType) {
    }

    @Override
    public void traceLoginUtils(String key, String from, Object... args) {
        UserTraceUtil.traceLogin(key, from, args);
    }

    @Override
    public void traceSettingUtils(String key, String... args) {
    }

    @Override
    public void onApplicationCreate() {
        // The parent's setup runs first; then the running version code is stored under
        // last_version_code on every start, overwriting the previous value.
        super.onApplicationCreate();
        int versionCode = AndTools.getVerCode(DingtalkBase.getInstance().getApplication());
        PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "last_version_code", versionCode);

    }

    @Override
    public void initAliSdk(Class<?> clazz) {
    }

    @Override
    public void registerFriendConnectionListener(EventCenterAPI.EventListener listener) {
        // The listener is registered on the friend connection data source, so it receives that
        // source's events rather than account events.
        UserDataSourceFactory.getInstance().getFriendConnectionDataSource().registerEventListener(listener);
    }

    @Override
    public void navToDevSetting(Activity activity) {
    }

    @Override
    public void navToLoginResultView(boolean success, String title, String message) {
    }

    @Override
    public void initFaceCertifyId(final String deviceId, final ApiEventListener<FaceModel> listener) {
        UserLogUtil.d("AccountInterfaceImpl", "getFaceCertifyId " + deviceId);
        LoginApiImpl.getInstance().initFaceCertifyId(deviceId, listener);
    }

    @Override
    public void queryFaceCertifyWithBizId(String deviceId, String mobile, String bizId, ApiEventListener<LoginAuthModel> listener) {
        UserLogUtil.d("AccountInterfaceImpl", "validateFaceCertify mobile:" + mobile + ",certifyId:" + bizId + ",bizId:" + deviceId);
        LoginApiImpl.getInstance().queryFaceCertifyWithBizId(deviceId, mobile, bizId, listener);
    }

    @Override
    public void nav2ValidateFaceCertifyErrorPage(Context context) {
        String mobile = UserEngine.getInstance().getCurrentMobile();
        String url;
        // Environment 1 selects the pre-release account host, and any other value uses production.
        // String.format puts the mobile into the query as is, so a null mobile becomes the text
        // null.
        if (EnvironmentUtil.getCurrentEnv() == 1) {
            url = String.format("https://login-pre.account.example/user/password?mobile=%s&isModify=true&showmenu=false#/result", mobile);
        } else {
            url = String.format("https://login.account.example/user/password?mobile=%s&isModify=true&showmenu=false#/result", mobile);
        }
        UserLogUtil.d("AccountInterfaceImpl", "url = " + url);
        // The page opens in the shared web view with the authentication title from resources.
        WebViewInterface.getInterfaceImpl().nav2WebView(context, url, ResHelper.getString(R.string.st_authentication_title));
    }

    @Override
    public String getAuthUrl() {
        return "";
    }

    @Override
    public void setQuotaTimeInvalid() {
        // Quota time is invalidated only when a user is logged in; a uid of 0 or less does
        // nothing.
        if (UserEngine.getInstance().getCurrentUid() > 0) {
            QuotaCenter.getInstance().setTimeInvalid();
        }
    }

}
