/*
 * An Android screen that lists ways to bring people into an organization or one of its
 * departments, grouped into invite, add, more and certify sections. onCreate resolves the org,
 * department, name, applyCode, permissions and certify flag from the intent and the cached user
 * profile, then collects installed package names and registers chooseReceiver. Once the window is
 * attached, OrgInviteFuc loads the invite info. onInviteInfoLoaded builds the default ShareInfo
 * and the per-channel share units, and starts an HRM load whose callbacks decide which ChoiceType
 * rows each section shows. addChoiceViews inflates one clickable row per choice; each click shares
 * through a channel, opens another screen, or starts the contact chooser, whose picks come back to
 * chooseReceiver and are added through OrgMemberService.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.adapters.holder.Add2OrgChoiceViewHolder;
import com.alibaba.android.user.contact.adapters.holder.Add2OrgChoiceViewHolder.ChoiceType;
import com.alibaba.android.user.model.OrgAttachObject;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.model.SWHrmObject;
import com.alibaba.android.user.xuexi.activities.PartyInviteQrcodeActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.CallbackWrapper;
import unnamed.ChooseConfig;
import unnamed.ColorCompat;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.JsonListParser;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.ManualAddHelper;
import unnamed.OrgEmployeeHelper;
import unnamed.OrgHrmLoader;
import unnamed.OrgLinkService;
import unnamed.OrgMemberService;
import unnamed.OrgPermissionHelper;
import unnamed.R;
import unnamed.ServiceLocator;
import unnamed.StringUtils2;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.ViewUtils;

/**
 * OrgInviteFuc reports back through onInviteInfoLoaded or onInviteInfoLoadFailed after the load
 * started in onAttachedToWindow; those two methods are the only places this screen reacts to the
 * invite request.
 */
public class Add2OrgActivity extends UserBaseActivity implements OrgInviteFuc.InviteInfoListener {

    /**
     * Looked up from ServiceLocator only in onInviteInfoLoaded, so it is null until a non-null
     * invite object has arrived; every sharing branch of the row click handler dereferences it.
     */
    private ShareReverseInterface shareReverse;

    /**
     * Default invite payload built from inviteInfo's url, title and msg. All sharing rows use it,
     * except Wechat while hasRedPacket is true; XueXiInner builds its own payload instead.
     */
    private ShareInfo shareInfo;

    /**
     * Created together in onInviteInfoLoaded from shareReverse. The Wechat, QQ, WhatsApp and
     * Facebook units are checked with isSupportShare against installedPackages before sharing,
     * while the DingTalkInner, SMS and System units are used without a check.
     */
    private BaseShareUnit dingdingShareUnit;
    private BaseShareUnit weixinShareUnit;
    private BaseShareUnit qqShareUnit;
    private BaseShareUnit whatsAppShareUnit;
    private BaseShareUnit facebookShareUnit;
    private BaseShareUnit smsShareUnit;
    private BaseShareUnit systemShareUnit;

    /**
     * Last object delivered to onInviteInfoLoaded; the Face2FaceQrScan row forwards it as a
     * parcelable extra when it is non-null.
     */
    private OrgInviteObject inviteInfo;
    private OrgInviteFuc inviteFunc;

    /**
     * Package names collected once in onCreate. The list stays empty when the package query
     * throws, and then every isSupportShare check runs against an empty list.
     */
    private List<String> installedPackages;

    /**
     * Each of the four sections comes from the same row layout, with its own tv_tip title and
     * ll_group container. Only certifyLayout is forced visible in onCreate.
     */
    private View inviteLayout;    //邀请方式
    private View addLayout;    //添加方式
    private View moreLayout;    //更多方式
    private View certifyLayout;    //入职组织选项

    /**
     * Each section keeps a tip, a container and the ChoiceType list it shows. The HRM callbacks
     * rebuild the lists and call removeAllViews before adding rows, so a repeated callback
     * replaces rows instead of duplicating them.
     */
    TextView inviteTip;
    LinearLayout inviteGroup;
    List<ChoiceType> inviteChoices;

    TextView addTip;
    LinearLayout addGroup;
    List<ChoiceType> addChoices;

    TextView moreTip;
    LinearLayout moreGroup;
    List<ChoiceType> moreChoices;

    TextView certifyTip;
    LinearLayout certifyGroup;
    List<ChoiceType> certifyChoices;

    /**
     * canInvite is overwritten from inviteInfo.toggle; isInChina and canManage are filled in
     * onCreate from OrgPermissionHelper. Together these three flags decide which rows appear
     * outside certify mode.
     */
    boolean canInvite = true;
    boolean isInChina = true;
    boolean canManage = false;
    /**
     * Tracking source from the intent extra; set to an empty string when the extra is absent.
     */
    private String source;
    /**
     * Turns true only when the HRM loader returns an object with a non-empty mUrl, and it gates
     * the EntryRegistration row.
     */
    boolean openHrmSupport = false;
    /**
     * When true, the title changes and only the certify section, with XueXiInner and QrScan, is
     * shown.
     */
    boolean isCertifyIntent = false;    //是否是入职组织页面跳过来的
    SWHrmObject hrmInfo;

    /**
     * Stays -1 when the intent has no org_id extra; deptId likewise stays -1 when no department
     * node was passed.
     */
    long orgId = -1;
    private String orgName = "";
    /**
     * Taken from the corp_id extra when present, else from the applyCode key of this org's ext
     * JSON; it may remain null.
     */
    String applyCode;
    /**
     * Either the org_name extra or, without it, the org name found in the user's employee record.
     */
    private String displayOrgName;
    private OrgEmployeeExtensionObject employeeExt;
    private OrgNodeItemObject nodeItem;
    long deptId = -1;
    /**
     * Set to false when getInstalledPackages throws.
     */
    private boolean hasPackagePermission = true;

    /**
     * Holder of the Wechat row, captured by addChoiceViews. The red-packet badge is toggled on it,
     * and hasRedPacket only changes while it is non-null, so a layout without a Wechat row never
     * switches to redPacketShareInfo.
     */
    Add2OrgChoiceViewHolder wechatHolder;
    boolean hasRedPacket = false;
    /**
     * Copied from inviteInfo in onInviteInfoLoaded; redPacketShareInfo is built only when all
     * three strings are non-empty.
     */
    String redPacketTitle;
    String redPacketContent;
    String redPacketInviteUrl;
    ShareInfo redPacketShareInfo;

    /**
     * 用于接收联系人
     */
    private BroadcastReceiver chooseReceiver = new BroadcastReceiver() {
        // Handles the contacts picked in the chooser that the PhoneContact row opens. A broadcast
        // is accepted only when its activity_identify equals "Add2OrgActivity_" joined with
        // deptId; for example, deptId 42 gives "Add2OrgActivity_42" and no department gives
        // "Add2OrgActivity_-1". Picks made for another department's screen are therefore ignored.
        // Null identities are skipped, and no request is sent when nothing remains.
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity is destroyed are dropped, so no dialog or
            // request is started for a dead screen.
            if (!isDestroyed()) {
                String action = intent.getAction();
                if ("com.workapp.choose.people.from.contact".equals(action)) {
                    String identify = StringUtils2.join("Add2OrgActivity", "_", String.valueOf(deptId));
                    String identifyKey = intent.getStringExtra("activity_identify");
                    if (identify.equals(identifyKey)) {
                        List<UserIdentityObject> identities = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (identities != null && identities.size() > 0) {
                            List<OrgMemberObject> members = new ArrayList<OrgMemberObject>();
                            for (UserIdentityObject identity : identities) {
                                if (identity != null) {
                                    // Each identity becomes a member of the current deptId, with
                                    // false passed as the second argument for every pick.
                                    members.add(OrgMemberObject.addUserIdentityObject(deptId, false, identity));
                                }
                            }

                            if(!members.isEmpty()) {
                                // All picked members go into one OrgDeptNodeObject for deptId, so
                                // a single addMembers call adds them to that one department of
                                // orgId.
                                List<OrgDeptNodeObject> depts = new ArrayList<OrgDeptNodeObject>();
                                OrgDeptNodeObject dept = new OrgDeptNodeObject();
                                dept.members = members;
                                dept.id = deptId;
                                depts.add(dept);

                                OrganizationModel model = new OrganizationModel();
                                model.orgId = orgId;
                                // The dialog shown here is dismissed in both onDataReceived and
                                // onException of the callback below.
                                showLoadingDialog();
                                DataCallback<OrganizationModel> addCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<OrganizationModel>() {
                                    @Override
                                    public void onDataReceived(OrganizationModel data) {
                                        dismissLoadingDialog();

                                        // Sent on every success, before the toast and regardless
                                        // of alertMsg, so other local receivers can refresh their
                                        // member lists.
                                        Intent intent = new Intent("com.workapp.org.employee.add");
                                        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);

                                        // A non-empty alertMsg from the server is shown instead of
                                        // the generic success text, including when data is
                                        // null-checked away.
                                        if (data != null && !TextUtils.isEmpty(data.alertMsg)) {
                                            DisplayUtils.showToast(Add2OrgActivity.this, data.alertMsg);
                                        } else {
                                            DisplayUtils.showToast(R.string.add_2_group_success);
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object userCtx, int rate) {

                                    }

                                    @Override
                                    public void onException(String errorcode, String reason) {
                                        dismissLoadingDialog();
                                        DisplayUtils.showToast(errorcode, reason);
                                    }
                                }, DataCallback.class, Add2OrgActivity.this);
                                OrgAttachObject attach = new OrgAttachObject();
                                attach.templateId = 0;
                                OrgMemberService.getInstance().addMembers(model, depts, attach, addCallback);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Reads arguments in this order: org_id, the current user profile and that org's employee
     * record, corp_id or applyCode, org_name, then dept_object, permissions, source and the
     * certify flag. A missing intent, profile or employee record shows wrong_arguments and calls
     * finish(). The title, the package list and the contacts receiver are still set up afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_to_org);
        inviteFunc = new OrgInviteFuc(this);
        inviteLayout = findViewById(R.id.layout_group_invite);
        addLayout = findViewById(R.id.layout_group_add);
        moreLayout = findViewById(R.id.layout_group_more);

        inviteTip = (TextView) inviteLayout.findViewById(R.id.tv_tip);
        inviteGroup = (LinearLayout) inviteLayout.findViewById(R.id.ll_group);

        addTip = (TextView) addLayout.findViewById(R.id.tv_tip);
        addGroup = (LinearLayout) addLayout.findViewById(R.id.ll_group);

        moreTip = (TextView) moreLayout.findViewById(R.id.tv_tip);
        moreGroup = (LinearLayout) moreLayout.findViewById(R.id.ll_group);

        certifyLayout = findViewById(R.id.layout_group_certify);
        // Made visible here, but its rows are only filled by the HRM callbacks when
        // isCertifyIntent is true.
        certifyLayout.setVisibility(View.VISIBLE);

        certifyTip = (TextView) certifyLayout.findViewById(R.id.tv_tip);
        certifyGroup = (LinearLayout) certifyLayout.findViewById(R.id.ll_group);

        Intent intent = getIntent();
        if(intent != null) {
            orgId = intent.getLongExtra("org_id", -1);
            UserProfileExtensionObject userInfo = UserInfoManager.getInstance().getUserProfile();
            if(userInfo == null) {
                Logger.error("Add2OrgActivity", "initArgs: Has no userInfo!");
                DisplayUtils.showToast(R.string.wrong_arguments);
                finish();
            } else {
                //查询当前组织的名称
                employeeExt = OrgEmployeeHelper.findEmployee(userInfo, orgId);
                // The org name comes from the employee record when it has one; otherwise orgName
                // keeps its empty default.
                if (employeeExt != null && !TextUtils.isEmpty(employeeExt.orgName)){
                    orgName = employeeExt.orgName;
                }
                // An explicit corp_id extra wins over the profile, even when its value is empty.
                if (intent.hasExtra("corp_id")){
                    applyCode = intent.getStringExtra("corp_id");
                }else{
                    // 从当前组织的扩展信息中读取 applyCode
                    applyCode = null;
                    UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
                    if (profile != null && profile.orgEmployees != null) {
                        // Stops at the first employee entry for this orgId that has orgDetail,
                        // even when its ext is empty, which leaves applyCode null. For example,
                        // ext {"applyCode":"A1"} yields "A1", while ext without that key yields
                        // null.
                        for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                            if (employee != null && employee.orgId == orgId && employee.orgDetail != null) {
                                String ext = employee.orgDetail.ext;
                                if (!TextUtils.isEmpty(ext)) {
                                    JSONObject extJson = JsonListParser.parseObject(ext);
                                    applyCode = extJson == null ? null : extJson.getString("applyCode");
                                }
                                break;
                            }
                        }
                    }
                }
                // The org_name extra overrides the name taken from the profile only for
                // displayOrgName; orgName itself is kept.
                if (intent.hasExtra("org_name")){
                    displayOrgName = intent.getStringExtra("org_name");
                }else{
                    displayOrgName = orgName;
                }



                employeeExt = OrgEmployeeHelper.findEmployee(userInfo, orgId);
                // A profile without an employee record for orgId ends the screen with
                // wrong_arguments.
                if(employeeExt == null) {
                    Logger.error("Add2OrgActivity", "initArgs: Has no orgInfo!");
                    DisplayUtils.showToast(R.string.wrong_arguments);
                    finish();
                } else {

                    if (!TextUtils.isEmpty(employeeExt.orgName)) {
                        orgName = employeeExt.orgName;
                    }

                    // dept_object is optional. Without it, or without its deptObject, deptId stays
                    // -1, and that value is used both for loadInviteInfo and for the chooser
                    // identity key.
                    nodeItem = (OrgNodeItemObject) intent.getSerializableExtra("dept_object");
                    if (nodeItem != null && nodeItem.deptObject != null) {
                        deptId = nodeItem.deptObject.deptId;
                    }
                    canManage = OrgPermissionHelper.canManage(orgId);
                    // isOverseas(false) is inverted here; the result chooses between the Wechat/QQ
                    // rows and the WhatsApp/Facebook/System rows.
                    isInChina = !OrgPermissionHelper.isOverseas(false);
                    source = intent.getStringExtra("org_request_from_source_type");

                    // A null source is turned into an empty string so later tracking calls receive
                    // a non-null value.
                    if(source == null) {
                        source = "";
                    }

                    //是否为入职组织页面传过来的intent
                    if (intent.getBooleanExtra("isCertifyIntent", false)) {
                        isCertifyIntent = true;
                    }
                }
            }
        } else {
            Logger.error("Add2OrgActivity", "initArgs: Has no intent!");
            DisplayUtils.showToast(R.string.wrong_arguments);
            finish();
        }
        
        // isCertifyIntent stays false whenever argument reading failed, so such screens get the
        // default title.
        if (isCertifyIntent){
            setTitle(R.string.dt_contact_invite_to_certify_sub_org);
        } else {
            setTitle(R.string.dt_add_member_to_organization);
        }

        // Only package names are kept, because isSupportShare is given a list of names.
        List<PackageInfo> packageInfoList = getInstalledPackageList();
        installedPackages = new ArrayList<String>();
        for (PackageInfo packageInfo : packageInfoList) {
            installedPackages.add(packageInfo.packageName);
        }

        // Listens for the chooser's result action; onDestroy unregisters the same receiver object.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        LocalBroadcastHelper.getInstance(getApplicationContext()).register(chooseReceiver, intentFilter);

    }

    /**
     * Invite info is requested once the window is attached, after onCreate has resolved orgId and
     * deptId. The loading dialog shown here is closed by the HRM callbacks or by
     * onInviteInfoLoadFailed. A null inviteFunc finishes the screen.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoadingDialog();
        if(inviteFunc != null) {
            // -1 is passed as the department argument when no department node was given.
            if (deptId == -1){
                inviteFunc.loadInviteInfo(orgId, -1);
            }else{
                inviteFunc.loadInviteInfo(orgId, deptId);
            }
        }else{
            DisplayUtils.showToast(R.string.wrong_arguments);
            finish();
        }
    }

    /**
     * 获取设备上安装的App信息
     * @return 安装的App信息
     */
    private List<PackageInfo> getInstalledPackageList() {

        // Starts with an empty list, so a failing query returns an empty list rather than null.
        // The caller's loop then adds nothing, and the install-checked channels report the app as
        // not installed.
        List<PackageInfo> mAllPackages = new ArrayList<PackageInfo>();
        try{
            mAllPackages = getPackageManager().getInstalledPackages(0);
        }catch (Exception e){
            hasPackagePermission = false;
            Logger.error("Add2OrgActivity", "getAllInstalledApp: get packageInfo failed: has no permission!");
        }
        return mAllPackages;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and nulls it, so a repeated onDestroy does not unregister
        // twice.
        if(chooseReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregister(chooseReceiver);
            chooseReceiver = null;
        }
        if(inviteFunc != null) {
            // Clears inviteFunc's listener field before dropping the reference, so that object no
            // longer holds this destroyed activity as its listener.
            inviteFunc.listener = null;
            inviteFunc = null;
        }
        super.onDestroy();
    }

    /**
     * 向Group中加入分享图标
     * @param groupChoice 承载图标的容器
     * @param choiceList 图标列表
     */
    private void addChoiceViews(LinearLayout groupChoice, List<ChoiceType> choiceList) {
        // Both a null container and a null list add nothing. Each choice is inflated into its own
        // row, with a click handler bound to that choice.
        if(groupChoice != null && choiceList != null) {

            // derc counts the rows still to add, and the row built while it equals 1 is the last
            // one, which hides its divider. For three choices derc runs 3, 2, 1, so only the third
            // row loses its divider; a single choice gets one row with no divider.
            int derc = choiceList.size();
            for(final ChoiceType choice : choiceList) {
                Add2OrgChoiceViewHolder holder = new Add2OrgChoiceViewHolder(LayoutInflater.from(this).inflate(R.layout.item_add_member_to_org, groupChoice, false));
                if(derc == 1) {
                    holder.dividerView.setVisibility(View.GONE);
                }
                holder.choiceType = choice;

                if(choice != null) {
                    // Icon colour, icon glyph and title all come from the ChoiceType's resource
                    // ids, resolved through the application context rather than this activity.
                    Context context = AppContextHolder.getInstance().getContext();
                    Resources resources = context.getResources();
                    int iconFontColor = resources.getColor(holder.choiceType.getIconFontColorResId());
                    holder.iconBgView.setTextColor(iconFontColor);

                    String string = resources.getString(holder.choiceType.getIconFontResId());
                    holder.iconView.setText(string);

                    string = resources.getString(holder.choiceType.getTitleStringId());
                    holder.titleView.setText(string);

                    // The Face2FaceQrScan row reuses its red-packet view to show a QR glyph in the
                    // level-1 base colour.
                    if(choice == ChoiceType.Face2FaceQrScan) {
                        ViewUtils.setVisibility(holder.redPacketView, View.VISIBLE);
                        holder.redPacketView.setText(R.string.icon_QRcode);
                        Context titleViewContext = holder.titleView.getContext();
                        if(titleViewContext != null) {
                            holder.redPacketView.setTextColor(ColorCompat.getColor(titleViewContext, R.color.ui_common_level1_base_color));
                        }
                    }
                }

                View itemView = holder.itemView;
                // Stores the Wechat row so the HRM callback can toggle its badge after the rows
                // are built; since the invite group is rebuilt each time, the latest Wechat row
                // replaces the earlier one.
                if(choice.equals(ChoiceType.Wechat)){
                    wechatHolder = holder;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Most branches first send a tracking event named after the channel, then
                        // act on the captured choice.
                        switch (choice){
                            case Wechat:
                                HashMap<String, String> weChatExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_wechat", weChatExtra.put("source", source));
                                // When hasRedPacket is true, sharing uses redPacketShareInfo;
                                // otherwise it uses shareInfo. If the unit does not support
                                // sharing with the collected package names, a not-installed toast
                                // is shown.
                                if(weixinShareUnit.isSupportShare(installedPackages)) {
                                    if(hasRedPacket){
                                        shareReverse.doShare(Add2OrgActivity.this, weixinShareUnit, redPacketShareInfo);
                                    }else{
                                        shareReverse.doShare(Add2OrgActivity.this, weixinShareUnit, shareInfo);
                                    }
                                } else {
                                    DisplayUtils.showToast(R.string.dt_share_app_not_installed);
                                }
                                break;
                            case QQ:
                                HashMap<String, String> qqExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_qq", qqExtra.put("source", source));
                                if(qqShareUnit.isSupportShare(installedPackages)) {
                                    shareReverse.doShare(Add2OrgActivity.this, qqShareUnit, shareInfo);
                                } else {
                                    DisplayUtils.showToast(R.string.dt_share_app_not_installed);
                                }
                                break;

                            case WhatsApp:
                                HashMap<String, String> whatsAppExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_whatsapp", whatsAppExtra.put("source", source));
                                if(whatsAppShareUnit.isSupportShare(installedPackages)) {
                                    shareReverse.doShare(Add2OrgActivity.this, whatsAppShareUnit, shareInfo);
                                } else {
                                    DisplayUtils.showToast(R.string.dt_share_app_not_installed);
                                }
                                break;
                            case Facebook:
                                HashMap<String, String> faceBookExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_facebook", faceBookExtra.put("source", source));
                                if(facebookShareUnit.isSupportShare(installedPackages)) {
                                    shareReverse.doShare(Add2OrgActivity.this, facebookShareUnit, shareInfo);
                                } else {
                                    DisplayUtils.showToast(R.string.dt_share_app_not_installed);
                                }
                                break;
                            case System:
                                // System and SMS share shareInfo without checking installed
                                // packages.
                                HashMap<String, String> sysExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_system", sysExtra.put("source", source));
                                shareReverse.doShare(Add2OrgActivity.this, systemShareUnit, shareInfo);
                                break;
                            case SMS:
                                HashMap<String, String> smsExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_sms", smsExtra.put("source", source));
                                shareReverse.doShare(Add2OrgActivity.this, smsShareUnit, shareInfo);
                                break;
                            // QrScan opens PartyInviteQrcodeActivity with orgId and the current
                            // screen title as breadcrumb extras.
                            case QrScan:// 仅用来入职组织使用
                                HashMap<String, String> scanExtral = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "certify_org_by_qrscan", scanExtral.put("source", "QrScan"));
                                Intent qrcodeIntent = new Intent(Add2OrgActivity.this, PartyInviteQrcodeActivity.class);
                                qrcodeIntent.putExtra("display_enterprise_oid", orgId);
                                qrcodeIntent.putExtra("bread_node_name", getTitle());
                                startActivity(qrcodeIntent);
                                break;
                            case PhoneContact:
                                HashMap<String, String> phoneContract = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_phone_contacts", phoneContract.put("source", source));
                            
                                // PhoneContact opens the contact chooser. The rewriter stamps
                                // activity_identify with the same "Add2OrgActivity_" plus deptId
                                // key that chooseReceiver checks, so the picks return to this
                                // screen.
                                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                navigator.from(Add2OrgActivity.this)
                                        .to("https://qr.dingtalk.com/org_contact.html", new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // 选择人界面选择模式
                                                intent.putExtra("choose_mode", 0);
                                                String type = "Add2OrgActivity";
                                                String identify = StringUtils2.join(type, "_", String.valueOf(deptId));
                                                intent.putExtra("activity_identify", identify);
                                                intent.putExtra("count_limit", ChooseConfig.COUNT_LIMIT);
                                                intent.putExtra("fragment_key", "LocalContactFragment");
                                                intent.putExtra("title", getString(R.string.dt_contact_select_staff_title));
                                                return intent;
                                            }
                                        });
                                break;
                            case DingTalkInner:
                                HashMap<String, String> dtExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_dingtalk", dtExtra.put("source", source));
                                // DingTalkInner shares shareInfo through the dingding unit without
                                // an install check.
                                shareReverse.doShare(Add2OrgActivity.this, dingdingShareUnit, shareInfo);
                                break;
                            case Manually:
                                HashMap<String, String> personInfoExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_add_manually", personInfoExtra.put("source", source));
                                // Manually hands nodeItem, orgId and orgName to ManualAddHelper,
                                // so a null nodeItem is passed through as is.
                                ManualAddHelper madd = new ManualAddHelper();
                                madd.start(Add2OrgActivity.this, nodeItem, orgId, orgName);
                                return;
                            case EntryRegistration:
                                HashMap<String, String> entryExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_to_fill_register_form", entryExtra.put("source", source));
                                // EntryRegistration opens hrmInfo.mUrl inside the app; if the HRM
                                // info is missing or its URL is empty, a server_down toast is
                                // shown.
                                if (hrmInfo != null && !TextUtils.isEmpty(hrmInfo.mUrl)){
                                    MainModuleInterface.getInstance().navigateFromUrlInternally(Add2OrgActivity.this, Uri.parse(hrmInfo.mUrl), null);
                                }else{
                                    DisplayUtils.showToast(R.string.server_down);
                                }
                                break;
                            case Face2FaceQrScan:
                                HashMap<String, String> entryCodeExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_qr_code", entryCodeExtra.put("source", source));
                                // 跳转到面对面扫码邀请界面
                                Navigator qrNavigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                qrNavigator.from(Add2OrgActivity.this)
                                        .to("https://qr.dingtalk.com/org_invite_qrcode.html", new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // The bundle is always attached, but it holds the
                                                // invite object only once onInviteInfoLoaded has
                                                // stored one.
                                                Bundle extras = new Bundle();
                                                if(inviteInfo != null) {
                                                    extras.putParcelable("org_invite_info", inviteInfo);
                                                }
                                                intent.putExtras(extras);
                                                return intent;
                                            }
                                        });
                                break;

                            case TEAM_ID:
                                String url;
                                if(!TextUtils.isEmpty( displayOrgName)){
                                    //对组织名称做UTF-8的URLENCODE
                                    try {
                                        url = URLEncoder.encode(displayOrgName, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        Logger.error("Add2OrgActivity", "url encode error");
                                        url = displayOrgName;
                                        e.printStackTrace();
                                    }
                                }else{
                                    url = orgName;
                                }
                                UrlRouter.getInstance().open(Add2OrgActivity.this, String.format("https://h5.example/join-team/guideJoin.html?corpName=%s&corpCode=%s#/idUse", url, applyCode), null);
                                break;
                            case Batch:
                                HashMap<String, String> studyEnterpriseExtra = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "invite_new_members_by_batch_add", studyEnterpriseExtra.put("source", source));
                                UrlRouter.getInstance().open(Add2OrgActivity.this, "https://help.example/detailSolution.htm?knowledgeType=1&scene=dd_qygl&questionId=201602038100&showmenu=false&dd_share=false", null);
                                break;
                            case XueXiInner:
                                // 学习 - 入驻组织 - 分享H5
                                HashMap<String, String> sourceExtral = new HashMap<String, String>(1);
                                Logger.trackEvent(null, "certify_org_by_share_url", sourceExtral.put("source", "XueXiInner"));
                                Long fixOrgId = new Long(orgId);
                                // XueXiInner asks OrgLinkService for this org's share link. The
                                // result is handled on the main thread, and only while the
                                // activity is alive.
                                OrgLinkService.getInstance().fetchShareUrl( fixOrgId, CallbackFactory.newCallback(new DataCallback<String>() {
                                    @Override
                                    public void onDataReceived(final String link) {
                                        // 切到主线程分享
                                        MainHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (DisplayUtils.isActivityAlive(Add2OrgActivity.this)) {
                                                    dismissLoadingDialog();

                                                    String linkUrl = link;
                                                    // A null link shares nothing. A blank link is
                                                    // replaced by the default picture address, so the
                                                    // share still carries a link.
                                                    if( linkUrl != null ){
                                                        if( StringUtils2.isBlank(linkUrl) ){
                                                            Add2OrgActivity.this.getClass().getSimpleName();
                                                            linkUrl = "https://cdn.example/invite_default.png";
                                                        }
                                                        // The title goes through valueOrSpace, and the body
                                                        // embeds the current screen title.
                                                        String title =  valueOrSpace("请申请认证党组织");
                                                        StringBuffer contentBn = new StringBuffer();
                                                        contentBn.append("申请成功后将成为").append(Add2OrgActivity.this.getTitle()).append("的下级党组织，将接收到上级下发的党员学习任务");

                                                        ShareInfo linkshareInfo = new ShareInfo();
                                                        linkshareInfo.setTitle(title);
                                                        linkshareInfo.setContent(contentBn.toString());
                                                        linkshareInfo.setLinkUrl(linkUrl);
                                                        linkshareInfo.setPictureUrl("https://cdn.example/invite_default.png");
                                                        linkshareInfo.setShareKey("invite_share_click");

                                                        // A fresh DingDing friend unit comes from
                                                        // ShareReverseInterface.getInterfaceImpl() rather
                                                        // than the stored shareReverse, and sharing is
                                                        // skipped if that unit is null.
                                                        BaseShareUnit baseShareUnit  = ShareReverseInterface.getInterfaceImpl().newDingDingFriendShareUnit(Add2OrgActivity.this);
                                                        if( baseShareUnit != null)
                                                            baseShareUnit.share(linkshareInfo);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onException(String errorCode, String errorMessage) {
                                        // The failure path checks that the activity is still alive
                                        // before touching the dialog or showing a toast.
                                        if (DisplayUtils.isActivityAlive(Add2OrgActivity.this)) {
                                            dismissLoadingDialog();
                                            DisplayUtils.showToast("获取组织链接失败");
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object o, int i) {
                                    }
                                },DataCallback.class,Add2OrgActivity.this));
                                break;

                            default:
                                break;
                        }
                    }
                });

                // Each row takes the full width and a height of 56 dp, converted to pixels through
                // DisplayUtils.
                groupChoice.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(Add2OrgActivity.this, 56.0F)));
                // Decremented after adding the row, so the next row sees one fewer remaining, as
                // in the divider check above.
                derc--;
            }
        }
    }

    /**
     * A null object is ignored. Otherwise the method stores the object and sets canInvite from its
     * toggle. It then starts the HRM load whose callbacks lay out the sections, and finally builds
     * shareInfo and the share units. The red-packet strings and share units are assigned after
     * load is called, so the callback sees them only if it runs after this method continues.
     */
    @Override
    public final void onInviteInfoLoaded(OrgInviteObject inviteObject, OrgInviteFuc.LoadFrom loadFrom) {
        if(inviteObject != null) {
            inviteInfo = inviteObject;

            canInvite = inviteInfo.toggle;

            //查询入职邀请h5url
            OrgHrmLoader.load(orgId, CallbackWrapper.wrap(new DataCallback<SWHrmObject>() {
                @Override
                public void onDataReceived(final SWHrmObject data) {
                    hrmInfo = data;
                    if (hrmInfo != null && !TextUtils.isEmpty(hrmInfo.mUrl)) {
                        openHrmSupport = true;
                    }
                    dismissLoadingDialog();
                    Logger.error("Add2OrgActivity", StringUtils2.join("initArgs: mOrgId=[" + orgId + "], mDeptId=[" + deptId + "], mCanManage=[" + canManage
                            + "], mCanInvite=[" + canInvite + "], mIsInChina=[" + isInChina + "], mOpenHrmSupport=[" + openHrmSupport + "]."));

                    // Certify mode hides the other three sections and shows only the certify
                    // section, with XueXiInner followed by QrScan.
                    if (isCertifyIntent) { //如果是入职组织intent
                        inviteTip.setVisibility(View.GONE);
                        inviteGroup.setVisibility(View.GONE);
                        addTip.setVisibility(View.GONE);
                        addGroup.setVisibility(View.GONE);
                        moreTip.setVisibility(View.GONE);
                        moreGroup.setVisibility(View.GONE);

                        certifyTip.setText(getString(R.string.dt_user_pass_certify));
                        certifyTip.setVisibility(View.VISIBLE);
                        certifyChoices = new ArrayList<>();
                        certifyChoices.add(ChoiceType.XueXiInner);
                        certifyChoices.add(ChoiceType.QrScan);
                        certifyGroup.removeAllViews();
                        addChoiceViews(certifyGroup, certifyChoices);
                        certifyGroup.setVisibility(View.VISIBLE);
                    } else {

                        // For example, with canInvite true in China the rows are DingTalkInner,
                        // Wechat, QQ and SMS, four in all. Overseas they are DingTalkInner,
                        // WhatsApp, Facebook, SMS and System, five in all.
                        if(canInvite ) {

                            inviteTip.setText(getString(R.string.dt_invite_member_to_organization));
                            inviteTip.setVisibility(View.VISIBLE);
                            inviteChoices = new ArrayList<ChoiceType>();
                            inviteChoices.add(ChoiceType.DingTalkInner);
                            if (isInChina) {
                                inviteChoices.add(ChoiceType.Wechat);
                                inviteChoices.add(ChoiceType.QQ);
                            } else {
                                inviteChoices.add(ChoiceType.WhatsApp);
                                inviteChoices.add(ChoiceType.Facebook);
                            }
                            inviteChoices.add(ChoiceType.SMS);
                            if (!isInChina) {
                                inviteChoices.add(ChoiceType.System);
                            }
                            inviteGroup.removeAllViews();
                            addChoiceViews(inviteGroup, inviteChoices);
                            inviteGroup.setVisibility(View.VISIBLE);
                        }else{
                            inviteTip.setVisibility(View.GONE);
                            inviteGroup.setVisibility(View.GONE);
                        }

                        // For example, with canManage false and an HRM URL present, the only row
                        // is EntryRegistration. With both true, the rows are PhoneContact,
                        // Manually and EntryRegistration, in that order.
                        if (canManage || openHrmSupport) {
                            addTip.setText(getString(R.string.dt_add_member_to_organization));
                            addTip.setVisibility(View.VISIBLE);
                            addChoices = new ArrayList<ChoiceType>();
                            if (canManage) {
                                addChoices.add(ChoiceType.PhoneContact);
                                addChoices.add(ChoiceType.Manually);
                            }
                            if (openHrmSupport) {
                                addChoices.add(ChoiceType.EntryRegistration);
                            }
                            addGroup.removeAllViews();
                            addChoiceViews(addGroup, addChoices);
                            addGroup.setVisibility(View.VISIBLE);
                        } else {
                            addTip.setVisibility(View.GONE);
                            addGroup.setVisibility(View.GONE);
                        }


                        // Shown when canInvite or canManage holds; Face2FaceQrScan is added only
                        // when canInvite holds.
                        if (canInvite || canManage) {
                            moreTip.setText(getString(R.string.org_invite_share_more));
                            moreTip.setVisibility(View.VISIBLE);
                            moreChoices = new ArrayList<ChoiceType>();
                            if (canInvite) {
                                moreChoices.add(ChoiceType.Face2FaceQrScan);
                            }
                            if (!TextUtils.isEmpty(applyCode)) {
                                moreChoices.add(ChoiceType.TEAM_ID);
                            }
                            if (canManage ) {
                                moreChoices.add(ChoiceType.Batch);
                            }

                            if (moreChoices.contains(ChoiceType.Batch)) {
                                moreChoices.remove(ChoiceType.Batch);
                            }
                            if (moreChoices.contains(ChoiceType.TEAM_ID)) {
                                moreChoices.remove(ChoiceType.TEAM_ID);
                            }

                            moreGroup.removeAllViews();
                            addChoiceViews(moreGroup, moreChoices);
                            moreGroup.setVisibility(View.VISIBLE);
                        } else {
                            moreTip.setVisibility(View.GONE);
                            moreGroup.setVisibility(View.GONE);
                        }
                    }
                    // Runs after the sections, so wechatHolder refers to the Wechat row just
                    // built, if any. With all three red-packet strings present, a red-packet
                    // payload is built, the badge is shown and hasRedPacket is set; otherwise the
                    // badge is hidden and the flag cleared.
                    if (!TextUtils.isEmpty(redPacketTitle) && !TextUtils.isEmpty(redPacketContent) && !TextUtils.isEmpty(redPacketInviteUrl)){
                        redPacketShareInfo = new ShareInfo();
                        redPacketShareInfo.setTitle(redPacketTitle);
                        redPacketShareInfo.setContent(redPacketContent);
                        redPacketShareInfo.setLinkUrl(redPacketInviteUrl);
                        redPacketShareInfo.setPictureUrl("https://cdn.example/red_packet_invite.png");
                        redPacketShareInfo.setShareKey("invite_share_click");
                        if (wechatHolder != null){
                            wechatHolder.setRedPacketVisible(true);
                            hasRedPacket = true;
                        }
                    }else {
                        if (wechatHolder != null) {
                            wechatHolder.setRedPacketVisible(false);
                            hasRedPacket = false;
                        }
                    }
                    if (hrmInfo != null) {
                        Logger.error("Add2OrgActivity", StringUtils2.join("onDataReceived: hrmOrgId=[" + hrmInfo.mOrgId + "], hrmEnable=[" + hrmInfo.mEnabled + "]"));
                    }
                }

                @Override
                public void onException(String errorcode, String reason) {
                    dismissLoadingDialog();
                    Logger.error("Add2OrgActivity", StringUtils2.join("initArgs: mOrgId=[" + orgId + "], mDeptId=[" + deptId + "], mCanManage=[" + canManage
                            + "], mCanInvite=[" + canInvite + "], mIsInChina=[" + isInChina + "], mOpenHrmSupport=[" + openHrmSupport + "]."));

                    if (isCertifyIntent) { // 入职组织状态，如果hire没有则显示两条申请认证的条目
                        inviteTip.setVisibility(View.GONE);
                        inviteGroup.setVisibility(View.GONE);
                        addTip.setVisibility(View.GONE);
                        addGroup.setVisibility(View.GONE);
                        moreTip.setVisibility(View.GONE);
                        moreGroup.setVisibility(View.GONE);

                        certifyTip.setText(getString(R.string.dt_user_pass_certify));
                        certifyTip.setVisibility(View.VISIBLE);
                        certifyChoices = new ArrayList<>();
                        certifyChoices.add(ChoiceType.XueXiInner);
                        certifyChoices.add(ChoiceType.QrScan);
                        certifyGroup.removeAllViews();
                        addChoiceViews(certifyGroup, certifyChoices);
                        certifyGroup.setVisibility(View.VISIBLE);
                    } else {
                        if (canInvite) {
                            inviteTip.setText(getString(R.string.dt_invite_member_to_organization));
                            inviteTip.setVisibility(View.VISIBLE);
                            inviteChoices = new ArrayList<ChoiceType>();
                            inviteChoices.add(ChoiceType.DingTalkInner);
                            if (isInChina) {
                                inviteChoices.add(ChoiceType.Wechat);
                                inviteChoices.add(ChoiceType.QQ);
                            } else {
                                inviteChoices.add(ChoiceType.WhatsApp);
                                inviteChoices.add(ChoiceType.Facebook);
                            }
                            inviteChoices.add(ChoiceType.SMS);
                            if (!isInChina) {
                                inviteChoices.add(ChoiceType.System);
                            }
                            inviteGroup.removeAllViews();
                            addChoiceViews(inviteGroup, inviteChoices);
                            inviteGroup.setVisibility(View.VISIBLE);
                        } else {
                            inviteTip.setVisibility(View.GONE);
                            inviteGroup.setVisibility(View.GONE);
                        }

                        if (canManage || openHrmSupport) {
                            addTip.setText(getString(R.string.dt_add_member_to_organization));
                            addTip.setVisibility(View.VISIBLE);
                            addChoices = new ArrayList<ChoiceType>();
                            if (canManage) {
                                addChoices.add(ChoiceType.PhoneContact);
                                addChoices.add(ChoiceType.Manually);
                            }
                            if (openHrmSupport) {
                                addChoices.add(ChoiceType.EntryRegistration);
                            }
                            addGroup.removeAllViews();
                            addChoiceViews(addGroup, addChoices);
                            addGroup.setVisibility(View.VISIBLE);
                        } else {
                            addTip.setVisibility(View.GONE);
                            addGroup.setVisibility(View.GONE);
                        }


                        if (canInvite || canManage) {
                            moreTip.setText(getString(R.string.org_invite_share_more));
                            moreTip.setVisibility(View.VISIBLE);
                            moreChoices = new ArrayList<ChoiceType>();
                            if (canInvite) {
                                moreChoices.add(ChoiceType.Face2FaceQrScan);
                            }
                            if (!TextUtils.isEmpty(applyCode)) {
                                moreChoices.add(ChoiceType.TEAM_ID);
                            }
                            if (canManage ) {
                                moreChoices.add(ChoiceType.Batch);
                            }
                            if (moreChoices.contains(ChoiceType.Batch)) {
                                moreChoices.remove(ChoiceType.Batch);
                            }
                            if (moreChoices.contains(ChoiceType.TEAM_ID)) {
                                moreChoices.remove(ChoiceType.TEAM_ID);
                            }

                            moreGroup.removeAllViews();
                            addChoiceViews(moreGroup, moreChoices);
                            moreGroup.setVisibility(View.VISIBLE);
                        }else {
                            moreTip.setVisibility(View.GONE);
                            moreGroup.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(redPacketTitle) && !TextUtils.isEmpty(redPacketContent) && !TextUtils.isEmpty(redPacketInviteUrl)){
                        redPacketShareInfo = new ShareInfo();
                        redPacketShareInfo.setTitle(redPacketTitle);
                        redPacketShareInfo.setContent(redPacketContent);
                        redPacketShareInfo.setLinkUrl(redPacketInviteUrl);
                        redPacketShareInfo.setPictureUrl("https://cdn.example/red_packet_invite.png");
                        redPacketShareInfo.setShareKey("invite_share_click");
                        if (wechatHolder != null){
                            wechatHolder.setRedPacketVisible(true);
                            hasRedPacket = true;
                        }
                    }else {
                        if (wechatHolder != null) {
                            wechatHolder.setRedPacketVisible(false);
                            hasRedPacket = false;
                        }
                    }
                    Logger.error("Add2OrgActivity", "getHireInfo err " + errorcode + " " + reason);
                }

                @Override
                public void onProgress(Object o, int i) {
                }
            }, DataCallback.class, this));

            if(inviteInfo == null) {
                DisplayUtils.showToast(R.string.wrong_arguments);
                finish();
            } else {
                // Copied here for the HRM callbacks, which build redPacketShareInfo from them.
                redPacketTitle = inviteInfo.redPacketTitle;
                redPacketContent = inviteInfo.redPacketContent;
                redPacketInviteUrl = inviteInfo.redPacketInviteUrl;

                String url = inviteInfo.url;
                // A blank invite url is replaced by the default picture address so the share
                // payload always has a link.
                if( StringUtils2.isBlank(url) ){
                    Logger.error("Add2OrgActivity", "initShare: url should not be null!");
                    url = "https://cdn.example/invite_default.png";
                }
                // A blank title or message becomes a single space through valueOrSpace.
                String title = valueOrSpace(inviteInfo.title);
                String content = valueOrSpace(inviteInfo.msg);

                shareInfo = new ShareInfo();
                shareInfo.setTitle(title);
                shareInfo.setContent(content);
                shareInfo.setLinkUrl(url);
                shareInfo.setPictureUrl("https://cdn.example/invite_default.png");
                shareInfo.setShareKey("invite_share_click");

                // The share service is resolved, ShareToManager is initialised with the
                // application context and the service's share constants, and then the seven
                // channel units are created for the click handler.
                shareReverse = ServiceLocator.getInstance().getService(ShareReverseInterface.class);
                ShareToManager.init(AppContextHolder.getInstance().getContext(), shareReverse.newShareConstants(this));
                dingdingShareUnit = shareReverse.newDingDingFriendShareUnit(this);
                weixinShareUnit = shareReverse.newWeixinFriendShareUnit(this);
                qqShareUnit = shareReverse.newQQFriendShareUnit(this);
                whatsAppShareUnit = shareReverse.newWhatsAppFriendShareUnit(this);
                facebookShareUnit = shareReverse.newFacebookFriendShareUnit(this);
                smsShareUnit = shareReverse.newSmsShareUnit(this);
                systemShareUnit = shareReverse.newAndroidSystemShareUnit(this, null);
            }
        }
    }

    /**
     * Any string that StringUtils2.isBlank reports as blank becomes a single space, and other
     * strings are returned unchanged; for example, "Hi" stays "Hi".
     */
    static String valueOrSpace(String checkedStr) {
        if (StringUtils2.isBlank(checkedStr)) {
            return " ";
        } else {
            return checkedStr;
        }

    }

    /**
     * Dismisses the loading dialog shown in onAttachedToWindow. Code "408" shows server_down, and
     * any other code shows the code and reason; the screen then finishes.
     */
    @Override
    public final void onInviteInfoLoadFailed(String code, String reason) {
        dismissLoadingDialog();
        if("408".equals(code)){
            DisplayUtils.showToast(R.string.server_down);
        }else{
            DisplayUtils.showToast(code, reason);
        }
        Logger.error("Add2OrgActivity", "funcDidLoadInviteInfoFailed");
        DisplayUtils.showToast(R.string.wrong_arguments);
        finish();
    }
}
