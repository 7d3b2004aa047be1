/*
 * Exposes the authorization calls as a singleton that forwards each request to an LWPOAuthProvider
 * created in init. The check, verify-code, loss-report, OAuth-URL and temp-token calls pass
 * straight through. The login variants instead hand the provider an anonymous listener that, on
 * success, initialises the IMContextEngine singleton before passing the profile on to the caller's
 * listener, which may be null. Both logout overloads remove the IM auth token before asking the
 * provider to log out. Every method except the constructor first checks $ipChange and, when a
 * replacement is registered for its key, dispatches to it instead of running its body.
 */
package com.alibaba.android.user.api.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.AuthorizationAPI;
import com.alibaba.android.user.internal.IMContextEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthorizationAPIImpl implements AuthorizationAPI {
    /**
     * When AndroidInstantRuntime.support is true for a method's key, that method's arguments go to
     * ipc$dispatch, with this first for instance methods, and its own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Created lazily by getInstance. Because that method is synchronized, concurrent first calls
     * through it create only one instance.
     */
    private static AuthorizationAPIImpl authorizationInstance;
    /**
     * The delegate behind every forwarded call. It is set by init from the constructor, so it is
     * non-null once construction finishes unless init itself was replaced through $ipChange.
     */
    private AuthorizationAPI authorizationApi;

    /**
     * Calls init so that the delegate exists before any API method can run.
     */
    public AuthorizationAPIImpl() {
        init();
    }

    /**
     * Returns the shared instance. On the dispatch path, the replacement's result is cast to
     * AuthorizationAPI and the static field is left untouched.
     */
    public static synchronized AuthorizationAPI getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10223")) {
            return (AuthorizationAPI) change.ipc$dispatch("10223", new Object[0]);
        }
        if (authorizationInstance == null) {
            authorizationInstance = new AuthorizationAPIImpl();
        }
        return authorizationInstance;
    }

    /**
     * Pure delegation: the listener goes to the provider unchanged, so its Boolean result reaches
     * the caller without any IM setup.
     */
    @Override
    public void checkHasPwd(String account, ApiEventListener<Boolean> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10075")) {
            change.ipc$dispatch("10075", new Object[]{this, account, apiEventListener});
        } else {
            this.authorizationApi.checkHasPwd(account, apiEventListener);
        }
    }

    /**
     * Forwards mobile, code, bizId and type as given; the LoginAuthModel result arrives on the
     * caller's listener directly.
     */
    @Override
    public void checkVerifyCodeWithBizId(String mobile, String code, String bizId, int type, ApiEventListener<LoginAuthModel> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10161")) {
            change.ipc$dispatch("10161", new Object[]{this, mobile, code, bizId, type, apiEventListener});
        } else {
            this.authorizationApi.checkVerifyCodeWithBizId(mobile, code, bizId, type, apiEventListener);
        }
    }

    /**
     * Public and can run more than once: each call replaces the delegate with a new
     * LWPOAuthProvider and discards the previous provider object.
     */
    public void init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10310")) {
            change.ipc$dispatch("10310", new Object[]{this});
        } else {
            this.authorizationApi = new LWPOAuthProvider();
        }
    }

    /**
     * The answer comes entirely from the provider; this class keeps no login flag of its own.
     */
    @Override
    public boolean isLogin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10372")) {
            return (Boolean) change.ipc$dispatch("10372", new Object[]{this});
        }
        return this.authorizationApi.isLogin();
    }

    /**
     * Login without a domain. It is also the fallback used by the domain overload when the domain
     * is null or zero-length.
     */
    @Override
    public void login(PersonalDeviceModel deviceModel, String account, String credential, String authType, String authCode, String source, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10414")) {
            change.ipc$dispatch("10414", new Object[]{this, deviceModel, account, credential, authType, authCode, source, extension, apiEventListener});
            return;
        }
        // The caller's listener is wrapped rather than passed on, so a successful login can set up
        // IM state before the caller hears of it.
        this.authorizationApi.login(deviceModel, account, credential, authType, authCode, source, extension, new ApiEventListener<UserProfileExtensionObject>() {
            // Each anonymous listener has its own hook field and keys, separate from those of the
            // outer class.
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "8535")) {
                    change1.ipc$dispatch("8535", new Object[]{this, userProfileExtensionObject});
                    return;
                }
                // Runs before the caller's onDataReceived, so code in that callback can rely on
                // IMContextEngine having been initialised. It runs even when the caller passed no
                // listener.
                IMContextEngine.getInstance().init();
                // A null caller listener is allowed; the result is then dropped after the IM
                // setup.
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(userProfileExtensionObject);
                }
            }

            // Errors are only relayed; no IM setup or cleanup happens on failure.
            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "8562")) {
                    change1.ipc$dispatch("8562", new Object[]{this, errorCode, errorMsg});
                } else if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object progressData, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "8685")) {
                    change1.ipc$dispatch("8685", new Object[]{this, progressData, progress});
                } else if (apiEventListener != null) {
                    apiEventListener.onProgress(progressData, progress);
                }
            }
        });
    }

    /**
     * Alipay authorization login. It follows the same success path as the other logins, with
     * account, authCode, authType and extension passed to the provider in that order.
     */
    @Override
    public void loginByAlipayAuth(PersonalDeviceModel deviceModel, String account, String authCode, String authType, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10543")) {
            change.ipc$dispatch("10543", new Object[]{this, deviceModel, account, authCode, authType, extension, apiEventListener});
            return;
        }
        this.authorizationApi.loginByAlipayAuth(deviceModel, account, authCode, authType, extension, new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9315")) {
                    change1.ipc$dispatch("9315", new Object[]{this, userProfileExtensionObject});
                    return;
                }
                // As in login, the IM setup comes before the caller's callback.
                IMContextEngine.getInstance().init();
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(userProfileExtensionObject);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9388")) {
                    change1.ipc$dispatch("9388", new Object[]{this, errorCode, errorMsg});
                } else if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object progressData, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9490")) {
                    change1.ipc$dispatch("9490", new Object[]{this, progressData, progress});
                } else if (apiEventListener != null) {
                    apiEventListener.onProgress(progressData, progress);
                }
            }
        });
    }

    /**
     * Login with a code from an emergency contact. Success and error go through the same IM-setup
     * wrapper as the other logins.
     */
    @Override
    public void loginByEmergencyContactSms(PersonalDeviceModel deviceModel, String account, String verifyCode, String authType, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10690")) {
            change.ipc$dispatch("10690", new Object[]{this, deviceModel, account, verifyCode, authType, extension, apiEventListener});
            return;
        }
        this.authorizationApi.loginByEmergencyContactSms(deviceModel, account, verifyCode, authType, extension, new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9656")) {
                    change1.ipc$dispatch("9656", new Object[]{this, userProfileExtensionObject});
                    return;
                }
                // IMContextEngine is initialised before the profile is handed on.
                IMContextEngine.getInstance().init();
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(userProfileExtensionObject);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9706")) {
                    change1.ipc$dispatch("9706", new Object[]{this, errorCode, errorMsg});
                } else if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object progressData, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9745")) {
                    change1.ipc$dispatch("9745", new Object[]{this, progressData, progress});
                }
            }
        });
    }

    /**
     * Face-certification login keyed by certifyId. The wrapper initialises IMContextEngine on
     * success before notifying the caller.
     */
    @Override
    public void loginByFaceCertify(PersonalDeviceModel deviceModel, String account, String certifyId, String authType, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10744")) {
            change.ipc$dispatch("10744", new Object[]{this, deviceModel, account, certifyId, authType, extension, apiEventListener});
            return;
        }
        this.authorizationApi.loginByFaceCertify(deviceModel, account, certifyId, authType, extension, new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9913")) {
                    change1.ipc$dispatch("9913", new Object[]{this, userProfileExtensionObject});
                    return;
                }
                // Same ordering as the other logins: IM setup first, then the caller's
                // onDataReceived if a listener exists.
                IMContextEngine.getInstance().init();
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(userProfileExtensionObject);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9969")) {
                    change1.ipc$dispatch("9969", new Object[]{this, errorCode, errorMsg});
                } else if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object progressData, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "10016")) {
                    change1.ipc$dispatch("10016", new Object[]{this, progressData, progress});
                } else if (apiEventListener != null) {
                    apiEventListener.onProgress(progressData, progress);
                }
            }
        });
    }

    /**
     * Password login. The password is handed to the provider and no field of this class holds it.
     */
    @Override
    public void loginWithPwd(PersonalDeviceModel deviceModel, String account, String password, String authType, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10874")) {
            change.ipc$dispatch("10874", new Object[]{this, deviceModel, account, password, authType, extension, apiEventListener});
            return;
        }
        this.authorizationApi.loginWithPwd(deviceModel, account, password, authType, extension, new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9121")) {
                    change1.ipc$dispatch("9121", new Object[]{this, userProfileExtensionObject});
                    return;
                }
                // The IM context is ready before the caller's success callback runs.
                IMContextEngine.getInstance().init();
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(userProfileExtensionObject);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9182")) {
                    change1.ipc$dispatch("9182", new Object[]{this, errorCode, errorMsg});
                } else if (apiEventListener != null) {
                    apiEventListener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object progressData, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "9247")) {
                    change1.ipc$dispatch("9247", new Object[]{this, progressData, progress});
                } else if (apiEventListener != null) {
                    apiEventListener.onProgress(progressData, progress);
                }
            }
        });
    }

    /**
     * The token is removed first, so the IM context has already dropped it even if the provider's
     * logout throws.
     */
    @Override
    public void logout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11027")) {
            change.ipc$dispatch("11027", new Object[]{this});
            return;
        }
        IMContextEngine.getInstance().removeAuthToken();
        this.authorizationApi.logout();
    }

    /**
     * Passes the verify code, SecureModel and device model to the provider; the String result goes
     * straight to the caller.
     */
    @Override
    public void reportLoss(String account, String verifyCode, SecureModel secureModel, PersonalDeviceModel deviceModel, ApiEventListener<String> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11128")) {
            change.ipc$dispatch("11128", new Object[]{this, account, verifyCode, secureModel, deviceModel, apiEventListener});
        } else {
            this.authorizationApi.reportLoss(account, verifyCode, secureModel, deviceModel, apiEventListener);
        }
    }

    /**
     * type and channel are forwarded as plain ints. This class gives them no meaning and checks no
     * range.
     */
    @Override
    public void sendVerifyCode(String mobile, int type, int channel, ApiEventListener<String> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11141")) {
            change.ipc$dispatch("11141", new Object[]{this, mobile, type, channel, apiEventListener});
        } else {
            this.authorizationApi.sendVerifyCode(mobile, type, channel, apiEventListener);
        }
    }

    /**
     * Same as sendVerifyCode, but with a SecureModel passed through unchanged alongside the other
     * arguments.
     */
    @Override
    public void sendVerifyCodeWithNocaptcha(String mobile, int type, int channel, SecureModel secureModel, ApiEventListener<String> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11169")) {
            change.ipc$dispatch("11169", new Object[]{this, mobile, type, channel, secureModel, apiEventListener});
        } else {
            this.authorizationApi.sendVerifyCodeWithNocaptcha(mobile, type, channel, secureModel, apiEventListener);
        }
    }

    /**
     * Only forwards the URL; this class stores nothing itself.
     */
    @Override
    public void setOAuthUrl(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11500")) {
            change.ipc$dispatch("11500", new Object[]{this, url});
        } else {
            this.authorizationApi.setOAuthUrl(url);
        }
    }

    /**
     * Unlike the login methods, the caller's listener goes to the provider unwrapped, so success
     * here does not run IMContextEngine init in this class.
     */
    @Override
    public void tempToken(PersonalDeviceModel deviceModel, String account, String token, String authType, long id, String extension, SecureModel secureModel, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11536")) {
            change.ipc$dispatch("11536", new Object[]{this, deviceModel, account, token, authType, id, extension, secureModel, apiEventListener});
        } else {
            this.authorizationApi.tempToken(deviceModel, account, token, authType, id, extension, secureModel, apiEventListener);
        }
    }

    /**
     * Domain-aware login. A null or zero-length domain falls back to the overload without a
     * domain, so both routes end with the same IM-setup wrapper.
     */
    @Override
    public void login(String domain, PersonalDeviceModel deviceModel, String account, String credential, String authType, String authCode, String source, String extension, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10431")) {
            change.ipc$dispatch("10431", new Object[]{this, domain, deviceModel, account, credential, authType, authCode, source, extension, apiEventListener});
        } else if (TextUtils.isEmpty(domain)) {
            login(deviceModel, account, credential, authType, authCode, source, extension, apiEventListener);
        } else {
            // Only a non-empty domain reaches the provider's domain overload.
            this.authorizationApi.login(domain, deviceModel, account, credential, authType, authCode, source, extension, new ApiEventListener<UserProfileExtensionObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "8757")) {
                        change1.ipc$dispatch("8757", new Object[]{this, userProfileExtensionObject});
                        return;
                    }
                    // The IM setup again comes before the caller's callback.
                    IMContextEngine.getInstance().init();
                    if (apiEventListener != null) {
                        apiEventListener.onDataReceived(userProfileExtensionObject);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "8778")) {
                        change1.ipc$dispatch("8778", new Object[]{this, errorCode, errorMsg});
                    } else if (apiEventListener != null) {
                        apiEventListener.onException(errorCode, errorMsg);
                    }
                }

                @Override
                public void onProgress(Object progressData, int progress) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "8838")) {
                        change1.ipc$dispatch("8838", new Object[]{this, progressData, progress});
                    } else if (apiEventListener != null) {
                        apiEventListener.onProgress(progressData, progress);
                    }
                }
            });
        }
    }

    /**
     * Same order as logout(): the IM token is removed first, then force is passed to the provider
     * unchanged.
     */
    @Override
    public void logout(boolean force) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11077")) {
            change.ipc$dispatch("11077", new Object[]{this, force});
            return;
        }
        IMContextEngine.getInstance().removeAuthToken();
        this.authorizationApi.logout(force);
    }

    /**
     * Completes a login from an existing LoginResultModel. Unlike the other domain overload, this
     * one does not check the domain, so any value, empty or not, goes to the provider as is.
     */
    @Override
    public void login(String domain, LoginResultModel loginResultModel, final ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10468")) {
            change.ipc$dispatch("10468", new Object[]{this, domain, loginResultModel, apiEventListener});
        } else {
            this.authorizationApi.login(domain, loginResultModel, new ApiEventListener<UserProfileExtensionObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "8877")) {
                        change1.ipc$dispatch("8877", new Object[]{this, userProfileExtensionObject});
                        return;
                    }
                    // The profile reaches the caller only after IMContextEngine init returns.
                    IMContextEngine.getInstance().init();
                    if (apiEventListener != null) {
                        apiEventListener.onDataReceived(userProfileExtensionObject);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "9050")) {
                        change1.ipc$dispatch("9050", new Object[]{this, errorCode, errorMsg});
                    } else if (apiEventListener != null) {
                        apiEventListener.onException(errorCode, errorMsg);
                    }
                }

                @Override
                public void onProgress(Object progressData, int progress) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "9099")) {
                        change1.ipc$dispatch("9099", new Object[]{this, progressData, progress});
                    } else if (apiEventListener != null) {
                        apiEventListener.onProgress(progressData, progress);
                    }
                }
            });
        }
    }
}
