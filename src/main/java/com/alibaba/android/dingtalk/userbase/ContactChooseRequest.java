/*
 * Collects the settings for a contact chooser screen and builds them through a fluent Builder. A
 * caller makes a Builder, which already owns a fresh request, calls any of its setters, each
 * writing one field of that request and returning the same Builder, and then calls build(), which
 * hands back that very request for the chooser to read through the getters. List setters copy the
 * caller's list into a new ArrayList, and a selected-user list longer than 1500 entries may
 * instead go to a shared memory file whose descriptor and length are kept. A second group of
 * setters maps other pages' names onto the same fields or onto a name-keyed option map read by
 * getPickerOption. Most methods first offer the call to a static IpChange hook and run their own
 * body only when that hook declines.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.MemoryFileHelper;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so each non-static, non-transient field must be serializable for a
 * request to be written out; the callback interface extends Serializable and the option map only
 * accepts Serializable values for that reason.
 */
public class ContactChooseRequest implements Serializable {
    /**
     * String keys meant for setInitFragmentKey; getInitFragmentKey returns the stored key
     * unchanged, so whatever compares it later sees these exact characters.
     */
    public static final String FRAGMENT_KEY_CONVERSATION = "GroupConversationFragment";
    public static final String FRAGMENT_KEY_CONVERSATION_MEMBER = "onversationMembersFragment";
    public static final String FRAGMENT_KEY_CRM = "CrmListFragment";
    public static final String FRAGMENT_KEY_CRM_FOLLOWER = "CrmCustomerFollower";
    public static final String FRAGMENT_KEY_DEVICE = "DeviceListFragment";
    public static final String FRAGMENT_KEY_EDIT_ORG_CONTACT = "EditOrgContactFragment";
    public static final String FRAGMENT_KEY_FRIEND = "FriendsFragment";
    public static final String FRAGMENT_KEY_FRIEND_SEARCH = "FriendsSearchFragment";
    public static final String FRAGMENT_KEY_HOME_CONTACT = "HomeContactFragment";
    public static final String FRAGMENT_KEY_HOME_SEARCH_CONTACT = "HomeContactSearchFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT = "LocalContactFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT_SEARCH = "LocalContactSearchFragment";
    public static final String FRAGMENT_KEY_ORG_CONTACT = "OrgContactFragment";
    public static final String FRAGMENT_KEY_ORG_LOCAL_DEPT = "OrgSelectLocalDeptFragment";
    public static final String FRAGMENT_KEY_USER = "UsersFragment";
    /**
     * Int constants beside the menu and quit actions; setMenuAction and setOrgQuitAction store any
     * int they are given without checking it against these.
     */
    public static final int MENU_QUIT_ORGANIZATION = 3;
    public static final int MENU_QUIT_TEAM = 2;
    /**
     * Static hook shared by every request: when it is non-null and AndroidInstantRuntime.support
     * accepts a method's key, that method returns the hook's dispatch result and skips its own
     * body.
     */
    private static transient IpChange $ipChange;
    /**
     * Both handlers are stored by reference through the Builder and read back unchanged by
     * getChooseConversationHandler and getChooseResultHandler.
     */
    private ActivityLogicInjecter mChooseConversationHandler;
    private String mChooseLimitTips;
    private ActivityLogicInjecter mChooseResultHandler;
    private ContactChooseCallback mContactChooseCallback;
    private String mConversationId;
    private String mConversationTitle;
    /**
     * The org node the chooser is asked to start from; null unless setCurrentNode was called.
     */
    private OrgNodeItemObject mCurrentNode;
    private String mDeleteConfirmDesc;
    private String mDeleteConfirmTitle;
    private boolean mDeleteNeedConfirm;
    private boolean mDirect2Conversation;
    private boolean mDirect2Group;
    private boolean mEnableAutoJumpDepart;
    private FilterObject mFilterObject;
    private String mFromSource;
    private String mIdentifyFlag;
    private String mInitFragmentKey;
    /**
     * Null until setInvitedUserList runs; from then on it is a private copy, empty rather than
     * null for null input.
     */
    private ArrayList<UserIdentityObject> mInvitedUserList;
    private long mLabelId;
    private int mMenuAction;
    private String mNodeName;
    private int mOrgQuitAction;
    /**
     * The request, selected and uncheck lists start null and become private copies once their
     * setter runs; only mSelectedUserList can be null again, through clearSelectedUserList, or
     * stay unset when a long list goes to the memory file.
     */
    private ArrayList<OrgDeptObject> mRequestDeptList;
    private ArrayList<UserIdentityObject> mRequestUserList;
    private ArrayList<OrgDeptObject> mSelectedDeptList;
    private ArrayList<UserIdentityObject> mSelectedUserList;
    private boolean mShowCreateTeamMenu;
    private boolean mShowCrmCustom;
    private String mShowDialogTips;
    private boolean mShowGroup;
    private String mSingleChooseDialogTips;
    private String mStatisticsFrom;
    private String mTitle;
    private ArrayList<OrgDeptObject> mUnCheckDeptList;
    private ArrayList<UserIdentityObject> mUnCheckUserList;
    private int mUserRole;
    /**
     * Starts at 2, a value neither branch of setMultiChoice produces, so a request keeps it only
     * if no mode setter is called.
     */
    private int mChooseMode = 2;
    /**
     * Defaults: external contacts hidden, label contacts and org-relation contacts shown; each has
     * its own Builder setter.
     */
    private boolean mHideExternalContact = true;
    private boolean mShowLabelContact = true;
    private boolean mShowOrgRelationContact = true;
    /**
     * Upper bound on picks, 1000 unless setChooseCountLimit or a positive setMaxCount replaces it.
     */
    private int mChooseCountLimit = 1000;
    /** Display options of the org picker (see Builder.setShowOrg and the like), by name. */
    private final java.util.HashMap<String, Serializable> mPickerOptions = new java.util.HashMap<>();
    /**
     * A second limit with the same default of 1000, written only by setChooseCountLimitByIntent;
     * the two limits are stored independently and nothing here keeps them in step.
     */
    private int mChooseCountLimitByIntent = 1000;
    /**
     * Smallest number of picks, default 1; it is stored as given with no comparison against either
     * maximum.
     */
    private int mLeastChooseCount = 1;
    private int mChooseAction = 0;
    /**
     * Both org ids default to 0; setChooseOid and setOrgId write mChooseOid, while setDisplayOid,
     * setCorpOrgId and setDisplayOrgId all write mDisplayOid, so the last of those three calls
     * wins.
     */
    private long mDisplayOid = 0;
    private long mChooseOid = 0;
    /**
     * Defaults to true, the one department flag here that starts on.
     */
    private boolean mChangeDept = true;
    private boolean mShowChooseExistedGroup = false;
    /**
     * The three friend sources all start shown; each is switched off separately through its own
     * Builder setter.
     */
    private boolean mShowFriends = true;
    private boolean mShowLocalFriends = true;
    private boolean mShowCommonFriends = true;
    /**
     * Smart devices start hidden; setShowSmartDevice is the only writer.
     */
    private boolean mShowSmartDevice = false;
    private boolean mCanChooseCurrentUser = false;
    private boolean mCanManageContact = false;
    private boolean mSupportFixLine = false;
    private boolean mIsFromManageOrgActivity = false;
    /**
     * Written only by setMemoryMode, independently of whether setSelectedUserList actually wrote a
     * memory file.
     */
    private boolean mIsMemoryMode = false;
    /**
     * Descriptor and byte length of the memory file holding a long selected-user list; both stay 0
     * until setSelectedUserList's memory-file path succeeds.
     */
    private int mMemoryFileDescriptor = 0;
    private int mMemoryFileSize = 0;
    /**
     * Auth level, department id and start type all default to 0 and are stored without range
     * checks.
     */
    private int mAuthLevel = 0;
    private long mDepartId = 0;
    private int mStartType = 0;
    /** The business the pick is for (the batch external-contact add says 51). */
    private int mBizType = 0;
    /**
     * Defaults to false, like most of the boolean flags that follow.
     */
    private boolean mDeliverErrorResult = false;
    private boolean mShowOnlyLocalContact = false;
    private boolean mForwardMsg = false;
    private boolean mFromShare = false;
    private boolean mFilterMySelf = false;
    /**
     * Conversation loading and the identity-creation error prompt both start on, unlike the flags
     * around them.
     */
    private boolean mLoadConversation = true;
    private boolean mPromptUserIdentityCreationError = true;
    private boolean mShowF2FCreateGroup = false;
    /** Whether the chooser offers its search box; on unless a caller turns it off. */
    private boolean mSearchEnabled = true;

    /**
     * Private, so code outside this class gets a request only through a Builder or builder(); the
     * nested Builder can still call it.
     */
    private ContactChooseRequest() {
    }

    /** An org picker display option the caller set, or null. */
    public Serializable getPickerOption(String name) {
        // Values come back boxed as stored, an Integer for maxCount, limit, depth and chooseType
        // and a Boolean for the other names, so callers must cast; a name never set yields null.
        return mPickerOptions.get(name);
    }

    /**
     * Writes straight into the request it holds, so every setter takes effect at once and a later
     * call for the same field overwrites an earlier one.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Public and created eagerly, so code holding the Builder can also reach the request
         * directly; build() returns this same object.
         */
        public ContactChooseRequest request = new ContactChooseRequest();

        /**
         * Starts from a brand-new request whose fields carry the defaults declared above.
         */
        public Builder() {
        }

        /**
         * Returns the held request itself, not a copy, so setter calls made on this Builder after
         * build() still change the returned object.
         */
        public ContactChooseRequest build() {
            IpChange ipChange = $ipChange;
            // When the hook supports this key, its dispatch result replaces the body; the same
            // guard opens most methods in this class.
            if (AndroidInstantRuntime.support(ipChange, "5363")) {
                return (ContactChooseRequest) ipChange.ipc$dispatch("5363", new Object[]{this});
            }
            return this.request;
        }

        /**
         * Stores the pre-selected users, either inside the request or, for a long list, in a
         * memory file that only the descriptor and size point to.
         */
        public Builder setSelectedUserList(ArrayList<UserIdentityObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8624")) {
                return (Builder) ipChange.ipc$dispatch("8624", new Object[]{this, list});
            }
            // Copying means later edits to the caller's list don't reach the request; a null or
            // empty input leaves this copy empty.
            ArrayList<UserIdentityObject> userList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                userList.addAll(list);
            }
            // A null list or one of at most 1500 entries stays in the request as the copy; for
            // example 1500 users take this branch while 1501 go to the memory file.
            if (list == null || list.size() <= 1500) {
                this.request.mSelectedUserList = userList;
            } else {
                // Writes the copied list under the name select_members_input and keeps only the
                // returned descriptor and length; mSelectedUserList keeps whatever value it had
                // before.
                MemoryFileHelper.FileDescriptorWrapper wrapper = MemoryFileHelper.writeMemoryFileForFd("select_members_input", userList);
                if (wrapper != null) {
                    this.request.mMemoryFileDescriptor = wrapper.getFd();
                    this.request.mMemoryFileSize = wrapper.getLength();
                } else {
                    this.request.mSelectedUserList = userList;
                }
            }
            return this;
        }

        /**
         * Behaves like the one-argument form when transfer is false; when transfer is true a list
         * longer than 1500 is still kept in the request and no memory file is written.
         */
        public Builder setSelectedUserList(ArrayList<UserIdentityObject> list, boolean transfer) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8701")) {
                return (Builder) ipChange.ipc$dispatch("8701", new Object[]{this, list, Boolean.valueOf(transfer)});
            }
            ArrayList<UserIdentityObject> userList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                userList.addAll(list);
            }
            // Same 1500-entry threshold as the one-argument form: 1500 stays here, 1501 moves on
            // to the transfer check.
            if (list == null || list.size() <= 1500) {
                this.request.mSelectedUserList = userList;
            } else if (!transfer) {
                MemoryFileHelper.FileDescriptorWrapper wrapper = MemoryFileHelper.writeMemoryFileForFd("select_members_input", userList);
                if (wrapper != null) {
                    this.request.mMemoryFileDescriptor = wrapper.getFd();
                    this.request.mMemoryFileSize = wrapper.getLength();
                } else {
                    this.request.mSelectedUserList = userList;
                }
            } else {
                this.request.mSelectedUserList = userList;
            }
            return this;
        }

        /**
         * Stores null, unlike setSelectedUserList(null), which stores an empty list.
         */
        public Builder clearSelectedUserList() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5368")) {
                return (Builder) ipChange.ipc$dispatch("5368", new Object[]{this});
            }
            this.request.mSelectedUserList = null;
            return this;
        }

        /**
         * Copies into a new list, so the request is unaffected by later changes to the argument;
         * null or empty input stores an empty list.
         */
        public Builder setUnCheckUserList(ArrayList<UserIdentityObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10107")) {
                return (Builder) ipChange.ipc$dispatch("10107", new Object[]{this, list});
            }
            ArrayList<UserIdentityObject> userList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                userList.addAll(list);
            }
            this.request.mUnCheckUserList = userList;
            return this;
        }

        /**
         * Same copy rule as the user setters: a fresh ArrayList, empty for null input, never null
         * once this runs.
         */
        public Builder setSelectedDeptList(ArrayList<OrgDeptObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8592")) {
                return (Builder) ipChange.ipc$dispatch("8592", new Object[]{this, list});
            }
            ArrayList<OrgDeptObject> itemList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                itemList.addAll(list);
            }
            this.request.mSelectedDeptList = itemList;
            return this;
        }

        /**
         * Copies the departments to leave unchecked into a new list; null input gives an empty
         * one.
         */
        public Builder setUnCheckDeptList(ArrayList<OrgDeptObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10066")) {
                return (Builder) ipChange.ipc$dispatch("10066", new Object[]{this, list});
            }
            ArrayList<OrgDeptObject> itemList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                itemList.addAll(list);
            }
            this.request.mUnCheckDeptList = itemList;
            return this;
        }

        /**
         * Copies the requested users; the stored list is never the caller's own object.
         */
        public Builder setRequestUserList(ArrayList<UserIdentityObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8571")) {
                return (Builder) ipChange.ipc$dispatch("8571", new Object[]{this, list});
            }
            ArrayList<UserIdentityObject> userList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                userList.addAll(list);
            }
            this.request.mRequestUserList = userList;
            return this;
        }

        /**
         * Copies the requested departments into a new list, empty when the argument is null or
         * empty.
         */
        public Builder setRequestDeptList(ArrayList<OrgDeptObject> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8473")) {
                return (Builder) ipChange.ipc$dispatch("8473", new Object[]{this, list});
            }
            ArrayList<OrgDeptObject> deptList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                deptList.addAll(list);
            }
            this.request.mRequestDeptList = deptList;
            return this;
        }

        /**
         * Copies the invited users; the parameter name differs from the others but the copy rule
         * is the same.
         */
        public Builder setInvitedUserList(ArrayList<UserIdentityObject> invitedUserList) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7766")) {
                return (Builder) ipChange.ipc$dispatch("7766", new Object[]{this, invitedUserList});
            }
            ArrayList<UserIdentityObject> userList = new ArrayList<>();
            if (invitedUserList != null && !invitedUserList.isEmpty()) {
                userList.addAll(invitedUserList);
            }
            this.request.mInvitedUserList = userList;
            return this;
        }

        /**
         * Records the flag only; it writes no memory file itself, which setSelectedUserList does
         * on its own for lists over 1500.
         */
        public Builder setMemoryMode(boolean isMemoryMode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8010")) {
                return (Builder) ipChange.ipc$dispatch("8010", new Object[]{this, Boolean.valueOf(isMemoryMode)});
            }
            this.request.mIsMemoryMode = isMemoryMode;
            return this;
        }

        /**
         * Stores the role as given; no range is checked here.
         */
        public Builder setUserRole(int role) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10188")) {
                return (Builder) ipChange.ipc$dispatch("10188", new Object[]{this, Integer.valueOf(role)});
            }
            this.request.mUserRole = role;
            return this;
        }

        /**
         * setShowSelf writes this same flag with the opposite value, so whichever of the two is
         * called last decides it.
         */
        public Builder setFilterMyself(boolean filterMyself) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7129")) {
                return (Builder) ipChange.ipc$dispatch("7129", new Object[]{this, Boolean.valueOf(filterMyself)});
            }
            this.request.mFilterMySelf = filterMyself;
            return this;
        }

        /**
         * setIdentify forwards here, so both names write the same string.
         */
        public Builder setIdentifyFlag(String identifyFlag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7582")) {
                return (Builder) ipChange.ipc$dispatch("7582", new Object[]{this, identifyFlag});
            }
            this.request.mIdentifyFlag = identifyFlag;
            return this;
        }

        /**
         * Plain flag, default false; isFromShare reads it back.
         */
        public Builder setFromShare(boolean fromShare) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7330")) {
                return (Builder) ipChange.ipc$dispatch("7330", new Object[]{this, Boolean.valueOf(fromShare)});
            }
            this.request.mFromShare = fromShare;
            return this;
        }

        /**
         * Plain flag, default false; isForwardMsg reads it back.
         */
        public Builder setForwardMsg(boolean forwardMsg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7241")) {
                return (Builder) ipChange.ipc$dispatch("7241", new Object[]{this, Boolean.valueOf(forwardMsg)});
            }
            this.request.mForwardMsg = forwardMsg;
            return this;
        }

        /**
         * Defaults to false; isCanManageContact returns the stored value.
         */
        public Builder setCanManageContact(boolean canManageContact) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5704")) {
                return (Builder) ipChange.ipc$dispatch("5704", new Object[]{this, Boolean.valueOf(canManageContact)});
            }
            this.request.mCanManageContact = canManageContact;
            return this;
        }

        /**
         * Defaults to false; read back through isShowOnlyLocalContact.
         */
        public Builder setShowOnlyLocalContact(boolean showOnlyLocalContact) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9405")) {
                return (Builder) ipChange.ipc$dispatch("9405", new Object[]{this, Boolean.valueOf(showOnlyLocalContact)});
            }
            this.request.mShowOnlyLocalContact = showOnlyLocalContact;
            return this;
        }

        /**
         * Stored by reference, and null is accepted; getCurrentNode returns the same object.
         */
        public Builder setCurrentNode(OrgNodeItemObject currentNode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6468")) {
                return (Builder) ipChange.ipc$dispatch("6468", new Object[]{this, currentNode});
            }
            this.request.mCurrentNode = currentNode;
            return this;
        }

        /**
         * Any string, including null, is stored as is and returned by getTitle.
         */
        public Builder setTitle(String title) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9965")) {
                return (Builder) ipChange.ipc$dispatch("9965", new Object[]{this, title});
            }
            this.request.mTitle = title;
            return this;
        }

        /**
         * The FRAGMENT_KEY_* constants are the keys declared for this, but any string, including
         * null, is stored unchanged.
         */
        public Builder setInitFragmentKey(String initFragmentKey) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7686")) {
                return (Builder) ipChange.ipc$dispatch("7686", new Object[]{this, initFragmentKey});
            }
            this.request.mInitFragmentKey = initFragmentKey;
            return this;
        }

        /**
         * setMode forwards here and setMultiChoice writes the same field directly, so the last of
         * the three calls decides the mode.
         */
        public Builder setChooseMode(int chooseMode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6114")) {
                return (Builder) ipChange.ipc$dispatch("6114", new Object[]{this, Integer.valueOf(chooseMode)});
            }
            this.request.mChooseMode = chooseMode;
            return this;
        }

        /**
         * Defaults to true, so external contacts stay hidden unless a caller passes false.
         */
        public Builder setHideExternalContact(boolean hideExternalContact) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7485")) {
                return (Builder) ipChange.ipc$dispatch("7485", new Object[]{this, Boolean.valueOf(hideExternalContact)});
            }
            this.request.mHideExternalContact = hideExternalContact;
            return this;
        }

        /**
         * Stores any int, including 0 or a negative number; setMaxCount routes only positive
         * values here.
         */
        public Builder setChooseCountLimit(int chooseCountLimit) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5935")) {
                return (Builder) ipChange.ipc$dispatch("5935", new Object[]{this, Integer.valueOf(chooseCountLimit)});
            }
            this.request.mChooseCountLimit = chooseCountLimit;
            return this;
        }

        /**
         * Writes only the by-intent limit; mChooseCountLimit is left alone.
         */
        public Builder setChooseCountLimitByIntent(int chooseCountLimit) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5961")) {
                return (Builder) ipChange.ipc$dispatch("5961", new Object[]{this, Integer.valueOf(chooseCountLimit)});
            }
            this.request.mChooseCountLimitByIntent = chooseCountLimit;
            return this;
        }

        /**
         * Stored as given, default 1, with no check against the maximum.
         */
        public Builder setLeastChooseCount(int leastChooseCount) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7970")) {
                return (Builder) ipChange.ipc$dispatch("7970", new Object[]{this, Integer.valueOf(leastChooseCount)});
            }
            this.request.mLeastChooseCount = leastChooseCount;
            return this;
        }

        /**
         * Text stored alongside the limit; getChooseLimitTips returns it unchanged.
         */
        public Builder setChooseLimitTips(String chooseLimitTips) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6049")) {
                return (Builder) ipChange.ipc$dispatch("6049", new Object[]{this, chooseLimitTips});
            }
            this.request.mChooseLimitTips = chooseLimitTips;
            return this;
        }

        /**
         * Defaults to 0; any int is accepted.
         */
        public Builder setChooseAction(int chooseAction) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5745")) {
                return (Builder) ipChange.ipc$dispatch("5745", new Object[]{this, Integer.valueOf(chooseAction)});
            }
            this.request.mChooseAction = chooseAction;
            return this;
        }

        /**
         * Defaults to true, so pass false to turn department changes off.
         */
        public Builder setChangeDept(boolean changeDept) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5727")) {
                return (Builder) ipChange.ipc$dispatch("5727", new Object[]{this, Boolean.valueOf(changeDept)});
            }
            this.request.mChangeDept = changeDept;
            return this;
        }

        /**
         * The flag and the two texts set by setDeleteConfirmTitle and setDeleteConfirmDesc are
         * stored independently and read back through hasDeleteNeedConfirm, deleteConfirmTitle and
         * deleteConfirmDesc.
         */
        public Builder setDeleteNeedConfirm(boolean deleteNeedConfirm) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6604")) {
                return (Builder) ipChange.ipc$dispatch("6604", new Object[]{this, Boolean.valueOf(deleteNeedConfirm)});
            }
            this.request.mDeleteNeedConfirm = deleteNeedConfirm;
            return this;
        }

        /**
         * Defaults to false; isShowSmartDevice reads it.
         */
        public Builder setShowSmartDevice(boolean showSmartDevice) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9614")) {
                return (Builder) ipChange.ipc$dispatch("9614", new Object[]{this, Boolean.valueOf(showSmartDevice)});
            }
            this.request.mShowSmartDevice = showSmartDevice;
            return this;
        }

        /**
         * Defaults to false; read back through isShowF2FCreateGroup.
         */
        public Builder setShowF2FCreateGroup(boolean showF2FCreateGroup) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9124")) {
                return (Builder) ipChange.ipc$dispatch("9124", new Object[]{this, Boolean.valueOf(showF2FCreateGroup)});
            }
            this.request.mShowF2FCreateGroup = showF2FCreateGroup;
            return this;
        }

        /**
         * Defaults to false; read back through isSupportFixLine.
         */
        public Builder setSupportFixLine(boolean supportFixLine) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9816")) {
                return (Builder) ipChange.ipc$dispatch("9816", new Object[]{this, Boolean.valueOf(supportFixLine)});
            }
            this.request.mSupportFixLine = supportFixLine;
            return this;
        }

        /**
         * Stored by reference; setFilter forwards here under the org picker's name.
         */
        public Builder setFilterObject(FilterObject filterObject) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7185")) {
                return (Builder) ipChange.ipc$dispatch("7185", new Object[]{this, filterObject});
            }
            this.request.mFilterObject = filterObject;
            return this;
        }

        /**
         * Title for the delete confirmation, stored as given even when the confirm flag is off.
         */
        public Builder setDeleteConfirmTitle(String deleteConfirmTitle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6516")) {
                return (Builder) ipChange.ipc$dispatch("6516", new Object[]{this, deleteConfirmTitle});
            }
            this.request.mDeleteConfirmTitle = deleteConfirmTitle;
            return this;
        }

        /**
         * Description for the delete confirmation, stored independently of the title and the flag.
         */
        public Builder setDeleteConfirmDesc(String deleteConfirmDesc) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6479")) {
                return (Builder) ipChange.ipc$dispatch("6479", new Object[]{this, deleteConfirmDesc});
            }
            this.request.mDeleteConfirmDesc = deleteConfirmDesc;
            return this;
        }

        /**
         * Stored unchanged and returned by getStatisticsFrom.
         */
        public Builder setStatisticsFrom(String statisticsFrom) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9777")) {
                return (Builder) ipChange.ipc$dispatch("9777", new Object[]{this, statisticsFrom});
            }
            this.request.mStatisticsFrom = statisticsFrom;
            return this;
        }

        /**
         * Stored by reference; getChooseResultHandler returns the same object.
         */
        public Builder setChooseResultHandler(ActivityLogicInjecter chooseResultHandler) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6296")) {
                return (Builder) ipChange.ipc$dispatch("6296", new Object[]{this, chooseResultHandler});
            }
            this.request.mChooseResultHandler = chooseResultHandler;
            return this;
        }

        /**
         * Stored by reference; getChooseConversationHandler returns the same object.
         */
        public Builder setChooseConversationHandler(ActivityLogicInjecter handler) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5895")) {
                return (Builder) ipChange.ipc$dispatch("5895", new Object[]{this, handler});
            }
            this.request.mChooseConversationHandler = handler;
            return this;
        }

        /**
         * Stored as given, null included.
         */
        public Builder setConversationTitle(String title) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6417")) {
                return (Builder) ipChange.ipc$dispatch("6417", new Object[]{this, title});
            }
            this.request.mConversationTitle = title;
            return this;
        }

        /**
         * Stored as given; no format check is made on the id.
         */
        public Builder setConversationId(String conversationId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6404")) {
                return (Builder) ipChange.ipc$dispatch("6404", new Object[]{this, conversationId});
            }
            this.request.mConversationId = conversationId;
            return this;
        }

        /**
         * Defaults to false; isCanChooseCurrentUser reads it.
         */
        public Builder setCanChooseCurrentUser(boolean canChooseCurrentUser) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5526")) {
                return (Builder) ipChange.ipc$dispatch("5526", new Object[]{this, Boolean.valueOf(canChooseCurrentUser)});
            }
            this.request.mCanChooseCurrentUser = canChooseCurrentUser;
            return this;
        }

        /**
         * setOrgId forwards here, so both names write mChooseOid.
         */
        public Builder setChooseOid(long chooseOid) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6220")) {
                return (Builder) ipChange.ipc$dispatch("6220", new Object[]{this, Long.valueOf(chooseOid)});
            }
            this.request.mChooseOid = chooseOid;
            return this;
        }

        /**
         * setCorpOrgId and setDisplayOrgId both forward here.
         */
        public Builder setDisplayOid(long displayOid) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6962")) {
                return (Builder) ipChange.ipc$dispatch("6962", new Object[]{this, Long.valueOf(displayOid)});
            }
            this.request.mDisplayOid = displayOid;
            return this;
        }

        /**
         * Any int is stored; the MENU_QUIT_* constants are not checked against.
         */
        public Builder setMenuAction(int action) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8123")) {
                return (Builder) ipChange.ipc$dispatch("8123", new Object[]{this, Integer.valueOf(action)});
            }
            this.request.mMenuAction = action;
            return this;
        }

        /**
         * Stored as given, default 0.
         */
        public Builder setLabelId(long labelId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7853")) {
                return (Builder) ipChange.ipc$dispatch("7853", new Object[]{this, Long.valueOf(labelId)});
            }
            this.request.mLabelId = labelId;
            return this;
        }

        /**
         * Stored as given; getNodeName returns it.
         */
        public Builder setNodeName(String nodeName) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8207")) {
                return (Builder) ipChange.ipc$dispatch("8207", new Object[]{this, nodeName});
            }
            this.request.mNodeName = nodeName;
            return this;
        }

        /**
         * Stored as given, default 0.
         */
        public Builder setDepartId(long departId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6711")) {
                return (Builder) ipChange.ipc$dispatch("6711", new Object[]{this, Long.valueOf(departId)});
            }
            this.request.mDepartId = departId;
            return this;
        }

        /**
         * Stored as given, default 0.
         */
        public Builder setAuthLevel(int authLevel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5439")) {
                return (Builder) ipChange.ipc$dispatch("5439", new Object[]{this, Integer.valueOf(authLevel)});
            }
            this.request.mAuthLevel = authLevel;
            return this;
        }

        /**
         * Stored unchecked, like setMenuAction.
         */
        public Builder setOrgQuitAction(int action) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8223")) {
                return (Builder) ipChange.ipc$dispatch("8223", new Object[]{this, Integer.valueOf(action)});
            }
            this.request.mOrgQuitAction = action;
            return this;
        }

        /**
         * Unlike the guarded setters above, writes the field at once without consulting the hook.
         */
        public Builder setBizType(int bizType) {
            this.request.mBizType = bizType;
            return this;
        }

        /** Many contacts may be picked (choose mode 0), or one (choose mode 1). */
        public Builder setMultiChoice(boolean multiChoice) {
            // Never yields the default 2, so once called the request leaves the default mode;
            // setChooseMode or setMode called afterwards overrides it.
            this.request.mChooseMode = multiChoice ? 0 : 1;
            return this;
        }

        /**
         * Stored as given, default 0, and read back through getStartType.
         */
        public Builder setStartType(int startType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9760")) {
                return (Builder) ipChange.ipc$dispatch("9760", new Object[]{this, Integer.valueOf(startType)});
            }
            this.request.mStartType = startType;
            return this;
        }

        /**
         * Stored by reference; because ContactChooseCallback extends Serializable, the callback is
         * written out with the request when it is serialized.
         */
        public Builder setChooseCallback(ContactChooseCallback callback) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5862")) {
                return (Builder) ipChange.ipc$dispatch("5862", new Object[]{this, callback});
            }
            this.request.mContactChooseCallback = callback;
            return this;
        }

        /**
         * Defaults to false; isDeliverErrorResult reads it.
         */
        public Builder setDeliverErrorResult(boolean deliverErrorResult) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6671")) {
                return (Builder) ipChange.ipc$dispatch("6671", new Object[]{this, Boolean.valueOf(deliverErrorResult)});
            }
            this.request.mDeliverErrorResult = deliverErrorResult;
            return this;
        }

        /**
         * Defaults to false; read back through isDirect2Conversation.
         */
        public Builder setDirect2Conversation(boolean direct2Conversation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6780")) {
                return (Builder) ipChange.ipc$dispatch("6780", new Object[]{this, Boolean.valueOf(direct2Conversation)});
            }
            this.request.mDirect2Conversation = direct2Conversation;
            return this;
        }

        /**
         * Defaults to false; read back through isDirect2Group.
         */
        public Builder setDirect2Group(boolean direct2Group) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "6844")) {
                return (Builder) ipChange.ipc$dispatch("6844", new Object[]{this, Boolean.valueOf(direct2Group)});
            }
            this.request.mDirect2Group = direct2Group;
            return this;
        }

        /**
         * Defaults to false; isShowGroup reads it.
         */
        public Builder setShowGroup(boolean isShow) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9240")) {
                return (Builder) ipChange.ipc$dispatch("9240", new Object[]{this, Boolean.valueOf(isShow)});
            }
            this.request.mShowGroup = isShow;
            return this;
        }

        /**
         * Stored unchanged; getSingleChooseDialogTips returns it.
         */
        public Builder setSingleChooseDialogTips(String tips) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9673")) {
                return (Builder) ipChange.ipc$dispatch("9673", new Object[]{this, tips});
            }
            this.request.mSingleChooseDialogTips = tips;
            return this;
        }

        /**
         * Stored unchanged; getShowDialogTips returns it.
         */
        public Builder setShowDialogTips(String tips) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9022")) {
                return (Builder) ipChange.ipc$dispatch("9022", new Object[]{this, tips});
            }
            this.request.mShowDialogTips = tips;
            return this;
        }

        /**
         * setSource forwards here, so both names write the same field.
         */
        public Builder setFromSource(String fromSource) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7359")) {
                return (Builder) ipChange.ipc$dispatch("7359", new Object[]{this, fromSource});
            }
            this.request.mFromSource = fromSource;
            return this;
        }

        /**
         * Defaults to false; isFromManageOrgActivity reads it.
         */
        public Builder setFromManageOrgActivity(boolean isFromManageOrgActivity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7300")) {
                return (Builder) ipChange.ipc$dispatch("7300", new Object[]{this, Boolean.valueOf(isFromManageOrgActivity)});
            }
            this.request.mIsFromManageOrgActivity = isFromManageOrgActivity;
            return this;
        }

        /**
         * Defaults to true, so only false changes anything.
         */
        public Builder setLoadConversation(boolean loadConversation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7994")) {
                return (Builder) ipChange.ipc$dispatch("7994", new Object[]{this, Boolean.valueOf(loadConversation)});
            }
            this.request.mLoadConversation = loadConversation;
            return this;
        }

        /**
         * Defaults to true; pass false to keep the prompt off.
         */
        public Builder setPromptUserIdentityCreationError(boolean promptUserIdentityCreationError) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8342")) {
                return (Builder) ipChange.ipc$dispatch("8342", new Object[]{this, Boolean.valueOf(promptUserIdentityCreationError)});
            }
            this.request.mPromptUserIdentityCreationError = promptUserIdentityCreationError;
            return this;
        }

        /**
         * Despite the parameter name, this sets a show flag that defaults to true.
         */
        public Builder setShowCommonFriends(boolean hasCommonFriends) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8868")) {
                return (Builder) ipChange.ipc$dispatch("8868", new Object[]{this, Boolean.valueOf(hasCommonFriends)});
            }
            this.request.mShowCommonFriends = hasCommonFriends;
            return this;
        }

        /**
         * Show flag defaulting to true; isShowFriends reads it.
         */
        public Builder setShowFriends(boolean hasFriends) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9185")) {
                return (Builder) ipChange.ipc$dispatch("9185", new Object[]{this, Boolean.valueOf(hasFriends)});
            }
            this.request.mShowFriends = hasFriends;
            return this;
        }

        /**
         * Show flag defaulting to true; isShowLocalFriends reads it.
         */
        public Builder setShowLocalFriends(boolean hasLocalFriends) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9306")) {
                return (Builder) ipChange.ipc$dispatch("9306", new Object[]{this, Boolean.valueOf(hasLocalFriends)});
            }
            this.request.mShowLocalFriends = hasLocalFriends;
            return this;
        }

        /**
         * Show flag defaulting to true; isShowLabelContact reads it.
         */
        public Builder setShowLabelContact(boolean hasLabelContact) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9250")) {
                return (Builder) ipChange.ipc$dispatch("9250", new Object[]{this, Boolean.valueOf(hasLabelContact)});
            }
            this.request.mShowLabelContact = hasLabelContact;
            return this;
        }

        /**
         * Show flag defaulting to true; isShowOrgRelationContact reads it.
         */
        public Builder setShowOrgRelationContact(boolean hasOrgContact) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "9513")) {
                return (Builder) ipChange.ipc$dispatch("9513", new Object[]{this, Boolean.valueOf(hasOrgContact)});
            }
            this.request.mShowOrgRelationContact = hasOrgContact;
            return this;
        }

        /**
         * Writes the same field as the request's own setEnableAutoJumpDepart, which can still
         * change it after build().
         */
        public Builder setEnableAutoJumpDepart(boolean enableAutoJumpDepart) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7018")) {
                return (Builder) ipChange.ipc$dispatch("7018", new Object[]{this, Boolean.valueOf(enableAutoJumpDepart)});
            }
            this.request.mEnableAutoJumpDepart = enableAutoJumpDepart;
            return this;
        }

        /**
         * Defaults to false; isShowChooseExistedGroup reads it.
         */
        public Builder setShowChooseExistedGroup(boolean isShow) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8771")) {
                return (Builder) ipChange.ipc$dispatch("8771", new Object[]{this, Boolean.valueOf(isShow)});
            }
            this.request.mShowChooseExistedGroup = isShow;
            return this;
        }

        /**
         * Defaults to false; isShowCrmCustom reads it.
         */
        public Builder setShowCrmCustom(boolean isShow) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "8958")) {
                return (Builder) ipChange.ipc$dispatch("8958", new Object[]{this, Boolean.valueOf(isShow)});
            }
            this.request.mShowCrmCustom = isShow;
            return this;
        }

        /**
         * Writes the field directly without a hook check; setShowSearch forwards here.
         */
        public Builder setSearchEnabled(boolean searchEnabled) {
            this.request.mSearchEnabled = searchEnabled;
            return this;
        }

        // ---------------------------------------------------------------- names of the org picker
        // (the device setup pages): the same settings under the picker's names; the display
        // options without a setter above are kept in the request's picker options.

        public Builder setMode(int mode) {
            // Passes the value through unchanged, so this mode uses the same numbers as
            // setChooseMode.
            return setChooseMode(mode);
        }

        public Builder setMaxCount(int maxCount) {
            // Only a positive maximum becomes the choose count limit; 0 keeps the default.
            if (maxCount > 0) {
                setChooseCountLimit(maxCount);
            }
            // The raw value is recorded under maxCount even when it is 0 or negative, so this
            // option can differ from getChooseCountLimit; setMaxCount(0), for example, keeps the
            // limit at 1000 but records 0.
            return setPickerOption("maxCount", maxCount);
        }

        public Builder setLimit(int limit) {
            // Recorded only as the limit option; unlike setMaxCount it touches neither choose
            // count limit.
            return setPickerOption("limit", limit);
        }

        public Builder setSource(String source) {
            // Forwards to setFromSource, so the source is read back through getFromSource.
            return setFromSource(source);
        }

        public Builder setOrgId(long orgId) {
            // Writes mChooseOid, not mDisplayOid.
            return setChooseOid(orgId);
        }

        public Builder setCorpOrgId(long orgId) {
            // Writes mDisplayOid, the same field setDisplayOrgId writes.
            return setDisplayOid(orgId);
        }

        public Builder setShowSearch(boolean show) {
            // Forwards to setSearchEnabled with the value unchanged.
            return setSearchEnabled(show);
        }

        public Builder setFilter(FilterObject filterObject) {
            // Forwards to setFilterObject; the object is stored by reference.
            return setFilterObject(filterObject);
        }

        public Builder setSelectedEmployees(ArrayList<UserIdentityObject> list) {
            // Goes through setSelectedUserList, so the 1500-entry memory-file rule applies here
            // too.
            return setSelectedUserList(list);
        }

        public Builder setSelectedUsers(ArrayList<UserIdentityObject> list) {
            return setUnCheckUserList(list);
        }

        public Builder setSelectedDepts(ArrayList<OrgDeptObject> list) {
            // Forwards to setSelectedDeptList, which copies the list and stores an empty one for
            // null.
            return setSelectedDeptList(list);
        }

        public Builder setSelectable(boolean selectable) {
            // Option-only setter: stored under selectable and read through getPickerOption, with
            // no field of its own.
            return setPickerOption("selectable", selectable);
        }

        public Builder setCheckable(boolean checkable) {
            // Stored only under checkable in the option map.
            return setPickerOption("checkable", checkable);
        }

        public Builder setShowBar(boolean show) {
            // Stored only under showBar in the option map.
            return setPickerOption("showBar", show);
        }

        public Builder setShowAll(boolean show) {
            // Stored only under showAll in the option map.
            return setPickerOption("showAll", show);
        }

        public Builder setShowOrg(boolean show) {
            // Stored only under showOrg; it does not change any of the contact show flags.
            return setPickerOption("showOrg", show);
        }

        public Builder setShowEmployee(boolean show) {
            // Stored only under showEmployee in the option map.
            return setPickerOption("showEmployee", show);
        }

        public Builder setDepth(int depth) {
            // Stored as an Integer under depth; no range is checked.
            return setPickerOption("depth", depth);
        }

        // ---------------------------------------------------------------- names of the circle's
        // mention picker: the same settings under that page's names.

        public Builder setChooseType(int chooseType) {
            // Stored only as the chooseType option; it does not change mChooseMode.
            return setPickerOption("chooseType", chooseType);
        }

        public Builder setIdentify(String identify) {
            // Forwards to setIdentifyFlag, so both names write the same string.
            return setIdentifyFlag(identify);
        }

        public Builder setDisplayOrgId(long orgId) {
            // Writes mDisplayOid, exactly like setCorpOrgId and setDisplayOid.
            return setDisplayOid(orgId);
        }

        public Builder setShowSelf(boolean show) {
            // Inverts before storing: setShowSelf(true) stores filterMyself false, so
            // isFilterMyself returns false.
            return setFilterMyself(!show);
        }

        public Builder setNeedResult(boolean needResult) {
            // Stored only under needResult in the option map.
            return setPickerOption("needResult", needResult);
        }

        /**
         * Shared writer for every option-only setter; being private, only names chosen by the
         * Builder's own setters reach the map, and a repeated name replaces the earlier value.
         */
        private Builder setPickerOption(String name, Serializable value) {
            this.request.mPickerOptions.put(name, value);
            return this;
        }

        public Builder(ContactChooseRequest contactChooseRequest) {
            // Wraps an existing request instead of a new one, so every setter edits that request
            // in place; builder() uses this. A null argument makes each setter that writes a field
            // throw NullPointerException.
            this.request = contactChooseRequest;
        }
    }

    /**
     * Extends Serializable so a request holding a callback can still be serialized; an
     * implementation with non-serializable state would make that fail.
     */
    public interface ContactChooseCallback extends Serializable {
        /**
         * Receives how many contacts were selected and the limit that count went past.
         */
        void onSelectedCountExceedsLimit(int selectedCount, int limit);
    }

    /**
     * Returns a Builder over this request itself, so its setters change this object rather than a
     * copy.
     */
    public Builder builder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10304")) {
            return (Builder) ipChange.ipc$dispatch("10304", new Object[]{this});
        }
        return new Builder(this);
    }

    /**
     * Default true; written only by the Builder's setShowLocalFriends.
     */
    public boolean isShowLocalFriends() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13223")) {
            return ((Boolean) ipChange.ipc$dispatch("13223", new Object[]{this})).booleanValue();
        }
        return this.mShowLocalFriends;
    }

    /**
     * Default true; written only by setShowFriends.
     */
    public boolean isShowFriends() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13161")) {
            return ((Boolean) ipChange.ipc$dispatch("13161", new Object[]{this})).booleanValue();
        }
        return this.mShowFriends;
    }

    /**
     * Default true, meaning external contacts are hidden unless turned back on.
     */
    public boolean isHideExternalContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12934")) {
            return ((Boolean) ipChange.ipc$dispatch("12934", new Object[]{this})).booleanValue();
        }
        return this.mHideExternalContact;
    }

    /**
     * Default true; written only by setShowLabelContact.
     */
    public boolean isShowLabelContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13189")) {
            return ((Boolean) ipChange.ipc$dispatch("13189", new Object[]{this})).booleanValue();
        }
        return this.mShowLabelContact;
    }

    /**
     * Default true; written only by setShowOrgRelationContact.
     */
    public boolean isShowOrgRelationContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13277")) {
            return ((Boolean) ipChange.ipc$dispatch("13277", new Object[]{this})).booleanValue();
        }
        return this.mShowOrgRelationContact;
    }

    /**
     * Null unless setTitle was called.
     */
    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12123")) {
            return (String) ipChange.ipc$dispatch("12123", new Object[]{this});
        }
        return this.mTitle;
    }

    /**
     * Default false; written only by setShowGroup.
     */
    public boolean isShowGroup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13182")) {
            return ((Boolean) ipChange.ipc$dispatch("13182", new Object[]{this})).booleanValue();
        }
        return this.mShowGroup;
    }

    /**
     * Null unless setSingleChooseDialogTips was called.
     */
    public String getSingleChooseDialogTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12026")) {
            return (String) ipChange.ipc$dispatch("12026", new Object[]{this});
        }
        return this.mSingleChooseDialogTips;
    }

    /**
     * Null unless setShowDialogTips was called.
     */
    public String getShowDialogTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11997")) {
            return (String) ipChange.ipc$dispatch("11997", new Object[]{this});
        }
        return this.mShowDialogTips;
    }

    /**
     * Returns the stored list itself, so changes through it alter the request; it may be null, and
     * when a long list went to the memory file, getMemoryFileDescriptor and getMemoryFileSize
     * locate that list.
     */
    public ArrayList<UserIdentityObject> getSelectedUserList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11957")) {
            return (ArrayList) ipChange.ipc$dispatch("11957", new Object[]{this});
        }
        return this.mSelectedUserList;
    }

    /**
     * The stored copy, or null if setSelectedDeptList and setSelectedDepts were never called.
     */
    public ArrayList<OrgDeptObject> getSelectedDeptList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11906")) {
            return (ArrayList) ipChange.ipc$dispatch("11906", new Object[]{this});
        }
        return this.mSelectedDeptList;
    }

    /**
     * The stored copy itself; changes made through it reach the request.
     */
    public ArrayList<UserIdentityObject> getUnCheckUserList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12290")) {
            return (ArrayList) ipChange.ipc$dispatch("12290", new Object[]{this});
        }
        return this.mUnCheckUserList;
    }

    /**
     * Null until setUnCheckDeptList runs, an empty list if it ran with null.
     */
    public ArrayList<OrgDeptObject> getUnCheckDeptList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12262")) {
            return (ArrayList) ipChange.ipc$dispatch("12262", new Object[]{this});
        }
        return this.mUnCheckDeptList;
    }

    /**
     * Null until setInvitedUserList runs.
     */
    public ArrayList<UserIdentityObject> getInvitedUserList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11381")) {
            return (ArrayList) ipChange.ipc$dispatch("11381", new Object[]{this});
        }
        return this.mInvitedUserList;
    }

    /**
     * Null until setRequestUserList runs.
     */
    public ArrayList<UserIdentityObject> getRequestUserList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11897")) {
            return (ArrayList) ipChange.ipc$dispatch("11897", new Object[]{this});
        }
        return this.mRequestUserList;
    }

    /**
     * Null until setRequestDeptList runs.
     */
    public ArrayList<OrgDeptObject> getRequestDeptList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11816")) {
            return (ArrayList) ipChange.ipc$dispatch("11816", new Object[]{this});
        }
        return this.mRequestDeptList;
    }

    /**
     * Reports only the flag from setMemoryMode, not whether a memory file was written.
     */
    public boolean isMemoryMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13011")) {
            return ((Boolean) ipChange.ipc$dispatch("13011", new Object[]{this})).booleanValue();
        }
        return this.mIsMemoryMode;
    }

    /**
     * Default 0 until setUserRole is called.
     */
    public int getUserRole() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12382")) {
            return ((Integer) ipChange.ipc$dispatch("12382", new Object[]{this})).intValue();
        }
        return this.mUserRole;
    }

    /**
     * 2 by default, 0 or 1 after setMultiChoice, or any int passed to setChooseMode or setMode.
     */
    public int getChooseMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10730")) {
            return ((Integer) ipChange.ipc$dispatch("10730", new Object[]{this})).intValue();
        }
        return this.mChooseMode;
    }

    /**
     * 1000 by default; setMaxCount changes it only for positive values.
     */
    public int getChooseCountLimit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10505")) {
            return ((Integer) ipChange.ipc$dispatch("10505", new Object[]{this})).intValue();
        }
        return this.mChooseCountLimit;
    }

    /**
     * 1000 by default, independent of getChooseCountLimit.
     */
    public int getChooseCountLimitByIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10521")) {
            return ((Integer) ipChange.ipc$dispatch("10521", new Object[]{this})).intValue();
        }
        return this.mChooseCountLimitByIntent;
    }

    /**
     * 1 by default; never compared here with the maximum.
     */
    public int getLeastChooseCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11512")) {
            return ((Integer) ipChange.ipc$dispatch("11512", new Object[]{this})).intValue();
        }
        return this.mLeastChooseCount;
    }

    /**
     * Null unless setChooseLimitTips was called.
     */
    public String getChooseLimitTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10632")) {
            return (String) ipChange.ipc$dispatch("10632", new Object[]{this});
        }
        return this.mChooseLimitTips;
    }

    /**
     * Default 0 until setChooseAction is called.
     */
    public int getChooseAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10391")) {
            return ((Integer) ipChange.ipc$dispatch("10391", new Object[]{this})).intValue();
        }
        return this.mChooseAction;
    }

    /**
     * 0 by default; the last of setDisplayOid, setCorpOrgId or setDisplayOrgId decides it.
     */
    public long getDisplayOid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11103")) {
            return ((Long) ipChange.ipc$dispatch("11103", new Object[]{this})).longValue();
        }
        return this.mDisplayOid;
    }

    /**
     * 0 by default; set by setChooseOid or setOrgId.
     */
    public long getChooseOid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10836")) {
            return ((Long) ipChange.ipc$dispatch("10836", new Object[]{this})).longValue();
        }
        return this.mChooseOid;
    }

    /**
     * Default 0 until setStartType is called.
     */
    public int getStartType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12043")) {
            return ((Integer) ipChange.ipc$dispatch("12043", new Object[]{this})).intValue();
        }
        return this.mStartType;
    }

    /**
     * Default false; written only by setDirect2Group.
     */
    public boolean isDirect2Group() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12680")) {
            return ((Boolean) ipChange.ipc$dispatch("12680", new Object[]{this})).booleanValue();
        }
        return this.mDirect2Group;
    }

    /**
     * Default true; written only by setChangeDept.
     */
    public boolean isChangeDept() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12551")) {
            return ((Boolean) ipChange.ipc$dispatch("12551", new Object[]{this})).booleanValue();
        }
        return this.mChangeDept;
    }

    /**
     * Default true; written only by setShowCommonFriends.
     */
    public boolean isShowCommonFriends() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13093")) {
            return ((Boolean) ipChange.ipc$dispatch("13093", new Object[]{this})).booleanValue();
        }
        return this.mShowCommonFriends;
    }

    /**
     * Default false; the confirm texts are read separately through deleteConfirmTitle and
     * deleteConfirmDesc.
     */
    public boolean hasDeleteNeedConfirm() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12403")) {
            return ((Boolean) ipChange.ipc$dispatch("12403", new Object[]{this})).booleanValue();
        }
        return this.mDeleteNeedConfirm;
    }

    /**
     * Default false; written only by setShowSmartDevice.
     */
    public boolean isShowSmartDevice() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13334")) {
            return ((Boolean) ipChange.ipc$dispatch("13334", new Object[]{this})).booleanValue();
        }
        return this.mShowSmartDevice;
    }

    /**
     * Default false; written only by setShowF2FCreateGroup.
     */
    public boolean isShowF2FCreateGroup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13136")) {
            return ((Boolean) ipChange.ipc$dispatch("13136", new Object[]{this})).booleanValue();
        }
        return this.mShowF2FCreateGroup;
    }

    /**
     * Default false; written only by setCanChooseCurrentUser.
     */
    public boolean isCanChooseCurrentUser() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12413")) {
            return ((Boolean) ipChange.ipc$dispatch("12413", new Object[]{this})).booleanValue();
        }
        return this.mCanChooseCurrentUser;
    }

    /**
     * The node passed to setCurrentNode, by reference, or null.
     */
    public OrgNodeItemObject getCurrentNode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10989")) {
            return (OrgNodeItemObject) ipChange.ipc$dispatch("10989", new Object[]{this});
        }
        return this.mCurrentNode;
    }

    /**
     * Null unless setNodeName was called.
     */
    public String getNodeName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11700")) {
            return (String) ipChange.ipc$dispatch("11700", new Object[]{this});
        }
        return this.mNodeName;
    }

    /**
     * Default 0 until setDepartId is called.
     */
    public long getDepartId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11036")) {
            return ((Long) ipChange.ipc$dispatch("11036", new Object[]{this})).longValue();
        }
        return this.mDepartId;
    }

    /**
     * Null unless setStatisticsFrom was called.
     */
    public String getStatisticsFrom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12112")) {
            return (String) ipChange.ipc$dispatch("12112", new Object[]{this});
        }
        return this.mStatisticsFrom;
    }

    /**
     * Returned whether or not hasDeleteNeedConfirm is true.
     */
    public String deleteConfirmTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10350")) {
            return (String) ipChange.ipc$dispatch("10350", new Object[]{this});
        }
        return this.mDeleteConfirmTitle;
    }

    /**
     * Returned whether or not hasDeleteNeedConfirm is true.
     */
    public String deleteConfirmDesc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10327")) {
            return (String) ipChange.ipc$dispatch("10327", new Object[]{this});
        }
        return this.mDeleteConfirmDesc;
    }

    /**
     * Written by setFromSource or its alias setSource.
     */
    public String getFromSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11197")) {
            return (String) ipChange.ipc$dispatch("11197", new Object[]{this});
        }
        return this.mFromSource;
    }

    /**
     * Default false; written only by setFromManageOrgActivity.
     */
    public boolean isFromManageOrgActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12879")) {
            return ((Boolean) ipChange.ipc$dispatch("12879", new Object[]{this})).booleanValue();
        }
        return this.mIsFromManageOrgActivity;
    }

    /**
     * Default false; written only by setForwardMsg.
     */
    public boolean isForwardMsg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12833")) {
            return ((Boolean) ipChange.ipc$dispatch("12833", new Object[]{this})).booleanValue();
        }
        return this.mForwardMsg;
    }

    /**
     * Default false; written only by setFromShare.
     */
    public boolean isFromShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12889")) {
            return ((Boolean) ipChange.ipc$dispatch("12889", new Object[]{this})).booleanValue();
        }
        return this.mFromShare;
    }

    /**
     * Default false; written only by setShowCrmCustom.
     */
    public boolean isShowCrmCustom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13129")) {
            return ((Boolean) ipChange.ipc$dispatch("13129", new Object[]{this})).booleanValue();
        }
        return this.mShowCrmCustom;
    }

    /**
     * Default false; written only by setShowChooseExistedGroup.
     */
    public boolean isShowChooseExistedGroup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13049")) {
            return ((Boolean) ipChange.ipc$dispatch("13049", new Object[]{this})).booleanValue();
        }
        return this.mShowChooseExistedGroup;
    }

    public boolean isSearchEnabled() {
        // Reads the field directly without a hook check, matching setSearchEnabled.
        return this.mSearchEnabled;
    }

    /**
     * Default false; written only by setShowOnlyLocalContact.
     */
    public boolean isShowOnlyLocalContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13267")) {
            return ((Boolean) ipChange.ipc$dispatch("13267", new Object[]{this})).booleanValue();
        }
        return this.mShowOnlyLocalContact;
    }

    /**
     * Default false; written only by setCanManageContact.
     */
    public boolean isCanManageContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12510")) {
            return ((Boolean) ipChange.ipc$dispatch("12510", new Object[]{this})).booleanValue();
        }
        return this.mCanManageContact;
    }

    /**
     * Null unless setConversationTitle was called.
     */
    public String getConversationTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10926")) {
            return (String) ipChange.ipc$dispatch("10926", new Object[]{this});
        }
        return this.mConversationTitle;
    }

    /**
     * Null unless setConversationId was called.
     */
    public String getConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10904")) {
            return (String) ipChange.ipc$dispatch("10904", new Object[]{this});
        }
        return this.mConversationId;
    }

    /**
     * Default false; written only by setSupportFixLine.
     */
    public boolean isSupportFixLine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13380")) {
            return ((Boolean) ipChange.ipc$dispatch("13380", new Object[]{this})).booleanValue();
        }
        return this.mSupportFixLine;
    }

    /**
     * The object given to setFilterObject or setFilter, by reference, or null.
     */
    public FilterObject getFilterObject() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11153")) {
            return (FilterObject) ipChange.ipc$dispatch("11153", new Object[]{this});
        }
        return this.mFilterObject;
    }

    /**
     * Default false; written only by setDirect2Conversation.
     */
    public boolean isDirect2Conversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12629")) {
            return ((Boolean) ipChange.ipc$dispatch("12629", new Object[]{this})).booleanValue();
        }
        return this.mDirect2Conversation;
    }

    /**
     * Default false; written only by setDeliverErrorResult.
     */
    public boolean isDeliverErrorResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12580")) {
            return ((Boolean) ipChange.ipc$dispatch("12580", new Object[]{this})).booleanValue();
        }
        return this.mDeliverErrorResult;
    }

    /**
     * Default false; both the Builder and the request's own setter write it.
     */
    public boolean isEnableAutoJumpDepart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12754")) {
            return ((Boolean) ipChange.ipc$dispatch("12754", new Object[]{this})).booleanValue();
        }
        return this.mEnableAutoJumpDepart;
    }

    /**
     * The only public setter on the request itself, so this flag can still change after build()
     * without a Builder.
     */
    public void setEnableAutoJumpDepart(boolean enableAutoJumpDepart) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13394")) {
            ipChange.ipc$dispatch("13394", new Object[]{this, Boolean.valueOf(enableAutoJumpDepart)});
            return;
        }
        this.mEnableAutoJumpDepart = enableAutoJumpDepart;
    }

    /**
     * Whatever int setOrgQuitAction stored, default 0.
     */
    public int getOrgQuitAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11733")) {
            return ((Integer) ipChange.ipc$dispatch("11733", new Object[]{this})).intValue();
        }
        return this.mOrgQuitAction;
    }

    /**
     * Default true; written only by setPromptUserIdentityCreationError.
     */
    public boolean isPromptUserIdentityCreationError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13034")) {
            return ((Boolean) ipChange.ipc$dispatch("13034", new Object[]{this})).booleanValue();
        }
        return this.mPromptUserIdentityCreationError;
    }

    /**
     * 0 until setSelectedUserList writes a memory file; read it together with getMemoryFileSize.
     */
    public int getMemoryFileDescriptor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11553")) {
            return ((Integer) ipChange.ipc$dispatch("11553", new Object[]{this})).intValue();
        }
        return this.mMemoryFileDescriptor;
    }

    /**
     * Byte length reported by the memory-file wrapper, 0 until one is written.
     */
    public int getMemoryFileSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11592")) {
            return ((Integer) ipChange.ipc$dispatch("11592", new Object[]{this})).intValue();
        }
        return this.mMemoryFileSize;
    }

    /**
     * The handler from setChooseResultHandler, by reference, or null.
     */
    public ActivityLogicInjecter getChooseResultHandler() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10844")) {
            return (ActivityLogicInjecter) ipChange.ipc$dispatch("10844", new Object[]{this});
        }
        return this.mChooseResultHandler;
    }

    /**
     * The handler from setChooseConversationHandler, by reference, or null.
     */
    public ActivityLogicInjecter getChooseConversationHandler() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10450")) {
            return (ActivityLogicInjecter) ipChange.ipc$dispatch("10450", new Object[]{this});
        }
        return this.mChooseConversationHandler;
    }

    /**
     * The callback from setChooseCallback, or null if none was set.
     */
    public ContactChooseCallback getContactChooseCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10884")) {
            return (ContactChooseCallback) ipChange.ipc$dispatch("10884", new Object[]{this});
        }
        return this.mContactChooseCallback;
    }

    /**
     * Default 0 until setLabelId is called.
     */
    public long getLabelId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11416")) {
            return ((Long) ipChange.ipc$dispatch("11416", new Object[]{this})).longValue();
        }
        return this.mLabelId;
    }

    /**
     * Whatever int setMenuAction stored, default 0.
     */
    public int getMenuAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11637")) {
            return ((Integer) ipChange.ipc$dispatch("11637", new Object[]{this})).intValue();
        }
        return this.mMenuAction;
    }

    /**
     * Default true; written only by setLoadConversation.
     */
    public boolean isLoadConversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12967")) {
            return ((Boolean) ipChange.ipc$dispatch("12967", new Object[]{this})).booleanValue();
        }
        return this.mLoadConversation;
    }

    /**
     * The string from setInitFragmentKey, unchanged, or null.
     */
    public String getInitFragmentKey() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11317")) {
            return (String) ipChange.ipc$dispatch("11317", new Object[]{this});
        }
        return this.mInitFragmentKey;
    }

    /**
     * True after setFilterMyself(true) or setShowSelf(false); default false.
     */
    public boolean isFilterMyself() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12808")) {
            return ((Boolean) ipChange.ipc$dispatch("12808", new Object[]{this})).booleanValue();
        }
        return this.mFilterMySelf;
    }

    /**
     * Default 0 until setAuthLevel is called.
     */
    public int getAuthLevel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10374")) {
            return ((Integer) ipChange.ipc$dispatch("10374", new Object[]{this})).intValue();
        }
        return this.mAuthLevel;
    }

    /**
     * Written by setIdentifyFlag or its alias setIdentify; null otherwise.
     */
    public String getIdentifyFlag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11245")) {
            return (String) ipChange.ipc$dispatch("11245", new Object[]{this});
        }
        return this.mIdentifyFlag;
    }
}
