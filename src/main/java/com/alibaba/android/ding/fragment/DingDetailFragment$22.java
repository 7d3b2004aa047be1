/*
 * Click handler for accepting a meeting: it hands the fragment's activity and current ding to
 * DingMeetingUtil.acceptMeeting, then logs the ding_detail_accept_click event through
 * TrackingUtil.trackEvent after that call returns.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.DingMeetingUtil;
import unnamed.TrackingUtil;

final class DingDetailFragment$22
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$22(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    DingMeetingUtil.acceptMeeting(this.fragment.getActivity(), this.fragment.ding);
    TrackingUtil.trackEvent("ding_detail_accept_click");
  }
}
