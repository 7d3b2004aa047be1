/*
 * Startup task, run in the main-create stage after the "wk_manger" and "doraemon" tasks, that
 * initializes the org message center and registers one listener that routes each incoming event by
 * its numeric `what` code. Each branch casts the event data to a model object. It then does one of
 * these: refreshes the current user's profile extension, shows a toast, stores guide or red-dot
 * data in per-user preferences, posts a notification, or rebroadcasts the payload through
 * LocalBroadcastManager. The profile refresh is gated by a per-org timestamp kept in preferences,
 * so a change event no newer than the last one applied is skipped. An exception thrown while
 * setting up the center and listener is logged with its full stack trace and passed to
 * AssertUtil.fail; exceptions raised later inside the listener are outside that try block.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgAuthChangeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationChangeObject;
import com.alibaba.android.dingtalk.userbase.model.RedDotObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.android.user.xuexi.model.PartyAuthPushMsgModelObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.analytics.TraceUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

import java.io.PrintWriter;
import java.io.StringWriter;

@STInitDesc(name = "org_center",
        stages = {InitStage.MAIN_CREATE},
        depends = {"wk_manger", "doraemon"})
public class OrgMessageTask extends STInitTask {
    // Passes the same task name as the annotation's name to the base task.
    public OrgMessageTask() {
        super("org_center");
    }

    // Aether.getInstance() is called only for its side effect, since its result is discarded, and
    // init() runs before the listener is registered on the same singleton.
    public void initDagger() {
        try {
            Aether.getInstance();
            OrgMessageCenter.getInstance().init();
            OrgMessageCenter.getInstance().registerListener(new EventCenterAPI.EventListener() {
                @Override
                public void onEvent(EventCenterAPI.MessageEvent event) {
                    if (event != null) {
                        // Runs for every non-null event before the code is checked, so even codes
                        // with no branch below, and 1004, still reach orgChangeHandler.
                        ContactInterface.getInterfaceImpl().orgChangeHandler();
                        final OrganizationChangeObject orgChange;
                        if (event.what == 1001) {
                            // A 1001 event with no data ends here, after orgChangeHandler has
                            // already run.
                            if (event.data == null) {
                                return;
                            }

                            orgChange = (OrganizationChangeObject)event.data;
                            // The key is the org id followed by " org_change_time". Only a
                            // strictly newer change triggers a refresh: with 500 stored, an event
                            // time of 600 refreshes, while 500 or 400 does nothing.
                            long utTime = PreferenceUtils.getUserLong(orgChange.orgId + " org_change_time");
                            if (orgChange.time > utTime) {
                                // Fetches the current user's profile extension asynchronously, and
                                // the callbacks below run once it answers; the 0L argument is
                                // passed as shown.
                                ContactInterface.getInterfaceImpl().getUserProfileExtension(UserEngine.getInstance().getCurrentUid(), 0L, new ApiEventListener<UserProfileExtensionObject>() {
                                    @Override
                                    public void onDataReceived(UserProfileExtensionObject data) {
                                        if (data != null) {
                                            // The previous profile is read before it is replaced
                                            // so the rights-level comparison can still see the old
                                            // value.
                                            UserProfileExtensionObject old = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                                            LaunchLog.log("login", "3 set user");
                                            UserEngine.getInstance().setCurrentUserProfileExtensionObject(data);
                                            // The privilege broadcast needs both the event's
                                            // userRightsChange flag and a strictly higher rights
                                            // level in the new profile.
                                            if (orgChange.userRightsChange && OrgMessageTask.this.isShowPrivilegeDialog(old, data)) {
                                                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent("com.workapp.privilege_change"));
                                            }

                                            UserEngine.getInstance().saveUserProfileExtentionObject(data, data.uid);
                                            AccountInterface.getInterfaceImpl().parseAppStartData();
                                            TraceUtils.infoOnce("OrgChange", "org changed " + orgChange.orgId, "oa");
                                            Intent intent = new Intent("com.workapp.org_employee_change");
                                            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
                                            // The timestamp is saved only after a non-null profile
                                            // arrives, so a failed or empty fetch leaves the old
                                            // time and the same change can be applied again later.
                                            PreferenceUtils.setUserLong(orgChange.orgId + " org_change_time", orgChange.time);
                                            TelConfInterface.getInterfaceImpl().handleUserOrgChanged(data);
                                        }

                                    }

                                    @Override
                                    public void onException(String errorCode, String message) {
                                        // A failed fetch is only traced, and the stored change
                                        // time is left as it was.
                                        TraceUtils.infoOnce("OrgChange", StringUtils.getAppendString("org changed getProfile err ", "" + orgChange.orgId, " ", errorCode, message), "oa");
                                    }

                                    @Override
                                    public void onProgress(Object data, int progress) {
                                    }
                                });
                            }

                            return;
                        }

                        // Unlike 1001, this branch does not null-check event.data before reading
                        // its fields.
                        if (event.what == 1002) {
                            orgChange = (OrganizationChangeObject)event.data;
                            // The brief is shown as a toast only when the app is in the
                            // foreground, the brief is non-empty, and the change is not a level
                            // change.
                            if (AndTools.isAppForeground(mApplication) && !TextUtils.isEmpty(orgChange.brief) && !orgChange.isLevelChange) {
                                AndTools.showToast(orgChange.brief, 1);
                            }

                            return;
                        }

                        if (event.what == 1003) {
                            GuideObject guide = (GuideObject)event.data;
                            // A guide missing either msg or url is dropped without any storage or
                            // notification.
                            if (guide != null && !TextUtils.isEmpty(guide.msg) && !TextUtils.isEmpty(guide.url)) {
                                // The message, url and a show flag are stored per user before the
                                // broadcast, so receivers can read them from preferences.
                                if (guide.showGuide) {
                                    PreferenceUtils.setUserString("pref.key.new.user.lifestyle.guide.json", guide.msg);
                                    PreferenceUtils.setUserString("pref.key.new.user.lifestyle.guide.url", guide.url);
                                    PreferenceUtils.setUserBoolean("pref.key.new.user.lifestyle.guide.is.show", true);
                                    LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent("com.workapp.new.user.lifestyle.guide"));
                                }

                                if (guide.showXpn) {
                                    String content = ContactInterface.getInterfaceImpl().getNewUserLifeStyleGuideContent(guide.msg);
                                    if (!TextUtils.isEmpty(content)) {
                                        // The url goes into the notification only when the in-app
                                        // guide is not shown (showGuide false); otherwise null is
                                        // passed. param1 is forwarded unchanged.
                                        MessageNotificationManager.getInstance(mApplication).showNewUserLifeStyleGuideNotification(content, event.param1, guide.showGuide ? null : guide.url);
                                    }
                                }

                                return;
                            }

                            return;
                        }

                        // A 1004 event gets nothing beyond the orgChangeHandler call made above.
                        if (event.what == 1004) {
                            return;
                        }

                        if (event.what == 1006) {
                            // Codes 1006, 1008 and 1009 follow one pattern: a non-null payload is
                            // broadcast with itself and its orgId as extras. 1006 and 1009 share
                            // the "key_org_manage_info" extra key but use different actions.
                            OrgManageInfoObject info = (OrgManageInfoObject)event.data;
                            if (info != null) {
                                Intent intent = new Intent("com.workapp.ACTION_MANAGE_ORG_UPDATE_VERIFY");
                                intent.putExtra("key_org_manage_info", info);
                                intent.putExtra("org_id", info.orgId);
                                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
                            }

                            return;
                        }

                        if (event.what == 1008) {
                            OrgAuthChangeObject info = (OrgAuthChangeObject)event.data;
                            if (info != null) {
                                Intent intent = new Intent("intent_org_auth_number_update");
                                intent.putExtra("key_org_auth_info", info);
                                intent.putExtra("org_id", info.orgId);
                                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
                            }

                            return;
                        }

                        if (event.what == 1007) {
                            RedDotObject info = (RedDotObject)event.data;
                            if (info != null) {
                                // The red-dot object is stored as JSON under uid-suffixed keys;
                                // for uid 42 these are "prefKeyRecommendJs_42" and
                                // "pref_key_recommend_info_first_show_42" (set to true). The
                                // broadcast action is the unsuffixed first-show prefix.
                                String val = StringUtils.convertObject2Str(GsonUtil.instance(), info);
                                AccountInterface.getInterfaceImpl().traceSettingUtils(OrgMessageTask.this.TAG, val);
                                String redDotKey = StringUtils.getAppendString("prefKeyRecommendJs_", String.valueOf(UserEngine.getInstance().getCurrentUid()));
                                String redDotFirstShowKey = StringUtils.getAppendString("pref_key_recommend_info_first_show_", String.valueOf(UserEngine.getInstance().getCurrentUid()));
                                PreferenceUtils.setUserString(redDotKey, val);
                                PreferenceUtils.setUserBoolean(redDotFirstShowKey, true);
                                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent("pref_key_recommend_info_first_show_"));
                            }
                            return;
                        }

                        if (event.what == 1009) {
                            PartyAuthPushMsgModelObject info = (PartyAuthPushMsgModelObject) event.data;
                            if (info != null) {
                                Intent intent = new Intent("ACTION_MANAGE_PARTY_ORG_UPDATE_VERIFY");
                                intent.putExtra("key_org_manage_info", info);
                                intent.putExtra("org_id", info.orgId);
                                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
                            }

                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Captures the stack trace as text so the same string can go to both the log and the
            // assertion message.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            RimetLog.e(TAG, sw.toString());
            AssertUtil.fail("RimetDDContext initDagger failed! " + sw.toString());
        }

    }

    // Returns true when the new profile has an overage object and either the old one lacks it or
    // the new level is strictly higher. Examples: old level 1 and new 2 gives true; equal levels
    // give false; a null new profile gives false; an old profile without the object gives true.
    public boolean isShowPrivilegeDialog(UserProfileExtensionObject old, UserProfileExtensionObject newP) {
        return newP != null && newP.userOverageObject != null ? (old != null && old.userOverageObject != null ? newP.userOverageObject.userRightsLevel > old.userOverageObject.userRightsLevel : true) : false;
    }

    @Override
    public void runTask() {
        // The whole task is the initDagger setup.
        this.initDagger();
    }
}
