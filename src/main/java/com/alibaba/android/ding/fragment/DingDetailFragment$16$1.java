package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

/** Cancel button of the dialog asking to discard typed text: the text and the reply target stay. */
final class DingDetailFragment$16$1
  implements DialogInterface.OnClickListener
{
  final DingDetailFragment$16 listener;

  DingDetailFragment$16$1(DingDetailFragment$16 param16)
  {
    this.listener = param16;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
