/*
 * Drives the team-creation step where the creator adds members and admins before finishing. People
 * arrive from three sources: the contact chooser and the manual-entry page both answer through a
 * local broadcast caught by contactReceiver, and the QR code invite presenter hands back scanned
 * people through its callback. Every source feeds CreateOrgMemberAdapter, and refreshNextButton
 * compares the adapter's added count against a minimum taken from the intent. Finishing turns the
 * adapter's added entries into OrgMemberModel objects with buildMemberModels and sends them with
 * OrgCreateService.addOrgMembers, then closes the screen. The receiver and the QR presenter are
 * created lazily and released in onDestroy, and the QR presenter is also released after a
 * successful submit.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.CreateNewOrgInfo;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.activities.OrgInviteFuc;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.model.PositionData;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.ContactChooseHelper;
import unnamed.CreateOrgMemberAdapter;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.InviteShareHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgCreateConstants;
import unnamed.OrgCreateService;
import unnamed.OrgDataLoader;
import unnamed.OrgInfoContract;
import unnamed.OrgInfoPresenter;
import unnamed.OrgMemberModel;
import unnamed.OrgMemberStatus;
import unnamed.QrcodeInviteContract;
import unnamed.QrcodeInvitePresenter;
import unnamed.QrcodeInviteView;
import unnamed.ResourceIds4;
import unnamed.ServiceLocator;
import unnamed.StatisticsHelper;
import unnamed.UserMobileService;
import unnamed.ValueUtils;
import unnamed.ViewUtils;

/**
 * Acts as the view for OrgInfoPresenter (the position list), the callback for OrgInviteFuc (invite
 * info for sharing) and the adapter's add-member listener.
 */
public class CreateOrgV4AddMembersActivity extends UserBaseActivity implements OrgInviteFuc.InviteCallback, OrgInfoContract.InfoView, CreateOrgMemberAdapter.AddMemberListener {
    /**
     * Read from the "org_id" extra with a default of 0, and copied into the OrganizationModel sent
     * on submit.
     */
    public long orgId;
    /**
     * Must be non-empty before the member chooser or the QR invite will open. Otherwise a toast is
     * shown instead.
     */
    private String orgName;
    Button nextButton;
    private ListView memberListView;
    CreateOrgMemberAdapter memberAdapter;
    private BroadcastReceiver contactReceiver;
    public OrgInviteFuc orgInviteFuc;
    public OrgInviteObject orgInviteInfo;
    private OrgInfoContract.Presenter presenter;
    /**
     * Passed to the contact chooser and set to false once members are submitted successfully.
     */
    boolean personalUser = false;
    private TextView memberCountTip;
    /**
     * Minimum number of added people. A value of 0 or less hides the tip and leaves the next
     * button ungated.
     */
    private int requiredMemberCount;
    /**
     * When true, the next button submits even with no added entries instead of opening the "nobody
     * added" dialog.
     */
    public boolean isShared = false;
    private String industryCode;
    private String addMembersJumpUrl;
    /**
     * A one-shot job position applied to the next batch of selected people. addSelectedMembers
     * clears it after use.
     */
    PositionData jobPosition;
    private List<PositionData> positionList;
    /**
     * Kept so that a second tap doesn't open another mode dialog while one is still showing.
     */
    private DialogHelper.Builder chooseModeDialog;
    /**
     * Created on the first QR invite. It is destroyed and nulled in onDestroy or just before the
     * screen finishes after a submit.
     */
    QrcodeInviteContract.Presenter qrcodeHelper;
    /**
     * Attached to the adapter in onCreate so the list's QR icon opens the same invite as the
     * chooser's QR option.
     */
    private CreateOrgMemberAdapter.QrcodeClickListener qrcodeListener = new CreateOrgMemberAdapter.QrcodeClickListener() {
        @Override
        public final void onQrcodeClick() {
            CallbackFactory.getStatistics().ctrlClicked("org_create_choocestaff_qrcode_icon");
            showQrcodeInvite(orgName);
        }
    };

    /**
     * Refuses to show a QR code without a team name. The presenter is built once and reused, and
     * its callback both reports and receives QR-sourced people.
     */
    private void showQrcodeInvite(String name) {
        if (TextUtils.isEmpty(name)) {
            DisplayUtils.showToast(getString(ResourceIds4.string.dt_createteam_add_member_qrcode_without_team_name));
            return;
        }
        if (qrcodeHelper == null) {
            QrcodeInviteView qrcodeView = new QrcodeInviteView(CreateOrgV4AddMembersActivity.this);
            qrcodeHelper = new QrcodeInvitePresenter(CreateOrgV4AddMembersActivity.this, qrcodeView, new QrcodeInvitePresenter.MemberCallback() {
                @Override
                public final int getQrcodeMemberCount() {
                    // Counts entries in both memberItems and adminItems whose data carries
                    // isFromQrcode. For example, two flagged members and one flagged admin give 3.
                    // The result is 0 when the adapter is missing.
                    int countFromQrcode = 0;
                    if (memberAdapter != null) {
                        CreateOrgMemberAdapter adapter = memberAdapter;
                        int i = 0;
                        for (CreateOrgMemberAdapter.MemberItem item : adapter.memberItems) {
                            OrgMemberObject member = (OrgMemberObject) item.data;
                            if (member != null && member.isFromQrcode) {
                                i++;
                            }
                        }
                        for (CreateOrgMemberAdapter.MemberItem adminItem : adapter.adminItems) {
                            OrgMemberObject admin = (OrgMemberObject) adminItem.data;
                            if (admin != null && admin.isFromQrcode) {
                                i++;
                            }
                        }
                        countFromQrcode = i;
                    }
                    return countFromQrcode;
                }

                @Override
                public final void onQrcodeMembersAdded(List<OrgMemberObject> selectMemberList) {
                    // Every scanned person becomes an added, non-admin entry marked as coming from
                    // the QR code. Their apply reason gets the QR tag string prepended. A null
                    // reason is first made empty, so the result is just the tag.
                    if (selectMemberList != null && !selectMemberList.isEmpty()) {
                        for (OrgMemberObject item : selectMemberList) {
                            if (item != null) {
                                item.isFromQrcode = true;
                                item.isAdd = true;
                                item.isAdmin = false;
                                if (item.applyReason == null) {
                                    item.applyReason = "";
                                }
                                item.applyReason = getString(ResourceIds4.string.dt_createteam_add_member_from_qrcode_tag) + item.applyReason;
                            }
                        }
                        // Scanned people always go to the member list, never the admin list. The
                        // button refresh follows so a required minimum can be met by scans.
                        memberAdapter.addMembers(selectMemberList);
                        refreshNextButton();
                    }
                }
            });
        }
        qrcodeHelper.showQrcode(name);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The only place presenter is assigned. onCreate reads it after constructing
        // OrgInfoPresenter, so it must be set by then.
        this.presenter = (OrgInfoContract.Presenter) presenter;
    }

    /**
     * Intentionally empty: this screen shows no loading state for the position request.
     */
    @Override
    public final void showLoadingView() {
    }

    @Override
    public final void hideLoadingView() {
    }

    @Override
    public final void onPositionListLoaded(List<PositionData> list) {
        // Replaces the cached list only while the activity is alive and the list has entries. A
        // null or empty load keeps the earlier list.
        if (DisplayUtils.isActivityAlive(this) && list != null && !list.isEmpty()) {
            this.positionList = list;
        }
    }

    /**
     * Team scale data is not used on this screen.
     */
    @Override
    public final void onTeamScaleListLoaded(List<TeamScaleObject> list) {
    }

    /**
     * Position loading errors are not shown here.
     */
    @Override
    public final void showErrorView(String str, String str2) {
    }

    @Override
    public final boolean isViewActive() {
        return DisplayUtils.isActivityAlive(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_create_org_v4_add_members);
        // Built before presenter is read further down, so the presenter reference exists by then.
        new OrgInfoPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, null or false. With no intent at all, every field
            // keeps its initializer.
            this.orgId = intent.getLongExtra("org_id", 0);
            this.orgName = intent.getStringExtra("org_name");
            this.personalUser = intent.getBooleanExtra("key_personal_user", false);
            this.industryCode = intent.getStringExtra("intent_key_industry_code");
            this.addMembersJumpUrl = intent.getStringExtra("intent_key_add_members_jump_url");
        }
        this.memberCountTip = (TextView) findViewById(ResourceIds4.id.tv_member_count_tip);
        // With a positive minimum, the tip is shown with that number (0 is View.VISIBLE).
        // Otherwise it is hidden (8 is View.GONE).
        this.requiredMemberCount = getIntent() == null ? 0 : getIntent().getIntExtra("intent_key_member_count_required", 0);
        if (this.requiredMemberCount > 0) {
            ViewUtils.setVisibility(this.memberCountTip, 0);
            this.memberCountTip.setText(String.format(getString(ResourceIds4.string.dt_contact_add_member_member_count_tip_at), new Object[]{String.valueOf(this.requiredMemberCount)}));
        } else {
            ViewUtils.setVisibility(this.memberCountTip, 8);
        }
        this.nextButton = (Button) findViewById(ResourceIds4.id.btn_next);
        // The next button submits when there is no adapter, something has been added, or isShared
        // is set. Otherwise it opens the quit dialog in its non-quit form.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Logs the shared flag and the total, admin and member counts before any check, so
                // even blocked taps are tracked.
                StatisticsHelper.trackEvent((Activity) null, "org_create_step2_finish_click", "is_shared=%d,total=%d,admins=%d,members=%d", new Object[]{Integer.valueOf(isShared ? 1 : 0), Integer.valueOf(memberAdapter != null ? memberAdapter.getAddedCount() : 0), Integer.valueOf(memberAdapter != null ? memberAdapter.addedAdmins.size() : 0), Integer.valueOf(memberAdapter != null ? memberAdapter.addedMembers.size() : 0)});
                if (memberAdapter == null || memberAdapter.getAddedCount() > 0 || isShared) {
                    // A null result means an added entry has an empty name. buildMemberModels has
                    // already shown a toast, so the submit stops here.
                    if (memberAdapter != null && buildMemberModels() == null) {
                        return;
                    }
                    // Wraps the members in a single root department node with id -1. The list
                    // exists only when the adapter does, so without an adapter nothing is sent.
                    final List<OrgDeptNodeObject> list = memberAdapter != null ? new ArrayList<OrgDeptNodeObject>() {
                        {
                            OrgDeptNodeObject idlRootNode = new OrgDeptNodeObject();
                            idlRootNode.members = OrgDataLoader.toMemberObjects(buildMemberModels());
                            idlRootNode.id = -1L;
                            add(idlRootNode);
                        }
                    } : null;
                    if (list != null) {
                        final OrganizationModel idlOrgObject = new OrganizationModel();
                        idlOrgObject.orgId = orgId;
                        // Blocks repeated taps while the request runs. Both the success and the
                        // error callback make the button clickable again.
                        nextButton.setClickable(false);
                        // The source value is only copied when the extra is present, so otherwise
                        // the model's default stays.
                        if (getIntent() != null && getIntent().hasExtra("key_create_org_source")) {
                            idlOrgObject.from = getIntent().getIntExtra("key_create_org_source", 0);
                        }
                        showLoadingDialog();
                        OrgCreateService.getInstance().addOrgMembers(idlOrgObject, buildMemberModels(), CallbackFactory.wrap(new DataCallback() {
                            @Override
                            public final void onDataReceived(Object obj) {
                                final OrganizationModel organizationModel = (OrganizationModel) obj;
                                // Callbacks can arrive after the screen is gone. In that case
                                // nothing touches the views or finishes.
                                if (!isDestroyed()) {
                                    personalUser = false;
                                    CreateNewOrgInfo createOrgInfo = new CreateNewOrgInfo();
                                    long orgId = 0L;
                                    String corpId = "";
                                    if (organizationModel != null) {
                                        orgId = ValueUtils.toLong(organizationModel.orgId, 0L);
                                        corpId = organizationModel.corpId;
                                        createOrgInfo.orgId = orgId;
                                        createOrgInfo.corpId = corpId;
                                        createOrgInfo.orgName = organizationModel.orgName;
                                    }
                                    dismissLoadingDialog();
                                    nextButton.setClickable(true);
                                    // A server alert message delays closing: the screen finishes
                                    // only when that dialog is dismissed, and tapping outside does
                                    // not dismiss it.
                                    if (organizationModel != null && !TextUtils.isEmpty(organizationModel.alertMsg)) {
                                        new DialogHelper.Builder(CreateOrgV4AddMembersActivity.this).setMessage(organizationModel.alertMsg).setPositiveButton(ResourceIds4.string.sure, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public final void onDismiss(DialogInterface dialog) {
                                                if (qrcodeHelper != null) {
                                                    qrcodeHelper.destroy();
                                                    qrcodeHelper = null;
                                                }
                                                finish();
                                            }
                                        }).show().setCanceledOnTouchOutside(false);
                                        return;
                                    }
                                    // Without an alert, the QR presenter is released and the
                                    // screen closes immediately.
                                    if (qrcodeHelper != null) {
                                        qrcodeHelper.destroy();
                                        qrcodeHelper = null;
                                    }
                                    finish();
                                }
                            }

                            @Override
                            public final void onProgress(Object data, int progress) {
                            }

                            @Override
                            public final void onException(String errorCode, String reason) {
                                // The error is logged even if the screen is destroyed. The button,
                                // dialog and toast are only handled while it is alive.
                                StatisticsHelper.trackEvent((Activity) null, "bh_orgcreation_error_server", "code=%s", new Object[]{errorCode});
                                if (!isDestroyed()) {
                                    nextButton.setClickable(true);
                                    dismissLoadingDialog();
                                    DisplayUtils.showErrorToast(errorCode, reason);
                                }
                            }
                        }, DataCallback.class, CreateOrgV4AddMembersActivity.this));
                        return;
                    }
                    return;
                }
                showQuitConfirmDialog(false);
            }
        });
        // Runs before the adapter exists, so the added count is 0. With a minimum of 3, the button
        // starts disabled and its text shows 3.
        refreshNextButton();
        View headerView = getLayoutInflater().inflate(ResourceIds4.layout.header_create_org_v4_add_members, null);
        this.memberListView = (ListView) findViewById(ResourceIds4.id.org_member_list);
        // The header is added before the adapter is set, the order older ListView versions
        // require.
        this.memberListView.addHeaderView(headerView);
        this.memberAdapter = new CreateOrgMemberAdapter(this);
        // Wires the adapter back to this activity for add-member requests and QR clicks, then
        // draws its initial rows.
        this.memberAdapter.addMemberListener = this;
        this.memberListView.setAdapter(this.memberAdapter);
        this.memberAdapter.qrcodeClickListener = this.qrcodeListener;
        this.memberAdapter.refresh();
        if (this.contactReceiver == null) {
            // Users picked in the contact chooser come back through this local broadcast
            this.contactReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Only this action is handled. The position extra, when present, replaces
                    // jobPosition for the batch in this broadcast.
                    if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                        final ArrayList<UserIdentityObject> identityList = intent.getExtras().getParcelableArrayList("choose_user_identities");
                        final String activityIdentify = intent.getExtras().getString("activity_identify");
                        PositionData positionData = (PositionData) intent.getSerializableExtra("intent_key_job_position_code");
                        if (positionData != null) {
                            jobPosition = positionData;
                        }
                        // Chooser identities may need a mobile lookup. Manual-entry identities are
                        // added as they are.
                        if ("identity_create_org_add_member".equals(activityIdentify) || "identity_create_org_add_admin".equals(activityIdentify)) {
                            if (identityList != null && identityList.size() > 0) {
                                final List<Long> uidList = new ArrayList<>();
                                final Map<Long, String> mobileMap = new HashMap<>(identityList.size());
                                Iterator it = identityList.iterator();
                                while (it.hasNext()) {
                                    UserIdentityObject userIdentityObject = (UserIdentityObject) it.next();
                                    // Null users and uids of 0 or less are dropped. Users who
                                    // arrive with a mobile go straight into the map, and the rest
                                    // are queued for a lookup.
                                    if (!(userIdentityObject == null || userIdentityObject.uid <= 0)) {
                                        if (!TextUtils.isEmpty(userIdentityObject.mobile)) {
                                            mobileMap.put(Long.valueOf(userIdentityObject.uid), userIdentityObject.mobile);
                                        } else {
                                            uidList.add(Long.valueOf(userIdentityObject.uid));
                                        }
                                    }
                                }
                                // If nothing needs a lookup, people are added at once, provided at
                                // least one valid user had a mobile. For example, three picks that
                                // all carry mobiles are added immediately, but one pick without a
                                // mobile triggers the fetch first.
                                if (uidList.size() <= 0) {
                                    if (mobileMap.size() > 0) {
                                        addSelectedMembers(identityList, mobileMap, activityIdentify);
                                    }
                                } else {
                                    // Fetch the mobiles of users whose number is not known yet
                                    showLoadingDialog();
                                    UserMobileService.Holder.INSTANCE.fetchMobiles(uidList, CallbackFactory.wrap(new DataCallback() {
                                        @Override
                                        public final void onDataReceived(Object obj) {
                                            Map map = (Map) obj;
                                            dismissLoadingDialog();
                                            if (map != null) {
                                                // Fetched mobiles are merged with the known ones. On
                                                // failure the people are still added with the
                                                // partial map, so unresolved entries end up with a
                                                // null mobile.
                                                mobileMap.putAll(map);
                                            }
                                            addSelectedMembers(identityList, mobileMap, activityIdentify);
                                        }

                                        @Override
                                        public final void onProgress(Object data, int progress) {
                                        }

                                        @Override
                                        public final void onException(String code, String reason) {
                                            dismissLoadingDialog();
                                            addSelectedMembers(identityList, mobileMap, activityIdentify);
                                        }
                                    }, DataCallback.class, CreateOrgV4AddMembersActivity.this));
                                }
                            }
                        } else if ("identity_create_org_manual_add_member".equals(activityIdentify) || "identity_create_org_manual_add_admin".equals(activityIdentify)) {
                            // An empty map is passed, so in addSelectedMembers any entry whose
                            // source isn't 1 gets a null mobile.
                            addSelectedMembers(identityList, new HashMap<Long, String>(), activityIdentify);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.people.from.contact");
            // Registered with the application context. onDestroy unregisters through the same
            // helper and context.
            LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(this.contactReceiver, filter);
        }
        // Starts from the presenter's current list and then asks for a fresh one by industry code.
        // onPositionListLoaded replaces it when the fresh list arrives.
        this.positionList = this.presenter.getPositionList();
        this.presenter.loadPositionList(this.industryCode);
        // Its results come back through onInviteInfoLoaded and onInviteInfoError.
        this.orgInviteFuc = new OrgInviteFuc(this);
        StatisticsHelper.trackPageEvent(this, "org_create_step2_page_enter");
    }

    @Override
    protected void onDestroy() {
        // Unregistering and nulling the receiver and the QR presenter here pairs with their lazy
        // creation, so neither outlives the screen.
        if (this.contactReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(this.contactReceiver);
            this.contactReceiver = null;
        }
        if (this.qrcodeHelper != null) {
            this.qrcodeHelper.destroy();
            this.qrcodeHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, after the activity has died, or with no adapter are ignored
        // entirely, including the button refresh.
        if (data != null && DisplayUtils.isActivityAlive(this) && this.memberAdapter != null) {
            // For request 1001 (the member's edit page), an OK result updates the entry; any other
            // result (the page's 1000, deleted) removes it from the admin or member list according
            // to isAdmin. The list is refreshed only when something was actually removed.
            if (requestCode == 1001) {
                OrgMemberObject objectExtra = (OrgMemberObject) data.getSerializableExtra("intent_key_org_member_object");
                // A missing member extra returns early and skips the button refresh below.
                if (objectExtra == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    this.memberAdapter.updateMember(objectExtra);
                } else if (objectExtra.isAdmin ? this.memberAdapter.removeMember(this.memberAdapter.adminItems, objectExtra) : this.memberAdapter.removeMember(this.memberAdapter.memberItems, objectExtra)) {
                    this.memberAdapter.refresh();
                }
            }
            // Every other handled result refreshes the button, since updates or removals can
            // change the added count.
            refreshNextButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        // Home goes through the same quit dialog as back, and returns false without calling super.
        // Other items fall through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            retValue = false;
        }
        if (retValue) {
            return super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly. It always asks through the quit dialog.
        showQuitConfirmDialog(true);
    }

    /**
     * With isQuit true (back or home), the second button just finishes. With false (next tapped
     * with nothing added), it submits whatever entries exist. The first button only dismisses, in
     * both cases.
     */
    private void showQuitConfirmDialog(final boolean isQuit) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.bannerResId = ResourceIds4.drawable.no_added_members_confirm_dialog_banner;
        dialog.title = getString(ResourceIds4.string.dt_create_team_add_member_nobody_title);
        dialog.message = getString(ResourceIds4.string.dt_create_team_add_member_nobody_detail);
        dialog.firstButtonText = getString(ResourceIds4.string.dt_create_team_add_member_continue);
        dialog.firstButtonListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (isQuit) {
                    StatisticsHelper.trackClick("org_create_step2_cancel_cancel_btn_click");
                }
            }
        };
        dialog.secondButtonText = getString(ResourceIds4.string.dt_create_team_add_member_later);
        dialog.secondButtonListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (isQuit) {
                    StatisticsHelper.trackClick("org_create_step2_cancel_confirm_btn_click");
                    finish();
                    return;
                }
                // Same submission as the next button: a root node with id -1, the source extra
                // when present, button locking, and closing after an optional server alert.
                final List<OrgDeptNodeObject> list = memberAdapter != null ? new ArrayList<OrgDeptNodeObject>() {
                    {
                        OrgDeptNodeObject idlRootNode = new OrgDeptNodeObject();
                        idlRootNode.members = OrgDataLoader.toMemberObjects(buildMemberModels());
                        idlRootNode.id = -1L;
                        add(idlRootNode);
                    }
                } : null;
                if (list != null) {
                    final OrganizationModel idlOrgObject = new OrganizationModel();
                    idlOrgObject.orgId = orgId;
                    nextButton.setClickable(false);
                    if (getIntent() != null && getIntent().hasExtra("key_create_org_source")) {
                        idlOrgObject.from = getIntent().getIntExtra("key_create_org_source", 0);
                    }
                    showLoadingDialog();
                    OrgCreateService.getInstance().addOrgMembers(idlOrgObject, buildMemberModels(), CallbackFactory.wrap(new DataCallback() {
                        @Override
                        public final void onDataReceived(Object obj) {
                            final OrganizationModel organizationModel = (OrganizationModel) obj;
                            if (!isDestroyed()) {
                                personalUser = false;
                                CreateNewOrgInfo createOrgInfo = new CreateNewOrgInfo();
                                long orgId = 0L;
                                String corpId = "";
                                if (organizationModel != null) {
                                    orgId = ValueUtils.toLong(organizationModel.orgId, 0L);
                                    corpId = organizationModel.corpId;
                                    createOrgInfo.orgId = orgId;
                                    createOrgInfo.corpId = corpId;
                                    createOrgInfo.orgName = organizationModel.orgName;
                                }
                                dismissLoadingDialog();
                                nextButton.setClickable(true);
                                if (organizationModel != null && !TextUtils.isEmpty(organizationModel.alertMsg)) {
                                    new DialogHelper.Builder(CreateOrgV4AddMembersActivity.this).setMessage(organizationModel.alertMsg).setPositiveButton(ResourceIds4.string.sure, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            if (qrcodeHelper != null) {
                                                qrcodeHelper.destroy();
                                                qrcodeHelper = null;
                                            }
                                            finish();
                                        }
                                    }).show().setCanceledOnTouchOutside(false);
                                    return;
                                }
                                if (qrcodeHelper != null) {
                                    qrcodeHelper.destroy();
                                    qrcodeHelper = null;
                                }
                                finish();
                            }
                        }

                        @Override
                        public final void onProgress(Object data, int progress) {
                        }

                        @Override
                        public final void onException(String errorCode, String reason) {
                            StatisticsHelper.trackEvent((Activity) null, "bh_orgcreation_error_server", "code=%s", new Object[]{errorCode});
                            if (!isDestroyed()) {
                                nextButton.setClickable(true);
                                dismissLoadingDialog();
                                DisplayUtils.showErrorToast(errorCode, reason);
                            }
                        }
                    }, DataCallback.class, CreateOrgV4AddMembersActivity.this));
                }
            }
        };
        dialog.show();
    }

    /**
     * Converts only entries flagged isAdd. The first one with an empty name shows a toast and
     * makes the whole result null, discarding models built so far. For example, an added "A", a
     * non-added "B" and an added entry with no name give null.
     */
    final List<OrgMemberModel> buildMemberModels() {
        List<OrgMemberObject> memberList = memberAdapter.getMembers();
        List<OrgMemberModel> idlList = new ArrayList<>();
        for (OrgMemberObject member : memberList) {
            if (member != null && member.isAdd) {
                if (TextUtils.isEmpty(member.name)) {
                    DisplayUtils.showToast(getString(ResourceIds4.string.settings_org_member_name_empty));
                    idlList = null;
                    break;
                }
                OrgMemberModel orgMemberModel = new OrgMemberModel();
                orgMemberModel.name = member.name;
                // Every model is placed in department 0 with DEFAULT status. The uid is converted
                // with a fallback of 0.
                orgMemberModel.deptId = 0L;
                orgMemberModel.uid = ValueUtils.toLong(Long.valueOf(member.uid), 0L);
                orgMemberModel.mobile = member.mobile;
                orgMemberModel.status = OrgMemberStatus.DEFAULT;
                orgMemberModel.isAdmin = member.isAdmin;
                orgMemberModel.jobDesc = member.jobDesc;
                idlList.add(orgMemberModel);
            }
        }
        return idlList;
    }

    @Override
    public final void onInviteInfoLoaded(OrgInviteObject orgInviteObject, OrgInviteFuc.LoadFrom loadFrom) {
        // A null object keeps the previous info. Sharing starts only for a remote load, so a local
        // load just primes orgInviteInfo.
        if (orgInviteObject != null) {
            this.orgInviteInfo = orgInviteObject;
        }
        if (loadFrom == OrgInviteFuc.LoadFrom.REMOTE) {
            shareInvitation();
        }
    }

    @Override
    public final void onInviteInfoError(String code, String errorMsg) {
        // When earlier info is available, it is shared despite the error, and the toast is shown
        // only when there is nothing to share.
        if (this.orgInviteInfo != null) {
            shareInvitation();
            return;
        }
        DisplayUtils.showErrorToast(code, errorMsg);
    }

    private void shareInvitation() {
        // Builds one in-app friend share unit and one Weixin friend share unit, then hands them to
        // InviteShareHelper with the current invite info and the success event name.
        ShareReverseInterface shareInstance = ServiceLocator.getInstance().getService(ShareReverseInterface.class);
        List<BaseShareUnit> shareUnitList = new ArrayList<>();
        shareUnitList.add(shareInstance.newDingDingFriendShareUnit(this, getString(ResourceIds4.string.dt_invite_title_share_dingtalk)));
        shareUnitList.add(shareInstance.newWeixinFriendShareUnit(this, getString(ResourceIds4.string.dt_invite_title_share_weixin_friend)));
        InviteShareHelper.share(this, this.orgInviteInfo, shareUnitList, "org_create_step2_invitation_success");
    }

    final void addSelectedMembers(List<UserIdentityObject> chatIdentities, Map<Long, String> decryptMobileMap, String activityIdentify) {
        // Does nothing for a null or empty list or without an adapter. Otherwise each identity
        // becomes an entry with id -1 and the admin flag false.
        if (chatIdentities != null && chatIdentities.size() > 0 && this.memberAdapter != null) {
            List<OrgMemberObject> result = new ArrayList<>();
            for (UserIdentityObject obj : chatIdentities) {
                OrgMemberObject orgMemberObject = OrgMemberObject.addUserIdentityObject(-1L, false, obj);
                // Entries whose source isn't 1 take their mobile only from the map. A missing or
                // empty value becomes null.
                if (obj.source != 1) {
                    String mobile = decryptMobileMap.get(Long.valueOf(obj.uid));
                    if (TextUtils.isEmpty(mobile)) {
                        orgMemberObject.mobile = null;
                    } else {
                        orgMemberObject.mobile = decryptMobileMap.get(Long.valueOf(obj.uid));
                    }
                }
                // The pending position goes to every person in this batch, and is then cleared so
                // the next batch starts without one.
                if (this.jobPosition != null) {
                    orgMemberObject.jobDesc = this.jobPosition.code;
                    orgMemberObject.jobName = this.jobPosition.name;
                    orgMemberObject.isCustomJobPosition = this.jobPosition.custom;
                }
                result.add(orgMemberObject);
            }
            this.jobPosition = null;
            if (!result.isEmpty()) {
                // Both the chooser and the manual admin identities go to the admin list, and
                // everything else goes to the member list.
                if ("identity_create_org_add_admin".equals(activityIdentify) || "identity_create_org_manual_add_admin".equals(activityIdentify)) {
                    this.memberAdapter.addAdmins(result);
                } else {
                    this.memberAdapter.addMembers(result);
                }
                refreshNextButton();
            }
        }
    }

    public final void showAddMemberChooser(final String identity) {
        // Only the member identity needs a team name. The admin chooser opens even without one,
        // and an already showing dialog blocks a second.
        if (!"identity_create_org_add_member".equals(identity) || !TextUtils.isEmpty(this.orgName)) {
            if (this.chooseModeDialog == null || !this.chooseModeDialog.isShowing()) {
                // Adding members starts with no position. For admins, any position already chosen
                // is kept.
                if ("identity_create_org_add_member".equals(identity)) {
                    this.jobPosition = null;
                }
                final List<UserIdentityObject> selectList = new ArrayList<>();
                // When anything is added, every current entry is preselected in the contact
                // chooser.
                if (this.memberAdapter != null && this.memberAdapter.getAddedCount() > 0) {
                    for (OrgMemberObject member : this.memberAdapter.getMembers()) {
                        if (member != null) {
                            selectList.add(UserIdentityObject.getUserIdentityObject(member));
                        }
                    }
                }
                // Captured as finals because the dialog listeners run later and need these values
                // as they were when the chooser opened.
                final String currentOrgName = this.orgName;
                final int maxSelectCount = OrgCreateConstants.MAX_SELECT_COUNT;
                final boolean isPersonalUser = this.personalUser;
                // Index 1 opens the manual-entry page, and the admin identity switches it to the
                // manual admin identity and title. Any other index for admins opens the contact
                // chooser with existing admins preselected. For members it opens the QR invite.
                final DialogInterface.OnClickListener modeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        String manulIdentity = "identity_create_org_manual_add_member";
                        if ("identity_create_org_add_admin".equals(identity)) {
                            manulIdentity = "identity_create_org_manual_add_admin";
                            if (which == 1) {
                                StatisticsHelper.trackClick("org_create_chooceadmin_manulentry_click");
                            }
                        }
                        if (which == 1) {
                            String title = getString(ResourceIds4.string.add_org_member);
                            if ("identity_create_org_manual_add_admin".equals(manulIdentity)) {
                                title = getString(ResourceIds4.string.dt_org_create_add_admin);
                            }
                            Intent intent = new Intent(CreateOrgV4AddMembersActivity.this, CreateOrgAddStaffActivity.class);
                            intent.putExtra("activity_identify", manulIdentity);
                            intent.putExtra("title", title);
                            intent.putExtra("intent_key_job_position_code", jobPosition);
                            CreateOrgV4AddMembersActivity.this.startActivity(intent);
                        } else if ("identity_create_org_add_admin".equals(identity)) {
                            List<UserIdentityObject> requestUserList = new ArrayList<>();
                            if (memberAdapter != null) {
                                memberAdapter.getAdmins();
                                for (OrgMemberObject orgMemberObject : memberAdapter.getAdmins()) {
                                    if (orgMemberObject != null) {
                                        requestUserList.add(UserIdentityObject.getUserIdentityObject(orgMemberObject));
                                    }
                                }
                            }
                            ContactChooseRequest.Builder contactChooseRequestBuilder = new ContactChooseRequest.Builder();
                            contactChooseRequestBuilder.setChooseMode(0);
                            contactChooseRequestBuilder.setIdentifyFlag(identity);
                            // Existing admins are preselected only when there are some.
                            if (requestUserList != null && requestUserList.size() > 0) {
                                contactChooseRequestBuilder.setSelectedUsers((ArrayList) requestUserList);
                            }
                            contactChooseRequestBuilder.setMultiChoice(true);
                            contactChooseRequestBuilder.setFilterMyself(true);
                            contactChooseRequestBuilder.setTitle(getString(ResourceIds4.string.dt_createteam_add_admins_title));
                            contactChooseRequestBuilder.setShowOrg(true);
                            contactChooseRequestBuilder.setShowGroup(false);
                            contactChooseRequestBuilder.setShowFriends(true);
                            contactChooseRequestBuilder.setHideExternalContact(true);
                            // The maximum is applied only when the constant is positive.
                            if (OrgCreateConstants.MAX_SELECT_COUNT > 0) {
                                contactChooseRequestBuilder.setMaxCount(OrgCreateConstants.MAX_SELECT_COUNT);
                            }
                            contactChooseRequestBuilder.setShowLocalFriends(false);
                            contactChooseRequestBuilder.setInitFragmentKey("UsersFragment");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_key_contact_choose_request", contactChooseRequestBuilder.request);
                            ContactInterface.getInstance().startContactChoose(CreateOrgV4AddMembersActivity.this, bundle);
                            CallbackFactory.getStatistics().ctrlClicked("org_create_chooceadmin_fromstaff");
                        } else {
                            showQrcodeInvite(orgName);
                            CallbackFactory.getStatistics().ctrlClicked("org_create_choocestaff_qrcode");
                        }
                    }
                };
                // Without QR invite support, the base items are used. With it, members get the
                // member items, admins with existing admins get the admin items, and admins with
                // none get the base items.
                int choose_add_people_mode_items = ResourceIds4.array.choose_add_people_mode_items;
                if (QrcodeInvitePresenter.isQrcodeInviteEnabled()) {
                    if ("identity_create_org_add_admin".equals(identity)) {
                        List<OrgMemberObject> members = null;
                        if (this.memberAdapter == null) {
                            members = null;
                        } else {
                            members = this.memberAdapter.getAdmins();
                        }
                        if (members == null || members.size() <= 0) {
                            choose_add_people_mode_items = ResourceIds4.array.choose_add_people_mode_items;
                        } else {
                            choose_add_people_mode_items = ResourceIds4.array.choose_add_people_mode_admin_items;
                        }
                    } else {
                        choose_add_people_mode_items = ResourceIds4.array.choose_add_people_mode_member_items;
                    }
                }
                DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(this);
                dialogBuilder.setTitle(ResourceIds4.string.choose_add_people_dlg_title);
                dialogBuilder.setItems(choose_add_people_mode_items, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        String finalIdentity = identity;
                        dialog.dismiss();
                        // Index 0 opens the contact chooser with the captured preselection and
                        // limits. Indexes 1 and 2 are handed to modeListener, and other indexes
                        // are ignored.
                        if (which == 0) {
                            StatisticsHelper.trackClick("org_create_choocestaff_contact_click");
                            if ("identity_create_org_add_admin".equals(identity)) {
                                StatisticsHelper.trackClick("org_create_chooceadmin_fromContact_click");
                            }
                            ContactChooseHelper.chooseContacts(CreateOrgV4AddMembersActivity.this, finalIdentity, currentOrgName, selectList, true, maxSelectCount, true, true, false, isPersonalUser);
                        } else if (which == 1) {
                            StatisticsHelper.trackClick("org_create_choocestaff_manulentry_click");
                            modeListener.onClick(dialog, which);
                        } else if (which == 2) {
                            modeListener.onClick(dialog, which);
                        }
                    }
                });
                dialogBuilder.show();
                // Stored so the check above can see whether this dialog is still showing.
                this.chooseModeDialog = dialogBuilder;
            }
        } else {
            DisplayUtils.showToast(getString(ResourceIds4.string.dt_createteam_add_member_qrcode_without_team_name));
        }
    }

    private void refreshNextButton() {
        // Changes the button only when a minimum is set. For example, with a minimum of 5 and 2
        // added, it is disabled with the secondary background and a text showing 3. Once 5 are
        // added, it is enabled with the primary background and the finish text.
        if (this.requiredMemberCount > 0 && this.nextButton != null) {
            int currentAddedMemberCount = 0;
            if (this.memberAdapter == null) {
                currentAddedMemberCount = 0;
            } else {
                currentAddedMemberCount = this.memberAdapter.getAddedCount();
            }
            if (currentAddedMemberCount < this.requiredMemberCount) {
                this.nextButton.setEnabled(false);
                this.nextButton.setBackgroundResource(ResourceIds4.drawable.ui_common_level2_button_bg);
                this.nextButton.setText(String.format(getString(ResourceIds4.string.dt_contact_add_member_member_count_not_enough_at), new Object[]{String.valueOf(this.requiredMemberCount - currentAddedMemberCount)}));
                return;
            }
            this.nextButton.setEnabled(true);
            this.nextButton.setBackgroundResource(ResourceIds4.drawable.ui_common_level1_button_bg);
            this.nextButton.setText(ResourceIds4.string.finish);
        }
    }
}
