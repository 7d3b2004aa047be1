package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.DingTaskUtil;
import unnamed.Preferences;
import unnamed.TrackingUtil;

final class FocusClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  FocusClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    if (this.fragment.ding != null)
    {
      boolean bool1 = DingTaskUtil.isFocused(this.fragment.ding);
      boolean bool2 = false;
      // The first-focus alert is due only when the ding is not focused yet and the alert has never
      // been shown before.
      if (!bool1)
      {
        boolean bool3 = Preferences.getBoolean("pref_key_has_shown_alert_of_first_focus", false);
        bool2 = false;
        if (!bool3) {
          bool2 = true;
        }
      }
      if (this.fragment.dingPresenter != null) {
        this.fragment.dingPresenter.toggleFocus();
      }
      if (bool2)
      {
        // The flag is saved before the alert opens, so later clicks never show it again.
        Preferences.putBoolean("pref_key_has_shown_alert_of_first_focus", true);
        this.fragment.showGuideDialog();
      }
      TrackingUtil.trackEvent("ding_dinglist_detail_dingta_click");
    }
  }
}
