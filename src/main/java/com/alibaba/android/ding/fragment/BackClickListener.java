package com.alibaba.android.ding.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pnf.dex2jar8;

import unnamed.DingNavigator;

/**
 * Back button order: first close an open input panel, otherwise go to the parent ding if one
 * exists, otherwise finish the activity.
 */
final class BackClickListener
  implements View.OnClickListener
{
  final DingDetailFragment fragment;

  BackClickListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    if (this.fragment.inputState != 0)
    {
      this.fragment.resetInputState(false);
      this.fragment.resetReplyTarget();
    }
    else if (!TextUtils.isEmpty(this.fragment.parentDingId))
    {
      DingNavigator.openDing(this.fragment.getActivity(), this.fragment.parentDingId, null, true);
    }
    else if (this.fragment.getActivity() != null)
    {
      this.fragment.getActivity().finish();
    }
  }
}
