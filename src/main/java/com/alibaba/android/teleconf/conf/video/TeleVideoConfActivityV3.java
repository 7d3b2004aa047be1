/*
 * Hosts the video conference screen and shows one of three fragments in a single container: an
 * incoming-call screen, a video running screen or a conference running screen. onCreate sets
 * window and wake-lock flags, inflates the layout, reads the role extra in handleIntent to set the
 * engine state and pick a fragment, then registers a listener for conference push events. While
 * the incoming or caller screen is up, those pushes can close the activity when they match the
 * invited conference id. The incoming fragment calls forwardRunning to switch to a running screen,
 * and onDestroy releases the ringtone, unregisters the listener and may reset the shared data
 * center.
 */
package com.alibaba.android.teleconf.conf.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.video.fragment.TeleConfRunningFragment;
import com.alibaba.android.teleconf.conf.video.fragment.TeleVideoIncomingFragment;
import com.alibaba.android.teleconf.conf.video.fragment.TeleVideoRunningFragment;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * 视频会议
 */
public class TeleVideoConfActivityV3 extends DingtalkBaseActivity implements TeleVideoIncomingFragment.TeleVideoIncomingListener {

    public static final String TAG = "TeleVideoConfActivityV3";

    /**
     * True only while the incoming fragment is the current screen; both running screens clear it,
     * and it decides whether the ending toast is shown.
     */
    private boolean showIncoming = false;

    /**
     * Set when the conference running fragment is shown and never cleared here, so from then on
     * every action push is ignored.
     */
    private boolean showConfRunning = false;

    /**
     * Assigned only in the callee branch of handleIntent; for other roles it stays null and every
     * push fails the conference id check.
     */
    private VideoConfInviteObject inviteObject;

    /**
     * Only the conference running screen is stored here, so only it gets a chance to consume the
     * back press.
     */
    private TeleConfRunningFragment runningFragment;

    /**
     * Kept so onDestroy can unregister the same listener instance that was registered.
     */
    private EventCenterAPI.EventListener eventListener;

    /**
     * 接收会议Action Push事件
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel vcModel) {
        LogUtil.logD(TAG, "handleConfActionPush " +  vcModel);
        if (showConfRunning) { //如果已经进入会议，则忽略会议的状态Push
            LogUtil.logD(TAG, "handleConfActionPush but mShowConfRunning !");
            return;
        }

        //不是当前会议，则忽略
        if (vcModel == null || vcModel.action == null
                || inviteObject == null || !TextUtils.equals(inviteObject.conferenceId, vcModel.conferenceId)){
            LogUtil.logD(TAG, "invalid conf action push ");
            return;
        }

        // Action values 102, 103 and 104 close the screen; any other action for the current
        // conference is ignored.
        if (vcModel.action.intValue() == 103
                || vcModel.action.intValue() == 102
                || vcModel.action.intValue() == 104) {
            LogUtil.logD(TAG, "handleConfActionPush action = " + vcModel.action);
            // The toast appears only while the incoming screen is showing and the invite's
            // calltype is 0.
            if (showIncoming && inviteObject != null && inviteObject.calltype == 0) {
                AndTools.showToast(R.string.conf_txt_video_call_ending);
            }
            // The ringtone is only stopped here; it is released later in onDestroy.
            finish();
            RingUtilV3.getInstance().stopRingtone();
        }
    }

    /**
     * The role comes from the "message" extra; an unrecognized or missing role leaves the
     * container empty and the engine state unchanged.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String role = intent.getStringExtra("message");
        LogUtil.logD(TAG, "role = " + role);
        // The incoming fragment gets all extras, then the invite is read so later pushes can be
        // matched against its conferenceId.
        if ("conf_callee".equals(role)) {
            VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLED);
            TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATE_CALLED);
            showIncomingFragment(intent.getExtras());
            inviteObject = intent.getParcelableExtra("conf_video_from_page");
            if (inviteObject != null) {
                TeleVideoConfDataCenter.getInstance().setIncomingConferenceId(inviteObject.conferenceId);
            }
        }else if ("conf_caller".equals(role)) {
            VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLING);
            // The default of 1 sends a missing extra to the conference running screen; only an
            // explicit 0 selects the video running screen.
            int toUserType = intent.getIntExtra("conf_video_to_user_type", 1);
            if (toUserType == 0) {
                showVideoRunningFragment(intent.getExtras());
            }else {
                showConfRunningFragment(intent.getExtras());
            }
        }else if ("conf_talker".equals(role)) {
            VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
            //根据当前会话类型选择界面
            VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
            // With no session to recover, the activity finishes; onCreate still goes on to
            // register the event listener, which onDestroy removes.
            if (confSession == null) {
                LogUtil.logE(TAG, "recover fail");
                finish();
                return;
            }
            if (confSession.isConf()) {
                showConfRunningFragment(intent.getExtras());
            }else {
                showVideoRunningFragment(intent.getExtras());
            }
        }else if ("conf_caller:conf_calling".equals(role)) {
            // The joining role always uses the conference running screen.
            VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_JOINING);
            showConfRunningFragment(intent.getExtras());
        }
    }

    private void registerEventListener() {
        eventListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                LogUtil.logD(TAG, StringUtils.getAppendString("EventCenterAPI.onEvent", String.valueOf(event)));
                if (event == null) {
                    return;
                }
                // Only event 3430 carrying a MultiVideoConferenceInfoModel is handled; other
                // events or payload types are dropped.
                switch (event.what) {
                    case 3430:
                        if (event.data instanceof MultiVideoConferenceInfoModel) {
                            MultiVideoConferenceInfoModel vcModel = (MultiVideoConferenceInfoModel) event.data;
                            handleConfActionPush(vcModel);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered after handleIntent, so inviteObject is already set when the first push can
        // arrive.
        ConfMessageCenter.getInstance().registerListener(eventListener);
    }

    private void showConfRunningFragment(Bundle bundle) {
        runningFragment = TeleConfRunningFragment.getInstance(bundle);
        showConfRunning = true;
        showIncoming = false;
        replaceFragment(runningFragment);
    }

    private void showIncomingFragment(Bundle bundle) {
        showIncoming = true;
        replaceFragment(TeleVideoIncomingFragment.getInstance(bundle));
    }

    /**
     * Neither runningFragment nor showConfRunning is cleared, so an earlier conference screen can
     * still receive back presses.
     */
    private void showVideoRunningFragment(Bundle bundle) {
        showIncoming = false;
        replaceFragment(TeleVideoRunningFragment.getInstance(bundle));
    }

    private void replaceFragment(Fragment fragment) {
        // replace keeps exactly one fragment in the container; commitAllowingStateLoss avoids an
        // exception when state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.tele_video_fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.logD(TAG, "finish");
    }

    @Override
    public void forwardRunning(boolean isMuilt, Bundle bundle) {
        // Writes the same user-type values the caller branch reads, 1 for isMuilt and 0 otherwise;
        // a null bundle is passed on unchanged.
        if (bundle != null) {
            if (isMuilt) {
                bundle.putInt("conf_video_to_user_type", 1);
            }else {
                bundle.putInt("conf_video_to_user_type", 0);
            }
        }

        if (isMuilt) {
            showConfRunningFragment(bundle);
        }else {
            showVideoRunningFragment(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // The press goes to the conference running fragment only if it exists, is active and
        // consumes it; otherwise it is only logged and super is not called.
        if (runningFragment != null && runningFragment.isActive() && runningFragment.onBackPressed()) {
            return;
        }
        LogUtil.logD(TAG, "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.logD(TAG, "onConfigurationChanged " + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags keep the screen on, wake it and show the call above the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        TeleConfTools.acquireCpuWakeLock(null);
        // The layout must be set before handleIntent, because replaceFragment targets its
        // container id.
        setContentView(R.layout.activity_tele_video_conf);
        handleIntent();
        // The trace module is set after handleIntent, so log lines written during intent handling
        // come before it.
        LogUtil.setTraceModule("tele_conf");
        LogUtil.logD(TAG, "onCreate");

        registerEventListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        // The ringtone is released on every destroy, whether or not it was stopped earlier.
        RingUtilV3.getInstance().releaseRingtone();

        if (eventListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(eventListener);
        }
        // The shared data center is reset only when it reports the called state, as set in the
        // callee branch.
        if (TeleVideoConfDataCenter.getInstance().isConfCalled()) {
            LogUtil.logD(TAG, "onDestroy when isConfCalled");
            TeleVideoConfDataCenter.getInstance().reset();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged; it is neither handled nor stored with setIntent, so
        // getIntent still returns the original.
        LogUtil.logD(TAG, "onNewIntent");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.logD(TAG, "onRestoreInstanceState" + savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logD(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logD(TAG, "onStop");
    }

    @Override
    protected String getPageName() {
        // Page name returned to the base activity.
        return "conference_new_video_page";
    }
}
