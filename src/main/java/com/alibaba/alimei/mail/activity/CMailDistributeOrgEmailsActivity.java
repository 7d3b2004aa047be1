/*
 * Shows how much of an organization's mail distribution quota is left and lets the user hand out
 * organization mail addresses in four ways: browsing org contacts, a one-step dispatch for the
 * whole org, dispatching to a batch of chosen people, or adding a new employee. onCreate reads the
 * org id, registers a local broadcast receiver and calls loadDistributeInfo, which fills
 * totalCount and sentCount that the one-step branch later compares. The receiver reloads the quota
 * when employee accounts change, and turns the people chooser's broadcast result into a dispatch
 * by uid. Both dispatch paths store the server's GuideInfo and call showGuideDialog, which closes
 * the screen once the user acknowledges it.
 */
package com.alibaba.alimei.mail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.ClickThrottle;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DistributeInfo;
import unnamed.GuideInfo;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.OrgEmployeeManager;
import unnamed.StatisticsTracker;
import unnamed.ValueUtils;

/**
 * 企业邮箱邮件分发
 */

public class CMailDistributeOrgEmailsActivity extends MailBaseActivity {

    private LocalBroadcastHelper broadcastHelper;
    private BroadcastReceiver receiver;
    private TextView descView;
    private TextView pinyinView;
    private View manualView;
    private View autoView;
    /**
     * Shared by both clickable views, so a click on either one can throttle the other.
     */
    private ClickThrottle clickThrottle = new ClickThrottle();
    /**
     * Read from the "org_id" extra with -1 as the default; any value of 0 or less closes the
     * screen in onCreate.
     */
    long orgId;
    /**
     * Actually computed in loadDistributeInfo as maxQuota minus usedQuota, not from the limit
     * shown in the description; it stays 0 until a load succeeds.
     */
    int totalCount; //待分发额度 = 分配总额度 - 已分配额度
    /**
     * Mirrors distributedCount from the last successful load and is compared against totalCount
     * before a one-step dispatch.
     */
    int sentCount; //已分发
    /**
     * Result of the latest dispatch call, written just before showGuideDialog reads it.
     */
    GuideInfo guideInfo;
    private DistributeInfo distributeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_mail_distribute_org_mails);
        descView = (TextView) findViewById(AppResources.IdRes.mail_distribute_desc);
        pinyinView = (TextView) findViewById(AppResources.IdRes.distribute_org_mails_by_pinyin);
        manualView = findViewById(AppResources.IdRes.manual_distribute_layout);
        autoView = findViewById(AppResources.IdRes.auto_distribute_layout);
        manualView.setOnClickListener(clickListener);
        pinyinView.setOnClickListener(clickListener);
        // A bad id finishes before the receiver is registered, so broadcastHelper stays null and
        // onDestroy skips unregistering.
        orgId = getIntent().getLongExtra("org_id", -1);
        if (orgId <= 0) {
            finish();
        } else {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String acton = intent.getAction();
                            // A change to employee mail accounts reloads the quota so the
                            // description and counts stay current.
                            if (TextUtils.equals(acton, "mail_employee_account_changed")) {
                                loadDistributeInfo();
                            } else if (TextUtils.equals(acton, "com.workapp.choose.people.from.contact")) {
                                // This action can carry results from any people chooser, so the
                                // tag limits handling to the chooser opened by option 1 of the
                                // dispatch-ways dialog, which sets "10001".
                                String identifyTag = intent.getStringExtra("activity_identify");
                                // result of the batch dispatch chooser
                                if ("10001".equals(identifyTag)) {
                                    List<UserIdentityObject> selectedPeople = intent.getParcelableArrayListExtra("choose_user_identities");
                                    List<Long> selectedUids = new ArrayList<Long>();
                                    // Null entries and uids of 0 or less are dropped; for example,
                                    // three chosen identities with uids 5, 0 and 9 send the list
                                    // [5, 9].
                                    for (UserIdentityObject identity : selectedPeople) {
                                        if (identity != null && identity.uid > 0) {
                                            selectedUids.add(identity.uid);
                                        }
                                    }
                                    // The result is cast to GuideInfo, and UI work is skipped if
                                    // the activity was destroyed while the call was in flight.
                                    MailRpcClient.getInstance().dispatchOrgMailByUid(orgId, 1, selectedUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                        @Override
                                        public void onDataReceived(Object result) {
                                            if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                                                hideLoading();
                                                guideInfo = (GuideInfo) result;
                                                showGuideDialog();
                                            }
                                        }

                                        @Override
                                        public void onProgress(Object data, int totalProgress) {

                                        }

                                        @Override
                                        public void onException(String errorCode, String reason) {
                                            AppLogger.error("CMailDistributeOrgEmailsActivity", errorCode, reason);
                                            // The toast here is shown even after the activity is
                                            // destroyed; only hideLoading is guarded.
                                            DisplayUtils.showToast(errorCode, reason);
                                            if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                                                hideLoading();
                                            }
                                        }
                                    }, DataCallback.class, CMailDistributeOrgEmailsActivity.this));
                                }
                            }
                        }
                    }
                };
            }
            // Both actions handled by the receiver must be listed here or onReceive never sees
            // them.
            IntentFilter filter = new IntentFilter();
            filter.addAction("mail_employee_account_changed");
            filter.addAction("com.workapp.choose.people.from.contact");
            broadcastHelper = LocalBroadcastHelper.getInstance(this);
            broadcastHelper.registerReceiver(receiver, filter);
            loadDistributeInfo();
        }
    }

    /**
     * Shows loading and queries the org's domain info; on success it sets totalCount, sentCount
     * and the description text, and on failure it only toasts and hides loading.
     */
    final void loadDistributeInfo() {
        showLoading();
        MailRpcClient.getInstance().queryDomainInfo(orgId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object result) {
                if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                    hideLoading();
                    distributeInfo = (DistributeInfo) result;
                    if (distributeInfo != null) {
                        // For example, distributeLimit "50" and distributedCount "20" fill the
                        // description with 30 remaining out of 50; values are converted with
                        // toIntOrDefault and a default of 0.
                        int distributeEmailLimit = ValueUtils.toIntOrDefault(distributeInfo.distributeLimit, 0); //总额度
                        int distributeEmail = ValueUtils.toIntOrDefault(distributeInfo.distributedCount, 0); //已分配
                        // Taken from separate quota fields, for example maxQuota 100 and usedQuota
                        // 40 give totalCount 60.
                        totalCount = ValueUtils.toIntOrDefault(distributeInfo.maxQuota, 0) - ValueUtils.toIntOrDefault(distributeInfo.usedQuota, 0);
                        sentCount = distributeEmail;
                        String desc = getString(AppResources.StringRes2.dt_cmail_distribute_mail_desc, String.valueOf(distributeEmailLimit - distributeEmail), String.valueOf(distributeEmailLimit));
                        descView.setText(desc);
                        // The auto-distribute layout is made visible only after a non-null result
                        // arrives; a null result leaves both it and the text unchanged.
                        autoView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onProgress(Object data, int totalProgress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                // The toast comes before the destroyed check, so it is shown either way.
                DisplayUtils.showToast(errorCode, reason);
                if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                    hideLoading();
                }
            }
        }, DataCallback.class, this));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still up from a request whose callback will now skip the
        // UI.
        hideLoading();
        currentActivity = null;

        // Nulling both references after unregistering keeps a repeated call from unregistering
        // twice.
        if (receiver != null && broadcastHelper != null) {
            broadcastHelper.unregisterReceiver(receiver);
            broadcastHelper = null;
            receiver = null;
        }
    }


    /**
     * One listener serves manualView and pinyinView; it stamps lastClickTime before acting so that
     * isThrottled can compare later clicks against it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickThrottle.isThrottled()) {
                clickThrottle.lastClickTime = System.currentTimeMillis();
                if (v == manualView) {
                    StatisticsTracker.track("org_management_mail_distribute_manual_click");
                    // init is called before getOrgEmployee on each click; the breadcrumb name is
                    // added only when a record exists for orgId.
                    OrgEmployeeManager.init();
                    OrgEmployeeExtensionObject orgEmployeeExtension = OrgEmployeeManager.getOrgEmployee(orgId);
                    Bundle bundle = new Bundle();
                    bundle.putLong("display_enterprise_oid", orgId);
                    bundle.putString("title", getString(AppResources.StringRes2.dt_cmail_distribute_mail_title));
                    if (orgEmployeeExtension != null) {
                        bundle.putString("bread_node_name", orgEmployeeExtension.orgName);
                    }
                    ContactInterface.getInstance().showOrgContacts(CMailDistributeOrgEmailsActivity.this, bundle);
                } else if (v == pinyinView) {
                    StatisticsTracker.track("mail_org_fast_dispatch");
                    DialogHelper.Builder builder = new DialogHelper.Builder(CMailDistributeOrgEmailsActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(AppResources.StringRes2.dt_mail_dispatch_ways);
                    builder.setItems(AppResources.ArrayRes.mail_dispatch_ways, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            switch (which) {
                                case 0:
                                    StatisticsTracker.track("mail_org_dispatch_onestep");
                                    StatisticsTracker.track("org_management_mail_distribute_auto_click");
                                    // 智能分单，提示是否升级
                                    if (totalCount < sentCount) {//额度不足
                                        DialogHelper.Builder builder = new DialogHelper.Builder(CMailDistributeOrgEmailsActivity.this);
                                        builder.setTitle(AppResources.StringRes2.dt_cmail_distribute_upgrade_title)
                                                .setMessage(AppResources.StringRes2.dt_cmail_distribute_upgrade_desc)
                                                .setPositiveButton(AppResources.StringRes2.dt_cmail_distribute_upgrade_right_now, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        final CMailDistributeOrgEmailsActivity me = CMailDistributeOrgEmailsActivity.this;
                                                        final CustomDialog dialog1 = new CustomDialog(me);
                                                        dialog1.title = me.getString(AppResources.StringRes2.dt_cmail_distribute_upgrade_right_now);
                                                        dialog1.message = me.getString(AppResources.StringRes2.dt_cmail_distribute_upgrade_im_desc);
                                                        dialog1.positiveText = me.getString(AppResources.StringRes2.mail_guide_text_i_know_that);
                                                        dialog1.cancelable = false;
                                                        dialog1.cancelOnTouchOutside = false;
                                                        dialog1.positiveListener = new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (dialog1 != null) {
                                                                    dialog1.dismiss();
                                                                }
                                                            }
                                                        };
                                                        dialog1.show();
                                                    }
                                                }).setNegativeButton(AppResources.StringRes2.cancel, null);
                                        builder.show();
                                    } else {
                                        // Loading is shown before the call and hidden in both
                                        // callbacks, but only while the activity is still alive.
                                        showLoading();
                                        MailRpcClient.getInstance().dispatchOrgEmails(orgId, 1, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                            @Override
                                            public void onDataReceived(Object result) {
                                                if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                                                    hideLoading();
                                                    guideInfo = (GuideInfo) result;
                                                    showGuideDialog();
                                                }
                                            }

                                            @Override
                                            public void onProgress(Object data, int totalProgress) {

                                            }

                                            @Override
                                            public void onException(String errorCode, String reason) {
                                                AppLogger.error("CMailDistributeOrgEmailsActivity", errorCode, reason);
                                                if (!ActivityUtils.isActivityDestroyed(CMailDistributeOrgEmailsActivity.this)) {
                                                    DisplayUtils.showToast(errorCode, reason);
                                                    hideLoading();
                                                }
                                            }
                                        }, DataCallback.class, CMailDistributeOrgEmailsActivity.this));
                                    }
                                    break;
                                case 1:
                                    StatisticsTracker.track("mail_org_dispatch_batch");
                                    StatisticsTracker.track("mail_mailcompose_choose_contact");
                                    // The chooser returns its result by broadcast, not through
                                    // onActivityResult; the "10001" identify tag is what onReceive
                                    // matches on. Selection is capped at 1000 people within orgId.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("choose_mode", 0);
                                    bundle.putInt("count_limit", 1000);
                                    bundle.putString("title", getString(AppResources.StringRes2.dt_mail_orgmail_dispatch_title));
                                    bundle.putString("activity_identify", String.valueOf(10001));
                                    bundle.putInt("choose_people_action", 0);
                                    bundle.putBoolean("can_choose_current_user", true);
                                    bundle.putBoolean("filter_myself", true);
                                    bundle.putBoolean("hide_org_external", true);
                                    bundle.putBoolean("show_group", true);
                                    bundle.putLong("choose_enterprise_oid", orgId);
                                    ContactInterface.getInstance().choosePeople(CMailDistributeOrgEmailsActivity.this, bundle);
                                    break;
                                case 2:
                                    StatisticsTracker.track("mail_org_dispatch_addnew");
                                    ContactInterface.getInstance().addOrgEmployee(CMailDistributeOrgEmailsActivity.this, orgId);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    // show returns the dialog, and tapping outside it cancels it without picking
                    // an option.
                    builder.show().setCanceledOnTouchOutside(true);
                }
            }
        }
    };

    /**
     * Does nothing if guideInfo is null. Otherwise it shows the server's title and content in a
     * dialog that cannot be cancelled, whose only button dismisses it and finishes the activity,
     * so a successful dispatch always ends this screen.
     */
    protected final void showGuideDialog() {
        if (guideInfo != null) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.title = guideInfo.title;
            customDialog.message = guideInfo.content;
            customDialog.positiveText = getString(AppResources.StringRes2.mail_guide_text_i_know_that);
            customDialog.cancelable = false;
            customDialog.cancelOnTouchOutside = false;
            customDialog.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customDialog != null) {
                        customDialog.dismiss();
                    }
                    finish();
                }
            };
            customDialog.show();
        }
    }
}
