/*
 * Shows an incoming video or multi-person call with the caller, the invited members and
 * answer/hang-up buttons. onCreate reads the invite from the arguments, builds the presenter
 * around it and takes a CPU wake lock. onViewCreated binds the views, wires the buttons and asks
 * the presenter to load data. The presenter then calls back into showCallerInfo,
 * showConfMemberInfo, showVideoLayout, forwardRunning or finish. The host activity must implement
 * TeleVideoIncomingListener, and the wake lock is released on forwarding or destroy.
 */
package com.alibaba.android.teleconf.conf.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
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
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.presenter.TeleVideoIncomingPresenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.utils.BaseStaticHandler;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;

import java.util.List;

/**
 * 呼叫视频流程
 * 未接通 来电或者来电播放
 */
public class TeleVideoIncomingFragment extends DingtalkBaseFragment {

    private static final String TAG = "TeleVideoIncomingFragment";
    /**
     * Implemented by the host activity; onActivityCreated casts the activity to this type, so a
     * host that does not implement it fails with a ClassCastException.
     */
    public interface TeleVideoIncomingListener {
        void forwardRunning(boolean isPhoneInvite, Bundle bundle);
    }

    /**
     * Message 1 on this handler is a fallback timer, posted 500 ms after the view is created and
     * removed once real caller info arrives.
     */
    private final StaticHandler handler = new StaticHandler(this);

    private AvatarImageView avatarView;
    private TextView callerNicknameView;
    private TextView membersCountView;
    private ViewGroup videoInviteLayout;
    private ViewGroup confInviteLayout;
    private TeleConfOneLineAvatarView memberAvatarView;

    private TeleVideoIncomingListener listener;
    private TeleVideoIncomingPresenter presenter;
    /**
     * Stays null when there are no arguments or the key is absent; showUserFromIntent and
     * clickJoin check for that.
     */
    private VideoConfInviteObject inviteObject;
    /**
     * Kept so forwardRunning can add to the same bundle and hand it on to the host.
     */
    private Bundle inviteArgs;
    /**
     * Null until wakeLock acquires it and again after releaseWakeLock.
     */
    private WakeLock cpuWakeLock;

    public static class StaticHandler extends BaseStaticHandler<TeleVideoIncomingFragment> {

        public StaticHandler(TeleVideoIncomingFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleStaticMsg(TeleVideoIncomingFragment fragment, Message msg) {
            // Only message 1 is handled; any other value is ignored.
            if (msg.what == 1) {
                // 未及时拿到caller信息时，先显示邀请中的昵称
                fragment.showUserFromIntent();
            }
        }
    }

    private void showUserFromIntent() {
        LogUtil.logD(TAG, "showUserFromIntent");
        // show user
        if (inviteObject != null) {
            String nickname = inviteObject.callerNick;
            // An empty nickname leaves the layout's defaults; otherwise the avatar is drawn from
            // the name with an empty media id.
            if (!TextUtils.isEmpty(nickname)) {
                callerNicknameView.setText(nickname);
                avatarView.setAvatar(nickname, "");
            }
        }
    }

    private void clickJoin() {
        LogUtil.logD(TAG, "onClickJoin");
        // 进入呼叫页面，网络判断 || 没网
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "onClickJoin: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        if (inviteObject == null) {
            LogUtil.logW(TAG, "onClickJoin but mVideoInviteObject is null");
            return;
        }

        // A calltype of 1 must pass the multi-device join check before joining; any other value
        // joins directly.
        if (inviteObject.calltype != 1) {
            presenter.joinConf();
        } else {
            CheckCertifyUtil.checkMemberMultiDeviceJoinStatus(inviteObject.conferenceId, new CheckCertifyUtil.OnCheckMemberMultiDeviceJoinCallback() {
                @Override
                public void onInto() {
                    LogUtil.logD(TAG, "onClickJoin check and join");
                    // 多端入会检查通过
                    presenter.joinConf();
                }

                @Override
                public void onCancel() {
                    LogUtil.logD(TAG, "onClickJoin check and cancel");
                    // Cancelling closes the activity with an empty reason, so no toast is shown.
                    finish("");
                }
            });
        }
    }

    /**
     * 释放cpu常亮锁
     */
    private void releaseWakeLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            // Clearing the field makes a second call a no-op, which matters because forwardRunning
            // and onDestroy both release.
            cpuWakeLock = null;
        }
        LogUtil.logD(TAG, "releaseWakeLock");
    }

    /**
     * 创建该Fragment实例
     *
     * @return TeleVideoIncomingFragment
     */
    public static TeleVideoIncomingFragment getInstance(Bundle args) {
        TeleVideoIncomingFragment fragment = new TeleVideoIncomingFragment();
        // With null args no arguments are set, so onCreate later finds no invite object.
        if (args != null) {
            fragment.setArguments(args);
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
        // 初始化listener
        listener = (TeleVideoIncomingListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init data
        inviteArgs = getArguments();
        if (inviteArgs != null) {
            // Same key that forwardRunning writes the updated invite under.
            inviteObject = inviteArgs.getParcelable("conf_video_from_page");
        }
        // The presenter is built even when inviteObject is null.
        presenter = new TeleVideoIncomingPresenter(this, inviteObject);

        // wake lock
        wakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        if (null != presenter) {
            presenter.onViewDestroy();
        }

        // 释放cpu常亮锁
        releaseWakeLock();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.conf_caller_avatar);
        callerNicknameView = view.findViewById(R.id.conf_caller_nickname);
        membersCountView = view.findViewById(R.id.conf_callee_members_count);
        videoInviteLayout = view.findViewById(R.id.video_callee_invite_layout);
        confInviteLayout = view.findViewById(R.id.conf_callee_invite_layout);
        memberAvatarView = view.findViewById(R.id.conf_callee_invite_mems);

        // 点击接听
        TeleConfCallControlLayout controlLayout = view.findViewById(R.id.control_layout);
        // TYPE_CALLED sets the buttons for a callee: the right one answers and the left one hangs
        // up.
        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
        controlLayout.setRightClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                clickJoin();
            }
        });

        // 点击挂断
        controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // reject
                presenter.rejectConf();
                // The presenter is told about the rejection before the activity is closed.
                finish("");
            }
        });

        // do Others
        presenter.initData();
        // After 500 ms the invite's nickname is shown, unless showCallerInfo has removed message 1
        // by then.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 显示多人电话邀请
     *
     * @param caller          邀请人信息
     * @param invitedMemeners 被邀请人信息
     */
    public void showConfMemberInfo(UserIdentityObject caller, List<UserIdentityObject> invitedMemeners) {
        LogUtil.logD(TAG, "showConfMemberInfo");

        if (null != caller) {
            showCallerInfo(caller);
        }

        // A null list leaves both layouts unchanged; only the caller, if given, has been shown.
        if (null == invitedMemeners) {
            return;
        }

        videoInviteLayout.setVisibility(View.GONE);
        confInviteLayout.setVisibility(View.VISIBLE);

        // 多人电话，头像列表
        memberAvatarView.setVisibility(View.VISIBLE);
        memberAvatarView.setNickVisible(false); // 不显示昵称
        // The count adds one for the caller: 3 invitees show 4 members.
        String memstr = ResHelper.getString(R.string.st_conference_members_count, invitedMemeners.size() + 1);
        LogUtil.logD(TAG, "showConfMemberInfo members: " + memstr);
        membersCountView.setText(memstr);

        // 邀请的用户
        boolean showMoreIcon = invitedMemeners.size() >= 5;
        if (showMoreIcon) {
            memberAvatarView.setList(invitedMemeners.subList(0, 4), true);
        } else {
            memberAvatarView.setList(invitedMemeners, false);
        }
    }

    public void showVideoLayout() {
        LogUtil.logD(TAG, "showVideoLayout");

        videoInviteLayout.setVisibility(View.VISIBLE);
        confInviteLayout.setVisibility(View.GONE);
    }

    /**
     * 显示调用者信息
     *
     * @param caller 调用者
     */
    public void showCallerInfo(UserIdentityObject caller) {
        LogUtil.logD(TAG, "showCallerInfo");
        // 调用者（单人电话和多人电话都显示）
        if (null != caller) {
            // The label comes from SessionUtilV3, while the avatar uses the raw nick and mediaId.
            String displayName = SessionUtilV3.getUserName(caller);
            callerNicknameView.setText(displayName);
            avatarView.setAvatar(caller.nick, caller.mediaId);

            // 已经获取到caller信息
            if (handler.hasMessages(1)) {
                // Cancelling the fallback keeps the invite's nickname from overwriting this caller
                // info later.
                handler.removeMessages(1);
            }
        }
    }

    /**
     * 结束当前这个Activity
     *
     * @param reason 结束原因
     */
    public void finish(String reason) {
        LogUtil.logD(TAG, "finish");

        final Activity owner = getActivity();
        // With no activity, or one that is no longer active, nothing happens, not even the toast.
        if (owner == null
                || !AndTools.isActivityActive(owner)) {

            return;
        }

        // An empty reason closes the activity without a toast.
        if (!TextUtils.isEmpty(reason)) {
            AndTools.showToast(reason);
        }

        LogUtil.logD(TAG, "real finish");
        owner.finish();
    }

    /**
     * 转发到通话页面
     *
     * @param isVoicing       是否为会议
     * @param videoInviteData 邀请数据对象
     */
    public void forwardRunning(boolean isVoicing, VideoConfInviteObject videoInviteData) {
        LogUtil.logD(TAG, "forwardRunning: isConf = " + isVoicing);
        // 启动通话页面
        if (listener != null) {
            // The original argument bundle is updated in place: the invite is replaced and the
            // going-to-conference flag is set to true before it goes to the host.
            inviteArgs.putParcelable("conf_video_from_page", videoInviteData);
            inviteArgs.putBoolean("conf_goto_conf_going", true);
            // The isVoicing value reaches the host as its isPhoneInvite argument.
            listener.forwardRunning(isVoicing, inviteArgs);
        }

        // 释放cpu常亮锁
        releaseWakeLock();
    }

    /**
     * 创建一个cpu唤醒锁，这个优先级很强，系统会保持cpu运行
     * 退出该Fragment时，需要释放这个锁，不然会造成耗电问题，跟Fragment周期匹配
     */
    private void wakeLock() {
        LogUtil.logD(TAG, "wakelock");
        // get power manager
        Activity activity = getActivity();
        // The lock is skipped entirely when no active activity is attached.
        if (null == activity
                || !AndTools.isActivityActive(activity)) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // wake lock
        cpuWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "televideo:cpuWakeLock");

        // A lock that has just been created is not yet held, so this branch runs each time
        // execution gets this far.
        if (!cpuWakeLock.isHeld()) {
            // 禁止重复的Acquire和release
            cpuWakeLock.setReferenceCounted(false);
            // 设置超时65秒
            cpuWakeLock.acquire(65 * 1000);
            LogUtil.logD(TAG, "acquire lock");
        }
    }
}
