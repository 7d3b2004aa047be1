/*
 * Confirms and creates a new group chat, starting from a member list passed in the intent and
 * keeping the current user in it. The user can edit the members, title, icon, description, history
 * visibility and group type before creating. Member and group-type results arrive as local
 * broadcasts handled by contactResultReceiver, which rewrites the shared member lists in place and
 * calls refreshMemberViews to update the grid, count, button state, recommended type and icon.
 * Icon and description results arrive through onActivityResult with request codes 1 and 2. The
 * create button runs a face-verification step; createGroup then fetches the member profiles,
 * builds CreateConversationParams from the shared fields and opens the new conversation when
 * creation succeeds.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.chat.guidetip.BeginnerGuideManager;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.android.dingtalkim.utils.IMFaceVerifyUtil;
import com.alibaba.android.dingtalkim.utils.IMLogUtil;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfirmCreatingConversationActivity extends IMBaseActivity {
    /**
     * Used only for the debug log in checkFaceVerifyThenCreate.
     */
    private final String logTag = ConfirmCreatingConversationActivity.class.getName();
    /**
     * Org that owns the group when it is an enterprise group, and 0 when there is none. It is set
     * from orgId, from the first recommended org or from the type-selection broadcast. It is sent
     * as the "id" extension and used to look up the org logo.
     */
    private long enterpriseOrgId;               //企业org Id
    private final int normalChatType = 1;
    /**
     * Written as the conversation tag for enterprise groups and passed as the system-message kind;
     * normal groups use tag 0 and kind 3.
     */
    private final int enterpriseChatType = 2;   // 企业群
    /**
     * Media id shown in the icon when the only member is the current user.
     */
    private final String defaultGroupAvatar = "@lALPWNFeF2sCPc7NAljNAlg";
    /**
     * When positive, the group type is fixed to this org: the type row ignores taps, no
     * recommendation request is sent and the member picker is limited to this org.
     */
    private long orgId; //intent传入的企业id，没有时为0
    /**
     * Only counts together with orgId > 0; the pair turns on the enterprise-logo icon and the
     * description row.
     */
    private boolean publicGroup;//是否创建公开群
    /**
     * Uids of the chosen members, kept in step with memberIdentities; the current user is inserted
     * at index 0 whenever it is missing.
     */
    private List<Long> memberUids = new ArrayList<>();
    /**
     * The same list object is handed to AvatarAdapter, so every update clears and refills it
     * instead of assigning a new list; assigning would leave the grid drawing the old list.
     */
    private List<UserIdentityObject> memberIdentities;
    /**
     * Orgs that may own an enterprise group; only the first entry supplies the displayed name and
     * enterpriseOrgId.
     */
    private List<OrgIdNameObject> innerOrgs = new ArrayList<>();
    private TextView memberCountView;
    /**
     * Title length cap, in chars, enforced by the TextWatcher set up in onCreate.
     */
    private final int titleMaxLength = 50;
    /**
     * Sent with every picker request and compared on incoming broadcasts, so results meant for
     * other screens are ignored.
     */
    private final String activityIdentify = "confirm";
    private AvatarAdapter avatarAdapter;
    private GridView gridView;
    private String navigatorFrom;
    private View rightArrowView;
    /**
     * Group type tag, where 0 means a normal group; ConversationUtils.isEnterpriseGroup decides
     * which values take the enterprise branches.
     */
    private long conversationTag;
    private EditText titleEdit;
    private String conversationId;
    private AvatarImageView singleAvatarView;
    private View typeContainer;
    private TextView typeView;
    /**
     * AUTOMATIC, ENTERPRISE or CUSTOM. Generated icons replace groupIcon only while this is
     * AUTOMATIC.
     */
    private int groupIconType = Conversation.GroupIconType.AUTOMATIC.typeValue();
    /**
     * Media id of the generated or custom icon, sent in GroupIconObject; it stays null until
     * generation succeeds or a custom avatar is returned.
     */
    private String groupIcon;
    private ImageView enterpriseIconView;
    private TextView tipsView;
    private DtSwitchView historySwitch;
    private TextView groupDescView;
    /**
     * Description from the edit page; it is sent as the "group_desc" extension only when
     * non-empty.
     */
    private String groupDesc;
    /**
     * Created on the first create attempt and then kept, so every later attempt from this screen
     * sends the same value.
     */
    private String createUuid;


    /**
     * Handles three local broadcasts: the two member-picker results and the group-type choice.
     * Each one rewrites shared state and then refreshes the views that depend on it.
     */
    private BroadcastReceiver contactResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Result of the selected-members page, opened from the delete cell; it carries full
            // identity objects.
            if ("action_select_contact_result".equals(intent.getAction())) {
                if (activityIdentify.equals(intent.getStringExtra("activity_identify"))) {
                    ArrayList<UserIdentityObject> selectedUsers = intent.getParcelableArrayListExtra("key_selected_user_list");
                    // A missing list leaves the current members untouched.
                    if (selectedUsers == null) {
                        return;
                    }
                    List<Long> selectedUids = new ArrayList<>();
                    for (UserIdentityObject user : selectedUsers) {
                        if (user != null) {
                            selectedUids.add(user.uid);
                        }
                    }
                    memberUids.clear();
                    memberUids.addAll(selectedUids);
                    // The current user was removed before the picker was opened, so it is put back
                    // at index 0, the same place onCreate gives it.
                    if (!memberUids.contains(UserEngine.getInstance().getCurrentUid())) {
                        memberUids.add(0, UserEngine.getInstance().getCurrentUid());
                    }
                    UserIdentityObject selfIdentity = UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
                    if (!selectedUsers.contains(selfIdentity)) {
                        selectedUsers.add(0, selfIdentity);
                    }
                    // Cleared and refilled rather than replaced, because AvatarAdapter holds this
                    // same list.
                    memberIdentities.clear();
                    memberIdentities.addAll(selectedUsers);
                    refreshMemberViews();
                }
            } else if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                String activityIdentity = intent.getStringExtra("activity_identify");
                if (!activityIdentify.equals(activityIdentity)) {
                    return;
                }
                long[] selectedUids = intent.getExtras().getLongArray("choose_user_ids");
                // A missing or empty selection is ignored, so this result can never shrink the
                // group to the current user alone.
                if (selectedUids == null || selectedUids.length <= 0) {
                    return;
                }
                memberUids.clear();
                for (long uid : selectedUids) {
                    memberUids.add(uid);
                }
                if (!memberUids.contains(UserEngine.getInstance().getCurrentUid())) {
                    memberUids.add(0, UserEngine.getInstance().getCurrentUid());
                }
                List<UserIdentityObject> identityObjects = intent.getExtras().getParcelableArrayList("choose_user_identities");
                UserIdentityObject selfIdentity = UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
                if (!identityObjects.contains(selfIdentity)) {
                    identityObjects.add(0, selfIdentity);
                }
                memberIdentities.clear();
                memberIdentities.addAll(identityObjects);
                refreshMemberViews();
            } else if ("action_group_type_selected".equals(intent.getAction())) {
                // Group type chosen on the selection page. An enterprise tag without an org whose
                // id is above 0 falls back to a normal group with tag 0 and no org.
                conversationTag = intent.getLongExtra("intent_key_conversation_tag", 0);
                if (ConversationUtils.isEnterpriseGroup(conversationTag)) {
                    OrgIdNameObject innerOrgIdNameModel = intent.getParcelableExtra("intent_key_group_org_owner");
                    if (innerOrgIdNameModel != null && innerOrgIdNameModel.orgId > 0) {
                        innerOrgs.clear();
                        enterpriseOrgId = innerOrgIdNameModel.orgId;
                        innerOrgs.add(innerOrgIdNameModel);
                    } else {
                        enterpriseOrgId = 0;
                        conversationTag = 0;
                    }
                } else { //选择了非企业群
                    innerOrgs.clear();
                    conversationTag = 0;
                    enterpriseOrgId = 0;
                }
                // checkEnterpriseIcon redraws the icon so that an ENTERPRISE icon type shows the
                // newly chosen org's logo.
                updateGroupTypeViews();
                checkEnterpriseIcon();
            }
        }
    };
    private Button createButton;
    private GroupTagOrgIdsObject groupTagOrgIds;
    /**
     * Incremented for each recommendation request; a response is applied only if its id still
     * equals this value.
     */
    private int requestSeq;

    /**
     * Runs after every member change. The count label reads memberIdentities, while the icon rules
     * read memberUids. The recommended type is requested again because it depends on who is in the
     * group.
     */
    private void refreshMemberViews() {
        updateCreateButtonState();
        if (memberCountView != null) {
            memberCountView.setText(getString(R.string.member_count, String.valueOf(memberIdentities.size())));
        }
        if (avatarAdapter != null) {
            avatarAdapter.notifyDataSetChanged();
        }
        loadRecommendedGroupType();

        // For example, only the current user shows the default avatar; three members with an
        // AUTOMATIC icon regenerate it from all three; six members leave the current icon as it
        // is.
        if (memberUids.size() == 1 && memberUids.contains(UserEngine.getInstance().getCurrentUid())) {
            //当选择成员为1个且只含当前用户 group icon显示默认的icon
            singleAvatarView.setAvatar(null, defaultGroupAvatar);
        } else if (memberUids.size() <= 4 && groupIconType == Conversation.GroupIconType.AUTOMATIC.typeValue()) {
            generateGroupIcon2(memberUids);//默认生成一个icon
        }
    }

    /**
     * Opens the type-selection page, adding the current recommendation and enterpriseOrgId to the
     * outgoing intent.
     */
    private void openGroupTypeSelect() {
       IntentRewriter iR =new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_group_tag_org_model", groupTagOrgIds);
                intent.putExtra("org_id", enterpriseOrgId);

                return intent;
            }
        };
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.app.example/group_type_select.html", iR);
    }

    private void createGroup() {
        // Remote switch that is treated as on when the config has no value.
        if (AguaEntry.getInstance().getDictValue("cs_gray_function",
                        "f_im_fix_bad_net_create_group", Boolean.TRUE).booleanValue()) {
            if (TextUtils.isEmpty(createUuid)) {
                createUuid = UUID.randomUUID().toString();
            }
        }
        // The dialog stays up until the profile fetch fails, creation fails or
        // onConversationCreated dismisses it.
        showLoadingDialog();
        EventButler eventButler = (EventButler)Doraemon.getArtifact("EVENTBUTLER");
        ApiEventListener<List<UserProfileObject>> mOnEventListener = new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onException(String code, String reason) {
                AndTools.showErrorToast(code, reason);
                dismissLoadingDialog();
            }

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileModels) {
                // Runs once the member profiles arrive; the profiles feed the system message, the
                // fallback title and the conversation icon.
                Message message;
                if (ConversationUtils.isEnterpriseGroup(conversationTag)) {//创建企业群
                    message = IMInterface.getInterfaceImpl().buildSystemMessage(userProfileModels, enterpriseChatType /*企业群*/);
                } else {
                    message = IMInterface.getInterfaceImpl().buildSystemMessage(userProfileModels, 3 /*普通群*/);
                }
                String title = titleEdit.getText().toString();
                // A blank or whitespace-only title is replaced by a title built from the member
                // profiles.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                    title = IMInterface.getInterfaceImpl().getConversationTitleFromUserList(userProfileModels, false /* conv type is single or not */);
                }
                String icon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(userProfileModels, false /* conv type is single or not */);
                Map<String, String> extension = new HashMap<>();
                int chatType = 0;
                if (ConversationUtils.isEnterpriseGroup(conversationTag)) {
                    chatType = enterpriseChatType;
                    extension.put("id", String.valueOf(enterpriseOrgId));
                }
                if (!TextUtils.isEmpty(groupDesc)) {
                    extension.put("group_desc", groupDesc);
                }
                // Works on a copy; the current user is appended at the end if the list lacks it.
                List<Long> uids = new ArrayList<>(memberUids);
                if (!uids.contains(UserEngine.getInstance().getCurrentUid())) {
                    uids.add(UserEngine.getInstance().getCurrentUid());
                }
                // The switch starts checked in onCreate, so history is shown (1) unless the user
                // turns it off.
                int showHistoryType = historySwitch.isChecked() ? 1 : 0;

                CreateConversationParams createParams = new CreateConversationParams();
                createParams.setMessage(message);
                createParams.setOpenIds(uids);
                createParams.setTypeMask(2);
                createParams.setIcon(icon);
                GroupIconObject groupIconObject = new GroupIconObject();
                groupIconObject.groupIconType = groupIconType;
                groupIconObject.groupIcon = groupIcon;
                createParams.setTag(chatType);
                createParams.setGroupIconObject(groupIconObject);
                createParams.setExtension(extension);
                createParams.setTitle(title);
                createParams.setShowHistoryType(showHistoryType);
                createParams.setUuid(createUuid);

                // Member cap for the new group, taken from ConversationUtils.
                int limitCount = ConversationUtils.getNormalAndStudyGroupLimitCount();
                createParams.setMemberLimit(limitCount);
                ConversationService service = IMEngine.getIMService(ConversationService.class);
                service.createConversation(DoraemonTools.newCallback(new Callback<Conversation>() {

                    @Override
                    public void onSuccess(Conversation conversation) {
                        onConversationCreated(conversation);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        dismissLoadingDialog();


                        // Intercepted codes go to the shared handler first. Code "407997" shows a
                        // non-cancelable dialog with the server reason and writes a trace. Code
                        // "130004" shows the reason as a plain toast. Any other code shows an
                        // error toast.
                        if (IMSafeErrorInterceptHelper.isIntercept(code)) {
                            IMSafeErrorInterceptHelper.handle(ConfirmCreatingConversationActivity.this, code, reason);
                        } else if ("407997".equals(code)) {
                            DoraemonTools.getStatistics().ctrlClicked("mainpage_groupchat_create_fail_click");
                            final AlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(ConfirmCreatingConversationActivity.this);
                            builder.setTitle(R.string.and_tips);
                            builder.setCancelable(false);
                            builder.setMessage(reason).setPositiveButton(R.string.and_tips_know, null).show();
                            TraceUtils.trace("im", null, StringUtils.getAppendString("create group chat no ccp auth fail code:", code, ", reason:", reason));
                        } else if ("130004".equals(code)) {
                            AndTools.showToast(reason);
                        } else {
                            //其它错误码，弹toast
                            AndTools.showErrorToast(code, reason);
                        }

                        // After its message has been shown through the branches above, "408" also
                        // closes this screen.
                        if ("408".equals(code)) {
                            finish();
                        }
                    }

                    @Override
                    public void onProgress(Conversation data, int progress) {

                    }
                }, Callback.class, ConfirmCreatingConversationActivity.this), createParams);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        // Profiles are fetched for memberUids; the EventButler callback is bound to this activity.
        ContactInterface.getInterfaceImpl().getUserProfileList(memberUids,
                eventButler.newCallback(mOnEventListener, ApiEventListener.class, this));
    }


    /**
     * This is the only path from the create button to createGroup; createGroup runs from the
     * helper's onNext callback.
     */
    private void checkFaceVerifyThenCreate() {
        IMLogUtil.d(logTag, "createCheckFaceVerify");
        IMFaceVerifyUtil.faceCertifyByGroup(this, "create_group_btn",new IMFaceVerifyUtil.Callback() {
            @Override
            public void onNext() {
                createGroup();
            }
        });
    }

    /**
     * Sets up a 7-column grid with spacing computed from the screen width. For example, at 1080px
     * width and density 3: 1080 - 48 - 7*108 = 276px remain, so the spacing is 276/7 = 39px. If
     * nothing remains, the spacing is 12dp.
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setNumColumns(7);
        final int defaultSpacing = AndTools.dp2px(this, 12);
        int remainingWidth = AndTools.getScreenWidth(this) - AndTools.dp2px(this, 16) - AndTools.dp2px(this, 36) * 7;
        int itemSpacing = remainingWidth > 0 ? remainingWidth / 7 : defaultSpacing;
        gridView.setHorizontalSpacing(itemSpacing);
        // The adapter receives the shared memberIdentities list, so later in-place edits show up
        // after notifyDataSetChanged.
        avatarAdapter = new AvatarAdapter(memberIdentities);
        gridView.setAdapter(avatarAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Avatar cells do nothing. The last two cells open pickers with the current
                // members minus the current user, who is added back when the result arrives.
                if (avatarAdapter != null && avatarAdapter.getItemViewType(position) != AvatarAdapter.TYPE_AVATAR) {
                    ArrayList<UserIdentityObject> selectedUsers = new ArrayList<>();
                    selectedUsers.addAll(memberIdentities);
                    UserIdentityObject currIdentity = UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
                    selectedUsers.remove(currIdentity);
                    if (avatarAdapter.getItemViewType(position) == AvatarAdapter.TYPE_DELETE) {
                        // The delete cell opens the selected-members page, whose result comes back
                        // as action_select_contact_result.
                        ContactInterface.getInterfaceImpl().nav2SelectDeptAndUserResultActivity(ConfirmCreatingConversationActivity.this,
                    0, selectedUsers.size(), selectedUsers, null, activityIdentify);
                    } else {
                        // With a fixed org, the bundle restricts choices to that org, hides
                        // external contacts and caps the count at the default maximum.
                        if (orgId > 0) { // 只能选择本企业人员
                            Bundle bundle = new Bundle();
                            bundle.putLong("choose_enterprise_oid", orgId);
                            bundle.putBoolean("hide_org_external", true);
                            bundle.putInt("choose_mode", 0);
                            bundle.putInt("count_limit", ConversationUtils.getDefaultMaxMemberCount(null));
                            bundle.putString("title", getString(R.string.create_normal_conversation));
                            bundle.putString("activity_identify", activityIdentify);
                            bundle.putInt("choose_people_action", 0);
                            bundle.putParcelableArrayList("seleced_members", selectedUsers);
                            bundle.putBoolean("can_choose_current_user", false);
                            bundle.putBoolean("filter_myself", false);
                            ContactInterface.getInterfaceImpl().navToChoosePage(ConfirmCreatingConversationActivity.this, bundle);
                        } else {
                            ContactInterface.getInterfaceImpl().navToChoosePage(ConfirmCreatingConversationActivity.this,
                                0, ConversationUtils.getDefaultMaxMemberCount(null), getString(R.string.create_normal_conversation),
                                activityIdentify, 0, selectedUsers, false, false);
                        }
                    }
                }
            }
        });
        memberCountView = (TextView) findViewById(R.id.tv_conversation_mem_count);
        TypefaceManager.setTextViewDefaultFont(memberCountView);
        // Initial count; refreshMemberViews keeps it current afterwards.
        memberCountView.setText(getString(R.string.member_count,
            String.valueOf(memberIdentities.size())));

        // createButton must already be assigned here, which is why onCreate finds it before
        // calling initGridView.
        updateCreateButtonState();
    }

    /**
     * 根据成员生成群头像，最多取前4个成员
     * @param memberIds 成员uid列表
     */
    private void generateGroupIcon2(List<Long> memberIds) {
        // Copies before trimming, so the subList view never refers to memberUids. The elapsed time
        // is reported to the monitor on both success and failure.
        List<Long> userIds = new ArrayList<>(memberIds);
        if (userIds.size() > 4) {
            userIds = userIds.subList(0, 4);
        }
        // elapsedRealtime is monotonic, so the measured cost is unaffected by changes to the wall
        // clock.
        final long startTime = SystemClock.elapsedRealtime();
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.generateGroupIcon(userIds, new Callback<String>() {
            @Override
            public void onSuccess(String icon) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                MonitorInfo info = new MonitorInfo();
                info.convType = "group";
                IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv", "1.0.0", "auto_gen_group_icon", costTime, true, info);
                // Re-checked inside the callback because the user may have picked a custom or
                // enterprise icon while generation was running.
                if (groupIconType == Conversation.GroupIconType.AUTOMATIC.typeValue()) {//只有是自动生成才更新icon
                    groupIcon = icon;
                    singleAvatarView.setAvatar(null, icon);
                }
            }

            @Override
            public void onException(String code, String reason) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                MonitorInfo info = new MonitorInfo();
                info.convType = "group";
                info.errorCode = code;
                IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv", "1.0.0", "auto_gen_group_icon", costTime, false, info);
                String logText = "code " + code + " reason " + reason;
            }

            @Override
            public void onProgress(String data, int progress) {

            }
        });
    }

    /**
     * With a fixed org, the type is set locally to tag 2 under that org and no request is made.
     * Otherwise the server is asked to recommend a type for the current members.
     */
    private void loadRecommendedGroupType() {
        if (orgId > 0) {
            enterpriseOrgId = orgId;
            conversationTag = 2L;
            updateGroupTypeViews();
        } else {
            // For example, two member edits send requests 1 and 2; if the reply to 1 arrives after
            // 2 was sent, requestSeq is 2 and that reply is dropped.
            final int requestId = ++requestSeq;
            if (memberUids != null) {
                EventButler eventButler = (EventButler)Doraemon.getArtifact("EVENTBUTLER");
                ApiEventListener<GroupTagOrgIdsObject> mOnEventListener = new ApiEventListener<GroupTagOrgIdsObject>() {
                    @Override
                    public void onException(String code, String reason) {
                        String logText = "code " + code + " reason " + reason;
                        TraceUtils.trace("im", null, StringUtils.getAppendString("recommendGroupType fail code:", code, ", reason:", reason));
                    }

                    @Override
                    public void onDataReceived(GroupTagOrgIdsObject groupTagOrgIdsModel) {
                        if (requestId != requestSeq) {
                            return;
                        }
                        // State is reset first so that an org from an earlier recommendation is
                        // not left behind when the new one has none.
                        enterpriseOrgId = 0;
                        innerOrgs.clear();
                        conversationTag = 0;
                        groupTagOrgIds = groupTagOrgIdsModel;
                        if (groupTagOrgIds != null) {
                            conversationTag = groupTagOrgIds.tag;
                            if (ConversationUtils.isEnterpriseGroup(conversationTag)) {
                                innerOrgs.addAll(groupTagOrgIds.innerOrgIds);
                                if (innerOrgs != null && innerOrgs.size() > 0 && innerOrgs.get(0) != null) {
                                    enterpriseOrgId = innerOrgs.get(0).orgId;
                                }
                            }
                            //推荐组织名列表为空,不显示选择企业群
                            if (innerOrgs.isEmpty()) {
                                conversationTag = 0;
                            }
                        }
                        updateGroupTypeViews();
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                };
                RpcCenter.getInstance().getIMAPI().recommendGroupType(memberUids,
                        eventButler.newCallback(mOnEventListener, ApiEventListener.class, this));
            }
        }
    }

    private String getOrgNameById(long orgId) {
        return UserEngine.getInstance().getOrgNameByOrgId(orgId);
    }

    /**
     * Used once from onCreate. A public group under a fixed org tries the org logo and falls back
     * to a generated icon when no logo is found; every other case generates an icon.
     */
    private void updateGroupIconType() {
        //企业内部公开群显示企业logo，其它情况自动生成
        if (orgId > 0 && publicGroup) {
            groupIconType = Conversation.GroupIconType.ENTERPRISE.typeValue();
            if (!checkEnterpriseIcon()) {
                groupIconType = Conversation.GroupIconType.AUTOMATIC.typeValue();
                generateGroupIcon2(memberUids);//企业logo获取失败时，自动生成
            }
        } else {
            generateGroupIcon2(memberUids);//默认生成一个icon
        }
    }

    /**
     * The result returns to onActivityResult under request code 1; entSuffixIcon is passed as a
     * resource id.
     */
    private void openAvatarSetting(String avatar, boolean showEntPrise, String entName, int entSuffixIcon, String entIcon) {
        Intent intent = new Intent(this, AvatarSettingActivity.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("use_enterprise_icon", showEntPrise);
        intent.putExtra("enterprise_name", entName);
        intent.putExtra("enterprise_name_suffix_icon_res_id", entSuffixIcon);
        intent.putExtra("enterprise_icon", entIcon);
        startActivityForResult(intent, 1);
    }

    /**
     * With an intent conversation_id, the guide helper gets both the new conversation and that id.
     * An ActivityLogicInjecter extra takes over what happens next, and the screen is not finished.
     * Without one, this screen closes and navigates to the new conversation.
     */
    private void onConversationCreated(Conversation conversation) {

        if (!TextUtils.isEmpty(conversationId)) {
            BeginnerGuideManager.getInstance().trySendSingle2GroupChatGuide(conversation, conversationId);
        }
        dismissLoadingDialog();
        Serializable injector = getIntent().getSerializableExtra("intent_on_conversation_create");
        if (injector != null && injector instanceof ActivityLogicInjecter) {
            ((ActivityLogicInjecter) injector).doLogic(this, new Object[]{conversation});
        } else {
            finish();
            IMInterface.getInterfaceImpl().navToConversationPage(this, conversation, true, navigatorFrom);
        }

    }

    /**
     * Grid adapter for member avatars followed by an add cell and a delete cell. It reads the
     * identity list passed to it directly, so the cells reflect in-place edits of that list.
     */
    public class AvatarAdapter extends BaseAdapter {
        public static final int TYPE_AVATAR = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_DELETE = 2;

        private List<UserIdentityObject> identities;

        public AvatarAdapter(List<UserIdentityObject> identities1) {
            identities = identities1;
        }

        @Override
        public int getCount() {
            int size = 0;
            if (identities != null && identities.size() > 0) {
                size = identities.size() + 2;
                if (size >= 7) {
                    return 7;
                }
                return size;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The last cell is delete and the one before it is add; everything earlier is an avatar.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getCount() - 1) {
                return TYPE_DELETE;
            }
            if (position == getCount() - 2) {
                return TYPE_ADD;
            }
            return TYPE_AVATAR;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(ConfirmCreatingConversationActivity.this).inflate(R.layout.view_conversation_setting_name, null);
            AvatarImageView avatar = (AvatarImageView) view.findViewById(R.id.tv_avatar);
            switch (getItemViewType(position)) {
                case TYPE_ADD:
                    avatar.setImageResource(R.drawable.search_filter_add_icon);
                    avatar.setContentDescription(getString(R.string.add_group_member_operation));
                    break;
                case TYPE_DELETE:
                    avatar.setImageResource(R.drawable.im_conversation_delete_icon);
                    avatar.setContentDescription(getString(R.string.dt_accessibility_conversation_member_delete));
                    break;
                default:
                    // Avatar positions are below min(size, 5), so indexing the list here stays in
                    // range.
                    avatar.setAvatar(identities.get(position).nick, identities.get(position).mediaId);
                    avatar.setContentDescription(identities.get(position).nick);
                    break;
            }
            return view;
        }
    }

    /**
     * Three means the current user plus at least two others.
     */
    private void updateCreateButtonState() {
        if(memberIdentities.size()>=3){
            createButton.setEnabled(true);
        }else{
            createButton.setEnabled(false);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; the three actions match the branches in
     * contactResultReceiver.
     */
    private  void registerContactReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("action_select_contact_result");
        intentFilter.addAction("action_group_type_selected");
        LocalBroadcastManager.getInstance(this).registerReceiver(contactResultReceiver,
            intentFilter);
    }

    /**
     * Returns true when an icon was shown: the org logo for ENTERPRISE, or groupIcon for any other
     * type, even if it is null. Returns false only for ENTERPRISE with no logo, and then the view
     * is left unchanged.
     */
    private boolean checkEnterpriseIcon() {
        if (groupIconType == Conversation.GroupIconType.ENTERPRISE.typeValue()) {
            OrgEmployeeExtensionObject orgEmployeeExtensionObject = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(enterpriseOrgId);
            if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgDetail != null && orgEmployeeExtensionObject.orgDetail.logoMediaId != null) {
                singleAvatarView.setAvatar(null, orgEmployeeExtensionObject.orgDetail.logoMediaId);
                return true;
            }
        } else {
            singleAvatarView.setAvatar(null, groupIcon);
            return true;
        }
        return false;
    }

    /**
     * Three cases. A fixed org shows the enterprise label with the arrow hidden, because switching
     * is blocked. A recommended enterprise type shows the first org's name with the arrow visible.
     * A normal group shows the arrow only when orgs exist or the recommendation allows selection.
     */
    private void updateGroupTypeViews() {
        if (orgId > 0) {
            String name = getOrgNameById(orgId);
            typeView.setText(String.format(getString(R.string.dt_im_conversation_confirm_enterprise_group), name));
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(String.format(getString(R.string.dt_im_conversation_confirm_enterprise_desc), name));
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            enterpriseIconView.setVisibility(View.VISIBLE);
            rightArrowView.setVisibility(View.GONE);
            // The icon resource is looked up for tag 2 with empty extras; a 0 result leaves the
            // current image.
            int iconRes = ConversationUtils.getConversationDescIconResId(2L, new HashMap<>());
            if (iconRes != 0) {
                enterpriseIconView.setImageResource(iconRes);
            }
        } else if (ConversationUtils.isEnterpriseGroup(conversationTag)) {
            String name = "";
            if (innerOrgs.size() > 0 && innerOrgs.get(0) != null) {
                name = innerOrgs.get(0).orgName;
            }
            typeView.setText(String.format(getString(R.string.dt_im_conversation_confirm_enterprise_group), name));
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(String.format(getString(R.string.dt_im_conversation_confirm_enterprise_desc), name));
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            enterpriseIconView.setVisibility(View.VISIBLE);
            rightArrowView.setVisibility(View.VISIBLE);
            int iconRes = ConversationUtils.getConversationDescIconResId(2L, new HashMap<>());
            if (iconRes != 0) {
                enterpriseIconView.setImageResource(iconRes);
            }
        } else {
            tipsView.setVisibility(View.GONE);
            if (innerOrgs.size() > 0) {
                rightArrowView.setVisibility(View.VISIBLE);
            } else {
                if (groupTagOrgIds == null
                        || !groupTagOrgIds.canShowSelect()) {
                    rightArrowView.setVisibility(View.GONE);
                } else {
                    rightArrowView.setVisibility(View.VISIBLE);
                }
            }
            typeView.setText(R.string.dt_im_conversation_confirm_normal_group);
            enterpriseIconView.setVisibility(View.GONE);
        }

    }

    /**
     * Request code 1 is the avatar setting page and 2 is the description editor; cancelled results
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String avatar = data.getStringExtra("avatar");
                boolean useEnterpriseIcon = data.getBooleanExtra("use_enterprise_icon", false);
                if (useEnterpriseIcon) {
                    groupIconType = Conversation.GroupIconType.ENTERPRISE.typeValue();
                    checkEnterpriseIcon();
                } else {
                    // A custom avatar stops later automatic generation from overwriting groupIcon,
                    // since generation only applies while the type is AUTOMATIC.
                    groupIconType = Conversation.GroupIconType.CUSTOM.typeValue();
                    groupIcon = avatar;
                    checkEnterpriseIcon();
                }
            } else if (requestCode == 2 && data != null) {
                String desc = data.getStringExtra("intent_key_group_desc");
                // A null description becomes "", so groupDesc is never null after editing, and the
                // placeholder text is shown.
                if (TextUtils.isEmpty(desc)) {
                    desc = "";
                }
                if (!TextUtils.isEmpty(desc)) {
                    groupDescView.setText(desc);
                } else {
                    groupDescView.setText(R.string.dt_conversation_desc_update_desc);
                }
                groupDesc = desc;
            }
        }
    }

    /**
     * Reads the intent first, binds the views, seeds the member lists with the current user at the
     * front, and only then registers the receiver and loads type, icon and grid. initGridView runs
     * last because it builds the adapter from the seeded list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_create_conversation);
        orgId = getIntent().getLongExtra("org_id", 0);
        publicGroup = getIntent().getBooleanExtra("intent_key_public_group", false);
        enterpriseIconView = (ImageView) findViewById(R.id.img_enterprise_icon);
        rightArrowView = findViewById(R.id.img_right_arrow);
        typeContainer = findViewById(R.id.rl_type);
        historySwitch = (DtSwitchView) findViewById(R.id.switch_history);
        // History is visible by default; createGroup reads this switch when it builds the params.
        historySwitch.setChecked(true);
        tipsView = (TextView) findViewById(R.id.tv_conversation_tips);
        TypefaceManager.setTextViewDefaultFont(tipsView);
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_conversation_history_tips));
        singleAvatarView = (AvatarImageView) findViewById(R.id.single_avatar);
        singleAvatarView.setImageResource(R.drawable.default_group_icon);
        // Opens the avatar setting page; the enterprise option is offered when enterpriseOrgId is
        // not 0, along with the org's logo when one is found.
        singleAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String logoMediaId = null;
                OrgEmployeeExtensionObject orgEmployeeExtensionObject
                        = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(enterpriseOrgId);
                if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgDetail != null
                        && orgEmployeeExtensionObject.orgDetail.logoMediaId != null) {
                    logoMediaId = orgEmployeeExtensionObject.orgDetail.logoMediaId;
                }
                openAvatarSetting(groupIcon, enterpriseOrgId != 0, getOrgNameById(enterpriseOrgId), 0, logoMediaId);
            }
        });

        typeView = (TextView) findViewById(R.id.tv_type);
        TypefaceManager.setTextViewDefaultFont(typeView);
        typeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgId > 0) { //指定了企业时不允许切换群类型
                    return;
                }
                // The type page opens only when there is something to choose: recommended orgs, or
                // a recommendation that allows selection.
                if (innerOrgs.size() > 0 || (groupTagOrgIds != null && groupTagOrgIds.canShowSelect())) {
                    openGroupTypeSelect();
                }
            }
        });
        titleEdit = (EditText) findViewById(R.id.edt_conversation_title);
        TypefaceManager.setTextViewDefaultFont(titleEdit);
        titleEdit.setSingleLine(true);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting to 55 chars shows the limit toast and deletes chars 50-54,
                // leaving 50.
                int textLength = s.length();
                if (textLength > titleMaxLength) {
                    AndTools.showToast(R.string.conversation_title_limit_tips);
                    s.delete(titleMaxLength, textLength);
                }
            }
        });
        groupDescView = (TextView) findViewById(R.id.group_desc_content);
        TypefaceManager.setTextViewDefaultFont(groupDescView);
        View descContainer = findViewById(R.id.rl_desc_container);
        // The description row exists only for a public group under a fixed org; otherwise
        // groupDesc stays null and is never sent.
        if (orgId > 0 && publicGroup) {
            descContainer.setVisibility(View.VISIBLE);
            descContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConfirmCreatingConversationActivity.this, GroupDescEditActivity.class);
                    intent.putExtra("intent_key_group_desc", groupDesc);
                    startActivityForResult(intent, 2);
                }
            });
        } else {
            descContainer.setVisibility(View.GONE);
        }
        conversationId = IntentUtils.getString(getIntent(), "conversation_id");
        navigatorFrom = getIntent().getStringExtra("im_navigator_from");
        // Falls back to an empty list when the intent has none; this list becomes the adapter's
        // shared list.
        memberIdentities = getIntent().getParcelableArrayListExtra("intent_key_mem_list");
        if (memberIdentities == null) {
            memberIdentities = new ArrayList<>();
        }
        for (UserIdentityObject model : memberIdentities) {
            memberUids.add(model.uid);
        }
        // Only when the current user is missing is it added, at index 0, to both lists together,
        // which keeps the two lists aligned.
        if (!memberUids.contains(UserEngine.getInstance().getCurrentUid())) {
            memberUids.add(0, UserEngine.getInstance().getCurrentUid());
            memberIdentities.add(0, UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
        }
        createButton = findViewById(R.id.btn_create);
        TypefaceManager.setTextViewDefaultFont(createButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoraemonTools.getStatistics().ctrlClicked("mainpage_groupchat_create_success_click");
                checkFaceVerifyThenCreate();
            }
        });

        // The receiver is registered before the first refresh, so picker results can always reach
        // this screen while it exists.
        registerContactReceiver();
        loadRecommendedGroupType();
        updateGroupIconType();
        initGridView();
        // Runs a face-verification check on entering the page, separate from the one run when the
        // create button is pressed.
        IMFaceVerifyUtil.faceCertifyByGroup(this,"create_group_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerContactReceiver in onCreate, so the LocalBroadcastManager no longer
        // holds this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contactResultReceiver);
    }
}
