/*
 * Wraps four account-cancellation calls of the user RPC service behind a double-checked singleton:
 * canCancel, getUserCancelModel, delayCancelUserProfile and deleteDelayCancelUser. Each method
 * first requires a non-null listener and a registered UserIService. If either is missing, it only
 * writes a trace entry, and the listener is never called. Otherwise the listener is wrapped in a
 * handler whose convertDo turns the IDL models into the app's model objects; for the Void call it
 * passes the value through as is.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.user.api.UnregisterAPI;
import com.alibaba.android.user.idl.models.UserCancelModel;
import com.alibaba.android.user.idl.models.UserCancelValidateModel;
import com.alibaba.android.user.idl.services.UserIService;
import com.alibaba.android.user.model.UserCancelObject;
import com.alibaba.android.user.model.UserCancelValidateObject;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class UnregisterAPIImpl implements UnregisterAPI {

    private static transient IpChange $ipChange;
    /**
     * volatile pairs with the double-checked lock in getInstance, so a thread that reads a
     * published instance sees it fully built.
     */
    private static volatile UnregisterAPIImpl instance = null;
    /**
     * Not read by the methods here; each trace call passes the same text as a literal.
     */
    private final String logTag = "UnregisterAPIImpl";

    private UnregisterAPIImpl() {
    }

    public static UnregisterAPIImpl getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26899")) {
            return (UnregisterAPIImpl) ipChange.ipc$dispatch("26899", new Object[0]);
        }
        // Only the first creation takes the class lock; the inner test keeps a thread that waited
        // for the lock from building a second instance.
        if (instance == null) {
            synchronized (UnregisterAPIImpl.class) {
                if (instance == null) {
                    instance = new UnregisterAPIImpl();
                }
            }
        }
        return instance;
    }

    @Override // com.alibaba.android.user.api.UnregisterAPI
    public void canCancel(ApiEventListener<List<UserCancelValidateObject>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26876")) {
            ipChange.ipc$dispatch("26876", new Object[]{this, listener});
        } else if (listener == null) {
            UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "canCancel but listener is null");
        } else {
            UserIService userService = ServiceFactory.get(UserIService.class);
            // A missing service is also only traced, so the listener receives neither data nor an
            // error.
            if (userService == null) {
                UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "canCancel but service is null");
            } else {
                userService.canCancel(new RPCRequsetHandlerExt<List<UserCancelValidateModel>, List<UserCancelValidateObject>>(listener) {
                    private static transient IpChange $ipChange;

                    @Override
                    public List<UserCancelValidateObject> convertDo(List<UserCancelValidateModel> list) {
                        IpChange ipChange = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange, "26779")) {
                            // A null or empty server list maps to null rather than to an empty
                            // list, so listeners must handle null.
                            if (CollectionUtil.isEmpty(list)) {
                                return null;
                            }
                            List<UserCancelValidateObject> result = new ArrayList<>();
                            for (UserCancelValidateModel model : list) {
                                // Null entries are dropped and server order is kept: a list [a,
                                // null, b] becomes two objects, so the result can be shorter than
                                // the input.
                                if (model != null) {
                                    result.add(UserCancelValidateObject.fromIDLModel(model));
                                }
                            }
                            return result;
                        }
                        return (List) ipChange.ipc$dispatch("26779", new Object[]{this, list});
                    }
                });
            }
        }
    }

    @Override // com.alibaba.android.user.api.UnregisterAPI
    public void getUserCancelModel(ApiEventListener<UserCancelObject> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26905")) {
            ipChange.ipc$dispatch("26905", new Object[]{this, listener});
        } else if (listener == null) {
            UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "getUserCancelModel but listener is null");
        } else {
            UserIService userService = ServiceFactory.get(UserIService.class);
            if (userService == null) {
                UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "getUserCancelModel but service is null");
            } else {
                userService.getUserCancelModel(new RPCRequsetHandlerExt<UserCancelModel, UserCancelObject>(listener) {
                    private static transient IpChange $ipChange;

                    @Override
                    public UserCancelObject convertDo(UserCancelModel model) {
                        IpChange ipChange = $ipChange;
                        // The model goes to UserCancelObject.fromIDLModel unchecked, so how a null
                        // model is handled rests on that method.
                        return AndroidInstantRuntime.support(ipChange, "26764") ? (UserCancelObject) ipChange.ipc$dispatch("26764", new Object[]{this, model}) : UserCancelObject.fromIDLModel(model);
                    }
                });
            }
        }
    }

    @Override // com.alibaba.android.user.api.UnregisterAPI
    public void delayCancelUserProfile(ApiEventListener<UserCancelObject> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26887")) {
            ipChange.ipc$dispatch("26887", new Object[]{this, listener});
        } else if (listener == null) {
            UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "delayCancelUserProfile but listener is null");
        } else {
            UserIService userService = ServiceFactory.get(UserIService.class);
            if (userService == null) {
                UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "delayCancelUserProfile but service is null");
            } else {
                // Uses the same UserCancelModel to UserCancelObject conversion as
                // getUserCancelModel, so both listeners receive the same object type.
                userService.delayCancelUserProfile(new RPCRequsetHandlerExt<UserCancelModel, UserCancelObject>(listener) {
                    private static transient IpChange $ipChange;

                    @Override
                    public UserCancelObject convertDo(UserCancelModel model) {
                        IpChange ipChange = $ipChange;
                        return AndroidInstantRuntime.support(ipChange, "26841") ? (UserCancelObject) ipChange.ipc$dispatch("26841", new Object[]{this, model}) : UserCancelObject.fromIDLModel(model);
                    }
                });
            }
        }
    }

    @Override // com.alibaba.android.user.api.UnregisterAPI
    public void deleteDelayCancelUser(ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26894")) {
            ipChange.ipc$dispatch("26894", new Object[]{this, listener});
        } else if (listener == null) {
            UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "deleteDelayCancelUser but listener is null");
        } else {
            UserIService userService = ServiceFactory.get(UserIService.class);
            if (userService == null) {
                UserTraceUtil.traceUicLogin("UnregisterAPIImpl", "deleteDelayCancelUser but service is null");
            } else {
                // Void on both sides: convertDo returns its input, so the listener learns only
                // whether the call succeeded or failed.
                userService.deleteDelayCancelUser(new RPCRequsetHandlerExt<Void, Void>(listener) {
                    private static transient IpChange $ipChange;

                    @Override
                    public Void convertDo(Void obj) {
                        IpChange ipChange = $ipChange;
                        return AndroidInstantRuntime.support(ipChange, "26864") ? (Void) ipChange.ipc$dispatch("26864", new Object[]{this, obj}) : obj;
                    }
                });
            }
        }
    }
}
