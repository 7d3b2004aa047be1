/*
 * Routes a tap on a video-conference notification. parseIntent reads the conference JSON from the
 * "conf_id" extra, parses it into a MultiVideoConferenceInfoModel, and picks a destination from
 * the state in TeleVideoConfDataCenter. An ended conference opens the detail page; an idle state
 * starts the join flow. A running meeting with the same id is resumed, and other cases open the
 * record list. Each step logs and returns early when the context, the extra or the parsed
 * conference id is missing.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.fastjson.JSON;

public class TeleConfNotificationRouter {

    /**
     * Sends the incoming-call broadcast and takes a CPU wake lock before navigating, then releases
     * the lock once joinVideoConf returns. The bundle passes "conf_callee" as the message for the
     * join.
     */
    private static void joinVideoConfFromNotification(final Context context, final MultiVideoConferenceInfoModel conferenceInfoModel) {
        LogUtil.logI("TeleConfNotificationRouter", "goto video conference accept page form notification");
        TeleConfTools.sendCallIncomingBroadcast(context, 10002);
        TeleConfTools.acquireCpuWakeLock(null);

        // 呼入
        Bundle bundle = new Bundle();
        bundle.putString("message", "conf_callee");
        Navigation.joinVideoConf(VideoConfInviteObject.fromIDL(conferenceInfoModel), bundle);
        TeleConfTools.releaseCpuLock();
    }

    private static void openConfDetailFromNotification(final Context context, final String conferenceId) {
        LogUtil.logI("TeleConfNotificationRouter", "goto video conference detail page form notification");
        // NEW_TASK is needed because navigation starts from the application context. CLEAR_TOP
        // with SINGLE_TOP brings an existing page instance to the top instead of stacking a new
        // one. The conference id travels in the conferenceId extra.
        DoraemonTools.getNavigator(context).to("dtxuexi://appclient/page/video_conference_detail", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("conferenceId", conferenceId);
                return intent;
            }
        });
    }

    private static void openConfRecordListFromNotification(final Context context) {
        LogUtil.logI("TeleConfNotificationRouter", "goto video conference records list page form notification");
        // Uses the same flags as the detail page for the same reasons, but adds no extras.
        TeleConfSwitchManager.getInstance().navVideoConfRecordListPage(context, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });
    }

    public static void parseIntent(final Intent intent) {
        Context context = null;
        // Both Exception and Error are caught, so a failure to reach the application context only
        // logs and then ends at the null-context return.
        try {
            context = DingtalkBase.getInstance().getApplication().getApplicationContext();
        } catch (Exception e) {
            LogUtil.logE("TeleConfNotificationRouter", "parseIntent get context fail:" + e.getMessage());
        } catch (Error error) {
            LogUtil.logE("TeleConfNotificationRouter", "parseIntent get context fail:" + error.getMessage());
        }

        if (context == null) {
            LogUtil.logE("TeleConfNotificationRouter", "parseIntent context is null");
            return;
        }

        if (intent != null) {

            // Despite its key, this extra carries the whole conference model as JSON, not only an
            // id.
            String conferenceModeStr = intent.getStringExtra("conf_id");
            if (TextUtils.isEmpty(conferenceModeStr)) {
                LogUtil.logE("TeleConfNotificationRouter", "conferenceModeStr is null");
                return;
            }

            MultiVideoConferenceInfoModel conferenceInfoModel = null;
            // Any Throwable from parsing is logged and leaves the model null, which the next check
            // turns into a logged return.
            try {
                conferenceInfoModel = JSON.parseObject(conferenceModeStr, MultiVideoConferenceInfoModel.class);
            } catch (Throwable t) {
                LogUtil.logE("TeleConfNotificationRouter", "parse conferenceMode fail:" + t.getMessage());
            }

            if (conferenceInfoModel == null || TextUtils.isEmpty(conferenceInfoModel.conferenceId)) {
                LogUtil.logE("TeleConfNotificationRouter", "parse conferenceMode fail or conferenceId is null");
                return;
            }

            // An ended conference is never joined. While a start session is being created, only a
            // toast is shown and the current page is left in place; otherwise the detail page
            // opens.
            if (TeleVideoConfDataCenter.getInstance().isConferenceEnded(conferenceInfoModel.conferenceId)) {
                // 会议已结束
                if (TeleVideoConfDataCenter.getInstance().isSessionCreating()) {
                    LogUtil.logE("TeleConfNotificationRouter", "push conf isEnd with page VideoConf isCreating");
                    AndTools.showToast(R.string.dt_conference_voip_conf_ending_tip);
                } else {
                    LogUtil.logE("TeleConfNotificationRouter", "push conf isEnd");
                    openConfDetailFromNotification(context, conferenceInfoModel.conferenceId);
                }

            } else {
                // 当前是否有正在进行的会议
                VideoConfRoomInfoObject conferenceRoomInfo = TeleVideoConfDataCenter.getInstance().getCurrVideoConfRoomInfo();
                // Example: if conference A is running, a notification for A resumes the meeting
                // and a notification for B opens the record list. If nothing is running but the
                // phone is in use, the final else also opens the record list.
                if (!TeleVideoConfDataCenter.getInstance().isConfRunning() && !TeleVideoConfDataCenter.getInstance().isSessionCreating() && !AndTools.isPhoneUsing(null)) {
                    // 进入到所呼页面
                    joinVideoConfFromNotification(context, conferenceInfoModel);
                } else {
                    if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                        // A running conference with no room info cannot be compared by id, so the
                        // route falls back to the record list.
                        if (conferenceRoomInfo == null) {
                            LogUtil.logE("TeleConfNotificationRouter", "get video conference room fail");
                            openConfRecordListFromNotification(context);
                        } else if (conferenceInfoModel.conferenceId.equals(conferenceRoomInfo.getConferenceId())) {
                            // 同一会议，恢复会议界面
                            Navigation.recoverVideoConf(context, null);
                        } else {
                            openConfRecordListFromNotification(context);
                        }
                    } else if (TeleVideoConfDataCenter.getInstance().isSessionCreating()) {
                        // 关闭发起页面后进入会议
                        Intent intentStart = new Intent();
                        // The close action is sent through LocalBroadcastManager to the start
                        // page. The join then proceeds as in the idle case, except that the
                        // phone-in-use check is not applied.
                        intentStart.setAction("com.workapp.conf.video_conf_start.close");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentStart);
                        joinVideoConfFromNotification(context, conferenceInfoModel);
                    } else {
                        openConfRecordListFromNotification(context);
                    }
                }
            }
        } else {
            LogUtil.logE("TeleConfNotificationRouter", "handle intent, intent is null");
        }
    }

}
