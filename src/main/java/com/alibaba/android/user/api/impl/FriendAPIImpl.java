/*
 * Exposes friend-relationship operations as asynchronous calls on one shared instance from
 * getInstance: accepting, sending and removing friend requests, removing friends, listing friends
 * and requests, and fetching or decrypting codes. Each method first offers the call to the
 * $ipChange dispatcher and returns early if the dispatcher takes it. Otherwise it wraps the
 * caller's listener in an RPCRequsetHandlerExt, looks up FriendIService through ServiceFactory and
 * passes the handler to the matching service call. The handlers turn the service's IDL model into
 * the listener's type in convertDo, and several also report success or failure to
 * FriendMonitorUtil. The friend-request list path also runs an alias lookup before giving its
 * result to the listener on the main looper.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModelList;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.dingtalk.userbase.model.FriendObjectList;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.api.IFriendAPI;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.android.user.idl.models.DecryptCodeModel;
import com.alibaba.android.user.idl.models.DecryptCodeParamModel;
import com.alibaba.android.user.idl.services.FriendIService;
import com.alibaba.android.user.utils.seer.FriendMonitorUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;
import com.calteno.open.seer.adapter.Seer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 关系管理api实现类
 */
public class FriendAPIImpl implements IFriendAPI {

    /**
     * Checked at the top of every method here and in each inner class: when
     * AndroidInstantRuntime.support accepts it for that method's key, the arguments go to
     * ipc$dispatch with primitives boxed, and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Lazily created shared instance, read and written only inside the synchronized getInstance.
     */
    private static FriendAPIImpl instance;

    /**
     * The method is static synchronized, so two threads making the first call at the same time
     * cannot create two instances; the first call creates the object and later calls return that
     * same object.
     */
    public synchronized static IFriendAPI getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21763")) {
            return (IFriendAPI) ipChange.ipc$dispatch("21763", new Object[0]);
        }
        if (instance == null) {
            instance = new FriendAPIImpl();
        }
        return instance;
    }

    /**
     * Accepts the request from userId through acceptFriendRequestV2 and passes allowSoftCard
     * unchanged; the response carries no data, so convertDo hands the Void value through as is.
     */
    @Override
    public void acceptFriendRequest(long userId, boolean allowSoftCard, final ApiEventListener<Void> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21732")) {
            ipChange.ipc$dispatch("21732", new Object[]{this, new Long(userId), new Boolean(allowSoftCard), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(apiEventListener) {
            private static transient IpChange $ipChange;

            public Void convertDo(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20696")) {
                    return (Void) ipChange.ipc$dispatch("20696", new Object[]{this, result});
                }
                return result;
            }

            @Override
            public void onException(String errorCode, String s1, Throwable ex) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20702")) {
                    ipChange.ipc$dispatch("20702", new Object[]{this, errorCode, s1, ex});
                    return;
                }
                // The base handler's failure handling is kept, and the error code is then recorded
                // as a failed accept for monitoring.
                super.onException(errorCode, s1, ex);
                FriendMonitorUtil.failAcceptFriendReq(errorCode);
            }

            @Override
            public void onLoadSuccess(Void object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20708")) {
                    ipChange.ipc$dispatch("20708", new Object[]{this, object});
                    return;
                }
                // The base success handling runs first, then a successful accept is recorded.
                super.onLoadSuccess(object);
                FriendMonitorUtil.successAcceptFriendReq();
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.acceptFriendRequestV2(Long.valueOf(userId), allowSoftCard, handler);
    }

    /**
     * Passes the parameter model straight to the service and returns the decrypted model
     * unchanged; it differs from a plain handler only in the request timeout set below.
     */
    @Override
    public void decryptCode(DecryptCodeParamModel decryptCodeParamModel, final ApiEventListener<DecryptCodeModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21745")) {
            ipChange.ipc$dispatch("21745", new Object[]{this, decryptCodeParamModel, apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<DecryptCodeModel, DecryptCodeModel> handler = new RPCRequsetHandlerExt<DecryptCodeModel, DecryptCodeModel>(apiEventListener) {
            private static transient IpChange $ipChange;

            public DecryptCodeModel convertDo(DecryptCodeModel object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21473")) {
                    return (DecryptCodeModel) ipChange.ipc$dispatch("21473", new Object[]{this, object});
                }
                return object;
            }

            @Override
            public Request.Builder getRequestBuilder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21635")) {
                    return (Request.Builder) ipChange.ipc$dispatch("21635", new Object[]{this});
                }
                // The base builder may be null; only a non-null builder gets the 10000 timeout,
                // and a null one is returned unchanged.
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout(10000L);
                }
                return builder;
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.decryptCode(decryptCodeParamModel, handler);
    }

    /**
     * Fetches friends with the timestamp and int argument, both boxed for the service call, and
     * converts the returned FriendModelList with FriendObjectList.fromIdl before it reaches the
     * listener.
     */
    @Override
    public void getFriendList(long timestamp, int i, final ApiEventListener<FriendObjectList> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21750")) {
            ipChange.ipc$dispatch("21750", new Object[]{this, new Long(timestamp), new Integer(i), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<FriendModelList, FriendObjectList> handler = new RPCRequsetHandlerExt<FriendModelList, FriendObjectList>(apiEventListener) {
            private static transient IpChange $ipChange;

            public FriendObjectList convertDo(FriendModelList object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20797")) {
                    return (FriendObjectList) ipChange.ipc$dispatch("20797", new Object[]{this, object});
                }
                return FriendObjectList.fromIdl(object);
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.getFriendList(Long.valueOf(timestamp), Integer.valueOf(i), handler);
    }

    /**
     * Loads a page of friend requests from cursor and offset, keeps only entries that have a user
     * profile, and runs an alias lookup on those profiles before the listener sees the result.
     */
    @Override
    public void getFriendRequestListV3(long cursor, int offset, final ApiEventListener<FriendRequestObjectList> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21758")) {
            ipChange.ipc$dispatch("21758", new Object[]{this, new Long(cursor), new Integer(offset), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<FriendRequestModelList, FriendRequestObjectList> handler = new RPCRequsetHandlerExt<FriendRequestModelList, FriendRequestObjectList>(apiEventListener) {
            private static transient IpChange $ipChange;

            public FriendRequestObjectList convertDo(FriendRequestModelList friendRequestModelList) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21436")) {
                    return (FriendRequestObjectList) ipChange.ipc$dispatch("21436", new Object[]{this, friendRequestModelList});
                }
                // The overridden onLoadSuccess below does not call the base class and builds the
                // result itself, so this conversion returns nothing.
                return null;
            }

            @Override
            public void onLoadSuccess(FriendRequestModelList friendRequestModelList) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21439")) {
                    ipChange.ipc$dispatch("21439", new Object[]{this, friendRequestModelList});
                } else if (friendRequestModelList == null) {
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onException(null, null);
                    }
                } else {
                    FriendRequestObjectList friendRequestObjectList = new FriendRequestObjectList();
                    ArrayList userProfiles = new ArrayList();
                    ArrayList friendRequests = new ArrayList();
                    // A null friendList yields an empty request list, while cursor and hasMore are
                    // still filled in below.
                    if (friendRequestModelList.friendList != null) {
                        Iterator<FriendRequestModel> it = friendRequestModelList.friendList.iterator();
                        while (it.hasNext()) {
                            // An entry is kept only when fromIdl returns an object with a non-null
                            // userProfileObject, so userProfiles and friendRequests grow together
                            // with matching indexes; for example, three models where the second
                            // has no profile give two entries in each list.
                            FriendRequestObject friendRequestObject = FriendRequestObject.fromIdl(it.next());
                            if (friendRequestObject != null) {
                                UserProfileObject userProfileObject = friendRequestObject.userProfileObject;
                                if (userProfileObject != null) {
                                    userProfiles.add(userProfileObject);
                                    friendRequests.add(friendRequestObject);
                                }
                            }
                        }
                    }
                    friendRequestObjectList.friendRequestList = friendRequests;
                    // The response's cursor and hasMore values go through ConvertVoUtil before
                    // they are stored on the result object.
                    friendRequestObjectList.cursor = ConvertVoUtil.convertLong(friendRequestModelList.cursor);
                    friendRequestObjectList.hasMore = ConvertVoUtil.convertBoolean(friendRequestModelList.hasMore);
                    // The collected profiles go to UserAliasRPC.getAllAlias; the caller's listener
                    // is called only from this lookup's onDataReceived, so the request list is
                    // delivered only after the alias call succeeds.
                    UserAliasRPC.getInstance().getAllAlias(userProfiles, new ApiEventListener<List<UserProfileObject>>() {
                        private static transient IpChange $ipChange;

                        public void onDataReceived(List<UserProfileObject> userProfileObjs) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "21334")) {
                                ipChange.ipc$dispatch("21334", new Object[]{this, userProfileObjs});
                                return;
                            }
                            // Delivery is posted to the main looper handler, so the caller's
                            // listener runs on that thread; the profile list passed to this
                            // callback is not read, and the listener gets the object built above.
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "21304")) {
                                        ipChange.ipc$dispatch("21304", new Object[]{this});
                                        return;
                                    }
                                    ApiEventListener listener = apiEventListener;
                                    if (listener != null) {
                                        listener.onDataReceived(friendRequestObjectList);
                                    }
                                }
                            });
                        }

                        public void onException(String errorCode, String errorMsg) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "21339")) {
                                ipChange.ipc$dispatch("21339", new Object[]{this, errorCode, errorMsg});
                            }
                        }

                        @Override
                        public void onProgress(Object request, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "21422")) {
                                ipChange.ipc$dispatch("21422", new Object[]{this, request, new Integer(progress)});
                            }
                        }
                    });
                }
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.getFriendRequestListV3(Long.valueOf(cursor), Integer.valueOf(offset), handler);
    }

    /**
     * Forwards the parameter model and hands the service's VerifyCodeModel to the listener
     * unchanged.
     */
    @Override
    public void getVerifyCode(VerifyCodeParamModel paramModel, ApiEventListener<VerifyCodeModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21765")) {
            ipChange.ipc$dispatch("21765", new Object[]{this, paramModel, apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<VerifyCodeModel, VerifyCodeModel> handler = new RPCRequsetHandlerExt<VerifyCodeModel, VerifyCodeModel>(apiEventListener) {
            private static transient IpChange $ipChange;

            public VerifyCodeModel convertDo(VerifyCodeModel object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21455")) {
                    return (VerifyCodeModel) ipChange.ipc$dispatch("21455", new Object[]{this, object});
                }
                return object;
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.getVerifyCode(paramModel, handler);
    }

    /**
     * Follows the same pattern as acceptFriendRequest: removes userId through removeFriend and
     * records success or failure for friend removal after the base handling.
     */
    @Override
    public void removeFriend(long userId, final ApiEventListener<Void> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21911")) {
            ipChange.ipc$dispatch("21911", new Object[]{this, new Long(userId), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(apiEventListener) {
            private static transient IpChange $ipChange;

            public Void convertDo(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20936")) {
                    return (Void) ipChange.ipc$dispatch("20936", new Object[]{this, result});
                }
                return result;
            }

            @Override
            public void onException(String errorCode, String s1, Throwable ex) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20992")) {
                    ipChange.ipc$dispatch("20992", new Object[]{this, errorCode, s1, ex});
                    return;
                }
                super.onException(errorCode, s1, ex);
                FriendMonitorUtil.failRemoveFriend(errorCode);
            }

            @Override
            public void onLoadSuccess(Void object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21123")) {
                    ipChange.ipc$dispatch("21123", new Object[]{this, object});
                    return;
                }
                super.onLoadSuccess(object);
                FriendMonitorUtil.successRemoveFriend();
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.removeFriend(Long.valueOf(userId), handler);
    }

    /**
     * Removes the request tied to userId with no monitoring, so the base handler alone decides how
     * the listener is told.
     */
    @Override
    public void removeFriendRequest(long userId, final ApiEventListener<Void> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21919")) {
            ipChange.ipc$dispatch("21919", new Object[]{this, new Long(userId), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(apiEventListener) {
            private static transient IpChange $ipChange;

            public Void convertDo(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21295")) {
                    return (Void) ipChange.ipc$dispatch("21295", new Object[]{this, result});
                }
                return result;
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        service.removeFriendRequest(Long.valueOf(userId), handler);
    }

    /**
     * Sends a friend request in IDL form through sendFriendRequestV2 after checking its inputs.
     * The listener is the V2 type, so failures carry the throwable.
     */
    @Override
    public void sendFriendRequest(FriendRequestObject friendRequestObject, boolean allowForward, final ApiEventListenerV2<Void> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22015")) {
            ipChange.ipc$dispatch("22015", new Object[]{this, friendRequestObject, new Boolean(allowForward), apiEventListener});
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(apiEventListener) {
            private static transient IpChange $ipChange;

            public Void convertDo(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20349")) {
                    return (Void) ipChange.ipc$dispatch("20349", new Object[]{this, result});
                }
                return result;
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable ex) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20373")) {
                    ipChange.ipc$dispatch("20373", new Object[]{this, errorCode, errorMsg, ex});
                    return;
                }
                // This failure path skips the base onException and passes code, message and
                // throwable straight to the V2 listener, if there is one, before recording the
                // failure code.
                ApiEventListenerV2 apiEventListenerV2 = apiEventListener;
                if (apiEventListenerV2 != null) {
                    apiEventListenerV2.onException(errorCode, errorMsg, ex);
                }
                FriendMonitorUtil.failSendFriendReq(errorCode);
            }

            @Override
            public void onLoadSuccess(Void object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "20631")) {
                    ipChange.ipc$dispatch("20631", new Object[]{this, object});
                    return;
                }
                super.onLoadSuccess(object);
                FriendMonitorUtil.successSendFriendReq();
            }
        };
        FriendIService service = ServiceFactory.get(FriendIService.class);
        // A null request object or a null service is reported through postException with the code
        // err_parameter, and the method stops before toIdl, which would otherwise be called on a
        // null object.
        if (friendRequestObject == null || service == null) {
            handler.postException("err_parameter", "FriendRequestObject is null");
            return;
        }
        // An UNKNOWN source does not block the send; it only raises a Seer alarm, and the request
        // still goes out below.
        if (friendRequestObject.source == FriendRequestObject.FriendRequestSource.UNKNOWN) {
            Seer.getAlarm().alarm("add_friend_source_error", "");
        }
        // The request is converted with toIdl, and allowForward is passed through unchanged.
        service.sendFriendRequestV2(friendRequestObject.toIdl(), allowForward, handler);
    }
}
