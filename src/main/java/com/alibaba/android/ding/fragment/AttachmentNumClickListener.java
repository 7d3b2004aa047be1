package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar8;

import unnamed.CallbackProxy;
import unnamed.DingNavigator$4;

/**
 * Opens the attachments page for the ding shown in the fragment.
 */
final class AttachmentNumClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  AttachmentNumClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    FragmentActivity localFragmentActivity = this.fragment.getActivity();
    ObjectDing localObjectDing = this.fragment.ding;
    // A tap while the fragment has no activity or no ding does nothing.
    if ((localFragmentActivity != null) && (localObjectDing != null)) {
      CallbackProxy.from(localFragmentActivity).to("https://qr.dingtalk.com/ding/attachments", new DingNavigator$4(localObjectDing));
    }
  }
}
