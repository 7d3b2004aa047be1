/*
 * Click handler that asks the ding presenter to handle a confirm when a presenter exists, then
 * calls hideInputPanel(false) on the fragment whether or not the presenter was there.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

final class DingDetailFragment$23
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  DingDetailFragment$23(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    if (this.fragment.dingPresenter != null) {
      this.fragment.dingPresenter.handleConfirm();
    }
    this.fragment.hideInputPanel(false);
  }
}
