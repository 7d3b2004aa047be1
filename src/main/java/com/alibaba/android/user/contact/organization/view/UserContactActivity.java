/*
 * A contact picker screen that collects users and departments and then acts on the selection.
 * onCreate reads its settings from a ContactChooseRequest extra (initFromRequest) or from loose
 * intent extras (initIntent), then builds the views and opens a first list fragment.
 * switchFragment and showFragmentByKey swap fragments inside one container, and breadcrumbNodes is
 * kept index-aligned with the BreadcrumbTrail entries. Picks go into two choose controls
 * (personControl and deptControl), and onChooseChange turns them into the bottom counter and the
 * OK button state. Tapping OK runs selectResultHandler, then selectDeptHandler, then
 * selectorResult; depending on chooseAction this creates or opens a conversation, sends a shortcut
 * or forward, or broadcasts the result or hands it to an injected ActivityLogicInjecter.
 * chooseCountLimit is shared state: preselected, locked and conversation-member entries are
 * subtracted from it as they are loaded.
 */
package com.alibaba.android.user.contact.organization.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.inter.ISearchDepeart;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.tools.MemoryFileHelper;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.DingtalkFragmentManager;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.groupcheck.CreateCheckListener;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.util.ShareForwardUtils;
import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.api.impl.PartyPushAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.ShareDataSource;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.base.BreadCrumbsView;
import com.alibaba.android.user.contact.organization.base.BreadcrumbTrail;
import com.alibaba.android.user.contact.organization.base.IChooseListener;
import com.alibaba.android.user.contact.organization.base.IFragmentSwitch;
import com.alibaba.android.user.contact.organization.base.ISearchViewSwitch;
import com.alibaba.android.user.contact.organization.base.OnSearchListener;
import com.alibaba.android.user.contact.organization.commoncontact.CommonContactFragment;
import com.alibaba.android.user.contact.organization.friendcontact.FriendFragment;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.contact.organization.orgcontact.OrgContactNewFragment;
import com.alibaba.android.user.contact.utils.AvatarUtils;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.utils.ObjectUtil;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserContactActivity extends BaseContactActivity implements IChooseListener, IFragmentSwitch,
                                                                        View.OnClickListener {
    private static transient IpChange $ipChange;
    /**
     * Key of the first breadcrumb when showCustomLabelBack is on and chooseMode is 2. Tapping that
     * crumb, or pressing back when only it and one more crumb remain, finishes the activity.
     */
    protected static final String CUSTOM_LABEL_BACK = "custom_label_back";
    /**
     * Breadcrumb key used by switchFragment when the node is null or a root label with no key and
     * no name. A later crumb checks it to decide whether a name-only crumb is still needed.
     */
    protected static final String DEFAULT_LABEL = "default";
    /**
     * Server error code for too many members. createGroupConversation and createSingleConversation
     * show the server message for it as a plain toast instead of the generic error toast.
     */
    public static final String ERROR_CODE_CREATE_OR_ADD_MEMBERS_OVER_LIMIT = "130004";
    public static final int MENU_BTN_MANAGE_CONTACT = 3;
    /**
     * Preference key with the same text as the literal read in the receiver and written by
     * showNewVersionAlert; true means the local-contact alert is shown again.
     */
    public static final String NEW_VERSION_ALERT_KEY = "show_local_contact_new_version_alert";
    /**
     * appId placed into the FilterObject that buildLabelFilter makes when search is limited to one
     * label.
     */
    public static final String ROLE_SEARCH_APP_ID = "sys.role.visible";
    /**
     * Custom limit text. initIntent formats it once with a count. When it is set,
     * showLimitExceededTip shows it instead of the resource-based text.
     */
    private String chooseLimitTips;
    /**
     * Number of picks counted by the last onChooseChange. okClickListener and showLimitExceededTip
     * compare it with the limits.
     */
    private int selectedCount;
    private String title;
    /**
     * Key of the list fragment last pushed by switchFragment or showFragmentByKey. Search
     * fragments are pushed without changing it, so searchSwitch and an empty query can return to
     * this list.
     */
    private String currentFragmentKey;
    /**
     * Caller-supplied tag. It selects the conference-only tracking and page name, changes how the
     * limit tip is formatted, and is echoed back in the result broadcast.
     */
    private String identifyFlag;
    private String statisticsFrom;
    private String soloLinkUrl;
    private String breadNodeName;
    private String shareTitle;
    private String fromSource;
    /**
     * Raw key_solo_ext map. Only its biztype entry is read, and that only when chooseAction is 15.
     */
    private HashMap<String, String> soloExtension;
    /**
     * Selects the branch in selectorResult: 1 creates a conversation, 100 sends a shortcut, 15
     * shows the forward dialog, 10 blocks calling oneself, and any other value broadcasts the
     * selection.
     */
    private int chooseAction;
    /**
     * Copy of soloExtension without biztype and contactPickerStyle, sent as extras by
     * systemSendByApp. It is never null after initIntent.
     */
    private HashMap<String, String> soloExtras;
    /**
     * Org action taken from the caller. Value 2 adds the "more" menu item. From that menu, 1 opens
     * the manage page and 2 asks to leave the org.
     */
    private int operateOrgAction;
    /**
     * Request object from the intent_key_contact_choose_request extra. When it is present,
     * initFromRequest is used instead of initIntent, and switchFragment passes it on to every
     * fragment.
     */
    private ContactChooseRequest chooseRequest;
    /**
     * Fragment type for the first screen. It is replaced when direct2Conversation is set, and it
     * is also the fallback type in switchToOrgFragment.
     */
    private String initFragmentKey;
    /**
     * Listener that refreshes breadcrumb names when a user's alias changes.
     * registerProfileListener registers it and onDestroy removes it.
     */
    private EventCenterAPI.EventListener profileEventListener;
    private String conversationId;
    private String conversationTitle;
    /**
     * Label the picker is limited to. A nonzero value hides the breadcrumbs and is preferred over
     * the current node's label in buildLabelFilter.
     */
    private long labelId;
    private boolean showGroup;
    private boolean showExistedGroup;
    private boolean showF2FCreateGroup;
    private boolean showSmartDevice;
    private boolean showCrmCustomer;
    /**
     * Creates fragments and caches them by key. switchFragment and showFragmentByKey look keys up
     * here first. It is cleared and set to null in onDestroy.
     */
    private FragmentEngine fragmentEngine;
    private boolean showFriendsOnly;
    /**
     * Fragment now shown in the container. Search routing, menus, back handling and onChooseChange
     * all branch on its type.
     */
    private Fragment currentFragment;
    /**
     * Handler taken from the intent or the request and deep-cloned. When it is an
     * ActivityLogicInjecter it receives the result intent instead of a broadcast, and it is told
     * about onDestroy.
     */
    private Serializable chooseResultHandler;
    /**
     * Node whose children are listed. It is updated by switchFragment, breadcrumb clicks and
     * switchToOrgFragment, and read to scope searches and menus.
     */
    private OrgNodeItemObject currentNode;
    /**
     * Callback from the request. It is told when the limit is exceeded and is also given to
     * personControl.
     */
    private ContactChooseRequest.ContactChooseCallback chooseCallback;
    /**
     * Pushes and pops fragments in R.id.ll_fragment_container and keeps a cache of them by key. It
     * is set to null in onDestroy.
     */
    protected DingtalkFragmentManager mContactFragmentManager;
    /**
     * Holds chosen, locked (requested) and disabled users. It is created before initIntent or
     * initFromRequest, because both fill it.
     */
    private OrgPersonChooseControl personControl;
    /**
     * Same role as personControl, for departments.
     */
    private OrgDeptChooseControl deptControl;
    /**
     * Filter from the caller. It is passed to every fragment and to getUidsByDeptIds when
     * departments are expanded into users.
     */
    private FilterObject filterObject;
    /**
     * Starts the manage-org page from the quit menu.
     */
    private UserNavigatorImpl navigator;
    /**
     * When set and chooseMode is 1, singleChoose shows this text in a confirm dialog before
     * submitting.
     */
    private String selectDialogTips;
    /**
     * When true, the current user is not added to the locked request list.
     */
    private boolean filterMyself;
    /**
     * Org nodes the current user holds in the displayed org. They are loaded only when startType
     * is -1 and are read by switchToOrgFragment.
     */
    private List<OrgNodeItemObject> orgNodeList;
    /**
     * Read from the request and not used elsewhere in this class.
     */
    private boolean promptIdentityCreationError;
    /**
     * Breadcrumb view. Its key path list runs parallel to breadcrumbNodes, index for index.
     */
    private BreadcrumbTrail breadcrumbTrail;
    /**
     * Container of the breadcrumb trail. Its visibility is recomputed after fragment switches,
     * crumb clicks and search changes.
     */
    private View breadCrumbsContainer;
    /**
     * Package-private so the callbacks below can enable and disable it. It is disabled on tap and
     * enabled again on the failure paths.
     */
    Button okButton;
    /**
     * Remaining capacity. It starts at the caller's limit; 0 or -1 becomes Integer.MAX_VALUE.
     * Requested users, requested departments and existing conversation members are then
     * subtracted. For example, with a limit of 100, one locked self entry and 8 conversation
     * members, 91 remain.
     */
    private int chooseCountLimit;
    private TextView selectCountView;
    /**
     * Caller's limit before any subtraction. It is used for the mode 5 check in okClickListener,
     * for the conference tip and for expanding departments.
     */
    private int chooseCountLimitByIntent;
    private LinearLayout selectLayout;
    /**
     * Minimum count read from the caller; it is not read again in this class.
     */
    private int leastChooseCount;
    private IconFontTextView upArrowView;
    /**
     * Resource for the limit toast. It stays 0 on the request path, and showLimitExceededTip then
     * uses R.string.choose_limit.
     */
    private int chooseLimitTipsRes;
    private RelativeLayout selectResultLayout;
    /**
     * Minimum number of picks that enables OK: 2 for share or multi-select launches, otherwise 1.
     */
    private int minSelectCount;
    private final int singleSelectValue;
    private final int multiSelectValue;
    /**
     * Node for each breadcrumb entry, at the same index. Name-only and custom-back crumbs store
     * null here so the indexes keep matching the trail.
     */
    private List<OrgNodeItemObject> breadcrumbNodes;
    /**
     * Picker mode from the caller; 2 is the default. Mode 2 skips preselection and hides the
     * bottom bar. Modes 5 and 6 count departments rather than users.
     */
    private int chooseMode;
    private boolean hideExternalContact;
    private boolean showLabelContact;
    private boolean showOrgRelationContact;
    /**
     * Query string chosen from the title in onCreate and given to CommonContactFragment as its
     * click type.
     */
    private String userTypeQuery;
    /**
     * Org whose tree is shown. switchFragment overwrites it on every call with its oid argument; a
     * crumb click sets it from the node's orgId.
     */
    private long displayEnterpriseOid;
    /**
     * Org the picker is scoped to. It sets the search kind and the CRM default, tags the created
     * group, and triggers the auto-jump in onCreate.
     */
    private long chooseEnterpriseOid;
    private int authLevel;
    private long displayDepartmentOid;
    private boolean fromManageOrgActivity;
    private boolean showFriends;
    private boolean showLocalContact;
    /**
     * With showGroup, opens the group conversation list right after the first screen.
     */
    private boolean direct2Group;
    /**
     * Replaces the first screen with the conversation members list, titled with conversationTitle.
     */
    private boolean direct2Conversation;
    private boolean showCommonFriends;
    private boolean canChooseCurrentUser;
    /**
     * When true and no department is locked, chosen departments are expanded into users before
     * submitting.
     */
    private boolean changeDept;
    private boolean supportFixLine;
    /**
     * Set when users or departments were preselected.
     */
    private boolean hasPreselectedUsers;
    private boolean deliverErrorResult;
    private boolean showOnlyLocalContact;
    private boolean canManageContact;
    private boolean enableAutoJumpDepart;
    /**
     * Allows results of more than 1500 users to be passed through a memory file instead of
     * parcelables. It is forced on when the limit is 0 or -1.
     */
    private boolean memoryMode;
    /**
     * -1 makes onCreate load the user's own departments before choosing the first screen.
     */
    private int startType;
    private boolean needFilterMobile;
    /**
     * Remote switch read in onCreate, before initView, because initView and the breadcrumb
     * handlers depend on it.
     */
    private boolean showCustomLabelBack;
    /**
     * Handles five in-app broadcast actions. It is registered in registerLocalReceiver and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver actionReceiver;
    /**
     * Handler for the OK button. It checks the count against the limit before submitting.
     */
    private View.OnClickListener okClickListener;

    /**
     * Sets the defaults. initIntent or initFromRequest overwrites most of them before any view or
     * fragment reads them.
     */
    public UserContactActivity() {
        this.singleSelectValue = 1;
        this.multiSelectValue = 2;
        // Single-select minimum until initIntent decides on 1 or 2; the request path keeps this
        // value.
        this.minSelectCount = this.singleSelectValue;
        this.breadcrumbNodes = new ArrayList<>();
        this.chooseMode = 2;
        this.hideExternalContact = false;
        this.showLabelContact = true;
        this.showOrgRelationContact = true;
        this.userTypeQuery = "";
        this.displayEnterpriseOid = 0;
        this.chooseEnterpriseOid = 0;
        this.authLevel = 0;
        this.displayDepartmentOid = 0;
        this.fromManageOrgActivity = false;
        this.showFriends = true;
        this.showLocalContact = true;
        this.direct2Group = false;
        this.direct2Conversation = false;
        this.showCommonFriends = true;
        this.canChooseCurrentUser = false;
        this.changeDept = true;
        this.supportFixLine = false;
        this.hasPreselectedUsers = false;
        this.deliverErrorResult = false;
        this.showOnlyLocalContact = false;
        this.canManageContact = false;
        this.enableAutoJumpDepart = false;
        this.memoryMode = false;
        this.startType = 0;
        this.needFilterMobile = false;
        this.showCustomLabelBack = false;
        this.actionReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                // When a replacement body is registered for this method's id, the call is handed
                // to it and the code below is skipped. The same guard opens the methods and
                // callbacks below.
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58919")) {
                    ipChange.ipc$dispatch("58919", new Object[]{this, context, intent});
                    return;
                }
                // Every branch touches views, controls or finish, so late deliveries are dropped.
                if (UserContactActivity.this.isDestroyed()) {
                    return;
                }
                // A fragment asks for a new screen. conversationId is overwritten with the extra
                // even when it is missing, and nothing else happens unless it is non-empty.
                if ("com.workapp.add.new.fragment".equals(intent.getAction())) {
                    String stringExtra = intent.getStringExtra("fragment_key");
                    UserContactActivity.this.conversationId = intent.getStringExtra("conversation_id");
                    if (!TextUtils.isEmpty(UserContactActivity.this.conversationId)) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(UserContactActivity.this.statisticsFrom)) {
                            bundle.putString("im_navigator_from", UserContactActivity.this.statisticsFrom);
                        }
                        // The handler from the intent takes precedence over the request's
                        // conversation handler.
                        Serializable serializableExtra = UserContactActivity.this.getIntent().getSerializableExtra("choose_conversation_from_contact_logic");
                        if (serializableExtra == null && UserContactActivity.this.chooseRequest != null) {
                            serializableExtra = UserContactActivity.this.chooseRequest.getChooseConversationHandler();
                        }
                        // With a handler, the bundle carrying the source and conversation id goes
                        // to it. Otherwise the screen named by fragment_key is opened through the
                        // two-argument switchFragment, which resets the displayed org to 0.
                        if (serializableExtra != null && serializableExtra instanceof ActivityLogicInjecter) {
                            if (!TextUtils.isEmpty(UserContactActivity.this.conversationId)) {
                                bundle.putString("conversation_id", UserContactActivity.this.conversationId);
                            }
                            ((ActivityLogicInjecter) serializableExtra).doLogic(UserContactActivity.this, new Object[]{bundle});
                        } else if (!TextUtils.isEmpty(stringExtra)) {
                            String stringExtra2 = intent.getStringExtra("bread_node_name");
                            UserContactActivity.this.switchFragment(stringExtra, stringExtra2);
                        }
                    }
                } else if ("action_select_contact_result".equals(intent.getAction())) {
                    // Only results tagged "UserContactActivity" are handled; onClick passes that
                    // tag when it opens the result page.
                    if ("UserContactActivity".equals(intent.getStringExtra("activity_identify"))) {
                        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("key_selected_user_list");
                        // The result page returns edited lists, which replace both chosen lists
                        // outright. onChooseChange(false) then recomputes the counter and the OK
                        // button.
                        UserContactActivity.this.personControl.setChoosedList(parcelableArrayListExtra);
                        ArrayList parcelableArrayListExtra2 = intent.getParcelableArrayListExtra("key_selected_dept_list");
                        UserContactActivity.this.deptControl.setChoosedList(parcelableArrayListExtra2);
                        UserContactActivity.this.onChooseChange(false);
                        // Lets the visible fragment redraw its check marks for the new lists.
                        if (UserContactActivity.this.currentFragment instanceof DingtalkBaseFragment) {
                            ((DingtalkBaseFragment) UserContactActivity.this.currentFragment).onDataChangeNotify();
                        }
                    }
                } else if ("com.workapp.org.employee.remove.last_bread_crumb".equals(intent.getAction())) {
                    OrgDeptObject orgDeptObject = (OrgDeptObject) intent.getSerializableExtra("dept_object");
                    // Nothing to remove without a department or a crumb.
                    if (orgDeptObject == null || UserContactActivity.this.breadcrumbNodes == null || UserContactActivity.this.breadcrumbNodes.size() == 0) {
                        return;
                    }
                    OrgNodeItemObject orgNodeItemObject = UserContactActivity.this.breadcrumbNodes.get(UserContactActivity.this.breadcrumbNodes.size() - 1);
                    if (orgNodeItemObject != null) {
                        OrgDeptObject deptObject = orgNodeItemObject.deptObject;
                        // The last crumb is popped only when it shows the same department id, so a
                        // stale broadcast does not remove an unrelated crumb.
                        if (deptObject != null && deptObject.deptId == orgDeptObject.deptId && UserContactActivity.this.breadcrumbTrail != null) {
                            UserContactActivity.this.breadcrumbTrail.removeLastCrumbsItem();
                        }
                    }
                    Log.w("debugLog", "action_org_employee_remove_last_bread");
                } else if ("intent_show_local_contact_privacy".equals(intent.getAction())) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(UserContactActivity.this);
                    // Defaults to true, so the alert appears until the user picks "do not prompt
                    // again".
                    if (defaultSharedPreferences != null && defaultSharedPreferences.getBoolean("show_local_contact_new_version_alert", true)) {
                        UserContactActivity.this.showNewVersionAlert();
                    }
                } else if ("action_f2f_create_group_finish".equals(intent.getAction()) && AndTools.isActivityActive(UserContactActivity.this)) {
                    UserLogUtil.log("UserContactActivity", "ACTION_F2F_CREATE_GROUP_FINISH");
                    UserContactActivity.this.finish();
                }
            }
        };
        this.okClickListener = new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                int i = 0;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58688")) {
                    ipChange.ipc$dispatch("58688", new Object[]{this, view});
                    return;
                }
                // Disabled at once so a second tap cannot submit twice. The limit branch and the
                // conversation error callbacks enable it again.
                UserContactActivity.this.okButton.setEnabled(false);
                UserContactActivity.this.traceConfirmClick();
                // Modes 3 and 0 compare with the remaining limit; mode 5 compares with the
                // caller's original limit. For example, in mode 3 with chooseCountLimit 10 and
                // selectedCount 11 the flag becomes 1 and the tip is shown.
                if (((UserContactActivity.this.chooseMode == 3 || UserContactActivity.this.chooseMode == 0) && UserContactActivity.this.selectedCount > UserContactActivity.this.chooseCountLimit) || (UserContactActivity.this.chooseMode == 5 && UserContactActivity.this.selectedCount > UserContactActivity.this.chooseCountLimitByIntent)) {
                    i = 1;
                }
                if (i != 0) {
                    UserContactActivity.this.okButton.setEnabled(true);
                    UserContactActivity.this.showLimitExceededTip();
                    return;
                }
                UserContactActivity.this.selectResultHandler();
            }
        };
    }

    private void showCancelCreateDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59603")) {
            ipChange.ipc$dispatch("59603", new Object[]{this});
            return;
        }
        // Confirms leaving a started pick. Yes finishes; the negative button only dismisses.
        StCenterTipDialog.from(this).setTitle(getString(R.string.cancel_create_conversation_tips)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58650")) {
                    ipChange.ipc$dispatch("58650", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    return;
                }
                // The quit statistic is logged only for mode 1.
                if (UserContactActivity.this.chooseMode == 1) {
                    DoraemonTools.getStatistics().ctrlClicked("groupchat_create_quit_click");
                }
                UserContactActivity.this.finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58643")) {
                    ipChange.ipc$dispatch("58643", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                }
            }
        }).show();
    }

    private void showLimitExceededTip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59611")) {
            ipChange.ipc$dispatch("59611", new Object[]{this});
            return;
        }
        // Custom text wins. Otherwise the resource, or R.string.choose_limit when none was given,
        // is formatted with the remaining limit; a limit of 50 yields the tip for 50.
        if (TextUtils.isEmpty(this.chooseLimitTips)) {
            AndTools.showToast(getString(this.chooseLimitTipsRes == 0 ? R.string.choose_limit : this.chooseLimitTipsRes, new Object[]{Integer.valueOf(this.chooseCountLimit)}));
        } else {
            AndTools.showToast(this.chooseLimitTips);
        }
        // The caller's callback also gets the limit and the count that exceeded it.
        ContactChooseRequest.ContactChooseCallback contactChooseCallback = this.chooseCallback;
        if (contactChooseCallback != null) {
            contactChooseCallback.onSelectedCountExceedsLimit(this.chooseCountLimit, this.selectedCount);
        }
    }

    private void showNewVersionAlert() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59620")) {
            ipChange.ipc$dispatch("59620", new Object[]{this});
            return;
        }
        try {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            StCenterTipDialog.Builder from = StCenterTipDialog.from(this);
            from.setTitle(R.string.st_contact_friendly_tips);
            from.setContent(getString(R.string.study_contact_new_version_alert_msg));
            from.setNegativeButton(getString(R.string.dt_common_i_know), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58622")) {
                        ipChange.ipc$dispatch("58622", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    edit.putBoolean("show_local_contact_new_version_alert", true);
                    edit.apply();
                }
            });
            from.setPositiveButton(getString(R.string.dt_common_do_not_prompts_again), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58713")) {
                        ipChange.ipc$dispatch("58713", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    edit.putBoolean("show_local_contact_new_version_alert", false);
                    edit.apply();
                }
            });
            // Not cancelable, so one of the two buttons always records a choice.
            from.setCancelable(false);
            from.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void showQuitOrgConfirm() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59629")) {
            ipChange.ipc$dispatch("59629", new Object[]{this});
            return;
        }
        StCenterTipDialog.from(this).setTitle(getString(R.string.st_contact_quit_st_org_confirm)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "58638")) {
                    ipChange2.ipc$dispatch("58638", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    return;
                }
                // Records the displayed org id with the exit statistic.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("org_id=", Long.toString(UserContactActivity.this.displayEnterpriseOid));
                DoraemonTools.getStatistics().ctrlClicked("org_exit", hashMap);
                // Leaves the displayed org. The callback is bound to this activity through the
                // event butler.
                ContactAPIImpl.getInstance().leaveOrganization(UserContactActivity.this.displayEnterpriseOid, 10, null, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileExtensionObject>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58629")) {
                            ipChange.ipc$dispatch("58629", new Object[]{this, userProfileExtensionObject});
                        } else if (userProfileExtensionObject != null) {
                            UserEngine.getInstance().setCurrentUserProfileExtensionObject(userProfileExtensionObject);
                            UserEngine.getInstance().saveUserProfileExtentionObject(userProfileExtensionObject, userProfileExtensionObject.uid);
                            Intent intent = new Intent("com.workapp.org_employee_change");
                            intent.putExtra("fiter_notify_indicator_change", true);
                            LocalBroadcastManager.getInstance(UserContactActivity.this.getApplicationContext()).sendBroadcast(intent);
                            UserContactActivity.this.finish();
                        }
                    }

                    @Override
                    public void onException(String str, String str2) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58632")) {
                            ipChange.ipc$dispatch("58632", new Object[]{this, str, str2});
                        } else {
                            // The picker stays open and the server error is shown.
                            AndTools.showErrorToast(str, str2);
                        }
                    }

                    @Override
                    public void onProgress(Object obj, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58634")) {
                            ipChange.ipc$dispatch("58634", new Object[]{this, obj, Integer.valueOf(i)});
                        }
                    }
                }, ApiEventListener.class, UserContactActivity.this));
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "58628")) {
                    ipChange2.ipc$dispatch("58628", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                }
            }
        }).show();
    }

    private void showQuitOrgMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59639")) {
            ipChange.ipc$dispatch("59639", new Object[]{this});
            return;
        }
        UserLogUtil.logD("UserContactActivity", "showQuitOrgMenuDialog");
        // One red item whose effect depends on operateOrgAction.
        StBottomMenuDialog.from(this).addMenuItem(R.string.st_contact_quit_this_st_org_2, R.color.color_E32416).setOnClickListener(new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "59034")) {
                    ipChange.ipc$dispatch("59034", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    return;
                }
                dialogInterface.dismiss();
                UserLogUtil.logD("UserContactActivity", "showQuitOrgMenuDialog onClick mOperateOrg = " + UserContactActivity.this.operateOrgAction);
                // Action 1 opens the manage page for the shown org and department and closes the
                // picker; action 2 asks for confirmation first.
                if (UserContactActivity.this.operateOrgAction == 1) {
                    UserContactActivity.this.navigator.manageOrg(UserContactActivity.this.breadNodeName, UserContactActivity.this.displayEnterpriseOid, UserContactActivity.this.displayDepartmentOid, UserContactActivity.this.authLevel);
                    UserContactActivity.this.finish();
                } else if (UserContactActivity.this.operateOrgAction == 2) {
                    UserContactActivity.this.showQuitOrgConfirm();
                }
            }
        }).show();
    }

    private void switchToSearchFragment(AbsSearchFragment absSearchFragment, String str, FilterObject filterObject2) {
        // Starts as the argument, but is replaced by the cached fragment when one exists. The
        // passed fragment is then left unused.
        Fragment targetFragment = absSearchFragment;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59724")) {
            ipChange.ipc$dispatch("59724", new Object[]{this, absSearchFragment, str, filterObject2});
            return;
        }
        String str2 = "HomeContactSearchFragment";
        long j;
        // An org list gets its own cache key per displayed org, so searches in two orgs do not
        // share state. For example, oid 123 gives HomeContactSearchFragment_123.
        if (this.currentFragment instanceof OrgContactNewFragment) {
            j = this.displayEnterpriseOid;
            str2 = StringUtils.getAppendString("HomeContactSearchFragment", "_", String.valueOf(j));
        } else if (this.currentFragment instanceof CommonContactFragment) {
            j = this.chooseEnterpriseOid;
        } else {
            j = 0;
        }
        // Kind flag 64 for an org-scoped search, 1 otherwise.
        int searchKindFlag = j > 0 ? 64 : 1;
        Fragment cachedFragment = mContactFragmentManager.getFragmentCache().get(str2);
        // Arguments are set only on a new fragment; a cached fragment keeps the ones it was
        // created with.
        if (cachedFragment == null) {
            absSearchFragment.setChooseControl(getControl(OrgPersonChooseControl.class));
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", this.chooseMode);
            bundle.putBoolean("hide_org_external", true);
            bundle.putBoolean("show_label_contact", this.showLabelContact);
            bundle.putBoolean("show_org_relation_contact", this.showOrgRelationContact);
            bundle.putLong("choose_enterprise_oid", j);
            bundle.putInt("intent_key_contact_search_kind_flag", searchKindFlag);
            bundle.putString("im_navigator_from", this.statisticsFrom);
            // Tab flag 3, or 35 when external contacts are not hidden.
            int i = 3;
            if (!this.hideExternalContact) {
                i = 35;
            }
            bundle.putInt("intent_key_search_tab_show_flag", i);
            bundle.putBoolean("intent_key_search_show_global_homepage", false);
            bundle.putInt("intent_key_search_entry", BaseSearchLogConsts.SearchEntryCode.CONTACT_PICKER.getValue());
            absSearchFragment.setArguments(bundle);
        } else {
            targetFragment = cachedFragment;
        }
        // currentFragmentKey is left unchanged so the list can be restored when search ends.
        mContactFragmentManager.pushFragment(str2, targetFragment);
        this.currentFragment = targetFragment;
        AbsSearchFragment searchFragment = (AbsSearchFragment) targetFragment;
        // The filter and the department scope are applied on every switch, before the keyword, so
        // the first query already uses them.
        searchFragment.setFilterObject(filterObject2);
        syncSearchDepart();
        searchFragment.setSearchKeyword(str);
    }

    private FilterObject buildLabelFilter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59114")) {
            return (FilterObject) ipChange.ipc$dispatch("59114", new Object[]{this});
        }
        // The label from the caller is preferred; otherwise the current node's label is used. For
        // example, labelId 0 and node label 77 give a filter with labels ["77"]. With neither, the
        // result is null and the search is not filtered.
        long j = this.labelId;
        if (j == 0) {
            OrgNodeItemObject orgNodeItemObject = this.currentNode;
            if (orgNodeItemObject != null && orgNodeItemObject.labelObject != null) {
                j = this.currentNode.labelObject.id;
            }
        }
        if (j <= 0) {
            return null;
        }
        FilterObject filterObject2 = new FilterObject();
        filterObject2.appId = ROLE_SEARCH_APP_ID;
        filterObject2.labels = new ArrayList<>();
        filterObject2.labels.add(String.valueOf(j));
        return filterObject2;
    }

    private void traceConfirmClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59122")) {
            ipChange.ipc$dispatch("59122", new Object[]{this});
            return;
        }
        AbstractElementEvent clickEvent = new ClickEvent();
        clickEvent.setModule(UserConstants.MODULE_CARD_DEFAULT_MDL);
        clickEvent.setModulePosition("0");
        clickEvent.setElementPosition("0");
        // Only the five conference flags are tracked; getPageName tests the same set.
        if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF".equals(this.identifyFlag) || "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL".equals(this.identifyFlag) || "ACTIVITY_IDENTIFY_CONF_START".equals(this.identifyFlag) || "video_conf_choose_member_identity_flag".equals(this.identifyFlag) || "voip_conf_choose_member_identity_flag".equals(this.identifyFlag)) {
            clickEvent.setElement(UserConstants.CLICK_CONFERENCE_CONFIRM_BTN);
            Seer.getTracker().track(clickEvent);
        }
    }

    final void createGroupConversation(List<UserProfileObject> list, ArrayList<Long> arrayList, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59127")) {
            ipChange.ipc$dispatch("59127", new Object[]{this, list, arrayList, str});
        } else if (list != null && !list.isEmpty() && arrayList != null && !arrayList.isEmpty()) {
            boolean booleanExtra = getIntent().getBooleanExtra("from_mail", false);
            GroupIconObject groupIconObject = null;
            // The caller's title is used only for mail launches; otherwise, or when it is empty, a
            // title is built from the users.
            String stringExtra = booleanExtra ? getIntent().getStringExtra("conversation_title") : null;
            if (TextUtils.isEmpty(stringExtra)) {
                stringExtra = IMInterface.getInterfaceImpl().getConversationTitleFromUserList(list, true);
            }
            String conversationIconFromUserList = IMInterface.getInterfaceImpl().getConversationIconFromUserList(list, true);
            long tag = 0;
            // The system message kind is 2 for an org-scoped pick and 3 otherwise.
            Message buildSystemMessage = this.chooseEnterpriseOid != 0 ? IMInterface.getInterfaceImpl().buildSystemMessage(list, 2) : IMInterface.getInterfaceImpl().buildSystemMessage(list, 3);
            Map<String, String> hashMap;
            // An org-scoped group also gets tag 2 and an extension holding the org id.
            if (this.chooseEnterpriseOid != 0) {
                tag = 2;
                hashMap = new HashMap<>();
                hashMap.put("id", String.valueOf(this.chooseEnterpriseOid));
            } else {
                hashMap = null;
            }
            // The custom icon object is created only when a non-empty icon string is passed; the
            // call in this class passes null.
            if (!TextUtils.isEmpty(str)) {
                groupIconObject = new GroupIconObject();
                groupIconObject.groupIconType = Conversation.GroupIconType.AUTOMATIC.typeValue();
                groupIconObject.groupIcon = str;
            }
            CreateConversationParams createConversationParams = new CreateConversationParams();
            createConversationParams.setMessage(buildSystemMessage);
            createConversationParams.setOpenIds(arrayList);
            createConversationParams.setTypeMask(2);
            createConversationParams.setIcon(conversationIconFromUserList);
            createConversationParams.setGroupIconObject(groupIconObject);
            createConversationParams.setExtension(hashMap);
            createConversationParams.setTitle(stringExtra);
            createConversationParams.setTag(tag);
            createConversationParams.setShowHistoryType(1);
            // Success closes the loading dialog, routes the new group through
            // dispatchConversationResult and finishes.
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58792")) {
                        ipChange.ipc$dispatch("58792", new Object[]{this, conversation});
                        return;
                    }
                    UserContactActivity.this.dismissLoadingDialog();
                    UserContactActivity.this.dispatchConversationResult(conversation);
                    UserContactActivity.this.finish();
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58787")) {
                        ipChange.ipc$dispatch("58787", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58782")) {
                        ipChange.ipc$dispatch("58782", new Object[]{this, str, str2});
                        return;
                    }
                    // On failure OK is usable again. Intercepted codes go to their handler, the
                    // member-limit code shows the server text, and other codes use the generic
                    // error toast.
                    UserContactActivity.this.okButton.setEnabled(true);
                    UserContactActivity.this.dismissLoadingDialog();
                    if (IMSafeErrorInterceptHelper.isIntercept(str)) {
                        IMSafeErrorInterceptHelper.handle(UserContactActivity.this, str, str2);
                    } else if (UserContactActivity.ERROR_CODE_CREATE_OR_ADD_MEMBERS_OVER_LIMIT.equals(str)) {
                        AndTools.showToast(str2);
                    } else {
                        AndTools.showErrorToast(str, str2);
                    }
                }
            }, createConversationParams);
        }
    }

    private void createSingleConversation(List<UserIdentityObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59133")) {
            ipChange.ipc$dispatch("59133", new Object[]{this, list});
            return;
        }
        // The loading dialog is closed first, since callers may have shown it.
        dismissLoadingDialog();
        if (list != null && list.size() != 0) {
            // Only the first user is used. A minimal profile is built from the identity so the
            // chat icon can be derived.
            long j = list.get(0).uid;
            UserIdentityObject userIdentityObject = list.get(0);
            String str2 = userIdentityObject.displayName;
            String str3 = userIdentityObject.mediaId;
            UserProfileObject userProfileObject = new UserProfileObject();
            userProfileObject.uid = j;
            userProfileObject.nick = str2;
            userProfileObject.avatarMediaId = str3;
            List<UserProfileObject> arrayList = new ArrayList<>(1);
            arrayList.add(userProfileObject);
            String conversationIconFromUserList = IMInterface.getInterfaceImpl().getConversationIconFromUserList(arrayList, false);
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58817")) {
                        ipChange.ipc$dispatch("58817", new Object[]{this, conversation});
                        return;
                    }
                    // navigateToConversation decides whether the picker finishes.
                    UserContactActivity.this.navigateToConversation(conversation);
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58811")) {
                        ipChange.ipc$dispatch("58811", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58800")) {
                        ipChange.ipc$dispatch("58800", new Object[]{this, str, str2});
                        return;
                    }
                    UserContactActivity.this.okButton.setEnabled(true);
                    if (UserContactActivity.ERROR_CODE_CREATE_OR_ADD_MEMBERS_OVER_LIMIT.equals(str)) {
                        AndTools.showToast(str2);
                    } else {
                        AndTools.showErrorToast(str, str2);
                    }
                }
            }, str2, conversationIconFromUserList, null, 1, Long.valueOf(j));
        }
    }

    private void submitDeptResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59148")) {
            ipChange.ipc$dispatch("59148", new Object[]{this});
            return;
        }
        // Departments are submitted as chosen, without expanding them into users.
        selectorResult(this.deptControl.getChooseResult());
    }

    private void loadConversationMembers(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59169")) {
            ipChange.ipc$dispatch("59169", new Object[]{this, str});
            return;
        }
        // Loads the conversation and then its members. Either failure is ignored and leaves the
        // limit unchanged.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Conversation conversation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58872")) {
                    ipChange.ipc$dispatch("58872", new Object[]{this, conversation});
                } else if (conversation != null) {
                    conversation.getMembers(new Callback<List<Member>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSuccess(List<Member> list) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "58862")) {
                                ipChange.ipc$dispatch("58862", new Object[]{this, list});
                                return;
                            }
                            // Each member becomes a locked entry identified only by uid.
                            ArrayList<UserIdentityObject> arrayList = new ArrayList<>();
                            for (Member member : list) {
                                UserIdentityObject userIdentityObject = new UserIdentityObject();
                                userIdentityObject.uid = member.user().openId();
                                arrayList.add(userIdentityObject);
                            }
                            UserContactActivity.this.personControl.setRequestSelectList(arrayList);
                            // Members use up capacity. For example, a limit of 100 with 8 members
                            // leaves 92, and personControl is given the new limit.
                            UserContactActivity.this.chooseCountLimit -= arrayList.size();
                            UserContactActivity.this.personControl.setChooseLimit(UserContactActivity.this.chooseCountLimit);
                            UserContactActivity.this.onChooseChange(false);
                        }

                        @Override
                        public void onProgress(List<Member> list, int i) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "58852")) {
                                ipChange.ipc$dispatch("58852", new Object[]{this, list, Integer.valueOf(i)});
                            }
                        }

                        @Override
                        public void onException(String str, String str2) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "58844")) {
                                ipChange.ipc$dispatch("58844", new Object[]{this, str, str2});
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(Conversation conversation, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58871")) {
                    ipChange.ipc$dispatch("58871", new Object[]{this, conversation, Integer.valueOf(i)});
                }
            }

            @Override
            public void onException(String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58867")) {
                    ipChange.ipc$dispatch("58867", new Object[]{this, str, str2});
                }
            }
        }, str);
    }

    private void resolveDeptSelections() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59176")) {
            ipChange.ipc$dispatch("59176", new Object[]{this});
            return;
        }
        // A remaining limit of exactly 0 means the locked entries used all capacity, so the tip is
        // shown and no department data is fetched. The two conference flags are exempt.
        if (this.chooseCountLimit == 0 && !"video_conf_choose_member_identity_flag".equals(this.identifyFlag) && !"voip_conf_choose_member_identity_flag".equals(this.identifyFlag)) {
            showLimitExceededTip();
            return;
        }
        List<OrgDeptObject> requestSelectResult = this.deptControl.getRequestSelectResult();
        List chooseResult = this.deptControl.getChooseResult();
        // Locked departments with memberCount 0 have no size yet and are fetched; the others are
        // kept as they are.
        if (!requestSelectResult.isEmpty()) {
            List<OrgDeptModel> arrayList = new ArrayList<>();
            final List arrayList2 = new ArrayList();
            for (OrgDeptObject orgDeptObject : requestSelectResult) {
                if (orgDeptObject != null && orgDeptObject.memberCount == 0) {
                    arrayList.add(orgDeptObject.toIDLModel());
                    continue;
                }
                arrayList2.add(orgDeptObject);
            }
            if (!arrayList.isEmpty()) {
            ContactAPIImpl.getInstance().getDeptInfoList(arrayList, DoraemonTools.getEventButler().newCallback(new ApiEventListener<List<OrgDeptObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(List<OrgDeptObject> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58694")) {
                        ipChange.ipc$dispatch("58694", new Object[]{this, list});
                        return;
                    }
                    // A null reply keeps only the known departments; otherwise the known ones are
                    // appended to the fetched ones.
                    if (list == null) {
                        list = arrayList2;
                    } else {
                        list.addAll(arrayList2);
                    }
                    if (!list.isEmpty()) {
                        UserContactActivity.this.deptControl.setRequestSelectList(list);
                        int i = 0;
                        // Modes 6 and 5 count departments. Other modes count their members. For
                        // example, departments of 12 and 30 cost 42 against a limit of 100,
                        // leaving 58.
                        if (UserContactActivity.this.chooseMode == 6 || UserContactActivity.this.chooseMode == 5) {
                            i = list.size();
                        } else {
                            for (OrgDeptObject orgDeptObject : list) {
                                if (orgDeptObject != null && orgDeptObject.memberCount > 0) {
                                    i += orgDeptObject.memberCount;
                                }
                            }
                        }
                        if (UserContactActivity.this.chooseCountLimit >= i) {
                            UserContactActivity.this.chooseCountLimit -= i;
                            UserContactActivity.this.personControl.setChooseLimit(UserContactActivity.this.chooseCountLimit);
                        } else {
                            AndTools.showToast(UserContactActivity.this.getString(R.string.choose_limit, new Object[]{0}));
                            UserContactActivity.this.finish();
                        }
                        UserContactActivity.this.onChooseChange(false);
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58696")) {
                        ipChange.ipc$dispatch("58696", new Object[]{this, str, str2});
                    }
                }

                @Override
                public void onProgress(Object obj, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58698")) {
                        ipChange.ipc$dispatch("58698", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            }, ApiEventListener.class, this));
            }
        }
        // Chosen departments with no count are refetched and re-added so their sizes appear in the
        // counter. Nothing is fetched when every count is known.
        if (!chooseResult.isEmpty()) {
            List<OrgDeptModel> arrayList3 = new ArrayList<>();
            final List arrayList4 = new ArrayList();
            for (OrgDeptObject next : (List<OrgDeptObject>) chooseResult) {
                if (next != null && next.memberCount == 0) {
                    arrayList3.add(next.toIDLModel());
                    continue;
                }
                arrayList4.add(next);
            }
            if (arrayList3.isEmpty()) {
                return;
            }
            ContactAPIImpl.getInstance().getDeptInfoList(arrayList3, DoraemonTools.getEventButler().newCallback(new ApiEventListener<List<OrgDeptObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(List<OrgDeptObject> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58703")) {
                        ipChange.ipc$dispatch("58703", new Object[]{this, list});
                        return;
                    }
                    if (list == null) {
                        list = arrayList4;
                    } else {
                        list.addAll(arrayList4);
                    }
                    // Departments whose counts were already known are added again too.
                    for (OrgDeptObject orgDeptObject : list) {
                        UserContactActivity.this.deptControl.addChooseObject(orgDeptObject);
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58706")) {
                        ipChange.ipc$dispatch("58706", new Object[]{this, str, str2});
                    }
                }

                @Override
                public void onProgress(Object obj, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58708")) {
                        ipChange.ipc$dispatch("58708", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            }, ApiEventListener.class, this));
        }
    }

    private void loadSelfDepts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59181")) {
            ipChange.ipc$dispatch("59181", new Object[]{this});
            return;
        }
        // The loading dialog stays up until a reply arrives; both reply paths close it.
        showLoadingDialog();
        ContactAPIImpl.getInstance().getSelfDepts(this.displayEnterpriseOid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<OrgDeptObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgDeptObject> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58884")) {
                    ipChange.ipc$dispatch("58884", new Object[]{this, list});
                    return;
                }
                UserContactActivity.this.dismissLoadingDialog();
                if (list != null && list.size() > 0) {
                    for (OrgDeptObject next : list) {
                        // A department id of -1 in the user's own departments opens
                        // initFragmentKey at the org root (department 0), named by that department
                        // or by breadNodeName.
                        if (next != null && next.deptId == -1) {
                            UserContactActivity.this.displayDepartmentOid = 0;
                            if (!TextUtils.isEmpty(next.deptName)) {
                                UserContactActivity userContactActivity = UserContactActivity.this;
                                userContactActivity.switchFragment(userContactActivity.initFragmentKey, next.deptName, UserContactActivity.this.displayEnterpriseOid, null);
                            } else {
                                UserContactActivity userContactActivity2 = UserContactActivity.this;
                                userContactActivity2.switchFragment(userContactActivity2.initFragmentKey, UserContactActivity.this.breadNodeName, UserContactActivity.this.displayEnterpriseOid, null);
                            }
                            return;
                        }
                    }
                }
                // No such department, or an empty list, falls back to the node-based choice in
                // switchToOrgFragment.
                UserContactActivity.this.switchToOrgFragment();
            }

            @Override
            public void onException(String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58894")) {
                    ipChange.ipc$dispatch("58894", new Object[]{this, str, str2});
                    return;
                }
                UserContactActivity.this.dismissLoadingDialog();
                // A failure also falls back, so a screen is always opened.
                UserContactActivity.this.switchToOrgFragment();
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58902")) {
                    ipChange.ipc$dispatch("58902", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }
        }, ApiEventListener.class, this));
    }

    private List<Long> extractUids(List<UserIdentityObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59213")) {
            return (List) ipChange.ipc$dispatch("59213", new Object[]{this, list});
        }
        List<Long> arrayList = new ArrayList<>();
        if (list != null) {
            for (UserIdentityObject userIdentityObject : list) {
                // Null entries and uid 0 are skipped.
                if (!(userIdentityObject == null || userIdentityObject.uid == 0)) {
                    arrayList.add(Long.valueOf(userIdentityObject.uid));
                }
            }
        }
        return arrayList;
    }

    private List<Long> toLongList(long[] jArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59200")) {
            return (List) ipChange.ipc$dispatch("59200", new Object[]{this, jArr});
        }
        List<Long> arrayList = new ArrayList<>();
        // A null array gives an empty list that callers can extend.
        if (jArr != null) {
            for (long j : jArr) {
                arrayList.add(Long.valueOf(j));
            }
        }
        return arrayList;
    }

    private List<OrgNodeItemObject> findOrgNodes(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59235")) {
            return (List) ipChange.ipc$dispatch("59235", new Object[]{this, Long.valueOf(j)});
        } else if (j <= 0) {
            return null;
        } else {
            UserProfileExtensionObject currentUserProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (currentUserProfileExtentionObject == null) {
                return null;
            }
            List<OrgEmployeeExtensionObject> list = currentUserProfileExtentionObject.orgEmployees;
            if (list == null || list.size() <= 0) {
                return null;
            }
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : list) {
                if (orgEmployeeExtensionObject.orgId == j) {
                    return orgEmployeeExtensionObject.nodeItemObjectList;
                }
            }
            return null;
        }
    }

    private void loadSelectedUsersByDept() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59267")) {
            ipChange.ipc$dispatch("59267", new Object[]{this});
            return;
        }
        // Chosen and locked user ids are passed as already present, with disabled departments and
        // users as exclusions. The server returns the users to add, up to the caller's original
        // limit.
        showLoadingDialog();
        List<Long> longList = toLongList(this.personControl.getChooseResultIds());
        longList.addAll(extractUids(this.personControl.getRequestSelectResult()));
        ContactAPIImpl.getInstance().getUidsByDeptIds(this.deptControl.getChooseResult(), longList, this.deptControl.getDisableSelectResult(), extractUids(this.personControl.getDisableSelectResult()), this.chooseCountLimitByIntent, this.filterObject, DoraemonTools.getEventButler().newCallback(new ApiEventListener<List<UserEmployeeInfoModel>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserEmployeeInfoModel> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58654")) {
                    ipChange.ipc$dispatch("58654", new Object[]{this, list});
                    return;
                }
                UserContactActivity.this.dismissLoadingDialog();
                if (list != null && !list.isEmpty()) {
                    for (UserEmployeeInfoModel userEmployeeInfoModel : list) {
                        // Fetched users join the chosen list.
                        UserContactActivity.this.personControl.addChooseObject(UserIdentityObject.getUserIdentityObject(userEmployeeInfoModel));
                    }
                }
                // null is passed so the result carries users only, because the departments were
                // expanded.
                UserContactActivity.this.selectorResult(null);
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58660")) {
                    ipChange.ipc$dispatch("58660", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }

            @Override
            public void onException(String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58658")) {
                    ipChange.ipc$dispatch("58658", new Object[]{this, str, str2});
                    return;
                }
                UserContactActivity.this.dismissLoadingDialog();
                AndTools.showErrorToast(str, str2);
            }
        }, ApiEventListener.class, this));
    }

    private void dispatchConversationResult(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59272")) {
            ipChange.ipc$dispatch("59272", new Object[]{this, conversation});
            return;
        }
        // The success statistic is logged before the null check.
        DoraemonTools.getStatistics().ctrlClicked("groupchat_create_success");
        if (conversation == null) {
            return;
        }
        // The launch flags are tested in this order and the first match wins. Only the name-card
        // branch finishes here; the callers finish after this returns.
        if (getIntent().getBooleanExtra("name_card_forward", false)) {
            Intent intent = new Intent("com.workapp.conversation.forward.NAMECARD");
            intent.putExtra("conversation", conversation);
            intent.putExtra("conversation_id", conversation.conversationId());
            intent.putExtra("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (getIntent().getBooleanExtra("from_jsapi", false)) {
            Intent intent2 = new Intent("com.workapp.create.group.Action");
            intent2.putExtra("conversation_id", conversation.conversationId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
        } else if (getIntent().getBooleanExtra("msg_forward", false)) {
            String stringExtra = getIntent().getStringExtra("message_id");
            Intent intent3 = new Intent("com.workapp.conversation.FORWARD");
            intent3.putExtra("conversation_id", conversation.conversationId());
            intent3.putExtra("message_id", stringExtra);
            intent3.putExtra("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
        } else if (getIntent().getBooleanExtra("from_share", false)) {
            Intent intent4 = new Intent("action_share");
            intent4.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent4);
        } else if (getIntent().getBooleanExtra("choose_enterprise_group_conversation", false)) {
            Intent intent5 = new Intent("choose_enterprise_group_conversation");
            intent5.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent5);
        } else if (getIntent().getBooleanExtra("from_space", false)) {
            DoraemonTools.getStatistics().ctrlClicked("space_orgchat_create_success");
            Intent intent6 = new Intent("action_space_create_conversation");
            intent6.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent6);
        } else if (getIntent().getBooleanExtra("from_mail", false)) {
            Intent intent7 = new Intent("action_share");
            intent7.putExtra("conversation", conversation);
            intent7.putExtra("from_mail", true);
            intent7.putExtra("choose_mode", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent7);
        } else {
            // Without a launch flag, the new chat page opens.
            IMInterface.getInterfaceImpl().navToConversationPage(this, conversation, false, this.statisticsFrom);
        }
    }

    /**
     * Routes a direct chat. A null conversation re-enables the button and shows an error. Each
     * broadcast branch closes the picker. The default opens the chat page with
     * FLAG_ACTIVITY_CLEAR_TOP and does not finish here.
     */
    private void navigateToConversation(final Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59281")) {
            ipChange.ipc$dispatch("59281", new Object[]{this, conversation});
        } else if (conversation == null) {
            this.okButton.setEnabled(true);
            AndTools.showToast(R.string.create_con_error);
        } else if (getIntent().getBooleanExtra("name_card_forward", false)) {
            Intent intent = new Intent("com.workapp.conversation.forward.NAMECARD");
            intent.putExtra("conversation", conversation);
            intent.putExtra("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (getIntent().getBooleanExtra("msg_forward", false)) {
            String stringExtra = getIntent().getStringExtra("message_id");
            Intent intent2 = new Intent("com.workapp.conversation.FORWARD");
            intent2.putExtra("conversation_id", conversation.conversationId());
            intent2.putExtra("message_id", stringExtra);
            intent2.putExtra("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            finish();
        } else if (getIntent().getBooleanExtra("from_share", false)) {
            Intent intent3 = new Intent("action_share");
            intent3.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
            finish();
        } else if (getIntent().getBooleanExtra("from_mail", false)) {
            Intent intent4 = new Intent("action_share");
            intent4.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent4);
            finish();
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/ding/home.html", new IntentRewriter() {
                private static transient IpChange $ipChange;

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58830")) {
                        return (Intent) ipChange.ipc$dispatch("58830", new Object[]{this, intent});
                    }
                    intent.putExtra("conversation_id", conversation.conversationId());
                    intent.putExtra("to_page", "to_chat");
                    intent.putExtra("im_navigator_from", UserContactActivity.this.statisticsFrom);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
            });
        }
    }

    private void switchToOrgFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59289")) {
            ipChange.ipc$dispatch("59289", new Object[]{this});
            return;
        }
        List<OrgNodeItemObject> list = this.orgNodeList;
        // Exactly one node opens it directly. More than one opens a chooser over orgNodeList. None
        // opens initFragmentKey with the current node.
        if (list == null || list.size() != 1) {
            List<OrgNodeItemObject> list2 = this.orgNodeList;
            if (list2 == null || list2.size() <= 1) {
                switchFragment(this.initFragmentKey, this.breadNodeName, this.displayEnterpriseOid, this.currentNode);
            } else {
                switchFragment("OrgSelectLocalDeptFragment", getString(R.string.st_contact_select_subset), this.displayEnterpriseOid, null);
            }
        } else {
            OrgNodeItemObject orgNodeItemObject = this.orgNodeList.get(0);
            if (orgNodeItemObject == null || orgNodeItemObject.deptObject == null) {
                if (orgNodeItemObject == null || orgNodeItemObject.employeeObject == null) {
                    switchFragment("OrgContactFragment", this.breadNodeName, this.displayEnterpriseOid, null);
                    return;
                }
                // An employee node is copied with an empty masterNodeList. switchFragment adds one
                // crumb per master node when that list is non-empty, so this copy produces a
                // single crumb for the node itself.
                OrgNodeItemObject orgNodeItemObject2 = new OrgNodeItemObject();
                orgNodeItemObject2.employeeObject = orgNodeItemObject.employeeObject;
                orgNodeItemObject2.nodeType = orgNodeItemObject.nodeType;
                orgNodeItemObject2.deptObject = orgNodeItemObject.deptObject;
                orgNodeItemObject2.permission = orgNodeItemObject.permission;
                orgNodeItemObject2.userProfileObject = orgNodeItemObject.userProfileObject;
                orgNodeItemObject2.masterNodeList = new ArrayList<>();
                switchFragment("OrgContactFragment", null, this.displayEnterpriseOid, orgNodeItemObject2);
                return;
            }
            // For a department node, the department id and name become the current scope before
            // the switch.
            this.displayDepartmentOid = orgNodeItemObject.deptObject.deptId;
            this.breadNodeName = orgNodeItemObject.deptObject.deptName;
            switchFragment("OrgContactFragment", null, this.displayEnterpriseOid, orgNodeItemObject);
        }
    }

    private void createConversationForUsers(List<UserIdentityObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59302")) {
            ipChange.ipc$dispatch("59302", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            // One user gets a direct chat; more users need their profiles first to build the group
            // title and icon.
            if (list.size() == 1) {
                createSingleConversation(list);
                return;
            }
            ArrayList<Long> arrayList = new ArrayList<>();
            for (UserIdentityObject userIdentityObject : list) {
                arrayList.add(Long.valueOf(userIdentityObject.uid));
            }
            // The loading dialog is closed in both branches of UserProfileListCallback.
            showLoadingDialog();
            ContactInterface.getInterfaceImpl().getUserProfileList(arrayList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserProfileListCallback(arrayList), ApiEventListener.class, this));
        }
    }

    /**
     * Receives the profiles of the chosen users and creates the group conversation from them.
     */
    private class UserProfileListCallback implements ApiEventListener<List<UserProfileObject>> {
        private static transient IpChange $ipChange;
        /**
         * Uids sent as the group's open ids, in the order they were picked.
         */
        private final ArrayList<Long> openIdList;

        UserProfileListCallback(ArrayList<Long> openIdList) {
            this.openIdList = openIdList;
        }

        @Override
        public void onDataReceived(List<UserProfileObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "58764")) {
                ipChange.ipc$dispatch("58764", new Object[]{this, list});
                return;
            }
            UserContactActivity.this.dismissLoadingDialog();
            // An empty profile list leaves the picker open without creating a group.
            if (!CollectionUtil.isEmpty(list)) {
                UserContactActivity.this.createGroupConversation(list, this.openIdList, null);
            }
        }

        @Override
        public void onProgress(Object obj, int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "58766")) {
                ipChange.ipc$dispatch("58766", new Object[]{this, obj, Integer.valueOf(i)});
            }
        }

        @Override
        public void onException(String str, String str2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "58760")) {
                ipChange.ipc$dispatch("58760", new Object[]{this, str, str2});
                return;
            }
            UserContactActivity.this.dismissLoadingDialog();
            AndTools.showErrorToast(str, str2);
        }
    }

    private void openExistingConversation(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59311")) {
            ipChange.ipc$dispatch("59311", new Object[]{this, str});
        } else if (!TextUtils.isEmpty(str)) {
            showLoadingDialog();
            Callback conversationCallback = new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58762")) {
                        ipChange.ipc$dispatch("58762", new Object[]{this, conversation});
                        return;
                    }
                    UserContactActivity.this.dismissLoadingDialog();
                    if (conversation != null) {
                        // Type 2 goes through the group routing, other types through the
                        // direct-chat routing; the picker then finishes in both cases.
                        if (conversation.type() == 2) {
                            UserContactActivity.this.dispatchConversationResult(conversation);
                        } else {
                            UserContactActivity.this.navigateToConversation(conversation);
                        }
                        UserContactActivity.this.finish();
                    }
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58759")) {
                        ipChange.ipc$dispatch("58759", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58757")) {
                        ipChange.ipc$dispatch("58757", new Object[]{this, str, str2});
                        return;
                    }
                    UserContactActivity.this.dismissLoadingDialog();
                    AndTools.showErrorToast(str, str2);
                }
            };
            // The callback is wrapped through DoraemonTools.newCallback together with this
            // activity.
            IMEngine.getIMService(ConversationService.class).getConversation(DoraemonTools.newCallback(conversationCallback, Callback.class, this), str);
        }
    }

    private void updateBreadCrumbVisibility() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59322")) {
            ipChange.ipc$dispatch("59322", new Object[]{this});
        } else if (this.breadcrumbTrail.getKeyPathList() != null && this.breadcrumbTrail.getKeyPathList().size() > 1 && this.labelId == 0) {
            this.breadCrumbsContainer.setVisibility(View.VISIBLE);
        } else {
            this.breadCrumbsContainer.setVisibility(View.GONE);
        }
    }

    private void sendShortcutResult(final UserIdentityObject userIdentityObject, final Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59332")) {
            ipChange.ipc$dispatch("59332", new Object[]{this, userIdentityObject, bitmap});
            return;
        }
        // Sent from the main looper. It then moves the task back and finishes.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58741")) {
                    ipChange.ipc$dispatch("58741", new Object[]{this});
                    return;
                }
                Intent intent = new Intent("com.alibaba.android.rimet.ShortCutSelectResult");
                // Both the picked uid and the current uid are sent in encoded form.
                intent.putExtra("user_id_string", UserEngine.getInstance().encodeUid(userIdentityObject.uid));
                intent.putExtra("send_user_id", UserEngine.getInstance().encodeUid(UserEngine.getInstance().getCurrentUid()));
                intent.putExtra("intent_key_user_name", userIdentityObject.displayName);
                intent.putExtra("intent_key_user_avatar", bitmap);
                // Delivery is limited to one package.
                intent.setPackage("com.smartisanos.sidebar");
                UserContactActivity.this.sendBroadcast(intent);
                UserContactActivity.this.moveTaskToBack(true);
                UserContactActivity.this.finish();
            }
        });
    }

    private void syncChooseLimits() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59344")) {
            ipChange.ipc$dispatch("59344", new Object[]{this});
            return;
        }
        int i = this.chooseCountLimit;
        // 1000 is the default count_limit in initIntent. When exactly one of the two limits still
        // equals it, that one takes the other's value; for example, 1000 and 50 become 50 and 50.
        // Two 1000s stay as they are.
        if (i != 1000 || this.chooseCountLimitByIntent != 1000) {
            if (i == 1000) {
                this.chooseCountLimit = this.chooseCountLimitByIntent;
            } else if (this.chooseCountLimitByIntent == 1000) {
                this.chooseCountLimitByIntent = i;
            }
        }
    }

    private void initFromRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59380")) {
            ipChange.ipc$dispatch("59380", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        ContactChooseRequest contactChooseRequest = this.chooseRequest;
        this.statisticsFrom = contactChooseRequest.getStatisticsFrom();
        this.chooseMode = contactChooseRequest.getChooseMode();
        this.hideExternalContact = contactChooseRequest.isHideExternalContact();
        this.showLabelContact = contactChooseRequest.isShowLabelContact();
        this.showOrgRelationContact = contactChooseRequest.isShowOrgRelationContact();
        this.chooseAction = contactChooseRequest.getChooseAction();
        this.chooseCountLimit = contactChooseRequest.getChooseCountLimit();
        this.chooseCountLimitByIntent = contactChooseRequest.getChooseCountLimitByIntent();
        // Runs before the 0/-1 check, so that check applies to the synced value.
        syncChooseLimits();
        this.leastChooseCount = contactChooseRequest.getLeastChooseCount();
        this.memoryMode = contactChooseRequest.isMemoryMode();
        // 0 or -1 means no limit: memory mode is turned on and the remaining limit becomes
        // Integer.MAX_VALUE.
        if (this.chooseCountLimit == 0 || this.chooseCountLimit == -1) {
            this.memoryMode = true;
            this.chooseCountLimit = Integer.MAX_VALUE;
        }
        this.chooseLimitTips = contactChooseRequest.getChooseLimitTips();
        this.title = contactChooseRequest.getTitle();
        this.identifyFlag = contactChooseRequest.getIdentifyFlag();
        this.fromSource = contactChooseRequest.getFromSource();
        this.operateOrgAction = contactChooseRequest.getOrgQuitAction();
        this.selectDialogTips = contactChooseRequest.getShowDialogTips();
        this.breadNodeName = contactChooseRequest.getNodeName();
        this.displayEnterpriseOid = contactChooseRequest.getDisplayOid();
        this.chooseEnterpriseOid = contactChooseRequest.getChooseOid();
        this.conversationId = contactChooseRequest.getConversationId();
        this.conversationTitle = contactChooseRequest.getConversationTitle();
        this.direct2Conversation = contactChooseRequest.isDirect2Conversation();
        // Existing members are loaded only when the request asks for it.
        if (!TextUtils.isEmpty(this.conversationId) && contactChooseRequest.isLoadConversation()) {
            loadConversationMembers(this.conversationId);
        }
        this.canManageContact = contactChooseRequest.isCanManageContact();
        this.filterObject = contactChooseRequest.getFilterObject();
        this.currentNode = contactChooseRequest.getCurrentNode();
        this.initFragmentKey = contactChooseRequest.getInitFragmentKey();
        this.changeDept = contactChooseRequest.isChangeDept();
        this.showGroup = contactChooseRequest.isShowGroup();
        this.showExistedGroup = contactChooseRequest.isShowChooseExistedGroup();
        this.showF2FCreateGroup = contactChooseRequest.isShowF2FCreateGroup();
        this.showSmartDevice = contactChooseRequest.isShowSmartDevice();
        this.showFriends = contactChooseRequest.isShowFriends();
        this.showLocalContact = contactChooseRequest.isShowLocalFriends();
        this.showCommonFriends = contactChooseRequest.isShowCommonFriends();
        this.canChooseCurrentUser = contactChooseRequest.isCanChooseCurrentUser();
        // CRM customers are shown by default unless the pick is scoped to an org and the caller
        // said nothing explicitly; in that case they are hidden.
        if (this.chooseEnterpriseOid <= 0 || intent.hasExtra("show_crm_customer")) {
            this.showCrmCustomer = intent.getBooleanExtra("show_crm_customer", true);
        } else {
            this.showCrmCustomer = false;
        }
        this.showOnlyLocalContact = contactChooseRequest.isShowOnlyLocalContact();
        this.fromManageOrgActivity = contactChooseRequest.isFromManageOrgActivity();
        this.authLevel = contactChooseRequest.getAuthLevel();
        this.displayDepartmentOid = contactChooseRequest.getDepartId();
        this.startType = contactChooseRequest.getStartType();
        this.supportFixLine = contactChooseRequest.isSupportFixLine();
        this.deliverErrorResult = contactChooseRequest.isDeliverErrorResult();
        this.direct2Group = contactChooseRequest.isDirect2Group();
        this.direct2Conversation = contactChooseRequest.isDirect2Conversation();
        this.filterMyself = contactChooseRequest.isFilterMyself();
        this.promptIdentityCreationError = contactChooseRequest.isPromptUserIdentityCreationError();
        // Mode 2 skips all preselection and locking.
        if (this.chooseMode != 2) {
            ArrayList<UserIdentityObject> unCheckUserList = contactChooseRequest.getUnCheckUserList();
            this.personControl.setDisChooseList(unCheckUserList);
            ArrayList arrayList;
            // A list staged in ShareDataSource is taken and removed. Otherwise a memory file
            // descriptor is read, and otherwise the request's list is used.
            if (ShareDataSource.containsKey("selectUserList")) {
                try {
                    arrayList = (ArrayList) ShareDataSource.getAndRemove("selectUserList");
                } catch (Exception e) {
                    UserTraceUtil.traceContact("UserContactActivity", "ShareDataSource.getAndRemove failed!");
                    arrayList = null;
                }
            } else {
                int memoryFileDescriptor = contactChooseRequest.getMemoryFileDescriptor();
                if (memoryFileDescriptor > 0) {
                    arrayList = (ArrayList) MemoryFileHelper.readMemoryFile(memoryFileDescriptor, contactChooseRequest.getMemoryFileSize());
                } else {
                    arrayList = contactChooseRequest.getSelectedUserList();
                }
            }
            // In mode 1 the preselected users become disabled rather than chosen.
            if (this.chooseMode != 1) {
                this.personControl.setChoosedList(arrayList);
            } else {
                this.personControl.addDisChooseList(arrayList);
            }
            this.hasPreselectedUsers = arrayList != null && arrayList.size() > 0;
            ArrayList<OrgDeptObject> unCheckDeptList = contactChooseRequest.getUnCheckDeptList();
            this.deptControl.setDisChooseList(unCheckDeptList);
            ArrayList<OrgDeptObject> selectedDeptList = contactChooseRequest.getSelectedDeptList();
            this.deptControl.setChoosedList(selectedDeptList);
            this.hasPreselectedUsers = this.hasPreselectedUsers || (selectedDeptList != null && selectedDeptList.size() > 0);
            ArrayList<UserIdentityObject> requestUserList = contactChooseRequest.getRequestUserList();
            // The current user is locked into the selection unless the caller allows choosing
            // them, forwards, shares or filters them out. The contains check avoids adding them
            // twice.
            if (!this.canChooseCurrentUser && !contactChooseRequest.isForwardMsg() && !contactChooseRequest.isFromShare() && !this.filterMyself) {
                if (requestUserList == null) {
                    requestUserList = new ArrayList<>();
                }
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
                if (!requestUserList.contains(userIdentityObject)) {
                    requestUserList.add(userIdentityObject);
                }
            }
            this.personControl.setRequestSelectList(requestUserList);
            ArrayList<OrgDeptObject> requestDeptList = contactChooseRequest.getRequestDeptList();
            this.deptControl.setRequestSelectList(requestDeptList);
            int i = this.chooseMode;
            // Modes 6 and 5 charge locked departments against the limit; other modes charge locked
            // users and push the new limit to personControl. For example, a limit of 50 with one
            // locked self entry leaves 49.
            if (i == 6 || i == 5) {
                this.chooseCountLimit -= this.deptControl.getRequestSelectResult().size();
            } else {
                this.chooseCountLimit -= this.personControl.getRequestSelectResult().size();
                this.personControl.setChooseLimit(this.chooseCountLimit);
            }
            this.labelId = contactChooseRequest.getLabelId();
        }
        this.personControl.setChooseLimitTips(this.chooseLimitTips);
        ActivityLogicInjecter requestResultHandler = contactChooseRequest.getChooseResultHandler();
        this.chooseResultHandler = requestResultHandler;
        if (requestResultHandler != null) {
            // The handler is deep-cloned so this activity works on its own copy.
            this.chooseResultHandler = (Serializable) ObjectUtil.deepCloneObject(requestResultHandler);
        }
        Serializable deepCloneObject = (Serializable) ObjectUtil.deepCloneObject(contactChooseRequest.getContactChooseCallback());
        // The callback is kept only if its clone really is a ContactChooseCallback.
        if (deepCloneObject != null && (deepCloneObject instanceof ContactChooseRequest.ContactChooseCallback)) {
            this.chooseCallback = (ContactChooseRequest.ContactChooseCallback) deepCloneObject;
            this.personControl.setChooseCallback(this.chooseCallback);
        }
        this.enableAutoJumpDepart = contactChooseRequest.isEnableAutoJumpDepart();
        // The values are written back into the intent because switchFragment builds every
        // fragment's arguments from getIntent().getExtras().
        intent.putExtra("fragment_key", contactChooseRequest.getInitFragmentKey());
        intent.putExtra("title", this.title);
        intent.putExtra("bread_node_name", this.breadNodeName);
        intent.putExtra("display_enterprise_oid", this.displayEnterpriseOid);
        intent.putExtra("orerate_org", this.operateOrgAction);
        intent.putExtra("key_org_auth_level", this.authLevel);
        intent.putExtra("show_crm_customer", this.showCrmCustomer);
        intent.putExtra("key_org_role", contactChooseRequest.getUserRole());
        intent.putExtra("display_department_oid", this.displayDepartmentOid);
        intent.putExtra("node", this.currentNode);
    }

    private void registerLocalReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59391")) {
            ipChange.ipc$dispatch("59391", new Object[]{this});
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.add.new.fragment");
        intentFilter.addAction("action_select_contact_result");
        intentFilter.addAction("com.workapp.org.employee.remove.last_bread_crumb");
        intentFilter.addAction("intent_show_local_contact_privacy");
        intentFilter.addAction("action_f2f_create_group_finish");
        // The receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, intentFilter);
    }

    private void registerProfileListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59396")) {
            ipChange.ipc$dispatch("59396", new Object[]{this});
            return;
        }
        this.profileEventListener = new EventCenterAPI.EventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58990")) {
                    ipChange.ipc$dispatch("58990", new Object[]{this, messageEvent});
                } else if (messageEvent != null && messageEvent.data != null && (messageEvent.data instanceof UserProfileObject)) {
                    // Finds the first crumb showing that user, copies the new alias fields into
                    // its node and refreshes the crumb text at the same index. This relies on
                    // breadcrumbNodes being index-aligned with the trail.
                    for (int i = 0; i < UserContactActivity.this.breadcrumbNodes.size(); i++) {
                        UserProfileObject userProfileObject = (UserProfileObject) messageEvent.data;
                        OrgNodeItemObject orgNodeItemObject = UserContactActivity.this.breadcrumbNodes.get(i);
                        if (orgNodeItemObject != null && orgNodeItemObject.userProfileObject != null && userProfileObject.uid == orgNodeItemObject.userProfileObject.uid) {
                            orgNodeItemObject.userProfileObject.alias = userProfileObject.alias;
                            orgNodeItemObject.userProfileObject.aliasPinyin = userProfileObject.aliasPinyin;
                            UserContactActivity.this.breadcrumbTrail.updateChildView(i, OrgNodeItemUtils.getName(orgNodeItemObject));
                            return;
                        }
                    }
                }
            }
        };
        UserProfileImpl.getInstance().registerListener(this.profileEventListener);
    }

    private boolean isOrgContactFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59409")) {
            return ((Boolean) ipChange.ipc$dispatch("59409", new Object[]{this})).booleanValue();
        }
        return this.currentFragment instanceof OrgContactNewFragment;
    }

    private void handleSearchKeyword(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59472")) {
            ipChange.ipc$dispatch("59472", new Object[]{this, str, Boolean.valueOf(z)});
            return;
        }
        // Queries that arrive after the activity stops being active are ignored.
        if (!AndTools.isActivityActive(this)) {
            return;
        }
        if (isOrgContactFragment() && !TextUtils.isEmpty(str)) {
            // 8 and 0 are GONE and VISIBLE: the org list hides its crumbs while in search mode.
            this.breadCrumbsContainer.setVisibility(isSearchMode ? 8 : 0);
        }
        // The specific list types are tested first, and a fragment that matches an earlier test
        // never reaches the later ones.
        if ((this.currentFragment instanceof FriendFragment) && !TextUtils.isEmpty(str)) {
            // The friends search fragment is cached under a fixed key and created once, with kind
            // flag 16 and no title.
            Fragment fragment = mContactFragmentManager.getFragmentCache().get("FriendsSearchFragment");
            if (fragment == null) {
                AbsSearchFragment contactDetailSearchFragment = SearchInterface.getInterfaceImpl().getContactDetailSearchFragment();
                fragment = contactDetailSearchFragment;
                contactDetailSearchFragment.setChooseControl(getControl(OrgPersonChooseControl.class));
                Bundle bundle = new Bundle();
                bundle.putInt("choose_mode", this.chooseMode);
                bundle.putInt("intent_key_contact_search_kind_flag", 16);
                bundle.putBoolean("intent_key_show_fragment_title", false);
                bundle.putString("im_navigator_from", this.statisticsFrom);
                fragment.setArguments(bundle);
            }
            mContactFragmentManager.pushFragment("FriendsSearchFragment", fragment);
            this.currentFragment = fragment;
            ((AbsSearchFragment) fragment).setSearchKeyword(str);
        } else if ((this.currentFragment instanceof OrgContactNewFragment) && !TextUtils.isEmpty(str)) {
            switchToSearchFragment(SearchInterface.getInterfaceImpl().getContactDetailSearchFragment(), str, buildLabelFilter());
        } else if ((this.currentFragment instanceof CommonContactFragment) && (!TextUtils.isEmpty(str) || z)) {
            switchToSearchFragment(SearchInterface.getInterfaceImpl().getGlobalSearchFragment(), str, null);
        } else if ((this.currentFragment instanceof BaseContactFragment) && !TextUtils.isEmpty(str)) {
            // Other contact lists filter in place, limited to the current department.
            syncSearchDepart();
            ((BaseContactFragment) this.currentFragment).onSearchKeyWord(str);
        } else if (((this.currentFragment instanceof AbsSearchFragment) && !TextUtils.isEmpty(str)) || IMInterface.getInterfaceImpl().isConversationMembersFragment(this.currentFragment)) {
            // A search fragment that is already open, or the conversation members list, gets the
            // label filter, the department scope and the new keyword.
            AbsSearchFragment absSearchFragment = (AbsSearchFragment) this.currentFragment;
            absSearchFragment.setFilterObject(buildLabelFilter());
            syncSearchDepart();
            absSearchFragment.setSearchKeyword(str);
        } else if (TextUtils.isEmpty(str)) {
            Fragment fragment = mContactFragmentManager.getFragmentCache().get(this.currentFragmentKey);
            if (fragment != null) {
                mContactFragmentManager.pushFragment(this.currentFragmentKey, fragment);
                this.currentFragment = fragment;
            }
        }
    }

    private void showFragmentByKey(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59503")) {
            ipChange.ipc$dispatch("59503", new Object[]{this, str, str2});
            return;
        }
        // Used by breadcrumb clicks. The cache is checked first, then the engine; a new fragment
        // is registered only when both miss.
        Fragment fragment = mContactFragmentManager.getFragmentCache().get(str2);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", this.chooseMode);
            bundle.putBoolean("hide_org_external", this.hideExternalContact);
            bundle.putBoolean("external_list_show_add_button", true);
            bundle.putBoolean("show_label_contact", this.showLabelContact);
            bundle.putBoolean("show_org_relation_contact", this.showOrgRelationContact);
            bundle.putSerializable("node", this.currentNode);
            bundle.putLong("display_enterprise_oid", this.displayEnterpriseOid);
            bundle.putString("im_navigator_from", this.statisticsFrom);
            fragment = this.fragmentEngine.getFragment(str2);
            if (fragment == null) {
                fragment = this.fragmentEngine.registerFragment(str, str2, bundle, this);
            }
        }
        // The key is saved so that search can later return here, then the search bar is shown or
        // hidden to suit the fragment.
        mContactFragmentManager.pushFragment(str2, fragment);
        this.currentFragment = fragment;
        this.currentFragmentKey = str2;
        onSearchViewShow();
    }

    private void syncSearchDepart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59588")) {
            ipChange.ipc$dispatch("59588", new Object[]{this});
            return;
        }
        Fragment fragment = this.currentFragment;
        if (fragment instanceof ISearchDepeart) {
            OrgNodeItemObject orgNodeItemObject = this.currentNode;
            // Without a department node the search scope is reset to 0.
            if (orgNodeItemObject == null || orgNodeItemObject.deptObject == null) {
                ((ISearchDepeart) fragment).setDepId(0L);
            } else {
                ((ISearchDepeart) fragment).setDepId(orgNodeItemObject.deptObject.deptId);
            }
        }
    }

    public void createConversation(List<UserIdentityObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59124")) {
            ipChange.ipc$dispatch("59124", new Object[]{this, list});
        } else if (list == null || list.isEmpty()) {
            // An empty pick simply closes the picker.
            finish();
        } else {
            // The current user is dropped from multi-user picks unless allowed. For example, [me,
            // A] becomes [A] and leads to a direct chat.
            if (list.size() > 1 && !this.canChooseCurrentUser) {
                list.remove(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
            }
            if (list.size() == 1) {
                createSingleConversation(list);
            } else {
                // Before creating a group, the user may pick an existing similar group. Cancel
                // closes the picker, "not found" creates a group, and a selected id opens that
                // chat.
                IMInterface.getInterfaceImpl().checkCreateSimilarGroupExist(this, list, new CreateCheckListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onCanceled(List<UserIdentityObject> list) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58749")) {
                            ipChange.ipc$dispatch("58749", new Object[]{this, list});
                            return;
                        }
                        UserContactActivity.this.finish();
                    }

                    @Override
                    public void onCreateNotExist(List<UserIdentityObject> list) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58751")) {
                            ipChange.ipc$dispatch("58751", new Object[]{this, list});
                            return;
                        }
                        UserContactActivity.this.createConversationForUsers(list);
                    }

                    @Override
                    public void onExistConversationSelected(String str) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58752")) {
                            ipChange.ipc$dispatch("58752", new Object[]{this, str});
                            return;
                        }
                        UserContactActivity.this.openExistingConversation(str);
                    }
                });
            }
        }
    }

    public int getChosenCount(OrgDeptObject orgDeptObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59161")) {
            return ((Integer) ipChange.ipc$dispatch("59161", new Object[]{this, orgDeptObject})).intValue();
        }
        int i = 0;
        // Adds the department-level and user-level counts under the department, capped at its size
        // and floored at 0. For example, 3 + 4 in a department of 5 returns 5; a null department
        // returns 0.
        if (orgDeptObject != null) {
            if (this.deptControl != null) {
                i = 0 + this.deptControl.getChosenCount(orgDeptObject);
            }
            if (this.personControl != null) {
                i += this.personControl.getChosenCount(orgDeptObject);
            }
            if (i > orgDeptObject.memberCount) {
                i = orgDeptObject.memberCount;
            }
        }
        return i >= 0 ? i : 0;
    }

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59187")) {
            return ((Integer) ipChange.ipc$dispatch("59187", new Object[]{this})).intValue();
        }
        return R.layout.activity_user_contact;
    }

    public ArrayList<OrgDeptObject> getNodePathList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59224")) {
            return (ArrayList) ipChange.ipc$dispatch("59224", new Object[]{this});
        }
        ArrayList<OrgDeptObject> arrayList = new ArrayList<>();
        // Lists the department of each crumb, skipping null and non-department nodes.
        if (!(this.breadcrumbNodes == null || this.breadcrumbNodes.isEmpty())) {
            for (OrgNodeItemObject orgNodeItemObject : this.breadcrumbNodes) {
                if (!(orgNodeItemObject == null || orgNodeItemObject.deptObject == null)) {
                    arrayList.add(orgNodeItemObject.deptObject);
                }
            }
        }
        return arrayList;
    }

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59250")) {
            return (String) ipChange.ipc$dispatch("59250", new Object[]{this});
        } else if ("CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF".equals(this.identifyFlag) || "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL".equals(this.identifyFlag) || "ACTIVITY_IDENTIFY_CONF_START".equals(this.identifyFlag) || "video_conf_choose_member_identity_flag".equals(this.identifyFlag) || "voip_conf_choose_member_identity_flag".equals(this.identifyFlag)) {
            return "conference_org_page";
        } else {
            return "im_linker_page";
        }
    }

    @Override
    protected int getSearchViewId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59260")) {
            return ((Integer) ipChange.ipc$dispatch("59260", new Object[]{this})).intValue();
        }
        return R.id.view_search;
    }

    protected void initIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59357")) {
            ipChange.ipc$dispatch("59357", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        this.statisticsFrom = intent.getStringExtra("im_navigator_from");
        // Loose-extra counterpart of initFromRequest; the defaults here set the launch behaviour
        // when extras are missing.
        this.chooseMode = intent.getIntExtra("choose_mode", 2);
        this.hideExternalContact = intent.getBooleanExtra("hide_org_external", true);
        this.showLabelContact = intent.getBooleanExtra("show_label_contact", true);
        this.showOrgRelationContact = intent.getBooleanExtra("show_org_relation_contact", true);
        this.chooseAction = intent.getIntExtra("choose_people_action", 0);
        // The same extra fills both limits. The first is reduced later, while
        // chooseCountLimitByIntent keeps the original value.
        this.chooseCountLimit = intent.getIntExtra("count_limit", 1000);
        this.chooseCountLimitByIntent = intent.getIntExtra("count_limit", 1000);
        this.leastChooseCount = intent.getIntExtra("count_least", 1);
        this.memoryMode = intent.getBooleanExtra("intent_key_is_memory_mode", false);
        // 0 or -1 means no limit, as in initFromRequest.
        if (this.chooseCountLimit == 0 || this.chooseCountLimit == -1) {
            this.memoryMode = true;
            this.chooseCountLimit = Integer.MAX_VALUE;
        }
        // Default tip resource for the limit toast.
        this.chooseLimitTipsRes = intent.getIntExtra("count_limit_tips", R.string.create_conversation_choose_limit);
        this.chooseLimitTips = intent.getStringExtra("count_limit_str");
        this.title = intent.getStringExtra("title");
        this.identifyFlag = intent.getStringExtra("activity_identify");
        this.fromSource = intent.getStringExtra("org_request_from_source_type");
        this.operateOrgAction = intent.getIntExtra("orerate_org", 0);
        this.selectDialogTips = intent.getStringExtra("show_select_dialog_tips");
        this.breadNodeName = intent.getStringExtra("bread_node_name");
        this.displayEnterpriseOid = intent.getLongExtra("display_enterprise_oid", 0L);
        this.chooseEnterpriseOid = intent.getLongExtra("choose_enterprise_oid", 0L);
        this.conversationId = intent.getStringExtra("conversation_id");
        this.conversationTitle = intent.getStringExtra("conversation_title");
        // Unlike the request path, members load whenever a conversation id is present.
        if (!TextUtils.isEmpty(this.conversationId)) {
            loadConversationMembers(this.conversationId);
        }
        this.filterObject = (FilterObject) intent.getSerializableExtra("intent_key_filter_model");
        this.currentNode = (OrgNodeItemObject) intent.getSerializableExtra("node");
        this.initFragmentKey = intent.getStringExtra("fragment_key");
        this.changeDept = intent.getBooleanExtra("key_need_change_dept", true);
        this.showGroup = intent.getBooleanExtra("show_group", false);
        this.showExistedGroup = intent.getBooleanExtra("show_header_existed_group", false);
        this.showF2FCreateGroup = intent.getBooleanExtra("show_header_f2f_create_group", false);
        this.showSmartDevice = intent.getBooleanExtra("intent_key_show_alpha_smart_devices", false);
        this.showFriends = intent.getBooleanExtra("show_friends", true);
        this.showLocalContact = intent.getBooleanExtra("show_local_contact", true);
        this.showCommonFriends = intent.getBooleanExtra("show_common_friends", true);
        this.canChooseCurrentUser = intent.getBooleanExtra("can_choose_current_user", false);
        this.showFriendsOnly = intent.getBooleanExtra("show_friends_only", false);
        // Same CRM default rule as initFromRequest.
        if (this.chooseEnterpriseOid <= 0 || intent.hasExtra("show_crm_customer")) {
            this.showCrmCustomer = intent.getBooleanExtra("show_crm_customer", true);
        } else {
            this.showCrmCustomer = false;
        }
        this.showOnlyLocalContact = intent.getBooleanExtra("intent_key_show_only_local_contact", false);
        this.fromManageOrgActivity = intent.getBooleanExtra("KEY_IS_FROM_MANAGE_ORG_ACTIVITY", false);
        this.authLevel = intent.getIntExtra("key_org_auth_level", 0);
        this.displayDepartmentOid = intent.getLongExtra("display_department_oid", 0L);
        this.startType = intent.getIntExtra("org_start_type", 0);
        this.supportFixLine = intent.getBooleanExtra("intent_key_support_fix_line", false);
        this.deliverErrorResult = intent.getBooleanExtra("intent_key_deliver_error_result", false);
        this.enableAutoJumpDepart = intent.getBooleanExtra("intent_key_enable_auto_jump_depart", false);
        this.soloLinkUrl = intent.getStringExtra("key_solo_link_url");
        this.shareTitle = intent.getStringExtra("key_share_title");
        this.soloExtension = (HashMap) intent.getSerializableExtra("key_solo_ext");
        // The two routing keys are removed from the extras copy; an absent map gives an empty
        // copy.
        if (this.soloExtension != null) {
            this.soloExtras = new HashMap<>(this.soloExtension);
            this.soloExtras.remove("biztype");
            this.soloExtras.remove("contactPickerStyle");
        } else {
            this.soloExtras = new HashMap<>();
        }
        // Same preselection order as initFromRequest: staged list, then memory file, then the
        // seleced_members extra.
        if (this.chooseMode != 2) {
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("unchecked_users");
            this.personControl.setDisChooseList(parcelableArrayListExtra);
            ArrayList arrayList;
            if (ShareDataSource.containsKey("selectUserList")) {
                try {
                    arrayList = (ArrayList) ShareDataSource.getAndRemove("selectUserList");
                } catch (Exception e) {
                    UserTraceUtil.traceContact("UserContactActivity", "ShareDataSource.getAndRemove failed!");
                    arrayList = null;
                }
            } else {
                int intExtra = intent.getIntExtra("memory_file_descriptor", 0);
                if (intExtra > 0) {
                    arrayList = (ArrayList) MemoryFileHelper.readMemoryFile(intExtra, intent.getIntExtra("memory_file_size", 0));
                } else {
                    arrayList = intent.getParcelableArrayListExtra("seleced_members");
                }
            }
            if (this.chooseMode != 1) {
                this.personControl.setChoosedList(arrayList);
            } else {
                this.personControl.addDisChooseList(arrayList);
            }
            this.hasPreselectedUsers = arrayList != null && arrayList.size() > 0;
            ArrayList parcelableArrayListExtra2 = intent.getParcelableArrayListExtra("unchecked_departments");
            this.deptControl.setDisChooseList(parcelableArrayListExtra2);
            ArrayList parcelableArrayListExtra3 = intent.getParcelableArrayListExtra("seleced_departments");
            this.deptControl.setChoosedList(parcelableArrayListExtra3);
            this.hasPreselectedUsers = this.hasPreselectedUsers || (parcelableArrayListExtra3 != null && parcelableArrayListExtra3.size() > 0);
            ArrayList parcelableArrayListExtra4 = intent.getParcelableArrayListExtra("key_request_select_user_list");
            boolean booleanExtra = intent.getBooleanExtra("filter_myself", false);
            // Mail launches also keep the current user unlocked here.
            if (!this.canChooseCurrentUser && !intent.getBooleanExtra("msg_forward", false) && !intent.getBooleanExtra("from_share", false) && !intent.getBooleanExtra("from_mail", false) && !booleanExtra) {
                if (parcelableArrayListExtra4 == null) {
                    parcelableArrayListExtra4 = new ArrayList<>();
                }
                UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
                if (!parcelableArrayListExtra4.contains(userIdentityObject)) {
                    parcelableArrayListExtra4.add(userIdentityObject);
                }
            }
            this.personControl.setRequestSelectList(parcelableArrayListExtra4);
            ArrayList parcelableArrayListExtra5 = intent.getParcelableArrayListExtra("key_request_select_dept_list");
            this.deptControl.setRequestSelectList(parcelableArrayListExtra5);
            int i = this.chooseMode;
            // Same limit charging as initFromRequest.
            if (i == 6 || i == 5) {
                this.chooseCountLimit -= this.deptControl.getRequestSelectResult().size();
            } else {
                this.chooseCountLimit -= this.personControl.getRequestSelectResult().size();
                this.personControl.setChooseLimit(this.chooseCountLimit);
            }
            this.labelId = intent.getLongExtra("intent_key_label_id", 0L);
        }
        // The tip is formatted after the limit was charged. Conference launches show the original
        // limit minus one (for example 9 gives 8); other launches show the remaining limit, never
        // below 0.
        if (!TextUtils.isEmpty(this.chooseLimitTips)) {
            try {
                if ("video_conf_choose_member_identity_flag".equals(this.identifyFlag) || "voip_conf_choose_member_identity_flag".equals(this.identifyFlag)) {
                    this.chooseLimitTips = String.format(this.chooseLimitTips, Integer.valueOf(this.chooseCountLimitByIntent - 1));
                } else {
                    this.chooseLimitTips = String.format(this.chooseLimitTips, Integer.valueOf(Math.max(0, this.chooseCountLimit)));
                }
            } catch (Exception e) {
                // A bad format string is traced and the text is kept unformatted.
                TraceUtils.trace("UserContactActivity", "UserContactActivity", "string.format throw exception");
            }
        }
        this.personControl.setChooseLimitTips(this.chooseLimitTips);
        this.chooseResultHandler = getIntent().getSerializableExtra("choose_people_from_contact_logic");
        Serializable serializable = this.chooseResultHandler;
        if (serializable != null) {
            this.chooseResultHandler = (Serializable) ObjectUtil.deepCloneObject(serializable);
        }
        // Share or multi-select launches need two picks before OK enables.
        this.minSelectCount = (intent.getBooleanExtra("from_share", false) || intent.getBooleanExtra("key_multi_select", false)) ? this.multiSelectValue : this.singleSelectValue;
    }

    protected void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59402")) {
            ipChange.ipc$dispatch("59402", new Object[]{this});
            return;
        }
        this.selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        this.selectCountView = (TextView) findViewById(R.id.tv_select_count);
        TypefaceManager.setTextViewDefaultFont(this.selectCountView);
        // Tapping the counter opens the result page, where picks can be removed.
        this.selectLayout.setOnClickListener(this);
        this.upArrowView = (IconFontTextView) findViewById(R.id.up_arrow);
        this.okButton = (Button) findViewById(R.id.btn_ok);
        TypefaceManager.setTextViewDefaultFont(this.okButton);
        this.okButton.setOnClickListener(this.okClickListener);
        this.selectResultLayout = (RelativeLayout) findViewById(R.id.rl_select_result);
        int i = this.chooseMode;
        // Modes 2, 1 and 6 have no bottom bar. The other modes show it and lift the list by 50dp
        // so the bar does not cover it.
        if (i == 2 || i == 1 || i == 6) {
            this.selectResultLayout.setVisibility(View.GONE);
        } else {
            this.selectResultLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_fragment_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.bottomMargin = AndTools.dp2px(this, 50.0f);
            linearLayout.setLayoutParams(layoutParams);
        }
        this.breadcrumbTrail = (BreadcrumbTrail) findViewById(R.id.view_bread);
        this.breadCrumbsContainer = findViewById(R.id.ll_bread_crumbs);
        // A null node is added together with the back crumb, so breadcrumbNodes stays
        // index-aligned with the trail.
        if (this.showCustomLabelBack && 2 == this.chooseMode) {
            this.breadcrumbNodes.add(null);
            this.breadcrumbTrail.addBreadCrumbsItem(CUSTOM_LABEL_BACK, "");
        }
        this.breadcrumbTrail.setBreakClickListener(new BreadCrumbsView.BreakCrumbClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void switchKey(String str, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58976")) {
                    ipChange.ipc$dispatch("58976", new Object[]{this, str, Integer.valueOf(i)});
                } else if (UserContactActivity.this.showCustomLabelBack && UserContactActivity.CUSTOM_LABEL_BACK.equals(str)) {
                    UserContactActivity.this.breadcrumbTrail.post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "58956")) {
                                ipChange.ipc$dispatch("58956", new Object[]{this});
                                return;
                            }
                            UserContactActivity.this.finish();
                        }
                    });
                } else {
                    // The bar stays visible when in mode 2 or not on the first crumb, provided at
                    // least two nodes exist.
                    if ((2 == UserContactActivity.this.chooseMode || i != 0) && UserContactActivity.this.breadcrumbNodes.size() >= 2) {
                        UserContactActivity.this.breadCrumbsContainer.setVisibility(View.VISIBLE);
                    } else {
                        UserContactActivity.this.breadCrumbsContainer.setVisibility(View.GONE);
                    }
                    UserContactActivity userContactActivity = UserContactActivity.this;
                    // The clicked crumb's node becomes current, and its org id, when nonzero,
                    // becomes the displayed org.
                    userContactActivity.currentNode = userContactActivity.breadcrumbNodes.get(i);
                    OrgNodeItemObject orgNodeItemObject = UserContactActivity.this.currentNode;
                    if (!(orgNodeItemObject == null || orgNodeItemObject.deptObject == null || UserContactActivity.this.currentNode.deptObject.orgId == 0)) {
                        UserContactActivity userContactActivity2 = UserContactActivity.this;
                        userContactActivity2.displayEnterpriseOid = userContactActivity2.currentNode.deptObject.orgId;
                    }
                    // The list for that crumb is reshown by its key, usually from the cache.
                    UserContactActivity.this.showFragmentByKey("OrgContactFragment", str);
                }
            }

            @Override
            public void removeKey(String str, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58971")) {
                    ipChange.ipc$dispatch("58971", new Object[]{this, str, Integer.valueOf(i)});
                    return;
                }
                // Only the crumb at index 1 also has its fragment dropped from the engine.
                if (i == 1) {
                    UserContactActivity.this.fragmentEngine.removeKey(str);
                }
                // The node at the same index is removed so both lists stay aligned.
                if (i < UserContactActivity.this.breadcrumbNodes.size()) {
                    UserContactActivity.this.breadcrumbNodes.remove(i);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59412")) {
            ipChange.ipc$dispatch("59412", new Object[]{this});
        } else if (isSearchMode) {
            isSearchMode = false;
            changeSearchView();
            supportInvalidateOptionsMenu();
        } else if (this.showFriendsOnly) {
            finish();
        } else {
            onUserBackPressed();
        }
    }

    @Override
    public void onChooseChange(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59416")) {
            ipChange.ipc$dispatch("59416", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // z is true when an item was removed; the list is told so it can refresh its rows.
        if (z) {
            Fragment fragment = this.currentFragment;
            if (fragment instanceof BaseContactFragment) {
                ((BaseContactFragment) fragment).onItemRemove();
            }
        }
        int size = this.personControl.getChooseResult().size();
        List chooseResult = this.deptControl.getChooseResult();
        this.selectLayout.setEnabled(true);
        Fragment fragment2 = this.currentFragment;
        if (fragment2 instanceof OrgContactNewFragment) {
            ((OrgContactNewFragment) fragment2).onSelectSizeChanged();
        }
        // With departments chosen, mode 5 counts departments. Other modes add each department's
        // members to the user count; for example, 3 users plus a 10-member department count as 13
        // against the limit, with 1 department.
        if (!chooseResult.isEmpty()) {
            this.upArrowView.setVisibility(View.VISIBLE);
            if (this.chooseMode == 5) {
                size = chooseResult.size();
                this.selectCountView.setText(String.format(getString(R.string.st_contact_select_subset_count), String.valueOf(chooseResult.size())));
            } else {
                for (OrgDeptObject orgDeptObject : (List<OrgDeptObject>) chooseResult) {
                    size += orgDeptObject.memberCount;
                }
                this.selectCountView.setText(String.format(getString(R.string.st_contact_select_user_and_subset_count), Integer.valueOf(size), Integer.valueOf(this.chooseCountLimit), Integer.valueOf(chooseResult.size())));
            }
        } else if (size > 0) {
            this.upArrowView.setVisibility(View.VISIBLE);
            this.selectCountView.setText(String.format(getString(R.string.st_contact_select_user_count), Integer.valueOf(size), Integer.valueOf(this.chooseCountLimit)));
        } else {
            // With nothing chosen, the counter cannot be tapped and the arrow is hidden.
            this.selectLayout.setEnabled(false);
            this.selectCountView.setText(getString(R.string.contact_select_no_user));
            this.upArrowView.setVisibility(View.GONE);
        }
        // A negative remaining limit is clamped only after the text above has used it.
        if (this.chooseCountLimit < 0) {
            this.chooseCountLimit = 0;
        }
        this.selectedCount = size;
        Button button = this.okButton;
        if (button != null) {
            // For example, with minSelectCount 2 a single pick keeps OK disabled.
            button.setEnabled(size >= this.minSelectCount);
        }
        // The search text is cleared after a pick so the next search starts empty.
        if (this.isSearchMode) {
            clearSearchTextQuietly();
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59421")) {
            ipChange.ipc$dispatch("59421", new Object[]{this, view});
        } else if (view.getId() == R.id.select_layout) {
            // The tag passed here is what the receiver checks when the edited lists come back.
            ContactInterface.getInterfaceImpl().nav2SelectDeptAndUserResultActivity(this, this.chooseMode, this.selectedCount, this.personControl.getChooseResult(), this.deptControl.getChooseResult(), "UserContactActivity");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59430")) {
            ipChange.ipc$dispatch("59430", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Read before initView, which uses it for the back crumb.
        this.showCustomLabelBack = AguaEntry.getInstance().getDictValue("st_user_contact", "show_custom_label_back", Boolean.TRUE).booleanValue();
        hideToolbarDivide();
        // Both controls must exist before initIntent or initFromRequest, which fill them.
        this.mContactFragmentManager = new DingtalkFragmentManager(this, R.id.ll_fragment_container);
        this.personControl = new OrgPersonChooseControl(this);
        this.personControl.setActivityContext(this);
        this.deptControl = new OrgDeptChooseControl(this);
        this.deptControl.setActivityContext(this);
        setChooseControls(this.personControl, this.deptControl);
        this.fragmentEngine = new FragmentEngine();
        this.navigator = new UserNavigatorImpl(this);
        this.chooseRequest = (ContactChooseRequest) getIntent().getSerializableExtra("intent_key_contact_choose_request");
        if (this.chooseRequest != null) {
            initFromRequest();
        } else {
            initIntent();
        }
        // initView runs after the settings are read, because chooseMode decides the bottom bar.
        initView();
        // The title decides the click type given to the common contact list.
        if (getString(R.string.ding_create_select_user).equals(this.title)) {
            this.userTypeQuery = "userType=ding";
        } else if (getString(R.string.act_create_conversation).equals(this.title)) {
            this.userTypeQuery = "userType=creategroup";
        } else if (getString(R.string.act_create_conference).equals(this.title)) {
            this.userTypeQuery = "userType=call";
        } else {
            this.userTypeQuery = "userType=contact";
        }
        if (!TextUtils.isEmpty(this.title)) {
            this.mActionBar.setTitle(this.title);
        } else {
            this.mActionBar.setTitle(R.string.act_title_contact);
        }
        // startType -1 looks up the user's own nodes and departments before opening a screen;
        // otherwise the first screen opens now.
        if (this.startType == -1) {
            this.orgNodeList = findOrgNodes(this.displayEnterpriseOid);
            loadSelfDepts();
        } else {
            if (this.direct2Conversation) {
                this.initFragmentKey = "onversationMembersFragment";
                this.breadNodeName = this.conversationTitle;
            }
            switchFragment(this.initFragmentKey, this.breadNodeName, this.displayEnterpriseOid, this.currentNode);
        }
        // Runs after the first screen so the counts apply to lists that exist.
        resolveDeptSelections();
        registerProfileListener();
        registerLocalReceiver();
        updateBreadCrumbVisibility();
        // Sets the counter and the OK state from the preselection.
        onChooseChange(false);
        // These follow-ups push a second screen on top of the first one.
        if (this.showOnlyLocalContact) {
            switchFragment("LocalContactFragment", getString(R.string.tab_local_contact));
        } else if (this.direct2Group && this.showGroup) {
            switchFragment("GroupConversationFragment", getString(R.string.my_group_conversation_new));
        } else if (this.enableAutoJumpDepart && this.chooseEnterpriseOid > 0 && this.displayEnterpriseOid == 0) {
            List<OrgNodeItemObject> findOrgNodes = findOrgNodes(this.chooseEnterpriseOid);
            if (findOrgNodes != null && findOrgNodes.size() == 1) {
                OrgNodeItemObject orgNodeItemObject = findOrgNodes.get(0);
                if (orgNodeItemObject != null) {
                    if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.DEPT && orgNodeItemObject.deptObject != null) {
                        switchFragment("OrgContactFragment", orgNodeItemObject.deptObject.deptName, this.chooseEnterpriseOid, orgNodeItemObject);
                    } else if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE && orgNodeItemObject.employeeObject != null) {
                        switchFragment("OrgContactFragment", orgNodeItemObject.employeeObject.orgUserName, this.chooseEnterpriseOid, orgNodeItemObject);
                    }
                }
            }
        } else if (this.showFriendsOnly) {
            this.breadcrumbTrail.setVisibility(View.GONE);
            switchFragment("FriendsFragment", getString(R.string.tab_friends));
        }
        setTitle(this.mActionBar.getTitle());
        View view = this.mSearchView;
        if (view != null) {
            // The search bar starts hidden; onSearchViewShow decides later whether it appears.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59440")) {
            return ((Boolean) ipChange.ipc$dispatch("59440", new Object[]{this, menu})).booleanValue();
        } else if (!AndTools.isFragmentAttached(this.currentFragment)) {
            return super.onCreateOptionsMenu(menu);
        } else {
            Fragment fragment = this.currentFragment;
            // Fragment menus are added only outside search.
            if (fragment != null && !this.isSearchMode) {
                fragment.onCreateOptionsMenu(menu, getMenuInflater());
            }
            // The "more" item appears only in mode 2 with operateOrgAction 2. Node key types 11 to
            // 13 return early without it.
            if (!this.isSearchMode && 2 == this.chooseMode && this.operateOrgAction == 2) {
                int xueXiOrgNodeKeyType = OrgNodeItemUtils.getXueXiOrgNodeKeyType(this.currentNode);
                if (xueXiOrgNodeKeyType == 11 || xueXiOrgNodeKeyType == 12 || xueXiOrgNodeKeyType == 13) {
                    return true;
                }
                MenuItem add = menu.add(0, 1, 1, R.string.more);
                add.setShowAsAction(2);
                add.setActionView(StActionBarMenuTextView.create(this, R.string.more));
                add.getActionView().setOnClickListener(new SelfThrottleClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSafeClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "59015")) {
                            ipChange.ipc$dispatch("59015", new Object[]{this, view});
                            return;
                        }
                        UserContactActivity.this.showQuitOrgMenu();
                    }
                });
            }
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59447")) {
            ipChange.ipc$dispatch("59447", new Object[]{this});
            return;
        }
        // The handler's copy is told the picker is closing.
        Serializable serializable = this.chooseResultHandler;
        if (serializable != null && (serializable instanceof ActivityLogicInjecter)) {
            ((ActivityLogicInjecter) serializable).onDestroy();
        }
        this.fragmentEngine.clear();
        this.fragmentEngine = null;
        // The profile listener and the receiver are removed so that neither refers to this
        // activity after it is destroyed.
        UserProfileImpl.getInstance().unregisterListener(this.profileEventListener);
        this.profileEventListener = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        this.mContactFragmentManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59455")) {
            return ((Boolean) ipChange.ipc$dispatch("59455", new Object[]{this, menuItem})).booleanValue();
        }
        // The current fragment sees every menu item first.
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            fragment.onOptionsItemSelected(menuItem);
        }
        if (this.isSearchMode || menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Outside mode 2, Home asks for confirmation if any user or department is chosen;
        // otherwise it finishes.
        if (2 != this.chooseMode) {
            if (this.deptControl.getChooseResult().isEmpty() && this.personControl.getChooseResult().isEmpty()) {
                finish();
            } else {
                showCancelCreateDialog();
            }
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void onQueryTextChange(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59462")) {
            ipChange.ipc$dispatch("59462", new Object[]{this, str});
        } else {
            handleSearchKeyword(str, false);
        }
    }

    public void onSearchViewShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59489")) {
            ipChange.ipc$dispatch("59489", new Object[]{this});
            return;
        }
        Fragment fragment = this.currentFragment;
        // The search bar follows whatever the current fragment asks for.
        if (fragment instanceof ISearchViewSwitch && ((ISearchViewSwitch) fragment).isSearchViewShow()) {
            showAllSearch();
        } else {
            hideAllSearch();
        }
    }

    @Override
    public void onUserBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59497")) {
            ipChange.ipc$dispatch("59497", new Object[]{this});
        } else if (this.breadCrumbsContainer.getVisibility() != View.VISIBLE || this.breadcrumbTrail.getKeyPathList() == null || this.breadcrumbTrail.getKeyPathList().size() < 2) {
            int i = this.chooseMode;
            if (2 != i) {
                if (!this.personControl.getChooseResult().isEmpty()) {
                    showCancelCreateDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (!this.showCustomLabelBack || this.breadcrumbTrail.getKeyPathList().size() != 2 || !CUSTOM_LABEL_BACK.equals(this.breadcrumbTrail.getKeyPathList().get(0))) {
            this.breadcrumbTrail.removeLastCrumbsItem();
        } else {
            finish();
        }
    }

    @Override
    public void searchSwitch(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59510")) {
            ipChange.ipc$dispatch("59510", new Object[]{this, Boolean.valueOf(z)});
        } else if (!z) {
            Fragment fragment = this.currentFragment;
            if (fragment instanceof AbsSearchFragment) {
                Fragment previousFragment = mContactFragmentManager.getFragmentCache().get(this.currentFragmentKey);
                if (previousFragment == null) {
                    previousFragment = this.fragmentEngine.getFragment(this.currentFragmentKey);
                }
                if (previousFragment != null) {
                    mContactFragmentManager.popFragment(this.currentFragmentKey, previousFragment, false);
                    this.currentFragment = previousFragment;
                }
            } else if (fragment instanceof BaseContactFragment) {
                ((BaseContactFragment) fragment).onSearchKeyWord("");
            }
            if (isOrgContactFragment() && this.labelId == 0) {
                this.breadCrumbsContainer.setVisibility(View.VISIBLE);
            }
            // For an org, the search button names the current department when it has a positive
            // id.
            if (this.displayEnterpriseOid > 0 && (this.mSearchView instanceof DtSearchButton)) {
                DtSearchButton dtSearchButton = (DtSearchButton) this.mSearchView;
                CharSequence text = getResources().getText(R.string.global_search);
                if (!(this.currentNode == null || this.currentNode.deptObject == null || this.currentNode.deptObject.deptId <= 0)) {
                    dtSearchButton.setText(text + " " + this.currentNode.deptObject.deptName);
                    return;
                }
                dtSearchButton.setText(text);
            }
        } else {
            // Entering search sends an empty keyword with z true, which opens global search for
            // the common list.
            handleSearchKeyword("", true);
        }
    }

    protected void selectDeptHandler() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59544")) {
            ipChange.ipc$dispatch("59544", new Object[]{this});
        } else if (this.changeDept && this.deptControl.getRequestSelectResult().isEmpty() && !this.deptControl.getChooseResult().isEmpty()) {
            loadSelectedUsersByDept();
        } else {
            submitDeptResult();
        }
    }

    public void selectResultHandler() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59559")) {
            ipChange.ipc$dispatch("59559", new Object[]{this});
        } else if (this.personControl.getChooseResultNoId().isEmpty()) {
            selectDeptHandler();
        } else {
            UserLogUtil.logE("user_contact", "ChooseResultNoId not empty");
            selectDeptHandler();
        }
    }

    public void selectorResult(ArrayList<OrgDeptObject> arrayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59569")) {
            ipChange.ipc$dispatch("59569", new Object[]{this, arrayList});
            return;
        }
        ArrayList<UserIdentityObject> chooseResultHaveId = this.personControl.getChooseResultHaveId();
        ArrayList<OrgDeptObject> chooseResultHaveId2 = this.deptControl.getChooseResultHaveId();
        int i = this.chooseAction;
        if (i == 1) {
            createConversation(chooseResultHaveId);
        } else if (i == 100) {
            if (chooseResultHaveId == null || chooseResultHaveId.size() == 0) {
                return;
            }
            final UserIdentityObject userIdentityObject = chooseResultHaveId.get(0);
            if (userIdentityObject == null) {
                return;
            }
            AvatarUtils.getAvatarBitmap(userIdentityObject.displayName, userIdentityObject.mediaId, new AvatarUtils.BitmapCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void callback(Bitmap bitmap) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58718")) {
                        ipChange.ipc$dispatch("58718", new Object[]{this, bitmap});
                        return;
                    }
                    UserContactActivity.this.sendShortcutResult(userIdentityObject, bitmap);
                }
            });
        } else if (i == 15) {
            if (!(chooseResultHaveId == null || chooseResultHaveId.isEmpty())) {
                final UserIdentityObject userIdentityObject2 = chooseResultHaveId.get(0);
                List<MessageRecipientDataObject> arrayList2 = new ArrayList<>();
                arrayList2.add(MessageRecipientDataObject.fromUserIdentitiyObject(userIdentityObject2));
                ShareForwardUtils.showForwardDialog(this, arrayList2, null, new ShareForwardUtils.OnDialogListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onFillTipInfo(TextView textView) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58728")) {
                            ipChange.ipc$dispatch("58728", new Object[]{this, textView});
                            return;
                        }
                        UserUtils.fillForwardTip(textView, UserContactActivity.this.shareTitle);
                    }

                    @Override
                    public void onPositiveClick(String str, String str2) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58734")) {
                            ipChange.ipc$dispatch("58734", new Object[]{this, str, str2});
                            return;
                        }
                        UserUtils.seerSendOrCancel("im_send_confirm_btn");
                        List<Long> arrayList = new ArrayList<>();
                        arrayList.add(Long.valueOf(userIdentityObject2.uid));
                        String str3 = "";
                        if (UserContactActivity.this.soloExtension != null) {
                            str3 = UserContactActivity.this.soloExtension.get("biztype");
                        }
                        UserContactActivity.this.showLoadingDialog();
                        PartyPushAPIImpl.getInstance().systemSendByApp(arrayList, str3, UserContactActivity.this.soloExtras, new ApiEventListener<String>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(String str) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "58720")) {
                                    ipChange.ipc$dispatch("58720", new Object[]{this, str});
                                    return;
                                }
                                UserContactActivity.this.dismissLoadingDialog();
                                String string = UserContactActivity.this.getResources().getString(R.string.dt_user_profile_invite_active_message_success);
                                // An empty server reply falls back to the default success text.
                                String content = TextUtils.isEmpty(str) ? UserContactActivity.this.getResources().getString(R.string.dt_user_profile_invite_active_message_success) : str;
                                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("solo_success_finish"));
                                TraceUtils.trace("user", "UserContactActivity", "\u5bf9\u6218\u7b54\u9898 result=" + str);
                                UserUtils.soloAnswer("", "friend", "friend_answer_battle", UserContactActivity.this.soloLinkUrl, "1");
                                UserContactActivity.this.finish();
                                UserUtils.showCommonTipDialogDelay(string, content);
                            }

                            @Override
                            public void onException(String str, String str2) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "58723")) {
                                    ipChange.ipc$dispatch("58723", new Object[]{this, str, str2});
                                    return;
                                }
                                UserContactActivity.this.dismissLoadingDialog();
                                String string = UserContactActivity.this.getResources().getString(R.string.user_send_fail);
                                // A 408 code with no reason is shown as a network error.
                                if (TextUtils.isEmpty(str2) && TextUtils.equals("408", str)) {
                                    str2 = UserContactActivity.this.getResources().getString(R.string.network_error);
                                }
                                UserUtils.showCommonTipDialog(UserContactActivity.this, string, str2);
                                TraceUtils.trace("user", "UserContactActivity", "\u5bf9\u6218\u7b54\u9898 code=" + str + " reason=" + str2 + "url=" + UserContactActivity.this.soloLinkUrl);
                                UserUtils.soloAnswer("", "friend", "friend_answer_battle", UserContactActivity.this.soloLinkUrl, "0");
                            }

                            @Override
                            public void onProgress(Object obj, int i) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "58724")) {
                                    ipChange.ipc$dispatch("58724", new Object[]{this, obj, Integer.valueOf(i)});
                                }
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick(String str) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "58731")) {
                            ipChange.ipc$dispatch("58731", new Object[]{this, str});
                        } else {
                            UserUtils.seerSendOrCancel("im_send_cancel_btn");
                        }
                    }
                }, UserUtils.avatarUserNameListener);
            }
        } else if (i == 10 && chooseResultHaveId != null && chooseResultHaveId.size() == 1 && chooseResultHaveId.get(0).uid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            AndTools.showToast(R.string.conf_txt_call_myself_prompt);
        } else {
            int i2 = this.chooseMode;
            boolean z = true;
            // Modes 1 and 6 allow one pick.
            if (i2 == 1 || i2 == 6) {
                this.chooseCountLimit = 1;
            }
            // Over the limit if, in modes 6 and 5, the departments exceed it, or if the users
            // exceed it. For example, in mode 1 two users exceed 1 and the tip is shown.
            if (((i2 != 6 && i2 != 5) || chooseResultHaveId2 == null || chooseResultHaveId2.size() <= this.chooseCountLimit) && (chooseResultHaveId == null || chooseResultHaveId.size() <= this.chooseCountLimit)) {
                z = false;
            }
            if (z) {
                showLimitExceededTip();
                return;
            }
            if (chooseResultHaveId.size() > 1 && !this.canChooseCurrentUser) {
                chooseResultHaveId.remove(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
            }
            Intent intent = new Intent("com.workapp.choose.people.from.contact");
            intent.putExtra("choose_user_ids", this.personControl.getChooseResultIds());
            // In memory mode with more than 1500 users, and with the remote switch not closed, the
            // list goes through a memory file. A failed write falls back to parcelables.
            if (!AguaEntry.getInstance().getDictValue("cs_gray_function", "select_members_limit_optimize_closed", Boolean.FALSE).booleanValue() && this.memoryMode && chooseResultHaveId.size() > 1500) {
                MemoryFileHelper.FileDescriptorWrapper writeMemoryFileForFd = MemoryFileHelper.writeMemoryFileForFd("select_members_output", chooseResultHaveId);
                if (writeMemoryFileForFd == null || writeMemoryFileForFd.getFd() <= 0 || writeMemoryFileForFd.getLength() <= 0) {
                    intent.putParcelableArrayListExtra("choose_user_identities", chooseResultHaveId);
                } else {
                    intent.putExtra("memory_file_descriptor", writeMemoryFileForFd.getFd());
                    intent.putExtra("memory_file_size", writeMemoryFileForFd.getLength());
                }
            } else {
                intent.putParcelableArrayListExtra("choose_user_identities", chooseResultHaveId);
            }
            // Department data is attached only when a list was passed in, as submitDeptResult
            // does.
            if (arrayList != null && !arrayList.isEmpty()) {
                intent.putExtra("choose_department_ids", this.deptControl.getChooseResultIds());
                intent.putParcelableArrayListExtra("choose_department_array", arrayList);
            }
            intent.putExtra("activity_identify", this.identifyFlag);
            intent.putExtra("choose_mode", this.chooseMode);
            intent.putExtra("org_request_from_source_type", this.fromSource);
            intent.putExtra("conversation_id", this.conversationId);
            intent.putExtra("im_navigator_from", this.statisticsFrom);
            hideKeyboard();
            Serializable serializable = this.chooseResultHandler;
            // Without a handler the result is broadcast, and the picker finishes only if users
            // were chosen. With a handler, the handler gets the intent and decides.
            if (serializable == null || !(serializable instanceof ActivityLogicInjecter)) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                if (!CollectionUtil.isEmpty(chooseResultHaveId)) {
                    finish();
                }
            } else {
                ((ActivityLogicInjecter) serializable).doLogic(this, new Object[]{intent});
            }
        }
    }

    @Override
    public <T extends Serializable> void singleChoose(T t) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59649")) {
            ipChange.ipc$dispatch("59649", new Object[]{this, t});
            return;
        }
        // The confirm dialog appears only in mode 1 with tip text; otherwise the result is
        // submitted directly.
        if (this.chooseMode != 1 || TextUtils.isEmpty(this.selectDialogTips)) {
            selectResultHandler();
        } else {
            StCenterTipDialog.from(this).setTitle(this.selectDialogTips).setPositiveButton(R.string.chat_forward_yes, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58676")) {
                        ipChange.ipc$dispatch("58676", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    // Without network the picker closes with a toast instead of submitting.
                    if (AndTools.isNetworkConnected(UserContactActivity.this)) {
                        UserContactActivity.this.selectResultHandler();
                    } else {
                        AndTools.showToast(UserContactActivity.this.getString(R.string.dt_user_security_header_action_fail));
                        UserContactActivity.this.finish();
                    }
                }
            }).setNegativeButton(R.string.chat_forward_no, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58667")) {
                        ipChange.ipc$dispatch("58667", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    // Declining clears the user picks.
                    UserContactActivity.this.personControl.clear();
                }
            }).show();
        }
    }

    @Override
    public void switchFragment(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59680")) {
            ipChange.ipc$dispatch("59680", new Object[]{this, str, str2});
        } else {
            // Two-argument form: displayed org 0 and no node. The four-argument form stores that 0
            // as the displayed org.
            switchFragment(str, str2, 0L, null);
        }
    }

    @Override
    public void switchFragment(String str, String str2, long j, OrgNodeItemObject orgNodeItemObject) {
        String str3;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59692")) {
            ipChange.ipc$dispatch("59692", new Object[]{this, str, str2, Long.valueOf(j), orgNodeItemObject});
            return;
        }
        // Every switch overwrites the displayed org with j.
        this.displayEnterpriseOid = j;
        // Arguments start from the intent extras, which initFromRequest fills in, and the current
        // settings are added on top.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (orgNodeItemObject != null) {
            this.currentNode = orgNodeItemObject;
            extras.putSerializable("node", orgNodeItemObject);
        }
        if (!TextUtils.isEmpty(str2)) {
            extras.putString("bread_node_name", str2);
        }
        FilterObject filterObject2 = this.filterObject;
        if (filterObject2 != null) {
            extras.putSerializable("intent_key_filter_model", filterObject2);
        }
        extras.putInt("choose_mode", this.chooseMode);
        extras.putString("im_navigator_from", this.statisticsFrom);
        extras.putBoolean("hide_org_external", this.hideExternalContact);
        extras.putBoolean("external_list_show_add_button", true);
        extras.putBoolean("show_label_contact", this.showLabelContact);
        extras.putBoolean("show_org_relation_contact", this.showOrgRelationContact);
        extras.putBoolean("show_group", this.showGroup);
        extras.putBoolean("show_header_existed_group", this.showExistedGroup);
        extras.putBoolean("show_header_f2f_create_group", this.showF2FCreateGroup);
        extras.putBoolean("show_friends", this.showFriends);
        extras.putBoolean("show_crm_customer", this.showCrmCustomer);
        extras.putBoolean("show_local_contact", this.showLocalContact);
        extras.putBoolean("show_common_friends", this.showCommonFriends);
        extras.putBoolean("intent_key_show_alpha_smart_devices", this.showSmartDevice);
        extras.putLong("choose_enterprise_oid", this.chooseEnterpriseOid);
        extras.putLong("display_enterprise_oid", j);
        if (!TextUtils.isEmpty(this.conversationId)) {
            extras.putString("conversation_id", this.conversationId);
        }
        extras.putLong("intent_key_label_id", this.labelId);
        extras.putInt("count_limit", this.chooseCountLimit);
        if (TextUtils.equals(this.identifyFlag, "video_conf_choose_member_identity_flag")) {
            extras.putInt("intent_key_origin_choose_limit_count", this.chooseCountLimitByIntent - 1);
        }
        extras.putBoolean("can_choose_current_user", this.canChooseCurrentUser);
        extras.putBoolean("filter_myself", this.filterMyself);
        extras.putSerializable("intent_key_contact_choose_request", this.chooseRequest);
        extras.putString("intent_from_flag", this.identifyFlag);
        // This one title turns on mobile filtering.
        if (getString(R.string.create_normal_conversation).equals(this.title)) {
            this.needFilterMobile = true;
            extras.putBoolean("intent_key_need_filter_mobile", true);
        }
        String defaultLabel = DEFAULT_LABEL;
        // A null or root-label node adds one crumb. Its key is the node's key, or "label:" /
        // "dept:" plus the name, or "default". For example, a null node named Sales gives
        // dept:Sales.
        if (orgNodeItemObject == null || OrgNodeItemUtils.isRootLabelObject(orgNodeItemObject)) {
            String key = OrgNodeItemUtils.getKey(orgNodeItemObject);
            if (TextUtils.isEmpty(key)) {
                str3 = !TextUtils.isEmpty(str2) ? OrgNodeItemUtils.isRootLabelObject(orgNodeItemObject) ? StringUtils.getAppendString("label:", str2) : StringUtils.getAppendString("dept:", str2) : defaultLabel;
            } else {
                str3 = key;
            }
            this.breadcrumbNodes.add(orgNodeItemObject);
            this.breadcrumbTrail.addBreadCrumbsItem(str3, str2);
            this.breadcrumbTrail.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58985")) {
                        ipChange.ipc$dispatch("58985", new Object[]{this});
                    } else {
                        // Scrolls the trail to its right end so the new crumb is visible.
                        UserContactActivity.this.breadcrumbTrail.fullScroll(66);
                    }
                }
            });
        } else {
            // Otherwise a name-only crumb is added first when the trail is empty (not counting the
            // back crumb) or holds just the default crumb.
            int i = this.showCustomLabelBack ? 1 : 0;
            if (!TextUtils.isEmpty(str2) && (this.breadcrumbTrail.getKeyPathList().size() == i || (this.breadcrumbTrail.getKeyPathList().size() == i + 1 && this.breadcrumbTrail.getKeyPathList().get(0).equals(DEFAULT_LABEL)))) {
                this.breadcrumbNodes.add(null);
                this.breadcrumbTrail.addBreadCrumbsItem(str2, str2);
            }
            List<OrgNodeItemObject> list = orgNodeItemObject.masterNodeList;
            // The master chain, or the node alone, is then added; the key of the last crumb added
            // becomes the fragment key.
            if (list == null || list.size() <= 0) {
                str3 = OrgNodeItemUtils.getKey(orgNodeItemObject);
                this.breadcrumbNodes.add(orgNodeItemObject);
                this.breadcrumbTrail.addBreadCrumbsItem(str3, OrgNodeItemUtils.getName(orgNodeItemObject));
            } else {
                str3 = null;
                for (OrgNodeItemObject orgNodeItemObject2 : orgNodeItemObject.masterNodeList) {
                    str3 = OrgNodeItemUtils.getKey(orgNodeItemObject2);
                    this.breadcrumbNodes.add(orgNodeItemObject2);
                    this.breadcrumbTrail.addBreadCrumbsItem(str3, OrgNodeItemUtils.getName(orgNodeItemObject2));
                }
            }
            this.breadcrumbTrail.startScroll();
        }
        if (OrgNodeItemUtils.isXueXiNodeItem(orgNodeItemObject)) {
            // The org id is prefixed to this node type's key so the fragment key includes the org.
            str3 = orgNodeItemObject.deptObject.orgId + "_" + str3;
        }
        if (TextUtils.isEmpty(str)) {
            // Without a type, an org list opens when an org is displayed, and the home list
            // otherwise.
            str = this.displayEnterpriseOid != 0 ? "OrgContactFragment" : "HomeContactFragment";
        }
        // Fragments are reused by key; a new one is registered with the arguments above and
        // becomes the search listener if it supports that.
        Fragment fragment = this.fragmentEngine.getFragment(str3);
        if (fragment == null) {
            fragment = this.fragmentEngine.registerFragment(str, str3, extras, this, this.personControl);
            if (fragment instanceof OnSearchListener) {
                setOnSearchListener((OnSearchListener) fragment);
            }
        }
        if (fragment instanceof CommonContactFragment) {
            ((CommonContactFragment) fragment).setClickType(this.userTypeQuery);
        }
        if (fragment instanceof OrgSelectLocalDeptFragment) {
            ((OrgSelectLocalDeptFragment) fragment).setOrgNodeList(this.orgNodeList);
        }
        // A missing fragment is traced; outside release mode it also throws.
        if (fragment != null) {
            mContactFragmentManager.pushFragment(str3, fragment);
            this.currentFragment = fragment;
            this.currentFragmentKey = str3;
        } else {
            UserTraceUtil.traceContact("UserContactActivity", StringUtils.getAppendString("fragmentKey: ", str, ", key: ", str3, ", breadName: ", str2));
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new IllegalStateException("fragment MUST NOT be null");
            }
        }
        // The breadcrumb bar, the search bar and the menu are refreshed for the new screen.
        updateBreadCrumbVisibility();
        onSearchViewShow();
        supportInvalidateOptionsMenu();
    }
}
