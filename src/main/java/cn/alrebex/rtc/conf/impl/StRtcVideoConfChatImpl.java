/*
 * Connects the conference chat API to the bound RTC engine. joinChat checks the caller's
 * credentials, copies them into a DingRtcAuthInfo and asks the engine to join a channel; leaveChat
 * asks it to leave. The engine's outcomes come back through the public on* methods, which turn raw
 * codes into calls on the single ChatListener given to setChatListener. Join and leave do nothing
 * unless the part is bound and has an engine, so binding must come first. Each method reads shared
 * fields into locals first, so the null check and the use see the same reference.
 */
package cn.alrebex.rtc.conf.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfChat;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcAuthInfo;
import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoConfChatImpl extends StRtcVideoConfPart implements StRtcVideoConfChat {

  private static final String TAG = "StRtcVideoConfChatImpl";

  // 业务监听回调
  private ChatListener chatListener;

  // 保存用户身份信息
  private StRtcVideoConfAuthInfo authInfo;

  public StRtcVideoConfChatImpl(@NonNull StRtcVideoConf rtcVideoConf) {
    super(rtcVideoConf);
  }

  @Nullable
  @Override
  public StRtcVideoConfAuthInfo getAuthInfo() {
    return this.authInfo;
  }

  @Nullable
  @Override
  public String getUserId() {
    // Returns null until a joinChat call has passed validation, because authInfo is set only on
    // that path.
    return this.authInfo == null ? null : this.authInfo.getUserId();
  }

  @Override
  public void joinChat(@NonNull StRtcVideoConfAuthInfo authInfo) {
    StRtcConfLogUtil.logI(TAG, "joinChat : " + authInfo);
    // The engine is read once into a local so the bind check and the later joinChannel call use
    // the same reference.
    final IStRtcEngine engine = mRtcEngine;
    if (!mIsBind || engine == null) {
      // 尚未绑定控制器，无法使用
      StRtcConfLogUtil.logW(TAG, "joinChat but mRtcEngine is null");
      return;
    }

    final DingRtcAuthInfo rtcAuthInfo = new DingRtcAuthInfo();
    rtcAuthInfo.channelId = authInfo.getChannelId();
    rtcAuthInfo.appId = authInfo.getAppId();
    rtcAuthInfo.userId = authInfo.getUserId();
    rtcAuthInfo.token = authInfo.getToken();
    rtcAuthInfo.gslbServer = authInfo.getGslb();

    // All five values must be non-empty, and a null counts as empty for TextUtils.isEmpty. If any
    // one fails, the listener gets ParameterInvalid, the engine is not called and the stored
    // authInfo keeps its previous value.
    if (TextUtils.isEmpty(rtcAuthInfo.channelId)
        || TextUtils.isEmpty(rtcAuthInfo.appId)
        || TextUtils.isEmpty(rtcAuthInfo.userId)
        || TextUtils.isEmpty(rtcAuthInfo.token)
        || TextUtils.isEmpty(rtcAuthInfo.gslbServer)) {
      final ChatListener listener = chatListener;
      if (null != listener) {
        listener.onJoinChatFail(mRtcVideoConf, StRtcVideoConfError.ParameterInvalid);
      } else {
        StRtcConfLogUtil.logI(TAG, "chatListener not set. if isBind is " + mIsBind);
      }
      return;
    }

    // The info is stored before the engine call, so getAuthInfo and getUserId reflect the
    // attempted join even if onJoinChannelResult later reports a failure.
    this.authInfo = authInfo;
    // The returned code is only logged; the listener hears the join outcome through
    // onJoinChannelResult.
    final int ret = engine.joinChannel(rtcAuthInfo, "");
    StRtcConfLogUtil.logI(TAG, "engine.joinChannel result = " + ret + " rtcAuthInfo = " + rtcAuthInfo);
  }

  @Override
  public void leaveChat() {
    StRtcConfLogUtil.logI(TAG, "leaveChat");
    final IStRtcEngine engine = mRtcEngine;
    if (!mIsBind || engine == null) {
      // 尚未绑定控制器，无法使用
      StRtcConfLogUtil.logW(TAG, "leaveChat but mRtcEngine is null");
      return;
    }

    // As with joining, the return code is only logged, and the listener is told the outcome
    // through onLeaveChannelResult.
    final int ret = engine.leaveChannel();
    StRtcConfLogUtil.logI(TAG, "leaveChat result = " + ret);
  }

  @Override
  protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoConfConfig conf) {
    StRtcConfLogUtil.logI(TAG, "onBind");
  }

  /**
   * Handles four engine bye types: KickOff goes to onKickOut, DelChannel to onCompleted,
   * RestoreSession to onKickOutByOtherDevice and NeedRelogin to onSignalChannelTimeout. Any other
   * code, or a missing listener, is only logged.
   */
  public void onBye(int err) {
    StRtcConfLogUtil.logI(TAG, "onBye code = " + err);
    final ChatListener listener = chatListener;
    if (null != listener) {
      if (err == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeKickOff.getValue()) {
        listener.onKickOut(mRtcVideoConf);

      } else if (err == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeDelChannel.getValue()) {
        listener.onCompleted(mRtcVideoConf);

      } else if (err == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeRestoreSession.getValue()) {
        listener.onKickOutByOtherDevice(mRtcVideoConf);

      } else if (err == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeNeedRelogin.getValue()) {
        listener.onSignalChannelTimeout(mRtcVideoConf);
      }
    }
  }

  public void onJoinChannelResult(int err) {
    StRtcConfLogUtil.logI(TAG, "onJoinChannelResult " + err);
    final ChatListener listener = chatListener;
    if (null != listener) {
      // Zero means success. Any other code goes through the inherited toError before it is passed
      // to onJoinChatFail.
      if (err == 0) {
        listener.onJoinChatSuccess(mRtcVideoConf);
      } else {
        // 加入ChatRoom 失败
        final StRtcVideoConfError error = toError(err);
        listener.onJoinChatFail(mRtcVideoConf, error);
      }
    }
  }

  public void onLeaveChannelResult(int err) {
    StRtcConfLogUtil.logI(TAG, "onLeaveChannelResult " + err);
    final ChatListener listener = chatListener;
    if (null != listener) {
      // Uses the same rule as the join result: zero succeeds and any other code is converted by
      // toError.
      if (err == 0) {
        listener.onLeaveChatSuccess(mRtcVideoConf);

      } else {
        // 离开ChatRoom 失败
        final StRtcVideoConfError error = toError(err);
        listener.onLeaveChatFail(mRtcVideoConf, error);
      }
    }
  }

  /**
   * The uid is passed to the listener unchanged, and the event is dropped when no listener is set.
   */
  public void onRemoteUserOffLineNotify(String uid) {
    StRtcConfLogUtil.logI(TAG, "onRemoteUserOffLineNotify uid is " + uid);
    final ChatListener listener = chatListener;
    if (null != listener) {
      listener.onRemoteUserLeaveChat(mRtcVideoConf, uid);
    }
  }

  public void onRemoteUserOnLineNotify(String uid) {
    StRtcConfLogUtil.logI(TAG, "onRemoteUserOnLineNotify uid is " + uid);
    final ChatListener listener = chatListener;
    if (null != listener) {
      listener.onRemoteUserJoinChat(mRtcVideoConf, uid);
    }
  }

  @Override
  protected void onUnBind() {
    StRtcConfLogUtil.logI(TAG, "onUnBind");
  }

  /**
   * Forwards the remote user's state change as onRemoteUserBecomeActive; its counterpart below
   * uses onRemoteUserResignActive.
   */
  public void onUserWillBecomeActive(String uid) {
    StRtcConfLogUtil.logI(TAG, "onUserWillBecomeActive uid = " + uid);
    final ChatListener listener = chatListener;
    if (null != listener) {
      listener.onRemoteUserBecomeActive(mRtcVideoConf, uid);
    }
  }

  public void onUserWillResignActive(String uid) {
    StRtcConfLogUtil.logI(TAG, "onUserWillResignActive uid = " + uid);
    final ChatListener listener = chatListener;
    if (null != listener) {
      listener.onRemoteUserResignActive(mRtcVideoConf, uid);
    }
  }

  @Override
  public void setChatListener(ChatListener chatListener) {
    // Replaces any earlier listener. Passing null silences every chat callback, because each one
    // checks for null before it fires.
    this.chatListener = chatListener;
  }
}
