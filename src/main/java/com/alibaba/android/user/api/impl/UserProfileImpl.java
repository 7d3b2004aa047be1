/*
 * Serves user profiles by combining a local profile cache with remote RPC calls, and passes
 * account actions such as mobile, password, avatar and search requests straight to the RPC
 * singleton. Profile lookups run on worker threads. Cached profiles that are active and not stale
 * are delivered to the listener on the main thread. The remaining ids are fetched remotely through
 * a callback that rewrites media-id avatars to HTTP URLs, appends the results to the cached ones
 * and writes the fetched profiles back to the cache. Reported profile versions raise a cached
 * profile's latestVer, and each method first offers its call to a registered replacement through
 * $ipChange.
 */
package com.alibaba.android.user.api.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.aether.utils.AetherLog;
import com.alibaba.android.dingtalk.userbase.model.SearchKeywordResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.api.UserProfileAPI;
import com.alibaba.android.user.api.rpc.UserProfileRPC;
import com.alibaba.android.user.cache.UserProfileCache;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.Thread;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lazily created singleton with a private constructor, so getInstance is the only way to obtain an
 * instance.
 */
public class UserProfileImpl implements UserProfileAPI {
    /**
     * When set and supporting a method's id, each method forwards its arguments to it and skips
     * its own body; every method below starts with this check.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Volatile so that threads reading outside the lock in getInstance see a fully constructed
     * instance.
     */
    private static volatile UserProfileAPI instance;
    /**
     * Bound to the main looper, so runnables posted through postToMainThread run on the UI thread
     * whichever worker posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UserProfileImpl() {
    }

    public static UserProfileAPI getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "27397")) {
            return (UserProfileAPI) $ipChange.ipc$dispatch("27397", new Object[0]);
        }
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (UserProfileAPI.class) {
                if (instance == null) {
                    instance = new UserProfileImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the caller's listener for a remote list fetch; list holds profiles already collected
     * from the cache, and remote results are appended to it so the caller receives cached and
     * fetched profiles together.
     */
    private ApiEventListener<List<UserProfileObject>> createListCallback(final ApiEventListener<List<UserProfileObject>> apiEventListener, final List<UserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "27403")) {
            return (ApiEventListener) $ipChange.ipc$dispatch("27403", new Object[]{this, apiEventListener, list});
        }
        return new ApiEventListener<List<UserProfileObject>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
            public void onDataReceived(List<UserProfileObject> received) {
                if (AndroidInstantRuntime.support($ipChange, "27076")) {
                    $ipChange.ipc$dispatch("27076", new Object[]{this, received});
                    return;
                }
                // Avatar fields that hold a media-id URI are rewritten in place to an HTTP URL
                // before anyone sees them; null profiles and empty avatar ids are skipped.
                if (received != null) {
                    for (UserProfileObject userProfileObject : received) {
                        if (!(userProfileObject == null || TextUtils.isEmpty(userProfileObject.avatarMediaId))) {
                            if (MediaIdManager.isMediaIdUri(userProfileObject.avatarMediaId)) {
                                try {
                                    userProfileObject.avatarMediaId = MediaIdManager.transferToHttpUrl(userProfileObject.avatarMediaId);
                                } catch (MediaIdEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Mutates the collected list. For example, 2 cached plus 3 fetched gives the
                // listener 5 profiles; when list is null the listener gets only the fetched ones,
                // and when received is null it gets the cached ones alone.
                if (list != null && received != null) {
                    list.addAll(received);
                }
                // A null listener only skips delivery; fetched profiles are still cached below.
                if (apiEventListener != null) {
                    if (list != null) {
                        apiEventListener.onDataReceived(list);
                    } else {
                        apiEventListener.onDataReceived(received);
                    }
                }
                // Only the fetched profiles are written back, not the ones that came from the
                // cache. The thread joins a group named after this class with concurrency 1, so at
                // most one of these cache writes runs at a time.
                if (received != null) {
                    Thread thread = (Thread) Doraemon.getArtifact("THREAD");
                    thread.addThread2Group(UserProfileImpl.class.getSimpleName());
                    thread.setGroupConcurrents(1);
                    thread.start(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "27066")) {
                                $ipChange.ipc$dispatch("27066", new Object[]{this});
                                return;
                            }
                            IMContextEngine.getInstance().getUserProfileCache().add(received);
                        }
                    });
                }
            }

            // Progress updates are not forwarded to the caller's listener.
            @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
            public void onProgress(Object obj, int i) {
                if (AndroidInstantRuntime.support($ipChange, "27104")) {
                    $ipChange.ipc$dispatch("27104", new Object[]{this, obj, new Integer(i)});
                }
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
            public void onException(String code, String message) {
                if (AndroidInstantRuntime.support($ipChange, "27096")) {
                    $ipChange.ipc$dispatch("27096", new Object[]{this, code, message});
                    return;
                }
                // The failure is logged and then passed through unchanged; nothing is cached in
                // this case.
                AetherLog.w("UserProfileAPI", "getUserProfileList by rpc exception " + code + " " + message);
                if (apiEventListener != null) {
                    apiEventListener.onException(code, message);
                }
            }
        };
    }

    /**
     * Worker for lookups; its group allows up to 5 to run at once.
     */
    private Thread createThread() {
        if (AndroidInstantRuntime.support($ipChange, "27714")) {
            return (Thread) $ipChange.ipc$dispatch("27714", new Object[]{this});
        }
        Thread createThread = AndTools.createThread("UserProfileAPI");
        createThread.setGroupConcurrents(5);
        return createThread;
    }

    /**
     * The listener must be non-null. Every caller in this class checks that before posting.
     */
    private <T> void postToMainThread(final T t, final ApiEventListener<T> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27754")) {
            $ipChange.ipc$dispatch("27754", new Object[]{this, t, apiEventListener});
            return;
        }
        this.handler.post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // java.lang.Runnable
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "27208")) {
                    $ipChange.ipc$dispatch("27208", new Object[]{this});
                    return;
                }
                apiEventListener.onDataReceived(t);
            }
        });
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void changeMobileV5(String str, String str2, String str3, String str4, ApiEventListener<Void> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27238")) {
            $ipChange.ipc$dispatch("27238", new Object[]{this, str, str2, str3, str4, apiEventListener});
            return;
        }
        // Pure pass-through with no argument checks.
        UserProfileRPC.getInstance().changeMobileV5(str, str2, str3, str4, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void changePwdV5(String str, String str2, String str3, ApiEventListener<Void> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27288")) {
            $ipChange.ipc$dispatch("27288", new Object[]{this, str, str2, str3, apiEventListener});
        } else if (str != null) {
            UserProfileRPC.getInstance().changePwdV5(str, str2, str3, apiEventListener);
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void checkPwdV3(String str, String str2, ApiEventListener<AuthcodeModel> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27293")) {
            $ipChange.ipc$dispatch("27293", new Object[]{this, str, str2, apiEventListener});
        } else if (str != null && str2 != null) {
            UserProfileRPC.getInstance().checkPwdV3(str, str2, apiEventListener);
        }
    }

    /**
     * Moves every id with an active, fresh cached profile from the list into the result,
     * then lets the cache query the ids still left.
     */
    private List<UserProfileObject> loadCachedProfiles(List<Long> list, boolean forceQuery) {
        if (AndroidInstantRuntime.support($ipChange, "27299")) {
            return (List) $ipChange.ipc$dispatch("27299", new Object[]{this, list, new Boolean(forceQuery)});
        }
        ArrayList arrayList = new ArrayList();
        UserProfileCache userProfileCache = IMContextEngine.getInstance().getUserProfileCache();
        // An empty cache skips the scan, so every id stays in the list for the query step.
        if (!userProfileCache.isCacheEmpty()) {
            Iterator<Long> it = list.iterator();
            while (it.hasNext()) {
                Long key = it.next();
                if (key != null) {
                    UserProfileObject fromCache = userProfileCache.getFromCache(key);
                    // A null isActive counts as inactive, so the profile is not served from the
                    // cache.
                    if (fromCache != null && fromCache.isActive != null && fromCache.isActive.booleanValue() && !fromCache.isStale()) {
                        arrayList.add(fromCache);
                        // Removing hits mutates the caller's list, so the list must be mutable.
                        // For ids [1,2,3] with fresh active profiles for 1 and 3, the result is
                        // [p1,p3] and the list is left holding [2] before the query step.
                        it.remove();
                    }
                }
            }
        }
        if (!list.isEmpty()) {
            IMContextEngine.getInstance().getUserProfileCache().queryUserProfileObjects(arrayList, list, forceQuery);
        }
        return arrayList;
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public UserProfileObject getUserProfile(final long uid) {
        if (AndroidInstantRuntime.support($ipChange, "27409")) {
            return (UserProfileObject) $ipChange.ipc$dispatch("27409", new Object[]{this, new Long(uid)});
        } else if (uid <= 0) {
            return null;
        } else {
            final UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().getFromCache(uid);
            if (userProfileObject == null || userProfileObject.isStale()) {
                createThread().start(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "26919")) {
                            $ipChange.ipc$dispatch("26919", new Object[]{this});
                            return;
                        }
                        UserProfileObject profile = userProfileObject;
                        // On a memory miss the database is checked. A fresh database copy avoids
                        // the RPC, but this call has still returned null.
                        if (profile == null) {
                            profile = IMContextEngine.getInstance().getUserProfileCache().getFromDB(uid);
                        }
                        if (profile == null || profile.isStale()) {
                            // Sent with a null listener, so nothing is reported back to this
                            // method's caller.
                            UserProfileRPC.getInstance().getUserProfile(uid, null);
                        } else {
                            AetherLog.v("UserProfileAPI", "getUserProfile from db.");
                        }
                    }
                });
            }
            return userProfileObject;
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileExtension(long uid, long orgId, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27490")) {
            $ipChange.ipc$dispatch("27490", new Object[]{this, new Long(uid), new Long(orgId), apiEventListener});
        } else if (uid > 0) {
            // An orgId of 0 is sent as null, so the request carries no organisation; a uid of zero
            // or less is ignored without calling the listener.
            UserProfileRPC.getInstance().getUserProfileExtension(uid, orgId == 0 ? null : Long.valueOf(orgId), apiEventListener);
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileExtensionByMobile(String str, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27527")) {
            $ipChange.ipc$dispatch("27527", new Object[]{this, str, apiEventListener});
            return;
        }
        // Pass-through; the mobile string is not checked here.
        UserProfileRPC.getInstance().getUserProfileExtensionByMobile(str, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileExtensionByMobileNoUid(String str, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27556")) {
            $ipChange.ipc$dispatch("27556", new Object[]{this, str, apiEventListener});
            return;
        }
        // Pass-through, like the variant above.
        UserProfileRPC.getInstance().getUserProfileExtensionByMobileNoUid(str, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileExtensionByStaffId(String str, long orgId, ApiEventListener<UserProfileExtensionObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27561")) {
            $ipChange.ipc$dispatch("27561", new Object[]{this, str, new Long(orgId), apiEventListener});
        } else if (str != null) {
            // Wraps the caller's listener so that each successful result also records the profile
            // version reported by the server; exceptions and progress are forwarded unchanged.
            ApiEventListener wrapper = new ApiEventListener<UserProfileExtensionObject>() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                public void onException(String code, String message) {
                    if (AndroidInstantRuntime.support($ipChange, "27143")) {
                        $ipChange.ipc$dispatch("27143", new Object[]{this, code, message});
                        return;
                    }
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onException(code, message);
                    }
                }

                @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                public void onProgress(Object obj, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "27150")) {
                        $ipChange.ipc$dispatch("27150", new Object[]{this, obj, new Integer(i)});
                        return;
                    }
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onProgress(obj, i);
                    }
                }

                @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                    if (AndroidInstantRuntime.support($ipChange, "27135")) {
                        $ipChange.ipc$dispatch("27135", new Object[]{this, userProfileExtensionObject});
                        return;
                    }
                    if (userProfileExtensionObject != null) {
                        // The version is recorded before the caller is notified.
                        // updateUserProfileVersion itself ignores a uid or version of zero or
                        // less.
                        UserProfileImpl.this.updateUserProfileVersion(userProfileExtensionObject.uid, userProfileExtensionObject.ver);
                    }
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onDataReceived(userProfileExtensionObject);
                    }
                }
            };
            UserProfileRPC.getInstance().getUserProfileExtensionByStaffId(str, orgId, wrapper);
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileList(List<Long> list, ApiEventListener<List<UserProfileObject>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27611")) {
            $ipChange.ipc$dispatch("27611", new Object[]{this, list, apiEventListener});
            return;
        }
        // Defaults to not preferring local data, so with a network available the cache is skipped
        // and every id is fetched remotely.
        getUserProfileList(list, apiEventListener, false);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileListOnlyLocal(final List<Long> list, final ApiEventListener<List<UserProfileObject>> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27691")) {
            $ipChange.ipc$dispatch("27691", new Object[]{this, list, apiEventListener});
        } else if (list == null || list.isEmpty() || apiEventListener == null) {
            if (apiEventListener != null) {
                apiEventListener.onException("CODE001", "INVALID ARGUMENTS");
            }
        } else {
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "27048")) {
                        $ipChange.ipc$dispatch("27048", new Object[]{this});
                        return;
                    }
                    new ArrayList();
                    // The caller's own list is passed, so ids found in the cache are removed from
                    // it. The result is posted even when it is empty, and no remote fetch follows
                    // for the ids left over.
                    UserProfileImpl.this.postToMainThread(UserProfileImpl.this.loadCachedProfiles(list, false), apiEventListener);
                }
            });
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileListRemote(List<Long> list, ApiEventListener<List<UserProfileObject>> apiEventListener, List<UserProfileObject> collected) {
        if (AndroidInstantRuntime.support($ipChange, "27705")) {
            $ipChange.ipc$dispatch("27705", new Object[]{this, list, apiEventListener, collected});
            return;
        }
        // collected may be null; the callback then delivers only the fetched profiles.
        UserProfileRPC.getInstance().getUserProfileList(list, createListCallback(apiEventListener, collected));
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void registerListener(EventCenterAPI.EventListener eventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27799")) {
            $ipChange.ipc$dispatch("27799", new Object[]{this, eventListener});
            return;
        }
        // Registration is delegated to the cache, so events come from there rather than from this
        // class.
        IMContextEngine.getInstance().getUserProfileCache().registerListener(eventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void searchUserProfileByKeyword(String str, ApiEventListener<UserProfileObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27819")) {
            $ipChange.ipc$dispatch("27819", new Object[]{this, str, apiEventListener});
            return;
        }
        UserProfileRPC.getInstance().searchUserProfileByKeyword(str, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void searchUserProfileByKeywordNoUid(String str, ApiEventListener<SearchKeywordResultObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27862")) {
            $ipChange.ipc$dispatch("27862", new Object[]{this, str, apiEventListener});
            return;
        }
        UserProfileRPC.getInstance().searchUserProfileByKeywordNoUid(str, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void searchUserProfileByMobile(String str, String str2, ApiEventListener<UserProfileObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27880")) {
            $ipChange.ipc$dispatch("27880", new Object[]{this, str, str2, apiEventListener});
            return;
        }
        // Same as the four-argument overload with 0 as the integer argument.
        UserProfileRPC.getInstance().searchUserProfileByMobile(str, str2, 0, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void unregisterListener(EventCenterAPI.EventListener eventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27943")) {
            $ipChange.ipc$dispatch("27943", new Object[]{this, eventListener});
            return;
        }
        IMContextEngine.getInstance().getUserProfileCache().unregisterListener(eventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void updateAvatar(String str, ApiEventListener<Void> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27969")) {
            $ipChange.ipc$dispatch("27969", new Object[]{this, str, apiEventListener});
            return;
        }
        UserProfileRPC.getInstance().updateAvatar(str, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void updateUserProfile(UserProfileObject userProfileObject, ApiEventListener<UserProfileObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27984")) {
            $ipChange.ipc$dispatch("27984", new Object[]{this, userProfileObject, apiEventListener});
        } else if (userProfileObject != null) {
            // A null profile is ignored, and the listener is never called.
            UserProfileRPC.getInstance().updateUserProfile(userProfileObject, apiEventListener);
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public synchronized void updateUserProfileVersion(final long uid, final long version) {
        if (AndroidInstantRuntime.support($ipChange, "27996")) {
            $ipChange.ipc$dispatch("27996", new Object[]{this, new Long(uid), new Long(version)});
        } else if (uid > 0 && version > 0) {
            Thread createThread = AndTools.createThread("updateUserProfileVersion");
            // The group named updateUserProfileVersion runs at most one of these updates at a
            // time.
            createThread.setGroupConcurrents(1);
            createThread.start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "27225")) {
                        $ipChange.ipc$dispatch("27225", new Object[]{this});
                        return;
                    }
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(Long.valueOf(uid));
                    // Looks up the single uid with forceQuery set; only the first returned profile
                    // is examined.
                    List loadCachedProfiles = UserProfileImpl.this.loadCachedProfiles(arrayList, true);
                    if (loadCachedProfiles != null && !loadCachedProfiles.isEmpty()) {
                        UserProfileObject userProfileObject = (UserProfileObject) loadCachedProfiles.get(0);
                        // Only a strictly newer version is recorded. With ver 3 and latestVer 4, a
                        // version of 5 sets latestVer to 5, while a version of 4 changes nothing.
                        if (userProfileObject != null && userProfileObject.ver < version && userProfileObject.latestVer < version) {
                            userProfileObject.latestVer = version;
                            // Adding the changed profile back stores the new latestVer in the
                            // cache.
                            IMContextEngine.getInstance().getUserProfileCache().add(userProfileObject);
                        }
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileList(List<Long> list, ApiEventListener<List<UserProfileObject>> apiEventListener, boolean preferLocal) {
        if (AndroidInstantRuntime.support($ipChange, "27620")) {
            $ipChange.ipc$dispatch("27620", new Object[]{this, list, apiEventListener, new Boolean(preferLocal)});
            return;
        }
        // forceQuery defaults to false.
        getUserProfileList(list, apiEventListener, preferLocal, false);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void searchUserProfileByMobile(String str, String str2, int i, ApiEventListener<UserProfileObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27897")) {
            $ipChange.ipc$dispatch("27897", new Object[]{this, str, str2, new Integer(i), apiEventListener});
            return;
        }
        // Pass-through with the caller's integer argument.
        UserProfileRPC.getInstance().searchUserProfileByMobile(str, str2, i, apiEventListener);
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfileList(final List<Long> list, final ApiEventListener<List<UserProfileObject>> apiEventListener, final boolean preferLocal, final boolean forceQuery) {
        if (AndroidInstantRuntime.support($ipChange, "27678")) {
            $ipChange.ipc$dispatch("27678", new Object[]{this, list, apiEventListener, new Boolean(preferLocal), new Boolean(forceQuery)});
        } else if (list == null || list.isEmpty() || apiEventListener == null) {
            if (apiEventListener != null) {
                apiEventListener.onException("CODE001", "INVALID ARGUMENTS");
            }
        } else {
            // A copy, so removing cache hits does not change the caller's list; afterwards
            // pendingIds holds only the ids that still need a remote fetch.
            final ArrayList<Long> pendingIds = new ArrayList<>();
            pendingIds.addAll(list);
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "26993")) {
                        $ipChange.ipc$dispatch("26993", new Object[]{this});
                        return;
                    }
                    // Starts as a non-null empty list, so when the cache is skipped the remote
                    // callback still has a list to merge into.
                    List<UserProfileObject> cached = new ArrayList<>();
                    // Without network the local cache is always used; with network only when preferred.
                    if (!AndTools.isNetworkAvailable(null) || preferLocal) {
                        cached = UserProfileImpl.this.loadCachedProfiles(pendingIds, forceQuery);
                        // Cached profiles are posted only when there are some. Because the same
                        // list later receives the remote results, the listener can be called
                        // twice: first with the cached part, then with the merged list.
                        if (!(cached == null || cached.isEmpty())) {
                            AetherLog.v("UserProfileAPI", "getUserProfileList from local.");
                            UserProfileImpl.this.postToMainThread(cached, apiEventListener);
                        }
                    }
                    // The remote fetch runs only for ids still missing. For ids [1,2,3] with 1 and
                    // 2 cached, the listener gets [p1,p2], then [p1,p2,p3]; if all three are
                    // cached it gets one call.
                    if (!pendingIds.isEmpty()) {
                        UserProfileImpl.this.getUserProfileListRemote(pendingIds, apiEventListener, cached);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.user.api.UserProfileAPI
    public void getUserProfile(final long uid, final ApiEventListener<UserProfileObject> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "27439")) {
            $ipChange.ipc$dispatch("27439", new Object[]{this, new Long(uid), apiEventListener});
        } else if (uid > 0 && apiEventListener != null) {
            createThread().start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "26980")) {
                        $ipChange.ipc$dispatch("26980", new Object[]{this});
                        return;
                    }
                    UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().get(uid);
                    // A missing or stale profile goes to the RPC with the caller's listener, so in
                    // that case this class does not move the answer onto the main thread.
                    if (userProfileObject == null || userProfileObject.isStale()) {
                        UserProfileRPC.getInstance().getUserProfile(uid, apiEventListener);
                        return;
                    }
                    AetherLog.v("UserProfileAPI", "getUserProfile from local.");
                    // A fresh local profile is delivered on the main thread with no network call.
                    UserProfileImpl.this.postToMainThread(userProfileObject, apiEventListener);
                }
            });
        }
    }
}
