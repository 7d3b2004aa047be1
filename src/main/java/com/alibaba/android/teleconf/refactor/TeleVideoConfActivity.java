/*
 * Hosts a video call or conference screen and picks which of three fragments fills its single
 * container from the role string passed in the launch intent. The role chooses incoming,
 * running-call or running-conference, and also sets the engine's state before the fragment is
 * shown. After the intent is handled, a listener on the conference message center watches for
 * pushes about the same conference and closes the screen when a listed action arrives while no
 * conference view is up. The fields incomingShown, confRunningShown and inviteObject carry what is
 * on screen and which invite it came from, and onDestroy undoes the listener and ringtone work
 * done during setup.
 */
package com.alibaba.android.teleconf.refactor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.fragment.TeleConfRunningFragment;
import com.alibaba.android.teleconf.refactor.fragment.TeleVideoIncomingFragment;
import com.alibaba.android.teleconf.refactor.fragment.TeleVideoRunningFragment;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleVideoConfActivity extends DingtalkBaseActivity implements TeleVideoIncomingFragment.TeleVideoIncomingListener {
    /**
     * Patch hook checked at the top of every method; when the runtime reports support for the
     * method's id, the call is forwarded to it and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Kept so onDestroy can unregister the same instance that registerMessageListener added; stays
     * null if onCreate was dispatched away.
     */
    private EventCenterAPI.EventListener eventListener;
    /**
     * True only while the incoming fragment is the latest one placed; both running views clear it,
     * and handleConfAction reads it to decide on the toast.
     */
    private boolean incomingShown = false;
    /**
     * Set only for the callee role, from the intent's parcelable extra; null for every other role,
     * which makes handleConfAction ignore all pushes.
     */
    private VideoConfInviteObject inviteObject;
    /**
     * Set once the conference view is shown and never cleared, so from then on pushes are ignored
     * for the rest of this activity's life.
     */
    private boolean confRunningShown = false;
    /**
     * Only the conference view is kept, because onBackPressed needs it; the incoming and video
     * fragments are not held.
     */
    private TeleConfRunningFragment runningFragment;

    public static final String TAG = "TeleVideoConfActivity";

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58423")) {
            return (String) ipChange.ipc$dispatch("58423", new Object[]{this});
        }
        return "conference_new_video_page";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58461")) {
            ipChange.ipc$dispatch("58461", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        getWindow().addFlags(6815872);
        getWindow().setFormat(-3);
        getApplicationContext().getSystemService("audio");
        // Takes a CPU wake lock so the call keeps running with the screen off.
        TeleConfTools.acquireCpuWakeLock(null);
        setContentView(R.layout.activity_tele_video_conf);
        // Runs before registerMessageListener, so inviteObject is already set when the first push
        // can reach handleConfAction.
        handleIntent();
        LogUtil.setTraceModule("tele_conf");
        LogUtil.logD("TeleVideoConfActivity", "onCreate");
        registerMessageListener();
    }

    @Override
    protected void onStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58489")) {
            ipChange.ipc$dispatch("58489", new Object[]{this});
            return;
        }
        super.onStart();
        LogUtil.logD("TeleVideoConfActivity", "onStart");
    }

    @Override
    protected void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58499")) {
            ipChange.ipc$dispatch("58499", new Object[]{this});
            return;
        }
        super.onStop();
        LogUtil.logD("TeleVideoConfActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58468")) {
            ipChange.ipc$dispatch("58468", new Object[]{this});
            return;
        }
        super.onDestroy();
        LogUtil.logD("TeleVideoConfActivity", "onDestroy");
        // Ringtone release happens on every destroy, whichever role started the activity.
        RingUtil.getInstance().releaseRingtone();
        if (this.eventListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(this.eventListener);
        }
        // Shared call data is reset only when the data center reports the called state, so a
        // destroy during a running or outgoing call leaves it as it is.
        if (TeleVideoConfDataCenter.getInstance().isConfCalled()) {
            LogUtil.logD("TeleVideoConfActivity", "onDestroy when isConfCalled");
            TeleVideoConfDataCenter.getInstance().reset();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58474")) {
            ipChange.ipc$dispatch("58474", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        LogUtil.logD("TeleVideoConfActivity", "onNewIntent");
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58483")) {
            ipChange.ipc$dispatch("58483", new Object[]{this, bundle});
            return;
        }
        super.onRestoreInstanceState(bundle);
        LogUtil.logD("TeleVideoConfActivity", "onRestoreInstanceState" + bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58457")) {
            ipChange.ipc$dispatch("58457", new Object[]{this, configuration});
            return;
        }
        super.onConfigurationChanged(configuration);
        LogUtil.logD("TeleVideoConfActivity", "onConfigurationChanged " + configuration);
    }

    // Back is consumed here; only an active conference fragment may handle it.
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58450")) {
            ipChange.ipc$dispatch("58450", new Object[]{this});
            return;
        }
        TeleConfRunningFragment teleConfRunningFragment = this.runningFragment;
        // The log line runs when there is no conference view, it is inactive, or it declines the
        // key; super.onBackPressed is never called, so the activity is not closed by Back here.
        if (teleConfRunningFragment == null || !teleConfRunningFragment.isActive() || !this.runningFragment.onBackPressed()) {
            LogUtil.logD("TeleVideoConfActivity", "onBackPressed");
        }
    }

    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58401")) {
            ipChange.ipc$dispatch("58401", new Object[]{this});
            return;
        }
        super.finish();
        LogUtil.logD("TeleVideoConfActivity", "finish");
    }

    @Override
    public void forwardRunning(boolean z, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58410")) {
            ipChange.ipc$dispatch("58410", new Object[]{this, Boolean.valueOf(z), bundle});
            return;
        }
        // The type is written into the bundle so the next fragment sees the same value
        // handleIntent reads, 1 for conference and 0 for video; with a null bundle nothing is
        // written but the fragment is still shown.
        if (bundle != null) {
            if (z) {
                bundle.putInt("conf_video_to_user_type", 1);
            } else {
                bundle.putInt("conf_video_to_user_type", 0);
            }
        }
        if (z) {
            showConfRunning(bundle);
        } else {
            showVideoRunning(bundle);
        }
    }

    private void registerMessageListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58507")) {
            ipChange.ipc$dispatch("58507", new Object[]{this});
            return;
        }
        // Anonymous listener that holds the activity through TeleVideoConfActivity.this, which is
        // why onDestroy must unregister it.
        this.eventListener = new EventCenterAPI.EventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58358")) {
                    ipChange.ipc$dispatch("58358", new Object[]{this, messageEvent});
                    return;
                }
                LogUtil.logD("TeleVideoConfActivity", StringUtils.getAppendString("EventCenterAPI.onEvent", String.valueOf(messageEvent)));
                if (messageEvent != null) {
                    // Only events of this one code carrying a conference info model are handled;
                    // other events are logged and dropped.
                    if (messageEvent.what == 3430 && (messageEvent.data instanceof MultiVideoConferenceInfoModel)) {
                        MultiVideoConferenceInfoModel multiVideoConferenceInfoModel = (MultiVideoConferenceInfoModel) messageEvent.data;
                        TeleVideoConfActivity.this.handleConfAction(multiVideoConferenceInfoModel);
                    }
                }
            }
        };
        ConfMessageCenter.getInstance().registerListener(this.eventListener);
    }

    private void handleConfAction(MultiVideoConferenceInfoModel multiVideoConferenceInfoModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58431")) {
            ipChange.ipc$dispatch("58431", new Object[]{this, multiVideoConferenceInfoModel});
            return;
        }
        LogUtil.logD("TeleVideoConfActivity", "handleConfActionPush " + multiVideoConferenceInfoModel);
        // Once the conference view is shown, ending the screen is left to that fragment and pushes
        // are ignored here.
        if (this.confRunningShown) {
            LogUtil.logD("TeleVideoConfActivity", "handleConfActionPush but mShowConfRunning !");
            return;
        }
        // The push must carry an action and a conference id equal to the invite's; for example, an
        // invite with id "a" ignores a push for "b", and any push is ignored when no invite was
        // parsed.
        if (multiVideoConferenceInfoModel == null || multiVideoConferenceInfoModel.action == null || this.inviteObject == null || !TextUtils.equals(this.inviteObject.conferenceId, multiVideoConferenceInfoModel.conferenceId)) {
            LogUtil.logD("TeleVideoConfActivity", "invalid conf action push ");
        } else {
            // Only these three action codes close the screen; any other action on the matching
            // conference is ignored without a log.
            if (multiVideoConferenceInfoModel.action.intValue() == 103 || multiVideoConferenceInfoModel.action.intValue() == 102 || multiVideoConferenceInfoModel.action.intValue() == 104) {
                LogUtil.logD("TeleVideoConfActivity", "handleConfActionPush action = " + multiVideoConferenceInfoModel.action);
                // The toast appears only while the incoming fragment is up and the invite's call
                // type is 0; other cases close silently.
                if (this.incomingShown && this.inviteObject != null && this.inviteObject.calltype == 0) {
                    AndTools.showToast(R.string.conf_txt_video_call_ending);
                }
                // finish is called before the ringtone stops, so ringing ends even though
                // onDestroy's release runs later.
                finish();
                RingUtil.getInstance().stopRingtone();
            }
        }
    }

    private void handleIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58440")) {
            ipChange.ipc$dispatch("58440", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("message");
            LogUtil.logD("TeleVideoConfActivity", "role = " + stringExtra);
            // Role "conf_callee": set the called state, show the incoming fragment with all
            // extras, then keep the invite so later pushes can be matched by conference id.
            if ("conf_callee".equals(stringExtra)) {
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLED);
                TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATE_CALLED);
                showIncomingFragment(intent.getExtras());
                // Read after the fragment is placed; the fragment gets the same extras, so this
                // order does not change what it receives.
                this.inviteObject = (VideoConfInviteObject) intent.getParcelableExtra("conf_video_from_page");
                if (this.inviteObject != null) {
                    TeleVideoConfDataCenter.getInstance().setIncomingConferenceId(this.inviteObject.conferenceId);
                }
            } else if ("conf_caller".equals(stringExtra)) {
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLING);
                // With no type extra the default 1 applies, so a caller without it gets the
                // conference view; only an explicit 0 gives the video view.
                if (intent.getIntExtra("conf_video_to_user_type", 1) == 0) {
                    showVideoRunning(intent.getExtras());
                } else {
                    showConfRunning(intent.getExtras());
                }
            } else if ("conf_talker".equals(stringExtra)) {
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
                // Role "conf_talker" rebuilds the screen for an existing session; without a
                // session there is nothing to show, so the activity logs and finishes.
                VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
                if (confSession == null) {
                    LogUtil.logE("TeleVideoConfActivity", "recover fail");
                    finish();
                    return;
                }
                // The session itself decides between conference and one-to-one video here, not an
                // intent extra.
                if (confSession.isConf()) {
                    showConfRunning(intent.getExtras());
                } else {
                    showVideoRunning(intent.getExtras());
                }
            } else if ("conf_caller:conf_calling".equals(stringExtra)) {
                // The joining role always shows the conference view, with no type check.
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_JOINING);
                showConfRunning(intent.getExtras());
            }
        }
    }

    private void showConfRunning(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58513")) {
            ipChange.ipc$dispatch("58513", new Object[]{this, bundle});
            return;
        }
        // A new fragment is built each time and replaces the saved one, so onBackPressed always
        // talks to the latest conference view.
        this.runningFragment = TeleConfRunningFragment.getInstance(bundle);
        this.confRunningShown = true;
        this.incomingShown = false;
        replaceFragment(this.runningFragment);
    }

    private void showIncomingFragment(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58521")) {
            ipChange.ipc$dispatch("58521", new Object[]{this, bundle});
            return;
        }
        // Flag set before the replace is committed, since the transaction may run later while
        // pushes are already arriving.
        this.incomingShown = true;
        replaceFragment(TeleVideoIncomingFragment.getInstance(bundle));
    }

    private void showVideoRunning(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58528")) {
            ipChange.ipc$dispatch("58528", new Object[]{this, bundle});
            return;
        }
        // Clears the incoming flag without touching confRunningShown, so pushes keep being handled
        // during a one-to-one video call.
        this.incomingShown = false;
        replaceFragment(TeleVideoRunningFragment.getInstance(bundle));
    }

    private void replaceFragment(Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58538")) {
            ipChange.ipc$dispatch("58538", new Object[]{this, fragment});
            return;
        }
        // Every view goes into the same container and replaces whatever was there;
        // commitAllowingStateLoss lets a switch triggered by a push or callback after state is
        // saved go through without throwing, though that change may not survive a state restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.tele_video_fragment_container, fragment).commitAllowingStateLoss();
    }
}
