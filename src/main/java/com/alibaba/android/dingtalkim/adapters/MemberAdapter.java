/*
 * Binds conversation members to list rows and turns taps on those rows into either navigation or
 * selection. Each row shows a group header, avatar, name, org, work status, owner or admin tag and
 * a checkbox. Selection state for drawing and counting comes from an IChooseControl when one is
 * set; otherwise it comes from the request, selected and uncheckable lists plus the uid-keyed
 * checkedMap, which fills as rows are bound. Selection taps go to the member data listener first,
 * then the choose binder, then the choose control. Every such tap ends by telling the select-all
 * listener whether all rows count as selected. In chooseMode 2 a tap instead broadcasts the
 * member, confirms a transmit or opens the profile, chosen by identifier; setChooseMode must come
 * before setIdentifier for the mode broadcast to fire.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ConversationMembersActivity;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 会话成员列表适配器
 */
public class MemberAdapter extends BaseAdapter {
    /** 是否正处在选择人员模式 **/
    private int chooseMode = 2;

    /** 是否企业下群 **/
    private boolean isEnterpriseConversation = false;

    /**
     * Members in this list are drawn checked and disabled unless they are also uncheckable, and
     * they count as selected for the select-all check. It is read only when no IChooseControl is
     * set.
     */
    private List<UserIdentityObject> requestUserList;

    /**
     * Members found here are written into checkedMap as true each time a row is bound or counted.
     * Removing someone from this list later therefore does not uncheck them.
     */
    private List<UserIdentityObject> selectedUserList;

    /**
     * Checked state keyed by uid. It outlives row recycling, so a row scrolled back into view
     * shows its last state; a missing key means unchecked.
     */
    private HashMap<Long, Boolean> checkedMap;

    private Activity activity;

    /**
     * When non-null, its isDisable, isRequestSelect and isHasSelected answers replace the three
     * lists and checkedMap for both drawing and counting.
     */
    private IChooseControl chooseControl;

    private ArrayList<ConversationUserProfileObject> profiles;

    /**
     * Gets first say on checkbox and row taps outside mode 2. Its getCurrentSize is compared with
     * chooseLimit before a choose is forwarded.
     */
    private ConversationMembersActivity.ConversationMemberDataChangeListener memberDataChangeListener;

    private DingtalkChooseBinder chooseBinder;

    /**
     * Members drawn unchecked and disabled; outside mode 2 a row tap on them returns without
     * acting.
     */
    private List<UserIdentityObject> unCheckableUserList;

    /**
     * With the member listener, a new check is refused when the listener already holds exactly
     * this many members. For example, a limit of 3 with 3 chosen reverts the fourth check and
     * shows the limit toast.
     */
    private int chooseLimit;

    /**
     * Compared with fixed strings to pick the tap behaviour in mode 2. The at and remove strings
     * broadcast the tapped member, the transmit string goes through the transmit checks, and
     * anything else opens the profile.
     */
    private String identifier;

    /**
     * String resource id for the limit toast, formatted with chooseLimit; 0 selects the default
     * choose_limit string.
     */
    private int chooseLimitMessage;

    /**
     * Passed to the profile navigation call when a member is opened.
     */
    private String conversationName;
    /**
     * Passed to ConversationUtils.isAddFriendForbidden to decide which profile navigation call is
     * made.
     */
    private Conversation conversation;

    /**
     * Uids that get the admin tag when they are not the owner. Stays null until setAdminList
     * receives a non-null list.
     */
    private HashSet<Long> adminIds;

    private String conversationId;

    /**
     * 排序方式，2:按下群的方式拉取成员
     */
    private int sortType;

    /** 企业下群的企业id **/
    private long orgId;

    /**
     * Gates showLongClickMenu: while false, a long click shows nothing.
     */
    private boolean isOwner;

    /**
     * Matched by uid to tag a row as owner and, at position 0, to hide that row's header.
     */
    private ConversationUserProfileObject conversationOwner;
    private OnSelectAllListener onSelectAllListener;

    /**
     * Optional hook called after the adapter sets divider and header visibility, so it can
     * override them for a position.
     */
    private ViewHolderRefreshListener refreshListener;

    /**
     * Each shorter constructor forwards with defaults: no uncheckable list, chooseLimit 0,
     * chooseLimitMessage 0 and no choose binder.
     */
    public MemberAdapter(Activity context, final ArrayList<ConversationUserProfileObject> members, int chooseMode) {
        this(context, members, chooseMode, null);
    }

    public MemberAdapter(Activity context, final ArrayList<ConversationUserProfileObject> members, int chooseMode,
            ConversationMembersActivity.ConversationMemberDataChangeListener listener) {
        this(context, members, chooseMode, null, listener);
    }

    public MemberAdapter(Activity context, final ArrayList<ConversationUserProfileObject> members, int chooseMode,
            List<UserIdentityObject> unCheckableUserList, final ConversationMembersActivity.ConversationMemberDataChangeListener listener) {
        this(context, members, chooseMode, unCheckableUserList, 0, listener);
    }

    public MemberAdapter(Activity context, final ArrayList<ConversationUserProfileObject> members, int chooseMode,
            List<UserIdentityObject> unCheckableUserList, int chooseLimit, final ConversationMembersActivity.ConversationMemberDataChangeListener listener) {
        this(context, members, chooseMode, unCheckableUserList, chooseLimit, 0, listener, null);
    }

    /**
     * The members list is held by reference, so removeUser and outside edits to the list change
     * what the adapter shows after the next refresh.
     */
    public MemberAdapter(Activity context, final ArrayList<ConversationUserProfileObject> members, int chooseMode,
            List<UserIdentityObject> unCheckableUserList, int chooseLimit, int chooseLimitMessage,
            final ConversationMembersActivity.ConversationMemberDataChangeListener listener, DingtalkChooseBinder chooseBinder) {
        this.activity = context;
        this.profiles = members;
        this.chooseMode = chooseMode;
        this.memberDataChangeListener = listener;
        this.chooseBinder = chooseBinder;
        this.unCheckableUserList = unCheckableUserList;
        this.chooseLimit = chooseLimit;
        this.chooseLimitMessage = chooseLimitMessage;
        checkedMap = new HashMap<Long, Boolean>();
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    /**
     * Sends the mode-change broadcast with an empty selected list, and only in chooseMode 2 with
     * the remove identifier. Both fields are read at call time, so the mode has to be set before
     * setIdentifier triggers this.
     */
    private void broadcastChooseModeChange() {
        if (2 == chooseMode && "activity_identify_remove".equals(identifier)) {
            Intent intent = new Intent("com.workapp.member.change.choose.mode");
            intent.putParcelableArrayListExtra("seleced_members", new ArrayList<UserProfileObject>());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        }
    }

    public void setIChooseControl(IChooseControl control) {
        this.chooseControl = control;
    }

    /**
     * 会话owner
     * 
     * @param conversationOwner
     */
    public void setConversationOwner(ConversationUserProfileObject conversationOwner) {
        this.conversationOwner = conversationOwner;
    }

    public void setRequestListMap(List<UserIdentityObject> requestList) {
        this.requestUserList = requestList;
    }

    /**
     * Takes a list despite the name; its entries are merged into checkedMap on the next bind or
     * count.
     */
    public void setSelectedMap(List<UserIdentityObject> selectedList) {
        this.selectedUserList = selectedList;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        broadcastChooseModeChange();
    }

    public void setConversationName(String name) {
        this.conversationName = name;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns the inner profiles of the first min(count, getCount()) members. For example, 30
     * members and count 10 give 10 profiles, while 5 members give 5. A negative count makes the
     * ArrayList constructor throw.
     */
    public ArrayList<UserProfileObject> getSubUserProfiles(int count) {
        int profileCount = getCount();
        if (profileCount > count) {
            profileCount = count;
        }
        ArrayList<UserProfileObject> retProfiles = new ArrayList<UserProfileObject>(profileCount);
        for (int i = 0; i < profileCount; i++) {
            retProfiles.add(profiles.get(i).mUserProfile);
        }
        return retProfiles;
    }

    public HashSet<Long> getAdmins() {
        return adminIds;
    }

    /**
     * Removes only the first member whose uid matches, then refreshes the list. Returns false for
     * a null argument or when no uid matches.
     */
    public boolean removeUser(UserProfileObject userProfileObject) {
        if (userProfileObject == null) {
            return false;
        }
        Iterator<ConversationUserProfileObject> iterator = profiles.iterator();
        while (iterator.hasNext()) {
            ConversationUserProfileObject profile = iterator.next();
            if (profile.mUserProfile.uid == userProfileObject.uid) {
                iterator.remove();
                this.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * 设置enterprisegroupId
     * 
     * @param orgId
     */
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /***
     * 会话管理员
     *
     * @param adminIds
     */
    public void setAdminList(List<Long> adminIds) {
        // A null list leaves the previous set in place; duplicate ids collapse in the copy.
        if (adminIds != null) {
            this.adminIds = new HashSet<Long>(adminIds);
        }
    }

    /**
     * 是否是自己的会话
     * 
     * @param isOwner
     */
    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setIsEnterpriseConversation(boolean isEnterpriseConversation) {
        this.isEnterpriseConversation = isEnterpriseConversation;
    }

    public void setUnCheckableMap(List<UserIdentityObject> unCheckableUserList) {
        this.unCheckableUserList = unCheckableUserList;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Returns the live map rather than a copy, so caller edits show on the next bind.
     */
    public HashMap getCheckedMap() {
        return checkedMap;
    }

    /**
     * Returns the raw mode value rather than a flag: 0 shows checkboxes, 1 sends row taps to
     * onSingleChoose through the choose control, and 2 makes taps navigate or broadcast.
     */
    public int getIsInChoosingMode() {
        return chooseMode;
    }

    public void setMemberDataChangeListener(ConversationMembersActivity.ConversationMemberDataChangeListener listener) {
        this.memberDataChangeListener = listener;
    }

    public void setBinder(DingtalkChooseBinder binder) {
        this.chooseBinder = binder;
    }

    public void setOnSelectAllListener(OnSelectAllListener onSelectAllListener) {
        this.onSelectAllListener = onSelectAllListener;
    }

    /**
     * Counts members that are selected, disabled or requested, using the same source order as
     * getView. For example, 10 members with 2 disabled and 3 checked give 5. As a side effect it
     * copies selectedUserList hits into checkedMap; null entries are not counted.
     */
    public int getAsSelectedCount() {
        int size = 0;
        if (getCount() > 0) {
            for (ConversationUserProfileObject userProfile : profiles) {
                if (userProfile != null) {
                    UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile);
                    boolean unChoose;
                    boolean request;
                    boolean choosed;
                    if (chooseControl != null) {
                        unChoose = chooseControl.isDisable(identityObject);
                        request = chooseControl.isRequestSelect(identityObject);
                        choosed = chooseControl.isHasSelected(identityObject);
                    } else {

                        if (selectedUserList != null && selectedUserList.contains(identityObject)) {
                            checkedMap.put(identityObject.uid, true);
                        }

                        request = requestUserList != null && requestUserList.contains(identityObject);

                        unChoose = unCheckableUserList != null && unCheckableUserList.contains(identityObject);

                        choosed = checkedMap.containsKey(identityObject.uid) && checkedMap.get(identityObject.uid);

                    }
                    if (choosed || unChoose || request) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (profiles != null) {
            count = profiles.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (profiles != null && position >= 0 && position < profiles.size()) {
            return profiles.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_member_conversation, null);
            holder.letterView = (TextView) view.findViewById(R.id.tv_letter);
            holder.avatarView = (AvatarImageView) view.findViewById(R.id.tv_avatar);
            holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
            holder.orgView = (TextView) view.findViewById(R.id.tv_contact_org);
            holder.titleView = (TextView) view.findViewById(R.id.tv_contact_title);
            holder.statusView = (TextView) view.findViewById(R.id.tv_contact_status);
            holder.dividerLine = view.findViewById(R.id.divider_line);
            holder.clickView = view.findViewById(R.id.click_view);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.ownerView = (TextView) view.findViewById(R.id.tv_conversation_owner);
            holder.unregisteredView = (TextView) view.findViewById(R.id.tv_contact_unregister);
            holder.layerView = view.findViewById(R.id.fl_layer_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only mode 0 shows the checkbox; in other modes its state is still bound but it stays
        // hidden.
        if (chooseMode == 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // For a null member the method returns after only the checkbox visibility has been set.
        final ConversationUserProfileObject userProfile = profiles.get(position);
        if (userProfile == null) {
            return view;
        }
        String company = userProfile.mOrgName;
        final char letter;
        // In sortType 2 the header is the org name, or the shared others string when the name is
        // empty, and the letter is fixed at '#'. Otherwise the header is the letter
        // StringUtils.getAlpha derives from the pinyin, with '#' as its default.
        if (sortType == 2) {
            holder.letterView.setText(TextUtils.isEmpty(company) ? DingtalkBase.getInstance().getApplication().getString(R.string.st_im_group_member_others) : company);
            letter = '#';
        } else {
            letter = StringUtils.getAlpha(userProfile.mNamePinyin, '#');
            holder.letterView.setText(String.valueOf(letter));
        }

        // A null isActive counts as inactive, so the not-active tag shows. The local-contact title
        // appears only for inactive members.
        Boolean isActive = userProfile.mUserProfile.isActive;
        if (isActive != null && isActive) {
            holder.titleView.setVisibility(View.GONE);
            holder.unregisteredView.setVisibility(View.GONE);
        } else {
            holder.unregisteredView.setVisibility(View.VISIBLE);
            holder.unregisteredView.setText(R.string.not_active);
            if (userProfile.mUserProfile.isMyLocalContact) {
                holder.titleView.setText(R.string.in_my_local_contact);
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }

        holder.avatarView.setAvatar(
                userProfile.mUserProfile.nick,
                userProfile.mUserProfile.avatarMediaId, (AbsListView) viewGroup);

        String name = userProfile.mName;

        // Sets empty text explicitly so a recycled row does not keep the previous member's name.
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(name);
        }
        // The org line shows only when sortType is 1, the org name is non-empty and no orgId is
        // set.
        if (sortType == 1 && !TextUtils.isEmpty(company) && orgId == 0) {
            holder.orgView.setText(company);
            holder.orgView.setVisibility(View.VISIBLE);
        } else {
            holder.orgView.setVisibility(View.GONE);
        }

        // Work status is looked up on each bind, and only for enterprise groups with an orgId. The
        // color string must be one Color.parseColor accepts, or that call throws.
        if (isEnterpriseConversation && orgId != 0) {
            GroupMembersViewObject obj = ContactInterface.getInterfaceImpl().getGroupMembersViewObject(orgId, userProfile.mUserProfile.uid);
            if (obj != null && !TextUtils.isEmpty(obj.workStatus)) {
                holder.statusView.setText(obj.workStatus);
                holder.statusView.setTextColor(Color.parseColor(obj.color));
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // The owner tag wins over the admin tag when a uid is in both.
        if (conversationOwner != null && conversationOwner.mUserProfile.uid == userProfile.mUserProfile.uid) {
            holder.ownerView.setVisibility(View.VISIBLE);
            holder.ownerView.setText(R.string.conversation_owner);
            if (!"ACTIVITY_IDENTIFY_AT".equals(identifier)
                    && !"activity_identify_remove".equals(identifier)) {
                holder.letterView.setVisibility(View.GONE);
            }
        } else if (adminIds != null && adminIds.contains(userProfile.mUserProfile.uid)) {
            holder.ownerView.setVisibility(View.VISIBLE);
            holder.ownerView.setText(R.string.dt_im_conversation_setting_admin_title);
        } else {
            holder.ownerView.setVisibility(View.GONE);
        }

        // Show divider line
        boolean next = false;
        // The divider shows when the next member is in the same group: same org name in sortType
        // 2, same derived letter otherwise. The last row never gets one, because there is no next
        // member.
        if (position + 1 < profiles.size()) {
            ConversationUserProfileObject nextProfile = profiles.get(position + 1);
            if (nextProfile != null) {
                if (sortType == 2) {
                    next = TextUtils.equals(nextProfile.mOrgName, company);
                } else {
                    next = StringUtils.getAlpha(nextProfile.mNamePinyin, '#') == letter;
                }
            }
        }

        if (next) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
        }
        // Runs after the adapter's own choice, so the listener has the final say on the divider.
        if (refreshListener != null) {
            refreshListener.onRefreshDividerLine(holder.dividerLine, position);
        }

        // Hide letter if it shows as the previous item.
        if (position > 0) {
            // The header is hidden when the previous row is in the same group. In letter mode the
            // comparison starts at position 2, so row 1 keeps its header. Two robots count as one
            // group, and a robot next to a non-robot never does.
            boolean isSameLetter = false;
            ConversationUserProfileObject preProfile = profiles.get(position - 1);
            if (sortType == 2) {
                isSameLetter = TextUtils.equals(preProfile.mOrgName, company);
            } else {
                if (position > 1) {
                    boolean myRobot = ChatUtil.isRobot(userProfile.mUserProfile);
                    boolean apRoboot = ChatUtil.isRobot(preProfile.mUserProfile);
                    if (myRobot && apRoboot) {
                        isSameLetter = true;
                    } else if (!myRobot && !apRoboot) {
                        isSameLetter = StringUtils.getAlpha(preProfile.mNamePinyin, '#') == letter;
                    }
                }
            }
            if (isSameLetter) {
                holder.letterView.setVisibility(View.GONE);
            } else {
                holder.letterView.setVisibility(View.VISIBLE);
            }
        } else {

            // if a chat group, and there is a group owner, isn't show the owner letter
            if (conversationOwner != null && conversationOwner.mUserProfile.uid == userProfile.mUserProfile.uid && (sortType == 1 || TextUtils.isEmpty(company))) {
                holder.letterView.setVisibility(View.GONE);
            } else {
                holder.letterView.setVisibility(View.VISIBLE);
            }
        }
        if (refreshListener != null) {
            refreshListener.onRefreshItemLetter(holder.letterView, position);
        }

        // Uses the same state sources as getAsSelectedCount. choosed and unChoose are final
        // because the click handlers below capture them as they were at bind time.
        UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile);
        final boolean choosed;
        final boolean unChoose;
        boolean request;
        if (chooseControl != null) {
            unChoose = chooseControl.isDisable(identityObject);
            request = chooseControl.isRequestSelect(identityObject);
            choosed = chooseControl.isHasSelected(identityObject);
        } else {

            if (selectedUserList != null && selectedUserList.contains(identityObject)) {
                checkedMap.put(identityObject.uid, true);
            }

            request = requestUserList != null && requestUserList.contains(identityObject);

            unChoose = unCheckableUserList != null && unCheckableUserList.contains(identityObject);

            choosed = checkedMap.containsKey(identityObject.uid) && checkedMap.get(identityObject.uid);

        }
        // Precedence is uncheckable, then requested, then checked. For example, a member in both
        // the request and uncheckable lists is drawn unchecked and disabled.
        if (unChoose) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else if (request) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(false);
        } else if (choosed) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }

        // The layer is made INVISIBLE rather than GONE, so it keeps its space in the layout. It
        // shows only in transmit mode, for members that isTransmitForbidden rejects.
        if ("ACTIVITY_IDENTIFY_TRANSMIT".equals(identifier)) {
            if (isTransmitForbidden(userProfile.mUserProfile)) {
                holder.layerView.setVisibility(View.VISIBLE);
            } else {
                holder.layerView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.layerView.setVisibility(View.INVISIBLE);
        }

        // The checkbox has already toggled itself when this runs, so isChecked is the new state.
        // That state is stored first and undone if the limit is hit.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkedMap.put(identityObject.uid, ((CheckBox) arg0).isChecked());
                if (memberDataChangeListener != null) {
                    if (((CheckBox) arg0).isChecked()) {
                        if (chooseLimit == memberDataChangeListener.getCurrentSize()) {
                            checkedMap.put(identityObject.uid, !((CheckBox) arg0).isChecked());
                            holder.checkBox.setChecked(!((CheckBox) arg0).isChecked());

                            AndTools.showToast(activity.getString(chooseLimitMessage == 0 ? R.string.choose_limit : chooseLimitMessage, chooseLimit));
                        } else {
                            // Only members that UserEngine reports as new are passed to choose;
                            // others get a toast and an unChoose call instead.
                            if (UserEngine.getInstance().isUserNewXuexi(identityObject.uid)) {
                                memberDataChangeListener.choose(userProfile);
                            } else {
                                // 旧uid暂时不支持
                                AndTools.showToast(activity.getString(R.string.study_contact_new_version_alert_old_uid_msg));
                                memberDataChangeListener.unChoose(userProfile);
                            }
                        }
                    } else {
                        memberDataChangeListener.unChoose(userProfile);
                    }
                } else if (chooseBinder != null) {
                    if (((CheckBox) arg0).isChecked()) {
                        // With a binder, a check is reverted with the limit toast when chooseLimit
                        // is 100 or less. Otherwise the check is forwarded as code 1001, and an
                        // uncheck as 1002.
                        if (chooseLimit <= 100) {
                            checkedMap.put(identityObject.uid, !((CheckBox) arg0).isChecked());
                            holder.checkBox.setChecked(!((CheckBox) arg0).isChecked());

                            AndTools.showToast(activity.getString(chooseLimitMessage == 0 ? R.string.choose_limit : chooseLimitMessage, chooseLimit));
                        } else {
                            chooseBinder.reverseOperate(1001, UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile));
                        }
                    } else {
                        chooseBinder.reverseOperate(1002, UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile));
                    }

                } else if (chooseControl != null) {
                    UserIdentityObject obj = UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile);
                    // The checkbox stays checked only if addChooseObject accepts the member. On
                    // uncheck it goes back to checked if removeChooseObject returns false.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(chooseControl.addChooseObject(obj));
                    } else {
                        holder.checkBox.setChecked(!chooseControl.removeChooseObject(obj));
                    }
                }
                // Reports select-all after every path, including reverted ones, by comparing
                // getCount with getAsSelectedCount.
                if (null != onSelectAllListener) {
                    onSelectAllListener.onSelectChanged(getCount() == getAsSelectedCount());
                }
            }
        });

        // A long click is always consumed, even when showLongClickMenu decides to show nothing.
        holder.clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickMenu(userProfile);
                return true;
            }
        });

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 2 a tap never changes selection; the identifier decides what it does.
                if (2 == chooseMode) {
                    // Sends only the tapped member together with the identifier, then finishes the
                    // activity.
                    if ("ACTIVITY_IDENTIFY_AT".equals(identifier) || "activity_identify_remove".equals(identifier)) {
                        ArrayList<UserIdentityObject> chooseObjects = new ArrayList<UserIdentityObject>();
                        // broadcast
                        Intent intent = new Intent("com.workapp.choose.people.from.group.member");
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.putExtra("activity_identify", identifier);
                        chooseObjects.add(UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile));
                        intent.putParcelableArrayListExtra("choose_user_identities", chooseObjects);
                        // The at seed is added only when the host is ConversationMembersActivity.
                        if (activity instanceof ConversationMembersActivity) {
                            intent.putExtra("intent_key_at_seed", ((ConversationMembersActivity) activity).getAtSeed());
                        }
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        if (activity instanceof Activity) {
                            activity.finish();
                        }
                    } else if ("ACTIVITY_IDENTIFY_TRANSMIT".equals(identifier)) {
                        if (isTransmitForbidden(userProfile.mUserProfile)) {
                            StatisticUtil.recordClick("mainpage_identify_transmit_fail_click");
                            showBecomeGrouperTips();
                        } else {
                            showTransmitConfirmDialog(userProfile.mUserProfile);
                        }
                    } else if (ConversationUtils.isAddFriendForbidden(conversation)) {
                        // When the conversation forbids adding friends, the profile is opened
                        // through the overload that takes the extra true flag.
                        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, userProfile.mUserProfile, conversationName, true);
                    } else {
                        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, userProfile.mUserProfile, conversationName);
                    }
                } else if (unChoose) {
                    return;
                } else if (memberDataChangeListener != null) {
                    // A row tap toggles the checkbox by hand first, then runs the same limit and
                    // new-member checks as the checkbox listener.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    checkedMap.put(userProfile.mUserProfile.uid, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        if (chooseLimit == memberDataChangeListener.getCurrentSize()) {
                            checkedMap.put(userProfile.mUserProfile.uid, !holder.checkBox.isChecked());
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());

                            AndTools.showToast(activity.getString(chooseLimitMessage == 0 ? R.string.choose_limit : chooseLimitMessage, chooseLimit));
                        } else {
                            if (UserEngine.getInstance().isUserNewXuexi(identityObject.uid)) {
                                memberDataChangeListener.choose(userProfile);
                            } else {
                                // 旧uid暂时不支持
                                AndTools.showToast(activity.getString(R.string.study_contact_new_version_alert_old_uid_msg));
                                memberDataChangeListener.unChoose(userProfile);
                            }
                        }
                    } else {
                        memberDataChangeListener.unChoose(userProfile);
                    }
                } else if (chooseBinder != null) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    checkedMap.put(userProfile.mUserProfile.uid, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        if (chooseLimit <= 100) {
                            checkedMap.put(userProfile.mUserProfile.uid, !holder.checkBox.isChecked());
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());

                            AndTools.showToast(activity.getString(chooseLimitMessage == 0 ? R.string.choose_limit : chooseLimitMessage, chooseLimit));
                        } else {
                            chooseBinder.reverseOperate(1001, UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile));
                        }
                    } else {
                        chooseBinder.reverseOperate(1002, UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile));
                    }

                } else if (chooseControl != null) {
                    UserIdentityObject obj = UserIdentityObject.getUserIdentityObject(userProfile.mUserProfile);
                    // Mode 1 hands the member to onSingleChoose unless it is disabled or
                    // requested. Other modes toggle it through add or remove, skipping disabled
                    // checkboxes. Here the checkbox has not toggled yet, so unchecked means the
                    // user is adding the member.
                    if (chooseMode == 1) {
                        if (chooseControl.isDisable(obj) || chooseControl.isRequestSelect(obj)) {
                            return;
                        }
                        chooseControl.onSingleChoose(obj);
                    } else {
                        if (!holder.checkBox.isEnabled()) {
                            return;
                        }
                        if (!holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(chooseControl.addChooseObject(obj));
                        } else {
                            holder.checkBox.setChecked(!chooseControl.removeChooseObject(obj));
                        }
                    }
                }

                if (null != onSelectAllListener) {
                    onSelectAllListener.onSelectChanged(getCount() == getAsSelectedCount());
                }
            }
        });

        return view;
    }

    /**
     * With the list_group_member_filter_authorg switch off, no member is forbidden. With it on,
     * only a member whose extension JSON has tag.authOrg equal to 1 is allowed; an authOrg of 0 or
     * 2 is forbidden. Any parse failure, such as a missing tag or authOrg key, also counts as
     * forbidden.
     */
    private boolean isTransmitForbidden(UserProfileObject userProfile) {
        if (AppConfigUtils.getBoolean("list_group_member_filter_authorg", false)) {
            TraceUtils.trace("identify_transmit", "identify_transmit", "identify transmit switch is on");
            String extension = userProfile.extension;
            int authOrg = 0;
            try {
                JSONObject jsonObject = new JSONObject(extension);
                JSONObject tag = jsonObject.getJSONObject("tag");
                if (tag != null) {
                    authOrg = tag.getInt("authOrg");
                }
            } catch (Exception e) {
                TraceUtils.trace("identify_transmit", "identify_transmit", "identify transmit switch is on and parse json exception");
                return true;
            }
            return authOrg != 1;
        } else {
            TraceUtils.trace("identify_transmit", "identify_transmit", "identify transmit switch is off");
            return false;
        }
    }

    /**
     * Asks the user to confirm the removal. Only the positive button acts, by passing the member
     * to the listener's onLongClick, and nothing happens if no listener is set.
     */
    private void showRemoveMemberDialog(final ConversationUserProfileObject userProfile) {
        new DDAppCompatAlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.remove_member, ContactInterface.getInterfaceImpl().getAlias(userProfile.mUserProfile)))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != memberDataChangeListener) {
                            memberDataChangeListener.onLongClick(userProfile);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Only the owner gets this menu, and only in mode 2 outside the at and remove flows. Item 0 of
     * the member_long_click array opens the removal confirmation; other items do nothing here.
     */
    private void showLongClickMenu(final ConversationUserProfileObject userProfile) {
        if (!isOwner) {
            return;
        }
        if (chooseMode != 2 || "ACTIVITY_IDENTIFY_AT".equals(identifier) || "activity_identify_remove".equals(identifier)) {
            return;
        }
        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(ContactInterface.getInterfaceImpl().getAlias(userProfile.mUserProfile))
                .setItems(R.array.member_long_click, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showRemoveMemberDialog(userProfile);
                        }
                    }
                }).show();
    }

    /**
     * Builds the broadcast on confirm but sends it only after uidOrgValidation answers true, then
     * finishes the activity. A false answer shows the become-grouper tips, and an error shows the
     * returned message as a toast.
     */
    private void showTransmitConfirmDialog(final UserProfileObject userProfile) {
        new DDAppCompatAlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.conversation_transmit_tips, ContactInterface.getInterfaceImpl().getAlias(userProfile)))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<UserIdentityObject> chooseObjects = new ArrayList<UserIdentityObject>();
                        // broadcast
                        final Intent intent = new Intent("com.workapp.choose.people.from.group.member");
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.putExtra("activity_identify", identifier);
                        chooseObjects.add(UserIdentityObject.getUserIdentityObject(userProfile));
                        intent.putParcelableArrayListExtra("choose_user_identities", chooseObjects);
                        ContactInterface.getInterfaceImpl().uidOrgValidation(userProfile.uid, new ApiEventListener<Boolean>() {
                            @Override
                            public void onDataReceived(Boolean aBoolean) {
                                if (aBoolean) {
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                    if (activity instanceof Activity) {
                                        activity.finish();
                                    }
                                } else {
                                    showBecomeGrouperTips();
                                }
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                AndTools.showToast(errorMessage);
                            }

                            @Override
                            public void onProgress(Object o, int i) {
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * The tip text comes from the remote config string first, then from one resource string, and
     * from a second resource if that one is empty too.
     */
    private void showBecomeGrouperTips() {
        String tips = AppConfigUtils.getString("study_ccp_auth_member_become_grouper_tips");
        if (TextUtils.isEmpty(tips)) {
            tips = ResHelper.getString(R.string.st_ccp_auth_member_become_grouper_tips);
        }
        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tip))
                .setMessage(TextUtils.isEmpty(tips) ? activity.getString(R.string.st_im_auth_member_become_grouper_tips) : tips)
                .setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Caches one row's views and is stored as the row's tag, so getView avoids repeating
     * findViewById on reuse.
     */
    public class ViewHolder {
        TextView letterView;
        AvatarImageView avatarView;
        TextView nameView;
        TextView orgView;
        TextView titleView;
        TextView statusView;
        View dividerLine;
        View clickView;
        CheckBox checkBox;

        TextView ownerView;

        TextView unregisteredView;
        View layerView;
    }

    public void setViewHolderRefreshListener(ViewHolderRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A class with no-op defaults rather than an interface, so callers override only the hook they
     * need.
     */
    public static class ViewHolderRefreshListener {
        public void onRefreshDividerLine(View dividerLine, int position) {
        }

        public void onRefreshItemLetter(TextView letterView, int position) {
        }
    }

    /**
     * Notified after every selection tap whether getCount equals getAsSelectedCount.
     */
    public interface OnSelectAllListener {
        /**
         * 选择人变化监听
         * @param isSelectedAll 是否全选
         */
        void onSelectChanged(boolean isSelectedAll);
    }

    public void setmConversationId(String id) {
        this.conversationId = id;
    }

}
