package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar8;

import unnamed.CallbackProxy;
import unnamed.DingNavigator$9;

final class ParticipantClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  ParticipantClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // Data is requested again on every tap, even when navigation is skipped.
    if (this.fragment.dingPresenter != null) {
      this.fragment.dingPresenter.loadParticipants();
    }
    FragmentActivity localFragmentActivity = this.fragment.getActivity();
    ObjectDing localObjectDing = this.fragment.ding;
    int i = this.fragment.pageSize;
    if ((localFragmentActivity != null) && (localObjectDing != null)) {
      // The page size is read on the main thread and passed along so the receiver page pages the
      // same way.
      CallbackProxy.from(localFragmentActivity).to("https://qr.dingtalk.com/ding/receiver", new DingNavigator$9(i, localObjectDing, 2));
    }
  }
}
