package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.Preferences;

final class MoreClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  MoreClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    this.fragment.showMoreMenu(paramView);
    // Tapping stores false in the preference, so the red dot stays hidden in later sessions too.
    if (this.fragment.redDot.isShown())
    {
      Preferences.putBoolean("pref_key_ding_check_in_conference_more", false);
      this.fragment.redDot.setVisibility(View.GONE);
    }
    this.fragment.dismissTip();
  }
}
