/*
 * Implements ContactInterface mostly by delegating. Profile lookups go to UserProfileImpl and
 * ContactAPIImpl, feature switches to ConfigSwitchService, and the key/JSON store to the DAO from
 * UserDataSourceFactory. Screens open either through the shared navigator, with an IntentRewriter
 * adding extras, or through an Intent naming the activity class. The class also keeps state of its
 * own: a new-friend unread counter, filled by dealMessages2 and guarded by locking on the counter
 * object, and two copy-on-write listener lists that notifyContactChanged fans events out to.
 */
package com.alibaba.android.user.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.AbsHomeContactFragment;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NotificationsSettingManagerInterface;
import com.alibaba.android.dingtalk.userbase.SelectedContactsRequest;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.NewFriendUnreadObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.user.idl.services.ContactIService;
import com.alibaba.android.user.service.ConfigSwitchService;
import com.alibaba.android.user.service.OrgEmplyeeService;
import com.alibaba.android.user.service.UserDataSourceImpl;
import com.selrovel.idl.client.ServiceFactory;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.SchemeConsts;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.homepage.ContactHomeFragment;
import com.alibaba.android.user.datasource.JsonContentDataDao;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.settings.fragment.MineFragment;
import com.alibaba.android.user.settings.manager.NotificationsSettingManager;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact and user module behind {@link ContactInterface} (registered in the manifest as
 * "$Classpath:ContactInterface"): the contacts and "mine" home tabs, user profiles (cache, local
 * table, server), the key/JSON store of the module and the navigation into its screens.
 */
public class ContactInterfaceImpl extends ContactInterface {
    /** Sets the media download domains of the environment (UserImplTask calls it at start). */
    @Override
    public void initDevice(Context context) {
        com.alibaba.android.user.utils.EnvUtil.initDevice(context);
    }

    @Override
    public void certifyStatus(ApiEventListener<Integer> listener) {
        // Hands the listener unchanged to the CertifyAPIImpl singleton, which reports the status
        // through it.
        com.alibaba.android.user.api.impl.CertifyAPIImpl.getInstance().certifyStatus(listener);
    }

    /** A phone contact from a search row (the local contact table's column names). */
    @Override
    public com.alibaba.android.dingtalk.userbase.model.LocalContactObject getLocalContactObjectFromMap(java.util.Map<String, String> map) {
        return com.alibaba.android.user.entry.LocalContactEntry.fromMap(map);
    }

    /**
     * Log tag used by init, which writes to the platform log directly.
     */
    private static final String TAG = "ContactInterfaceImpl";

    /**
     * Page addresses given to the navigator. Each nav method that uses one adds its extras through
     * an IntentRewriter just before launch.
     */
    static final String URL_HOME = "https://qr.dingtalk.com/ding/home.html";
    static final String URL_USER_PROFILE = "https://qr.dingtalk.com/user/profile.html";
    static final String URL_SEND_FRIEND_REQUEST = "https://qr.dingtalk.com/page/sendfriendrequest";
    static final String URL_ORG_CONTACT = "https://qr.dingtalk.com/org_contact.html";
    static final String URL_PRIVACY = "https://qr.dingtalk.com/privacy.html";
    static final String URL_FRIEND_REQUEST = "https://qr.dingtalk.com/page/friendrequest";

    /**
     * Shared new-friend unread state. Reset and dealMessages2 change it while locked on the object
     * itself, and getNewFriendUnreadCount hands out this same instance rather than a copy.
     */
    private final NewFriendUnreadObject newFriendUnread = new NewFriendUnreadObject();

    /**
     * Copy-on-write lists let notifyContactChanged iterate a snapshot, so a listener can
     * unregister itself inside onMessage without a ConcurrentModificationException.
     */
    private final List<unnamed.EventMessages.Listener> contactListeners =
            new java.util.concurrent.CopyOnWriteArrayList<unnamed.EventMessages.Listener>();
    private final List<unnamed.MessageBus.Listener> typedListeners =
            new java.util.concurrent.CopyOnWriteArrayList<unnamed.MessageBus.Listener>();

    public ContactInterfaceImpl() {
    }

    /**
     * Returns the implementation registered with ContactInterface when it is of this class.
     * Otherwise it returns a new instance with its own empty listener lists and unread counter,
     * which shares no state with any registered one.
     */
    public static ContactInterfaceImpl getInstance() {
        ContactInterface impl = ContactInterface.getInterfaceImpl();
        if (impl instanceof ContactInterfaceImpl) {
            return (ContactInterfaceImpl) impl;
        }
        return new ContactInterfaceImpl();
    }

    @Override
    public void init(Application application) {
        // Not through UserTraceUtil: its trace asks UserEngine for the uid, and UserEngine asks
        // InterfaceFactory for this implementation, which is still being created here.
        android.util.Log.i(TAG, "init");
    }

    /** Creating each push handler registers it for its topic (biz/friend, biz/user_profile...). */
    @Override
    public void onApplicationCreate() {
        // The base class setup runs before the handlers. The handler objects created here are not
        // kept in any field, and OrgSyncChannelHandler is set up through its static init instead.
        super.onApplicationCreate();
        new com.alibaba.android.user.push.UserHandler(com.alibaba.android.user.push.UserHandler.USER_TOPIC);
        new com.alibaba.android.user.push.FriendHandler(com.alibaba.android.user.push.FriendHandler.FRIEND_TOPIC);
        new com.alibaba.android.user.push.OrgHandler(com.alibaba.android.user.push.OrgHandler.ORG_TOPIC);
        new com.alibaba.android.user.push.EmployeeHandler();
        new com.alibaba.android.user.push.RedDotHandler();
        new com.alibaba.android.user.push.TaskPush(com.alibaba.android.user.push.TaskPush.TASK_TOPIC);
        new com.alibaba.android.user.push.XueXiHandler(com.alibaba.android.user.push.XueXiHandler.XUEXI_TOPIC);
        com.alibaba.android.user.push.OrgSyncChannelHandler.init();
    }

    @Override
    public Fragment getMineFragment(Bundle bundle) {
        // Creates a new fragment on each call. Arguments are set only for a non-null bundle, so
        // with a null bundle getArguments() stays null in the fragment.
        MineFragment fragment = new MineFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public AbsHomeContactFragment getHomeContactFragment(Bundle bundle) {
        ContactHomeFragment fragment = new ContactHomeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public NotificationsSettingManagerInterface getNotificationsSettingManager() {
        return NotificationsSettingManager.getInstance();
    }

    /** The feature switches of the config center (cs_gray_function), as ConfigSwitchService reads them. */
    @Override
    public boolean getConfigSwitch(String key, boolean userDefault) {
        return ConfigSwitchService.getInstance().getConfigSwitch(key, userDefault, false);
    }

    /** An organisation's feature switch of the config center (cs_gray_function), as ConfigSwitchService reads it. */
    @Override
    public boolean getConfigSwitch(String key, long orgId) {
        return ConfigSwitchService.getInstance().getConfigSwitch(key, orgId, false, true);
    }

    @Override
    public void nav2Home(Activity activity) {
        // A null activity is ignored without error; the nav methods below follow the same rule for
        // a missing context.
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(URL_HOME, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // setFlags replaces any flags already on the intent. NEW_TASK with CLEAR_TASK
                // clears the existing task, so home becomes its only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return intent;
            }
        });
    }

    @Override
    public void navToPrivacyPage(Activity activity, final int privacyType) {
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(URL_PRIVACY, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // privacyType is captured as a final and added under privacy_type when the
                // navigator builds the intent.
                intent.putExtra("privacy_type", privacyType);
                return intent;
            }
        });
    }

    /** Org creation (the create-org page, SchemeConsts.ACTIVITY_SCHEME_CREATE_ORG_V3). */
    @Override
    public void nav2CreateOrgPage(Activity activity, Bundle extra) {
        // Delegates to the three-argument overload with true.
        nav2CreateOrgPage(activity, extra, true);
    }

    @Override
    public void nav2CreateOrgPage(Activity activity, final Bundle extra, boolean v2) {
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(SchemeConsts.ACTIVITY_SCHEME_CREATE_ORG_V3, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The caller's bundle is merged in as extras; a null bundle adds nothing.
                if (extra != null) {
                    intent.putExtras(extra);
                }
                return intent;
            }
        });
    }

    @Override
    public void nav2FriendRequestPage(Context context) {
        // Delegates with a null bundle, which the rewriter below skips.
        nav2FriendRequestPage(context, null);
    }

    @Override
    public void nav2FriendRequestPage(Context context, final Bundle bundle) {
        if (context == null) {
            return;
        }
        navigator().from(context).to(URL_FRIEND_REQUEST, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    /** The login confirmation for a scanned web/PC/OA login code (bundle: qrcode, type, title, desc). */
    @Override
    public void nav2WebLogin(Activity activity, final Bundle bundle) {
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(SchemeConsts.ACTIVITY_SCHEME_WEB_LOGIN, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    static final String CLASS_CONTACT_MENU = "com.alibaba.android.user.contact.activities.ContactMenuActivity";

    /** The add-contact menu of the contacts home: add a friend, start a group chat, create an org. */
    @Override
    public void nav2AddContactActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CLASS_CONTACT_MENU);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK or the platform throws. An Activity context keeps the new screen
        // in that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void nav2AddFriendPage(Context context, final Bundle bundle) {
        if (context == null) {
            return;
        }
        navigator().from(context).to(SchemeConsts.ACTIVITY_SCHEME_ADD_FRIEND_REQUEST, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    /** The special-follow (concern) list. */
    @Override
    public void nav2ConcenList(Activity activity) {
        if (activity == null) {
            return;
        }
        // The concern list opens from the scheme alone, with no extras.
        navigator().from(activity).to(SchemeConsts.ACTIVITY_SCHEME_CONCERN_LIST);
    }

    // ---- key / JSON store of the module ----

    private JsonContentDataDao jsonDao() {
        // Fetched from the factory on every call. It may be null, and each store method below then
        // returns its own fallback value.
        return UserDataSourceFactory.getInstance().getJsonContentDataDao();
    }

    @Override
    public String getJsonContentByKey(String key) {
        // An empty or null key returns null without touching the store.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JsonContentDataDao dao = jsonDao();
        return dao == null ? null : dao.getJsonContentByKey(key);
    }

    /** Callers pass the key first and the JSON second. */
    @Override
    public int insertOrReplaceJson(String key, String json) {
        if (TextUtils.isEmpty(key)) {
            // Returns -1 for an empty key or a missing DAO; otherwise it returns the DAO's own
            // result.
            return -1;
        }
        JsonContentDataDao dao = jsonDao();
        return dao == null ? -1 : dao.insertOrReplaceJson(key, json);
    }

    @Override
    public int deleteJsonContentByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            // Returns 0 for an empty key or a missing DAO, unlike insertOrReplaceJson, which
            // returns -1 in those cases.
            return 0;
        }
        JsonContentDataDao dao = jsonDao();
        return dao == null ? 0 : dao.delete(key);
    }

    // ---- the signed-in user ----

    @Override
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        return UserEngine.getInstance().getCurrentUserProfileExtentionObject();
    }

    @Override
    public OrgEmployeeExtensionObject getCurrentOrgEmployeeExtension(long orgId) {
        // The signed-in user's employee extension in the given org, as UserEngine holds it.
        return UserEngine.getInstance().getOrgEmployeeExtensionObject(orgId);
    }

    /** The main org of the signed-in user (else the first), or null without one. */
    @Override
    public OrgEmployeeExtensionObject getCurrentUserMainOrg() {
        UserProfileExtensionObject profile = getCurrentUserProfileExtentionObject();
        // Returns null when there is no profile or org list. For example, orgs [A, B] with only B
        // flagged isMainOrg give B; with neither flagged the first entry, A, comes back even if
        // that entry is null.
        if (profile == null || profile.orgEmployees == null || profile.orgEmployees.isEmpty()) {
            return null;
        }
        for (OrgEmployeeExtensionObject org : profile.orgEmployees) {
            if (org != null && org.isMainOrg) {
                return org;
            }
        }
        return profile.orgEmployees.get(0);
    }

    @Override
    public long getOrgIdByCorpId(String corpId) {
        UserProfileExtensionObject profile = getCurrentUserProfileExtentionObject();
        // 0 means not found: an empty corpId, no profile or org list, or no org whose detail has
        // an equal corpId. When several orgs match, the first in list order wins.
        if (TextUtils.isEmpty(corpId) || profile == null || profile.orgEmployees == null) {
            return 0L;
        }
        for (OrgEmployeeExtensionObject org : profile.orgEmployees) {
            if (org != null && org.orgDetail != null && corpId.equals(org.orgDetail.corpId)) {
                return org.orgId;
            }
        }
        return 0L;
    }

    // ---- profiles ----

    @Override
    public UserProfileObject getUserProfile(long uid) {
        return UserProfileImpl.getInstance().getUserProfile(uid);
    }

    @Override
    public void getUserProfile(long uid, ApiEventListener<UserProfileObject> listener) {
        UserProfileImpl.getInstance().getUserProfile(uid, listener);
    }

    @Override
    public void getUserEmployeeInfo(long uid, long orgId, ApiEventListener<UserEmployeeInfoModel> listener) {
        // The third argument is always false here.
        ContactAPIImpl.getInstance().getUserEmployeeInfo(uid, orgId, false, listener);
    }

    @Override
    public UserProfileObject getUserProfileFromCache(long uid) {
        // Makes exactly the same call as getUserProfile(long) above.
        return UserProfileImpl.getInstance().getUserProfile(uid);
    }

    @Override
    public void getUserProfileList(List<Long> uids, ApiEventListener<List<UserProfileObject>> listener) {
        UserProfileImpl.getInstance().getUserProfileList(uids, listener);
    }

    @Override
    public void getUserProfileList(List<Long> uids, ApiEventListener<List<UserProfileObject>> listener, boolean useRpc) {
        // useRpc is inverted into the argument that the overload below fills with checkCacheOnly:
        // useRpc=true passes false there, and useRpc=false passes true.
        UserProfileImpl.getInstance().getUserProfileList(uids, listener, !useRpc);
    }

    @Override
    public void getUserProfileList(boolean checkCacheOnly, List<Long> uids, ApiEventListener<List<UserProfileObject>> listener) {
        // The flag comes first in this signature but last in the UserProfileImpl call.
        UserProfileImpl.getInstance().getUserProfileList(uids, listener, checkCacheOnly);
    }

    @Override
    public void getUserProfileExtension(long uid, long orgId, ApiEventListener<UserProfileExtensionObject> listener) {
        UserProfileImpl.getInstance().getUserProfileExtension(uid, orgId, listener);
    }

    @Override
    public void getUserProfileExtensionByMobile(String mobile, ApiEventListener<UserProfileExtensionObject> listener) {
        UserProfileImpl.getInstance().getUserProfileExtensionByMobile(mobile, listener);
    }

    @Override
    public void searchUserProfileByKeyword(String keyword, ApiEventListener<UserProfileObject> listener) {
        UserProfileImpl.getInstance().searchUserProfileByKeyword(keyword, listener);
    }

    @Override
    public String getAlias(UserProfileObject userProfileObject) {
        return com.alibaba.android.user.contact.utils.ContactHelper.getAlias(userProfileObject);
    }

    @Override
    public String getAliasPinyin(UserProfileObject userProfileObject) {
        return com.alibaba.android.user.contact.utils.ContactHelper.getAliasPinyin(userProfileObject);
    }

    // ---- profile pages ----

    @Override
    public void navToUserProfile(Activity activity, final long uid) {
        // A uid of 0 or below opens nothing. Otherwise the uid travels as the long extra user_id.
        if (activity == null || uid <= 0) {
            return;
        }
        navigator().from(activity).to(URL_USER_PROFILE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("user_id", uid);
                return intent;
            }
        });
    }

    /**
     * Same as navToUserProfile, with the same guards.
     */
    public void openUserProfile(Activity activity, long uid) {
        navToUserProfile(activity, uid);
    }

    /** Opens the org contact list with the given extras (title, org, filter...). */
    public void openOrgContacts(Activity activity, final Bundle bundle) {
        if (activity == null) {
            return;
        }
        // Extras are added only for a non-null bundle. navToChoosePage and openExternalContactOrg
        // build their bundles and end up here.
        navigator().from(activity).to(URL_ORG_CONTACT, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    /** Whether the user has a friend: the server's friend list (FriendAPIImpl) holds one added. */
    @Override
    public void isCurrentUserHasFriends(final ApiEventListener<Boolean> listener) {
        // Makes one call with the arguments 0L and 100, and checks only the friends that this call
        // returns.
        com.alibaba.android.user.api.impl.FriendAPIImpl.getInstance().getFriendList(0L, 100,
                new ApiEventListener<com.alibaba.android.dingtalk.userbase.model.FriendObjectList>() {
            @Override
            public void onDataReceived(com.alibaba.android.dingtalk.userbase.model.FriendObjectList list) {
                boolean has = false;
                // Stops at the first non-null friend whose status is ADD. For example, statuses
                // [other, ADD, ...] end the loop after index 1 with true; a null list or
                // friendList, or no ADD entry, answers false.
                for (int i = 0; list != null && list.friendList != null && i < list.friendList.size() && !has; i++) {
                    has = list.friendList.get(i) != null && list.friendList.get(i).status
                            == com.alibaba.android.dingtalk.userbase.model.FriendObject.FriendStatus.ADD;
                }
                // With a null listener the request still runs, and the answer is dropped.
                if (listener != null) {
                    listener.onDataReceived(has);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (listener != null) {
                    listener.onException(code, reason);
                }
            }

            // Progress is ignored; only the final answer and errors are passed on.
            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /** The people / department picker (org_contact.html) with the caller's extras. */
    @Override
    public void navToChoosePage(Activity activity, Bundle bundle) {
        openOrgContacts(activity, bundle);
    }

    @Override
    public void navToChoosePage(Activity activity, com.alibaba.android.dingtalk.userbase.ContactChooseRequest request) {
        // The request goes into a new bundle under intent_key_contact_choose_request, the same key
        // nav2SelectedContactsActivity uses.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_contact_choose_request", request);
        openOrgContacts(activity, bundle);
    }

    @Override
    public void nav2SendFriendRequestActivity(Activity activity, final long uid, final int fromType) {
        // user_id carries the target uid and fr_source the caller's fromType, both captured as
        // finals.
        if (activity == null || uid <= 0) {
            return;
        }
        navigator().from(activity).to(URL_SEND_FRIEND_REQUEST, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("user_id", uid);
                intent.putExtra("fr_source", fromType);
                return intent;
            }
        });
    }

    /** Looks the person up by mobile and offers to send a friend request when found. */
    @Override
    public void showUserNotFriendDialog(Activity activity, UserIdentityObject identity) {
        // Nothing happens without an activity, an identity and a non-empty mobile. The search
        // passes null as its second argument and reports to the callback object built from this
        // instance, the activity and the identity.
        if (activity == null || identity == null || TextUtils.isEmpty(identity.mobile)) {
            return;
        }
        UserProfileImpl.getInstance().searchUserProfileByMobile(identity.mobile, null,
                new ContactInterfaceImpl$66(this, activity, identity));
    }

    // ---- new friend unread count ----

    @Override
    public NewFriendUnreadObject getNewFriendUnreadCount() {
        // Returns the live shared object, so later changes by reset or dealMessages2 show through
        // the reference the caller holds.
        synchronized (newFriendUnread) {
            return newFriendUnread;
        }
    }

    @Override
    public void resetNewFriendUnreadObject() {
        // Zeroes the count and clears the users under one lock, so anyone else holding the lock
        // never sees one done without the other.
        synchronized (newFriendUnread) {
            newFriendUnread.unreadCount = 0;
            newFriendUnread.users.clear();
        }
    }

    /**
     * Counts the unread messages of the friend-request and group-request conversations: the
     * first conversation's earlier page is read, then the second's.
     */
    @Override
    public void updateNewFriendAndGroupUnreadCount(Conversation friendConvo, Conversation groupConvo) {
        // Resetting first makes each update count from zero. Only one listing starts here: the
        // friend conversation's when it has unread messages, otherwise the group one's, and the
        // group conversation is passed into the friend callback.
        resetNewFriendUnreadObject();
        ArrayList<Message> collected = new ArrayList<>();
        if (friendConvo != null && friendConvo.unreadMessageCount() > 0) {
            friendConvo.listPreviousMessages(null, true, 20,
                    new ContactInterfaceImpl$45(this, friendConvo, collected, groupConvo));
        } else if (groupConvo != null && groupConvo.unreadMessageCount() > 0) {
            // Null takes the place the group conversation held above, since no conversation
            // follows this one.
            groupConvo.listPreviousMessages(null, true, 20,
                    new ContactInterfaceImpl$45(this, groupConvo, collected, null));
        }
    }

    /** Keeps the unread ones of a conversation's messages and adds them to the unread count. */
    void dealMessages2(List<Message> messages, Conversation conversation, ArrayList collected) {
        // A null list or conversation leaves both the collected list and the counter unchanged.
        if (messages == null || conversation == null) {
            return;
        }
        int unread = conversation.unreadMessageCount();
        int taken = 0;
        // Walks from the last index back, taking at most unreadMessageCount non-null messages. For
        // example, 5 messages with 3 unread take indices 4, 3 and 2. Five messages with index 3
        // null and 10 unread take 4, 2, 1 and 0, four in all.
        for (int i = messages.size() - 1; i >= 0 && taken < unread; i--) {
            Message message = messages.get(i);
            if (message != null) {
                collected.add(message);
                taken++;
            }
        }
        // The increment uses the same lock as resetNewFriendUnreadObject, so a concurrent reset
        // and add do not interleave.
        synchronized (newFriendUnread) {
            newFriendUnread.unreadCount += taken;
        }
        // Logs the number of messages taken, not the conversation's unread count.
        UserTraceUtil.traceNewFriend("dealMessages2 unread=%s", String.valueOf(taken));
    }

    // ---- screens opened by class name, so this module entry point does not load them early ----

    static final String CLASS_MANAGE_EXTERNAL = "com.alibaba.android.user.external.list.ManageExternalActivity";
    static final String CLASS_ROBOT_TEMPLATE = "com.alibaba.android.user.profile.v2.IMRobotTemplateActivity";
    static final String CLASS_SECRET_CHAT_SETTING = "com.alibaba.android.user.settings.activity.SecretChatSettingActivity";
    static final String CLASS_ORG_SCORE = "com.alibaba.android.user.contact.activities.OrgScoreActivity";
    static final String CLASS_SELECTED_CONTACTS = "com.alibaba.android.user.contact.organization.selectedkit.SelectedContactsActivity";

    /** The organisation's main administrator, asked of the server (the base's body was empty). */
    @Override
    public void getOrgMainAdminInfo(long orgId, ApiEventListener<OrgEmployeeBaseObject> listener) {
        ContactAPIImpl.getInstance().getOrgMainAdminInfo(orgId, listener);
    }

    /** The uids of an organisation's members named by staff id, asked of the server (the base's body was empty). */
    @Override
    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIdList, ApiEventListener<List<Long>> listener) {
        UserDataSourceImpl.getInstance().getUidListByCorpIdAndStaffId(corpId, staffIdList, listener);
    }

    /** The identities of an organisation's members named by staff id (the base's body was empty). */
    @Override
    public void queryUserIdentityObjectList(String corpId, List<String> staffIdList, ApiEventListener<List<UserIdentityObject>> listener) {
        OrgEmplyeeService.queryUserIdentityObjectList(corpId, staffIdList, listener);
    }

    /** Opens the list of the picked people and departments (the base's body was empty); it answers by broadcast. */
    @Override
    public void nav2SelectedContactsActivity(Activity activity, SelectedContactsRequest request) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_SELECTED_CONTACTS);
        // Uses the same key as the choose-page request. Because the context is an Activity, no
        // NEW_TASK flag is needed.
        intent.putExtra("intent_key_contact_choose_request", request);
        activity.startActivity(intent);
    }

    /** Opens the organisation's score page (the score ring and its trend). */
    @Override
    public void nav2OrgScore(Context context, long orgId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CLASS_ORG_SCORE);
        // The org id goes in display_enterprise_oid as a long. The same NEW_TASK rule as in
        // nav2AddContactActivity applies.
        intent.putExtra("display_enterprise_oid", orgId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the external-contact edit page filled with the person; it answers by broadcast. */
    @Override
    public void addOrgExternalContact(Activity activity, long orgId, OrgEmployeeExtensionObject employee, String activityIdentify) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_MANAGE_EXTERNAL);
        // The org id, the employee and the caller's activity_identify string are passed through
        // unchanged as extras.
        intent.putExtra("org_id", orgId);
        intent.putExtra("employee_info", employee);
        intent.putExtra("activity_identify", activityIdentify);
        activity.startActivity(intent);
    }

    @Override
    public void showBotTemplateProfile(Activity activity, long templateId, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_ROBOT_TEMPLATE);
        // Extras are copied first and the template id after, so robot_template_id holds templateId
        // even when the extras carry the same key.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("robot_template_id", templateId);
        activity.startActivity(intent);
    }

    @Override
    public void startBurnChatSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_SECRET_CHAT_SETTING);
        activity.startActivity(intent);
    }

    static final String CLASS_CONTACT_PERMISSION = "com.alibaba.android.user.login.ContactPermissionActivity";

    /** Opens the page asking for the contacts permission; every answer leads on to home. */
    @Override
    public void nav2ContactPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLASS_CONTACT_PERMISSION);
        activity.startActivity(intent);
    }

    static final String CLASS_CHANNEL_SHARE_QRCODE = "com.alibaba.android.user.channel.ChannelShareQrcodeActivity";

    /** Opens the channel invitation QR code of the organisation with this corpId. */
    @Override
    public void showQrShare(Context context, String corpId) {
        // Requires a context and a non-empty corpId; the corpId travels as corp_id.
        if (context == null || TextUtils.isEmpty(corpId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CLASS_CHANNEL_SHARE_QRCODE);
        intent.putExtra("corp_id", corpId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the org contacts of an external-contact organisation. */
    @Override
    public void openExternalContactOrg(Activity activity, long orgId, String orgName) {
        // The org name also serves as the page title, and hide_org_external is set to false
        // explicitly. openOrgContacts then drops a null activity.
        Bundle bundle = new Bundle();
        bundle.putLong("org_id", orgId);
        bundle.putString("org_name", orgName);
        bundle.putString("title", orgName);
        bundle.putBoolean("hide_org_external", false);
        openOrgContacts(activity, bundle);
    }

    /**
     * Asks the contact service for the path from the top of the organisation down to the node
     * with the given key; the callback gets the path as OrgNodeItemObjects.
     */
    @Override
    public void getParentNodeList(String keyword, int keyType, long orgId, OrgNodeItemObject node,
                                  final unnamed.DataCallback<List<OrgNodeItemObject>> callback) {
        // Without the service, the callback gets err_service at once and no request is made.
        ContactIService service = ServiceFactory.get(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service is null");
            }
            return;
        }
        Long parentId = null;
        // The parent id comes from the keyword when it is all digits, otherwise from the node's
        // department. For example, keyword "123" gives 123, keyword "ab" with a node in department
        // 45 gives 45, and with neither the id is null.
        if (!TextUtils.isEmpty(keyword) && TextUtils.isDigitsOnly(keyword)) {
            parentId = Long.valueOf(keyword);
        } else if (node != null && node.deptObject != null) {
            parentId = node.deptObject.deptId;
        }
        // The filter carries the raw keyword and its type, and the org id is sent as a decimal
        // string.
        FilterModel filter = new FilterModel();
        filter.queryKey = keyword;
        filter.nodeType = keyType;
        service.getParentNodeList(String.valueOf(orgId), keyType, parentId, filter,
                new unnamed.ResultCallback<List<OrgNodeItemModel>>() {
                    @Override
                    public void onSuccess(List<OrgNodeItemModel> result) {
                        if (callback != null) {
                            // Server models are converted with OrgNodeItemObject.fromIdl before
                            // the callback sees them.
                            callback.onDataReceived(OrgNodeItemObject.fromIdl(result));
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    /** The first page of the department's nodes, from the contact service (PartyContactI/getOrgNodeList). */
    @Override
    public void loadOrgNode(String nodeKey, long orgId,
                            ApiEventListener<com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject> listener) {
        // The node type is always DEPT, and 0, 30 and null are fixed arguments of getOrgNodeList.
        ContactAPIImpl.getInstance().getOrgNodeList(nodeKey, OrgNodeItemObject.NodeType.toValue(OrgNodeItemObject.NodeType.DEPT),
                orgId, 0, 30, null, listener);
    }

    private static Navigator navigator() {
        // Looked up in the shared artifact registry under NAVIGATOR on every call; nothing is
        // cached.
        return (Navigator) Doraemon.getArtifact("NAVIGATOR");
    }

    @Override
    public void registerContactListener(unnamed.EventMessages.Listener listener) {
        // Null listeners and listeners already present (by equals) are skipped, so registering
        // twice still delivers each message once.
        if (listener != null && !contactListeners.contains(listener)) {
            contactListeners.add(listener);
        }
    }

    @Override
    public void unregisterContactListener(unnamed.EventMessages.Listener listener) {
        // Removing a listener that is not registered, or null, changes nothing.
        contactListeners.remove(listener);
    }

    @Override
    public void registerListener(unnamed.MessageBus.Listener listener) {
        if (listener != null && !typedListeners.contains(listener)) {
            typedListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(unnamed.MessageBus.Listener listener) {
        typedListeners.remove(listener);
    }

    /**
     * Tells every registered contact listener that {@code event} happened to {@code data}, and the
     * typed listeners that contacts changed (type 1).
     */
    public void notifyContactChanged(String event, Object data) {
        // Builds two messages: the named event for contact listeners and a typed event of type 1
        // with the same data. All contact listeners run before any typed one, synchronously on the
        // calling thread.
        unnamed.EventMessages.Message msg = new unnamed.EventMessages.Message(event, data);
        for (unnamed.EventMessages.Listener listener : contactListeners) {
            listener.onMessage(msg);
        }
        unnamed.MessageBus.MessageEvent typed = new unnamed.MessageBus.MessageEvent(1, data);
        for (unnamed.MessageBus.Listener listener : typedListeners) {
            listener.onMessage(typed);
        }
    }

    @Override
    public void applyNewDingtalkId(String dingtalkId, ApiEventListener<Void> listener) {
        // The listener is wrapped in an anonymous RPCRequestHandler subclass that has no overrides
        // of its own.
        ServiceFactory.get(com.alibaba.android.user.idl.services.UserIService.class).applyNewDingtalkId(dingtalkId,
                new com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler<Void>(listener) {
                });
    }
}
