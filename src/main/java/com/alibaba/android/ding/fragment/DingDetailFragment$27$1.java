/*
 * Item handler for the long-press menu: the tapped index is ignored, so any item copies the
 * captured comment text to the clipboard, with the ding_copy_is_success string from the app
 * context passed as the success message.
 */
package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import com.pnf.dex2jar8;

import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.ClipboardUtils;
import unnamed.CommentTextContent;

final class DingDetailFragment$27$1
  implements DialogInterface.OnClickListener
{
  final DingDetailFragment$27 listener;
  final CommentTextContent val$commentText;

  DingDetailFragment$27$1(DingDetailFragment$27 param27, CommentTextContent paramCommentTextContent)
  {
    this.listener = param27;
    this.val$commentText = paramCommentTextContent;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    ClipboardUtils.copy(this.listener.fragment.getActivity(), this.val$commentText.text, AppContext.getInstance().getContext().getString(AppResources.string.ding_copy_is_success));
  }
}
