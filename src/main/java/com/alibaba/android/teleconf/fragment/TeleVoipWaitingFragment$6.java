/*
 * Back-button click listener that acts only when a session exists and is TALKING, CALLING or
 * CALLED. It records a click event, then requests permission through PermissionHelper. The result
 * goes to TeleVoipWaitingFragment$6$1, which finishes the activity.
 */
package com.alibaba.android.teleconf.fragment;

import android.view.View;

import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.PermissionHelper;

final class TeleVoipWaitingFragment$6
  implements View.OnClickListener
{
  final TeleVoipWaitingFragment fragment;

  TeleVoipWaitingFragment$6(TeleVoipWaitingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
    if (this.fragment.avSession != null)
    {
      AVCallState s = this.fragment.avSession.getCallState();
      // Any other state, or a null session, ignores the click and leaves the screen open.
      if ((s == AVCallState.TALKING) || (s == AVCallState.CALLING) || (s == AVCallState.CALLED))
      {
        CallbackFactory.getInstance().ctrlClicked("tele_voip_back_click");
        PermissionHelper.requestPermission(this.fragment.getActivity(), new TeleVoipWaitingFragment$6$1(this));
      }
    }
  }
}
