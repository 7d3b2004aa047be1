/*
 * Hosts the waiting screen of a call and picks which waiting fragment to show from the role string
 * passed in the launching intent. onCreate copies the intent extras into fields and shows a
 * fragment. The two "conf_caller:" prefixed states get a TeleConfWaitingFragment, and any other
 * known role gets a TeleVoipWaitingFragment. It then registers itself as the TeleCallDataCenter
 * listener and sets the caller, the callee and the creating status. Later role changes arrive
 * through onConfStateChanged, which rebuilds the fragment from the same fields, so values updated
 * there flow into the next fragment's arguments. onDestroy removes the listener registration and
 * resets the shared data center.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.fragment.TeleConfWaitingFragment;
import com.alibaba.android.teleconf.fragment.TeleVoipWaitingFragment;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.openav.external.IAVSession;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AudioVolumeUtils;
import unnamed.ConfRestartCounter;
import unnamed.ConfStateListener;
import androidx.fragment.app.FragmentManager;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TeleConfUtils;

public class TeleConfWaitingActivity extends DingtalkBaseActivity implements ConfStateListener {
    private static final String logTag = TeleConfWaitingActivity.class.getSimpleName();
    /**
     * Stays at -1 until read from the intent, where a missing extra gives 0; every check below
     * treats any value <= 0 as no callee id.
     */
    private long userId = -1L;
    private String userMobile;
    private String userName;
    private String mediaId;
    /**
     * Sentinel role meaning no fragment is chosen; it is overwritten by the intent extra, which is
     * null when absent, and restored in onDestroy.
     */
    private String message = "conf_unknown";
    private String conversationId;
    private boolean beBizCall;
    private boolean fromFlag;
    private boolean supportToPstn;
    private boolean callToPstn;
    private TelBizNumInfo bizCallInfo;
    private boolean voipCanSupport;
    private String voipExtra;
    private String agentId;
    private String effectiveCallerId;
    private String otherNet;
    private String userToUser;
    /**
     * The fragment last handed to showFragment; onKeyDown inspects it to route volume keys to a
     * voip call.
     */
    private DingtalkBaseFragment currentFragment;
    /**
     * Assigned only on the accepted branch of onCreate, which is why both background callbacks
     * check it for null.
     */
    private View fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only calls flagged as started by the user get a waiting page; otherwise the activity
        // finishes before any setup, though onDestroy will still run its release and reset.
        boolean checkFrom = TeleCallDataCenter.getInstance().isFromUser;
        if (!checkFrom) {
            AppLogger2.log("tele_conf", logTag, "The call is not from user.");
            finish();
        } else {
            getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
            // keep screen on, show when locked, turn screen on and dismiss keyguard
            getWindow().addFlags(6815872);
            getApplicationContext().getSystemService("audio");
            setVolumeControlStream(0);
            TeleConfUtils.init(null);
            setContentView(R.layout.teleconf_waiting_for_call_parent);
            Intent intent = getIntent();
            if (intent != null) {
                this.userId = intent.getLongExtra("user_id", 0);
                this.userMobile = intent.getStringExtra("user_mobile");
                this.userName = intent.getStringExtra("user_name");
                this.mediaId = intent.getStringExtra("media_id");
                this.message = intent.getStringExtra("message");
                this.conversationId = intent.getStringExtra("conversation_id");
                this.beBizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
                this.bizCallInfo = (TelBizNumInfo) intent.getParcelableExtra("conf_call_biz_call_info");
                this.voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);
                this.agentId = intent.getStringExtra("conf_agentId");
                this.effectiveCallerId = intent.getStringExtra("conf_voip_effective_caller_id");
                this.userToUser = intent.getStringExtra("conf_voip_user_to_user");
                // Role-specific extras: a talker also gets the from flag, while a caller gets the
                // extra payload, the call-to-pstn flag and the other-net string; both roles
                // default supportToPstn to true.
                if ("conf_talker".equals(this.message)) {
                    this.fromFlag = intent.getBooleanExtra("from", false);
                    this.supportToPstn = intent.getBooleanExtra("conf_voip_to_pstn", true);
                } else if ("conf_caller".equals(this.message)) {
                    this.supportToPstn = intent.getBooleanExtra("conf_voip_to_pstn", true);
                    this.voipExtra = intent.getStringExtra("conf_voip_extra");
                    this.callToPstn = intent.getBooleanExtra("conf_voip_call_to_pstn", false);
                    this.otherNet = intent.getStringExtra("conf_voip_other_net");
                }
            }
            this.fragmentContainer = findViewById(R.id.teleconf_fragment_container);
            // Logging is wrapped so that an exception while building the message cannot abort
            // onCreate.
            try {
                DDStringBuilder sb = new DDStringBuilder();
                sb.append(logTag);
                sb.append("onCreate: ");
                sb.append(this.userId);
                sb.append(",");
                sb.append(this.message);
                sb.append(",");
                sb.append(android.os.Process.myPid());
                AppLogger2.log("tele_conf", logTag, sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The two prefixed caller states show the conference fragment, in preparing or calling
            // mode. Any other value except the sentinel goes to the voip fragment with the role
            // passed as is. A null message also reaches gotoVoipFragment, which then shows nothing
            // because the role is empty.
            if ("conf_caller:conf_preparing".equals(this.message)) {
                gotoConfFragment(true, false);
            } else if ("conf_caller:conf_calling".equals(this.message)) {
                gotoConfFragment(true, true);
            } else if (!"conf_unknown".equals(this.message)) {
                gotoVoipFragment(true, this.message);
            }
            // The fragment is already shown at this point, so an invalid callee still leaves it on
            // screen; only the data center registration below is skipped.
            TeleCallDataCenter dc = TeleCallDataCenter.getInstance();
            if (dc == null || (this.userId <= 0 && TextUtils.isEmpty(this.userMobile))) {
                // Restart tracking counts only cases where the callee id is missing or the role is
                // the sentinel. With userId 0 and an empty mobile, the test passes and the count
                // is committed. With dc null, userId 5 and role conf_caller, it returns without
                // recording.
                if (this.userId <= 0 || "conf_unknown".equals(this.message)) {
                    AppLogger2.log("tele_conf", logTag, "Invalid uid/role finish");
                    ConfRestartCounter.record();
                    Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                    if (statistics != null) {
                        statistics.commitCountEvent("tele_conf", "conf_waiting_page_restart_count", ConfRestartCounter.getCount());
                    }
                }
                return;
            }
            // The current account becomes the caller; the callee is set by id, by mobile, or both,
            // before the status moves to creating.
            long currentUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
            // Registering here makes this activity receive onConfStateChanged and the background
            // callbacks; onDestroy clears it.
            dc.confStateListener = this;
            dc.setCallerId(Long.valueOf(currentUid));
            if (this.userId > 0) {
                dc.setCalleeId(Long.valueOf(this.userId));
            }
            if (!TextUtils.isEmpty(this.userMobile)) {
                dc.setCalleeName(this.userMobile);
            }
            dc.setStatus(TeleConfConsts.STATUS_CREATING);
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger2.log("tele_conf", logTag, "Waiting page destroy START");
        // Fields go back to their initial sentinel values and the intent is dropped, so nothing
        // from this call's extras is reused.
        this.userId = -1;
        this.message = "conf_unknown";
        setIntent(null);
        // Pairs with TeleConfUtils.init in onCreate.
        TeleConfUtils.release();
        // The listener is detached before reset, so the shared data center no longer points at
        // this activity when it is cleared.
        TeleCallDataCenter.getInstance().confStateListener = null;
        TeleCallDataCenter.getInstance().reset();
        super.onDestroy();
        AppLogger2.log("tele_conf", logTag, "Waiting page destroy");
    }

    @Override
    public final void onConfStateChanged(Object extraData) {
        // Expects a Bundle carrying a message role. A conf_caller role first refreshes the pstn
        // flags and extra payload so the rebuilt voip fragment gets the new values. A
        // conf_caller:conf_calling role swaps to the conference fragment in calling mode, and
        // other roles are ignored.
        if (extraData != null) {
            Bundle bundle = (Bundle) extraData;
            String role = bundle.getString("message");
            // Both flags are read for every role but kept only for conf_caller, with the same
            // defaults as in onCreate.
            boolean supportToPstn2 = bundle.getBoolean("conf_voip_to_pstn", true);
            boolean callToPstn2 = bundle.getBoolean("conf_voip_call_to_pstn", false);
            if ("conf_caller".equals(role)) {
                this.supportToPstn = supportToPstn2;
                this.callToPstn = callToPstn2;
                this.voipExtra = bundle.getString("conf_voip_extra");
                gotoVoipFragment(false, role);
            } else if ("conf_caller:conf_calling".equals(role)) {
                gotoConfFragment(false, true);
            }
        }
    }

    @Override
    public final void showTransparentBackground() {
        if (this.fragmentContainer != null) {
            this.fragmentContainer.setBackgroundResource(R.color.conf_transparent);
        }
    }

    @Override
    public final void showCallBackground() {
        if (this.fragmentContainer != null) {
            this.fragmentContainer.setBackgroundResource(R.color.conf_call_and_video_bg_color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is consumed on the waiting page
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is checked first, so it is swallowed even when a voip fragment is shown.
            return true;
        }
        // Keys reach the default handling only when no voip fragment is current. With a voip
        // fragment, any key other than the two volume codes returns false without calling super,
        // and so does any key while its session is null.
        if (this.currentFragment == null || !(this.currentFragment instanceof TeleVoipWaitingFragment)) {
            return super.onKeyDown(keyCode, event);
        }
        TeleVoipWaitingFragment fragment = (TeleVoipWaitingFragment) this.currentFragment;
        if (fragment.avSession != null) {
            IAVSession.AVCallState state = fragment.avSession.getCallState();
            // State is split three ways: CALLED is incoming, CALLING is outgoing, and anything
            // else is treated as an active call. While incoming, either volume key just stops the
            // ring; while outgoing, the device volume changes; otherwise the call manager adjusts
            // the call volume.
            boolean isIncoming = IAVSession.AVCallState.CALLED == state;
            boolean isOutgoing = !isIncoming && IAVSession.AVCallState.CALLING == state;
            String eventStr = event != null ? event.toString() : "";
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, StringUtils2.concat("Adjust ring ", String.valueOf(isIncoming), ",", String.valueOf(isOutgoing), ", ", eventStr));
            switch (keyCode) {
                // Code 24 takes the raising path and code 25 the lowering path; both return true
                // so the key is consumed.
                case 24:
                    if (isIncoming) {
                        fragment.stopRing();
                    } else if (isOutgoing) {
                        AudioVolumeUtils.raiseVolume(fragment.context);
                    } else {
                        fragment.callManager.volumeUp();
                    }
                    return true;
                case 25:
                    if (isIncoming) {
                        fragment.stopRing();
                    } else if (isOutgoing) {
                        AudioVolumeUtils.lowerVolume(fragment.context);
                    } else {
                        fragment.callManager.volumeDown();
                    }
                    return true;
            }
        }
        return false;
    }

    private void showFragment(Fragment fragment) {
        // Without the container view no transaction is made, yet callers still record the fragment
        // as current.
        if (findViewById(R.id.teleconf_fragment_container) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(8194);
            transaction.replace(R.id.teleconf_fragment_container, fragment);
            transaction.setTransition(4099);
            transaction.commit();
        }
    }

    private void gotoConfFragment(boolean add, boolean calling) {
        AppLogger2.log("tele_conf", logTag, "Goto conf frag , add " + add + ", calling " + calling);
        TeleConfWaitingFragment fragment = new TeleConfWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", this.userId);
        bundle.putString("user_mobile", this.userMobile);
        bundle.putString("user_name", this.userName);
        bundle.putString("media_id", this.mediaId);
        bundle.putBoolean("conf_call_be_biz_call", this.beBizCall);
        bundle.putBoolean("conf_voip_can_support", this.voipCanSupport);
        // Optional arguments: agentId only when non-empty, biz call info only for business calls.
        if (!TextUtils.isEmpty(this.agentId)) {
            bundle.putString("conf_agentId", this.agentId);
        }
        if (this.beBizCall) {
            bundle.putParcelable("conf_call_biz_call_info", this.bizCallInfo);
        }
        // The fragment gets the state without the conf_caller: prefix; only the preparing state
        // carries the conversation id.
        if (calling) {
            bundle.putString("message", "conf_calling");
        } else {
            bundle.putString("message", "conf_preparing");
            bundle.putString("conversation_id", this.conversationId);
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
        this.currentFragment = fragment;
    }

    private void gotoVoipFragment(boolean add, String role) {
        // An empty or null role shows nothing and leaves currentFragment unchanged.
        if (!TextUtils.isEmpty(role)) {
            AppLogger2.log("tele_conf", logTag, "Goto voip frag, add " + add + ", role " + role);
            TeleVoipWaitingFragment fragment = new TeleVoipWaitingFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", this.userId);
            bundle.putString("user_name", this.userName);
            bundle.putString("user_mobile", this.userMobile);
            bundle.putString("media_id", this.mediaId);
            bundle.putString("message", role);
            // Arguments mirror the extras onCreate reads for each role, and a caller also passes
            // the conversation id; the effective caller id and user-to-user strings go to every
            // role.
            if ("conf_talker".equals(role)) {
                bundle.putBoolean("from", this.fromFlag);
                bundle.putBoolean("conf_voip_to_pstn", this.supportToPstn);
            } else if ("conf_caller".equals(role)) {
                bundle.putBoolean("conf_voip_to_pstn", this.supportToPstn);
                bundle.putBoolean("conf_voip_call_to_pstn", this.callToPstn);
                bundle.putString("conf_voip_extra", this.voipExtra);
                bundle.putString("conf_voip_other_net", this.otherNet);
                bundle.putString("conversation_id", this.conversationId);
            }
            bundle.putString("conf_voip_effective_caller_id", this.effectiveCallerId);
            bundle.putString("conf_voip_user_to_user", this.userToUser);
            fragment.setArguments(bundle);
            showFragment(fragment);
            this.currentFragment = fragment;
        }
    }
}
