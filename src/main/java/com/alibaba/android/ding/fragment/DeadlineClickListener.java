package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

final class DeadlineClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  DeadlineClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    // The date dialog only opens for transferable tasks. A null dialog is stored but never shown.
    if (this.fragment.canModifyDeadline())
    {
      this.fragment.dateDialog = this.fragment.getDateDialog();
      if (this.fragment.dateDialog != null) {
        this.fragment.dateDialog.show();
      }
    }
  }
}
