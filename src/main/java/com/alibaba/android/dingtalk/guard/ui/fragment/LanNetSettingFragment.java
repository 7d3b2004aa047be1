/*
 * Drives a setup screen that binds a device to an organization group, sets its wifi name and the
 * range of members allowed to connect, then confirms binding and activation. onCreate prepares a
 * progress dialog, three guide texts and a configuration duration. onActivityCreated looks up the
 * views, wires click handlers that save scroll progress and then advance the bind flow or open
 * pickers and dialogs, and logs an entry event. onResume calls refreshState, which rebuilds
 * labels, flags and enabled states from the shared data source; it may query the group's
 * access-point bind config asynchronously and run again when the reply arrives. After a successful
 * confirmation under an AuthUi presenter, guideRunnable steps through the guide texts on the main
 * handler, then opens the result page and finishes the activity.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.guard.ui.widget.CommonDialog;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsLogger;
import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.CallbackHelper;
import unnamed.CorpSsidManager;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.GroupBindPresenter;
import unnamed.MainHandler;
import unnamed.OrgApBindManager;
import unnamed.PreferenceHelper;
import unnamed.QrCodeBindPresenter;
import unnamed.ResourceIds;
import unnamed.SelectContactResult;
import unnamed.AuthUi;
import unnamed.TagLogger;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

/**
 * Presenter, data source, bind view, view lookup, device listener and activity finishing all come
 * from the superclass chain, so every handler reads the current presenter and data source at the
 * moment it runs.
 */
public class LanNetSettingFragment extends BaseFragment {
    private ScrollView scrollView;
    private View bindGroupLayout;
    private TextView bindGroupView;
    private TextView groupNameView;
    private View netScopeLayout;
    private TextView netScopeView;
    private View staAuthLayout;
    private ToggleButton staAuthToggle;
    private View step1TipsLayout;
    private TextView step1TipsTitleView;
    private TextView step1TipsContentView;
    private View setWifiLayout;
    private TextView setWifiView;
    private TextView wifiNameView;
    private View netTypeLayout;
    private View setWifiCover;
    TextView confirmView;
    private View confirmCover;
    /**
     * Becomes true in refreshState once the group data has a non-empty corpId; it enables the wifi
     * and network-type rows and allows the extra 600-pixel scroll for action 1.
     */
    private boolean groupBound;
    /**
     * Becomes true in refreshState when an ssid is known, either an existing one or one stored in
     * the data source; it enables the confirm button and allows the extra 1200-pixel scroll for
     * action 2.
     */
    private boolean wifiSet;
    /**
     * Set in refreshState when an ssid already exists or a contact selection is stored for the
     * group's organization.
     */
    private boolean scopeSet;
    /**
     * When true, taps on the wifi rows show an alert instead of advancing, the scope row shows
     * only the informational dialog, and the station-auth toggle is disabled.
     */
    boolean ssidExists;
    /**
     * Created in onCreate and shown only after a successful confirmation under an AuthUi
     * presenter; onDestroy dismisses it and sets it to null.
     */
    CommonDialog progressDialog;
    String[] guideTexts;
    /**
     * guideRunnable uses one index for this array and for guideTexts, so this array needs at least
     * as many entries as guideTexts.
     */
    private int[] guideImages = new int[]{
            ResourceIds.drawable.device_alpha_config_guide_1, ResourceIds.drawable.device_alpha_config_guide_2,
            ResourceIds.drawable.device_alpha_config_guide_3
    };
    /**
     * Runs one guide step per call: while steps remain, it shows the text and image at the next
     * index and reposts itself; once the counter reaches zero it opens the result page and
     * finishes. If the activity is gone it does nothing and does not repost, which ends the chain.
     */
    Runnable guideRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            if (DisplayUtils.isActivityAlive(LanNetSettingFragment.this.getActivity())) {
                if (LanNetSettingFragment.this.remainingGuideSteps > 0) {
                    // The counter counts down from guideTexts.length, so with three texts the
                    // indices run 0, 1, 2 across three calls.
                    int index = LanNetSettingFragment.this.guideTexts.length - LanNetSettingFragment.this.remainingGuideSteps;
                    LanNetSettingFragment.this.progressDialog.setSubTitle(LanNetSettingFragment.this.guideTexts[index]);
                    LanNetSettingFragment.this.progressDialog.setImageResId(LanNetSettingFragment.this.guideImages[index]);
                    // The delay is in seconds and uses integer division: a duration of 30 gives 10
                    // seconds per step, and 31 also gives 10.
                    MainHandler.getInstance().postDelayed(LanNetSettingFragment.this.guideRunnable, (long)(LanNetSettingFragment.this.configDuration / 3 * 1000));
                    // The counter drops after the repost, but both happen in the same main-thread
                    // call, so the next run still sees the lower value.
                    LanNetSettingFragment.this.remainingGuideSteps--;
                    AnalyticsLogger.logEvent("LanNetSettingFragment", CommonUtils.getAppendString("alpha_config_guide_", Integer.valueOf(index + 1)), null);
                } else {
                    // Without a data source no page is opened, but the activity still finishes.
                    if (LanNetSettingFragment.this.getDataSource() != null) {
                        String url = LanNetSettingFragment.this.getDataSource().getResultUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(LanNetSettingFragment.this.getActivity(), bundle);
                    }
                    LanNetSettingFragment.this.finishActivity();
                }
            }
        }
    };
    /**
     * Reset to guideTexts.length before the first post of guideRunnable, and counted down by it.
     */
    int remainingGuideSteps;
    /**
     * Seconds for the whole guide sequence, read from the data source in onCreate and replaced by
     * 30 when it is zero or negative.
     */
    private int configDuration;
    /**
     * Built the first time a wifi row is tapped while an ssid exists, then reused for later taps;
     * cleared in onDestroy.
     */
    AlertDialog ssidExistDialog;
    /**
     * Built lazily by showNetScopeDialog and cleared in onDestroy.
     */
    CommonDialog netScopeDialog;
    /**
     * Reset to false on each refreshState pass that reaches the config lookup, and set to true
     * when the data source holds no bind config for the group's organization.
     */
    boolean noApBindConfig;

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_lan_net_setting;
    }

    /**
     * With an AuthUi presenter, back asks the bind view to cancel the bind instead of using the
     * default handling; when there is no bind view, nothing happens. The cancel event is logged in
     * both branches.
     */
    @Override
    public final void onBackClicked() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (this.getPresenter() instanceof AuthUi) {
            BindContract.BindView bindView = super.getBindView();
            if (bindView != null) {
                bindView.cancelBind();
            }
        } else {
            super.onBackClicked();
        }
        CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_and_active_cancel", null);
    }

    /**
     * The progress dialog cannot be closed by back or an outside touch and shows no buttons, so it
     * stays up until the guide finishes the activity or onDestroy dismisses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        this.progressDialog = new CommonDialog(this.getActivity());
        this.progressDialog.showProgress = true;
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.hideButtons = true;
        this.progressDialog.title = this.getString(ResourceIds.string.dt_alpha_network_creating);
        this.guideTexts = new String[]{
                this.getString(ResourceIds.string.dt_alpha_bind_team_from_mesh), this.getString(ResourceIds.string.dt_alpha_syn_network_config_ongoing),
                this.getString(ResourceIds.string.dt_alpha_restart_wifi_ongoing)
        };
        // A missing data source leaves configDuration at zero, which the next check replaces with
        // 30.
        if (this.getDataSource() != null) {
            this.configDuration = this.getDataSource().getConfigDuration();
        }
        if (this.configDuration <= 0) {
            this.configDuration = 30;
        }
    }

    /**
     * View lookups must run before any handler or refreshState touches the views; onResume, which
     * calls refreshState, comes after this method in the fragment lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        this.scrollView = (ScrollView)LanNetSettingFragment.this.findView(ResourceIds.id.view_root);
        this.bindGroupLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_bind_group);
        this.bindGroupView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_bind_group);
        this.groupNameView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_group_name);
        this.setWifiLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_set_wifi);
        this.setWifiView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_set_wifi);
        this.wifiNameView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_wifi_name);
        this.netTypeLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_net_type);
        this.setWifiCover = LanNetSettingFragment.this.findView(ResourceIds.id.view_set_wifi_cover);
        this.netScopeLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_set_net_scope);
        this.netScopeView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_net_scope);
        this.staAuthLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_sta_auth);
        this.staAuthToggle = (ToggleButton)LanNetSettingFragment.this.findView(ResourceIds.id.sta_auth_toggle);
        this.step1TipsLayout = LanNetSettingFragment.this.findView(ResourceIds.id.layout_step_1_tips);
        this.step1TipsTitleView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_step_1_tips_title);
        this.step1TipsContentView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_step_1_tips_content);
        this.confirmView = (TextView)LanNetSettingFragment.this.findView(ResourceIds.id.tv_confirm);
        this.confirmCover = LanNetSettingFragment.this.findView(ResourceIds.id.view_confirm_cover);
        // Records action 1 with the current scroll position before showSuccess, so a later
        // refreshState can return to this point and scroll 600 pixels further when the group is
        // bound.
        this.bindGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LanNetSettingFragment.this.saveProgress(1);
                LanNetSettingFragment.this.showSuccess();
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_team_click", null);
            }
        });
        // Same behavior as the layout row, so a tap on either view records the same progress and
        // logs the same event.
        this.bindGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LanNetSettingFragment.this.saveProgress(1);
                LanNetSettingFragment.this.showSuccess();
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_team_click", null);
            }
        });
        // With an existing ssid, only the alert is shown and the flow does not move on; otherwise
        // action 2 and the scroll position are saved, and the bind view moves to its next step.
        this.setWifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (LanNetSettingFragment.this.ssidExists) {
                    if (LanNetSettingFragment.this.ssidExistDialog == null) {
                        DialogHelper.Builder builder = new DialogHelper.Builder(LanNetSettingFragment.this.getActivity());
                        builder.setMessage(LanNetSettingFragment.this.getString(ResourceIds.string.dt_alpha_ssid_exist_alert));
                        // The positive button has no action of its own; it only acknowledges the
                        // alert.
                        builder.setPositiveButton(LanNetSettingFragment.this.getString(ResourceIds.string.dt_alpha_i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                            }
                        });
                        LanNetSettingFragment.this.ssidExistDialog = builder.create();
                    }
                    // The isShowing check keeps a second tap from showing the dialog again while
                    // it is already on screen.
                    if (!LanNetSettingFragment.this.ssidExistDialog.isShowing()) {
                        LanNetSettingFragment.this.ssidExistDialog.show();
                    }
                } else {
                    LanNetSettingFragment.this.saveProgress(2);
                    BindContract.BindView bindView = LanNetSettingFragment.this.getBindView();
                    if (bindView != null) {
                        bindView.nextStep();
                    }
                }
                Map<String, String> map = new HashMap<>();
                // The source is logged as "2" when an ssid exists and "1" otherwise, matching the
                // branch taken above.
                map.put("source", LanNetSettingFragment.this.ssidExists ? "2" : "1");
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_set_wifi_name_click", map);
            }
        });
        // Repeats the layout row's handler, so both views behave the same.
        this.setWifiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (LanNetSettingFragment.this.ssidExists) {
                    if (LanNetSettingFragment.this.ssidExistDialog == null) {
                        DialogHelper.Builder builder = new DialogHelper.Builder(LanNetSettingFragment.this.getActivity());
                        builder.setMessage(LanNetSettingFragment.this.getString(ResourceIds.string.dt_alpha_ssid_exist_alert));
                        builder.setPositiveButton(LanNetSettingFragment.this.getString(ResourceIds.string.dt_alpha_i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                            }
                        });
                        LanNetSettingFragment.this.ssidExistDialog = builder.create();
                    }
                    if (!LanNetSettingFragment.this.ssidExistDialog.isShowing()) {
                        LanNetSettingFragment.this.ssidExistDialog.show();
                    }
                } else {
                    LanNetSettingFragment.this.saveProgress(2);
                    BindContract.BindView bindView = LanNetSettingFragment.this.getBindView();
                    if (bindView != null) {
                        bindView.nextStep();
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("source", LanNetSettingFragment.this.ssidExists ? "2" : "1");
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_set_wifi_name_click", map);
            }
        });
        // Opens a help page through the router, with the network-type string as the title, and
        // logs the tap.
        this.netTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                UrlRouter.getInstance().open(LanNetSettingFragment.this.getActivity(), "https://help.example/markets/networkhelp?wh_ttid=phone", LanNetSettingFragment.this.getString(ResourceIds.string.dt_alpha_setting_wifi_type), false, false);
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_net_type_click", null);
            }
        });
        // Opens the scope picker only when no ssid exists and a bind config is present. On the
        // first tap ever, tracked by a persisted flag that defaults to true, a guide dialog
        // appears whose button opens the picker. In the other case the already-set dialog is shown
        // with no listener, so its button only logs.
        this.netScopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_scope_click", null);
                if (!LanNetSettingFragment.this.ssidExists && !LanNetSettingFragment.this.noApBindConfig) {
                    boolean firstSetNetScope = PreferenceHelper.getBoolean("firstSetNetScope", true);
                    if (firstSetNetScope) {
                        LanNetSettingFragment.this.showNetScopeDialog(true, v, new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                LanNetSettingFragment.this.chooseNetScope();
                                AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_dialog_guide_click", null);
                            }
                        });
                        AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_dialog_guide", null);
                        // The flag is cleared as soon as the guide dialog is shown, so the guide
                        // appears once even if its button is never tapped.
                        PreferenceHelper.putBoolean("firstSetNetScope", false);
                    } else {
                        LanNetSettingFragment.this.chooseNetScope();
                    }
                } else {
                    LanNetSettingFragment.this.showNetScopeDialog(false, v, null);
                }
            }
        });
        // Flips the station-auth state stored per organization and mirrors the new value in the
        // toggle and tips. Without a data source or group data, the tap changes nothing in storage
        // or tips.
        this.staAuthToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                BindContract.BindModel dataSource = LanNetSettingFragment.this.getDataSource();
                if (dataSource != null) {
                    GroupData group = dataSource.getGroupData();
                    if (group != null) {
                        boolean staAuthOn = dataSource.isStaAuthOn(group.orgId);
                        dataSource.setStaAuthOn(group.orgId, !staAuthOn);
                        LanNetSettingFragment.this.updateStaAuth(!staAuthOn);
                    }
                }
            }
        });
        // The button is disabled at once to block repeated taps and is enabled again only in the
        // result callback, which returns early if the activity is gone.
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                LanNetSettingFragment.this.confirmView.setEnabled(false);
                LanNetSettingFragment.this.setDeviceListener(new BindContainer.DeviceEventListener() {
                    @Override
                    public final void onResult(boolean isOk, String msg) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        if (DisplayUtils.isActivityAlive(LanNetSettingFragment.this.getActivity())) {
                            if (!TextUtils.isEmpty(msg)) {
                                DisplayUtils.showToast(msg);
                            }
                            LanNetSettingFragment.this.confirmView.setEnabled(true);
                            if (isOk) {
                                // The action depends on the presenter type: a QrCodeBindPresenter
                                // goes straight to the result page and finishes, and an AuthUi
                                // presenter starts the timed guide first. Any other presenter gets
                                // no further action here.
                                if (LanNetSettingFragment.this.getPresenter() instanceof QrCodeBindPresenter) {
                                    if (LanNetSettingFragment.this.getDataSource() != null) {
                                        String url = LanNetSettingFragment.this.getDataSource().getResultUrl();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(LanNetSettingFragment.this.getActivity(), bundle);
                                    }
                                    LanNetSettingFragment.this.finishActivity();
                                } else if (LanNetSettingFragment.this.getPresenter() instanceof AuthUi) {
                                    // The isShowing check keeps a second success callback from
                                    // restarting the guide sequence while it is running.
                                    if (!LanNetSettingFragment.this.progressDialog.isShowing()) {
                                        LanNetSettingFragment.this.progressDialog.show();
                                        // Resetting the counter before the first post makes
                                        // guideRunnable start at index 0.
                                        LanNetSettingFragment.this.remainingGuideSteps = LanNetSettingFragment.this.guideTexts.length;
                                        MainHandler.getInstance().post(LanNetSettingFragment.this.guideRunnable);
                                    }
                                }
                            } else {
                                // A failure is only logged; the re-enabled button lets the user
                                // try again.
                                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_and_active_fail", null);
                            }
                        }
                    }
                });
                CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_and_active_click", null);
            }
        });
        // Sets isAdmin when any non-null organization-employee entry of the current profile has
        // mIsAdmin set. The labeled break leaves isAdmin false when the iterator runs out first.
        // For entries [null, non-admin, admin], the loop skips the first two and stops on the
        // third.
        boolean isAdmin = false;
        UserProfileExtensionObject object = UserInfoManager.getInstance().getProfile();
        adminCheck:
        {
            if (object != null) {
                List<OrgEmployeeExtensionObject> orgEmployees = object.orgEmployees;
                if (orgEmployees != null && !orgEmployees.isEmpty()) {
                    Iterator<OrgEmployeeExtensionObject> iterator = orgEmployees.iterator();
                    OrgEmployeeExtensionObject orgEmployee;
                    do {
                        if (!iterator.hasNext()) {
                            break adminCheck;
                        }
                        orgEmployee = iterator.next();
                    } while (orgEmployee == null || !orgEmployee.mIsAdmin);
                    isAdmin = true;
                }
            }
        }
        Map<String, String> args = new HashMap<>();
        // The entry event reports "1" for an admin and "2" for everyone else, including when there
        // is no profile or the employee list is empty.
        args.put("source", isAdmin ? "1" : "2");
        CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_bind_and_active_enter", args);
    }

    // The dialog is built only once; later calls reuse its first texts and listener.
    private void showNetScopeDialog(boolean firstTime, final View view, final View.OnClickListener listener) {
        // The firstTime flag selects either the guide texts with a setting button or the
        // already-set texts with an acknowledge button. This choice is made only when the dialog
        // is first built.
        if (this.netScopeDialog == null) {
            this.netScopeDialog = new CommonDialog(this.getActivity());
            this.netScopeDialog.title = this.getString(firstTime ? ResourceIds.string.dt_alpha_set_authorization_range_dialogue_title : ResourceIds.string.dt_alpha_set_authorization_range_dialogue_alreadyset_title);
            this.netScopeDialog.setSubTitle(this.getString(firstTime ? ResourceIds.string.dt_alpha_set_authorization_range_dialogue_content : ResourceIds.string.dt_alpha_set_authorization_range_dialogue_alreadyset_content));
            this.netScopeDialog.setImageResId(ResourceIds.drawable.device_alpha_net_scope_update);
            this.netScopeDialog.singleButtonMode = true;
            CommonDialog dialog = this.netScopeDialog;
            int buttonText = firstTime ? ResourceIds.string.dt_alpha_set_authorization_range_dialogue_button : ResourceIds.string.dt_alpha_set_authorization_range_dialogue_alreadyset_button_known;
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                    // The passed listener runs only when both it and the view are non-null, so the
                    // already-set variant, which passes null, only logs on tap.
                    if (listener != null && view != null) {
                        listener.onClick(view);
                    }
                    AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_dialog_set_click", null);
                }
            };
            dialog.singleButtonText = dialog.context.getString(buttonText);
            dialog.confirmListener = confirmListener;
        }
        if (!this.netScopeDialog.isShowing()) {
            this.netScopeDialog.show();
        }
        // The show event is logged on every call, even when the dialog was already showing.
        AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_dialog_set", null);
    }

    /**
     * Opens the contact picker for the group's organization, preselecting the stored employees and
     * departments. When nothing is stored, it preselects a single department with deptId -1 for
     * that organization, which refreshState labels as the whole contact list. Action 1 and the
     * scroll position are saved first. Without a data source or group data, nothing happens.
     */
    private void chooseNetScope() {
        BindContract.BindModel dataSource = this.getDataSource();
        if (dataSource != null) {
            GroupData data = dataSource.getGroupData();
            if (data != null) {
                this.saveProgress(1);
                long orgId = data.orgId;
                List<UserIdentityObject> employees = null;
                SelectContactResult contactResult = dataSource.getSelectContactResult(orgId);
                List<OrgDeptObject> depts;
                if (contactResult != null) {
                    employees = contactResult.employees;
                    depts = contactResult.depts;
                } else {
                    depts = new ArrayList<>();
                    OrgDeptObject object = new OrgDeptObject();
                    object.deptId = -1;
                    object.orgId = orgId;
                    depts.add(object);
                }
                ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
                builder.setMode(0);
                builder.setMaxCount(0);
                builder.setLimit(-1);
                builder.setTitle(this.getString(ResourceIds.string.dt_alpha_set_authorization_range_choose_title));
                builder.setSource("source_choose_contact");
                builder.setOrgId(orgId);
                builder.setCorpOrgId(orgId);
                builder.setSelectable(false);
                builder.setCheckable(false);
                builder.setShowSearch(false);
                builder.setShowBar(false);
                builder.setShowAll(true);
                builder.setShowOrg(false);
                builder.setShowEmployee(true);
                builder.setDepth(0);
                FilterObject filterObject = new FilterObject();
                filterObject.appId = "sys.root";
                filterObject.nodeType = 2;
                builder.setFilter(filterObject);
                // Stored employees are passed on only when the list is non-empty. The raw casts
                // here and below require the stored lists to be ArrayList instances.
                if (employees != null && !employees.isEmpty()) {
                    builder.setSelectedEmployees((ArrayList)employees);
                }
                // The current user, identified only by uid, is passed as a selected user on every
                // call.
                List<UserIdentityObject> selfList = new ArrayList<>();
                UserIdentityObject object = new UserIdentityObject();
                object.uid = UserInfoManager.getInstance().getUid();
                selfList.add(object);
                builder.setSelectedUsers((ArrayList)selfList);
                if (depts != null && !depts.isEmpty()) {
                    builder.setSelectedDepts((ArrayList)depts);
                }
                // The request is read from the builder's request field after all setters have run,
                // so every option above is part of what the picker receives.
                ContactInterface.getInstance().pick(this.getActivity(), builder.request);
            }
        }
    }

    /**
     * Rebuilds the whole screen from the data source and is called on every resume. An
     * unregistered GroupBindPresenter finishes the activity before anything else. The group counts
     * as bound only when its corpId is non-empty. Missing bind config is fetched asynchronously,
     * and the reply runs this method again so that the second pass takes the config branch.
     */
    final void refreshState() {
        if (this.getPresenter() instanceof GroupBindPresenter) {
            if (!((GroupBindPresenter)this.getPresenter()).isRegistered()) {
                this.finishActivity();
                return;
            }
        }
        final BindContract.BindModel dataSource = this.getDataSource();
        if (dataSource != null) {
            if (dataSource.getGroupData() != null) {
                if (!TextUtils.isEmpty(dataSource.getGroupData().corpId)) {
                    this.groupBound = true;
                    this.groupNameView.setText(dataSource.getGroupData().orgName);
                    final BindContract.BindModel model = this.getDataSource();
                    if (model != null) {
                        GroupData data = model.getGroupData();
                        if (data != null) {
                            final long orgId = data.orgId;
                            // The config is looked up per organization id; noApBindConfig is
                            // cleared here so that a config stored by an earlier query resets it.
                            OrgApBindConfig config = model.getApBindConfig(orgId);
                            this.noApBindConfig = false;
                            BindContract.BindModel current = this.getDataSource();
                            if (current != null) {
                                if (current.getGroupData() != null) {
                                    // Three cases set the scope label. With a config, the label is
                                    // the server's scope text when it has been bound, or the
                                    // staff-quantity prompt when it has not. Without a config, the
                                    // label reads done. The station-auth rows are visible only
                                    // when the config allows them.
                                    if (config != null) {
                                        if (config.hasBinded) {
                                            this.netScopeView.setText(config.connectWifiScopeText);
                                        } else {
                                            this.netScopeView.setText(this.getString(ResourceIds.string.dt_alpha_set_authorization_range_staff_quantity));
                                        }
                                        if (config.stationAuthorizedAllowed) {
                                            this.staAuthLayout.setVisibility(View.VISIBLE);
                                            this.step1TipsLayout.setVisibility(View.VISIBLE);
                                            // In the path without an ssid, the per-organization
                                            // state applied near the end of this method replaces
                                            // the value set here.
                                            this.updateStaAuth(config.stationAuthorizedOn);
                                        } else {
                                            this.staAuthLayout.setVisibility(View.GONE);
                                            this.step1TipsLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Until the query below returns, the scope row behaves as
                                        // already set and the station-auth rows are hidden.
                                        this.noApBindConfig = true;
                                        this.netScopeView.setText(this.getString(ResourceIds.string.dt_alpha_setting_done));
                                        this.staAuthLayout.setVisibility(View.GONE);
                                        this.step1TipsLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    this.netScopeView.setText(this.getString(ResourceIds.string.dt_alpha_set_authorization_range_staff_quantity));
                                    this.staAuthLayout.setVisibility(View.GONE);
                                    this.step1TipsLayout.setVisibility(View.GONE);
                                }
                            }
                            if (config != null) {
                                logBindScope(orgId, config);
                            } else {
                                // On reply, the config is stored for this organization before
                                // refreshState runs again, so the next pass finds it in the data
                                // source. Errors are only logged, and the screen stays in the
                                // no-config state.
                                DataCallback callback = new DataCallback() {
                                    @Override
                                    public final void onDataReceived(Object d) {
                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                        OrgApBindConfig config = (OrgApBindConfig)d;
                                        model.putApBindConfig(orgId, config);
                                        LanNetSettingFragment.this.refreshState();
                                        logBindScope(orgId, config);
                                    }

                                    @Override
                                    public final void onProgress(Object d, int progress) {
                                    }

                                    @Override
                                    public final void onException(String code, String error) {
                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                        TagLogger.log("LanNetSettingFragment", CommonUtils.getAppendString("queryOrgApBindConfig exp code = ", code, ", reason = ", error));
                                    }
                                };

                                // A corpId is sent only when the presenter is a
                                // GroupBindPresenter; other presenters query with null.
                                String corpId = this.getPresenter() instanceof GroupBindPresenter ? ((GroupBindPresenter)this.getPresenter()).getCorpId() : null;
                                OrgApBindManager.getInstance().queryOrgApBindConfig(orgId, model.getDeviceId(), corpId, CallbackHelper.wrap(callback, DataCallback.class, this.getActivity()));
                            }
                        }
                    }
                }
            }
            // When the group is bound, the existing ssid comes from the bind config if it has been
            // bound and has a non-empty ssid. Otherwise it is the first entry of the
            // organization's corp ssid list. With no config and the list ["Office", "Guest"] for
            // this corpId, the name becomes "Office" and an ssid-exist event is logged.
            String wifiNameBefore = "";
            if (this.groupBound) {
                OrgApBindConfig config = dataSource.getApBindConfig(dataSource.getGroupData().orgId);
                if (config != null && config.hasBinded && !TextUtils.isEmpty(config.ssid)) {
                    this.ssidExists = true;
                    wifiNameBefore = config.ssid;
                } else {
                    Map<String, List<String>> corpSsidsMap = CorpSsidManager.getInstance().getCorpSsids();
                    if (corpSsidsMap != null && dataSource.getGroupData() != null) {
                        List<String> ssids = corpSsidsMap.get(dataSource.getGroupData().corpId);
                        if (ssids != null && !ssids.isEmpty() && !TextUtils.isEmpty(ssids.get(0))) {
                            this.ssidExists = true;
                            wifiNameBefore = ssids.get(0);
                            CallbackFactory.getInstance().ctrlClicked("LanNetSettingFragment", "alpha_ssid_exist", null);
                        }
                    }
                }
            }

            // An existing ssid is written back to the data source, counts as both wifi and scope
            // being set, and locks the station-auth toggle.
            if (this.ssidExists) {
                dataSource.setSsid(wifiNameBefore);
                this.wifiSet = true;
                this.wifiNameView.setText(wifiNameBefore);
                this.staAuthToggle.setEnabled(false);
                this.scopeSet = true;
            } else {
                // Without an existing ssid, a name the user already entered in the data source
                // marks wifi as set.
                if (!TextUtils.isEmpty(dataSource.getSsid())) {
                    this.wifiSet = true;
                    this.wifiNameView.setText(dataSource.getSsid());
                }

                GroupData groupData = dataSource.getGroupData();
                if (groupData != null) {
                    // A stored selection builds the scope label. When departments are selected,
                    // their memberCount values are summed. Any department with deptId -1 switches
                    // to the whole-contact label with that sum. Otherwise the selected employee
                    // count is added, and the label names the first department. For departments
                    // A(10) and B(5) plus 2 employees, the label uses the several-departments text
                    // with A and 17.
                    SelectContactResult selectContactResult = dataSource.getSelectContactResult(groupData.orgId);
                    if (selectContactResult != null) {
                        this.scopeSet = true;
                        if (selectContactResult != null) {
                            List<OrgDeptObject> depts = selectContactResult.depts;
                            if (depts != null && !depts.isEmpty()) {
                                int i = 0;
                                boolean isRootDept = false;

                                for (OrgDeptObject orgDeptObject : depts) {
                                    if (orgDeptObject != null) {
                                        i += orgDeptObject.memberCount;
                                        if (orgDeptObject.deptId == -1L) {
                                            isRootDept = true;
                                        }
                                    }
                                }

                                if (isRootDept) {
                                    this.netScopeView.setText(this.getString(ResourceIds.string.and_alpha_select_whole_contact, String.valueOf(i)));
                                } else {
                                    List<UserIdentityObject> employees = selectContactResult.employees;
                                    if (employees != null && !employees.isEmpty()) {
                                        i += employees.size();
                                    }

                                    OrgDeptObject orgDeptObject = depts.get(0);
                                    String deptName = "";
                                    if (orgDeptObject != null) {
                                        deptName = orgDeptObject.deptName;
                                    }

                                    if (depts.size() == 1) {
                                        this.netScopeView.setText(this.getString(ResourceIds.string.and_alpha_select_only_one_department, deptName, String.valueOf(i)));
                                    } else {
                                        this.netScopeView.setText(this.getString(ResourceIds.string.and_alpha_select_not_only_one_department, deptName, String.valueOf(i)));
                                    }
                                }
                            } else {
                                // With no departments, the label names the first employee's nick
                                // and the number of employees, using the single or multiple text
                                // as the count requires; with no employees either, the label is
                                // left as set earlier.
                                List<UserIdentityObject> employees = selectContactResult.employees;
                                if (employees != null && !employees.isEmpty()) {
                                    UserIdentityObject identityObject = employees.get(0);
                                    String nick = "";
                                    if (identityObject != null) {
                                        nick = identityObject.nick;
                                    }

                                    if (employees.size() == 1) {
                                        this.netScopeView.setText(this.getString(ResourceIds.string.and_alpha_select_only_one_employee, nick, String.valueOf(employees.size())));
                                    } else {
                                        this.netScopeView.setText(this.getString(ResourceIds.string.and_alpha_select_not_only_one_employee, nick, String.valueOf(employees.size())));
                                    }
                                }
                            }
                        }
                    }

                    // The stored per-organization state decides the toggle here and replaces any
                    // value set from the bind config earlier in this pass.
                    boolean staAuthOn = dataSource.isStaAuthOn(groupData.orgId);
                    this.updateStaAuth(staAuthOn);
                }
            }

            // A bound group unlocks the wifi and network-type rows and switches the bind control
            // from its initial view to the bound-group layout. An unbound group only disables the
            // rows and changes no visibility.
            if (this.groupBound) {
                this.setWifiCover.setVisibility(View.GONE);
                this.setWifiLayout.setEnabled(true);
                this.netTypeLayout.setEnabled(true);
                this.bindGroupLayout.setVisibility(View.VISIBLE);
                this.bindGroupView.setVisibility(View.GONE);
                this.netScopeLayout.setVisibility(View.VISIBLE);
            } else {
                this.setWifiLayout.setEnabled(false);
                this.netTypeLayout.setEnabled(false);
            }

            // Confirm is enabled only once an ssid is known; the wifi control switches to the
            // layout showing the name.
            if (this.wifiSet) {
                this.confirmCover.setVisibility(View.GONE);
                this.confirmView.setEnabled(true);
                this.setWifiLayout.setVisibility(View.VISIBLE);
                this.setWifiView.setVisibility(View.GONE);
            } else {
                this.confirmView.setEnabled(false);
            }

            // Restores the scroll position saved by saveProgress 500 ms later, and only if the
            // activity is alive. Action 1 adds 600 pixels when the group is bound, action 2 adds
            // 1200 when wifi is set, and any other action restores the position unchanged. A saved
            // 200 with action 2 and wifi set scrolls to 1400.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                    if (DisplayUtils.isActivityAlive(LanNetSettingFragment.this.getActivity())) {
                        int scrollY = dataSource.getScrollY();
                        int action = dataSource.getAction();
                        switch (action) {
                            case 1: {
                                if (LanNetSettingFragment.this.groupBound) {
                                    scrollY += 600;
                                }
                                break;
                            }
                            case 2: {
                                if (LanNetSettingFragment.this.wifiSet) {
                                    scrollY += 1200;
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        LanNetSettingFragment.this.scrollView.smoothScrollTo(0, scrollY);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Logs whether the organization's scope is set, based on hasBinded, with the organization id
     * as a parameter; a null config logs nothing.
     */
    static void logBindScope(long orgId, OrgApBindConfig config) {
        if (config != null) {
            Map<String, String> params = new HashMap<>();
            params.put("orgId", String.valueOf(orgId));
            if (config.hasBinded) {
                AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_set", params);
            } else {
                AnalyticsLogger.logEvent("LanNetSettingFragment", "alpha_bind_scope_unset", params);
            }
        }
    }

    /**
     * Keeps the toggle and the step-one tips consistent. On shows the on title and content, and
     * off shows the off tip and clears the content text.
     */
    private void updateStaAuth(boolean staAuthOn) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (staAuthOn) {
            this.staAuthToggle.setChecked(true);
            this.step1TipsTitleView.setText(ResourceIds.string.dt_alpha_set_authorization_on_title);
            this.step1TipsContentView.setText(ResourceIds.string.dt_alpha_set_authorization_on_content);
        } else {
            this.staAuthToggle.setChecked(false);
            this.step1TipsTitleView.setText(ResourceIds.string.dt_alpha_set_authorization_off_tips);
            this.step1TipsContentView.setText(null);
        }
    }

    /**
     * Refreshing here covers every return to the screen, such as coming back from the contact
     * picker or the next bind step.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshState();
    }

    /**
     * Dismisses each dialog that was created and removes any pending guide step from the shared
     * main handler, so no guide step or dialog outlives the fragment.
     */
    @Override
    public void onDestroy() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        MainHandler.getInstance().removeCallbacks(this.guideRunnable);
        if (this.ssidExistDialog != null) {
            this.ssidExistDialog.dismiss();
            this.ssidExistDialog = null;
        }
        if (this.netScopeDialog != null) {
            this.netScopeDialog.dismiss();
            this.netScopeDialog = null;
        }
    }

    /**
     * Stores the action code and the current scroll offset in the data source; refreshState later
     * reads both to decide where to scroll. This needs scrollView, which onActivityCreated
     * assigns.
     */
    private void saveProgress(int action) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        BindContract.BindModel source = this.getDataSource();
        if (source != null) {
            int scrollY = this.scrollView.getScrollY();
            source.saveScrollState(action, scrollY);
        }
    }

    /**
     * Takes no arguments; all state comes from the data source reached through the superclass.
     */
    public static LanNetSettingFragment newInstance() {
        LanNetSettingFragment fragment = new LanNetSettingFragment();
        return fragment;
    }
}
