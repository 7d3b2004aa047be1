package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.DingTaskUtil;
import unnamed.TrackingUtil;

final class CreateSubTaskClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  CreateSubTaskClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // Meetings create a task with type 1 and are tracked. Normal dings use type 0. Any other ding
    // kind does nothing.
    if (DingTaskUtil.isMeeting(this.fragment.ding))
    {
      this.fragment.dingPresenter.createTask(this.fragment.ding.getDingId(), 1);
      TrackingUtil.trackEvent("ding_detail_meeting_createtask");
    }
    else if (DingTaskUtil.isNormalDing(this.fragment.ding))
    {
      this.fragment.dingPresenter.createTask(this.fragment.ding.getDingId(), 0);
    }
  }
}
