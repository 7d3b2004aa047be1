/*
 * Delayed runnable that makes the cursor of the owning callback's input box visible again, 500 ms
 * after text is inserted.
 */
package com.alibaba.android.dingtalkim.activities;

import com.pnf.dex2jar6;

final class ChatMsgV2Activity$54$1
  implements Runnable
{
  final ChatMsgV2Activity$54 callback;

  ChatMsgV2Activity$54$1(ChatMsgV2Activity$54 callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    this.callback.text.setCursorVisible(true);
  }
}
