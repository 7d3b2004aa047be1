/*
 * Hosts the voice/video call screen and shows it over the lock screen. onCreate reads the role
 * from the "message" extra. For the caller, callee or talker role, it sets the VoipConfEngine
 * state and shows either the one-to-one call fragment or the conference fragment in a single
 * container. The host flag comes from the role for caller and callee, and from the live session
 * for talker. Any other role, or missing data, closes the activity. onDestroy clears the shared
 * TeleVideoConfDataCenter when it still reports the called state.
 */
package com.alibaba.android.teleconf.voiprefactor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.seer.VoipSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.fragment.TeleVoipCallFragment;
import com.alibaba.android.teleconf.voiprefactor.fragment.TeleVoipConfFragment;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;

public class TeleVoipActivity extends DingtalkBaseActivity {

    public static final String TAG = "TeleVoipActivity";

    @Override
    protected String getPageName() {
        return "conference_new_voip_page";
    }

    @Override
    public void onBackPressed() {
        // back press is intentionally ignored on this page
        LogUtil.logD(TAG, "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logD(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceanceState) {
        super.onCreate(savedInstanceanceState);
        // These flags let the screen appear over the lock screen, wake the display and stay lit
        // for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        TeleConfTools.acquireCpuWakeLock(null);
        LogUtil.logD(TAG, "onCreate");
        // The layout must be set before handleIntent, because replaceFragment needs
        // layout_tele_voip_container to exist.
        setContentView(R.layout.activity_tele_voip);
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        // The shared data center is reset only when it reports the called state. Other states are
        // left as they are.
        if (TeleVideoConfDataCenter.getInstance().isConfCalled()) {
            LogUtil.logD(TAG, "onDestroy when isConfCalled");
            TeleVideoConfDataCenter.getInstance().reset();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Without an intent there is no role to route on, so the activity closes.
        if (intent == null) {
            LogUtil.logD(TAG, "getIntent is null");
            finish();
            return;
        }
        // The role string picks the flow. Any value other than conf_caller, conf_callee or
        // conf_talker ends in finish().
        String roleAndCmd = intent.getStringExtra("message");
        LogUtil.logD(TAG, "handleIntent role = " + roleAndCmd);
        //conf_caller/conf_callee 都是进入新建流程
        if ("conf_caller".equals(roleAndCmd)) {
            // The caller flow always opens its fragment with isHost true.
            VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLING);
            int conf_video_to_user_type = intent.getIntExtra("conf_video_to_user_type", 1);
            intent.getParcelableArrayListExtra("choose_user_identities");
            boolean is_3G_tips = intent.getBooleanExtra("conf_video_3g_remind_flag", false);//流量提示
            UserIdentityObject conf_single_peer = intent.getParcelableExtra("conf_single_peer");
            // A type of 0 opens the one-to-one call fragment. The default is 1, so a missing extra
            // opens the conference fragment.
            if (conf_video_to_user_type == 0) {
                showCallFragment(intent.getExtras(), true);
            } else {
                showConfFragment(intent.getExtras(), true);
            }
        } else if ("conf_callee".equals(roleAndCmd)) {
            // The callee sets both the engine state and the data center status to called. The data
            // center status is the one onDestroy's isConfCalled check later reads.
            VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLED);
            TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATE_CALLED);
            VideoConfInviteObject inviteObject = null;
            inviteObject = intent.getParcelableExtra("conf_video_from_page");
            // The callee needs the invite for the conference id and the call type; without it, the
            // activity closes.
            if (inviteObject == null) {
                LogUtil.logD(TAG, "inviteObject is null");
                finish();
                return;
            }
            TeleVideoConfDataCenter.getInstance().setIncomingConferenceId(inviteObject.conferenceId);
            // A calltype of 0 means voice and opens the call fragment. Any other value opens the
            // conference fragment. Both are opened with isHost false.
            boolean isVoice = inviteObject.calltype == 0;
            if (isVoice) {
                showCallFragment(intent.getExtras(), false);
            } else {
                showConfFragment(intent.getExtras(), false);
            }
            // Records the incoming exposure with the conference id and the inverse of isVoice, so
            // a video invite passes true.
            VoipSeerUtil.trackNewIncomingExposure(VoipSeerUtil.getBizMap(inviteObject.conferenceId, !isVoice, false));
        } else if ("conf_talker".equals(roleAndCmd)) {
            // conf_talker resumes an already running session. Whether to show the conference or
            // call fragment, and the host flag, come from the engine session, not the extras.
            VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
            VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
            if (confSession == null) {
                LogUtil.logD(TAG, "recover fail session is null");
                finish();
                return;
            }
            if (confSession.isConf()) {
                showConfFragment(intent.getExtras(), confSession.isHost());
            } else {
                showCallFragment(intent.getExtras(), confSession.isHost());
            }
        } else if ("conf_caller:conf_calling".equals(roleAndCmd)) {
            finish();
        } else {
            finish();
        }
    }

    private void showCallFragment(Bundle bundle, boolean isHost) {
        replaceFragment(TeleVoipCallFragment.getInstance(bundle, isHost));
    }

    private void showConfFragment(Bundle bundle, boolean isHost) {
        replaceFragment(TeleVoipConfFragment.getInstance(bundle, isHost));
    }

    private void replaceFragment(Fragment fragment) {
        // replace swaps out any fragment already in the container. commitNowAllowingStateLoss runs
        // at once and does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_tele_voip_container, fragment)
                .commitNowAllowingStateLoss();
    }

}
