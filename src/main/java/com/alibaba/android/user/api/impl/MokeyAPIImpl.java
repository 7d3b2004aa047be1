/*
 * Wraps key-related service calls (activating a key id, reset checks and confirmation, key reset,
 * SDK login, certificate update, software-key code checks and encrypting customer info) behind one
 * synchronized singleton. Each method wraps the listener in an RPCRequsetHandlerExt whose
 * convertDo returns its input unchanged, because the service result type and the listener type are
 * the same. It then looks up the needed service from ServiceFactory on every call. When the
 * service is missing, or a required token is 0, the listener gets onException with an empty code
 * and reason on the calling thread, and no request is sent. The reset and login methods also
 * record outcomes through MokeyMonitorUtil.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.api.IMokeyAPI;
import com.alibaba.android.user.idl.models.CloudCustomerEncryptUserInfo;
import com.alibaba.android.user.idl.models.KeyAuthenticModel;
import com.alibaba.android.user.idl.services.CloudCustomerEncryptionIService;
import com.alibaba.android.user.idl.services.PartyLoginIService;
import com.alibaba.android.user.utils.seer.MokeyMonitorUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class MokeyAPIImpl implements IMokeyAPI {
    private transient static IpChange $ipChange;


    /**
     * Not volatile. It is safe to read only because getInstance is synchronized, so every read and
     * write happens under the class lock.
     */
    private static MokeyAPIImpl instance;
    /**
     * Every call takes the class lock, including calls made long after creation. The first call
     * creates the instance.
     */
    public synchronized static MokeyAPIImpl getInstance(){ 
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26109")) {
            return (MokeyAPIImpl)ipChange.ipc$dispatch("26109", new Object[0]);
        }
 
        if(instance==null){ 
            instance=new MokeyAPIImpl(); 
        } 
        return instance; 
    }

    /**
     * Activates the key id named by token and reports a Boolean. Token 0 counts as missing. In
     * that case, or when PartyLoginIService is unavailable, listener is called directly and must
     * not be null.
     */
    @Override
    public void activateKeyId(long token, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26105")) {
            ipChange.ipc$dispatch("26105", new Object[]{this, token, listener});
            return;
        }

        // The handler is built before the service check, so it exists even on the rejected path,
        // where it goes unused.
        RPCRequsetHandlerExt<Boolean, Boolean> requestHandlerExt = new RPCRequsetHandlerExt<Boolean, Boolean>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public Boolean convertDo(Boolean aBoolean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26021")) {
                    return (Boolean) ipChange.ipc$dispatch("26021", new Object[]{this, aBoolean});
                }
                return aBoolean;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        // Both conditions must hold. For example, token 0 with a live service still takes the else
        // branch.
        if (partyLoginIService != null && token != 0) {
            partyLoginIService.activateKeyId(token, requestHandlerExt);
        } else {
            listener.onException("", "");
        }
    }

    /**
     * Checks a software-key verification code for identity, along with imeiFlag, and returns a
     * String. Unlike the other methods, it uses LoginIService and calls it without a null check or
     * any input check.
     */
    @Override
    public void checkVerifyCode4Softkey(String identity, String verifyCode, int imeiFlag, final ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26106")) {
            ipChange.ipc$dispatch("26106", new Object[]{this, identity, verifyCode, imeiFlag, listener});
            return;
        }
        RPCRequsetHandlerExt<String, String> handlerExt = new RPCRequsetHandlerExt<String, String>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public String convertDo(String s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26088")) {
                    return (String) ipChange.ipc$dispatch("26088", new Object[]{this, s});
                }
                return s;
            }
        };

        ServiceFactory.get(LoginIService.class).checkVerifyCode4Softkey(identity, verifyCode, imeiFlag, handlerExt);
    }

    /**
     * Asks the service to confirm a reset and reports a Boolean. It needs no token, so the only
     * guard is that PartyLoginIService must be available.
     */
    public void confirmReset(final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26107")) {
            ipChange.ipc$dispatch("26107", new Object[]{this, listener});
            return;
        }

        RPCRequsetHandlerExt<Boolean, Boolean> handlerExt = new RPCRequsetHandlerExt<Boolean, Boolean>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public Boolean convertDo(Boolean aBoolean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26104")) {
                    return (Boolean) ipChange.ipc$dispatch("26104", new Object[]{this, aBoolean});
                }
                return aBoolean;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null) {
            partyLoginIService.confirmReset(handlerExt);
        }else{
            listener.onException("","");
        }
    }

    /**
     * Requests encrypted customer user info from CloudCustomerEncryptionIService. When that
     * service is missing, it falls back to the same empty-code exception as the other methods.
     */
    public void encryptCinfo(final ApiEventListener<CloudCustomerEncryptUserInfo> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26108")) {
            ipChange.ipc$dispatch("26108", new Object[]{this, listener});
            return;
        }

        RPCRequsetHandlerExt<CloudCustomerEncryptUserInfo, CloudCustomerEncryptUserInfo> handlerExt = new RPCRequsetHandlerExt<CloudCustomerEncryptUserInfo, CloudCustomerEncryptUserInfo>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public CloudCustomerEncryptUserInfo convertDo(CloudCustomerEncryptUserInfo cloudCustomerEncryptUserInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26100")) {
                    return (CloudCustomerEncryptUserInfo) ipChange.ipc$dispatch("26100", new Object[]{this, cloudCustomerEncryptUserInfo});
                }
                return cloudCustomerEncryptUserInfo;
            }
        };
        CloudCustomerEncryptionIService cloudCustomerEncryptionIService = ServiceFactory.get(CloudCustomerEncryptionIService.class);
        if(cloudCustomerEncryptionIService!=null) {
            cloudCustomerEncryptionIService.encryptCinfo(handlerExt);
        }else{
            listener.onException("","");
        }
    }


    /**
     * Asks whether a reset is allowed and reports a Boolean. Only the service lookup is guarded.
     */
    public void isAllowReset(final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26110")) {
            ipChange.ipc$dispatch("26110", new Object[]{this, listener});
            return;
        }

        RPCRequsetHandlerExt<Boolean, Boolean> handlerExt = new RPCRequsetHandlerExt<Boolean, Boolean>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public Boolean convertDo(Boolean aBoolean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25887")) {
                    return (Boolean) ipChange.ipc$dispatch("25887", new Object[]{this, aBoolean});
                }
                return aBoolean;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if(partyLoginIService!=null) {
            partyLoginIService.isAllowReset(handlerExt);
        }else{
            listener.onException("","");
        }
    }

    /**
     * Queries with token and delivers a KeyAuthenticModel. As in activateKeyId, a zero token is
     * rejected before the request.
     */
    @Override
    public void isLearningManager(long token, final ApiEventListener<KeyAuthenticModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26111")) {
            ipChange.ipc$dispatch("26111", new Object[]{this, token, listener});
            return;
        }
        RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel> handlerExt = new RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public KeyAuthenticModel convertDo(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26073")) {
                    return (KeyAuthenticModel) ipChange.ipc$dispatch("26073", new Object[]{this, keyAuthenticModel});
                }
                return keyAuthenticModel;
            }
        };

        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null && token != 0) {
            partyLoginIService.isLearningManager(token, handlerExt);
        } else {
            listener.onException("", "");
        }
    }

    /**
     * Resets the key identified by token. Its handler overrides onException and onSuccess to add
     * MokeyMonitorUtil records on top of the base delivery.
     */
    @Override
    public void resetMokey(long token, final ApiEventListener<KeyAuthenticModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26128")) {
            ipChange.ipc$dispatch("26128", new Object[]{this, token, listener});
            return;
        }

        RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel> handlerExt = new RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25924")) {
                    ipChange.ipc$dispatch("25924", new Object[]{this, s, s1, throwable});
                    return;
                }

                // The super call comes first, so the listener is notified before the failure is
                // recorded with the code s.
                super.onException(s, s1, throwable);
                MokeyMonitorUtil.failReMokeyLwp(s);
            }

            @Override
            public void onSuccess(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25932")) {
                    ipChange.ipc$dispatch("25932", new Object[]{this, keyAuthenticModel});
                    return;
                }

                // The base onSuccess delivers the model first, and success is recorded afterwards.
                super.onSuccess(keyAuthenticModel);
                MokeyMonitorUtil.successReMokeyLwp();
            }

            @Override
            public KeyAuthenticModel convertDo(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25916")) {
                    return (KeyAuthenticModel) ipChange.ipc$dispatch("25916", new Object[]{this, keyAuthenticModel});
                }
                return keyAuthenticModel;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null && token != 0) {
            partyLoginIService.resetMokey(token, handlerExt);
        } else {
            listener.onException("", "");
        }
    }

    /**
     * A variant of resetMokey that calls resetMokeySu on the service. Its outcomes are recorded
     * with the same failReMokeyLwp and successReMokeyLwp calls, so the two cannot be told apart
     * there.
     */
    @Override
    public void resetMokeySu(long token, final ApiEventListener<KeyAuthenticModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26140")) {
            ipChange.ipc$dispatch("26140", new Object[]{this, token, listener});
            return;
        }
        RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel> handlerExt = new RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25973")) {
                    ipChange.ipc$dispatch("25973", new Object[]{this, s, s1, throwable});
                    return;
                }

                super.onException(s, s1, throwable);
                MokeyMonitorUtil.failReMokeyLwp(s);
            }

            @Override
            public void onSuccess(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25994")) {
                    ipChange.ipc$dispatch("25994", new Object[]{this, keyAuthenticModel});
                    return;
                }

                super.onSuccess(keyAuthenticModel);
                MokeyMonitorUtil.successReMokeyLwp();
            }

            @Override
            public KeyAuthenticModel convertDo(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25946")) {
                    return (KeyAuthenticModel) ipChange.ipc$dispatch("25946", new Object[]{this, keyAuthenticModel});
                }
                return keyAuthenticModel;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null && token != 0) {
            partyLoginIService.resetMokeySu(token, handlerExt);
        } else {
            listener.onException("", "");
        }
    }

    /**
     * Performs SDK login with cert. Unlike the token methods, cert is not checked for 0; only a
     * missing service is rejected. Outcomes are recorded with the login-specific MokeyMonitorUtil
     * calls.
     */
    @Override
    public void sdkLogin(long cert, final ApiEventListener<KeyAuthenticModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26154")) {
            ipChange.ipc$dispatch("26154", new Object[]{this, cert, listener});
            return;
        }
        RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel> handlerExt = new RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25800")) {
                    ipChange.ipc$dispatch("25800", new Object[]{this, s, s1, throwable});
                    return;
                }

                // The listener sees the error before the failure is recorded with code s.
                super.onException(s, s1, throwable);
                MokeyMonitorUtil.failMokeyLwpLogin(s);
            }

            @Override
            public void onSuccess(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25868")) {
                    ipChange.ipc$dispatch("25868", new Object[]{this, keyAuthenticModel});
                    return;
                }

                super.onSuccess(keyAuthenticModel);
                MokeyMonitorUtil.successMokeyLwpLogin();
            }

            @Override
            public KeyAuthenticModel convertDo(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25794")) {
                    return (KeyAuthenticModel) ipChange.ipc$dispatch("25794", new Object[]{this, keyAuthenticModel});
                }
                return keyAuthenticModel;
            }
        };
        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null) {
            partyLoginIService.sdkLogin(cert, handlerExt);
        } else {
            listener.onException("", "");
        }
    }

    /**
     * Updates the certificate for token and delivers a KeyAuthenticModel. Token 0 or a missing
     * service yields the empty-code exception, and nothing is recorded for monitoring.
     */
    @Override
    public void updateCert(long token, final ApiEventListener<KeyAuthenticModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26340")) {
            ipChange.ipc$dispatch("26340", new Object[]{this, token, listener});
            return;
        }
        RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel> requestHandlerExt = new RPCRequsetHandlerExt<KeyAuthenticModel, KeyAuthenticModel>(listener) {
            private transient static IpChange $ipChange;

            @Override
            public KeyAuthenticModel convertDo(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26000")) {
                    return (KeyAuthenticModel) ipChange.ipc$dispatch("26000", new Object[]{this, keyAuthenticModel});
                }
                return keyAuthenticModel;
            }
        };

        PartyLoginIService partyLoginIService = ServiceFactory.get(PartyLoginIService.class);
        if (partyLoginIService != null && token != 0) {
            partyLoginIService.updateCert(token, requestHandlerExt);
        } else {
            listener.onException("", "");
        }
    }
 
}
