/*
 * Static helpers for the contact module. They record common contacts, sync the friend list from
 * the server into local storage and the user profile cache in cursor-based pages, remove a friend
 * together with its conversations, and run small lookups over the local data sources. syncFriends
 * picks a starting cursor and calls getFriendList with one listener. Each page passes through
 * mergeFriends (bulk merge, then profile cache and aliases), then the cursor may be saved, and the
 * listener either requests the next page or ends the run. The static flag loading blocks
 * overlapping syncs and is cleared only by notifyFirstloadEnd. Changes are announced to the rest
 * of the app through local broadcasts.
 */
package com.alibaba.android.user.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.FriendObjectList;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.api.impl.FriendAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.datasource.FriendConnectionDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.entry.CommonContactEntry;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.model.SimpleUserProfileObject;
import com.alibaba.android.user.utils.DingTextFilterUtil;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactHelper {
    /**
     * Thread group name used by both tasks in addCommonContact; each sets the group's concurrency
     * limit to 1, so common-contact reads and merges are queued in that group.
     */
    public static final String KEY_COMMON_CONTACT_THREAD = "common_contact_thread";
    public static final int CREATE_ORG_DEFAULT_LOWER_LIMIT = 6;
    /**
     * Page size passed to every getFriendList request made by syncFriends, including follow-up
     * pages.
     */
    public static final int FRIENDS_SYNC_SIZE = 2000;
    //多久更新一次
    public static final long COMMON_CONTACT_TIME_OUT = 24 * 3600 * 1000;
    /**
     * Used both as the log tag and as the name of the worker threads created through AndTools.
     */
    static final String logTag = "ContactHelper";
    /**
     * Starts true and is set to false when a non-incremental syncFriends request gets any data
     * response; it can also be read and written through getFirstFullSync and setFirstFullSync.
     */
    private static boolean firstFullSync = true;

    /**
     * 更新常用联系人的时间
     */
    public static void addCommonContact(final long uid, final String contactType, final long modifyTime, final Context context) {
        // uid 0 is treated as no user, and nothing is scheduled. Otherwise a cached row refreshed
        // within the last day gets only its contact type and modify time updated, and a missing or
        // stale row is rebuilt from the server profile extension.
        if (uid == 0) {
            return;
        }
        // The work runs on a low-priority thread from the Doraemon pool in the common-contact
        // group, so the database read never happens on the caller's thread.
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.setPriority(Priority.LOW);
        thread.addThread2Group(KEY_COMMON_CONTACT_THREAD);
        thread.setGroupConcurrents(1);
        thread.start(new Runnable() {
            @Override
            public void run() {
                CommonContactEntry entry = UserDataSourceFactory.getInstance().getCommonContactDataSource().queryByUid(uid);
                // Freshness check. A row refreshed 23 hours ago gives 82,800,000 < 86,400,000 and
                // takes this fast path; one refreshed 25 hours ago, or no row at all, goes to the
                // server fetch below.
                if (entry != null && System.currentTimeMillis() - entry.refreshTime < COMMON_CONTACT_TIME_OUT) {
                    // Starts from the stored row, so its org fields and refreshTime are kept; only
                    // the type and modify time change, and the one-day refresh clock is not reset.
                    CommonContactObject commonContactObject = CommonContactEntry.fromDBEntry(entry);
                    commonContactObject.contactType = contactType;
                    commonContactObject.modifyTime = modifyTime;
                    UserDataSourceFactory.getInstance().getCommonContactDataSource().merge(commonContactObject);
                    // Listeners of this action reload common contacts; the same action is sent
                    // after the slow path and by removeFriend.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.workapp.common_contact_change"));
                } else {
                    // onException is empty, so a failed fetch stores nothing and sends no
                    // broadcast.
                    UserProfileImpl.getInstance().getUserProfileExtension(uid, 0, new ApiEventListener<UserProfileExtensionObject>() {
                        @Override
                        public void onException(String errorCode, String message) {

                        }

                        @Override
                        public void onDataReceived(final UserProfileExtensionObject userProfile) {
                            // Only profiles with userType 0 that are active are recorded; any
                            // other profile returns silently without a merge or broadcast.
                            if (userProfile.userType != 0) {
                                return;
                            }
                            if (!ConvertVoUtil.convertBoolean(userProfile.isActive)) {
                                return;
                            }
                            // The merge is moved off the callback's thread onto the same
                            // single-concurrency group used by the fast path.
                            Thread thread = (Thread) Doraemon.getArtifact("THREAD");
                            thread.setPriority(Priority.LOW);
                            thread.addThread2Group(KEY_COMMON_CONTACT_THREAD);
                            thread.setGroupConcurrents(1);
                            thread.start(new Runnable() {
                                @Override
                                public void run() {
                                    CommonContactObject commonContactObject = new CommonContactObject();
                                    if (userProfile != null) {
                                        commonContactObject.isActive = ConvertVoUtil.convertBoolean(userProfile.isActive);
                                        // Org title, name and email come from the first employee
                                        // record only. With no records, the first label becomes
                                        // orgName; with neither, the org fields stay unset.
                                        if (userProfile.orgEmployees != null && userProfile.orgEmployees.size() != 0) {
                                            commonContactObject.orgTitle = userProfile.orgEmployees.get(0).orgTitle;
                                            commonContactObject.orgName = userProfile.orgEmployees.get(0).orgName;
                                            commonContactObject.orgEmail = userProfile.orgEmployees.get(0).orgEmail;
                                        } else if (userProfile.labels != null && userProfile.labels.size() > 0) {
                                            commonContactObject.orgName = userProfile.labels.get(0);
                                        }
                                    }
                                    commonContactObject.contactType = contactType;
                                    commonContactObject.modifyTime = modifyTime;
                                    commonContactObject.uid = uid;
                                    // Stamping refreshTime with the current time lets the next
                                    // call within 24 hours use the fast path.
                                    commonContactObject.refreshTime = System.currentTimeMillis();
                                    // The alias lookup only updates the profile cache;
                                    // commonContactObject never receives the alias. The merge
                                    // below does not depend on this callback's outcome.
                                    if(IMEngine.getIMService(UserService.class) != null){
                                        IMEngine.getIMService(UserService.class).getUser(new Callback<User>() {
                                            @Override
                                            public void onProgress(final User data, int progress) {

                                            }

                                            @Override
                                            public void onException(final String code, final String reason) {
                                                // A failed IM lookup still caches the profile, just
                                                // without an alias.
                                                applyUserAlias(null);
                                            }

                                            @Override
                                            public void onSuccess(final User data) {
                                                applyUserAlias(data);
                                            }

                                            // Copies the IM user's alias and aliasPinyin onto the
                                            // fetched profile when a user came back, then adds the
                                            // profile to the cache on a separate worker thread.
                                            private void applyUserAlias(final User data) {
                                                if (data != null) {
                                                    userProfile.alias = data.alias();
                                                    userProfile.aliasPinyin = data.aliasPinyin();
                                                }
                                                AndTools.createThread(logTag).start(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        IMContextEngine.getInstance().getUserProfileCache().add(userProfile);
                                                    }
                                                });
                                            }
                                        }, userProfile.uid);
                                    }
                                    // Runs even when UserService is unavailable, so the common
                                    // contact row is written in every branch that reaches this
                                    // task.
                                    UserDataSourceFactory.getInstance().getCommonContactDataSource().merge(commonContactObject);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.workapp.common_contact_change"));

                                }
                            });
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 10^12, written with 1000l so the product is computed in long; the same product in int
     * arithmetic would overflow.
     */
    public static final long VALUE_MOST_TOUCHED_CONTACT_WEIGHT = 1000l * 1000 * 1000 * 1000;
    //最近联系人，半个小时更新一次
    public static final long VALUE_UPMERGE_MOST_TOUCHED_CONTACT_INTERVAL = 30 * 60 * 1000;
    public static final String NAME_COUNT = "c";
    public static final String NAME_TELE_COUNT = "tc";//电话次数
    public static final String NAME_MODIFYTIME = "mt";
    public static final String NAME_DING_COUNT = "dc"; //DING次数
    public static final String NAME_CHAT_COUNT = "cc"; //聊天记录次数
    public static final String NAME_NICK = "n";
    public static final String NAME_ORG_EMAIL = "em";
    public static final String NAME_ORG_NAME = "on";
    public static final String NAME_ORG_TITLE = "ot";

    /**
     * Set true when syncFriends starts and cleared only by notifyFirstloadEnd; while it is true,
     * further syncFriends calls return at once. Every terminal path of the sync checks it before
     * clearing, so the end broadcast is sent at most once per run.
     */
    public static boolean loading = false;


    /**
     * Stores one page of friends on a worker thread. bulkMerge writes the page to the friend
     * table; only a positive count goes on to refresh the profile cache, fill aliases from the IM
     * user service and then report onSuccess on the main looper. A zero count reports onException
     * instead.
     */
    private static void mergeFriends(final FriendObjectList friendObjectList, final Callback<Void> callback) {
        AndTools.createThread(logTag).start(new Runnable() {
            @Override
            public void run() {
                FriendConnectionDataSource friendConnectionDataSource = UserDataSourceFactory.getInstance().getFriendConnectionDataSource();
                int rs = friendConnectionDataSource.bulkMerge(friendObjectList.friendList);
                if (rs > 0) {
                    // The loop iterates over a copy of the page's list rather than the list handed
                    // to bulkMerge.
                    List<FriendObject> list = new ArrayList<FriendObject>(friendObjectList.friendList);
                    final List<Long> missing = new ArrayList<Long>();
                    final Map<Long, UserProfileObject> profiles = new HashMap<Long, UserProfileObject>();
                    if (friendObjectList != null && friendObjectList.friendList != null) {
                        UserTraceUtil.traceFriendSync(StringUtils.getAppendString("merge friend, size ", String.valueOf(friendObjectList.friendList.size())));
                    } else {
                        UserTraceUtil.traceFriendSync("merge friend, size 0");
                    }

                    for (FriendObject friend : list) {
                        // Only entries with ADD status touch the profile cache; entries with any
                        // other status reach bulkMerge and nothing more here.
                        if (friend != null && FriendObject.FriendStatus.ADD.equals(friend.status)) {
                            UserProfileObject profile = IMContextEngine.getInstance().getUserProfileCache().get(friend.uid);
                            // Example: friend A is already cached and friend B is not. B's uid
                            // goes into missing and its server profile is staged in profiles. A's
                            // new server profile takes A's cached alias and replaces the cache
                            // entry.
                            if (profile == null) {
                                missing.add(friend.uid);
                                profiles.put(friend.uid, friend.userProfileObject);
                            } else {
                                // Only update the profile.
                                if (friend.userProfileObject != null) {
                                    friend.userProfileObject.alias = profile.alias;
                                    friend.userProfileObject.aliasPinyin = profile.aliasPinyin;
                                    IMContextEngine.getInstance().getUserProfileCache().add(friend.userProfileObject);
                                } else {
                                    // With no profile on the friend entry, the cached profile is
                                    // only marked as a friend.
                                    profile.isFriend = true;
                                }
                            }
                        }
                    }

                    // Update user aliases
                    IMEngine.getIMService(UserService.class).listUsers(new Callback<List<User>>() {
                        @Override
                        public void onProgress(List<User> data, int progress) {
                        }
                        @Override
                        public void onException(String code, String reason) {
                            // A failure still caches the staged profiles without aliases, and the
                            // page still completes with onSuccess; the error is only traced.
                            updateUserAliases(null);
                            UserTraceUtil.traceFriendSync(StringUtils.getAppendString("listUsers error, code ", code, ", reason ", reason));
                        }

                        @Override
                        public void onSuccess(List<User> data) {
                            updateUserAliases(data);
                        }

                        private void updateUserAliases(List<User> users) {
                            final List<UserProfileObject> profilesToAdd = new ArrayList<UserProfileObject>();
                            if (users != null) {
                                for (User user : users) {
                                    if (user == null) {
                                        continue;
                                    }
                                    // profiles is keyed by friend uid but looked up by the IM
                                    // user's openId, so a match depends on those being the same
                                    // id.
                                    UserProfileObject object = profiles.get(user.openId());
                                    if (object == null) {
                                        continue;
                                    }
                                    object.alias = user.alias();
                                    object.aliasPinyin = user.aliasPinyin();
                                    profilesToAdd.add(object);
                                    // Removing each matched entry leaves only unmatched profiles
                                    // in the map, so the loop below adds every staged profile
                                    // exactly once.
                                    profiles.remove(user.openId());
                                }
                            }
                            // put the left into cache
                            for (UserProfileObject p : profiles.values()) {
                                profilesToAdd.add(p);
                            }
                            // The callback is posted only after the cache write finishes, so
                            // syncFriends requests the next page only once this page's profiles
                            // are cached.
                            AndTools.createThread(logTag).start(new Runnable() {
                                @Override
                                public void run() {
                                    IMContextEngine.getInstance().getUserProfileCache().add(profilesToAdd);
                                    if(callback != null) {
                                        MainLooperHandler.instance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSuccess(null);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, missing);
                }else {
                    // A zero result from bulkMerge ends the chain; the onException handler in
                    // syncFriends then clears loading.
                    UserTraceUtil.traceFriendSync("bulkMerge 0");
                    if (callback != null) {
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Code and reason are both null here, so the trace written by the
                                // caller shows null values for this failure.
                                callback.onException(null, null);
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Returns the alias, falling back to the nick when the alias is null or empty, and returns ""
     * for a null user. For example, alias "" and nick "Li" give "Li". The result is passed through
     * DingTextFilterUtil either way.
     */
    public static String getAlias(UserProfileObject user){
        if(user == null){
            return "";
        }
        return DingTextFilterUtil.replaceDingDingSecretaryText(TextUtils.isEmpty(user.alias) ? user.nick : user.alias);
    }
    /**
     * Same fallback rule for sort text: aliasPinyin, or nickPinyin when it is empty.
     */
    public static String getAliasPinyin(UserProfileObject user){
        if(user == null){
            return "";
        }
        return DingTextFilterUtil.replaceDingDingSecretaryText(TextUtils.isEmpty(user.aliasPinyin) ? user.nickPinyin : user.aliasPinyin);
    }
    /**
     * Same alias-or-nick rule as the profile overload, applied to a stored common contact.
     */
    public static String getAlias(CommonContactObject user){
        if(user == null){
            return "";
        }
        return DingTextFilterUtil.replaceDingDingSecretaryText(TextUtils.isEmpty(user.alias) ? user.nick : user.alias);
    }
    /**
     * Reads the database on the caller's thread and returns null when no row exists for the uid.
     */
    public static CommonContactObject getCommonContact(final long uid) {
        CommonContactEntry entry = UserDataSourceFactory.getInstance().getCommonContactDataSource().queryByUid(uid);
        return entry != null ? CommonContactEntry.fromDBEntry(entry) : null;
    }

    /**
     * 通过企业的orgId查找加入的第一个部门
     *
     * @param orgId 企业id 用于查找部门
     */
    public static long getDefaultDepartmentId(long orgId) {
        // Scans the current user's employee records for the first one with this orgId that has
        // node items, and returns the department id of its first node item. It returns 0 when no
        // record matches or the list is null.
        long deptId = 0;
        List<OrgEmployeeExtensionObject> orgList = UserEngine.getInstance().getCurrentUserProfileExtentionObject().orgEmployees;
        if (orgList != null) {
            for (OrgEmployeeExtensionObject org : orgList) {
                if (org.orgId == orgId && null != org.nodeItemObjectList && org.nodeItemObjectList.size() > 0) {
                    return OrgNodeItemUtils.getDepartmentId(org.nodeItemObjectList.get(0));
                }
            }
        }
        return deptId;
    }

    public static boolean getFirstFullSync() {
        return firstFullSync;
    }

    public static int getMaxMemberCount() {
        // Read from the dynamic config dictionary, with 50 as the default when no value is
        // configured.
        return AguaEntry.getInstance().getDictValue("st_contact_module", "create_org_member_max_count", 50);
    }

    // E.g. For a first installed app which do not have any friend locally.
    public static boolean isLocalFriendsEmpty() {
        // Reads the friend table on the caller's thread; syncFriends calls it from a worker
        // thread. A null or empty uid list both count as empty.
        List<Long> friends = UserDataSourceFactory.getInstance().getFriendConnectionDataSource().queryAllUids();
        return friends == null || friends.isEmpty();
    }

    /**
     * The single place that clears loading. The friend_first_load broadcast goes to the
     * application's local broadcast manager, so it needs no caller context.
     */
    public static void notifyFirstloadEnd() {
        loading = false;
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.workapp.friend_first_load"));
    }

    public static HashMap<Long, SimpleUserProfileObject> queryFriendMobiles() {
        // Looks up mobiles for every uid in the local friend table, keyed by uid.
        List<Long> list = UserDataSourceFactory.getInstance().getFriendConnectionDataSource().queryAllUids();
        return UserDataSourceFactory.getInstance().getUserProfileDataSource().queryMobilesByUids(list);
    }

    public static List<UserProfileObject> queryFriendProfiles() {
        List<Long> friendUids = UserDataSourceFactory.getInstance().getFriendConnectionDataSource().queryAllUids();
        // Traces the friend count and the uid list as JSON before the profile query.
        UserTraceUtil.traceFriendSync(com.alibaba.selrovel.photokit.utils.StringUtils.getAppendString("friends uids from db:",String.valueOf(friendUids.size())),",friendUids=",GsonUtil.toJson(friendUids));
        return UserDataSourceFactory.getInstance().getUserProfileDataSource().queryByUidsAndKeyword(friendUids);
    }
    /**
     * A nonzero uid takes precedence and the mobile is then ignored. With uid 0, a non-empty
     * mobile is used instead; with neither, null is returned rather than an empty list.
     */
    public static List<LocalContactObject> queryLocalContact(long uid,String mobile) {
        if (uid!= 0) {
            return UserDataSourceFactory.getInstance().getLocalContactDataSource().queryByUid(uid);
        }else{
            if(!TextUtils.isEmpty(mobile)){
                return UserDataSourceFactory.getInstance().getLocalContactDataSource().queryByMobile(mobile);
            }
        }
        return null;
    }

    /**
     * On a worker thread, deletes the friend and common-contact rows for the uid and broadcasts
     * both changes. It then asks ConversationService twice for a conversation with the uid; each
     * one returned is cleared of unread count and removed.
     */
    public static void removeFriend(final long uid) {
        AndTools.createThread(logTag).start(new Runnable() {
            @Override
            public void run() {
                UserDataSourceFactory.getInstance().getFriendConnectionDataSource().deleteByUid(uid);
                UserDataSourceFactory.getInstance().getCommonContactDataSource().deleteByUid(uid);
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.workapp.common_contact_change"));
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.workapp.friend_change"));
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        if(data != null) {
                            // The pending notification is cancelled before the conversation is
                            // removed; a failed lookup is ignored.
                            MainModuleInterface.getInterfaceImpl().cancelNotification();
                            if (data.unreadMessageCount() > 0) {
                                data.resetUnreadCount();
                            }
                            data.remove();
                        }
                    }
                },"", "", null, 1, uid);
                // Identical to the request above except that the argument before uid is -1 instead
                // of 1.
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        if(data != null) {
                            MainModuleInterface.getInterfaceImpl().cancelNotification();
                            if (data.unreadMessageCount() > 0) {
                                data.resetUnreadCount();
                            }
                            data.remove();
                        }
                    }
                },"", "", null, -1,uid);
            }
        });

    }

    public static void setFirstFullSync(boolean first){
        // Only flips the flag; no sync is started or cancelled.
        firstFullSync = first;
    }
    public static void syncFriends() {
        // The no-argument form asks for an incremental sync.
        syncFriends(true);
    }
    public static void syncFriends(final boolean isIncrement){
        // Drops the call while a sync is running, so at most one listener chain is active at a
        // time.
        if (loading) {
            return;
        }
        loading = true;
        // A single listener instance handles every page of this run, since follow-up pages are
        // requested with the same object.
        final ApiEventListener listener = new ApiEventListener<FriendObjectList>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(final String code, final String reason) {
                UserTraceUtil.traceFriendSync(StringUtils.getAppendString("syncFriends faild code:",code,
                        " reason:",reason,"loading ",String.valueOf(loading)));
                if (loading) {
                    notifyFirstloadEnd();
                }
            }

            @Override
            public void onDataReceived(final FriendObjectList friendObjectList) {
                // Cleared before the empty-data check, so a full sync that returns no friends
                // still counts as done.
                if (!isIncrement) {
                    firstFullSync=false;
                }
                // An empty or missing page ends the run. For example, a first page with zero
                // friends clears loading, sends the first-load broadcast and caches nothing.
                if (friendObjectList == null || friendObjectList.friendList == null || friendObjectList.friendList.size() == 0) {
                    if (loading) {
                        notifyFirstloadEnd();
                    }
                    UserTraceUtil.traceFriendSync(StringUtils.getAppendString("data null, loading ",String.valueOf(loading)));
                    return;
                }

                // The uids are collected only for the trace below; null entries are skipped.
                List<Long> uids = new ArrayList<Long>();
                for(FriendObject friend:friendObjectList.friendList){
                    if(friend!=null) {
                        uids.add(friend.uid);
                    }
                }
                UserTraceUtil.traceFriendSync(StringUtils.getAppendString("get friends from server and before merge, uids= ",GsonUtil.toJson(uids)));
                // used to request the next page with this same listener
                final ApiEventListener syncListener = this;
                // The callback runs on the main looper after the page is stored and cached, and
                // decides whether to continue paging.
                mergeFriends(friendObjectList, new Callback<Void>() {
                    @Override
                    public void onProgress(Void data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        UserTraceUtil.traceFriendSync(StringUtils.getAppendString("mergeFriends error:",code,",reason:",reason,"loading ",String.valueOf(loading)));
                        // A merge failure ends the run even if the server reported more pages.
                        if (loading) {
                            notifyFirstloadEnd();
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // With the friends_bulk_sync flag on (default true), the cursor returned
                        // with this page is saved for the current uid after every merged page. The
                        // save runs on its own thread, so the next page request does not wait for
                        // it.
                        Boolean is022648Group = AguaEntry.getInstance().getDictValue("st_get_friends", "friends_bulk_sync", true);
                        if(is022648Group){
                            AndTools.createThread("save_cursor").start(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                       UserDataSourceFactory.getInstance().getFriendConnectionDataSource().saveCursor(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(),
                                                friendObjectList.cursor);
                                    }catch (Throwable e){
                                        // A failed save is only traced, and paging continues
                                        // anyway.
                                        UserTraceUtil.traceFriendSync("保存cursor失败，",e.toString());
                                    }
                                    String msg =  StringUtil.merge("  [get Friends List],save cursor=",String.valueOf(friendObjectList.cursor));
                                    UserTraceUtil.traceFriendSync(msg);
                                    UserLogUtil.e(logTag,msg);
                                }
                            });
                        }
                        // While the server reports more data, the next page starts from the
                        // returned cursor and loading stays true. The last page ends the run
                        // through notifyFirstloadEnd.
                        if (friendObjectList.hasMore) {
                             FriendAPIImpl.getInstance().getFriendList(friendObjectList.cursor, FRIENDS_SYNC_SIZE, syncListener);
                             UserTraceUtil.traceFriendSync("mergeFriends, continue to pull friendList");
                        } else {
                            UserTraceUtil.traceFriendSync(StringUtils.getAppendString("mergeFriends, notifyFirstloadEnd, loading ",String.valueOf(loading)));
                            if (loading) {
                                notifyFirstloadEnd();
                            }
                        }
                    }
                });
            }
        };

        // With the base_cursor flag off or a full sync requested, fetching starts from cursor 0.
        // For example, syncFriends(false) always starts from 0; syncFriends() with the flag on
        // starts from the stored cursor.
        Boolean is022648Group = AguaEntry.getInstance().getDictValue("st_get_friends", "base_cursor", true);
        if(!is022648Group ||!isIncrement) {
            FriendAPIImpl.getInstance().getFriendList(0, FRIENDS_SYNC_SIZE, listener);
            UserTraceUtil.traceFriendSync("[get Friends List]get all friends,isIncrement="+isIncrement);
        }else{
            UserDataSourceFactory.getInstance().getFriendConnectionDataSource()
                    .getFriendListCursor(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), new FriendConnectionDataSource.DataCallback<Long>() {
                @Override
                public void callback(final Long cursor) {
                    final StringBuilder builder = new StringBuilder();
                    // A positive stored cursor is used only if the local friend table has rows. An
                    // empty table resets the stored cursor to 0 and fetches everything, so an
                    // incremental sync never starts from a cursor with no local data behind it.
                    if(cursor>0){
                        AndTools.createThread(logTag).start( new Runnable() {
                            @Override
                            public void run() {
                                //本地的数据库是否有好友
                                if (isLocalFriendsEmpty()) {
                                    UserDataSourceFactory.getInstance().getFriendConnectionDataSource()
                                            .saveCursor(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(),0);
                                    FriendAPIImpl.getInstance().getFriendList(0, FRIENDS_SYNC_SIZE, listener);
                                    builder.append("[get Friends List] local db's null，get all friends ,cursor="+cursor);
                                    UserTraceUtil.traceFriendSync(builder.toString());
                                } else {
                                    FriendAPIImpl.getInstance().getFriendList(cursor, FRIENDS_SYNC_SIZE, listener);
                                    builder.append("[get Friends List]local not null, get friends incrementally, cursor=" + cursor);
                                    UserTraceUtil.traceFriendSync(StringUtils.getAppendString(builder.toString()));
                                }
                            }
                        });
                    }else{
                        // A stored cursor of 0 or less means nothing has been saved yet, so all
                        // friends are fetched from the start.
                        FriendAPIImpl.getInstance().getFriendList(0, FRIENDS_SYNC_SIZE, listener);
                        builder.append("[get Friends List]get all friends, cursor=0");
                        UserTraceUtil.traceFriendSync(StringUtils.getAppendString(builder.toString()));
                    }
                    // Logs whatever the builder holds when this line runs.
                    UserLogUtil.e(logTag,builder.toString());
                }
            });
        }
    }
}
