package com.alibaba.android.ding.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.pnf.dex2jar8;

final class ScrollListener
  implements AbsListView.OnScrollListener
{
  final DingDetailFragment fragment;

  ScrollListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // These values feed the boundary listener, which uses them to decide when to load more
    // comments.
    this.fragment.firstVisibleItem = paramInt1;
    this.fragment.visibleItemCount = paramInt2;
    this.fragment.totalItemCount = paramInt3;
    View localView = this.fragment.commentList.getChildAt(0);
    // Show the floating filter bar once the header's own filter bar has scrolled out of view
    if (((paramInt3 > 0) && (localView != this.fragment.contentView)) || ((localView == this.fragment.contentView) && (this.fragment.contentView.getBottom() < this.fragment.commentFilterLayout.getHeight())))
    {
      // The check only changes visibility when the floating
      // bar is not already in that state.
      if (this.fragment.fakeCommentFilterLayout.getVisibility() == View.GONE) {
        this.fragment.fakeCommentFilterLayout.setVisibility(View.VISIBLE);
      }
    }
    else if (this.fragment.fakeCommentFilterLayout.getVisibility() == View.VISIBLE) {
      this.fragment.fakeCommentFilterLayout.setVisibility(View.GONE);
    }
    this.fragment.checkUnreadCommentsVisible();
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // The scroll state is stored before the same refresh that every scroll event runs.
    this.fragment.scrollState = paramInt;
    this.fragment.checkUnreadCommentsVisible();
  }
}
