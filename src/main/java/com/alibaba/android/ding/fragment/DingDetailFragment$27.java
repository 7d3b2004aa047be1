/*
 * Long-press listener that offers a copy menu on comments. It maps the list position to an adapter
 * item, checks that the comment is a non-system text comment without attachments, and shows a
 * cancelable dialog of the ding_long_click_operation items whose handler copies that comment's
 * text.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.ding.base.objects.CommentContent;
import com.alibaba.android.ding.base.objects.CommentObject;

import unnamed.AlertDialogBuilder;
import unnamed.AppResources;
import unnamed.CommentTextContent;

final class DingDetailFragment$27
  implements AdapterView.OnItemLongClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$27(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    boolean bool = false;
    // Position 0 has no comment, and other positions are shifted down by one, so list position 3
    // reads adapter item 2.
    if (paramInt - 1 >= 0)
    {
      CommentObject localCommentObject = (CommentObject)this.fragment.commentAdapter.getItem(-1 + paramInt);
      // Only plain text comments without attachments offer the copy menu
      if ((localCommentObject != null) && (localCommentObject.commentType != CommentObject.COMMENT_TYPE.SYSTEM) && (localCommentObject.content != null) && (localCommentObject.content.contentType == CommentContent.CommentContentType.Text) && ((localCommentObject.attachments == null) || (localCommentObject.attachments.isEmpty())))
      {
        CommentTextContent localCommentTextContent = localCommentObject.content;
        AlertDialogBuilder.DialogBuilder localDialogBuilder = new AlertDialogBuilder.DialogBuilder(this.fragment.getActivity());
        localDialogBuilder.setItems(AppResources.array.ding_long_click_operation, new DingDetailFragment$27$1(this, localCommentTextContent));
        localDialogBuilder.setCancelable(true);
        // Touching outside the dialog also cancels it.
        localDialogBuilder.show().setCanceledOnTouchOutside(true);
        bool = true;
      }
    }
    // True, consuming the long press, only when the menu was shown; position 0 or a comment
    // failing the checks returns false.
    return bool;
  }
}
