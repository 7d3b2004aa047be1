/*
 * Incoming-call screen for a video call or conference invite. onCreate reads the invite from the
 * arguments, builds a TeleVideoIncomingPresenter around this fragment and the invite, and takes a
 * CPU wake lock. The lock is freed on forwarding or destroy. The public show methods fill the
 * caller and member views, and a message delayed by 500 ms fills in the caller nick from the
 * invite if showCallerInfo has not run by then. The join and reject buttons go to the presenter,
 * and forwardRunning passes the updated arguments to the host activity, which must implement
 * TeleVideoIncomingListener.
 */
package com.alibaba.android.teleconf.refactor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.refactor.presenter.TeleVideoIncomingPresenter;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.BaseStaticHandler;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;

import java.util.List;

public class TeleVideoIncomingFragment extends DingtalkBaseFragment {

    private static final String TAG = "TeleVideoIncomingFragment";

    private AvatarImageView avatarView;
    private TextView nicknameView;
    private TextView membersCountView;
    private ViewGroup videoInviteLayout, confInviteLayout;
    private TeleConfOneLineAvatarView membersAvatarView;

    private TeleVideoIncomingPresenter presenter;
    private VideoConfInviteObject inviteObject;
    private TeleVideoIncomingListener listener;

    /**
     * A static nested class is used so the handler holds no implicit outer reference; the fragment
     * is handed to BaseStaticHandler and passed back into handleStaticMsg.
     */
    private final StaticHandler handler = new StaticHandler(this);

    private static final int MSG_UPDATE_USER_INFO = 1;
    private static final long MSG_UPDATE_USER_INFO_DELAY = 500L;
    /**
     * In milliseconds: 65 * 1000 = 65000. The lock frees itself after this even if releaseWakeLock
     * is never reached.
     */
    private static final int WAKELOCK_TIMEOUT = 65 * 1000;
    private PowerManager.WakeLock cpuWakeLock;

    /**
     * This is the same Bundle object as the fragment arguments, so forwardRunning adds its keys to
     * the arguments themselves. It is null when no bundle was given.
     */
    private Bundle forwardArgs;

    /**
     * With a null bundle no arguments are set, so inviteObject stays null and a join click returns
     * without joining.
     */
    public static TeleVideoIncomingFragment getInstance(Bundle bundle) {
        TeleVideoIncomingFragment fragment = new TeleVideoIncomingFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_video_conf_incoming;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException at this point if the host activity does not implement
        // TeleVideoIncomingListener.
        listener = ((TeleVideoIncomingListener) getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardArgs = getArguments();
        if (null != forwardArgs) {
            inviteObject = forwardArgs.getParcelable("conf_video_from_page");
        }
        // The presenter is created even when inviteObject is null, so later presenter calls may
        // see a null invite.
        presenter = new TeleVideoIncomingPresenter(this, inviteObject);
        // If the activity is missing or not active here, wakeLock returns without taking any lock.
        wakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        if (null != presenter) {
            presenter.onViewDestroy();
        }
        releaseWakeLock();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = (AvatarImageView) view.findViewById(R.id.conf_caller_avatar);
        nicknameView = (TextView) view.findViewById(R.id.conf_caller_nickname);
        membersCountView = (TextView) view.findViewById(R.id.conf_callee_members_count);
        videoInviteLayout = (ViewGroup) view.findViewById(R.id.video_callee_invite_layout);
        confInviteLayout = (ViewGroup) view.findViewById(R.id.conf_callee_invite_layout);
        membersAvatarView = (TeleConfOneLineAvatarView) view.findViewById(R.id.conf_callee_invite_mems);

        TeleConfCallControlLayout controlLayout = (TeleConfCallControlLayout) view.findViewById(R.id.control_layout);
        // The right button joins and the left button rejects; rejecting calls finish with an empty
        // reason, so no toast is shown.
        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
        controlLayout.setRightClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleJoinClick();
            }
        });
        controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                presenter.rejectConf();
                finish("");
            }
        });

        // initData runs before the fallback message is queued, so a caller shown at once removes
        // that message in showCallerInfo.
        presenter.initData();

        // Fall back to the caller nick from the invite if caller info has not arrived in time
        handler.sendEmptyMessageDelayed(MSG_UPDATE_USER_INFO, MSG_UPDATE_USER_INFO_DELAY);
    }

    public static class StaticHandler extends BaseStaticHandler<TeleVideoIncomingFragment> {

        public StaticHandler(TeleVideoIncomingFragment Instance) {
            super(Instance);
        }

        @Override
        public void handleStaticMsg(TeleVideoIncomingFragment teleVideoIncomingFragment, Message msg) {
            // Only MSG_UPDATE_USER_INFO is handled; any other message is ignored.
            if (msg.what == MSG_UPDATE_USER_INFO) {
                teleVideoIncomingFragment.showUserFromIntent();
            }
        }
    }

    private void showUserFromIntent() {
        LogUtil.logD(TAG, "showUserFromIntent");
        if (null != inviteObject) {
            String callerNick = inviteObject.callerNick;
            // An empty or null nick leaves both views unchanged. Otherwise the avatar gets the
            // nick with an empty media id.
            if (!TextUtils.isEmpty(callerNick)) {
                nicknameView.setText(callerNick);
                avatarView.setAvatar(callerNick, "");
            }
        }
    }

    public void showCallerInfo(UserIdentityObject userinfo) {
        LogUtil.logD(TAG, "showCallerInfo");
        if (null != userinfo) {
            String userName = SessionUtil.getUserName(userinfo);
            nicknameView.setText(userName);
            avatarView.setAvatar(userinfo.nick, userinfo.mediaId);
            // Removing the pending fallback keeps the invite's nick from overwriting the fetched
            // name once the 500 ms delay has passed.
            if (handler.hasMessages(MSG_UPDATE_USER_INFO)) {
                handler.removeMessages(MSG_UPDATE_USER_INFO);
            }
        }
    }

    public void showConfMemberInfo(UserIdentityObject startUserInfo, List<UserIdentityObject> teleMembers) {
        LogUtil.logD(TAG, "showConfMemberInfo");
        if (null != startUserInfo) {
            // showCallerInfo中会将handler移除。
            showCallerInfo(startUserInfo);
        }

        // A null member list leaves the layouts untouched, so the video or conference layout stays
        // as it was.
        if (null != teleMembers) {
            videoInviteLayout.setVisibility(View.GONE);
            confInviteLayout.setVisibility(View.VISIBLE);
            membersAvatarView.setVisibility(View.VISIBLE);
            membersAvatarView.setNickVisible(false);
            // The count shown is the list size plus one: for three members the text gets 4.
            String members = ResHelper.getString(R.string.st_conference_members_count, teleMembers.size() + 1);
            LogUtil.logD(TAG, "showConfMemberInfo members: " + members);
            membersCountView.setText(members);

            // At five or more members only the first four avatars are shown with the more flag.
            // For example, 7 members shows indices 0 to 3 and passes true, while 4 members shows
            // all four and passes false. subList gives a view backed by teleMembers.
            boolean hasMore = teleMembers.size() >= 5;
            if (hasMore) {
                membersAvatarView.setList(teleMembers.subList(0, 4), true);
            } else {
                membersAvatarView.setList(teleMembers, false);
            }
        }
    }

    public void showVideoLayout() {
        LogUtil.logD(TAG, "showVideoLayout");
        videoInviteLayout.setVisibility(View.VISIBLE);
        confInviteLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the given invite and the conf_goto_conf_going flag in the arguments bundle and hands
     * the bundle to the host. The wake lock is released whether or not a listener is set.
     */
    public void forwardRunning(boolean goToListConf, VideoConfInviteObject object) {
        LogUtil.logD(TAG, "forwardRunning: isConf = " + goToListConf);
        if (null != listener) {
            forwardArgs.putParcelable("conf_video_from_page", object);
            forwardArgs.putBoolean("conf_goto_conf_going", true);
            listener.forwardRunning(goToListConf, forwardArgs);
        }
        releaseWakeLock();
    }

    private void handleJoinClick() {
        LogUtil.logD(TAG, "onClickJoin");
        // The network is checked before the invite, so a missing connection shows a toast even
        // when inviteObject is null.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "onClickJoin: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (null == inviteObject) {
            LogUtil.logW(TAG, "onClickJoin but mVideoInviteObject is null");
            return;
        }

        // For calltype 1, joining waits on the multi-device check: cancel closes the activity and
        // into joins. Any other call type joins at once.
        if (inviteObject.calltype == 1) {
            CheckCertifyUtil.checkMemberMultiDeviceJoinStatus(inviteObject.conferenceId, new CheckCertifyUtil.OnCheckMemberMultiDeviceJoinCallback() {
                @Override
                public void onCancel() {
                    LogUtil.logD(TAG, "onClickJoin check and cancel");
                    finish("");
                }

                @Override
                public void onInto() {
                    LogUtil.logD(TAG, "onClickJoin check and join");
                    presenter.joinConf();
                }
            });
        } else {
            presenter.joinConf();
        }
    }

    public void finish(String rejectReason) {
        LogUtil.logD(TAG, "finish");
        Activity activity = getActivity();
        // Does nothing when the fragment is detached or the activity is no longer active; a
        // non-empty reason is shown as a toast before the activity closes.
        if (null == activity || !AndTools.isActivityActive(activity)) {
            return;
        }

        if (!TextUtils.isEmpty(rejectReason)) {
            AndTools.showToast(rejectReason);
        }
        LogUtil.logD(TAG, "real finish");
        activity.finish();
    }

    private void wakeLock() {
        LogUtil.logD(TAG, "wakelock");
        Activity activity = this.getActivity();
        if (null == activity || !AndTools.isActivityActive(activity)) {
            return;
        }

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (null == pm) {
            return;
        }
        // A partial lock keeps the CPU running, not the screen. ON_AFTER_RELEASE is combined with
        // it in the flags.
        cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "televideo:cpuWakeLock");
        // A lock from newWakeLock is not yet held, so this branch runs on every successful call.
        // Turning off reference counting lets one release free the lock however it was acquired.
        if (!cpuWakeLock.isHeld()) {
            cpuWakeLock.setReferenceCounted(false);
            cpuWakeLock.acquire(WAKELOCK_TIMEOUT);
            LogUtil.logD(TAG, "acquire lock");
        }
    }

    private void releaseWakeLock() {
        if (null != cpuWakeLock) {
            cpuWakeLock.release();
            // Nulling the field makes a second call do nothing, for example when forwardRunning is
            // followed by onDestroy.
            cpuWakeLock = null;
        }
        LogUtil.logD(TAG, "releaseWakeLock");
    }

    /**
     * The host activity receives the conference flag and the arguments bundle carrying the invite
     * under conf_video_from_page.
     */
    public interface TeleVideoIncomingListener {
        public void forwardRunning(boolean isConf, Bundle bundle);
    }
}
