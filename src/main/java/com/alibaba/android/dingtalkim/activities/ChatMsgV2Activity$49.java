/*
 * Long-click handler for message rows that opens the message menu through the activity's
 * chatMsgMenuHelper. It turns the list position into an adapter index by subtracting header views.
 * It skips system-created messages and flags whether the current user is the sender.
 */
package com.alibaba.android.dingtalkim.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.wukong.im.Message;

import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import unnamed.MessageTextHelper;
import unnamed.MessageTypeChecker;
import unnamed.TaskFeatureSwitch;

final class ChatMsgV2Activity$49
  implements AdapterView.OnItemLongClickListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$49(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    boolean handled;
    if (this.activity.conversation == null)
    {
      handled = false;
    }
    else
    {
      int index = position - this.activity.messageListContainer.getListView().getHeaderViewsCount();
      // Header and footer rows fall outside this range and show no menu.
      if ((index >= 0) && (index < this.activity.messageAdapter.getCount()))
      {
        Message message = this.activity.messageAdapter.getMessage(index);
        if (message != null)
        {
          // A current user id of 0 never counts as a match, even against a sender id of 0.
          boolean isToMessage = (this.activity.currentUserId != 0L) && (this.activity.currentUserId == message.senderId());
          if (message.creatorType() != Message.CreatorType.SYSTEM)
          {
            ChatMsgMenuContext menuContext = new ChatMsgMenuContext();
            // markdown robot messages without plain text: take the rendered text from the row view
            if (TaskFeatureSwitch.isEnabled() && (message.messageContent() != null) && (message.messageContent().type() == 1200) && TextUtils.isEmpty(MessageTextHelper.extractText(message)))
            {
              // getChildAt indexes only the attached child views, so the adapter position is
              // offset by the first visible position to find the pressed row.
              int childIndex = position - parent.getFirstVisiblePosition();
              View itemView = parent.getChildAt(childIndex);
              menuContext.markdownText = MessageTypeChecker.getMarkdownText(itemView);
            }
            this.activity.chatMsgMenuHelper.showMenu(null, this.activity.conversation, isToMessage, message, menuContext);
          }
        }
      }
      handled = true;
    }
    return handled;
  }
}
