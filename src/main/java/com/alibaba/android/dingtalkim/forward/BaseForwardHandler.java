/*
 * Forwards chat messages to one or more chosen recipients, leaving the actual sending to
 * subclasses. handle first runs a permission check, which is granted at once when no forward
 * timestamp is set and otherwise checks the cached selection's space files for cross-org
 * forwarding. It then hands the recipients to ForwardUtils or straight to share2Conversations.
 * share2Conversations validates input and resets the per-batch counter and append text, then
 * either passes the whole list to the subclass or turns each recipient into a Conversation first.
 * checkComplete counts finished recipients and, on the last one, posts the completion toast,
 * page-close broadcast and onShareComplete to the main thread; every onFail toast is posted there
 * too.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.PermissionCheckResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the state of one forward batch: the completion counter, the batch size and the append
 * text, all reset by share2Conversations.
 */
public abstract class BaseForwardHandler implements Serializable {

  protected static final String TAG = BaseForwardHandler.class.getSimpleName();

  private static final long serialVersionUID = 2509973170477244746L;

  private static final String GROUP_MULTI_FORWARD = "group_multi_forward";

  /**
   * Stays null until share2Conversations runs, so checkComplete must not be called before a batch
   * has started.
   */
  protected AtomicInteger mAtomicInteger;

  /**
   * Size of the recipient list as passed in, counting any null entries; checkComplete compares the
   * counter against it.
   */
  protected int mSize;

  /**
   * Extra text typed by the user; getTextSender and sendText send it as a separate text message.
   */
  protected String mAppendInfo;

  /**
   * Set for each contact recipient, so after a batch with several contacts it holds the last one
   * handled.
   */
  protected UserIdentityObject mUserIdentityObject;

  /**
   * Zero or negative skips the permission check; a positive value is the key used to read the
   * selected messages from MessageSelectCache.
   */
  protected long mForwardTimeStamp;

  //消息转发统计实体类
  protected MsgForwardStatistics mMsgForwardStatistics;

  /**
   * Subclasses report whether more than one recipient may be chosen.
   */
  public abstract boolean isSupportMultiple();

  /**
   * 处理转发
   */
  public void handle(final DingtalkBaseActivity activity, final ArrayList<MessageRecipientDataObject> data) {
    preCheckPermissionBeforeForward(
        activity,
        data,
        new ApiEventListener<PermissionCheckResult>() {
          @Override
          public void onDataReceived(PermissionCheckResult permissionCheckResult) {
            // The check is asynchronous, so the activity may already be gone; in that case the
            // result is dropped without a toast.
            if (!AndTools.isActivityActive(activity)) {
              return;
            }

            if (permissionCheckResult == null) {
              AndTools.showToast(R.string.dt_im_forward_permission_check_error_none_result);
              return;
            }

            if (!permissionCheckResult.isPermitted()) {
              AndTools.showToast(permissionCheckResult.getReason());
              return;
            }

            // The base class returns true, so by default the list goes through ForwardUtils with
            // this handler. A subclass returning false sends directly with no append text.
            if (needShowBatchForwardTipsDialog()) {
              ForwardUtils.share2Conversations(activity, data, BaseForwardHandler.this);
            } else {
              share2Conversations(activity, data, null);
            }
          }

          @Override
          public void onException(String code, String reason) {
            if (!AndTools.isActivityActive(activity)) {
              return;
            }

            AndTools.showErrorToast(code, reason);
          }

          @Override
          public void onProgress(Object data, int progress) {
          }
        }
    );
  }

  /**
   * 转发前置权限检查
   */
  protected void preCheckPermissionBeforeForward(final DingtalkBaseActivity activity,
                                                 List<MessageRecipientDataObject> data, final ApiEventListener<PermissionCheckResult> callback) {
    // With an activity, the callback is wrapped by DoraemonTools.newCallback bound to that
    // activity; a null activity gets the raw callback.
    ApiEventListener<PermissionCheckResult> checkCallback =
        activity == null ? callback : DoraemonTools.<ApiEventListener>newCallback(callback, ApiEventListener.class,
            activity);
    // No timestamp means no cached selection to inspect, so a permitted result is delivered
    // synchronously.
    if (mForwardTimeStamp <= 0) {
      PermissionCheckResult result = new PermissionCheckResult();
      result.setPermitted(true);
      checkCallback.onDataReceived(result);
    } else {
      SpaceInterface.getInterfaceImpl().checkSpaceFilesForwardCrossOrgSupport(activity,
          MessageSelectCache.getInstance().getCache(mForwardTimeStamp), data, checkCallback);
    }
  }

  protected boolean needShowBatchForwardTipsDialog() {
    return true;
  }

  public void share2SingleConversation(final DingtalkBaseActivity activity, DingtalkConversation conversationObj,
                                       String appendInfo) {
    // A missing target is reported as 1003 before the parameter check, so a null conversation
    // never reaches paramInvalidate.
    if (conversationObj == null || conversationObj.mConversation == null) {
      onFail(1003);
      return;
    }

    if (paramInvalidate()) {
      onFail(1001);
      return;
    }

    share2SingleConversationImpl(activity, conversationObj, appendInfo);
  }

  protected abstract void share2SingleConversationImpl(final DingtalkBaseActivity activity,
                                                       DingtalkConversation conversationObj, String appendInfo);

  /**
   * False means recipients are resolved and sent one by one; true passes the whole list to the
   * list overload of send2ConversationsImpl.
   */
  protected boolean dealWithTogether() {
    return false;
  }

  public void share2Conversations(final DingtalkBaseActivity activity,
                                  List<MessageRecipientDataObject> multiChoiceData, String appendInfo) {
    // Null or empty input fails with 1003 and leaves the counter and size from any earlier batch
    // untouched.
    if (multiChoiceData == null || multiChoiceData.isEmpty()) {
      onFail(1003);
      return;
    }

    if (paramInvalidate()) {
      onFail(1001);
      return;
    }

    // Resetting here starts a new batch. For three recipients, mSize is 3 and completion fires on
    // the third checkComplete call.
    mAtomicInteger = new AtomicInteger(0);

    mSize = multiChoiceData.size();

    mAppendInfo = appendInfo;

    if (dealWithTogether()) {
      send2ConversationsImpl(activity, multiChoiceData);
    } else {
      // Null entries are skipped, so nothing is sent to them and they are not counted by
      // checkComplete.
      for (MessageRecipientDataObject data : multiChoiceData) {
        if (data != null) {
          forward2Recipient(activity, data);
        }
      }
    }
  }

  /**
   * Resolves a recipient to a Conversation. A contact gets a newly created single chat, a group
   * uses its attached conversation or is looked up by id, and any other type fails with 1003. Each
   * failure path counts itself through checkComplete without a completion toast.
   */
  private void forward2Recipient(final DingtalkBaseActivity activity, final MessageRecipientDataObject data) {
    if (data.getType() == MessageRecipientDataObject.MessageDataType.CONTACT
        && data.getData() instanceof UserIdentityObject) {
      // Both the type tag and the payload class must match; a CONTACT whose data is not a
      // UserIdentityObject falls to the final 1003 branch.
      mUserIdentityObject = (UserIdentityObject) data.getData();
      createChatConversation(mUserIdentityObject, new Callback<Conversation>() {
        @Override
        public void onException(String code, String reason) {
          onFail(code, reason);
          checkComplete(activity, false);
        }

        @Override
        public void onProgress(Conversation data, int progress) {
        }

        @Override
        public void onSuccess(Conversation conversation) {
          send2Conversation(activity, conversation);
        }
      });

    } else if (data.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION
        && data.getData() instanceof DingtalkConversation) {
      DingtalkConversation targetConversation = (DingtalkConversation) data.getData();

      // An attached Conversation is used as is; only when it is missing is the conversation map
      // consulted for an id to look up.
      if (targetConversation.mConversation != null) {
        send2Conversation(activity, targetConversation.mConversation);
      } else if (targetConversation.mConversationMap != null) {
        //获取分享目标
        String conversationId = ConversationUtils.getConversationId(targetConversation);
        if (TextUtils.isEmpty(conversationId)) {
          onFail(1003);
          checkComplete(activity, false);
          return;
        }
        //获取目标会话
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
          @Override
          public void onException(String code, String reason) {
            onFail(code, reason);
            checkComplete(activity, false);
          }

          @Override
          public void onProgress(Conversation data, int progress) {

          }

          @Override
          public void onSuccess(Conversation conversation) {
            // The lookup can succeed with null, which is treated like an invalid target.
            if (conversation != null) {
              send2Conversation(activity, conversation);
            } else {
              onFail(1003);
              checkComplete(activity, false);
            }
          }
        }, conversationId);
      } else {
        onFail(1003);
        checkComplete(activity, false);
      }
    } else {
      onFail(1003);
      checkComplete(activity, false);
    }
  }

  /**
   * Single-target entry point used after resolution; the counting of a successful send is up to
   * the subclass implementation.
   */
  private void send2Conversation(final DingtalkBaseActivity activity, final Conversation conversation) {
    send2ConversationsImpl(activity, conversation);
  }


  public void resetAppendHint(EditText editText) {

  }

  /**
   * Receives the whole list when dealWithTogether returns true; empty in the base class.
   */
  protected void send2ConversationsImpl(final DingtalkBaseActivity activity, List<MessageRecipientDataObject> data) {
  }

  /**
   * Sends to one resolved conversation; empty in the base class.
   */
  protected void send2ConversationsImpl(DingtalkBaseActivity activity, Conversation targetConversation) {
  }

  /**
   * Defaults to closing the forward page once the batch is complete.
   */
  protected synchronized void checkComplete(final DingtalkBaseActivity activity, boolean showToastWhenFinish) {
    checkComplete(activity, showToastWhenFinish, true);
  }

  protected synchronized void checkComplete(final DingtalkBaseActivity activity, final boolean showToast, final boolean
      needFinishPage) {
    // Only the call that brings the count exactly to mSize posts the completion work. Earlier
    // calls, and any extra calls past that, do nothing.
    if (mAtomicInteger.incrementAndGet() == mSize) {
      MainLooperHandler.instance().post(new Runnable() {
        @Override
        public void run() {
          if (showToast) {
            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.st_forward_operation_complete));
          }

          if (needFinishPage) {
            finishCurrentPage();
          }

          onShareComplete(activity);
        }
      });
    }
  }

  public void onBackPressed(DingtalkBaseActivity activity) {

  }

  protected void onShareComplete(DingtalkBaseActivity activity) {

  }

  public void onDestroy() {
  }

  /**
   * Returning true makes both share entry points fail with 1001 before any sending.
   */
  protected boolean paramInvalidate() {
    return false;
  }

  /**
   * fill forward tip
   */
  public final void fillForwardTip(TextView view) {
    // Null-safe entry point; it is final, so subclasses change the behaviour through
    // fillForwardTipImpl.
    if (view == null) {
      return;
    }

    fillForwardTipImpl(view);
  }

  protected void fillForwardTipImpl(TextView view) {
    String tip = getForwardTipInfo();
    // A null or empty tip hides the view entirely rather than showing a blank line.
    if (TextUtils.isEmpty(tip)) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
      view.setText(tip);
    }
  }

  protected String getForwardTipInfo() {
    return null;
  }

  protected void showSucceedToast() {
    MainLooperHandler.instance().post(new Runnable() {
      @Override
      public void run() {
        AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.send_success));
      }
    });
  }

  protected void onFail(int code) {
    onFail(code, null);
  }

  /**
   * 1001 and 1003 map to fixed messages; any other code is shown as its decimal string with the
   * reason, which may be null.
   */
  protected void onFail(int code, final String reason) {
    final int failCode = code;
    MainLooperHandler.instance().post(new Runnable() {
      @Override
      public void run() {
        if (failCode == 1001) {
          AndTools.showToast(R.string.dt_im_trans_to_multiple_error_param_invalid);
        } else if (failCode == 1003) {
          AndTools.showToast(R.string.dt_im_trans_to_multiple_error_target_invalid);
        } else {
          AndTools.showErrorToast(String.valueOf(failCode), reason);
        }
      }
    });
  }

  protected void onFail(final String errorType, final String errorReason) {
    MainLooperHandler.instance().post(new Runnable() {
      @Override
      public void run() {
        // With no error type, the reason is shown if present; otherwise the generic send-failure
        // string is shown.
        if (TextUtils.isEmpty(errorType)) {
          AndTools.showToast(TextUtils.isEmpty(errorReason) ?
              DingtalkBase.getInstance().getApplication().getString(R.string.send_fail) : errorReason);
        } else {
          AndTools.showErrorToast(errorType, errorReason);
        }
      }
    });
  }

  private void createChatConversation(UserIdentityObject userIdentityObject, final Callback<Conversation> callback) {
    // A null callback means nobody would receive the conversation, so no create request is made.
    if (callback == null) {
      return;
    }

    // Builds a one-participant profile from the contact, so the created conversation has a single
    // peer.
    UserProfileObject profileObject = new UserProfileObject();
    profileObject.uid = userIdentityObject.uid;
    profileObject.nick = userIdentityObject.displayName;
    profileObject.avatarMediaId = userIdentityObject.mediaId;

    List<UserProfileObject> participants = new ArrayList<>(1);

    participants.add(profileObject);
    String profiles = ConversationTools.getInstance().buildProfilesStringFromList(participants, false);

    // The contact's nick is passed as the title and the uid as the peer id; WrappedCallback makes
    // calls to a missing delegate no-ops.
    IMEngine.getIMService(ConversationService.class).createConversation(
        new WrappedCallback(callback),
        profileObject.nick,
        profiles,
        null,
        1,
        Long.valueOf(profileObject.uid));
  }

  protected void finishCurrentPage() {
    // Sent through LocalBroadcastManager, so only receivers in this app that listen for this
    // action see the completion.
    LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(
        "action_message_multi_forward_completed"));
  }

  public void setForwardTimeStamp(long timeStamp) {
    mForwardTimeStamp = timeStamp;
  }

  /**
   * set statistics entity
   */
  public void setMsgForwardStatistics(MsgForwardStatistics statistics) {
    mMsgForwardStatistics = statistics;
  }

  protected com.alibaba.doraemon.threadpool.Thread getFromSingleThreadPool() {
    // Each call creates a thread from AndTools under the shared group name, so callers should keep
    // the returned object rather than call again per message.
    com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread(GROUP_MULTI_FORWARD, 1);
    return thread;
  }

  protected ChatMessageSender getTextSender(Conversation conversation) {
    // Returns null when there is no append text or no conversation, which makes a following
    // sendText a no-op.
    if (!TextUtils.isEmpty(mAppendInfo) && conversation != null) {
      ChatMessageSender mTextSender = new ChatMessageSender(conversation);
      return mTextSender;
    }
    return null;
  }

  protected final void sendText(ChatMessageSender sender) {
    sendText(sender, mAppendInfo);
  }

  protected final void sendText(ChatMessageSender sender, String text) {
    // Empty text or a null sender sends nothing; the null second argument is passed unchanged to
    // ChatMessageSender.sendText.
    if (!TextUtils.isEmpty(text) && sender != null) {
      sender.sendText(text, null);
    }
  }

  /**
   * Forwards every callback method to the delegate only when a delegate was supplied, so a null
   * callback silently drops the results.
   */
  public static class WrappedCallback<T> implements Callback<T> {
    private Callback<T> delegate;

    public WrappedCallback(Callback<T> callback) {
      this.delegate = callback;
    }

    @Override
    public void onException(String code, String reason) {
      if (delegate != null) {
        delegate.onException(code, reason);
      }
    }

    @Override
    public void onProgress(T data, int progress) {
      if (delegate != null) {
        delegate.onProgress(data, progress);
      }
    }

    @Override
    public void onSuccess(T data) {
      if (delegate != null) {
        delegate.onSuccess(data);
      }
    }
  }
}
