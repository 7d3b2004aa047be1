/*
 * Turns a batch of chat image messages into file models and hands them to the space save flow in
 * one call. saveBatchImageMessage checks the context and conversation, then runs
 * collectSpaceImages and collectOtherImages, which both append to one shared model list. Either
 * collector can stop at an over-limit image and set limitExceeded, which then blocks the save. An
 * empty result or missing context is reported through the listener; otherwise the models go to
 * SpaceNavigator.navForSave.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 *保存IM消息的API细节  批量存储图片
 */
public class SpaceSaveBatchMessageManager {
  public static final String TAG = "SpaceSaveBatchMessageManager";
  /**
   * When AndroidInstantRuntime.support accepts a method's id, that method forwards its arguments
   * to ipc$dispatch and skips its own body.
   */
  private static transient IpChange $ipChange;
  private Context context;
  private Conversation conversation;
  private ApiEventListener<Void> listener;
  /**
   * Only ever set to true here, so once set it also stops every later call on this instance from
   * saving.
   */
  private boolean limitExceeded = false;

  public SpaceSaveBatchMessageManager(Context context, Conversation conversation, ApiEventListener<Void> listener) {
    this.context = context;
    this.conversation = conversation;
    this.listener = listener;
  }

  /**
   * Reports only to the caller's listener; with a null listener nothing is reported, unlike the
   * save path, which falls back to the common listener.
   */
  private void notifyInvalidParam() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "60323")) {
      $ipChange.ipc$dispatch("60323", new Object[]{this});
    } else {
      if (this.listener != null) {
        this.listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip));
      }

    }
  }

  /**
   * Adds one URL-based model per usable message, skipping null messages, null content, types other
   * than 2 and 251, and empty auth URLs. It returns at the first over-limit image after a toast,
   * leaving earlier models in the list.
   */
  private void collectOtherImages(List<Message> messages, ArrayList<GeneralFileModel> models) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "60327")) {
      $ipChange.ipc$dispatch("60327", new Object[]{this, messages, models});
    } else {
      Iterator iterator = messages.iterator();

      while(true) {
        while(true) {
          while(true) {
            Message message;
            do {
              if (!iterator.hasNext()) {
                return;
              }

              message = (Message)iterator.next();
            } while(message == null);

            MessageContent content = message.messageContent();
            if (content != null) {
              int type = content.type();
              if (type == 2 || type == 251) {
                String mediaPath = ChatMsgImageCalculator.parseMediaPathCspace(message);
                // An empty auth URL makes the message drop out silently rather than raise an
                // error.
                String authUrl = IMUtils.buildAuthInfoUrl(mediaPath, message);
                if (!TextUtils.isEmpty(authUrl)) {
                  MessageContent.ImageContent imageContent = (MessageContent.ImageContent)message.messageContent();
                  if (imageContent != null) {
                    if (CSpaceUtils.isPicSizeOverLimit(imageContent.size())) {
                      CSpaceUtils.showLimitToast();
                      this.limitExceeded = true;
                      return;
                    }

                    String fileName = imageContent.filename();
                    // A missing name is generated from the type, extension, width and height.
                    if (TextUtils.isEmpty(fileName)) {
                      fileName = SpaceSaveMessageManager.getFileName(type, (String)null, SpaceSaveMessageManager.genImageExtension(imageContent), imageContent.getWidth(), imageContent.getHeight(), 0L);
                    }

                    GeneralFileModel model = new GeneralFileModel();
                    model.url = authUrl;
                    model.cid = this.conversation.conversationId();
                    model.name = fileName;
                    models.add(model);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds one model per space file message, carrying space and file ids instead of a URL. Only
   * types 500 and 501 whose third-party object is a SpaceDo produce a model.
   */
  private void collectSpaceImages(List<Message> messages, ArrayList<GeneralFileModel> models) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "60332")) {
      $ipChange.ipc$dispatch("60332", new Object[]{this, messages, models});
    } else {
      Iterator iterator = messages.iterator();

      while(true) {
        Message message;
        boolean overLimit;
        while(true) {
          do {
            if (!iterator.hasNext()) {
              return;
            }

            message = (Message)iterator.next();
          } while(message == null);

          MessageContent content = message.messageContent();
          if (content != null) {
            int type = content.type();
            if (type == 500 || type == 501) {
              break;
            }
          }
        }

        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
        if (thirdPartyDo != null) {
          // overLimit is true only for a SpaceDo over the size limit, after the toast; anything
          // else falls through to false.
          checkLimit: {
            if (thirdPartyDo instanceof SpaceDo) {
              SpaceDo spaceDo = (SpaceDo)thirdPartyDo;
              if (CSpaceUtils.isPicSizeOverLimit(spaceDo.fileSize)) {
                CSpaceUtils.showLimitToast();
                overLimit = true;
                break checkLimit;
              }
            }

            overLimit = false;
          }

          if (overLimit) {
            this.limitExceeded = true;
            // Leaves the outer loop, so no message after the first over-limit file is read.
            break;
          }

          if (thirdPartyDo instanceof SpaceDo) {
            SpaceDo spaceDo = (SpaceDo)thirdPartyDo;
            GeneralFileModel model = new GeneralFileModel();
            model.spaceId = spaceDo.spaceId;
            model.fileId = spaceDo.fileId;
            model.name = spaceDo.fileName;
            model.cid = this.conversation.conversationId();
            models.add(model);
          }
        }
      }
    }
  }

  /**
   * Either list may be null or empty; space files land ahead of other images in the shared list.
   */
  public void saveBatchImageMessage(List<Message> spaceImageMessages, List<Message> otherImageMessages) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "60342")) {
      $ipChange.ipc$dispatch("60342", new Object[]{this, spaceImageMessages, otherImageMessages});
    } else if (this.context != null && this.conversation != null) {
      int spaceCount = spaceImageMessages == null ? 0 : spaceImageMessages.size();
      int otherCount = otherImageMessages == null ? 0 : otherImageMessages.size();
      // Capacity is the sum of both sizes, e.g. 3 space plus 2 other messages give 5.
      ArrayList models = new ArrayList(spaceCount + otherCount);
      if (spaceImageMessages != null && !spaceImageMessages.isEmpty()) {
        this.collectSpaceImages(spaceImageMessages, models);
      }

      if (otherImageMessages != null && !otherImageMessages.isEmpty()) {
        this.collectOtherImages(otherImageMessages, models);
      }

      // The limit toast has already shown, so neither an error callback nor a save follows.
      if (!this.limitExceeded) {
        // Reached when both lists are empty or every message was skipped.
        if (models.isEmpty()) {
          TraceUtils.trace("CSpace", "SpaceSaveBatchMessageManager", StringUtils.getAppendString(new String[]{"saveBatchImageMessage: no valid image file messages ! spaceImageMessages.size() = ", String.valueOf(spaceCount), ", otherImageMessages.size() = ", String.valueOf(otherCount)}));
          this.notifyInvalidParam();
        } else {
          String statisticSrc = SpaceStatisticsConsts.getStatisticSrc(this.conversation);
          long orgId = ConversationUtils.getConversationOid(this.conversation);
          boolean isOrgConversation = ConversationUtils.isOrgConversation(this.conversation);
          Context context = this.context;
          // Outside an org conversation the org id passed on is 0.
          if (!isOrgConversation) {
            orgId = 0L;
          }

          ApiEventListener eventListener = this.listener;
          // Without a caller listener the save still runs, reporting to mCommonListener.
          if (eventListener == null) {
            eventListener = SpaceNavigator.mCommonListener;
          }

          SpaceNavigator.navForSave(context, orgId, models, statisticSrc, (ApiEventListener<Void>)eventListener);
        }
      }
    } else {
      // Reported before any message is read.
      TraceUtils.trace("CSpace", "SpaceSaveBatchMessageManager", "saveBatchImageMessage: mContext or mConversation is null");
      this.notifyInvalidParam();
    }
  }
}
