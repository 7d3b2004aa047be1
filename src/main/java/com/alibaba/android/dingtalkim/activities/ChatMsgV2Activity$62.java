/*
 * Runnable that parses the banner data from the conversation's local extras on whatever thread
 * runs it. It then posts ChatMsgV2Activity$62$1 to the main handler, so all view changes happen on
 * the main thread.
 */
package com.alibaba.android.dingtalkim.activities;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.pnf.dex2jar6;

import java.util.HashMap;

import unnamed.MainHandler;
import unnamed.RedPacketBannerHelper;

final class ChatMsgV2Activity$62
  implements Runnable
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$62(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    HashMap<RedPacketsMessageBodyDo, Class> bannerData = RedPacketBannerHelper.parseBannerData(this.activity.conversation.localExtras());
    MainHandler.get().post(new ChatMsgV2Activity$62$1(this, bannerData));
  }
}
