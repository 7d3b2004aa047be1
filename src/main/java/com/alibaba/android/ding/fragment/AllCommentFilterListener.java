package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.widget.CommentFilterLayout;
import com.pnf.dex2jar8;

/**
 * Listens on the header's filter bar. It switches the adapter's comment type, then mirrors the
 * choice on the floating bar so both bars show the same tab.
 */
final class AllCommentFilterListener
  implements CommentFilterLayout.CommentFilterListener
{
  final DingDetailFragment fragment;

  AllCommentFilterListener(DingDetailFragment paramDingDetailFragment)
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
    this.fragment.fakeCommentFilterLayout.setCurrentFilter(0);
  }
  
  @Override
  public final void onUserSelected()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    this.fragment.commentAdapter.currentType = CommentAdapter.TYPE.USER_COMMENT;
    this.fragment.commentAdapter.notifyDataSetChanged();
    this.fragment.fakeCommentFilterLayout.setCurrentFilter(1);
  }
}
