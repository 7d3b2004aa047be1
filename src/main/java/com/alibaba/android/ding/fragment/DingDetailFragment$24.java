/*
 * Click handler for refusing a meeting: it passes the activity, the current ding, the conference
 * reject prompt string resource and a null last argument to DingMeetingUtil.rejectMeeting, then
 * logs the ding_detail_refuse_click event.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.AppResources;
import unnamed.DingMeetingUtil;
import unnamed.TrackingUtil;

final class DingDetailFragment$24
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$24(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    DingMeetingUtil.rejectMeeting(this.fragment.getActivity(), this.fragment.ding, AppResources.string.dt_ding_conference_reject_prompt, null);
    TrackingUtil.trackEvent("ding_detail_refuse_click");
  }
}
