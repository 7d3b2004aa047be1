/*
 * Scroll-boundary listener that pages the comment list in both directions. When the list reaches
 * its bottom or top and the adapter holds comments, it takes the last or first comment of the list
 * the adapter is showing (all or user comments). It then asks the comment presenter for comments
 * after or before that comment's id, choosing the all or user request by the filter tab. Both
 * edges also reset a non-zero input state and clear the reply target.
 */
package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.pnf.dex2jar8;

import java.util.List;

final class DingDetailFragment$15
  implements MotionTrackListView.OnScrollBoundaryListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$15(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onBottom()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // The paging check fires when fewer than two screenfuls of rows remain below the visible ones:
    // with firstVisibleItem 10 and visibleItemCount 5 the sum is 10+5+10=25, so it loads at
    // totalItemCount 24 but not at 25.
    if ((this.fragment.commentAdapter != null) && (this.fragment.commentAdapter.getCount() > 0))
    {
      // Load newer comments when the list is close to its end
      if (this.fragment.firstVisibleItem + this.fragment.visibleItemCount + this.fragment.visibleItemCount * 2 > this.fragment.totalItemCount)
      {
        CommentAdapter localCommentAdapter = this.fragment.commentAdapter;
        List<CommentObject> localList;
        // The list is picked by the adapter's currentType, while the request below is picked by
        // the filter tab; these are read separately.
        if (localCommentAdapter.currentType == CommentAdapter.TYPE.ALL_COMMENT) {
          localList = localCommentAdapter.allComments;
        } else {
          localList = localCommentAdapter.userComments;
        }
        CommentObject localCommentObject;
        if ((localList != null) && (!localList.isEmpty())) {
          localCommentObject = localList.get(localList.size() - 1);
        } else {
          localCommentObject = null;
        }
        if (this.fragment.commentFilterLayout.isAllTabSelected())
        {
          // With no last comment there is no anchor id, so no request is made at the bottom.
          if ((localCommentObject != null) && (this.fragment.commentPresenter != null)) {
            this.fragment.commentPresenter.loadAllCommentsAfter(localCommentObject.commentId);
          }
        }
        else if ((localCommentObject != null) && (this.fragment.commentPresenter != null)) {
          this.fragment.commentPresenter.loadUserCommentsAfter(localCommentObject.commentId);
        }
      }
      // Runs whether or not a page was requested.
      if (this.fragment.inputState != 0)
      {
        this.fragment.resetInputState(false);
        this.fragment.resetReplyTarget();
      }
    }
  }
  
  @Override
  public final void onTop()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // Zero is the anchor sent when the shown list has no first comment, so the top edge still
    // requests a page.
    long l = 0L;
    // The top check loads while firstVisibleItem is below two screenfuls: with visibleItemCount 5
    // it loads for firstVisibleItem 0 to 9.
    if ((this.fragment.commentAdapter != null) && (this.fragment.commentAdapter.getCount() > 0))
    {
      // Load older comments when the list is close to its start
      if (this.fragment.firstVisibleItem < this.fragment.visibleItemCount * 2)
      {
        CommentAdapter localCommentAdapter = this.fragment.commentAdapter;
        List<CommentObject> localList;
        if (localCommentAdapter.currentType == CommentAdapter.TYPE.ALL_COMMENT) {
          localList = localCommentAdapter.allComments;
        } else {
          localList = localCommentAdapter.userComments;
        }
        CommentObject localCommentObject;
        if ((localList != null) && (!localList.isEmpty())) {
          localCommentObject = localList.get(0);
        } else {
          localCommentObject = null;
        }
        if (this.fragment.commentFilterLayout.isAllTabSelected())
        {
          if (this.fragment.commentPresenter != null) {
            this.fragment.commentPresenter.loadAllCommentsBefore(localCommentObject != null ? localCommentObject.commentId : l);
          }
        }
        else if (this.fragment.commentPresenter != null) {
          this.fragment.commentPresenter.loadUserCommentsBefore(localCommentObject != null ? localCommentObject.commentId : l);
        }
      }
      if (this.fragment.inputState != 0)
      {
        this.fragment.resetInputState(false);
        this.fragment.resetReplyTarget();
      }
    }
  }
}
