package com.alibaba.android.ding.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;

import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.AlertDialogBuilder;
import unnamed.ActivityUtils;
import unnamed.CommentHolder;
import unnamed.DingTaskUtil;
import unnamed.ListScroller;
import unnamed.StringUtils;

final class DingDetailFragment$16
  implements AdapterView.OnItemClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$16(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if ((this.fragment.ding == null) || (this.fragment.ding.isCommentDisabled()) || (this.fragment.inputPanel == null) || (paramInt - 1 < 0)) {
      return;
    }
    EmojiconEditText localEmojiconEditText = this.fragment.inputPanel.getSendMessageEditText();
    if ((this.fragment.commentAdapter.getItem(-1 + paramInt) == null) || (!(this.fragment.commentAdapter.getItem(-1 + paramInt) instanceof CommentObject))) {
      return;
    }
    CommentObject localCommentObject = (CommentObject)this.fragment.commentAdapter.getItem(-1 + paramInt);
    if ((localCommentObject == null) || (localCommentObject.commentType == CommentObject.COMMENT_TYPE.SYSTEM)) {
      return;
    }
    if (localCommentObject.senderUid != AppContext.getInstance().getUserContext().getCurrentUid())
    {
      if (DingTaskUtil.isReplyMode(this.fragment.ding))
      {
        if (DingTaskUtil.canReply(this.fragment.ding))
        {
          if ((localEmojiconEditText != null) && (localEmojiconEditText.getText() != null) && (localEmojiconEditText.getText().length() > 0))
          {
            // Ask before discarding the text already typed
            new AlertDialogBuilder.DialogBuilder(this.fragment.getActivity()).setMessage(AppResources.string.dt_ding_detail_input_clear_tip).setPositiveButton(AppResources.string.sure, new DingDetailFragment$16$2(this, localEmojiconEditText, localCommentObject)).setNegativeButton(AppResources.string.cancel, new DingDetailFragment$16$1(this)).show();
          }
          else
          {
            DingDetailFragment.access$15200(this.fragment);
            DingDetailFragment.access$15300(this.fragment);
            this.fragment.replyUid = localCommentObject.senderUid;
            this.fragment.updateCommentHint();
            if (this.fragment.inputState == 0)
            {
              ActivityUtils.showSoftInput(this.fragment.getActivity(), this.fragment.inputPanel.getSendMessageEditText());
              DingDetailFragment.access$20800(this.fragment, 1);
            }
          }
        }
      }
      else
      {
        DingDetailFragment.access$15200(this.fragment);
        DingDetailFragment.access$15300(this.fragment);
        if ((paramView.getTag() instanceof CommentHolder))
        {
          CommentHolder localCommentHolder = (CommentHolder)paramView.getTag();
          String str1 = "";
          if ((localCommentHolder != null) && (localCommentHolder.nameView != null) && (localCommentHolder.nameView.getTag() != null)) {
            str1 = localCommentHolder.nameView.getTag().toString();
          } else if ((localCommentHolder != null) && (localCommentHolder.nameView != null) && (localCommentHolder.nameView.getText() != null)) {
            str1 = localCommentHolder.nameView.getText().toString();
          }
          this.fragment.atUsers.put(localCommentObject.senderUid, str1);
          int selectionStart = localEmojiconEditText.getSelectionStart();
          String[] arrayOfString = new String[3];
          arrayOfString[0] = "@";
          arrayOfString[1] = str1;
          arrayOfString[2] = "\u0007";
          localEmojiconEditText.getEditableText().insert(selectionStart, StringUtils.concat(arrayOfString));
          ListScroller.scrollToPosition(this.fragment.commentList, paramInt);
          this.fragment.inputPanel.setMessageEditCursorVisible(true);
          if (this.fragment.inputState == 0)
          {
            ActivityUtils.showSoftInput(this.fragment.getActivity(), this.fragment.inputPanel.getSendMessageEditText());
            DingDetailFragment.access$20800(this.fragment, 1);
          }
        }
      }
    }
    else if (localCommentObject.confirmType != CommentObject.CONFIRM_TYPE.FINISH_COMMENT.getValue())
    {
      DingDetailFragment.access$18000(this.fragment, localCommentObject);
    }
  }
}
