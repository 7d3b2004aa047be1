/*
 * Turns account and profile requests from the app into calls on the UserIService and
 * UserMixIService stubs from ServiceFactory, through one shared instance. Each method wraps the
 * caller's ApiEventListener in a handler that turns the returned IDL model into its app object and
 * passes it on. Lookups by uid are wrapped as IRPCIDsTask objects and handed to the inherited
 * onTaskCreated. Their results get alias data from UserAliasRPC and reach the listener on the main
 * looper. Every method that fills isFriend first makes sure the friends-list cache in
 * IMContextEngine is built, on a low-priority background thread if needed, and only then sends the
 * request.
 */
package com.alibaba.android.user.api.rpc;

import com.alibaba.aether.rpc.merge.IRPCIDsTask;
import com.alibaba.aether.rpc.merge.RPCEfficiencyManager;
import com.alibaba.aether.rpc.merge.RPCIDSRequestCallback;
import com.alibaba.android.dingtalk.userbase.idl.SearchKeywordResultModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModelList;
import com.alibaba.android.dingtalk.userbase.model.SearchKeywordResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.idl.services.UserIService;
import com.alibaba.android.user.idl.services.UserMixIService;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.utils.seer.AccountMonitorUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserProfileRPC extends RPCEfficiencyManager {

    /**
     * Holder class for the shared instance; the JVM runs its static initializer once, on the first
     * getInstance call, so the instance is built lazily and only one is ever made even when
     * threads call getInstance together.
     */
    private static class InstanceHolder {
        static UserProfileRPC instance = new UserProfileRPC();
    }

    public static UserProfileRPC getInstance() {
        return InstanceHolder.instance;
    }

    /************************* SERVICE FUNCTION BEGIN *****************************/

    /**
     * 改变手机号：V5版
     * changeMobileV5
     *
     * @param oldMobile
     * @param oldAuthCode
     * @param newMobile
     * @param newAuthCode
     * @param listener
     */
    public void changeMobileV5(String oldMobile, String oldAuthCode, String newMobile, String newAuthCode, ApiEventListener<Void> listener) {
        // super is called before the AccountMonitorUtil call in both callbacks, so the listener is
        // told the outcome first and the monitor records it after; a failure passes only the error
        // code to the monitor, not the reason.
        RPCRequestHandler requestHandler = new RPCRequestHandler<Void>(listener) {
            @Override
            public void onException(String code, String reason, Throwable exception) {
                super.onException(code, reason, exception);
                AccountMonitorUtil.failChangeMobile(code);
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                super.onLoadSuccess(aVoid);
                AccountMonitorUtil.successChangeMobile();
            }
        };
        ServiceFactory.get(UserIService.class).changeMobileV5(oldMobile, oldAuthCode, newMobile, newAuthCode, requestHandler);
    }

    /**
     * 修改密码：V5版
     * changePwdV5
     *
     * @param mobile
     * @param pwd
     * @param authCode
     * @param listener
     */
    public void changePwdV5(String mobile, String pwd, String authCode, ApiEventListener<Void> listener) {
        // Same pattern as changeMobileV5: the base handler notifies the listener, then the
        // password-change success or the failure code is reported to AccountMonitorUtil.
        RPCRequestHandler requestHandler = new RPCRequestHandler<Void>(listener) {
            @Override
            public void onException(String code, String reason, Throwable exception) {
                super.onException(code, reason, exception);
                AccountMonitorUtil.failChangePw(code);
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                super.onLoadSuccess(aVoid);
                AccountMonitorUtil.successChangePw();
            }
        };
        ServiceFactory.get(UserIService.class).changePwdV5(mobile, pwd, authCode, requestHandler);
    }

    /**
     * 检查密码
     * V3：返回认证码结构体
     *
     * @param mobile
     * @param pwd
     * @param listener
     */
    public void checkPwdV3(String mobile, String pwd, ApiEventListener<AuthcodeModel> listener) {
        // The override only calls super, so the AuthcodeModel reaches the listener exactly as the
        // base handler delivers it.
        RPCRequestHandler requestHandler = new RPCRequestHandler<AuthcodeModel>(listener) {
            @Override
            public void onLoadSuccess(AuthcodeModel authcodeModel) {
                super.onLoadSuccess(authcodeModel);
            }
        };
        ServiceFactory.get(UserIService.class).checkPwdV3(mobile, pwd, requestHandler);
    }

    public void getUserMobile(List<Long> uids, ApiEventListener<Map<Long, String>> listener) {
        // The IDL result is already a Map from uid to mobile string, so convertDo passes it
        // through unchanged.
        RPCRequsetHandlerExt<Map<Long, String>, Map<Long, String>> requestHandler = new RPCRequsetHandlerExt<Map<Long, String>, Map<Long, String>>(listener) {
            @Override
            public Map<Long, String> convertDo(Map<Long, String> idlData) {
                return idlData;
            }
        };

        UserIService service = ServiceFactory.get(UserIService.class);
        // A missing service stub or a null or empty uid list sends no request; the listener gets
        // onException("CODE001", "INVALID ARGUMENTS") at once, on the caller's thread. A null
        // listener is skipped without error.
        if (service != null && uids != null && uids.size() != 0) {
            service.getUserMobile(uids, requestHandler);
        } else {
            if (listener != null) {
                listener.onException("CODE001", "INVALID ARGUMENTS");
            }
        }
    }

    public void getUserProfile(final Long uid, final ApiEventListener<UserProfileObject> listener) {
        // 1. 使用请求合批分发
        IRPCIDsTask<Long> idsTask = new IRPCIDsTask<Long>() {
            @Override
            public List<Long> getIDs() {
                // Wraps the one uid in a list of size one, because the task contract works on
                // lists of ids.
                List<Long> uids = new ArrayList<Long>(1);
                uids.add(uid);
                return uids;
            }

            @Override
            public RPCIDSRequestCallback getRPCRequest() {
                return new RPCIDSRequestCallback<UserProfileModel, UserProfileObject, Long>() {
                    @Override
                    protected void onDataCompleted(List<UserProfileObject> dataList) {
                        // An empty or null result is not treated as an error: the listener
                        // receives onDataReceived(null) and no alias lookup is made.
                        if (dataList == null || dataList.size() == 0) {
                            postProfile(null);
                        } else {
                            // Only the first profile is used. UserAliasRPC fills in alias data
                            // first; the completed profile is then added to the shared profile
                            // cache and posted to the listener.
                            UserAliasRPC.getInstance().getSingleAlias(dataList.get(0), new ApiEventListener<UserProfileObject>() {
                                @Override
                                public void onDataReceived(UserProfileObject data) {
                                    IMContextEngine.getInstance().getUserProfileCache().add(data);
                                    postProfile(data);
                                }

                                @Override
                                public void onException(String s, String s1) {

                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }
                            });
                        }
                    }

                    @Override
                    protected Long getIDForData(final UserProfileObject data) {
                        // Maps each result back to the uid it answers; a null profile maps to a
                        // null id.
                        return data == null ? null : data.uid;
                    }

                    @Override
                    public void onException(final String code, final String reason) {
                        if (listener != null) {
                            // Errors are posted to the main looper, so the listener is always
                            // called on the main thread whatever thread the RPC callback runs on.
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onException(code, reason);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDataReceived(UserProfileModel data) {
                        // isFriend is read from IMContextEngine's friends-list cache, which
                        // getUserProfile makes sure is built before the task is submitted. The
                        // converted object, or null, goes to the inherited onATDataReceived rather
                        // than straight to the listener.
                        UserProfileObject userProfileObject = UserProfileObject.fromIDLModel(data);
                        if(userProfileObject != null && data != null){
                            userProfileObject.isFriend = IMContextEngine.getInstance().isFriend(data.uid);
                        }
                        onATDataReceived(userProfileObject);
                    }

                    // All success results pass through here, so the listener always receives them
                    // on the main thread, and a null listener is skipped.
                    private void postProfile(final UserProfileObject data) {
                        if (listener != null) {
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDataReceived(data);
                                }
                            });
                        }
                    }
                };
            }

            @Override
            public void onExecute(RPCIDSRequestCallback defaultCallback, List<Long> ids) {
                ServiceFactory.get(UserMixIService.class).getUserProfileByUid(uid, defaultCallback);
            }

            @Override
            public Object getUniKey() {
                // getUserProfileList returns the same key string, so single and list profile tasks
                // share one key for the inherited manager.
                return "GROUP_KEY_USERPROFILEREQUEST_MERGE";
            }
        };

        // If the friends-list cache is not ready, it is built on a minimum-priority background
        // thread and the task is submitted only after initFriendsListCache returns, so isFriend in
        // onDataReceived sees a filled cache; otherwise the task is submitted at once on the
        // caller's thread.
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    onTaskCreated(idsTask);
                }
            });
        } else {
            onTaskCreated(idsTask);
        }
    }

    public void getUserProfileExtension(Long corpId, Long uid, ApiEventListener<UserProfileExtensionObject> listener) {
        // Each extension lookup follows this shape: the IDL extension model is converted with
        // UserProfileExtensionObject.fromIDLModel, and the base handler delivers the result to the
        // listener.
        RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject> requestHandler = new RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject>(listener) {
            @Override
            public UserProfileExtensionObject convertDo(UserProfileExtensionModel idlData) {
                return UserProfileExtensionObject.fromIDLModel(idlData);
            }
        };
        // Looks the extension up by corpId and uid together.
        ServiceFactory.get(UserMixIService.class).getUserProfileExtensionByUid(corpId, uid, requestHandler);
    }

    public void getUserProfileExtensionByMobile(String mobile, ApiEventListener<UserProfileExtensionObject> listener) {
        RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject> requestHandler = new RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject>(listener) {
            @Override
            public UserProfileExtensionObject convertDo(UserProfileExtensionModel idlData) {
                return UserProfileExtensionObject.fromIDLModel(idlData);
            }
        };
        // Same conversion as the uid lookup, but keyed by mobile number alone.
        ServiceFactory.get(UserMixIService.class).getUserProfileExtensionByMobile(mobile, requestHandler);
    }

    public void getUserProfileExtensionByMobileNoUid(String mobile, ApiEventListener<UserProfileExtensionObject> listener) {
        RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject> requestHandler = new RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject>(listener) {
            @Override
            public UserProfileExtensionObject convertDo(UserProfileExtensionModel idlData) {
                return UserProfileExtensionObject.fromIDLModel(idlData);
            }
        };
        // Uses the service's V2 mobile endpoint; the result is converted the same way as in
        // getUserProfileExtensionByMobile.
        ServiceFactory.get(UserMixIService.class).getUserProfileExtensionByMobileV2(mobile, requestHandler);
    }

    @Deprecated
    public void getUserProfileExtensionByStaffId(String staffId, Long corpId, ApiEventListener<UserProfileExtensionObject> listener) {
        RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject> requestHandler = new RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject>(listener) {
            @Override
            public UserProfileExtensionObject convertDo(UserProfileExtensionModel idlData) {
                return UserProfileExtensionObject.fromIDLModel(idlData);
            }
        };
        // Looks the extension up by staffId within corpId.
        ServiceFactory.get(UserMixIService.class).getUserProfileExtensionByStaffId(staffId, corpId, requestHandler);
    }

    public void getUserProfileList(final List<Long> uids, final ApiEventListener<List<UserProfileObject>> listener) {
        // 1. 使用请求合批分发
        IRPCIDsTask<Long> idsTask = new IRPCIDsTask<Long>() {
            @Override
            public List<Long> getIDs() {
                // Returns the caller's list itself, so the task works on that same list object.
                return uids;
            }

            @Override
            public RPCIDSRequestCallback getRPCRequest() {
                return new RPCIDSRequestCallback<UserProfileModelList, UserProfileObject, Long>() {
                    @Override
                    protected void onDataCompleted(List<UserProfileObject> dataList) {
                        // A null or empty result goes to the listener unchanged, null stays null
                        // and empty stays empty, with no alias lookup.
                        if (dataList == null || dataList.isEmpty()) {
                            postProfileList(dataList);
                        } else {
                            // Unlike getUserProfile, this path does not add the alias-filled
                            // profiles to the profile cache; it only posts them to the listener.
                            UserAliasRPC.getInstance().getAllAlias(dataList, new ApiEventListener<List<UserProfileObject>>() {
                                @Override
                                public void onDataReceived(List<UserProfileObject> data) {
                                    postProfileList(data);
                                }

                                @Override
                                public void onException(String s, String s1) {

                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }
                            });
                        }
                    }

                    @Override
                    protected Long getIDForData(UserProfileObject data) {
                        // Same uid mapping as the single-profile task, so results for both task
                        // kinds are keyed the same way.
                        return data == null ? null : data.uid;
                    }

                    @Override
                    public void onException(final String code, final String reason) {
                        if (listener != null) {
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onException(code, reason);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDataReceived(UserProfileModelList data) {
                        // The list starts empty, so onATDataReceived always gets a non-null list
                        // even when data or data.values is null.
                        List<UserProfileObject> list = new ArrayList<UserProfileObject>();

                        if (data != null && data.values != null) {
                            //need to transfer
                            if (data.values != null) {
                                // Models that fromIDLModel turns into null are dropped. Example:
                                // three models where one converts to null give a list of two
                                // profiles, each with isFriend read from the friends-list cache.
                                for (UserProfileModel idlModel : data.values) {
                                    UserProfileObject profile = UserProfileObject.fromIDLModel(idlModel);
                                    if (profile != null) {
                                        profile.isFriend = IMContextEngine.getInstance().isFriend(profile.uid);
                                        list.add(profile);
                                    }
                                }
                            }

                        }
                        onATDataReceived(list);
                    }

                    private void postProfileList(final List<UserProfileObject> data) {
                        if (listener != null) {
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDataReceived(data);
                                }
                            });
                        }
                    }
                };
            }

            @Override
            public void onExecute(RPCIDSRequestCallback defaultCallback, List<Long> ids) {
                // Sends the id list the inherited manager passes in, not the captured uids, so the
                // request carries whatever ids the manager gives this task.
                ServiceFactory.get(UserMixIService.class).getUserProfileByUids(ids, defaultCallback);
            }

            @Override
            public Object getUniKey() {
                return "GROUP_KEY_USERPROFILEREQUEST_MERGE";
            }
        };


        // Same rule as getUserProfile: build the friends-list cache on a low-priority thread
        // before submitting, so isFriend in onDataReceived sees a filled cache.
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    onTaskCreated(idsTask);
                }
            });
        } else {
            onTaskCreated(idsTask);
        }
    }

    /**
     * 搜索联系人
     *
     * @param keyword
     * @param listener
     */
    public void searchUserProfileByKeyword(String keyword, ApiEventListener<UserProfileObject> listener) {
        RPCRequsetHandlerExt<UserProfileModel, UserProfileObject> requestHandler = new RPCRequsetHandlerExt<UserProfileModel, UserProfileObject>(listener) {
            @Override
            public UserProfileObject convertDo(UserProfileModel idlData) {
                // Converts the single match and sets isFriend from the friends-list cache; a null
                // conversion is returned as null without a friend check.
                UserProfileObject userProfileObject = UserProfileObject.fromIDLModel(idlData);
                if(userProfileObject != null){
                    userProfileObject.isFriend = IMContextEngine.getInstance().isFriend(userProfileObject.uid);
                }
                return userProfileObject;
            }
        };

        final UserMixIService service = ServiceFactory.get(UserMixIService.class);
        //需要先初始化好Cache
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    service.searchUserProfileByKeyword(keyword, requestHandler);
                }
            });
        } else {
            service.searchUserProfileByKeyword(keyword, requestHandler);
        }
    }

    /**
     * 搜索联系人接口-动态匹配类型
     * @param keyword
     * @param listener
     */
    public void searchUserProfileByKeywordNoUid(String keyword, ApiEventListener<SearchKeywordResultObject> listener) {
        RPCRequsetHandlerExt<SearchKeywordResultModel, SearchKeywordResultObject> requestHandler = new RPCRequsetHandlerExt<SearchKeywordResultModel, SearchKeywordResultObject>(listener) {
            @Override
            public SearchKeywordResultObject convertDo(SearchKeywordResultModel idlData) {
                // The result is a SearchKeywordResultObject converted straight from its IDL model,
                // with no friend check in convertDo.
                return SearchKeywordResultObject.fromIDLModel(idlData);
            }
        };

        final UserMixIService service = ServiceFactory.get(UserMixIService.class);
        //需要先初始化好Cache
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    service.searchUserProfileByKeywordV2(keyword, requestHandler);
                }
            });
        } else {
            service.searchUserProfileByKeywordV2(keyword, requestHandler);
        }
    }

    /**
     * 根据手机号码搜索好友
     *
     * @param mobile         手机号码
     * @param countryCode    国家编码
     * @param requestTimeout 超时
     * @param listener
     */
    public void searchUserProfileByMobile(final String mobile, final String countryCode, final int requestTimeout, ApiEventListener<UserProfileObject> listener) {
        RPCRequsetHandlerExt<UserProfileModel, UserProfileObject> requestHandler = new RPCRequsetHandlerExt<UserProfileModel, UserProfileObject>(listener) {
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                // The timeout is set only for a positive requestTimeout; 0 or a negative value
                // keeps the builder's default. Example: requestTimeout 5000 calls
                // builder.timeout(5000), while -1 leaves the builder as it was. A null builder is
                // returned unchanged.
                if (builder != null && requestTimeout > 0) {
                    builder.timeout(requestTimeout);
                }
                return builder;
            }

            @Override
            public UserProfileObject convertDo(UserProfileModel idlData) {
                UserProfileObject userProfileObject = UserProfileObject.fromIDLModel(idlData);
                if(userProfileObject != null){
                    // As in the keyword search, isFriend is filled from the friends-list cache,
                    // which the code below builds before sending the request.
                    userProfileObject.isFriend = IMContextEngine.getInstance().isFriend(userProfileObject.uid);
                }
                return userProfileObject;
            }
        };

        final UserMixIService service = ServiceFactory.get(UserMixIService.class);
        //需要先初始化好Cache
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    service.searchUserProfileByMobile(mobile, countryCode, requestHandler);
                }
            });
        } else {
            service.searchUserProfileByMobile(mobile, countryCode, requestHandler);
        }
    }

    public void updateAvatar(String meidaId, ApiEventListener<Void> listener) {
        RPCRequestHandler requestHandler = new RPCRequestHandler<Void>(listener) {
            @Override
            public void onLoadSuccess(Void aVoid) {
                super.onLoadSuccess(aVoid);
            }
        };
        // The media id is sent as given; the base handler reports success or failure to the
        // listener.
        ServiceFactory.get(UserIService.class).updateAvatar(meidaId, requestHandler);
    }

    public void updateUserProfile(final UserProfileObject profile, final ApiEventListener<UserProfileObject> listener) {
        RPCRequsetHandlerExt<UserProfileModel, UserProfileObject> requestHandler = new RPCRequsetHandlerExt<UserProfileModel, UserProfileObject>(listener) {
            // Holds the profile built in onLoadSuccess; convertDo returns it instead of converting
            // idlData again.
            UserProfileObject cachedProfile = null;

            @Override
            public UserProfileObject convertDo(UserProfileModel idlData) {
                return cachedProfile;
            }

            @Override
            public void onLoadSuccess(UserProfileModel userProfileModel) {
                // super.onLoadSuccess is not called, so the listener is reached only through the
                // alias callback below. The profile is converted, its isFriend is set from the
                // friends-list cache, and it is passed to getSingleAlias even when the conversion
                // gives null.
                cachedProfile = UserProfileObject.fromIDLModel(userProfileModel);
                if(cachedProfile != null){
                    cachedProfile.isFriend = IMContextEngine.getInstance().isFriend(cachedProfile.uid);
                }
                UserAliasRPC.getInstance().getSingleAlias(cachedProfile, new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onDataReceived(final UserProfileObject data) {
                        // The alias-filled profile replaces the cached entry through update, not
                        // add, and is then posted to the listener on the main thread.
                        IMContextEngine.getInstance().getUserProfileCache().update(data);
                        if (listener != null) {
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDataReceived(data);
                                }
                            });
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {

                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }
        };
        final UserIService service = ServiceFactory.get(UserIService.class);
        // Converts the profile to its IDL model, then overwrites avatarMediaId with the media id
        // that MediaIdManager derives from the object's avatarMediaId value, which
        // transferToMediaIdFromUrl treats as a URL.
        final UserProfileModel model = profile.toIDLModel();
        model.avatarMediaId = MediaIdManager.transferToMediaIdFromUrl(profile.avatarMediaId);

        //需要先初始化好Cache
        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
            AndTools.createThread("IMContextEngine", Thread.MIN_PRIORITY).start(new Runnable() {
                @Override
                public void run() {
                    IMContextEngine.getInstance().initFriendsListCache();
                    service.updateUserProfile(model, requestHandler);
                }
            });
        } else {
            service.updateUserProfile(model, requestHandler);
        }
    }
    /************************* SERVICE FUNCTION END *****************************/
}
