/*
 * Hosts one fragment in a container layout, chosen from the role string carried by the launching
 * intent. onCreate adjusts the window, takes a CPU wake lock, inflates the container and then
 * calls handleIntent. handleIntent updates the shared VoipConfEngine state and swaps in either the
 * call fragment or the conference fragment through replaceFragment. A missing intent, a missing
 * invite, a missing session or an unrecognised role finishes the activity instead. onDestroy
 * resets the shared TeleVideoConfDataCenter only when it still reports the called state.
 */
package com.alibaba.android.teleconf.conf.voip;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.voip.fragment.TeleVoipCallFragment;
import com.alibaba.android.teleconf.conf.voip.fragment.TeleVoipConfFragment;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.seer.VoipSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class TeleVoipActivityV3 extends DingtalkBaseActivity {
    public static final String TAG = "TeleVoipActivityV3";
    /**
     * Same patch hook pattern: each method forwards to ipc$dispatch when the runtime accepts its
     * key.
     */
    private static transient IpChange $ipChange;

    @Override
    protected String getPageName() {
        if (AndroidInstantRuntime.support($ipChange, "46847")) {
            return (String) $ipChange.ipc$dispatch("46847", new Object[]{this});
        }
        // Constant name this screen reports to its base activity.
        return "conference_new_voip_page";
    }

    /**
     * isCalling is passed to the fragment factory. Callers pass true for an outgoing start, false
     * for an incoming one, and the session's host flag when restoring.
     */
    private void showCallFragment(Bundle extras, boolean isCalling) {
        if (!AndroidInstantRuntime.support($ipChange, "47000")) {
            replaceFragment(TeleVoipCallFragment.getInstance(extras, isCalling));
        } else {
            $ipChange.ipc$dispatch("47000", new Object[]{this, extras, isCalling});
        }
    }

    private void showConfFragment(Bundle extras, boolean isCalling) {
        if (!AndroidInstantRuntime.support($ipChange, "47009")) {
            replaceFragment(TeleVoipConfFragment.getInstance(extras, isCalling));
        } else {
            $ipChange.ipc$dispatch("47009", new Object[]{this, extras, isCalling});
        }
    }

    /**
     * replace drops whatever fragment the container already holds, so only one of the two
     * fragments is shown at a time. commitNowAllowingStateLoss applies the change synchronously
     * and does not throw when called after state has been saved.
     */
    private void replaceFragment(Fragment fragment) {
        if (!AndroidInstantRuntime.support($ipChange, "47013")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_tele_voip_container, fragment).commitNowAllowingStateLoss();
        } else {
            $ipChange.ipc$dispatch("47013", new Object[]{this, fragment});
        }
    }

    /**
     * Dispatches on the role string in the "message" extra. Each role that shows a screen first
     * sets the engine's state and then picks a fragment; any path that cannot build a screen
     * finishes the activity.
     */
    private void handleIntent() {
        if (!AndroidInstantRuntime.support($ipChange, "46857")) {
            Intent intent = getIntent();
            if (intent == null) {
                LogUtil.logD(TAG, "getIntent is null");
                finish();
                return;
            }
            String role = intent.getStringExtra("message");
            LogUtil.logD(TAG, "handleIntent role = " + role);
            if ("conf_caller".equals(role)) {
                VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLING);
                // A missing type defaults to 1, so only an explicit 0 opens the call fragment; any
                // other value opens the conference fragment.
                int confType = intent.getIntExtra("conf_video_to_user_type", 1);
                ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                boolean has3gRemind = intent.getBooleanExtra("conf_video_3g_remind_flag", false);
                UserIdentityObject user = (UserIdentityObject) intent.getParcelableExtra("conf_single_peer");
                if (confType == 0) {
                    showCallFragment(intent.getExtras(), true);
                } else {
                    showConfFragment(intent.getExtras(), true);
                }
            } else if ("conf_callee".equals(role)) {
                VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLED);
                // The called state is recorded in both the engine and the data center; onDestroy
                // checks the data center's copy to decide whether to reset it.
                TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATE_CALLED);
                VideoConfInviteObject inviteObject = (VideoConfInviteObject) intent.getParcelableExtra("conf_video_from_page");
                // Without an invite there is no conference id to store, so the activity closes.
                if (inviteObject == null) {
                    LogUtil.logD(TAG, "inviteObject is null");
                    finish();
                    return;
                }
                TeleVideoConfDataCenter.getInstance().setIncomingConferenceId(inviteObject.conferenceId);
                // Example: calltype 0 opens the call fragment and passes false as the second
                // tracking argument. Any other calltype opens the conference fragment and passes
                // true.
                boolean isVideoCall = inviteObject.calltype == 0;
                if (isVideoCall) {
                    showCallFragment(intent.getExtras(), false);
                } else {
                    showConfFragment(intent.getExtras(), false);
                }
                VoipSeerUtil.trackNewIncomingExposure(VoipSeerUtil.getBizMap(inviteObject.conferenceId, !isVideoCall, false));
            } else if ("conf_talker".equals(role)) {
                VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
                // Restores a running session: the session itself decides which fragment to show,
                // and its isHost value becomes the isCalling flag.
                VoipConfSession session = VoipConfEngine.getInstance().getConfSession();
                if (session == null) {
                    LogUtil.logD(TAG, "recover fail session is null");
                    finish();
                    return;
                } else if (session.isConf()) {
                    showConfFragment(intent.getExtras(), session.isHost());
                } else {
                    showCallFragment(intent.getExtras(), session.isHost());
                }
            } else if ("conf_caller:conf_calling".equals(role)) {
                finish();
            } else {
                finish();
            }
        } else {
            $ipChange.ipc$dispatch("46857", new Object[]{this});
        }
    }

    /**
     * Does not call super, so pressing back only logs and leaves the activity open.
     */
    public void onBackPressed() {
        if (!AndroidInstantRuntime.support($ipChange, "46876")) {
            LogUtil.logD(TAG, "onBackPressed");
        } else {
            $ipChange.ipc$dispatch("46876", new Object[]{this});
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!AndroidInstantRuntime.support($ipChange, "46893")) {
            // The super call is required here, because Android throws SuperNotCalledException when
            // this callback skips it.
            super.onConfigurationChanged(newConfig);
            LogUtil.logD(TAG, "onConfigurationChanged");
        } else {
            $ipChange.ipc$dispatch("46893", new Object[]{this, newConfig});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!AndroidInstantRuntime.support($ipChange, "46913")) {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(6815872);
            getWindow().setFormat(-3);
            getApplicationContext().getSystemService("audio");
            TeleConfTools.acquireCpuWakeLock(null);
            LogUtil.logD(TAG, "onCreate");
            // The container must be inflated before handleIntent runs, because replaceFragment
            // targets R.id.layout_tele_voip_container inside it and commits immediately.
            setContentView(R.layout.activity_tele_voip);
            handleIntent();
            return;
        }
        $ipChange.ipc$dispatch("46913", new Object[]{this, savedInstanceState});
    }

    @Override
    protected void onDestroy() {
        if (!AndroidInstantRuntime.support($ipChange, "46996")) {
            super.onDestroy();
            LogUtil.logD(TAG, "onDestroy");
            // The data center is a shared singleton reached through getInstance. It is reset only
            // when it still reports the called state; otherwise its state is left untouched.
            if (TeleVideoConfDataCenter.getInstance().isConfCalled()) {
                LogUtil.logD(TAG, "onDestroy when isConfCalled");
                TeleVideoConfDataCenter.getInstance().reset();
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("46996", new Object[]{this});
    }
}
