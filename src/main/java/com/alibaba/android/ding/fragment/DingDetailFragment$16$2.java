/*
 * Positive-button handler of the dialog shown before discarding typed text. It clears the edit
 * text, sets the fragment's reply target to the tapped comment's sender, refreshes the comment
 * hint, and when the input state is 0 shows the soft keyboard on the send field and passes 1 to
 * access$20800.
 */
package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.pnf.dex2jar8;

import unnamed.ActivityUtils;

final class DingDetailFragment$16$2
  implements DialogInterface.OnClickListener
{
  final DingDetailFragment$16 listener;
  final EmojiconEditText val$editText;
  final CommentObject val$commentObject;

  DingDetailFragment$16$2(DingDetailFragment$16 param16, EmojiconEditText paramEmojiconEditText, CommentObject paramCommentObject)
  {
    this.listener = param16;
    this.val$editText = paramEmojiconEditText;
    this.val$commentObject = paramCommentObject;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    DingDetailFragment.access$15200(this.listener.fragment);
    DingDetailFragment.access$15300(this.listener.fragment);
    this.val$editText.setText("");
    this.listener.fragment.replyUid = this.val$commentObject.senderUid;
    this.listener.fragment.updateCommentHint();
    // Only a state of 0 opens the keyboard; any other state leaves the panel as it is.
    if (this.listener.fragment.inputState == 0)
    {
      ActivityUtils.showSoftInput(this.listener.fragment.getActivity(), this.listener.fragment.inputPanel.getSendMessageEditText());
      DingDetailFragment.access$20800(this.listener.fragment, 1);
    }
    // The dialog is closed only after the reply state has been set.
    paramDialogInterface.dismiss();
  }
}
