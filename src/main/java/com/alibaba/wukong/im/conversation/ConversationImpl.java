/*
 * Models one chat conversation and carries out its operations. It holds the server-side attributes
 * and local-only state in package-visible fields, filled by the static factories from server
 * models or by the copy methods. Most getters prefer a snapshot (mSyncConversation) that sync()
 * attaches from the conversation cache. Operations run as IMTask objects on the conversation sync
 * executor: onExecuteRpc calls the conversation or message RPC, and onAfterRpc writes a successful
 * result to the conversation or message cache, changing this instance's field only when that cache
 * write reports success. Message listing serves pages from the message cache and, for inclusive
 * calls, tops short pages up by RPC and merges the two.
 */
package com.alibaba.wukong.im.conversation;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.SearchableModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationDisplayProxy;
import com.alibaba.wukong.im.ConversationTitleManager;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.UpdateBanWordsBlacklistObject;
import com.alibaba.wukong.im.UpdateBanWordsTypeObject;
import com.alibaba.wukong.im.UpdateBanWordsWhitelistObject;
import com.alibaba.wukong.im.UserBanObject;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.sync.SyncLogger;
import com.alibaba.wukong.im.user.UserConverter;
import com.alibaba.wukong.im.utils.ConvMsgMonitorUtil;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 会话实现
 */
public class ConversationImpl implements Conversation {

  /**
   * Checked at the top of most method bodies in this class and in its anonymous tasks. When
   * AndroidInstantRuntime.support reports a replacement for the method's string id, the receiver
   * and arguments are handed to ipc$dispatch, its value is returned for non-void methods, and the
   * body below does not run. Each anonymous task class declares its own copy of this field, so
   * every task body has its own check.
   */
  private static transient IpChange $ipChange;



  public static final String EXTENSION_KEY_KICK_REASON_TYPE = "kick_reason_type";
  /**
   * 会话数据版本
   */
  private static final long serialVersionUID = 8046646017044695532L;

  /**
   * 默认权限，所有成员可修改
   */
  private static final int AUTHORITY_PUBLIC = 0;

  /**
   * 权限，只有群主
   */
  private static final int AUTHORITY_PRIVATE = 1;

  /**
   * 包含子会话数据
   */
  static final int FLAG_CHILDREN_CACHED = 1;

  /**
   * 未读数来自服务端
   */
  static final int FLAG_UNREADCOUNT_SERVER = 1 << 1;

  /**
   * 最后一条消息无效
   */
  static final int FLAG_LASTMSG_OUTDATED = 1 << 2;

  /**
   * Static, so one proxy serves every instance in the process. When it is non-null,
   * latestMessage() and unreadMessageCount() pass their raw value (snapshot-aware) to it and
   * return what it gives back. setDisplayProxy accepts null, which restores the raw values.
   */
  private static ConversationDisplayProxy mDisplayProxy;

  /**
   * Ordering used by compareTo and therefore by the Collections.sort call in getChildren.
   * setComparator ignores null, so after class initialisation this field always holds a
   * comparator.
   */
  private static Comparator<Conversation> sComparator = new ConversationComparator();

  /**
   * Bit tested against mTag by isBurn(). 1 << 2 is 4, so a tag of 5 (binary 101) counts as burn
   * chat, while a tag of 3 (binary 011) does not.
   */
  public static final int TAG_BURN_CHAT = 1 << 2;

  /**
   * Tag bit with value 16 (1 << 4), public so callers can test it against tag() the same way
   * isBurn() tests TAG_BURN_CHAT.
   */
  public static final int TAG_SHOPPING_CHAT = 1 << 4;

  /**
   * 会话id
   */
  String mCid;

  /**
   * 会话类型
   */
  int mConversationType;

  /**
   * 会话标签
   */
  long mTag;

  /**
   * 会话标题
   */
  String mTitle;

  /**
   * 会话头像地址
   */
  String mIcon;

  /**
   * 群成员总数
   */
  int mTotalMemberCount;

  /**
   * 群组创建时间
   */
  long mCreateAt;

  /**
   * 会话扩展
   */
  ConcurrentHashMap<String, String> mExtension;

  /**
   * 成员私有扩展属性
   */
  ConcurrentHashMap<String, String> mPrivateExtension;

  /**
   * 会话状态
   */
  ConversationStatus mStatus = ConversationStatus.NORMAL;

  /**
   * 会话更新时间
   */
  long mLastModify;

  /**
   * 是否开启通知
   */
  boolean mIsNotification = true;

  /**
   * 置顶时间
   */
  long mTop;

  /**
   * 会话最后一条消息
   */
  Message mLastMessage;

  /**
   * 权限
   */
  int mAuthority;

  /**
   * 成员
   */
  List<MemberRole> mMembers;

  /**
   * 本地草稿
   */
  String mDraftText;

  /**
   * 群最大成员数
   */
  int mMemberLimit;

  /**
   * 群等级
   */
  int mGroupLevel;

  /**
   * 未读数
   */
  int mUnreadCount;

  /**
   * 本地扩展属性
   */
  ConcurrentHashMap<String, String> mLocalExtras;

  /**
   * 父会话id
   */
  String mParentId;

  /**
   * @ me标志
   */
  @Deprecated
  boolean mAtStatus = false;

  /**
   * 是否是头节点会话
   */
  boolean mIsParent;

  /**
   * 群主
   */
  long mOwnerId;

  /**
   * 父会话
   */
  transient ConversationImpl mParentConversation;

  /**
   * 会话状态标志
   */
  int mFlag;

  /**
   * 最后一条消息创建时间
   */
  long mLastMsgCreateAt;

  /**
   * 入群校验类型
   */
  int mJoinValidationType;

  /**
   * 是否开启全员禁言
   */
  boolean mIsBanWords;

  /**
   * 用户在禁言白名单
   */
  boolean mInBanWhite;

  /**
   * 用户在禁言黑名单
   */
  boolean mInBanBlack;

  /**
   * 禁言时间
   */
  long mBanWordsTime;

  /**
   * 云端群头像类型
   */
  int mGroupIconType;

  /**
   * 云端群头像MediaID
   */
  String mGroupIcon;

  /**
   * 云端群头像Tag
   */
  long mGroupIconTag;

  /**
   * 群历史消息的展示类型
   */
  int mShowHistoryType;

  /**
   * 群 ID
   */
  long mGroupId;

  /**
   * 按会话名搜索开关
   */
  boolean mTitleSearchable;

  /**
   * 按群 ID 搜索开关
   */
  boolean mGroupIdSearchable;

  /**
   * @所有人类型
   */
  int mAtAllType;

  /**
   * 会话分类id
   */
  long mCategoryId;

  /**
   * 通知提示音
   */
  String mNotificationSound;

  /**
   * 同步会话信息
   */
  private transient ConversationImpl mSyncConversation;

  /**
   * Set by sync() right before it posts the background cache lookup, and cleared by that task when
   * it finishes. While it is true, further sync() calls return at once, so repeated calls during
   * one lookup do not queue more lookups.
   */
  private transient boolean mIsSyncing = false;

  /**
   * While this is true, sync() returns at once and attaches no snapshot, so every getter reads
   * this instance's own fields. It starts as true, and the code in this class only reads it.
   */
  private transient boolean mIsNotSnapshot = true;

  /**
   * Engine behind listNextMessages, listPreviousMessages and the AroundAnchor calls. It reads up
   * to min(cnt, 100) messages next to the cursor from the message cache. isForward picks newer
   * (true) or older (false) messages. With isInclusive false, the cache result is the whole
   * answer. With isInclusive true and a connection, a short local page is topped up by
   * listMessages, anchored at the edge of the cached block, and onAfterRpc merges the two.
   * isSaveDB is passed on to bulkMerge.
   */
  private void fetchMessages(Message cursor, final boolean isForward, final boolean isInclusive, final boolean isSaveDB,
                             int cnt, final Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "18992")) {
      $ipChange.ipc$dispatch("18992",
          new Object[]{this, cursor, isForward, isInclusive, isSaveDB, cnt, callback});
      return;
    }
    // The trace covers only this synchronous part. The finally below ends it as soon as the task
    // has been started, not when the task completes.
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] getMsgs, cid=" + mCid + " cursor=" + (cursor != null ? cursor.messageId() : null));
      // A zero or negative count is rejected before the login check, so the callback gets the
      // parameter error even when no user is logged in.
      if (cnt <= 0) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
        trace.error("[API] Param err cnt=" + cnt);
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      // Timing sample for the list call. Only onAfterRpc ends it, tagged dataSource=rpc. Requests
      // that onExecuteRpc answers directly from the cache return without reaching the end call.
      final StatisticsTools.TimingStatistics timingStatistics = StatisticsTools.getTimingStatistics("ListMsg");
      timingStatistics.start();
      final List<MessageImpl> cached = new ArrayList<>();
      // The page size is capped at 100. For example, cnt=250 gives maxCnt=100, and cnt=30 stays
      // 30.
      final int maxCnt = cnt > 100 ? 100 : cnt;
      // Number of messages still expected from the server. It starts at maxCnt and is reduced by
      // the local hit count only on the backward top-up path. onAfterRpc compares the server page
      // size with it to decide whether the start of history was reached.
      final AtomicInteger cntNeedRpc = new AtomicInteger(maxCnt);
      // rpcRequestTime marks when the call was made. rpcExecuteTime is set just before each
      // listMessages call and stays 0 when no RPC ran, so the execute cost reported in onAfterRpc
      // is then 0.
      final long rpcRequestTime = SystemClock.elapsedRealtime();
      final AtomicLong rpcExecuteTime = new AtomicLong();
      // onExecuteRpc either answers the outer callback directly and returns, or calls listMessages
      // with rpcCallback and leaves the merge and any fallback to onAfterRpc. The task runs on the
      // conversation sync executor, off the caller's thread.
      new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<MessageImpl>(callback), true,
          getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        // Anchor for listMessages and bulkMerge. It starts as the caller's cursor. On a top-up it
        // moves to the first cached message (backward) or the last cached message (forward), so
        // the server fills only the gap beyond the local block.
        private MessageImpl currentCursor = (MessageImpl) cursor;

        @Override
        public void onExecuteRpc(Void request, Callback<List<MessageImpl>> rpcCallback) {
          if (AndroidInstantRuntime.support($ipChange, "15973")) {
            $ipChange.ipc$dispatch("15973", new Object[]{this, request, rpcCallback});
            return;
          }
          // A cursor already marked as the earliest message means nothing older can exist. The
          // request completes with a null list, and neither the cache page nor the server is used.
          if (MessageImpl.isEarliest((MessageImpl) cursor)) {
            CallbackUtils.onSuccess(callback, null);
            return;
          }
          // Cache lookup of up to maxCnt messages next to the cursor, in the chosen direction. A
          // null or empty result means nothing is held locally for that range.
          List<MessageImpl> messages = ModuleCenterV1.getInstance().getMessageCache().getMessages(mCid,
              (MessageImpl) cursor, maxCnt, isForward);
          // Cache-only mode: whatever the cache holds is returned, and the server is never asked.
          if (!isInclusive) {
            // The newest page (backward, null cursor) is empty locally. The conversation's cached
            // last message, if there is one, is returned as a one-item list and then inserted into
            // the message cache, passing false as the last argument, so later reads find it
            // locally. With no last message, the callback gets null.
            if (!isForward && cursor == null && (messages == null || messages.isEmpty())) {
              // 本地为空时，用会话的最后一条消息填充
              ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(mCid);
              Message last = conv == null ? null : conv.mLastMessage;
              if (last != null) {
                List<Message> ret = Arrays.<Message>asList(last);
                CallbackUtils.onSuccess(callback, ret);
                try {
                  // The insert runs after the callback has already been answered, so a failure
                  // here is only logged once and does not change what the caller received.
                  ModuleCenterV1.getInstance().getMessageCache().insert(mCid, (MessageImpl) last, false);
                } catch (WKException e) {
                  TraceUtil.errorOnce("[TAG] Conv", "[API] fill msg err");
                }
              } else {
                CallbackUtils.onSuccess(callback, null);
              }
            } else { // 本地
              // A null cache result becomes an empty list here, so on this path the caller gets an
              // empty list rather than null.
              List<Message> ret = new ArrayList<>();
              if (messages != null) {
                ret.addAll(messages);
              }
              CallbackUtils.onSuccess(callback, ret);
            }
            return;
          }
          // Inclusive mode with a local hit has three outcomes. A short backward page while
          // connected is topped up with older messages by RPC. A short forward page while
          // connected is topped up with newer ones, unless its last message is already the
          // conversation's latest. In every other case, including when offline, the local page is
          // returned as it is.
          if (messages != null && !messages.isEmpty()) {
            int size = messages.size();
            MessageImpl first = messages.get(0);
            MessageImpl last = messages.get(size - 1);
            TraceUtil.infoOnce("[TAG] Conv", "[API] Get msgs from local, sz=" + size + " 1st=" + (first
                == null
                ? 0L : first.messageId()) + " last=" + (last == null ? 0L : last.messageId()));
            // Example: maxCnt=20 and 8 older messages are cached. cntNeedRpc drops to 12, the 8
            // cached messages are kept for the merge, and listMessages asks for 20 - 8 = 12
            // messages older than the first cached one.
            if (!isForward && size < maxCnt && WKManager.isConnected()) {
              // If the oldest local message is already marked as the start of history, the short
              // page is complete and no RPC is made.
              if (MessageImpl.isEarliest(first)) {
                CallbackUtils.onSuccess(callback, new ArrayList<Message>(messages));
                return;
              }
              cntNeedRpc.addAndGet(-size);
              cached.addAll(messages);
              currentCursor = first;
              rpcExecuteTime.set(SystemClock.elapsedRealtime());
              ModuleCenterV1.getInstance().getMessageRpc().listMessages(mCid, currentCursor, false, maxCnt - size,
                  rpcCallback);
            } else if (isForward && size < maxCnt && WKManager.isConnected()) {
              // If the last local message equals latestMessage(), nothing newer exists, so the
              // short forward page is final. latestMessage() goes through the display proxy when
              // one is set, so a proxy that substitutes a different message changes this test.
              if (last != null && last.equals(latestMessage())) {
                List<Message> ret = new ArrayList<>();
                ret.addAll(messages);
                CallbackUtils.onSuccess(callback, ret);
                return;
              } else {
                // The forward top-up leaves cntNeedRpc at maxCnt, because onAfterRpc reads it only
                // on the backward path. The request asks for maxCnt - size newer messages after
                // the last cached one.
                cached.addAll(messages);
                currentCursor = last;
                rpcExecuteTime.set(SystemClock.elapsedRealtime());
                ModuleCenterV1.getInstance().getMessageRpc().listMessages(mCid, currentCursor, true, maxCnt - size,
                    rpcCallback);
              }
            } else { // 本地
              List<Message> ret = new ArrayList<>();
              ret.addAll(messages);
              CallbackUtils.onSuccess(callback, ret);
            }
            // Diagnostic only. When the first page (null cursor) is full, meaning its size equals
            // maxCnt, and incrementLogNum allows another entry, the comma-joined message ids are
            // written to SyncLogger with 3 as the first argument.
            if (cursor == null && size == maxCnt && SyncLogger.getInstance().incrementLogNum()) {
              StringBuilder sRst = new StringBuilder();
              for (MessageImpl message : messages) {
                sRst.append(message.messageId());
                sRst.append(",");
              }
              SyncLogger.getInstance().write(3, sRst.toString());
            }
          } else {
            // Nothing local in inclusive mode: the whole page of maxCnt comes from the server,
            // anchored at the caller's cursor, and cached stays empty for onAfterRpc.
            rpcExecuteTime.set(SystemClock.elapsedRealtime());
            ModuleCenterV1.getInstance().getMessageRpc().listMessages(mCid, currentCursor, isForward, maxCnt,
                rpcCallback);
          }
        }

        // Post-processes the server page. On success it merges the page into the message cache,
        // joins it with the cached block in time order, and marks the start of history when the
        // server returns fewer messages than requested. On a failure that is not a timeout, it
        // turns the result into a success when it has local data to show.
        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15953")) {
            return (IMTask.RPCResult) $ipChange.ipc$dispatch("15953", new Object[]{this, result});
          }
          WKTrace trace = null;
          try {
            // Latency metrics are reported only for inclusive calls, since the cache-only path
            // never issues an RPC. The request cost runs from the call itself, and the execute
            // cost runs from the last listMessages call.
            if (isInclusive) {
              long elapsedRealtime = SystemClock.elapsedRealtime();
              long rpcRequestCost = elapsedRealtime - rpcRequestTime;
              long rpcExecuteCost = rpcExecuteTime.get() > 0 ? (elapsedRealtime - rpcExecuteTime.get()) : 0;
              ConvMsgMonitorUtil.updateListMsgData(result, "1.0.0", ConversationImpl.this.type(), rpcRequestCost,
                  rpcExecuteCost);
            }
            trace = TraceUtil.startTrace("[TAG] Conv");
            if (result.mIsSuccess) {
              // A success flagged as timeout is still merged into the cache. The result is then
              // returned without being combined with the cached block.
              if (result.mTimeout) {
                trace.info("rpc getMsgs timeout");
                ModuleCenterV1.getInstance().getMessageCache().bulkMerge(mCid, currentCursor, result.mRpcResult,
                    isForward, isSaveDB);
              } else {
                // A backward call got an empty server page, so no older messages exist. The cached
                // block becomes the result. The oldest known message (first cached, or the cursor
                // when nothing was cached) gets flag 1 through updateFlag. The timer is ended here
                // because this branch returns early.
                if (!isForward) {
                  if (result.mRpcResult == null || result.mRpcResult.isEmpty()) {
                    result.mRpcResult = cached;
                    MessageImpl message = cached.isEmpty() ? currentCursor : cached.get(0);
                    ModuleCenterV1.getInstance().getMessageCache().updateFlag(mCid, message, 1);
                    Map<String, String> map = new HashMap<>();
                    map.put("dataSource", "rpc");
                    timingStatistics.end(map);
                    return result;
                  }
                }
                // size is the raw server count, taken before merging, so the comparison with
                // cntNeedRpc below measures only what the server sent.
                int size = result.mRpcResult.size();
                trace.info("[API] Rpc sz=" + size);
                List<MessageImpl> merged = ModuleCenterV1.getInstance().getMessageCache().bulkMerge(mCid,
                    currentCursor, result.mRpcResult, isForward, isSaveDB);
                // Older rows come first. On the backward path the server rows are the older ones,
                // since the RPC was anchored at the oldest cached message; on the forward path the
                // local rows are.
                if (merged != null) {
                  result.mRpcResult = merged;
                  if (isForward) {
                    result.mRpcResult.addAll(0, cached);
                  } else {
                    result.mRpcResult.addAll(cached);
                  }
                } else {
                  result.mRpcResult = cached;
                }
                // The server sent fewer older messages than were still needed, so the oldest
                // message of the combined result is flagged 1. Example: 12 needed and 5 returned
                // gives 5 < 12, and the flag goes on result.get(0), the oldest server row. A full
                // page sets no flag.
                if (!isForward && size < cntNeedRpc.get() && !result.mRpcResult.isEmpty()) {
                  ModuleCenterV1.getInstance().getMessageCache().updateFlag(mCid, result.mRpcResult.get(0), 1);
                }
              }
            } else {
              // Failure path. Unless the failure was a timeout, the result becomes a success when
              // there is something to show: the cached block, or, for a request with no anchor,
              // the conversation's cached last message, which is also inserted into the message
              // cache. With neither available, the failure passes through.
              if (!result.mTimeout) {
                if (!cached.isEmpty()) { // 有本地
                  result.mIsSuccess = true;
                  result.mRpcResult = cached;
                } else if (currentCursor == null) { // 填充最后一条消息
                  ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(mCid);
                  MessageImpl last = conv == null ? null : (MessageImpl) conv.mLastMessage;
                  if (last != null) {
                    result.mIsSuccess = true;
                    cached.add(last);
                    result.mRpcResult = cached;
                    try {
                      ModuleCenterV1.getInstance().getMessageCache().insert(mCid, last, false);
                    } catch (WKException e) {
                      trace.error("[API] fill msg err");
                    }
                  }
                }
              }
            }
          } finally {
            TraceUtil.endTrace(trace);
          }
          // Reached on every path except the early backward-empty return above, which ends the
          // timer itself.
          Map<String, String> map = new HashMap<>();
          map.put("dataSource", "rpc");
          timingStatistics.end(map);
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  /**
   * Local-only filtered listing shared by every listNextLocalMessages and
   * listPreviousLocalMessages overload. After the count and login checks, it queries the message
   * cache on the sync executor by cursor, direction, type list, inclusion flag and sender. It
   * makes no RPC and, unlike fetchMessages, does not cap cnt at 100.
   */
  private void filterMessages(final Message cursor, final boolean isForward, final int cnt, final int[] msgTypes,
                              final boolean isInclusive, final long senderId, final Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19004")) {
      $ipChange.ipc$dispatch("19004", new Object[]{this, cursor, isForward, cnt, msgTypes,
          isInclusive, senderId, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      // The type list is flattened only for the trace line. For example, {1, 2} becomes "1|2|",
      // and a null or empty array gives an empty string.
      StringBuilder types = new StringBuilder();
      if (msgTypes != null && msgTypes.length > 0) {
        for (int type : msgTypes) {
          types.append(type).append("|");
        }
      }
      trace.info("[API] getMsgs by type, cid=" + mCid + " cursor=" + (cursor != null ? cursor.messageId() : null)
          + " types=" + types.toString() + " sender=" + senderId);
      // The count check happens before the login check, so a bad count fails even when no user is
      // logged in.
      if (cnt <= 0) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<MessageImpl>(callback), false,
          getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<List<MessageImpl>> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16016")) {
            $ipChange.ipc$dispatch("16016", new Object[]{this, request, callback});
            return;
          }
          // Whatever getLocalMessages returns, including null, is handed to the task callback
          // unchanged. There is no fallback to the conversation's last message here.
          List<MessageImpl> messages = ModuleCenterV1.getInstance().getMessageCache().getLocalMessages(mCid,
              (MessageImpl) cursor, cnt, isForward, msgTypes, isInclusive, senderId);
          if (callback != null) {
            callback.onSuccess(messages);
          }
        }

      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  /**
   * Single-type overload. It wraps msgType in a one-element array, so 5 becomes {5}, and delegates
   * to the array version.
   */
  private void filterMessages(Message cursor, boolean isForward, int cnt, int msgType,
                              boolean isInclusive, long senderId, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19444")) {
      $ipChange.ipc$dispatch("19444", new Object[]{this, cursor, isForward, cnt, msgType,
          isInclusive, senderId, callback});
      return;
    }
    filterMessages(cursor, isForward, cnt, new int[]{msgType}, isInclusive, senderId, callback);
  }

  /**
   * from convBase model
   */
  public static ConversationImpl fromBaseConversationModel(BaseConversationModel convBase, long uid) {
    if (AndroidInstantRuntime.support($ipChange, "19469")) {
      return (ConversationImpl) $ipChange.ipc$dispatch("19469", new Object[]{convBase, uid});
    }
    // A null model yields null rather than an empty conversation, and fromConversationModel relies
    // on this.
    if (convBase == null) {
      return null;
    }
    ConversationImpl conversation = new ConversationImpl();
    conversation.mCid = convBase.conversationId;
    conversation.mConversationType = Utils.intValue(convBase.type);
    conversation.mTag = Utils.longValue(convBase.tag);

    // Type 1 is the type the group operations below reject as a chat conversation. For it, title
    // and icon both hold the peer's open id as text, the member count is fixed at 2, and authority
    // stays at its default of 0. Every other type copies title, icon, member count and authority
    // from the model.
    if (conversation.mConversationType == 1) {
      long peerId = ConversationServiceImpl.getPeerOpenId(convBase.conversationId, uid);
      conversation.mTitle = String.valueOf(peerId);
      conversation.mIcon = String.valueOf(peerId);
      conversation.mTotalMemberCount = 2;
    } else {
      conversation.mTitle = convBase.title;
      conversation.mIcon = convBase.icon;
      conversation.mTotalMemberCount = Utils.intValue(convBase.memberCount);
      conversation.mAuthority = Utils.intValue(convBase.authority);
    }

    conversation.mCreateAt = Utils.longValue(convBase.createAt);
    conversation.mDraftText = null;
    // Server status 0 maps to HIDE. A null status or any other value maps to NORMAL, so this
    // factory never produces QUIT, KICKOUT, DISBAND or OFFLINE.
    if (convBase.status != null && convBase.status.intValue() == 0) {
      conversation.mStatus = Conversation.ConversationStatus.HIDE;
    } else {
      conversation.mStatus = Conversation.ConversationStatus.NORMAL;
    }

    conversation.mExtension = MapUtils.convert2ConcurrentHashMap(convBase.extension);
    conversation.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(convBase.memberExtension);

    // notificationOff is inverted: 0 or a missing value means notifications are on, and any other
    // value means they are off. updateNotification sends the same encoding back.
    conversation.mIsNotification = Utils.intValue(convBase.notificationOff) == 0;

    // The server sort value is stored as the top value. stayOnTop later replaces it with the value
    // the server returns, while setTop writes a local 1 or 0.
    conversation.mTop = Utils.longValue(convBase.sort);

    conversation.mMemberLimit = Utils.intValue(convBase.memberLimit);
    conversation.mGroupLevel = Utils.intValue(convBase.superGroup);

    // Only a positive server unread point is used. The flag is set to FLAG_UNREADCOUNT_SERVER by
    // plain assignment, which isUnreadCountFromServer then reports. A value of zero or less leaves
    // both the count and the flag at 0.
    int unreadPoint = Utils.intValue(convBase.unreadPoint);
    if (unreadPoint > 0) {
      conversation.mUnreadCount = unreadPoint;
      conversation.mFlag = FLAG_UNREADCOUNT_SERVER;
    }

    // The string "0" means "no parent" and is stored as null, so isChildConversation and the other
    // parent checks see an empty parent id.
    conversation.mParentId = "0".equals(convBase.parentId) ? null : convBase.parentId;
    // nodeType 1 marks the conversation as a parent node, which getChildren requires.
    conversation.mIsParent = Utils.intValue(convBase.nodeType) == 1;
    conversation.mOwnerId = Utils.longValue(convBase.ownerId);

    GroupValidationInfoModel jvConfigModel = convBase.groupValidationInfo;
    // A missing validation model leaves the type at 0. joinValidationType() later maps the int
    // through JoinValidationType.fromValue.
    conversation.mJoinValidationType = jvConfigModel == null ? 0 : Utils.intValue(jvConfigModel.type);

    // Ban fields: each int equal to 1 maps to true, and anything else, including missing, maps to
    // false. banWordsTime is copied as given and is compared against server time in
    // isUserBanWords.
    conversation.mIsBanWords = Utils.intValue(convBase.banWordsType) == 1;
    conversation.mInBanWhite = Utils.intValue(convBase.inBanWhite) == 1;
    conversation.mInBanBlack = Utils.intValue(convBase.inBanBlack) == 1;
    conversation.mBanWordsTime = Utils.longValue(convBase.banWordsTime);

    // With an AUTOMATIC icon type, the media id and tag come from automaticIcon. Every other type
    // reads only the custom media id, leaving mGroupIconTag at 0. A missing option model or
    // sub-model leaves the fields at their defaults.
    IconOptionModel iconOptionModel = convBase.iconOption;
    if (iconOptionModel != null) {
      conversation.mGroupIconType = Utils.intValue(iconOptionModel.type);
      if (conversation.mGroupIconType == GroupIconType.AUTOMATIC.typeValue()) {//云端自动拼接头像
        AutomaticIconModel automaticIcon = iconOptionModel.automaticIcon;
        if (automaticIcon != null) {
          conversation.mGroupIcon = automaticIcon.automaticIconMediaId;
          conversation.mGroupIconTag = Utils.longValue(automaticIcon.automaticIconTag);
        }
      } else {
        CustomIconModel customIcon = iconOptionModel.customIcon;
        if (customIcon != null) {
          conversation.mGroupIcon = customIcon.customIconMediaId;
        }
      }
    }

    conversation.mShowHistoryType = Utils.intValue(convBase.showHistoryType);

    // The group id and both searchable switches are filled only when the searchable model is
    // present. Otherwise they stay 0 and false.
    SearchableModel searchableModel = convBase.searchableModel;
    if (searchableModel != null) {
      conversation.mGroupId = Utils.longValue(searchableModel.groupId);
      conversation.mTitleSearchable = Utils.intValue(convBase.searchableModel.titleSearchable) == 1;
      conversation.mGroupIdSearchable = Utils.intValue(convBase.searchableModel.groupIdSearchable) == 1;
    }

    conversation.mAtAllType = Utils.intValue(convBase.atAllType);

    conversation.mLastMsgCreateAt = Utils.longValue(convBase.lastMsgCreateAt);

    conversation.mCategoryId = Utils.longValue(convBase.categoryId);

    return conversation;
  }

  /**
   * from conversation model
   */
  public static ConversationImpl fromConversationModel(ConversationModel convModel, long uid) {
    if (AndroidInstantRuntime.support($ipChange, "19481")) {
      return (ConversationImpl) $ipChange.ipc$dispatch("19481", new Object[]{convModel, uid});
    }
    if (convModel == null) {
      return null;
    }
    // Base fields come first, and a null base model makes the whole result null.
    ConversationImpl conversation = fromBaseConversationModel(convModel.baseConversation, uid);
    if (conversation == null) {
      return null;
    }
    // Only the first entry of lastMessages is converted. Its createdAt becomes mLastModify, so a
    // conversation without a convertible last message keeps mLastModify at 0.
    if (convModel.lastMessages != null && convModel.lastMessages.size() > 0) {
      conversation.mLastMessage = MessageConverterImpl.getMessageFromModel(convModel.lastMessages.get(0), uid,
          conversation);
      if (conversation.mLastMessage != null) {
        conversation.mLastModify = conversation.mLastMessage.createdAt();
      }
    }
    // Registered filters can reject the conversation. When excuteFilters returns true, the factory
    // returns null, so callers must treat null as "filtered out" as well as "no model".
    if (ConversationFilterManager.excuteFilters(conversation)) {
      return null;
    }
    return conversation;
  }

  private IMContext getIMContext() {
    if (AndroidInstantRuntime.support($ipChange, "19830")) {
      return (IMContext) $ipChange.ipc$dispatch("19830", new Object[]{this});
    }
    return IMContext.getInstance();
  }

  public static boolean isAbsentOrParent(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21139")) {
      return (boolean) $ipChange.ipc$dispatch("21139", new Object[]{conversation});
    }
    // True for null, or for a child conversation whose mParentConversation is not set. A child is
    // cast to ConversationImpl to read getParent().
    return conversation == null ||
        (isChildConversation(conversation) && ((ConversationImpl)conversation).getParent() == null);
  }

  public static boolean isChildConversation(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21231")) {
      return (boolean) $ipChange.ipc$dispatch("21231", new Object[]{conversation});
    }
    // A child is not flagged as a parent and has a non-empty parent id. For example,
    // isParent=false with parentId "p1" is a child, while isParent=true is never a child, whatever
    // its parent id.
    return conversation != null && !conversation.isParent() && !TextUtils.isEmpty(conversation.getParentId());
  }

  public static boolean isHide(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21348")) {
      return (boolean) $ipChange.ipc$dispatch("21348", new Object[]{conversation});
    }
    // HIDE and OFFLINE count as hidden. null is treated as not hidden, unlike isInvalid, which
    // treats null as invalid.
    if (conversation == null) {
      return false;
    }
    ConversationStatus status = conversation.status();
    return status == ConversationStatus.HIDE || status == ConversationStatus.OFFLINE;
  }

  public static boolean isInvalid(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21464")) {
      return (boolean) $ipChange.ipc$dispatch("21464", new Object[]{conversation});
    }
    // QUIT, KICKOUT and DISBAND are invalid, and so is null. hide() uses this check to decide
    // whether to clear local messages as well.
    if (conversation == null) {
      return true;
    }
    ConversationStatus status = conversation.status();
    return status == ConversationStatus.QUIT ||
        status == ConversationStatus.KICKOUT ||
        status == ConversationStatus.DISBAND;
  }

  public static boolean isNormalConversation(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21477")) {
      return (boolean) $ipChange.ipc$dispatch("21477", new Object[]{conversation});
    }
    // Neither a parent nor a child: not flagged as a parent and with no parent id. Every such
    // conversation is also a root under isRootConversation.
    return conversation != null && !conversation.isParent() && TextUtils.isEmpty(conversation.getParentId());
  }

  public static boolean isRootConversation(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21645")) {
      return (boolean) $ipChange.ipc$dispatch("21645", new Object[]{conversation});
    }
    // A root is either a parent, or a conversation without a parent id. The two cases overlap, so
    // a normal conversation is also a root.
    return conversation != null && (conversation.isParent() || TextUtils.isEmpty(conversation.getParentId()));
  }

  private Message latestMessageInner() {
    if (AndroidInstantRuntime.support($ipChange, "21971")) {
      return (Message) $ipChange.ipc$dispatch("21971", new Object[]{this});
    }
    // A snapshot attached by sync() wins over this instance's own field. Most getters below follow
    // this same pattern, so writes that touch only the own field are not visible through them
    // while a snapshot is attached.
    return mSyncConversation == null ? mLastMessage : mSyncConversation.mLastMessage;
  }

  public static void setComparator(Comparator<Conversation> comparator) {
    if (AndroidInstantRuntime.support($ipChange, "23416")) {
      $ipChange.ipc$dispatch("23416", new Object[]{comparator});
      return;
    }
    // Null is ignored, so compareTo always has a comparator to call.
    if (comparator != null) {
      sComparator = comparator;
    }
  }

  public static void setDisplayProxy(ConversationDisplayProxy proxy) {
    if (AndroidInstantRuntime.support($ipChange, "23455")) {
      $ipChange.ipc$dispatch("23455", new Object[]{proxy});
      return;
    }
    // Unlike setComparator, this accepts null, which removes the proxy for every instance.
    ConversationImpl.mDisplayProxy = proxy;
  }

  private int unreadMessageCountInner() {
    if (AndroidInstantRuntime.support($ipChange, "23956")) {
      return (int) $ipChange.ipc$dispatch("23956", new Object[]{this});
    }
    // Raw unread count, preferring the snapshot. unreadMessageCount() may pass it through the
    // display proxy.
    return mSyncConversation == null ? mUnreadCount : mSyncConversation.mUnreadCount;
  }

  /**
   * Applies a key patch to the extension map. It starts from extension(), which already prefers
   * the snapshot, removes keys whose new value is null or empty, and puts the rest. The whole map
   * is written to the conversation cache, and mExtension takes the map only if that write
   * succeeds. Example: current {a=1, b=2} with patch {a="", c=3} gives {b=2, c=3}.
   */
  private void updateExtensionByKeysLocal(ConcurrentHashMap<String, String> extras) {
    if (AndroidInstantRuntime.support($ipChange, "24272")) {
      $ipChange.ipc$dispatch("24272", new Object[]{this, extras});
      return;
    }
    ConcurrentHashMap<String, String> sets = MapUtils.convert2ConcurrentHashMap(extension());
    if (sets == null) {
      sets = MapUtils.makeConcurrentHashMap();
    }
    for(Map.Entry<String, String> e : extras.entrySet()) {
      String value = e.getValue();
      if (TextUtils.isEmpty(value)) {
        sets.remove(e.getKey());
      } else {
        sets.put(e.getKey(), value);
      }
    }
    boolean ok = ModuleCenterV1.getInstance().getConversationCache().updateExtension(mCid, sets);
    if (ok) {
      mExtension = sets;
    }
  }

  @Override
  public final void addUnreadCount(final int cnt) {
    if (AndroidInstantRuntime.support($ipChange, "18038")) {
      $ipChange.ipc$dispatch("18038", new Object[]{this, cnt});
      return;
    }
    // Zero is a no-op. Negative values are passed to increaseUnreadCount as given.
    if (cnt == 0) {
      return;
    }
    if (!IMUtils.isLogin(null)) {
      return;
    }
    getIMContext().getConversationSyncExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "15058")) {
          $ipChange.ipc$dispatch("15058", new Object[]{this});
          return;
        }
        // The cache does the arithmetic. On success, the field is re-read from the cached
        // conversation instead of adding cnt locally, so it ends at the cache's total even if
        // other increments ran in between. Only this instance's own field is updated, not the
        // snapshot.
        boolean suc = ModuleCenterV1.getInstance().getConversationCache().increaseUnreadCount(mCid, cnt);
        if (suc) {
          ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(mCid);
          if (conv != null) {
            mUnreadCount = conv.mUnreadCount;
          }
        }
      }
    });
  }

  @Override
  public long banWordsTime() {
    if (AndroidInstantRuntime.support($ipChange, "18087")) {
      return (long) $ipChange.ipc$dispatch("18087", new Object[]{this});
    }
    return mSyncConversation == null ? mBanWordsTime : mSyncConversation.mBanWordsTime;
  }

  @Override
  public void clear(final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "18111")) {
      $ipChange.ipc$dispatch("18111", new Object[]{this, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] clearConv, cid=" + mCid);
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16336")) {
            $ipChange.ipc$dispatch("16336", new Object[]{this, request, callback});
            return;
          }
          // Conversations that are neither NORMAL nor HIDE, for example after quitting or being
          // kicked out, skip the server. The task's callback is told success directly.
          if (mStatus != ConversationStatus.NORMAL && mStatus != ConversationStatus.HIDE) {
            callback.onSuccess(null);
          } else {
            ModuleCenterV1.getInstance().getConversationRpc().clearConversation(mCid, callback);
          }
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16312")) {
            return (RPCResult) $ipChange.ipc$dispatch("16312", new Object[]{this, result});
          }
          // Local messages are removed only after a success. The conversation entry itself stays
          // in the conversation cache.
          if (result.mIsSuccess) {
            //清空该会话下的所有消息
            ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
          }
          return result;
        }
      }.start();

    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final String conversationId() {
    if (AndroidInstantRuntime.support($ipChange, "18214")) {
      return (String) $ipChange.ipc$dispatch("18214", new Object[]{this});
    }
    return mCid;
  }

  public final void copyFrom(ConversationImpl conidentsationImpl) {
    if (AndroidInstantRuntime.support($ipChange, "18221")) {
      $ipChange.ipc$dispatch("18221", new Object[]{this, conidentsationImpl});
      return;
    }
    // An instance whose mCid is still null accepts any source and takes its id from it. A source
    // with a different non-null id makes this call a no-op.
    if (mCid != null && !mCid.equals(conidentsationImpl.mCid)) {
      return;
    }
    // The order matters for mFlag. copyRemoteAttributes ORs the source flags in, then
    // copyLocalAttribute overwrites them with the source's flags, so afterwards mFlag equals the
    // source's mFlag.
    copyRemoteAttributes(conidentsationImpl);
    copyLocalAttribute(conidentsationImpl);
  }

  public final void copyLocalAttribute(ConversationImpl conversationImpl) {
    if (AndroidInstantRuntime.support($ipChange, "18256")) {
      $ipChange.ipc$dispatch("18256", new Object[]{this, conversationImpl});
      return;
    }
    if (null == conversationImpl) {
      return;
    }
    // Copies local-only state: draft, the deprecated at-me flag, local extras, last modify time,
    // flags, and the snapshot reference. Flags are assigned here, not ORed. The maps and the
    // snapshot are shared by reference with the source.
    this.mDraftText = conversationImpl.mDraftText;
    this.mAtStatus = conversationImpl.mAtStatus;
    this.mLocalExtras = conversationImpl.mLocalExtras;
    this.mLastModify = conversationImpl.mLastModify;
    this.mFlag = conversationImpl.mFlag;
    this.mSyncConversation = conversationImpl.mSyncConversation;
  }

  public final void copyRemoteAttributes(ConversationImpl conversationImpl) {
    if (AndroidInstantRuntime.support($ipChange, "18289")) {
      $ipChange.ipc$dispatch("18289", new Object[]{this, conversationImpl});
      return;
    }
    copyRemoteAttributes(conversationImpl, true);
  }

  public final void copyRemoteAttributes(ConversationImpl conversationImpl, boolean ifUpdateUnread) {
    if (AndroidInstantRuntime.support($ipChange, "18351")) {
      $ipChange.ipc$dispatch("18351", new Object[]{this, conversationImpl, ifUpdateUnread});
      return;
    }
    if (null == conversationImpl) {
      return;
    }

    // Server-side fields are copied by assignment, so mExtension, mPrivateExtension, mMembers and
    // mLastMessage end up shared with the source object.
    this.mCid = conversationImpl.mCid;
    this.mConversationType = conversationImpl.mConversationType;
    this.mTag = conversationImpl.mTag;
    this.mTitle = conversationImpl.mTitle;
    this.mIcon = conversationImpl.mIcon;
    this.mLastMessage = conversationImpl.mLastMessage;
    this.mTotalMemberCount = conversationImpl.mTotalMemberCount;
    this.mExtension = conversationImpl.mExtension;
    this.mPrivateExtension = conversationImpl.mPrivateExtension;
    this.mStatus = conversationImpl.mStatus;
    this.mCreateAt = conversationImpl.mCreateAt;
    this.mIsNotification = conversationImpl.mIsNotification;
    this.mTop = conversationImpl.mTop;
    this.mAuthority = conversationImpl.mAuthority;
    this.mMembers = conversationImpl.mMembers;
    this.mMemberLimit = conversationImpl.mMemberLimit;
    this.mGroupLevel = conversationImpl.mGroupLevel;
    this.mParentId = conversationImpl.mParentId;
    this.mIsParent = conversationImpl.mIsParent;
    this.mOwnerId = conversationImpl.mOwnerId;
    this.mJoinValidationType = conversationImpl.mJoinValidationType;
    this.mIsBanWords = conversationImpl.mIsBanWords;
    this.mInBanWhite = conversationImpl.mInBanWhite;
    this.mInBanBlack = conversationImpl.mInBanBlack;
    this.mBanWordsTime = conversationImpl.mBanWordsTime;

    // With ifUpdateUnread false, this instance keeps its own unread count. The one-argument
    // overload always passes true.
    if (ifUpdateUnread) {
      this.mUnreadCount = conversationImpl.mUnreadCount;
    }

    // Flags are merged with OR, so a bit set on either side survives, and this call can never
    // clear a bit. Example: a local value of 1 (children cached) with a source value of 2 (server
    // unread) gives 3.
    this.mFlag |= conversationImpl.mFlag;
    // mNotificationSound, mDraftText, mLocalExtras, mLastModify, mAtStatus, mSyncConversation and
    // mParentConversation are not copied by this method.
    this.mGroupIconType = conversationImpl.mGroupIconType;
    this.mGroupIcon = conversationImpl.mGroupIcon;
    this.mGroupIconTag = conversationImpl.mGroupIconTag;
    this.mShowHistoryType = conversationImpl.mShowHistoryType;
    this.mGroupId = conversationImpl.mGroupId;
    this.mTitleSearchable = conversationImpl.mTitleSearchable;
    this.mGroupIdSearchable = conversationImpl.mGroupIdSearchable;
    this.mAtAllType = conversationImpl.mAtAllType;
    this.mLastMsgCreateAt = conversationImpl.mLastMsgCreateAt;
    this.mCategoryId = conversationImpl.mCategoryId;
  }

  @Override
  public final long createdAt() {
    if (AndroidInstantRuntime.support($ipChange, "18489")) {
      return (long) $ipChange.ipc$dispatch("18489", new Object[]{this});
    }
    return mSyncConversation == null ? mCreateAt : mSyncConversation.mCreateAt;
  }

  @Override
  public void disband(final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "18667")) {
      $ipChange.ipc$dispatch("18667", new Object[]{this, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] disband, cid=" + mCid);
      // Disbanding is rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16678")) {
            $ipChange.ipc$dispatch("16678", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().disband(mCid, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16650")) {
            return (RPCResult) $ipChange.ipc$dispatch("16650", new Object[]{this, result});
          }
          // Messages are cleared only if the cache actually removed the conversation, so a
          // conversation that was not cached keeps any messages stored under its id.
          if (result.mIsSuccess) {
            if (ModuleCenterV1.getInstance().getConversationCache().remove(mCid)) {
              ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final String draftMessage() {
    if (AndroidInstantRuntime.support($ipChange, "18790")) {
      return (String) $ipChange.ipc$dispatch("18790", new Object[]{this});
    }
    return mSyncConversation == null ? mDraftText : mSyncConversation.mDraftText;
  }

  @Override
  public final boolean equals(Object o) {
    if (AndroidInstantRuntime.support($ipChange, "18827")) {
      return (boolean) $ipChange.ipc$dispatch("18827", new Object[]{this, o});
    }
    // Identity is the conversation id alone. Two instances with null ids are unequal unless they
    // are the same object, which matches hashCode's fallback to identityHashCode.
    if (o == null || !(o instanceof ConversationImpl)) {
      return false;
    }

    if (this == o) {
      return true;
    }

    String cid = ((ConversationImpl) o).mCid;
    if (cid == null || !cid.equals(this.mCid)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: equal non-null ids give equal hashes, and a null id falls back to
    // object identity. setCid and the copy methods change mCid and so change the hash, so an
    // instance should not be changed that way while it is held in a hash-based collection.
    return mCid == null ? System.identityHashCode(this) : mCid.hashCode();
  }

  @Override
  public final String extension(String key) {
    if (AndroidInstantRuntime.support($ipChange, "18920")) {
      return (String) $ipChange.ipc$dispatch("18920", new Object[]{this, key});
    }
    // Reads the live map of the snapshot or of this instance. extension() instead returns a
    // HashMap copy.
    if (mSyncConversation == null) {
      return mExtension == null ? null : mExtension.get(key);
    } else {
      return mSyncConversation.mExtension == null ? null : mSyncConversation.mExtension.get(key);
    }
  }

  @Override
  public void forceRemoveFromLocal(final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19460")) {
      $ipChange.ipc$dispatch("19460", new Object[]{this, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] forceRemoveFromLocal, cid=" + mCid);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, false, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15556")) {
            $ipChange.ipc$dispatch("15556", new Object[]{this, request, callback});
            return;
          }
          // Purely local: the cache entry is removed and, if that worked, its messages too. The
          // server is not contacted. A failed remove is reported as 101001, so callers can tell
          // "not in the cache" apart from success.
          boolean ok = ModuleCenterV1.getInstance().getConversationCache().remove(mCid);
          if (ok) {
            ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
          }
          TraceUtil.infoOnce("[TAG] Conv",
              "forceRemoveFromLocal,cid:" + mCid + ",result:" + ok);
          if (callback != null) {
            if (ok) {
              callback.onSuccess(null);
            } else {
              callback.onException("101001", "UNKNOWN_ERR, remove from local failed");
            }
          }
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public int getAtAllType() {
    if (AndroidInstantRuntime.support($ipChange, "19500")) {
      return (int) $ipChange.ipc$dispatch("19500", new Object[]{this});
    }
    return mSyncConversation == null ? mAtAllType : mSyncConversation.mAtAllType;
  }

  @Override
  public long getCategoryId() {
    if (AndroidInstantRuntime.support($ipChange, "19506")) {
      return (long) $ipChange.ipc$dispatch("19506", new Object[]{this});
    }
    // Unlike most getters, this reads this instance's field even when a snapshot is attached.
    return mCategoryId;
  }

  @Override
  public void getChildren(final Callback<List<Conversation>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19511")) {
      $ipChange.ipc$dispatch("19511", new Object[]{this, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      // Only a conversation whose own mIsParent is set has children. Others get a parameter error
      // before any work, and this method has no login check.
      if (!mIsParent) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR not parent conversation");
        trace.error("[API] param err, not parent conv");
        return;
      }
      new IMTask<Void, List<ConversationImpl>>(new IMUtils.ListCallback<ConversationImpl>(callback), true,
          getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, final Callback<List<ConversationImpl>> rpcCallback) {
          if (AndroidInstantRuntime.support($ipChange, "17312")) {
            $ipChange.ipc$dispatch("17312", new Object[]{this, request, rpcCallback});
            return;
          }
          // When FLAG_CHILDREN_CACHED is set in this instance's mFlag, the children are read from
          // the cache, and a null result becomes an empty list.
          if ((mFlag & FLAG_CHILDREN_CACHED) != 0) {
            List<Conversation> conversations = ModuleCenterV1.getInstance().getConversationCache()
                .queryChildren(mCid);
            if (conversations == null) {
              CallbackUtils.onSuccess(callback, new ArrayList<Conversation>());
            } else {
              CallbackUtils.onSuccess(callback, conversations);
            }
          } else {
            // Not cached yet: the children come with the conversation list, each naming this parent.
            ModuleCenterV1.getInstance().getConversationRpc().listNewestExt(Integer.MAX_VALUE - 1,
                new Callback<List<ConversationImpl>>() {
                  // Keeps only the conversations whose mParentId equals this cid. A parent id of
                  // "0" was already turned into null by the factory, so it never matches.
                  // onProgress updates are ignored.
                  public void onSuccess(List<ConversationImpl> all) {
                    List<ConversationImpl> children = new ArrayList<ConversationImpl>();
                    for (ConversationImpl c : all) {
                      if (mCid.equals(c.mParentId)) {
                        children.add(c);
                      }
                    }
                    rpcCallback.onSuccess(children);
                  }

                  public void onException(String code, String reason) {
                    rpcCallback.onException(code, reason);
                  }

                  public void onProgress(List<ConversationImpl> data, int progress) {
                  }
                });
          }
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "17248")) {
            return (RPCResult) $ipChange.ipc$dispatch("17248", new Object[]{this, result});
          }
          // Server children are merged into the conversation cache, which returns the cached
          // children list. Only when that list is non-null is the flag stored and the list sorted
          // by compareTo, that is, by the static comparator. The children-cached bit is written to
          // the cache entry only, and this instance's mFlag is not changed here.
          if (result.mIsSuccess) {
            ArrayList cached = ModuleCenterV1.getInstance().getConversationCache()
                .bulkMergeAndGetChildren(result.mRpcResult);
            if (cached != null) {
              ModuleCenterV1.getInstance().getConversationCache().updateFlag(mCid, mFlag | FLAG_CHILDREN_CACHED);
              Collections.sort(cached);
              result.mRpcResult = cached;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  public int getFlag() {
    if (AndroidInstantRuntime.support($ipChange, "19695")) {
      return (int) $ipChange.ipc$dispatch("19695", new Object[]{this});
    }
    return mFlag;
  }

  @Override
  public int getGroupLevel() {
    if (AndroidInstantRuntime.support($ipChange, "19704")) {
      return (int) $ipChange.ipc$dispatch("19704", new Object[]{this});
    }
    return mSyncConversation == null ? mGroupLevel : mSyncConversation.mGroupLevel;
  }

  @Override
  public final long getLastModify() {
    if (AndroidInstantRuntime.support($ipChange, "19952")) {
      return (long) $ipChange.ipc$dispatch("19952", new Object[]{this});
    }
    return mSyncConversation == null ? mLastModify : mSyncConversation.mLastModify;
  }

  @Override
  public int getMemberLimit() {
    if (AndroidInstantRuntime.support($ipChange, "19960")) {
      return (int) $ipChange.ipc$dispatch("19960", new Object[]{this});
    }
    // Reads the snapshot's limit when one is attached. updateMemberLimit does not change it
    // locally.
    return mSyncConversation == null ? mMemberLimit : mSyncConversation.mMemberLimit;
  }

  @Override
  public void getMembers(Callback<List<Member>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19997")) {
      $ipChange.ipc$dispatch("19997", new Object[]{this, callback});
      return;
    }
    new IMTask<Void, List<Member>>(callback, false, getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(Void request, Callback<List<Member>> callback) {
        if (AndroidInstantRuntime.support($ipChange, "17792")) {
          $ipChange.ipc$dispatch("17792", new Object[]{this, request, callback});
          return;
        }
        // Members parsed for this cid replace mMembers when the parser returns a list; otherwise
        // the previous list is kept. With no members known, the server listing is called with 0
        // and 2147483646 (Integer.MAX_VALUE - 1). Otherwise the known members are converted
        // locally by UserConverter. This method has no login check.
        List<MemberRole> memberRoles = ConversationServiceImpl.parseMemberRoles(mCid);
        mMembers = memberRoles == null ? mMembers : memberRoles;
        if (mMembers == null || mMembers.isEmpty()) {
          ModuleCenterV1.getInstance().getConversationRpc()
              .listMembers(mCid, 0, 2147483646, callback);
        } else {
          UserConverter.convertMembers(mMembers, false, callback);
        }
      }
    }.start();
  }

  @Override
  public final void getMessage(final long id, final Callback<Message> callback) {
    if (AndroidInstantRuntime.support($ipChange, "20008")) {
      $ipChange.ipc$dispatch("20008", new Object[]{this, id, callback});
      return;
    }
    // The two-argument form always saves a server-fetched message to the local cache.
    getMessage(id, true, callback);
  }

  @Override
  public boolean getOnlyOwnerModifiable() {
    if (AndroidInstantRuntime.support($ipChange, "20342")) {
      return (boolean) $ipChange.ipc$dispatch("20342", new Object[]{this});
    }
    // AUTHORITY_PRIVATE (1) means only the owner may modify. 0 or any other value reads as false.
    return mSyncConversation == null ? mAuthority == AUTHORITY_PRIVATE
        : mSyncConversation.mAuthority == AUTHORITY_PRIVATE;
  }

  @Override
  public long getOwnerId() {
    if (AndroidInstantRuntime.support($ipChange, "20378")) {
      return (long) $ipChange.ipc$dispatch("20378", new Object[]{this});
    }
    return mSyncConversation == null ? mOwnerId : mSyncConversation.mOwnerId;
  }

  public ConversationImpl getParent() {
    if (AndroidInstantRuntime.support($ipChange, "20418")) {
      return (ConversationImpl) $ipChange.ipc$dispatch("20418", new Object[]{this});
    }
    // Returns the parent object only if it was set by other code. isAbsentOrParent treats an unset
    // parent of a child as absent.
    return mParentConversation;
  }

  @Override
  public String getParentId() {
    if (AndroidInstantRuntime.support($ipChange, "20425")) {
      return (String) $ipChange.ipc$dispatch("20425", new Object[]{this});
    }
    return mSyncConversation == null ? mParentId : mSyncConversation.mParentId;
  }

  @Override
  public final long getPeerId() {
    if (AndroidInstantRuntime.support($ipChange, "20556")) {
      return (long) $ipChange.ipc$dispatch("20556", new Object[]{this});
    }
    // Computed on every call from the cid and the logged-in uid, not read from a stored field. The
    // factory uses the same derivation for the title and icon of type 1.
    return ConversationServiceImpl.getPeerOpenId(mCid, getIMContext().getUid());
  }

  @Override
  public int getShowHistoryType() {
    if (AndroidInstantRuntime.support($ipChange, "20562")) {
      return (int) $ipChange.ipc$dispatch("20562", new Object[]{this});
    }
    return mSyncConversation == null ? mShowHistoryType : mSyncConversation.mShowHistoryType;
  }

  @Override
  public final long getTop() {
    if (AndroidInstantRuntime.support($ipChange, "20673")) {
      return (long) $ipChange.ipc$dispatch("20673", new Object[]{this});
    }
    return mSyncConversation == null ? mTop : mSyncConversation.mTop;
  }

  @Override
  public String groupIcon() {
    if (AndroidInstantRuntime.support($ipChange, "20682")) {
      return (String) $ipChange.ipc$dispatch("20682", new Object[]{this});
    }
    return mSyncConversation == null ? mGroupIcon : mSyncConversation.mGroupIcon;
  }

  @Override
  public int groupIconType() {
    if (AndroidInstantRuntime.support($ipChange, "20690")) {
      return (int) $ipChange.ipc$dispatch("20690", new Object[]{this});
    }
    return mSyncConversation == null ? mGroupIconType : mSyncConversation.mGroupIconType;
  }

  @Override
  public long groupId() {
    if (AndroidInstantRuntime.support($ipChange, "20737")) {
      return (long) $ipChange.ipc$dispatch("20737", new Object[]{this});
    }
    // groupId, groupIdSearchable, titleSearchable, type and getCategoryId read this instance's own
    // field even when a snapshot is attached.
    return mGroupId;
  }

  @Override
  public boolean groupIdSearchable() {
    if (AndroidInstantRuntime.support($ipChange, "20744")) {
      return (boolean) $ipChange.ipc$dispatch("20744", new Object[]{this});
    }
    return mGroupIdSearchable;
  }

  @Override
  @Deprecated
  public final boolean hasUnreadAtMeMessage() {
    if (AndroidInstantRuntime.support($ipChange, "20842")) {
      return (boolean) $ipChange.ipc$dispatch("20842", new Object[]{this});
    }
    return mSyncConversation == null ? mAtStatus : mSyncConversation.mAtStatus;
  }

  @Override
  public void hide() {
    if (AndroidInstantRuntime.support($ipChange, "20851")) {
      $ipChange.ipc$dispatch("20851", new Object[]{this});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] hideConv, cid=" + mCid);
      if (!IMUtils.isLogin(null)) {
        return;
      }
      new IMTask<Void, Void>(null, false, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15611")) {
            $ipChange.ipc$dispatch("15611", new Object[]{this, request, callback});
            return;
          }
          // Only a NORMAL conversation is hidden on the server. Any status is hidden in the cache,
          // and invalid ones (QUIT, KICKOUT, DISBAND) also lose their local messages. isInvalid
          // reads status(), which prefers the snapshot, while the server check reads this
          // instance's mStatus. The task has no callback, so the caller learns nothing of the
          // outcome.
          if (mStatus == ConversationStatus.NORMAL) {
            List<String> hideIds = new ArrayList<>(1);
            hideIds.add(mCid);
            ModuleCenterV1.getInstance().getConversationRpc().hideCids(hideIds, callback);
          }
          ModuleCenterV1.getInstance().getConversationCache().hideConversations(mCid);
          if (isInvalid(ConversationImpl.this)) {
            ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
          }
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }


  @Override
  public final String icon() {
    if (AndroidInstantRuntime.support($ipChange, "20968")) {
      return (String) $ipChange.ipc$dispatch("20968", new Object[]{this});
    }
    return mSyncConversation == null ? mIcon : mSyncConversation.mIcon;
  }

  @Override
  public boolean inBanBlack() {
    if (AndroidInstantRuntime.support($ipChange, "20976")) {
      return (boolean) $ipChange.ipc$dispatch("20976", new Object[]{this});
    }
    return mSyncConversation == null ? mInBanBlack : mSyncConversation.mInBanBlack;
  }

  @Override
  public boolean inBanWhite() {
    if (AndroidInstantRuntime.support($ipChange, "21085")) {
      return (boolean) $ipChange.ipc$dispatch("21085", new Object[]{this});
    }
    return mSyncConversation == null ? mInBanWhite : mSyncConversation.mInBanWhite;
  }

  @Override
  public boolean isBanWords() {
    if (AndroidInstantRuntime.support($ipChange, "21149")) {
      return (boolean) $ipChange.ipc$dispatch("21149", new Object[]{this});
    }
    return mSyncConversation == null ? mIsBanWords : mSyncConversation.mIsBanWords;
  }

  public boolean isBurn() {
    if (AndroidInstantRuntime.support($ipChange, "21195")) {
      return (boolean) $ipChange.ipc$dispatch("21195", new Object[]{this});
    }
    // Reads this instance's mTag directly, not tag(), so an attached snapshot's tag is ignored.
    return (mTag & TAG_BURN_CHAT) != 0;
  }

  @Override
  public final boolean isNotificationEnabled() {
    if (AndroidInstantRuntime.support($ipChange, "21551")) {
      return (boolean) $ipChange.ipc$dispatch("21551", new Object[]{this});
    }
    return mSyncConversation == null ? mIsNotification : mSyncConversation.mIsNotification;
  }

  @Override
  public boolean isParent() {
    if (AndroidInstantRuntime.support($ipChange, "21625")) {
      return (boolean) $ipChange.ipc$dispatch("21625", new Object[]{this});
    }
    return mSyncConversation == null ? mIsParent : mSyncConversation.mIsParent;
  }

  @Override
  public boolean isUnreadCountFromServer() {
    if (AndroidInstantRuntime.support($ipChange, "21659")) {
      return (boolean) $ipChange.ipc$dispatch("21659", new Object[]{this});
    }
    // Tests the flag bit set when the factory took a positive server unread point.
    // resetUnreadCount clears it only in the cache.
    return (mFlag & FLAG_UNREADCOUNT_SERVER) != 0;
  }

  @Override
  public boolean isUserBanWords() {
    if (AndroidInstantRuntime.support($ipChange, "21722")) {
      return (boolean) $ipChange.ipc$dispatch("21722", new Object[]{this});
    }
    // Server time comes from LWP, with the device clock used when it reports 0. The user is banned
    // if blacklisted with a ban time still in the future, or if the whole group is banned and the
    // user is not whitelisted. Example: blacklisted with banWordsTime 1000 ms after now gives
    // true. An expired ban time with no group ban gives false.
    long serverTime = LWP.currentServerTime();
    if (serverTime == 0) {
      serverTime = System.currentTimeMillis();
    }
    if (inBanBlack() && banWordsTime() > serverTime) {
      return true;
    }

    if (isBanWords() && !inBanWhite()) {
      return true;
    }

    return false;
  }

  @Override
  public final boolean isValid() {
    if (AndroidInstantRuntime.support($ipChange, "21849")) {
      return (boolean) $ipChange.ipc$dispatch("21849", new Object[]{this});
    }
    // Validity means only that the id is non-empty. It says nothing about status, which isInvalid
    // checks.
    return !TextUtils.isEmpty(mCid);
  }

  @Override
  public boolean isVisible() {
    if (AndroidInstantRuntime.support($ipChange, "21927")) {
      return (boolean) $ipChange.ipc$dispatch("21927", new Object[]{this});
    }
    return isVisible(this);
  }

  @Override
  public JoinValidationType joinValidationType() {
    if (AndroidInstantRuntime.support($ipChange, "21932")) {
      return (JoinValidationType) $ipChange.ipc$dispatch("21932", new Object[]{this});
    }
    int value = mSyncConversation == null ? mJoinValidationType : mSyncConversation.mJoinValidationType;
    // Prefers the snapshot's int, then maps it through JoinValidationType.fromValue.
    return JoinValidationType.fromValue(value);
  }

  @Override
  public final Message latestMessage() {
    if (AndroidInstantRuntime.support($ipChange, "21936")) {
      return (Message) $ipChange.ipc$dispatch("21936", new Object[]{this});
    }
    // The proxy receives the snapshot-aware last message and may return a different one.
    // fetchMessages relies on this value to decide whether a forward page is complete.
    if (mDisplayProxy != null) {
      return mDisplayProxy.getLastestMsg(this, latestMessageInner());
    }
    return latestMessageInner();
  }

  @Override
  public void listLocalMessages(@NonNull Message cursor, int cnt, int[] msgTypes,
                                boolean isContainsCursorNeeded, long senderId, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "21979")) {
      $ipChange.ipc$dispatch("21979",
          new Object[]{this, cursor, cnt, msgTypes, isContainsCursorNeeded, senderId, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      StringBuilder types = new StringBuilder();
      if (msgTypes != null && msgTypes.length > 0) {
        for (int type : msgTypes) {
          types.append(type).append("|");
        }
      }
      trace.info("[API] getMsgs by type, cid=" + mCid + " cursor=" + (cursor != null ? cursor.messageId() : null)
          + " types=" + types.toString() + " sender=" + senderId);
      // @NonNull is only an annotation, so a null cursor is still checked at runtime and reported
      // as a parameter error.
      if (cursor == null) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid cursor");
        return;
      }
      if (cnt <= 0) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }

      new IMTask<Void, List<MessageImpl>>(new IMUtils.ListCallback<MessageImpl>(callback), false,
          getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<List<MessageImpl>> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16247")) {
            $ipChange.ipc$dispatch("16247", new Object[]{this, request, callback});
            return;
          }
          // Unlike filterMessages, there is no direction argument, and a cursor is required. The
          // cache decides which side of the cursor to read. No RPC is made.
          List<MessageImpl> messages = ModuleCenterV1.getInstance().getMessageCache()
              .getLocalMessages(mCid, (MessageImpl) cursor, cnt, msgTypes,
              isContainsCursorNeeded, senderId);
          if (callback != null) {
            callback.onSuccess(messages);
          }
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void listLocalMsgByContent(Message message, int cnt, int[] msgTypes, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22010")) {
      $ipChange.ipc$dispatch("22010", new Object[]{this, message, cnt, msgTypes, callback});
      return;
    }
    // The message acts as the cursor for a backward, type-filtered local listing.
    listPreviousLocalMessages(message, cnt, msgTypes, callback);
  }

  @Override
  public final void listNextLocalMessages(Message cursor, int cnt, int msgType,
      Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22090")) {
      $ipChange.ipc$dispatch("22090",
          new Object[]{this, cursor, cnt, msgType, callback});
      return;
    }
    // Forward local listing of one type, excluding the cursor, with sender 0.
    filterMessages(cursor, true, cnt, msgType, false, 0L, callback);
  }

  @Override
  public final void listNextMessages(Message cursor, int cnt, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22363")) {
      $ipChange.ipc$dispatch("22363", new Object[]{this, cursor, cnt, callback});
      return;
    }
    // Inclusive forward listing that saves merged server messages.
    fetchMessages(cursor, true, true, true, cnt, callback);
  }

  @Override
  public void listNextMessagesAroundAnchor(Message anchorMessage, boolean isIncludeAnchor, int cnt,
                                           Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22575")) {
      $ipChange.ipc$dispatch("22575",
          new Object[]{this, anchorMessage, isIncludeAnchor, cnt, callback});
      return;
    }
    // isIncludeAnchor is passed as fetchMessages' isInclusive, so false makes this a cache-only
    // read. Merged server rows are passed to bulkMerge with isSaveDB false.
    fetchMessages(anchorMessage, true, isIncludeAnchor, false, cnt, callback);
  }

  @Override
  public final void listPreviousLocalMessages(Message cursor, int cnt, int msgType,
      Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22630")) {
      $ipChange.ipc$dispatch("22630",
          new Object[]{this, cursor, cnt, msgType, callback});
      return;
    }
    // Backward local listing of one type, excluding the cursor, with sender 0.
    filterMessages(cursor, false, cnt, msgType, false, 0L, callback);
  }

  @Override
  public final void listPreviousMessages(Message cursor, int cnt, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22894")) {
      $ipChange.ipc$dispatch("22894", new Object[]{this, cursor, cnt, callback});
      return;
    }
    // A null cursor takes the cache-only path, which falls back to the conversation's last message
    // when the cache is empty. Any other cursor uses the inclusive path with RPC top-up. Both
    // paths save merged rows.
    if (cursor == null) {
      fetchMessages(null, false, false, true, cnt, callback);
    } else {
      fetchMessages(cursor, false, true, true, cnt, callback);
    }
  }

  @Override
  public void listPreviousMessagesAroundAnchor(Message anchorMessage, boolean isIncludeAnchor, int cnt,
                                               Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23113")) {
      $ipChange.ipc$dispatch("23113",
          new Object[]{this, anchorMessage, isIncludeAnchor, cnt, callback});
      return;
    }
    // Same as the forward anchor call but backward: isIncludeAnchor is passed as isInclusive, and
    // isSaveDB is false.
    fetchMessages(anchorMessage, false, isIncludeAnchor, false, cnt, callback);
  }

  @Override
  public void listUserBanModel(final Callback<List<UserBanObject>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23208")) {
      $ipChange.ipc$dispatch("23208", new Object[]{this, callback});
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }

    new IMTask<List<UserBanObject>, List<UserBanObject>>(callback, true,
        getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(List<UserBanObject> request, Callback<List<UserBanObject>> callback) {
        if (AndroidInstantRuntime.support($ipChange, "17213")) {
          $ipChange.ipc$dispatch("17213", new Object[]{this, request, callback});
          return;
        }
        // Plain pass-through: the ban list comes from the server, and onAfterRpc returns it
        // unchanged without caching it.
        ModuleCenterV1.getInstance().getConversationRpc().listUserBanModel(mCid, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "17170")) {
          return (RPCResult) $ipChange.ipc$dispatch("17170", new Object[]{this, result});
        }
        return result;
      }
    }.start();
  }

  @Override
  public final Map<String, String> localExtras() {
    if (AndroidInstantRuntime.support($ipChange, "23218")) {
      return (Map) $ipChange.ipc$dispatch("23218", new Object[]{this});
    }
    // Returns the live map, not a copy. updateLocalExtras and updateLocalExtrasByKeys replace the
    // reference rather than changing the map in place.
    return mSyncConversation == null ? mLocalExtras : mSyncConversation.mLocalExtras;
  }

  @Override
  public String notificationSound() {
    if (AndroidInstantRuntime.support($ipChange, "23227")) {
      return (String) $ipChange.ipc$dispatch("23227", new Object[]{this});
    }
    return mSyncConversation == null ? mNotificationSound : mSyncConversation.mNotificationSound;
  }

  @Override
  public final String privateExtension(String key) {
    if (AndroidInstantRuntime.support($ipChange, "23234")) {
      return (String) $ipChange.ipc$dispatch("23234", new Object[]{this, key});
    }
    if (mSyncConversation == null) {
      return mPrivateExtension == null ? null : mPrivateExtension.get(key);
    } else {
      // With a snapshot, this delegates to the snapshot's own privateExtension, so the snapshot's
      // map is read.
      return mSyncConversation.privateExtension(key);
    }
  }

  @Override
  public void quitSilent(final Message message, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23248")) {
      $ipChange.ipc$dispatch("23248", new Object[]{this, message, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] quitSilent, cid=" + mCid);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16547")) {
            $ipChange.ipc$dispatch("16547", new Object[]{this, request, callback});
            return;
          }
          // The caller's message is cast to MessageImpl, marked as a SYSTEM creator, and converted
          // with the current nick before the quit call.
          MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
          ModuleCenterV1.getInstance().getConversationRpc().quitSilent(mCid, Boolean.FALSE,
              MessageConverterImpl.buildMessageModel((MessageImpl) message,
              getIMContext().getNick()), callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16488")) {
            return (RPCResult) $ipChange.ipc$dispatch("16488", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            // Local messages are cleared only if the conversation was actually removed from the
            // cache.
            if (ModuleCenterV1.getInstance().getConversationCache().remove(mCid)) {
              ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void remove() {
    if (AndroidInstantRuntime.support($ipChange, "23254")) {
      $ipChange.ipc$dispatch("23254", new Object[]{this});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] removeConv, cid=" + mCid);
      if (!IMUtils.isLogin(null)) {
        return;
      }
      new IMTask<Void, Void>(null, false, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15393")) {
            $ipChange.ipc$dispatch("15393", new Object[]{this, request, callback});
            return;
          }
          // Unlike hide(), this calls hides instead of hideCids, and clears local messages
          // whenever the cache hide succeeds, whatever the status. The task has no callback.
          if (mStatus == ConversationStatus.NORMAL) {
            List<String> hideIds = new ArrayList<>(1);
            hideIds.add(mCid);
            ModuleCenterV1.getInstance().getConversationRpc().hides(hideIds, callback);
          }
          boolean ok = ModuleCenterV1.getInstance().getConversationCache().hideConversations(mCid);
          if (ok) {
            ModuleCenterV1.getInstance().getMessageCache().clearMessage(mCid);
          }
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void removeLocalPreviousMessages(final Message message) {
    if (AndroidInstantRuntime.support($ipChange, "23315")) {
      $ipChange.ipc$dispatch("23315", new Object[]{this, message});
      return;
    }
    if (!IMUtils.isLogin(null)) {
      return;
    }
    if (message == null) {
      return;
    }
    // The cutoff is taken on the caller's thread from the message's createdAt. Local messages
    // before that time are cleared on the executor, and no server call is made.
    final long beforeTime = message.createdAt();
    WKTrace trace = null;
    try {
      trace = TraceUtil.startTrace("[TAG] Conv");
      trace.info("[API] remove local, cid=" + mCid + ",mid=" + message.messageId());
      new IMTask<Void, Void>(null, false, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15667")) {
            $ipChange.ipc$dispatch("15667", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getMessageCache().clearMessageBefore(mCid, beforeTime);
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void resetUnreadCount() {
    if (AndroidInstantRuntime.support($ipChange, "23334")) {
      $ipChange.ipc$dispatch("23334", new Object[]{this});
      return;
    }
    // Skips the call when this instance's own mUnreadCount is already 0. An attached snapshot's
    // count is not consulted.
    if (mUnreadCount == 0) {
      return;
    }
    if (!IMUtils.isLogin(null)) {
      return;
    }
    getIMContext().getConversationSyncExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "17849")) {
          $ipChange.ipc$dispatch("17849", new Object[]{this});
          return;
        }
        // On success, the server-unread bit is cleared in the cached flag, computed from this
        // instance's mFlag, and the local count is set to 0. This instance's own mFlag keeps the
        // bit.
        boolean suc = ModuleCenterV1.getInstance().getConversationCache().resetUnreadCount(mCid);
        if (suc) {
          ModuleCenterV1.getInstance().getConversationCache().updateFlag(mCid, mFlag & ~FLAG_UNREADCOUNT_SERVER);
          mUnreadCount = 0;
        }
      }
    });
  }

  @Override
  public void sendTypingEvent(final TypingCommand command, final TypingType extensionId) {
    if (AndroidInstantRuntime.support($ipChange, "23346")) {
      $ipChange.ipc$dispatch("23346", new Object[]{this, command, extensionId});
      return;
    }
    // Only type 1 sends typing events; other types ignore the call. The event goes out at LOW
    // priority on the shared executor with a null callback and no login check.
    if (mConversationType != 1) {
      return;
    }
    Priority priority = Priority.LOW;
    WKManager.getWKExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "16705")) {
          $ipChange.ipc$dispatch("16705", new Object[]{this});
          return;
        }
        ModuleCenterV1.getInstance().getConversationRpc().sendTypingEvent(mCid, command, extensionId, null);
      }
    }, priority);
  }

  @Override
  public void setCid(String cid) {
    if (AndroidInstantRuntime.support($ipChange, "23405")) {
      $ipChange.ipc$dispatch("23405", new Object[]{this, cid});
      return;
    }
    // Changes the identity used by equals and hashCode. No cache entry is moved.
    mCid = cid;
  }

  @Override
  public void setLastMessage(Message lastMessage) {
    if (AndroidInstantRuntime.support($ipChange, "23461")) {
      $ipChange.ipc$dispatch("23461", new Object[]{this, lastMessage});
      return;
    }
    // Written to this instance and to any snapshot, so latestMessage() sees the value either way.
    // Nothing is written to the cache.
    mLastMessage = lastMessage;
    if (mSyncConversation != null) {
      mSyncConversation.mLastMessage = lastMessage;
    }
  }

  @Override
  public void setOnlyOwnerModifiable(final boolean isOnlyOwnerModifiable, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23469")) {
      $ipChange.ipc$dispatch("23469", new Object[]{this, isOnlyOwnerModifiable, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] setOnlyOwnerModifiable, cid=" + mCid + " canModify:" + isOnlyOwnerModifiable);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16767")) {
            $ipChange.ipc$dispatch("16767", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateAuthority(mCid,
              (isOnlyOwnerModifiable ? AUTHORITY_PRIVATE : AUTHORITY_PUBLIC), callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16751")) {
            return (RPCResult) $ipChange.ipc$dispatch("16751", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            // reConnect holds the cache update result. The field changes only when the cache
            // accepted the new authority.
            boolean reConnect = ModuleCenterV1.getInstance().getConversationCache().updateAuthority(mCid,
                isOnlyOwnerModifiable ? AUTHORITY_PRIVATE : AUTHORITY_PUBLIC);
            if (reConnect) {
              mAuthority = isOnlyOwnerModifiable ? AUTHORITY_PRIVATE : AUTHORITY_PUBLIC;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void setTop(boolean isTop) {
    if (AndroidInstantRuntime.support($ipChange, "23488")) {
      $ipChange.ipc$dispatch("23488", new Object[]{this, isTop});
      return;
    }
    // Local only, with no cache or server write. It stores 1 or 0, whereas stayOnTop stores the
    // server-returned value, and the snapshot is left untouched.
    mTop = isTop ? 1 : 0;
  }

  @Override
  public void setUnreadCount(int unreadCount) {
    if (AndroidInstantRuntime.support($ipChange, "23549")) {
      $ipChange.ipc$dispatch("23549", new Object[]{this, unreadCount});
      return;
    }
    // Written to this instance and to any snapshot, with no cache write.
    mUnreadCount = unreadCount;
    if (mSyncConversation != null) {
      mSyncConversation.mUnreadCount = unreadCount;
    }
  }

  @Override
  public final ConversationStatus status() {
    if (AndroidInstantRuntime.support($ipChange, "23560")) {
      return (ConversationStatus) $ipChange.ipc$dispatch("23560", new Object[]{this});
    }
    return mSyncConversation == null ? mStatus : mSyncConversation.mStatus;
  }

  @Override
  public final void stayOnTop(final boolean stayOnTop, final Callback<Long> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23569")) {
      $ipChange.ipc$dispatch("23569", new Object[]{this, stayOnTop, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] setTop, cid=" + mCid);
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Long>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Long> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16169")) {
            $ipChange.ipc$dispatch("16169", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().setTop(mCid, stayOnTop, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16137")) {
            return (RPCResult) $ipChange.ipc$dispatch("16137", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            // The server returns the new sort value, which goes to the cache first. The field
            // takes it only when the cache update succeeds.
            long newTop = Utils.longValue(result.mRpcResult);
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateTop(mCid, newTop);
            if (suc) {
              mTop = newTop;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final synchronized void sync() {
    if (AndroidInstantRuntime.support($ipChange, "23580")) {
      $ipChange.ipc$dispatch("23580", new Object[]{this});
      return;
    }
    // Three guards, in this order: snapshots disabled, a snapshot already attached, a lookup
    // already in flight. A hit in memory attaches synchronously. A miss posts queryByCid to the
    // sync executor. The method is synchronized, so two threads cannot both pass the guards and
    // post.
    if (mIsNotSnapshot) {
      return;
    }
    if (mSyncConversation != null) {
      return;
    }
    if (mIsSyncing) {
      return;
    }
    mSyncConversation = ModuleCenterV1.getInstance().getConversationCache().queryFromMemory(mCid);
    if (mSyncConversation != null) {
      return;
    }
    mIsSyncing = true;
    getIMContext().getConversationSyncExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "14958")) {
          $ipChange.ipc$dispatch("14958", new Object[]{this});
          return;
        }
        // The lookup result is attached even when it is null. mIsSyncing is cleared either way, so
        // a later sync() tries again when nothing was found.
        mSyncConversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(mCid);
        mIsSyncing = false;
      }
    });
  }

  @Override
  public final long tag() {
    if (AndroidInstantRuntime.support($ipChange, "23593")) {
      return (long) $ipChange.ipc$dispatch("23593", new Object[]{this});
    }
    return mSyncConversation == null ? mTag : mSyncConversation.mTag;
  }

  @Override
  public final String title() {
    if (AndroidInstantRuntime.support($ipChange, "23635")) {
      return (String) $ipChange.ipc$dispatch("23635", new Object[]{this});
    }
    // The title is passed through ConversationTitleManager.getLocaleTitle, together with the
    // conversation whose title is used: the snapshot when one is attached, otherwise this
    // instance.
    if (mSyncConversation == null) {
      return ConversationTitleManager.getInstance().getLocaleTitle(this, mTitle);
    }
    return ConversationTitleManager.getInstance().getLocaleTitle(mSyncConversation, mSyncConversation.mTitle);
  }

  @Override
  public boolean titleSearchable() {
    if (AndroidInstantRuntime.support($ipChange, "23646")) {
      return (boolean) $ipChange.ipc$dispatch("23646", new Object[]{this});
    }
    return mTitleSearchable;
  }

  @Override
  public final int totalMembers() {
    if (AndroidInstantRuntime.support($ipChange, "23751")) {
      return (int) $ipChange.ipc$dispatch("23751", new Object[]{this});
    }
    return mSyncConversation == null ? mTotalMemberCount : mSyncConversation.mTotalMemberCount;
  }

  @Override
  public final int type() {
    if (AndroidInstantRuntime.support($ipChange, "23842")) {
      return (int) $ipChange.ipc$dispatch("23842", new Object[]{this});
    }
    return mConversationType;
  }

  @Override
  public final int unreadMessageCount() {
    if (AndroidInstantRuntime.support($ipChange, "23905")) {
      return (int) $ipChange.ipc$dispatch("23905", new Object[]{this});
    }
    // The proxy receives the snapshot-aware count and may substitute its own.
    if (mDisplayProxy != null) {
      return mDisplayProxy.getUnreadCount(this, unreadMessageCountInner());
    }
    return unreadMessageCountInner();
  }

  @Override
  public void updateAtAllType(final int type, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24054")) {
      $ipChange.ipc$dispatch("24054", new Object[]{this, type, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] update@allType, cid=" + mCid + ", type=" + type);
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      // capturedTrace lets onAfterRpc log a cache write failure from inside the task.
      final WKTrace capturedTrace = trace;
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17685")) {
            $ipChange.ipc$dispatch("17685", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateAtAllType(mCid, type, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "17675")) {
            return (RPCResult) $ipChange.ipc$dispatch("17675", new Object[]{this, result});
          }
          // Only the cache is written. mAtAllType on this instance is not changed by this method.
          if (result != null && result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateAtAllType(mCid, type);
            if (!suc) {
              capturedTrace.info("[API] update@AllType db fail, cid=" + mCid);
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  @Deprecated
  public final void updateAtMeStatus(final boolean hasAtMeOrNot) {
    if (AndroidInstantRuntime.support($ipChange, "24097")) {
      $ipChange.ipc$dispatch("24097", new Object[]{this, hasAtMeOrNot});
      return;
    }
    // Compares against this instance's mAtStatus. An equal value skips the cache write, and no
    // server call is made in any case.
    if (mAtStatus == hasAtMeOrNot) {
      return;
    }
    if (!IMUtils.isLogin(null)) {
      return;
    }
    getIMContext().getConversationSyncExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "17831")) {
          $ipChange.ipc$dispatch("17831", new Object[]{this});
          return;
        }
        boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateAtStatus(mCid, hasAtMeOrNot);
        if (suc) {
          mAtStatus = hasAtMeOrNot;
        }
      }
    });
  }

  @Override
  public void updateBanWords(final boolean isBanWords, Message sendMessage, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24107")) {
      $ipChange.ipc$dispatch("24107",
          new Object[]{this, isBanWords, sendMessage, callback});
      return;
    }
    // An unchanged value (compared with this instance's mIsBanWords) succeeds at once. This check
    // comes before login, so it also succeeds without a logged-in user.
    if (isBanWords == mIsBanWords) {
      CallbackUtils.onSuccess(callback, null);
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }
    // A system message to send is required. null fails with a parameter error after the login
    // check.
    if (sendMessage == null) {
      CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support system message");
      return;
    }
    final Message message = sendMessage;
    new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(Void request, Callback<Void> callback) {
        if (AndroidInstantRuntime.support($ipChange, "16901")) {
          $ipChange.ipc$dispatch("16901", new Object[]{this, request, callback});
          return;
        }
        UpdateBanWordsTypeObject object = new UpdateBanWordsTypeObject();
        object.conversationId = mCid;
        // Encoded as 1 for banned and 0 for not banned, matching the factory's banWordsType == 1
        // test.
        object.banWordsType = isBanWords ? 1 : 0;
        object.sendMessage = message;
        ModuleCenterV1.getInstance().getConversationRpc().updateBanWordsType(object, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "16885")) {
          return (RPCResult) $ipChange.ipc$dispatch("16885", new Object[]{this, result});
        }
        if (result.mIsSuccess) {
          boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateBanWords(mCid, isBanWords);
          if (suc) {
            mIsBanWords = isBanWords;
          }
        }
        return result;
      }
    }.start();
  }

  @Override
  public void updateBanWordsBlacklist(final UpdateBanWordsBlacklistObject object, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24120")) {
      $ipChange.ipc$dispatch("24120", new Object[]{this, object, callback});
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }
    // A null request fails. On success, nothing is cached locally, so inBanBlack() keeps its old
    // value until the conversation is refreshed from another source.
    if (object == null) {
      CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support update param 0");
      return;
    }
    new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(Void request, Callback<Void> callback) {
        if (AndroidInstantRuntime.support($ipChange, "17104")) {
          $ipChange.ipc$dispatch("17104", new Object[]{this, request, callback});
          return;
        }
        ModuleCenterV1.getInstance().getConversationRpc().updateBanWordsBlacklist(object, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "17056")) {
          return (RPCResult) $ipChange.ipc$dispatch("17056", new Object[]{this, result});
        }
        return result;
      }
    }.start();
  }

  @Override
  public void updateBanWordsWhitelist(final UpdateBanWordsWhitelistObject object, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24150")) {
      $ipChange.ipc$dispatch("24150", new Object[]{this, object, callback});
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }
    // A null request fails. The whitelist change is not cached, so inBanWhite() keeps its old
    // value.
    if (object == null) {
      CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support update param 0");
      return;
    }
    new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(Void request, Callback<Void> callback) {
        if (AndroidInstantRuntime.support($ipChange, "16991")) {
          $ipChange.ipc$dispatch("16991", new Object[]{this, request, callback});
          return;
        }
        ModuleCenterV1.getInstance().getConversationRpc().updateBanWordsWhitelist(object, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "16986")) {
          return (RPCResult) $ipChange.ipc$dispatch("16986", new Object[]{this, result});
        }
        return result;
      }
    }.start();
  }

  @Override
  public final void updateDraftMessage(final String content) {
    if (AndroidInstantRuntime.support($ipChange, "24156")) {
      $ipChange.ipc$dispatch("24156", new Object[]{this, content});
      return;
    }
    if (!IMUtils.isLogin(null)) {
      return;
    }
    getIMContext().getConversationSyncExecutor().execute(new Runnable() {

      private static transient IpChange $ipChange;

      @Override
      public void run() {
        if (AndroidInstantRuntime.support($ipChange, "15127")) {
          $ipChange.ipc$dispatch("15127", new Object[]{this});
          return;
        }
        // Stored in the cache only; the draft never goes to the server. The field is updated only
        // after the cache write succeeds.
        boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateDraft(mCid, content);
        if (suc) {
          mDraftText = content;
        }
      }
    });
  }

  @Override
  public final void updateExtension(final Map<String, String> ext) {
    if (AndroidInstantRuntime.support($ipChange, "24171")) {
      $ipChange.ipc$dispatch("24171", new Object[]{this, ext});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateExt, cid=" + mCid);
      // Skipped when both maps are null or the new map equals the current one. A null ext with a
      // non-null current map goes ahead and sends the converted null. The whole map replaces the
      // extension.
      if ((mExtension == null && ext == null) || (ext != null && ext.equals(mExtension))) {
        return;
      }
      if (!IMUtils.isLogin(null)) {
        return;
      }
      final ConcurrentHashMap<String, String> converted = MapUtils.convert2ConcurrentHashMap(ext);
      new IMTask<Void, Void>(null, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15237")) {
            $ipChange.ipc$dispatch("15237", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateExtension(mCid, converted, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15194")) {
            return (RPCResult) $ipChange.ipc$dispatch("15194", new Object[]{this, result});
          }
          // mExtension takes the sent map only after both the server and the cache accept it.
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateExtension(mCid, converted);
            if (suc) {
              mExtension = converted;
            }
          }
          return result;
        }
      }.start();

    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void updateExtension(String key, String value) {
    if (AndroidInstantRuntime.support($ipChange, "24192")) {
      $ipChange.ipc$dispatch("24192", new Object[]{this, key, value});
      return;
    }
    updateExtension(key, value, null);
  }

  @Override
  public final void updateExtension(String key, String value, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24199")) {
      $ipChange.ipc$dispatch("24199", new Object[]{this, key, value, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateExt, cid=" + mCid);
      // Short-circuits with success when the key already holds this exact non-null value.
      if (mExtension != null && value != null && value.equals(mExtension.get(key))) {
        CallbackUtils.onSuccess(callback, null);
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      // The map built from convertAndCopy of the current extension, plus the new entry, is sent as
      // the whole extension, so the server receives the full map, not a single key.
      ConcurrentHashMap<String, String> update = mExtension;
      if (null != update) {
        update = MapUtils.convertAndCopy(update);
      } else {
        update = MapUtils.makeConcurrentHashMap();
      }
      update.put(key, value);
      final ConcurrentHashMap<String, String> fin = update;
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15257")) {
            $ipChange.ipc$dispatch("15257", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateExtension(mCid, fin, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15251")) {
            return (RPCResult) $ipChange.ipc$dispatch("15251", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateExtension(mCid, fin);
            if (suc) {
              mExtension = fin;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateExtensionByKeys(Map<String, String> extensions) {
    if (AndroidInstantRuntime.support($ipChange, "24205")) {
      $ipChange.ipc$dispatch("24205", new Object[]{this, extensions});
      return;
    }
    updateExtensionByKeys(extensions, null);
  }

  @Override
  public void updateExtensionByKeys(Map<String, String> extensions, boolean syncRemote,
                                    final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24253")) {
      $ipChange.ipc$dispatch("24253", new Object[]{this, extensions, syncRemote, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateExtByKeys, cid=" + mCid);
      // A null map succeeds immediately. An empty map still runs the remote or local path.
      if (extensions == null) {
        CallbackUtils.onSuccess(callback, null);
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      final ConcurrentHashMap<String, String> converted = MapUtils.convertAndCopy(extensions);
      // Any entry whose value is null is rewritten as "", which updateExtensionByKeysLocal treats
      // as a deletion of that key.
      for(Map.Entry<String, String> e : converted.entrySet()) {
        if (e.getValue() == null) {
          converted.put(e.getKey(), "");
        }
      }
      // With syncRemote true, the server is called first and the local patch applies only after
      // success. With it false, the patch applies synchronously on the caller's thread, and
      // success is reported whether or not the cache write worked.
      if (syncRemote) {
        new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

          private static transient IpChange $ipChange;

          @Override
          public void onExecuteRpc(Void request, Callback<Void> callback) {
            if (AndroidInstantRuntime.support($ipChange, "15337")) {
              $ipChange.ipc$dispatch("15337", new Object[]{this, request, callback});
              return;
            }
            ModuleCenterV1.getInstance().getConversationRpc().updateExtByKeys(mCid, converted, callback);
          }

          @Override
          public RPCResult onAfterRpc(RPCResult result) {
            if (AndroidInstantRuntime.support($ipChange, "15330")) {
              return (RPCResult) $ipChange.ipc$dispatch("15330", new Object[]{this, result});
            }
            if (result.mIsSuccess) {
              updateExtensionByKeysLocal(converted);
            }
            return result;
          }
        }.start();
      } else {
        updateExtensionByKeysLocal(converted);
        CallbackUtils.onSuccess(callback, null);
      }
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateGroupIcon(GroupIconType type, final String groupIcon, Message sendMessage,
                              final Callback<GroupIconObject> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24282")) {
      $ipChange.ipc$dispatch("24282",
          new Object[]{this, type, groupIcon, sendMessage, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateGroupIcon, cid=" + mCid);
      // A null type fails before the type-1 check and before the login check.
      if (type == null) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, groupType is null");
        return;
      }
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      final GroupIconType groupType = type;
      final Message message = sendMessage;
      // The start time is taken on the caller's thread, so the reported duration includes the time
      // spent in the executor queue.
      final long startTime = SystemClock.elapsedRealtime();
      new IMTask<Void, GroupIconObject>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<GroupIconObject> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17447")) {
            $ipChange.ipc$dispatch("17447", new Object[]{this, request, callback});
            return;
          }
          MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
          ModuleCenterV1.getInstance().getConversationRpc().updateGroupIcon(mCid,
              groupType.typeValue(),
              groupIcon,
              MessageConverterImpl.buildMessageModel((MessageImpl) message,
              getIMContext().getNick()),
              callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "17387")) {
            return (RPCResult) $ipChange.ipc$dispatch("17387", new Object[]{this, result});
          }
          long endTime = SystemClock.elapsedRealtime();
          long duration = endTime - startTime;
          // Metrics are uploaded for success and failure alike, with the error code and the
          // elapsed time.
          ConvMsgMonitorUtil.uploadUpdateGroupIcon(result.mIsSuccess, ConvMsgMonitorUtil.getErrorCode(result), "1.0.0",
              duration, "update_group_icon", true);
          if (result.mIsSuccess) {
            GroupIconObject groupIconObject = new GroupIconObject();
            groupIconObject.conversationId = mCid;
            groupIconObject.groupIconType = groupType.typeValue();
            groupIconObject.groupIcon = groupIcon;
            List<GroupIconObject> toCache = new ArrayList<GroupIconObject>();
            toCache.add(groupIconObject);
            // The cache update returns non-null on success, and only then are the type and media
            // id copied locally. mGroupIconTag is not touched.
            if (ModuleCenterV1.getInstance().getConversationCache().updateGroupIconAndGet(toCache) != null) {
              mGroupIconType = groupType.typeValue();
              mGroupIcon = groupIcon;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void updateIcon(final String icon, Message sendMessage, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24315")) {
      $ipChange.ipc$dispatch("24315", new Object[]{this, icon, sendMessage, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateIcon, cid=" + mCid);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      final Message message = sendMessage;
      final long startTime = SystemClock.elapsedRealtime();
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16596")) {
            $ipChange.ipc$dispatch("16596", new Object[]{this, request, callback});
            return;
          }
          MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
          ModuleCenterV1.getInstance().getConversationRpc().updateIcon(mCid,
              icon,
              MessageConverterImpl.buildMessageModel((MessageImpl) message,
              getIMContext().getNick()),
              callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16585")) {
            return (RPCResult) $ipChange.ipc$dispatch("16585", new Object[]{this, result});
          }
          long endTime = SystemClock.elapsedRealtime();
          long duration = endTime - startTime;
          // Reported under the same metric name as updateGroupIcon.
          ConvMsgMonitorUtil.uploadUpdateGroupIcon(result.mIsSuccess, ConvMsgMonitorUtil.getErrorCode(result), "1.0.0",
              duration, "update_group_icon", true);
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateIcon(mCid, icon);
            if (suc) {
              mIcon = icon;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateJoinValidationType(JoinValidationType joinValidationType, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24325")) {
      $ipChange.ipc$dispatch("24325",
          new Object[]{this, joinValidationType, callback});
      return;
    }
    // A null argument maps to type 0. A value equal to this instance's mJoinValidationType
    // succeeds without a call.
    int type = 0;
    if (null != joinValidationType) {
      type = joinValidationType.value;
    }
    if (type == mJoinValidationType) {
      CallbackUtils.onSuccess(callback, null);
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }
    final int validationType = type;
    new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

      private static transient IpChange $ipChange;

      @Override
      public void onExecuteRpc(Void request, Callback<Void> callback) {
        if (AndroidInstantRuntime.support($ipChange, "16869")) {
          $ipChange.ipc$dispatch("16869", new Object[]{this, request, callback});
          return;
        }
        ModuleCenterV1.getInstance().getConversationRpc()
            .updateJoinValidationType(mCid, validationType, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "16827")) {
          return (RPCResult) $ipChange.ipc$dispatch("16827", new Object[]{this, result});
        }
        if (result.mIsSuccess) {
          boolean suc = ModuleCenterV1.getInstance().getConversationCache()
              .updateJoinValidationType(mCid, validationType);
          if (suc) {
            mJoinValidationType = validationType;
          }
        }
        return result;
      }
    }.start();
  }

  @Override
  public final void updateLocalExtras(final Map<String, String> localExtras) {
    if (AndroidInstantRuntime.support($ipChange, "24338")) {
      $ipChange.ipc$dispatch("24338", new Object[]{this, localExtras});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateExtras, cid=" + mCid);
      if (!IMUtils.isLogin(null)) {
        return;
      }
      final ConcurrentHashMap<String, String> converted = MapUtils.convert2ConcurrentHashMap(localExtras);
      // Runs on the single executor rather than the conversation sync executor. It replaces all
      // local extras in the cache with no server call, and the task has no callback.
      new IMTask<Void, Void>(null, false, getIMContext().getSingleExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17713")) {
            $ipChange.ipc$dispatch("17713", new Object[]{this, request, callback});
            return;
          }
          boolean suc = ModuleCenterV1.getInstance().getConversationCache()
              .updateLocalExtras(mCid, converted);
          if (suc) {
            mLocalExtras = converted;
          }
        }
      }.start();

    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateLocalExtras(String key, String value) {
    if (AndroidInstantRuntime.support($ipChange, "24347")) {
      $ipChange.ipc$dispatch("24347", new Object[]{this, key, value});
      return;
    }
    // Goes through the patch path, so a null or empty value removes the key instead of storing it.
    Map<String, String> kv = new HashMap<>();
    kv.put(key, value);
    updateLocalExtrasByKeys(kv);
  }

  @Override
  public void updateLocalExtrasByKeys(Map<String, String> localExtras) {
    if (AndroidInstantRuntime.support($ipChange, "24356")) {
      $ipChange.ipc$dispatch("24356", new Object[]{this, localExtras});
      return;
    }
    // A null or empty patch returns before the trace and the login check.
    if (localExtras == null || localExtras.isEmpty()) {
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateExtrasByKeys, cid=" + mCid);
      if (!IMUtils.isLogin(null)) {
        return;
      }
      final ConcurrentHashMap<String, String> converted = MapUtils.convert2ConcurrentHashMap(localExtras);
      new IMTask<Void, Void>(null, false, getIMContext().getSingleExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17724")) {
            $ipChange.ipc$dispatch("17724", new Object[]{this, request, callback});
            return;
          }
          // The base map is read when the task runs, not when the call is made, so patches queued
          // one after another build on each other as each one is adopted. Example: extras {x=1}
          // with patch {x="", y=2} gives {y=2}.
          ConcurrentHashMap<String, String> update = mLocalExtras;
          if (null == update) {
            update = MapUtils.makeConcurrentHashMap();
          } else {
            update = MapUtils.convertAndCopy(update);
          }
          for(Map.Entry<String, String> e : converted.entrySet()) {
            String value = e.getValue();
            if (TextUtils.isEmpty(value)) {
              update.remove(e.getKey());
            } else {
              update.put(e.getKey(), value);
            }
          }
          boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateLocalExtras(mCid, update);
          if (suc) {
            mLocalExtras = update;
          }
        }
      }.start();

    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void updateNotification(final boolean isNotified, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24407")) {
      $ipChange.ipc$dispatch("24407", new Object[]{this, isNotified, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateNotify, cid=" + mCid);
      // An unchanged value succeeds at once, before the login check.
      if (mIsNotification == isNotified) {
        CallbackUtils.onSuccess(callback, null);
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16085")) {
            $ipChange.ipc$dispatch("16085", new Object[]{this, request, callback});
            return;
          }
          // Sent as a notification-off value, the inverse of the boolean: enabled becomes 0 and
          // disabled becomes 1.
          ModuleCenterV1.getInstance().getConversationRpc()
              .updateNotificationOff(mCid, isNotified ? 0 : 1, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16068")) {
            return (RPCResult) $ipChange.ipc$dispatch("16068", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateNotification(mCid, isNotified);
            if (suc) {
              mIsNotification = isNotified;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateOwner(final long toOpenId, Message sendMessage, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24528")) {
      $ipChange.ipc$dispatch("24528", new Object[]{this, toOpenId, sendMessage, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateOwner, cid=" + mCid + "openId:" + toOpenId);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      final Message message = sendMessage;
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "16425")) {
            $ipChange.ipc$dispatch("16425", new Object[]{this, request, callback});
            return;
          }
          MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
          ModuleCenterV1.getInstance().getConversationRpc().updateOwner(mCid,
              MessageConverterImpl.buildMessageModel((MessageImpl) message,
              getIMContext().getNick()),
              toOpenId,
              callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "16406")) {
            return (RPCResult) $ipChange.ipc$dispatch("16406", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            // After the cache records the new owner id, at most two entries in mMembers change:
            // the new owner becomes MASTER and any current MASTER becomes ORDINARY, and the loop
            // stops after two changes. Example: A(master), B, C with ownership moving to C gives A
            // ORDINARY and C MASTER. mMembers is then written back to the cache. mOwnerId on this
            // instance is not updated.
            boolean succ = ModuleCenterV1.getInstance().getConversationCache()
                .updateOwnerId(new String[]{mCid}, toOpenId);
            if (succ) {
              if (mMembers != null) {
                int num = 2; // 新群主与原群主，最多更新两个成员
                for (MemberRole member : mMembers) {
                  if (num <= 0) {
                    break;
                  }
                  if (member.mOpenId == toOpenId) {
                    member.mRole = Member.RoleType.MASTER.typeValue();
                    num--;
                  } else if (member.mRole == Member.RoleType.MASTER.typeValue()) {
                    member.mRole = Member.RoleType.ORDINARY.typeValue();
                    num--;
                  }
                }
              }
              ModuleCenterV1.getInstance().getConversationCache().updateMembers(mCid,
                  mMembers);
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updatePrivateExtension(String key, String value) {
    if (AndroidInstantRuntime.support($ipChange, "24575")) {
      $ipChange.ipc$dispatch("24575", new Object[]{this, key, value});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updatePriExt, cid=" + mCid);
      if (!IMUtils.isLogin(null)) {
        return;
      }
      // The whole private extension, rebuilt from the current map plus the new entry, is sent and
      // cached. The task has no callback, so the caller does not learn the outcome.
      ConcurrentHashMap<String, String> update = mPrivateExtension;
      if (null != update) {
        update = MapUtils.convertAndCopy(update);
      } else {
        update = MapUtils.makeConcurrentHashMap();
      }
      update.put(key, value);
      final ConcurrentHashMap<String, String> fin = update;
      new IMTask<Void, Void>(null, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17500")) {
            $ipChange.ipc$dispatch("17500", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateMemberExtension(mCid, fin, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "17491")) {
            return (RPCResult) $ipChange.ipc$dispatch("17491", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updatePrivateExtension(mCid, fin);
            if (suc) {
              mPrivateExtension = fin;
            }
          }
          return result;
        }
      }.start();

    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void updateShowHistoryType(final int showHistoryType, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24621")) {
      $ipChange.ipc$dispatch("24621", new Object[]{this, showHistoryType, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateShowHistoryType, cid=" + mCid);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "17598")) {
            $ipChange.ipc$dispatch("17598", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc()
              .updateShowHistoryType(mCid, showHistoryType, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "17562")) {
            return (RPCResult) $ipChange.ipc$dispatch("17562", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc =
                ModuleCenterV1.getInstance().getConversationCache().updateShowHistoryType(mCid, showHistoryType);
            if (suc) {
              mShowHistoryType = showHistoryType;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void updateTag(long tag) {
    if (AndroidInstantRuntime.support($ipChange, "24630")) {
      $ipChange.ipc$dispatch("24630", new Object[]{this, tag});
      return;
    }
    updateTag(tag, null);
  }

  @Override
  public void updateTag(final long tag, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24636")) {
      $ipChange.ipc$dispatch("24636", new Object[]{this, tag, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateTag, cid=" + mCid + " tag=" + tag);
      // An unchanged tag, compared with this instance's mTag, succeeds without a call.
      if (mTag == tag) {
        CallbackUtils.onSuccess(callback, null);
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15148")) {
            $ipChange.ipc$dispatch("15148", new Object[]{this, request, callback});
            return;
          }
          ModuleCenterV1.getInstance().getConversationRpc().updateTag(mCid, tag, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15138")) {
            return (RPCResult) $ipChange.ipc$dispatch("15138", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateTag(mCid, tag);
            if (suc) {
              mTag = tag;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  @Deprecated
  public final void updateTitle(String title, Message sendMessage, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24637")) {
      $ipChange.ipc$dispatch("24637", new Object[]{this, title, sendMessage, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateTitle, cid=" + mCid);
      // Rejected for type 1 before the login check.
      if (mConversationType == 1) {
        CallbackUtils.onException(callback, "101002",
            "PARAMETER_ERR, not support chat conversation");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      final String convTitle = title;
      final Message message = sendMessage;
      final long startTime = SystemClock.elapsedRealtime();
      new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15724")) {
            $ipChange.ipc$dispatch("15724", new Object[]{this, request, callback});
            return;
          }
          MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
          ModuleCenterV1.getInstance().getConversationRpc().updateTitle(mCid,
              convTitle,
              MessageConverterImpl.buildMessageModel((MessageImpl) message,
              getIMContext().getNick()),
              callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15695")) {
            return (RPCResult) $ipChange.ipc$dispatch("15695", new Object[]{this, result});
          }
          long endTime = SystemClock.elapsedRealtime();
          long duration = endTime - startTime;
          // The title metric is uploaded for success and failure alike. The title then goes to the
          // cache, and only on a successful cache write to mTitle.
          ConvMsgMonitorUtil.uploadUpdateTitle(result.mIsSuccess, ConvMsgMonitorUtil.getErrorCode(result), "1.0.0",
              duration, "update_group_title", result.mIsSuccess);
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateTitle(mCid, convTitle);
            if (suc) {
              mTitle = convTitle;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public final void updateToVisible() {
    if (AndroidInstantRuntime.support($ipChange, "24648")) {
      $ipChange.ipc$dispatch("24648", new Object[]{this});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] updateVisible, cid=" + mCid);
      // Only a HIDE conversation is made visible. Any other status, including OFFLINE, returns
      // without a call.
      if (mStatus != ConversationStatus.HIDE) {
        return;
      }
      if (!IMUtils.isLogin(null)) {
        return;
      }
      new IMTask<Void, Void>(null, true, getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(Void request, Callback<Void> callback) {
          if (AndroidInstantRuntime.support($ipChange, "15779")) {
            $ipChange.ipc$dispatch("15779", new Object[]{this, request, callback});
            return;
          }
          List<String> cidArray = new ArrayList<>();
          cidArray.add(mCid);
          // Status 1 is sent for this single cid. On success, NORMAL is recorded in the cache and
          // then in mStatus.
          ModuleCenterV1.getInstance().getConversationRpc()
              .updateStatus(cidArray, 1, callback);
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15746")) {
            return (RPCResult) $ipChange.ipc$dispatch("15746", new Object[]{this, result});
          }
          if (result.mIsSuccess) {
            boolean suc = ModuleCenterV1.getInstance().getConversationCache().updateStatus(
                mCid, ConversationStatus.NORMAL);
            if (suc) {
              mStatus = ConversationStatus.NORMAL;
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  public static boolean isVisible(Conversation conversation) {
    if (AndroidInstantRuntime.support($ipChange, "21929")) {
      return (boolean) $ipChange.ipc$dispatch("21929", new Object[]{conversation});
    }
    // NORMAL, KICKOUT and DISBAND are visible. HIDE, OFFLINE, QUIT and any other status are not.
    // So a kicked-out or disbanded conversation stays in view even though isInvalid reports it as
    // invalid.
    if (conversation == null) {
      return false;
    }
    ConversationStatus status = conversation.status();
    return status == ConversationStatus.NORMAL ||
        status == ConversationStatus.KICKOUT ||
        status == ConversationStatus.DISBAND;
  }

  @Override
  public final int compareTo(Conversation another) {
    if (AndroidInstantRuntime.support($ipChange, "18143")) {
      return (int) $ipChange.ipc$dispatch("18143", new Object[]{this, another});
    }
    // Delegates to the static comparator, so replacing it through setComparator changes the order
    // for every instance.
    return sComparator.compare(this, another);
  }

  @Override
  public final void getMessage(long id, boolean isSaveDB, Callback<Message> callback) {
    if (AndroidInstantRuntime.support($ipChange, "20088")) {
      $ipChange.ipc$dispatch("20088",
          new Object[]{this, id, isSaveDB, callback});
      return;
    }
    WKTrace trace = TraceUtil.startTrace("[TAG] Conv");
    try {
      trace.info("[API] getMsg, " + id + " cid=" + mCid + "\uff0c isSaveDB=" + isSaveDB);
      // An id of 0 is rejected as a parameter error before the login check.
      if (id == 0) {
        CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid messageId");
        trace.error("[API] Param err");
        return;
      }
      if (!IMUtils.isLogin(callback)) {
        return;
      }
      new IMTask<MessageImpl, MessageImpl>(callback, isSaveDB,
          getIMContext().getConversationSyncExecutor()) {

        private static transient IpChange $ipChange;

        @Override
        public void onExecuteRpc(MessageImpl request, Callback<MessageImpl> rpcCallback) {
          if (AndroidInstantRuntime.support($ipChange, "15857")) {
            $ipChange.ipc$dispatch("15857", new Object[]{this, request, rpcCallback});
            return;
          }
          // A cache hit answers the outer callback directly. A miss asks the server through
          // rpcCallback, so only fetched messages reach the save step below.
          MessageImpl message = ModuleCenterV1.getInstance().getMessageCache().getMessage(mCid, id);
          if (message != null) {
            CallbackUtils.onSuccess(callback, message);
          } else {
            ModuleCenterV1.getInstance().getMessageRpc().getMessage(id, mCid, rpcCallback);
          }
        }

        @Override
        public RPCResult onAfterRpc(RPCResult result) {
          if (AndroidInstantRuntime.support($ipChange, "15815")) {
            return (RPCResult) $ipChange.ipc$dispatch("15815", new Object[]{this, result});
          }
          // With isSaveDB, a fetched message gets flag bits 4 and 2 (value 6) ORed into its flag.
          // It is inserted only if its conversation id matches this cid. An insert failure only
          // prints the stack trace, and the caller still receives the message.
          if (isSaveDB) {
            if (result.mIsSuccess && result.mRpcResult != null) {
              result.mRpcResult.mFlag |= 4 | 2;
              try {
                if (result.mRpcResult.conversation() != null &&
                    TextUtils.equals(mCid, result.mRpcResult.conversation().conversationId())) {
                  ModuleCenterV1.getInstance().getMessageCache().insert(mCid, result.mRpcResult);
                }
              } catch (WKException e) {
                e.printStackTrace();
              }
            }
          }
          return result;
        }
      }.start();
    } finally {
      TraceUtil.endTrace(trace);
    }
  }

  @Override
  public void listNextLocalMessages(Message cursor, int cnt, int[] msgTypes, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22095")) {
      $ipChange.ipc$dispatch("22095", new Object[]{this, cursor, cnt, msgTypes, callback});
      return;
    }
    filterMessages(cursor, true, cnt, msgTypes, false, 0L, callback);
  }

  @Override
  public final void listNextMessages(Message cursor, boolean isSaveDB, int cnt,
      Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22501")) {
      $ipChange.ipc$dispatch("22501",
          new Object[]{this, cursor, isSaveDB, cnt, callback});
      return;
    }
    fetchMessages(cursor, true, true, isSaveDB, cnt, callback);
  }

  @Override
  public void listPreviousLocalMessages(Message cursor, int cnt, int[] msgTypes, Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22670")) {
      $ipChange.ipc$dispatch("22670", new Object[]{this, cursor, cnt, msgTypes, callback});
      return;
    }
    filterMessages(cursor, false, cnt, msgTypes, false, 0L, callback);
  }

  @Override
  public void updateExtensionByKeys(Map<String, String> extensions, final Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24246")) {
      $ipChange.ipc$dispatch("24246", new Object[]{this, extensions, callback});
      return;
    }
    updateExtensionByKeys(extensions, true, callback);
  }

  @Override
  public final void listNextLocalMessages(Message cursor, int cnt, int msgType, boolean isContainsCursorNeeded,
                                          Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22223")) {
      $ipChange.ipc$dispatch("22223",
          new Object[]{this, cursor, cnt, msgType, isContainsCursorNeeded, callback});
      return;
    }
    filterMessages(cursor, true, cnt, msgType, isContainsCursorNeeded, 0L, callback);
  }

  @Override
  public final void listPreviousLocalMessages(Message cursor, int cnt, int msgType, boolean isContainsCursorNeeded,
                                              Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22680")) {
      $ipChange.ipc$dispatch("22680",
          new Object[]{this, cursor, cnt, msgType, isContainsCursorNeeded, callback});
      return;
    }
    filterMessages(cursor, false, cnt, msgType, isContainsCursorNeeded, 0L, callback);
  }

  @Override
  public final void listPreviousMessages(Message cursor, boolean isInclusive, int cnt,
                                         Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22951")) {
      $ipChange.ipc$dispatch("22951",
          new Object[]{this, cursor, isInclusive, cnt, callback});
      return;
    }
    fetchMessages(cursor, false, isInclusive, true, cnt, callback);
  }

  @Override
  public final Map<String, String> extension() {
    if (AndroidInstantRuntime.support($ipChange, "18985")) {
      return (Map) $ipChange.ipc$dispatch("18985", new Object[]{this});
    }
    ConcurrentHashMap<String, String> extension =
        mSyncConversation == null ? mExtension : mSyncConversation.mExtension;
    // Returns a new HashMap, or null when no extension is set, so changes the caller makes to it
    // never reach the conversation.
    return extension == null ? null : new HashMap<>(extension);
  }

  @Override
  public void listNextLocalMessages(Message cursor, int cnt, int[] msgTypes, boolean isContainsCursorNeeded,
                                    Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22239")) {
      $ipChange.ipc$dispatch("22239",
          new Object[]{this, cursor, cnt, msgTypes, isContainsCursorNeeded, callback});
      return;
    }
    filterMessages(cursor, true, cnt, msgTypes, isContainsCursorNeeded, 0L, callback);
  }

  @Override
  public void listPreviousLocalMessages(Message cursor, int cnt, int[] msgTypes, boolean isContainsCursorNeeded,
                                        Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22715")) {
      $ipChange.ipc$dispatch("22715",
          new Object[]{this, cursor, cnt, msgTypes, isContainsCursorNeeded, callback});
      return;
    }
    filterMessages(cursor, false, cnt, msgTypes, isContainsCursorNeeded, 0L, callback);
  }

  @Override
  public final void listNextLocalMessages(Message cursor, int cnt, int msgType, long senderId,
                                          Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22340")) {
      $ipChange.ipc$dispatch("22340",
          new Object[]{this, cursor, cnt, msgType, senderId, callback});
      return;
    }
    filterMessages(cursor, true, cnt, msgType, false, senderId, callback);
  }

  @Override
  public final void listPreviousLocalMessages(Message cursor, int cnt, int msgType, long senderId,
                                              Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22780")) {
      $ipChange.ipc$dispatch("22780",
          new Object[]{this, cursor, cnt, msgType, senderId, callback});
      return;
    }
    filterMessages(cursor, false, cnt, msgType, false, senderId, callback);
  }

  @Override
  public void listNextLocalMessages(Message cursor, int cnt, int[] msgTypes, long senderId,
                                    Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22351")) {
      $ipChange.ipc$dispatch("22351",
          new Object[]{this, cursor, cnt, msgTypes, senderId, callback});
      return;
    }
    filterMessages(cursor, true, cnt, msgTypes, false, senderId, callback);
  }

  @Override
  public void listPreviousLocalMessages(Message cursor, int cnt, int[] msgTypes, long senderId,
                                        Callback<List<Message>> callback) {
    if (AndroidInstantRuntime.support($ipChange, "22807")) {
      $ipChange.ipc$dispatch("22807",
          new Object[]{this, cursor, cnt, msgTypes, senderId, callback});
      return;
    }
    filterMessages(cursor, false, cnt, msgTypes, false, senderId, callback);
  }

  @Override
  public void genGroupId(Callback<Long> callback) {
    if (AndroidInstantRuntime.support($ipChange, "19494")) {
      $ipChange.ipc$dispatch("19494", new Object[]{this, callback});
    }
  }

  @Override
  public final void quit(Message message, Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "23242")) {
      $ipChange.ipc$dispatch("23242", new Object[]{this, message, callback});
    }
  }

  @Override
  public void removeAndClearMessage() {
    if (AndroidInstantRuntime.support($ipChange, "23263")) {
      $ipChange.ipc$dispatch("23263", new Object[]{this});
    }
  }

  @Override
  public void updateGroupLevel(int groupLevel, Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24292")) {
      $ipChange.ipc$dispatch("24292", new Object[]{this, groupLevel, callback});
    }
  }

  @Override
  public void updateMemberLimit(int memberLimit, Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24362")) {
      $ipChange.ipc$dispatch("24362", new Object[]{this, memberLimit, callback});
    }
  }

  @Override
  public void updateMemberRoles(List<Long> openIds, List<Message> sendMessages, Member.RoleType roleType,
                                Callback<Void> callback) {
    if (AndroidInstantRuntime.support($ipChange, "24401")) {
      $ipChange.ipc$dispatch("24401", new Object[]{this, openIds, sendMessages, roleType, callback});
      return;
    }
    // Rejected for type 1, and also for a null role, with the same chat-conversation message.
    if (mConversationType == 1 || roleType == null) {
      CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support chat conversation");
      return;
    }
    if (!IMUtils.isLogin(callback)) {
      return;
    }
    final List<Long> ids = openIds;
    final int role = roleType.typeValue();
    new IMTask<Void, Void>(callback, true, getIMContext().getConversationSyncExecutor()) {

      @Override
      public void onExecuteRpc(Void request, Callback<Void> callback) {
        // Only MessageImpl entries are sent, each marked as a SYSTEM creator and built with the
        // current nick. Other message types are skipped, and a null list sends none.
        List<com.alibaba.wukong.idl.im.models.SendMessageModel> models = new ArrayList<>();
        if (sendMessages != null) {
          for (Message message : sendMessages) {
            if (message instanceof MessageImpl) {
              MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
              models.add(MessageConverterImpl.buildMessageModel((MessageImpl) message, getIMContext().getNick()));
            }
          }
        }
        ModuleCenterV1.getInstance().getConversationRpc().updateRole(mCid, ids, role, models, callback);
      }

      @Override
      public RPCResult onAfterRpc(RPCResult result) {
        if (result.mIsSuccess) {
          // Success is reported to the cache as a role change for the given ids. mMembers on this
          // instance is not changed here.
          ModuleCenterV1.getInstance().getConversationCache().notifyMemberRoleChanged(mCid, role, ids);
        }
        return result;
      }
    }.start();
  }

  @Override
  public void updateNotificationSound(String sound) {
    if (AndroidInstantRuntime.support($ipChange, "24444")) {
      $ipChange.ipc$dispatch("24444", new Object[]{this, sound});
    }
  }

  @Override
  public void updateSearchable(Callback<Void> callback, boolean titleSearchable, boolean groupIdSearchable) {
    if (AndroidInstantRuntime.support($ipChange, "24609")) {
      $ipChange.ipc$dispatch("24609", new Object[]{this, callback, titleSearchable, groupIdSearchable});
    }
  }

}
