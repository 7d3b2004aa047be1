package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.widget.CommentFilterLayout;
import com.pnf.dex2jar8;

/**
 * Listens on the floating filter bar. Each choice is copied to the header's bar so the two never
 * show different tabs.
 */
final class UserCommentFilterListener
  implements CommentFilterLayout.CommentFilterListener
{
  final DingDetailFragment fragment;

  UserCommentFilterListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onAllSelected()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    this.fragment.commentAdapter.currentType = CommentAdapter.TYPE.ALL_COMMENT;
    this.fragment.commentAdapter.notifyDataSetChanged();
    // Index 0 is the all-comments tab chosen here.
    this.fragment.commentFilterLayout.setCurrentFilter(0);
  }
  
  @Override
  public final void onUserSelected()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    this.fragment.commentAdapter.currentType = CommentAdapter.TYPE.USER_COMMENT;
    this.fragment.commentAdapter.notifyDataSetChanged();
    this.fragment.commentFilterLayout.setCurrentFilter(1);
  }
}
