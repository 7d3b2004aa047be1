/*
 * Shows the current user's profile within one organization, built from the
 * OrgEmployeeExtensionObject passed in the intent extra "employee_info". onCreate fills the header
 * synchronously, then starts two background threads that build rows for SingleLineUserInfoFragment
 * and post them to the UI thread, where they merge into the shared infoItems list. It also starts
 * async fetches for the organization admin and, when a config flag allows, the org score data.
 * onClick opens the admin's profile or runs the quit-organization dialog. A local broadcast of the
 * employee-change action with its flag set closes the screen, and the quit flow sends exactly that
 * broadcast.
 */
package com.alibaba.android.user.profile.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgExtPropertyObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.contact.homepage.OrganizationGroup;
import com.alibaba.android.user.model.OrgScoreDataObject;
import com.alibaba.android.user.profile.v2.UserInfoItemObject.UserInfoItemType;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsLogger;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DingIndexManager;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgContactService;
import unnamed.OrgNodeHelper;
import com.alibaba.android.user.model.OrgUserNameObject;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TerminalHelper;
import unnamed.TerminalInfoObject;
import unnamed.TerminalManager;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.ViewUtils;

public class OrganizationProfileActivity extends UserBaseActivity implements View.OnClickListener {
    static final String TAG = OrganizationProfileActivity.class.getSimpleName();

    /**
     * Employee record read from the intent; every section of onCreate reads from it, so onCreate
     * finishes and returns before any view setup when it is absent.
     */
    OrgEmployeeExtensionObject employeeInfo;
    /**
     * Stays -1 until onCreate copies employeeInfo.orgId; the score fetch runs only when it is 0 or
     * more, and the terminal query and the corp id lookup in onClick also read it.
     */
    long orgId = -1L;

    SingleLineUserInfoFragment infoFragment;
    /**
     * Rows handed to infoFragment, touched only inside runOnUiThread blocks. Profile rows are
     * inserted at index 0 and the terminal row is appended, so profile rows come first whichever
     * thread finishes first.
     */
    ArrayList<UserInfoItemObject> infoItems = new ArrayList<>();

    TextView dingIndexView;
    TextView orgAdminView;
    private TextView adminHiddenTipView;
    private TextView privilegeLevelView;
    private TextView dissolutionView;
    private TextView authLevelView;

    /**
     * Read once in onCreate from the boolean config "org_ding_index", defaulting to false, and
     * gates the org score request.
     */
    private boolean dingIndexEnabled;
    private OrganizationGroup organizationGroup;
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check in both places keeps it
     * to one registration and makes the unregister step safe when onCreate returned early.
     */
    private BroadcastReceiver employeeChangeReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        employeeInfo = (OrgEmployeeExtensionObject) getIntent().getSerializableExtra("employee_info");
        // Without the employee record the screen cannot show anything, so it closes before
        // setContentView; employeeChangeReceiver then stays null and onDestroy skips the
        // unregister.
        if(employeeInfo == null){
            finish();
            return ;
        }
        orgId = employeeInfo.orgId;

        setContentView(R.layout.activity_my_organization_profile);
        dingIndexEnabled = ContactInterface.getInstance().getBooleanConfig("org_ding_index", false);
        setTitle(R.string.dt_contact_my_org_info_page_title);

        organizationGroup = new OrganizationGroup(employeeInfo);

        /*标题设置*/
        boolean isCcpAuth = organizationGroup.getOrgObject().orgDetail.settingsObject.isCcpAuth;
        boolean isCcp = organizationGroup.getOrgObject().orgDetail.settingsObject.isCcp;
        TextView orgTipTextView = (TextView) findViewById(R.id.tv_orgnazation_title);
        // Organizations flagged isCcp always get the fixed party_framework logo and their own
        // title and tip strings; the other branch loads the organization logo from its URL.
        if (isCcp) {
            AvatarImageView logoImgView = (AvatarImageView) findViewById(R.id.org_logo);
            logoImgView.setImageResource(R.drawable.party_framework);
            actionBar.setTitle(R.string.user_profile_ccp_org_tip);
            orgTipTextView.setText(R.string.dt_contact_my_party_org_info_tip);
        } else {
            actionBar.setTitle(R.string.dt_contact_my_org_info_page_title);
            orgTipTextView.setText(R.string.dt_contact_my_org_info_tip);
            // When the organization has no logo, the org_logo view keeps whatever image the layout
            // gives it.
            if(!TextUtils.isEmpty(organizationGroup.getOrgLogo())){
                AvatarImageView logoImgView = (AvatarImageView) findViewById(R.id.org_logo);
                logoImgView.loadAvatar(null, organizationGroup.getOrgLogo());
            }
        }
        TextView orgDisplayNameTextView = (TextView) findViewById(R.id.tv_org_display_name);
        orgDisplayNameTextView.setText(organizationGroup.getName());
        TextView manageOrgTextView = (TextView) findViewById(R.id.tv_manage_org);
        // The manage entry is always hidden on this screen.
        manageOrgTextView.setVisibility(View.GONE);
        /*权限等级设置*/
        privilegeLevelView = (TextView) findViewById(R.id.tv_privilege_level);
        String orgProfileTipValue = getString(R.string.dt_contact_org_profile_level_tip);
        // The level tip string is trimmed only when it is non-empty, so an empty resource value is
        // set unchanged.
        if(!TextUtils.isEmpty(orgProfileTipValue)){
            orgProfileTipValue = orgProfileTipValue.trim();
        }
        privilegeLevelView.setText(orgProfileTipValue);

        authLevelView = (TextView) findViewById(R.id.tv_auth_level);
        // isCcpAuth alone picks the badge: certified text with the advanced background, otherwise
        // the unauthenticated text with the no-auth background.
        if(isCcpAuth){
            authLevelView.setText(R.string.dt_user_pass_certify);
            authLevelView.setBackgroundResource(R.drawable.bg_org_profile_auth_level_advanced);
        }else {
            authLevelView.setText(R.string.dt_orgnization_auth_level_unauth);
            authLevelView.setBackgroundResource(R.drawable.bg_org_profile_auth_level_no_auth);
        }
        /*钉钉指数*/
        dingIndexView = (TextView) findViewById(R.id.tv_ding_index);
        // The score view starts hidden; the score callback further down only sets its text and
        // icons.
        dingIndexView.setVisibility(View.GONE);

        /*组织管理员*/
        orgAdminView = (TextView) findViewById(R.id.tv_org_admin);
        orgAdminView.setOnClickListener(this);
        adminHiddenTipView = (TextView) findViewById(R.id.tv_admin_hidden_tip);

        /*详细信息*/
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Both background loaders are started only inside this branch, so they never run without
        // infoFragment having been created.
        if(fragmentManager != null && !fragmentManager.isDestroyed()){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            infoFragment = new SingleLineUserInfoFragment();
            // The fragment receives the org id under key 1 and the employee uid under key 2.
            Map<Integer, Long> param = new HashMap<>();
            param.put(1, employeeInfo.orgId);
            param.put(2, employeeInfo.uid);
            infoFragment.setOrgMap(param);
            fragmentTransaction.replace(R.id.org_info_fragment, infoFragment);
            fragmentTransaction.commit();
            // Runs the replace at once, so the fragment is attached before the loader threads
            // below post rows to it.
            fragmentManager.executePendingTransactions();

            // 必须放在上面的新建 SingleLineUserInfoFragment 之后，因为要填充数据
            DisplayUtils.newThread(OrganizationProfileActivity.class.getSimpleName()).start(new Runnable() {
                @Override
                public void run() {
                    // Set when the cached name entry disagrees with employeeInfo; it decides
                    // whether the stored user profile is updated and saved further down.
                    boolean needUpdateOrgEmplyee = false;
                    // Rows are collected here and merged into the shared list on the UI thread.
                    final ArrayList<UserInfoItemObject> infoItems = new ArrayList<>();

                    OrgUserNameObject orgUserNameObject = OrgUserNameCache.get(employeeInfo.orgId, employeeInfo.uid);
                    // The cached entry is overwritten only when it exists, has a non-null name and
                    // that name differs from employeeInfo.orgUserName; a missing cache entry
                    // leaves the flag false.
                    if(orgUserNameObject != null && orgUserNameObject.username != null && !orgUserNameObject.username.equals(employeeInfo.orgUserName)){
                        orgUserNameObject.username = employeeInfo.orgUserName;
                        needUpdateOrgEmplyee = true;
                    }

                    // 添加姓名
                    if (!TextUtils.isEmpty(employeeInfo.orgUserName)) {
                        UserInfoItemObject itemObject =
                                new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                        itemObject.mTip = getString(R.string.user_profile_name);
                        // The row text comes from NameInterface, which receives both orgUserName
                        // and orgNickName; the row is added only when orgUserName is non-empty.
                        itemObject.mContent = NameInterface.getInstance().getDisplayName(null, null, employeeInfo.orgUserName, employeeInfo.orgNickName);
                        infoItems.add(itemObject);
                    }

                    // 添加手机号
                    if(!TextUtils.isEmpty(employeeInfo.orgUserMobile)){
                        UserInfoItemObject itemObject =
                                new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                        itemObject.mTip = getString(R.string.user_profile_mobile);
                        itemObject.mContent = employeeInfo.orgUserMobile;
                        infoItems.add(itemObject);
                    }

                    // 邮箱
                    String orgUserEmail = employeeInfo.orgAuthEmail;
                    // The authenticated email takes priority; orgEmail is used only when
                    // orgAuthEmail is empty, and no email row is added when both are empty.
                    if (TextUtils.isEmpty(orgUserEmail)) {
                        orgUserEmail = employeeInfo.orgEmail;
                    }
                    if (!TextUtils.isEmpty(orgUserEmail)) {
                        UserInfoItemObject itemObject =
                                new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                        itemObject.mTip = getString(R.string.user_profile_email);
                        itemObject.mContent = orgUserEmail;
                        infoItems.add(itemObject);
                    }

                    // 直属上级
                    if (!TextUtils.isEmpty(employeeInfo.orgMasterDisplayName)) {
                        UserInfoItemObject itemObject =
                                new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                        itemObject.mTip = getString(R.string.user_profile_master);
                        itemObject.mContent = employeeInfo.orgMasterDisplayName;
                        infoItems.add(itemObject);
                    }

                    // 部门列表
                    if (employeeInfo.nodeItemObjectList != null && employeeInfo.nodeItemObjectList.size() > 0) {
                        for (OrgNodeItemObject nodeItemObject : employeeInfo.nodeItemObjectList) {
                            // Null entries and nodes that OrgNodeHelper reports as hidden are
                            // skipped; every remaining department gets its own row with the same
                            // department label, so an employee in three visible departments gets
                            // three rows.
                            if(nodeItemObject == null || OrgNodeHelper.isHiddenNode(nodeItemObject)){
                                continue;
                            }
                            UserInfoItemObject itemObject =
                                    new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                            itemObject.mTip = getString(R.string.user_profile_dept);
                            itemObject.mContent = OrgNodeItemUtils.getName(nodeItemObject);
                            infoItems.add(itemObject);
                        }
                    }

                    // 其他扩展信息
                    if (employeeInfo.extPropertyObjectList != null && employeeInfo.extPropertyObjectList.size() > 0) {
                        // Each extension property becomes a row that uses its own itemName as the
                        // label; a null entry or a blank name or value is dropped.
                        for (OrgExtPropertyObject extPropertyObject : employeeInfo.extPropertyObjectList) {
                            // 只显示有效的属性
                            if (extPropertyObject == null || TextUtils.isEmpty(extPropertyObject.itemName)
                                    || TextUtils.isEmpty(extPropertyObject.itemValue)) {
                                continue;
                            }

                            UserInfoItemObject itemObject =
                                    new UserInfoItemObject(UserInfoItemType.MyOrgInfo);
                            itemObject.mTip = extPropertyObject.itemName;
                            itemObject.mContent = extPropertyObject.itemValue;
                            infoItems.add(itemObject);
                        }
                    }

                    UserProfileExtensionObject myUserInfo = UserInfoManager.getInstance().getUserProfile();
                    // The save runs only when the cache entry was changed above and a current
                    // profile exists; it writes back the profile returned by getUserProfile.
                    if(needUpdateOrgEmplyee && myUserInfo != null){
                        UserInfoManager.getInstance().updateUserProfile(myUserInfo);
                        UserInfoManager.getInstance().saveUserProfile(myUserInfo, myUserInfo.uid);
                    }

                    // UI线程设置视图，数据由多线程调用
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 页面仍然有效时才刷新
                            if (DisplayUtils.isActivityAlive(OrganizationProfileActivity.this)) {
                                // Inserting at index 0 keeps a terminal row that arrived earlier
                                // at the end: with [terminal] already present and five profile
                                // rows collected, the list becomes [five profile rows, terminal].
                                // The liveness check skips this when the activity is already
                                // finishing or destroyed.
                                OrganizationProfileActivity.this.infoItems.addAll(0, infoItems);
                                infoFragment.loadData(OrganizationProfileActivity.this.infoItems);
                            }
                        }
                    });
                }
            });


            // 终端信息
            DisplayUtils.newThread(OrganizationProfileActivity.class.getSimpleName()).start(new Runnable() {
                @Override
                public void run() {
                    UserProfileExtensionObject curUser = ContactInterface.getInstance().getCurrentUser();
                    // 当前用户有效时才查询终端信息
                    if (curUser == null || curUser.uid <= 0L || !TerminalHelper.isTerminalEnabled(orgId)) {
                        return;
                    }

                    DataCallback<TerminalInfoObject> terminalInfoCallback = new DataCallback<TerminalInfoObject>() {

                        @Override
                        public void onDataReceived(final TerminalInfoObject terminalInfo) {
                            // A null result or a disabled terminal adds no row.
                            if (terminalInfo == null || !terminalInfo.enabled) {
                                return;
                            }

                            final UserInfoItemObject terminalItem = new UserInfoItemObject(UserInfoItemType.TerminalInfo);
                            terminalItem.mTip = getString(R.string.dt_contact_smart_device_ap);
                            // A count of 0 or less shows the "none" string; otherwise the count is
                            // formatted into the count string, so a count of 3 passes "3" as the
                            // format argument.
                            if (terminalInfo.count <= 0) {
                                terminalItem.mContent = getString(R.string.dt_contact_terminal_count_none);
                            } else {
                                terminalItem.mContent = String.format(getString(R.string.dt_contact_smartDevice_count),
                                        String.valueOf(terminalInfo.count));
                            }
                            // Tapping the row navigates only when the terminal info carries a
                            // non-empty URL, built through TerminalHelper.buildUrl with "2" as its
                            // second argument.
                            terminalItem.mListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(terminalInfo.url)) {
                                        MainModuleInterface.getInstance().navigateFromUrlInternally(OrganizationProfileActivity.this, TerminalHelper.buildUrl(terminalInfo.url, "2"),
                                                (Bundle) null);
                                    }
                                }
                            };
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Here infoItems is the activity field, so the terminal row is
                                    // appended after any profile rows already present and the
                                    // whole list is reloaded into the fragment.
                                    infoItems.add(terminalItem);
                                    infoFragment.loadData(infoItems);
                                }
                            });
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            // Terminal lookup failures are only logged; the screen shows no error
                            // and simply has no terminal row.
                            AppLogger2.log("user", null,
                                    StringUtils2.concat(
                                            new String[]{"organizationProfileActivity getApTerminalInfo errorCode: ", errorCode, " errorMsg: "
                                                    + errorMsg}));
                        }
                    };

                    // The raw callback is replaced by the wrapped one from CallbackFactory, tied
                    // to this activity, before the request is sent.
                    terminalInfoCallback = CallbackFactory.wrap(terminalInfoCallback, DataCallback.class,
                            OrganizationProfileActivity.this);
                    TerminalManager.getInstance().getApTerminalInfo(orgId, curUser.uid, terminalInfoCallback);
                }
            });
        }

        /*退出组织*/
        dissolutionView = (TextView) findViewById(R.id.tv_dissolution_team);
        dissolutionView.setOnClickListener(this);
        // 可管理组织时隐藏退出按钮
        ViewUtils.setVisibility(dissolutionView, organizationGroup.canManage() ? View.GONE : View.VISIBLE);

        // For this one organization id both the admin entry and the quit entry are hidden and the
        // admin fetch is not made.
        if(employeeInfo.orgId == 21001){    // 该组织既不显示管理员也不显示退出入口
            orgAdminView.setVisibility(View.GONE);
            ViewUtils.setVisibility(dissolutionView, View.GONE);
        }else{
            // The admin callback is created through the event butler artifact with this activity
            // as its owner, the same pattern used for the score and quit callbacks.
            DataCallback<OrgEmployeeBaseObject> getOrgAdminDataCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                    new DataCallback<OrgEmployeeBaseObject>() {
                        @Override
                        public void onDataReceived(OrgEmployeeBaseObject employee) {
                            // The admin line is filled and shown only for a record with a
                            // non-empty name and a uid above 0; otherwise the view is left as it
                            // was.
                            if(employee != null && !TextUtils.isEmpty(employee.name) && employee.uid > 0){
                                orgAdminView.setText(getString(R.string.dt_contact_org_admin_name, employee.name));
                                orgAdminView.setVisibility(View.VISIBLE);
                                // The uid is stored as the view tag so onClick can open that
                                // admin's profile without another lookup.
                                orgAdminView.setTag(employee.uid);
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            // Admin fetch errors are shown to the user, unlike terminal and score
                            // errors, which are only logged.
                            DisplayUtils.showError(errorCode, errorMsg);
                        }
                    }, DataCallback.class, this);
            ContactInterface.getInstance().fetchOrgEmployee(employeeInfo.orgId, getOrgAdminDataCallback);
        }
        if (employeeInfo != null) {
            // Assigns the same org id already copied right after the intent was read.
            orgId = employeeInfo.orgId;
        }

        /*钉钉指数*/
        if (dingIndexEnabled && orgId >= 0) {
            DataCallback<OrgScoreDataObject> loadOrgScoreDataCallback = ((EventButler) Doraemon
                    .getArtifact("EVENTBUTLER")).newCallback(new DataCallback<OrgScoreDataObject>() {
                @Override
                public void onDataReceived(OrgScoreDataObject orgScoreDataObject) {
                    if (orgScoreDataObject != null) {
                        // Late results are dropped once the activity is no longer alive, before
                        // any view is touched.
                        if (!DisplayUtils.isActivityAlive(OrganizationProfileActivity.this)) {
                            return;
                        }

                        if (orgScoreDataObject.dingIndexObject != null && orgScoreDataObject.dingIndexObject.idxTotal >= 0) {
                            // The text is set only for a non-negative total, and the total is cast
                            // to int, so 87.9 is shown as 87; otherwise the view keeps its current
                            // text.
                            dingIndexView.setText(StringUtils2.concat(getString(R.string.dt_org_ding_index), " ", String.valueOf((int) (orgScoreDataObject.dingIndexObject.idxTotal))));
                        } // else使用默认值

                        // The sign of increment picks the icons: above 0 adds the rise icon on the
                        // right, below 0 the down icon, and 0 shows only the left index icon.
                        if(orgScoreDataObject.increment > 0){
                            Drawable iconDingIndex = getResources().getDrawable(R.drawable.icon_dint_index);
                            // setCompoundDrawables draws nothing without bounds, so each drawable
                            // is sized to its intrinsic width and height first.
                            iconDingIndex.setBounds(0, 0, iconDingIndex.getIntrinsicWidth(), iconDingIndex.getIntrinsicHeight());

                            Drawable iconDingRise = getResources().getDrawable(R.drawable.icon_dint_rise);
                            iconDingRise.setBounds(0, 0, iconDingRise.getIntrinsicWidth(), iconDingRise.getIntrinsicHeight());

                            dingIndexView.setCompoundDrawables(iconDingIndex, null, iconDingRise, null);
                        }else if(orgScoreDataObject.increment < 0){
                            Drawable iconDingIndex = getResources().getDrawable(R.drawable.icon_dint_index);
                            iconDingIndex.setBounds(0, 0, iconDingIndex.getIntrinsicWidth(), iconDingIndex.getIntrinsicHeight());

                            Drawable iconDingRise = getResources().getDrawable(R.drawable.icon_dint_down);
                            iconDingRise.setBounds(0, 0, iconDingRise.getIntrinsicWidth(), iconDingRise.getIntrinsicHeight());

                            dingIndexView.setCompoundDrawables(iconDingIndex, null, iconDingRise, null);
                        }else{
                            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_dint_index);
                            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());

                            dingIndexView.setCompoundDrawables(leftDrawable, null , null, null);
                        }
                    }
                }

                @Override
                public void onProgress(Object orgId, int progress) {

                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    // Score failures are only logged, with the error code and message
                    // concatenated.
                    AnalyticsLogger.logError(TAG, StringUtils2.concat("Error loadOrgScoreData", errorCode, errorMessage));
                }
            }, DataCallback.class, OrganizationProfileActivity.this);

            DingIndexManager.getInstance().loadOrgScoreData(loadOrgScoreDataCallback, orgId);
        }

        if(employeeChangeReceiver == null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.workapp.org_employee_change");
            employeeChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String broadcastIntentAction = intent.getAction();
                    // Only the employee-change action with the filter flag set closes the screen;
                    // the same action without the flag is ignored.
                    if ("com.workapp.org_employee_change".equals(broadcastIntentAction)
                            && intent.getBooleanExtra("fiter_notify_indicator_change", false)) {
                        finish();
                    }
                }
            };
            LocalBroadcastHelper.getInstance(this).registerReceiver(employeeChangeReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from calling finish on a
        // destroyed activity.
        if(employeeChangeReceiver != null){
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(employeeChangeReceiver);
            employeeChangeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_org_admin) {
            // The tag holds the admin uid set by the admin callback; it is cast back to long here.
            long uid = (long)v.getTag();
            ContactInterface.getInstance().showUserProfile(OrganizationProfileActivity.this, uid);
        } else if (id == R.id.tv_ding_index) {
            // The corp id for this orgId is appended to the index page URL as its corpId
            // parameter.
            String info = OAInterface.getInstance().getCorpId(orgId);
            UrlRouter.getInstance().openUrl(this, StringUtils2.concat(
                    "https://h5.dingtalk.com/ding-index/index.html?dd_nav_bgcolor=FF47BAFF#/index?corpId=", info), null);
        } else if (id == R.id.tv_dissolution_team) {
            AnalyticsLogger.logEvent("userprofile_exit_org_click");
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(getString(R.string.dt_user_organization_profile_exit_ensure_message));
            // The positive button is labelled cancel and only logs an event; the quit action sits
            // on the negative button.
            builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsLogger.logEvent("userprofile_exit_org_cancel_btn_click");
                }
            });
            builder.setNegativeButton(getString(R.string.dt_user_organization_quit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsLogger.logEvent("userprofile_exit_org_confirm_btn_click");
                    // A non-zero auth level or manage rights send the user to the web quit page;
                    // only an unauthenticated org that the user cannot manage is quit directly
                    // here.
                    if(organizationGroup.getAuthLevel() != 0 || organizationGroup.canManage()){
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(OrganizationProfileActivity.this)
                                .to("https://qr.dingtalk.com/quit_org.html", new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // The web quit page receives the organization id in the
                                        // "display_enterprise_oid" extra.
                                        intent.putExtra("display_enterprise_oid", employeeInfo.orgId);
                                        return intent;
                                    }
                                });
                    }else{
                        // Sends the quit request for this org with 10 as its second argument and a
                        // null string as its third.
                        OrgContactService.getInstance().quitOrg(employeeInfo.orgId, 10, (String)null, ((EventButler) Doraemon
                                        .getArtifact("EVENTBUTLER")).newCallback(new DataCallback<UserProfileExtensionObject>(){
                                    @Override
                                    public void onDataReceived(UserProfileExtensionObject userProfileExtensionObject) {
                                        // A null profile from the quit call does nothing: the
                                        // screen stays open and nothing is broadcast.
                                        if (userProfileExtensionObject != null) {
                                            UserInfoManager.getInstance().updateUserProfile(userProfileExtensionObject);
                                            UserInfoManager.getInstance().saveUserProfile(userProfileExtensionObject, userProfileExtensionObject.uid);
                                            // The updated profile is stored before the broadcast,
                                            // so screens that react to the employee-change action
                                            // read the post-quit profile; the broadcast also
                                            // reaches this activity's own receiver.
                                            Intent intent = new Intent("com.workapp.org_employee_change");
                                            intent.putExtra("fiter_notify_indicator_change", true);
                                            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object obj, int progress) {

                                    }

                                    @Override
                                    public void onException(String errorCode, String errorInfo) {
                                        DisplayUtils.showError(errorCode, errorInfo);
                                    }
                                }, DataCallback.class, OrganizationProfileActivity.this)
                        );
                    }
                }
            });
            // The dialog cannot be dismissed by back or outside taps, so one of the two buttons
            // must be chosen.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.show();
            // The quit button is recolored only when the shown dialog has a negative button.
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        getResources().getColor(R.color.ui_common_alert_bg_color));
            }
        }

    }

}
