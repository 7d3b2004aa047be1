/*
 * Shows an organisation's score screen: a circle fragment with today's total, a line chart of
 * recent trends, and action-bar menus to switch organisation or open grade pages. onCreate reads
 * the org id and display name from the intent and resolves the admin flag from the cached user
 * profile. It then mounts the circle fragment and styles the chart. loadTrendData fetches the
 * trend data asynchronously and pushes it into the fragment, the chart, the action-bar title view
 * and the subtitle. The authLevel and rightLevel fields it stores later drive the web URLs opened
 * by the add-score button and the efficiency menu item.
 */
package com.alibaba.android.user.contact.activities;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.orgmanager.OrgCircleFragment;
import com.alibaba.android.user.contact.orgmanager.OrgCircleFragment$1;
import com.alibaba.android.user.contact.view.LineChartView;
import com.alibaba.android.user.model.OrgTrendDataObject;
import com.alibaba.android.user.model.OrgTrendItemObject;
import com.alibaba.android.user.settings.utils.SettingsConstants;
import com.alibaba.android.user.widget.RiseNumberTextView;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ResourceIds4;
import unnamed.Logger2;
import unnamed.ScoreService;
import unnamed.ScoreServiceFactory;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

/**
 * Keeps the selected org id, the profile's employee list and the last loaded trend data as shared
 * state, because switching organisation from the menu rewrites orgId and reloads everything
 * through loadTrendData.
 */
public class OrgScoreActivity extends UserBaseActivity {
    private static final String TAG = OrgScoreActivity.class.getName();
    /**
     * A value of 0 means no organisation, and loadTrendData then skips the request.
     */
    long orgId;
    private UserProfileExtensionObject userProfile;
    List<OrgEmployeeExtensionObject> employees;
    private String breadNodeName;
    /**
     * Stays false unless an employee entry matching orgId has orgDetail with managePermission set;
     * it is recomputed when another organisation is chosen from the dialog.
     */
    boolean managePermission = false;
    private Fragment circleFragment;
    private ScoreService scoreService;
    /**
     * Null until the first successful load, and it stays null if the service returns null data;
     * the add-score button adds industryId only when this is set.
     */
    OrgTrendDataObject trendData;

    private List<OrgTrendItemObject> recentTrends;

    /**
     * Copied from trendData.orgRightLevel on each load; it picks the subtitle in updateRightTitle
     * and is sent as the level parameter by openGradeUrl.
     */
    private int rightLevel;
    /**
     * Stays 0 until data arrives, so hasManageRight is false before the first load completes.
     */
    private int authLevel;
    private LineChartView trendChart;

    /**
     * Item ids are compared in onOptionsItemSelected; they must stay distinct from each other and
     * from ids the base activity handles.
     */
    private final int editMenuId = 2;
    private final int moreMenuId = 3;
    private final int efficiencyMenuId = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.fragment_org_manager_score);
        // The intent supplies 0 when the extra is missing, which leaves the screen without data.
        orgId = getIntent().getLongExtra("display_enterprise_oid", 0);
        breadNodeName = getIntent().getStringExtra("bread_node_name");

        //获取用户信息
        userProfile = UserInfoManager.getInstance().getUserProfile();
        // Stored for the options menu and the organisation picker; null when no profile is cached.
        employees = userProfile != null ? userProfile.orgEmployees : null;

        //当前企业中拥有修改、分析权限的
        UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
        if(profile != null && profile.orgEmployees != null){
            // Scans for the first employee entry of this org and stops there, so a duplicate entry
            // for the same org never overrides the first match.
            label:
            for(OrgEmployeeExtensionObject employee : profile.orgEmployees){
                if(employee != null && employee.orgId == orgId){
                    this.managePermission = employee.orgDetail != null ? employee.orgDetail.managePermission : false;
                    // The intent's bread node name wins; the org name from the profile is only a
                    // fallback when that extra is empty.
                    if(TextUtils.isEmpty(breadNodeName)){
                        breadNodeName = employee.orgName;
                    }
                    break label;
                }
            }
        }

        // The fragment is created here, but its score and circle views may not exist yet when
        // trend data returns, which is why the data callback null-checks each of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        circleFragment = new OrgCircleFragment();
        transaction.replace(ResourceIds4.id.fragment_circle, circleFragment);
        transaction.commit();

        // The chart needs the screen width to lay out its points; colors go top of area, bottom of
        // area, then white.
        int screenWidth = DisplayUtils.getScreenWidth(this);
        trendChart = (LineChartView) findViewById(ResourceIds4.id.line);
        trendChart.setScreenWidth(screenWidth);
        trendChart.setSelectDrawable(ResourceIds4.drawable.line_score_selected_blue);
        trendChart.setUnselectDrawable(ResourceIds4.drawable.line_score_unselected_blue);
        trendChart.setLineColor(getResources().getColor(ResourceIds4.color.line_white_bg));
        trendChart.setXFontColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));
        int[] colors = new int[] {
                getResources().getColor(ResourceIds4.color.line_area_top_color_white),
                getResources().getColor(ResourceIds4.color.line_area_down_color_white),
                getResources().getColor(ResourceIds4.color.pure_white),
        };
        trendChart.setAreaColors(colors);

        (findViewById(ResourceIds4.id.btn_add_score)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackFactory.getInstance().ctrlClicked("org_management_improve_click");
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                // The base URL already ends with '&', so each parameter appended after it forms a
                // valid query string.
                builder.append("https://h5.app.example/efficiency/index.html?dd_nav_bgcolor=FF38ADFF&showMenu=false&dd_progress=false&");
                builder.append("orgId=");
                builder.append(orgId);
                String corpId = OAInterface.getInstance().getCorpId(orgId);
                if(!TextUtils.isEmpty(corpId)){
                    builder.append("&corpId=");
                    builder.append(corpId);
                }
                //是否管理员
                builder.append("&isAdmin=");
                builder.append(managePermission? 1 : 0);
                // isTeam is the inverse of hasManageRight. For example, authLevel 2 gives isTeam=0
                // and authLevel 0 gives isTeam=1, so a tap before the data loads always reports a
                // team view.
                builder.append("&isTeam=");
                builder.append(hasManageRight() ? 0 : 1);
                //所处行业
                if (trendData != null) {
                    builder.append("&industryId=");
                    builder.append(trendData.industryCode);
                }

                String url = builder.toString();

                //跳转页面
                UrlRouter.getInstance().openUrl(OrgScoreActivity.this, url, null);
            }
        });

        // This may be null when no matching employee was found and the intent had no name.
        actionBar.setTitle(breadNodeName);

        loadTrendData();
    }

    /**
     * True only for auth levels 1, 2 and 3; 0 (the value before loading) and any other value count
     * as team-level.
     */
    final boolean hasManageRight(){
        return authLevel == 1 || authLevel == 2 || authLevel == 3;
    }

    /**
     * Requests trend data for the current orgId and applies it to the fragment, chart and action
     * bar when it arrives; calling it again after orgId changes refreshes the whole screen. The
     * service is created lazily on first use.
     */
    final void loadTrendData(){
        if(orgId != 0){
            if(scoreService == null){
                scoreService = ScoreServiceFactory.getService();
            }
            // The loading dialog is dismissed on both the exception and the data path, so every
            // request shown here ends with a dismissal.
            showLoadingDialog();
            scoreService.getOrgTrendData(orgId, ((EventButler)(Doraemon.getArtifact("EVENTBUTLER"))).newCallback(new DataCallback() {
                @Override
                public void onException(String errorCode, String reason) {
                    dismissLoadingDialog();
                    DisplayUtils.showError(errorCode, reason);
                }

                @Override
                public void onDataReceived(Object data) {
                    OrgTrendDataObject trendDataObject = (OrgTrendDataObject) data;
                    dismissLoadingDialog();

                    // Assigned before the null check, so a null response also clears data from an
                    // earlier organisation; the add-score URL then loses industryId.
                    trendData = trendDataObject;

                    if (trendData != null && trendChart != null && circleFragment != null) {
                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        OrgTrendItemObject curTrend = trendData.today;

                        if(curTrend != null && circleFragment != null && circleFragment instanceof  OrgCircleFragment) {
                            OrgCircleFragment  circleFrag = (OrgCircleFragment)circleFragment;
                            circleFrag.trendItem = trendData.today;
                            if (circleFrag.trendItem != null) {
                                if (circleFrag.scoreView != null) {
                                    // A total of -1 marks a missing score and shows "--" instead
                                    // of running the count-up.
                                    if (circleFrag.trendItem.scoreTotal == -1) {
                                        circleFrag.scoreView.setText("--");
                                    } else {
                                        RiseNumberTextView numberView = circleFrag.scoreView;
                                        // The total is truncated to int, so any fractional part is
                                        // dropped from the displayed count. Large totals count up
                                        // over the last digits only (setNumber picks the start).
                                        int total = (int) circleFrag.trendItem.scoreTotal;
                                        numberView.setNumber(total).setDuration(1000L);
                                        // start the count-up animation unless it is already running
                                        if (!numberView.isRunning()) {
                                            numberView.start();
                                        }
                                    }
                                }
                                if (circleFrag.scoreDescView != null && !TextUtils.isEmpty(circleFrag.trendItem.scoreStr)) {
                                    circleFrag.scoreDescView.setText(circleFrag.trendItem.scoreStr);
                                }
                                // Runs a one-second 0-to-1 animation whose updates are handled by
                                // the fragment's own listener, so the circle fills in step with
                                // the number count-up.
                                if (circleFrag.circleView != null) {
                                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                                    animator.setDuration(1000L);
                                    animator.addUpdateListener(new OrgCircleFragment$1(circleFrag));
                                    animator.start();
                                }
                            }
                            //score
                            builder.append("Total:");
                            builder.append(curTrend.scoreTotal);
                        }

                        recentTrends = trendData.recentTrendList;
                        if (recentTrends != null && recentTrends.size() > 0) {
                            trendChart.setList(recentTrends);
                            // Walks back from the newest point and selects the latest one whose
                            // total is above -1. For example, with 7 points where the last two are
                            // -1, position 4 is selected. Index 0 is never checked, so if only the
                            // first point has a score, no touch position is set.
                            for (int i = recentTrends.size() - 1; i > 0; i--) {
                                if (recentTrends.get(i).scoreTotal > -1) {
                                    trendChart.setTouchPosition(i);
                                    break;
                                }
                            }

                            trendChart.invalidate();

                            builder.append("size:");
                            builder.append(recentTrends.size());
                        }

                        // Auth level 1 gets the inflated custom title view; 2, 3 and every other
                        // value hide the custom view.
                        authLevel = trendData.orgAuthLeve;
                        if (authLevel == 2 || authLevel == 3) {
                            actionBar.setDisplayShowCustomEnabled(false);
                        } else if (authLevel == 1) {
                            View view = LayoutInflater.from(OrgScoreActivity.this).inflate(ResourceIds4.layout.manager_org_custom_title, null);
                            actionBar.setDisplayShowCustomEnabled(true);
                            actionBar.setCustomView(view);
                        } else {
                            actionBar.setDisplayShowCustomEnabled(false);
                        }

                        // updateRightTitle must run after authLevel is stored, because its case 0
                        // depends on hasManageRight.
                        rightLevel = trendData.orgRightLevel;
                        updateRightTitle();

                        Logger2.info(TAG, "org score info, auth: %d, right: %d, %s",
                                new Object[]{authLevel, rightLevel, builder.toString()});
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            }, DataCallback.class, this));
        }
    }

    /**
     * The switch-organisation item is offered only when the profile lists more than one employee
     * entry; the overflow "more" submenu with the efficiency entry is always added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(employees != null && employees.size() > 1){
            menu.add(Menu.NONE, editMenuId, 1, ResourceIds4.string.common_edit).setIcon(iconFontHelper.getIconDrawable(getString(ResourceIds4.string.icon_act_open))).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        SubMenu subMenu = menu.addSubMenu(Menu.NONE, moreMenuId, 2, ResourceIds4.string.more).setIcon(iconFontHelper.getIconDrawable(getString(ResourceIds4.string.icon_more)));
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        subMenu.add(Menu.NONE, efficiencyMenuId, 0, ResourceIds4.string.efficiency);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Holds the organisation picker while it is open, so a second tap on the edit item does not
     * stack another dialog; it is cleared after a choice.
     */
    DialogHelper.Builder actionDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Reachable only when onCreateOptionsMenu added the item, which required employees to
            // be non-null with more than one entry, so employees.size() here has a list to read.
            case editMenuId:
                if(actionDialog == null || !actionDialog.isShowing()){
                    // An index stays -1 if no entry's orgDetail matches orgId, which leaves the
                    // dialog with nothing preselected. Entries without orgDetail keep a null
                    // label.
                    int currentIndex = -1;
                    int size = employees.size();
                    String [] items = new String[size];
                    for(int i = 0; i < size; i++){
                        OrgEmployeeExtensionObject employee = employees.get(i);
                        OrgInfoObject org = employee.orgDetail;
                        if(org != null){
                            if (org.orgId == orgId) {
                                currentIndex = i;
                            }
                            items[i] = org.orgName;
                        }
                    }
                    actionDialog = new DialogHelper.Builder(this);
                    actionDialog.setTitle(ResourceIds4.string.choose_from_enterprise);
                    actionDialog.setSingleChoiceItems(items, currentIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //更新信息
                            OrgEmployeeExtensionObject orgEmployee = employees.get(which);
                            if(orgEmployee != null){
                                orgId = orgEmployee.orgId;
                                // The reload starts before the title and managePermission are
                                // updated, but its result arrives asynchronously, so both are set
                                // by the time the data is applied.
                                loadTrendData();
                                actionBar.setTitle(orgEmployee.orgName);
                                managePermission = orgEmployee.orgDetail != null ? orgEmployee.orgDetail.managePermission : false;
                            }

                            if(actionDialog != null && actionDialog.isShowing()){
                                actionDialog.dismiss();
                                actionDialog = null;
                            }
                        }
                    });
                    actionDialog.show();
                }
                break;

            // A user with manage rights opens the grade page as type 3; everyone else, including
            // before data loads, opens it as type 2.
            case efficiencyMenuId:
                if (hasManageRight()) {
                    openGradeUrl(3, SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS);
                } else {
                    openGradeUrl(2, SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS);
                }
                break;

        }

        // Both handled cases fall through to the base class as well, so its result is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps rightLevel to the action-bar subtitle. 0 shows the enterprise or team label depending
     * on hasManageRight, 101 to 105 show the team label, and 201 to 206 show the enterprise label
     * with V1 to V6. Any other value leaves the subtitle from an earlier load unchanged.
     */
    private void updateRightTitle(){
        final String enterpriseName = getString(ResourceIds4.string.settings_privilege_enterprise);
        final String departmentName = getString(ResourceIds4.string.team);

        switch (rightLevel) {
            case 0:
                if (hasManageRight()) {
                    actionBar.setSubtitle(enterpriseName);
                } else {
                    actionBar.setSubtitle(departmentName);
                }
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                actionBar.setSubtitle(departmentName);
                break;
            case 206:
                actionBar.setSubtitle(enterpriseName + " V6");
                break;
            case 205:
                actionBar.setSubtitle(enterpriseName + " V5");
                break;
            case 204:
                actionBar.setSubtitle(enterpriseName + " V4");
                break;
            case 203:
                actionBar.setSubtitle(enterpriseName + " V3");
                break;
            case 202:
                actionBar.setSubtitle(enterpriseName + " V2");
                break;
            case 201:
                actionBar.setSubtitle(enterpriseName + " V1");
                break;
            default:
        }

    }

    /**
     * The authLevel parameter shadows the field and becomes the type query value, while level
     * always comes from the rightLevel field. For example, a manager from the efficiency menu with
     * rightLevel 203 gets "...&type=3&level=203" after the lwfrom id.
     */
    private void openGradeUrl(int authLevel, SettingsConstants.PrivilegeFrom from) {
        int level = rightLevel;

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("https://h5.app.example/base/me/grade.html").append("?lwfrom=");

        //根据不同的角色跳转不同的 lwfrom id
        switch (authLevel) {
            case 1:
                if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                    builder.append("20151013151639783");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                    builder.append("20151013153620243");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                    builder.append("20151013154312588");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                    builder.append("20151123122924768");
                }
                break;
            case 2:
                if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                    builder.append("20151013151645459");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                    builder.append("20151013153810924");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                    builder.append("20151013154317483");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_UPGRADE) {
                    builder.append("20151013154330913");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                    builder.append("20151123122924768");
                }
                break;
            case 3:
                if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                    builder.append("20151013151649280");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                    builder.append("20151013153816936");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                    builder.append("20151013154324957");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_UPGRADE) {
                    builder.append("20151013154336504");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                    builder.append("20151123122924768");
                }
                break;
            // Any type other than 1, 2 or 3 uses the same ids as type 1.
            default:
                if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                    builder.append("20151013151639783");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                    builder.append("20151013153620243");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                    builder.append("20151013154312588");
                } else if (from == SettingsConstants.PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                    builder.append("20151123122924768");
                }
                break;
        }

        // These parameters are appended whether or not an lwfrom id was written above.
        builder.append("&type=").append(authLevel).append("&level=").append(level);

        String url = builder.toString();

        //跳转页面
        UrlRouter.getInstance().openUrl(this, url, null);
    }
}
