/*
 * Turns conference push events into incoming-call handling or a missed-invite notification, and
 * builds the ongoing-conference notification and the intents that reopen a conference page. A
 * single instance holds the application context and notification manager taken from the first
 * getInstance call. Its constructor creates the event listener that forwards every event to
 * handleVideoConfPush. initPush prepares ConfMessageCenter and registerListeners attaches that
 * listener, so both need a prior getInstance with a non-null context. The notification service is
 * started and stopped here by intent, and ConfNotificationService can get its Notification back
 * from configConfNotification.
 */
package com.alibaba.android.teleconf.listeners;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.notification.CompatibleNotificationCompatBuilder;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3;
import com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.service.ConfNotificationService;
import com.alibaba.android.teleconf.service.incoming.TeleIncomingManager;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calteno.open.foundation.utils.device.DeviceUtil;

import java.util.Objects;

public class TeleConfNotificationListeners {

    private static final String TAG = "TeleConfNotificationListeners";

    /**
     * The other two ids are derived from this one: the VoIP id is 166903 and the new VoIP id is
     * 166906. configConfNotification recognises only this id and VOIP_NEW_CONF_NOTIFICATION_ID.
     */
    public static final int VIDEO_CONF_NOTIFICATION_ID = 166905;
    public static final int VOIP_NOTIFICATION_ID = VIDEO_CONF_NOTIFICATION_ID - 2;
    public static final int VOIP_NEW_CONF_NOTIFICATION_ID = VIDEO_CONF_NOTIFICATION_ID + 1;

    /**
     * Stays null when the instance was created with a null context, and the methods that check it
     * then return early.
     */
    private Context appContext;
    private EventCenterAPI.EventListener eventListener;
    private NotificationManager notificationManager;

    /**
     * Created lazily on the first getInstance call; the context of that first call is kept and
     * contexts passed later are ignored.
     */
    private static TeleConfNotificationListeners instance;

    public static TeleConfNotificationListeners getInstance(Context context) {
        if (instance == null) {
            instance = new TeleConfNotificationListeners(context);
        }
        return instance;
    }

    /**
     * 关闭通话中通知栏.
     */
    private void stopConfNotification() {
        // The manager is null only when construction got a null context, and cancelling is then
        // skipped.
        if (null == notificationManager) {
            return;
        }

        try {
            // Cancels notification id 2000, which is not one of the three public ids above.
            notificationManager.cancel(2000);
        } catch (Exception e) {
            TraceUtils.trace("tele_conf", TAG, "Stop conf notification exp");
        }
    }

    private TeleConfNotificationListeners(Context context) {
        // With a null context every field, eventListener included, is left null.
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        eventListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                // Every event reaches the handler unfiltered; the event type and payload are
                // checked there.
                handleVideoConfPush(event);
            }
        };
    }

    private PendingIntent createVideoConfPendingIntent(String taoInviteInfoString) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(TeleConfConsts.genScheme("/page/videoConferenceNotificationRoute", null)));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(appContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Extras are not part of Intent equality, so the request code is taken from the invite
        // JSON to keep a separate PendingIntent for each invite's notification.
        intent.putExtra("conf_id", taoInviteInfoString);
        // A null invite string gives request code 0, the code the conference content intents also
        // use. Their different data URI still keeps the PendingIntents apart.
        int requestCode = taoInviteInfoString == null ? 0 : taoInviteInfoString.hashCode();
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19 the existing PendingIntent is cancelled before it is created again
            PendingIntent.getActivity(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        }
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new "conf_id" extra
        // instead of keeping stale invite data.
        return PendingIntent.getActivity(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void handleIncomingVoipConf(@NonNull MultiVideoConferenceInfoModel infoModel) {
        LogUtil.logE(TAG, "gotoInComingVoipConf conferenceId = " + infoModel.conferenceId);
        // With no member list the invite is only logged: no broadcast, wake lock or incoming
        // screen.
        if (infoModel.members == null) {
            LogUtil.logE(TAG, "handleVideoConfPush infoModel.members is null");
        } else {
            LogUtil.logD(TAG, "handleVideoConfPush  members size = " + infoModel.members.size());
            TraceUtils.trace("tele_video_h", TAG, StringUtils.getAppendString("Video invite push ", infoModel.conferenceId));
            TeleConfTools.sendCallIncomingBroadcast(appContext, 10002);

            //锁定CPU
            TeleConfTools.acquireCpuWakeLock(null);

            Bundle bundle = new Bundle();
            bundle.putString("message", "conf_callee");

            //多人通话
            VideoConfInviteObject inviteInfo = VideoConfInviteObject.fromIDL(infoModel);
            TeleIncomingManager.getInstance().inComingVoipConf(inviteInfo, bundle);
            //解锁CPU
            TeleConfTools.releaseCpuLock();
        }
    }

    private void handleVideoConfPush(EventCenterAPI.MessageEvent evt) {
        // Only event 3430 whose data is a MultiVideoConferenceInfoModel is handled; every other
        // event returns silently.
        if (evt == null || evt.what != 3430
                || !(evt.data instanceof MultiVideoConferenceInfoModel) || evt.data == null) {
            return;
        }
        MultiVideoConferenceInfoModel infoModel = (MultiVideoConferenceInfoModel) evt.data;
        LogUtil.logD(TAG, "video conf push, action = " + infoModel.action);
        // Actions 100 and 101 are treated as invitations and 102 as the end of a conference. Any
        // other action, including a null one, is only logged.
        if (infoModel.action != null && (infoModel.action.intValue() == 100
                || infoModel.action.intValue() == 101 || infoModel.action.intValue() == 102)) {
            if (TextUtils.isEmpty(infoModel.conferenceId)) {
                LogUtil.logE(TAG, "handleVideoConfPush conferenceId is null");
            } else if (infoModel.action.intValue() == 102) {
                LogUtil.logD(TAG, "handleVideoConfPush conference" + infoModel.conferenceId + " is end");
                // Marks the conference ended so that state is known before any later invite for
                // the same id arrives.
                TeleVideoConfDataCenter.getInstance().setConferenceEndState(infoModel.conferenceId, true);
            } else {
                LogUtil.logD(TAG, "handleVideoConfPush conference" + infoModel.conferenceId + " invite me");
                // A fresh invitation clears any ended flag left on this conference id.
                TeleVideoConfDataCenter.getInstance().setConferenceEndState(infoModel.conferenceId, false);

                // Read once, so the busy check and the branch below see the same live state.
                boolean liveActive = TeleConfTools.isLiveActive();
                // Any one of the five checks makes the user busy. Only when all are false does the
                // invite go straight to the incoming-call flow.
                if (TeleVideoConfDataCenter.getInstance().isConfRunning() || TeleVideoConfDataCenter.getInstance().isSessionCreating() || TeleVideoConfDataCenter.getInstance().isConfCalled() || AndTools.isPhoneUsing(null) || liveActive) {
                    LogUtil.logD(TAG, "handleVideoConfPush conf is running");
                    DDStringBuilder ddStringBuilder = new DDStringBuilder();
                    ddStringBuilder.append("Room :");
                    ddStringBuilder.append(infoModel.conferenceId);
                    ddStringBuilder.append(",");
                    ddStringBuilder.append("video/call/conf run;");
                    TraceUtils.trace("tele_video_h", TAG, ddStringBuilder.toString());
                    String conferenceId = infoModel.conferenceId;

                    int indicate;
                    // Example: when the phone is in use the status is 7, even if a conference is
                    // also running; otherwise it is 6.
                    if (AndTools.isPhoneUsing(null)) {
                        indicate = 7;
                    } else {
                        indicate = 6;
                    }

                    // While live streaming, the user is asked instead of being reported busy right
                    // away, and there is no check against the current conference id.
                    if(liveActive) {
                        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        // The dialog needs a foreground activity. In the background, or with no
                        // top activity, only a toast is shown and the invite is neither accepted
                        // nor reported.
                        if (!lifecycleMonitor.isBackground() && lifecycleMonitor.getForegroundTopActivity() != null) {
                            AlertDialog.Builder builder = new DDAlertDialog.Builder(lifecycleMonitor.getForegroundTopActivity(),
                                    R.style.DtTheme_Widget_Dialog_Alert);
                            // indicate is assigned in two branches, so it is not effectively
                            // final; the click listener needs this final copy.
                            final int finalIndicate = indicate;
                            builder.setMessage(infoModel.callerNick + DingtalkBase.getInstance().getApplication().getResources().getString(R.string.st_conference_calling_whether_accept))
                                    .setPositiveButton(R.string.st_conference_accpet_conference, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The live stream is broken off and watching stops
                                            // before the incoming-call flow begins, so both do not
                                            // run together.
                                            LiveStreamingInterface.getInterfaceImpl().breakOffLive();
                                            LiveStreamingInterface.getInterfaceImpl().stopWatch();
                                            handleIncomingVoipConf(infoModel);
                                        }
                                    })
                                    .setNegativeButton(R.string.st_conference_reject_conference, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //通知对方正忙
                                            TeleReportStatusManager.getInstance().statusIndication(conferenceId, finalIndicate);
                                            showInviteNotification(infoModel);
                                        }
                                    });
                            builder.create().show();
                        } else {
                            AndTools.showToast(R.string.st_livestream_living_wait_retry);
                        }
                    } else {
                        //如果是当前正在进行的会议，不处理
                        if (!Objects.equals(infoModel.conferenceId, TeleVideoConfDataCenter.getInstance().getConferenceId())) {
                            //通知对方正忙
                            TeleReportStatusManager.getInstance().statusIndication(conferenceId, indicate);
                            //已经在通话中
                            showInviteNotification(infoModel);
                        }
                    }
                } else {
                    handleIncomingVoipConf(infoModel);
                }
            }
        } else {
            LogUtil.logE(TAG, "Invalid action for video conf push");
        }
    }

    private void showInviteNotification(MultiVideoConferenceInfoModel infoModel) {
        if (null == infoModel) {
            LogUtil.logW(TAG, "infoModel is null");
            return;
        }

        // Missing values fall back to defaults. Example: a null calltype and a null
        // confCameraStatus become 1 and 0, so a notification is shown.
        int callType = ConvertVoUtil.convertInteger(infoModel.calltype, 1);
        int cameraStatus = ConvertVoUtil.convertInteger(infoModel.confCameraStatus, 0);

        // Only callType 1 with a camera status other than 1 gets a notification; for example,
        // calltype 2 just logs.
        if (callType == 1 && cameraStatus != 1) {
            boolean enabled = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting();//Enabled notification or not.
            // The user's new-notification setting can suppress the invite notification entirely.
            if (!enabled) {
                LogUtil.logE(TAG, "show alert notification disabled");
                return;
            }

            try {
                String contentTitle = String.format(appContext.getResources().getString(R.string.st_video_conference_notification_invite), infoModel.callerNick);
                String contentText = appContext.getResources().getString(R.string.st_video_conference_notification_invite_tips);
                // The whole model is serialized, and that string is both the "conf_id" extra and
                // the request-code source. Each distinct invite payload therefore gets its own
                // PendingIntent.
                String taoInviteStr = ((JSONObject) JSON.toJSON(infoModel)).toJSONString();
                final PendingIntent pendingIntent =
                        createVideoConfPendingIntent(taoInviteStr);

                MainModuleInterface.getInterfaceImpl().showVideoConfNotification(contentTitle, contentText, infoModel.conferenceId, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logE(TAG, "processVideoConfNotification:" + e.getMessage());
            }
        } else {
            LogUtil.logE(TAG, "show voip alert notification");
        }
    }
    private void setLargeIconIfNeeded(NotificationCompat.Builder builder) {
        // The config value defaults to false, so the large icon is set only when push_config turns
        // it on.
        boolean bNeedLargeIcon = AguaEntry.getInstance().getDictValue("push_config", "need_large_icon", Boolean.FALSE);
        if (bNeedLargeIcon) {
            builder.setLargeIcon(AndTools.decodeResource(appContext.getApplicationContext().getResources(),R.drawable.notification_icon_big));
        }
    }

    /**
     * Returns null for any id other than the two recognised ones, and also when the title is still
     * empty after the fallback. newRTC is only logged.
     */
    public Notification configConfNotification(int requestCode, String title, boolean newRTC) {
        LogUtil.logD(TAG, "configConfNotification: requestCode = " + requestCode + " title = " + title + " newRTC = " + newRTC);
        int notificaitonIcon = R.drawable.notification_icon_small;
        int iconFlag = 0;
        PendingIntent pendingIntent = null;
        if (requestCode == VIDEO_CONF_NOTIFICATION_ID) {
            pendingIntent = getVideoConfIntentV3();
            iconFlag = 1;
            if (TextUtils.isEmpty(title)) {
                // Only the video conference falls back to the stored title. A new VoIP
                // notification with an empty title yields null.
                title = TeleVideoConfDataCenter.getInstance().getNotificationTitle();
                LogUtil.logD(TAG, "title is empty, new title = " + title);
            }
        } else if (requestCode == VOIP_NEW_CONF_NOTIFICATION_ID) {
            pendingIntent = getNewVoipConfIntentV3();
        }

        if (iconFlag != 0) {
            notificaitonIcon = R.drawable.notification_videoconf_icon_small;
        }

        Notification notification = null;

        // Both a content intent and a title are required; the caller must handle a null result.
        if (null != pendingIntent && !TextUtils.isEmpty(title)) {
            String contentText = DingtalkBase.getInstance().getApplication().getString(R.string.dt_conf_click_to_going);
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(appContext, DtChannel.Telephone, "call");
            int iconId = notificaitonIcon;
            // use the status bar icon on Xiaomi devices when enabled by config
            if (iconFlag == 0 && DeviceUtil.isXiaomi() && AguaEntry.getInstance().getDictValue("push_device_conf", "miui_logo_alpha", Boolean.TRUE)) {
                iconId = R.drawable.notification_statusbar_icon;
            }
            builder.setContentText(contentText)
                    .setTicker(contentText)
                    .setContentTitle(title)
                    .setSmallIcon(iconId)
                    // Set the notification priority to be High
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    // Blue color led/indicator lights
                    .setLights(Color.BLUE, 1000, 1000);


            builder.setContentIntent(pendingIntent);
            // No auto-cancel plus FLAG_NO_CLEAR keep the notification through taps and clear-all.
            // It goes away only when cancelled or when its service stops it.
            builder.setAutoCancel(false);
            setLargeIconIfNeeded(builder);
            notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        return notification;
    }

    /**
     * Content intent of the earlier video conference page (refactor.TeleVideoConfActivity), named
     * by class so this class does not load that page.
     */
    public PendingIntent getVideoConfIntent() {
        return createRecoverPendingIntent("/page/videoConference",
                "com.alibaba.android.teleconf.refactor.TeleVideoConfActivity");
    }

    /**
     * Content intent of the earlier VoIP conference page (voiprefactor.TeleVoipActivity).
     */
    public PendingIntent getNewVoipConfIntent() {
        return createRecoverPendingIntent("/page/videoConferenceNewVoip",
                "com.alibaba.android.teleconf.voiprefactor.TeleVoipActivity");
    }

    /**
     * Returns null without a context. The activity is named by a class-name string, and request
     * code 0 is shared with the V3 intents. The differing data and component make each a separate
     * PendingIntent under Intent equality.
     */
    private PendingIntent createRecoverPendingIntent(String path, String activityClassName) {
        if (appContext == null) {
            return null;
        }
        Intent contentIntent = new Intent();
        contentIntent.setData(Uri.parse(TeleConfConsts.genScheme(path)));
        contentIntent.setAction(Intent.ACTION_VIEW);
        contentIntent.setPackage(appContext.getPackageName());
        contentIntent.setComponent(new ComponentName(appContext.getPackageName(), activityClassName));
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "conf_talker" message is the same extra that the V3 intents carry.
        contentIntent.putExtra("message", "conf_talker");
        return PendingIntent.getActivity(appContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses appContext without a null check, so it relies on the instance having been built with a
     * non-null context.
     */
    public PendingIntent getNewVoipConfIntentV3() {
        Intent contentIntent = new Intent();
        contentIntent.setData(Uri.parse(TeleConfConsts.genScheme("/page/videoConferenceNewVoipV3")));
        contentIntent.setAction(Intent.ACTION_VIEW);
        contentIntent.setPackage(appContext.getPackageName());
        contentIntent.setComponent(new ComponentName(appContext, TeleVoipActivityV3.class));
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.putExtra("message", "conf_talker");
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19 the existing PendingIntent is cancelled before it is created again
            PendingIntent.getActivity(appContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        }
        // Request code 0 is shared with the other content intents; the V3 data path and
        // TeleVoipActivityV3 component keep this PendingIntent separate.
        return PendingIntent.getActivity(appContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same construction as the VoIP V3 intent, but it targets TeleVideoConfActivityV3 and the
     * videoConferenceV3 path. configConfNotification uses it for VIDEO_CONF_NOTIFICATION_ID.
     */
    public PendingIntent getVideoConfIntentV3() {
        Intent contentIntent = new Intent();
        contentIntent.setData(Uri.parse(TeleConfConsts.genScheme("/page/videoConferenceV3", null)));
        contentIntent.setAction(Intent.ACTION_VIEW);
        contentIntent.setPackage(appContext.getPackageName());
        contentIntent.setComponent(new ComponentName(appContext, TeleVideoConfActivityV3.class));
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.putExtra("message", "conf_talker");
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19 the existing PendingIntent is cancelled before it is created again
            PendingIntent.getActivity(appContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
        }
        return PendingIntent.getActivity(appContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void initPush() {
        LogUtil.logD(TAG, "init tele conf push syncDataHandlers");
        // Prepares ConfMessageCenter before any listener is registered through registerListeners.
        ConfMessageCenter.getInstance().init();
    }

    public void registerListeners() {
        LogUtil.logD(TAG, "registerListeners");
        // Registers the listener built in the constructor; it is null if construction got a null
        // context.
        ConfMessageCenter.getInstance().registerListener(eventListener);
    }

    public void startNotificationService(int notificationId) {
        // The title is read before the context check, so it is logged even when the service is not
        // started.
        final String title = TeleVideoConfDataCenter.getInstance().getNotificationTitle();
        LogUtil.logD(TAG, "startNotificationService : notificationId = " + notificationId + " title = " + title);
        if (null == appContext) {
            return;
        }

        try {
            Intent confIntent = new Intent(appContext, ConfNotificationService.class);
            // The service receives the id and title as extras and can pass them back to
            // configConfNotification to build its notification.
            confIntent.putExtra("conf_notification_id", notificationId);
            confIntent.putExtra("conf_header_title", title);
            appContext.startService(confIntent);
        } catch (Exception e) {
            TraceUtils.trace("tele_conf", TAG, "Start notification service exp");
        }
    }

    /**
     * Differs from startNotificationService only by the "conf_notification_new_rtc" extra set to
     * true.
     */
    public void startNotificationServiceV3(int notificationId) {
        final String title = TeleVideoConfDataCenter.getInstance().getNotificationTitle();
        LogUtil.logD(TAG, "startNotificationService : notificationId = " + notificationId + " title = " + title);
        if (null == appContext) {
            return;
        }

        try {
            Intent confIntent = new Intent(appContext, ConfNotificationService.class);
            confIntent.putExtra("conf_notification_id", notificationId);
            confIntent.putExtra("conf_notification_new_rtc", true);
            confIntent.putExtra("conf_header_title", title);
            appContext.startService(confIntent);
        } catch (Exception e) {
            TraceUtils.trace("tele_conf", TAG, "Start notification service exp");
        }
    }

    /**
     * Stops the service but does not cancel notification 2000; switchConfToTerminated does that
     * separately.
     */
    public void stopNotificationService() {
        if (null == appContext) {
            return;
        }

        try {
            Intent confIntent = new Intent(appContext, ConfNotificationService.class);
            appContext.stopService(confIntent);
        } catch (Exception e) {
            TraceUtils.trace("tele_conf", TAG, "Stop notification service exp");
        }
    }

    public void switchConfToTerminated() {
        // Only cancels notification 2000; the notification service keeps running until
        // stopNotificationService is called.
        stopConfNotification();
    }

    public void unregisterListeners() {
        LogUtil.logD(TAG, "unregisterListeners");
        // The listener is built only in the constructor, so once cleared here the singleton does
        // not recreate it.
        ConfMessageCenter.getInstance().unregisterListener(eventListener);
        eventListener = null;
    }

}
