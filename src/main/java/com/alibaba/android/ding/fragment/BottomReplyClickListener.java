package com.alibaba.android.ding.fragment;

import android.view.View;

import unnamed.TrackingUtil;

final class BottomReplyClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  BottomReplyClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Runs the same step the reply paths run before the input panel opens.
    this.fragment.hideBottomMeetingBar();
    this.fragment.focusInput();
    TrackingUtil.trackEvent("ding_detail_comment_click");
  }
}
