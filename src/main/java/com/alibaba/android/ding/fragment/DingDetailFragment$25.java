package com.alibaba.android.ding.fragment;

import android.view.View;

import unnamed.TrackingUtil;

final class DingDetailFragment$25
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$25(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Runs the same step the reply paths run before the input panel opens.
    DingDetailFragment.access$15200(this.fragment);
    this.fragment.showInputPanel();
    TrackingUtil.trackEvent("ding_detail_comment_click");
  }
}
