/*
 * Settings screen where an organization admin turns the company-wide group chat on or off.
 * onCreate reads org_id and the current state from the intent and closes when the id is invalid.
 * If the parent supplied the state, the toggle listener is bound at once; otherwise org management
 * info is fetched under a loading dialog, and the listener is bound after the fetch succeeds or
 * fails. Each toggle change opens a confirm dialog and calls the create or disband API. On success
 * it updates hasCreateAllGroup and broadcasts the new state within the app. onClick routes the
 * department-group and security-settings cells to web pages.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalkbase.uidic.cells.C4T1ToggleCell;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgGroupManager;
import unnamed.OrgUtils;
import unnamed.ResourceIds4;
import unnamed.TrackUtils;
import unnamed.UrlRouter;
import unnamed.DisplayUtils;

/**
 * 管理员设置会话页
 */
public class ManagerGroupConversationActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * Stays 0 when the intent is null or lacks org_id; the validity check below then decides
     * whether the screen stays open.
     */
    long         orgId         = 0;
    /**
     * Last confirmed state, taken from the intent, the fetch, or a successful API call. The toggle
     * is reset to it whenever the user flips it.
     */
    boolean      hasCreateAllGroup;

    C4T1ToggleCell toggleAllGroup;
    /**
     * Only forwarded to the security settings page in onClick.
     */
    boolean hideMobileSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_manager_org_group_conversation);
        setTitle(ResourceIds4.string.dt_org_manage_group_chat_setting);

        Intent intent = getIntent();
        // A null intent calls finish but does not return; orgId stays 0, and the validity check
        // that follows returns.
        if (intent == null) {
            finish();
        } else {
            orgId = intent.getLongExtra("org_id", 0);
            hasCreateAllGroup = intent.getBooleanExtra("intent_key_has_create_all_org_group", false);
            hideMobileSwitch = intent.getBooleanExtra("hide_mobile_switch",false);
        }

        if (!OrgUtils.isValidOrgId(orgId)) {
            finish();
            return;
        }

        //整个公司群
        toggleAllGroup = (C4T1ToggleCell) findViewById(ResourceIds4.id.toggle_all_org_group);
        // Shows the intent value before any listener exists, so this call opens no dialog.
        toggleAllGroup.setToggleChecked(hasCreateAllGroup);

        findViewById(ResourceIds4.id.tc_dept_group).setVisibility(OrgUtils.isDeptGroupEnabled() ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds4.id.tv_dept_group_tips).setVisibility(OrgUtils.isDeptGroupEnabled() ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds4.id.tc_security_settings).setVisibility(OrgUtils.isDeptGroupEnabled() ? View.VISIBLE : View.GONE);
        findViewById(ResourceIds4.id.tc_dept_group).setVisibility(View.GONE);
        findViewById(ResourceIds4.id.tv_dept_group_tips).setVisibility(View.GONE);
        findViewById(ResourceIds4.id.tc_security_settings).setVisibility(View.GONE);

        // The presence of the extra decides, not its value: a parent that sends false still skips
        // the fetch.
        if (getIntent() != null && getIntent().hasExtra("intent_key_has_create_all_org_group")) {
            //在父页面已经拿到数据，初始化会话设置列表
            bindToggleListener();
        } else if (orgId > 0) {
            //弹出刷新框，重新拉取会话设置列表
            showLoadingDialog();

            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            DataCallback<OrgManageInfoObject> callback = eventButler.newCallback(new DataCallback<OrgManageInfoObject>() {
                @Override
                public void onDataReceived(OrgManageInfoObject orgManageInfoObject) {
                    dismissLoadingDialog();
                    // hasCreateAllGroup is updated before the listener is bound, so the listener's
                    // early return compares against the fetched state.
                    if (!isDestroyed() && null != toggleAllGroup && null != orgManageInfoObject) {
                        hasCreateAllGroup = orgManageInfoObject.hasCreateAllEmpGroup;
                        toggleAllGroup.setToggleChecked(hasCreateAllGroup);
                        bindToggleListener();
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    dismissLoadingDialog();
                    // On failure the toggle keeps the intent value, which is false when the extra
                    // was absent.
                    if (!isDestroyed() && null != toggleAllGroup) {
                        //获取失败后，仍初始化会话设置列表
                        bindToggleListener();
                    }
                }
            }, DataCallback.class, this);

            OrgGroupManager.getInstance().getOrgManageInfo(orgId, 8, callback);
        }
    }

    /**
     * Installs the listener that drives the whole create and disband flow. If neither branch in
     * onCreate reaches it (no extra and orgId not above 0), the toggle has no listener.
     */
    void bindToggleListener() {
        if (toggleAllGroup != null) {
            toggleAllGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The toggle is put back to the stored state at once and shows the new state
                    // only after the server succeeds. This early return keeps such a change from
                    // opening another dialog.
                    // hasCreateAllGroup changes only after the server succeeds.
                    if (isChecked == hasCreateAllGroup) {
                        return;
                    }
                    toggleAllGroup.setToggleChecked(hasCreateAllGroup);

                    // Example: the stored state is false and the user switches on. The listener
                    // resets the toggle to off and shows the create dialog; on success the state
                    // becomes true and the toggle turns on.
                    if (isChecked) {
                        //弹出创建全员群的确认对话框
                        DialogHelper.Builder builder = new DialogHelper.Builder(ManagerGroupConversationActivity.this);
                        builder.setPositiveButton(ResourceIds4.string.create_org_group_confirm_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //调用创建全员群的接口
                                DataCallback<String> apiCallback = new DataCallback<String>() {
                                    @Override
                                    public void onDataReceived(String s) {
                                        dismissLoadingDialog();
                                        // The stored state changes before the toggle is set, so
                                        // the listener's early return absorbs this programmatic
                                        // change.
                                        hasCreateAllGroup = true;
                                        toggleAllGroup.setToggleChecked(hasCreateAllGroup);
                                        // Carries the new state under the same key this screen
                                        // reads from its intent, so receivers can read it the same
                                        // way.
                                        Intent intent = new Intent("com.workapp.ACTION_HAS_CREATE_ALL_ORG_GROUP");
                                        intent.putExtra("intent_key_has_create_all_org_group", hasCreateAllGroup);
                                        // Sent through the application context rather than this
                                        // activity.
                                        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);

                                        DisplayUtils.showToast(ResourceIds4.string.create_org_group_success);
                                    }

                                    @Override
                                    public void onProgress(Object o, int i) {
                                    }

                                    @Override
                                    public void onException(String errorCode, String reason) {
                                        // Keeps the toggle off because creation failed. The stored
                                        // state stays false.
                                        toggleAllGroup.setToggleChecked(false);
                                        dismissLoadingDialog();
                                        DisplayUtils.showErrorTip(errorCode, reason);
                                    }
                                };

                                EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                                IMInterface.getInstance().createAllOrgGroup(orgId, eventButler.newCallback(apiCallback, DataCallback.class, ManagerGroupConversationActivity.this));
                                // The loading dialog opens right after the request is issued; both
                                // callbacks dismiss it.
                                showLoadingDialog(ResourceIds4.string.creating_org_group);
                            }
                        }).setNegativeButton(ResourceIds4.string.create_org_group_confirm_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener already reset the toggle to off; cancelling keeps
                                // it off.
                                toggleAllGroup.setToggleChecked(false);
                            }
                        }).setMessage(ResourceIds4.string.create_org_group_confirm_content);
                        builder.show();
                    } else {
                        //弹出解散全员群的确认对话框
                        DialogHelper.Builder builder = new DialogHelper.Builder(ManagerGroupConversationActivity.this);
                        builder.setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //调用解散全员群的接口
                                DataCallback<String> apiCallback = new DataCallback<String>() {
                                    @Override
                                    public void onDataReceived(String s) {
                                        dismissLoadingDialog();
                                        // As with creation, the state is stored first so the
                                        // toggle update below does not reopen a dialog.
                                        hasCreateAllGroup = false;
                                        toggleAllGroup.setToggleChecked(hasCreateAllGroup);
                                        Intent intent = new Intent("com.workapp.ACTION_HAS_CREATE_ALL_ORG_GROUP");
                                        intent.putExtra("intent_key_has_create_all_org_group", hasCreateAllGroup);
                                        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
                                        DisplayUtils.showToast(ResourceIds4.string.disband_org_group_success);
                                    }

                                    @Override
                                    public void onProgress(Object o, int i) {

                                    }

                                    @Override
                                    public void onException(String errorCode, String reason) {
                                        // Keeps the toggle on because disbanding failed. The stored
                                        // state stays true.
                                        toggleAllGroup.setToggleChecked(true);
                                        dismissLoadingDialog();
                                        DisplayUtils.showErrorToast(errorCode, reason);
                                    }
                                };

                                EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                                // The request is wrapped by the event butler with this activity,
                                // the same way the create call is.
                                IMInterface.getInstance().disbandAllOrgGroup(orgId, eventButler.newCallback(apiCallback, DataCallback.class, ManagerGroupConversationActivity.this));
                                showLoadingDialog(ResourceIds4.string.disbanding_org_group);
                            }
                        }).setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling leaves the group in place, so the toggle returns to
                                // on.
                                toggleAllGroup.setToggleChecked(true);
                            }
                        }).setMessage(ResourceIds4.string.disband_org_group_confirm_content);
                        builder.show();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The department-group cell opens a help page through the router.
        if (vId == ResourceIds4.id.tc_dept_group) {
            UrlRouter.getInstance().open(this, "https://csmobile.payservice.example/detailSolution.htm?knowledgeType=1&scene=dd_qygl&questionId=201602065790&showmenu=false&dd_share=false", null);
        }else if(vId == ResourceIds4.id.tc_security_settings){
            //安全设置
            TrackUtils.trackEvent("org_management_safecenter_click");
            // The security cell logs a tracking event, then opens the security center page; the
            // rewriter adds the org id and the hide-mobile flag to the outgoing intent.
            CallbackFactory.from(this).to("https://qr.workspace.example/security_center.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("display_enterprise_oid",orgId);
                    intent.putExtra("hide_mobile_switch",hideMobileSwitch);
                    return intent;
                }
            });
        }
    }
}
