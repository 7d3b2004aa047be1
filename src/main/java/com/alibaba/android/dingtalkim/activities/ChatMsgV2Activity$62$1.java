/*
 * Main-thread step of the banner setup. It takes the map parsed by ChatMsgV2Activity$62 and binds
 * it to the chat banner view. A null or empty map hides the banner. Otherwise the conversation is
 * marked as shown through RedPacketBannerHelper. Only one key is examined: if its type is 4, the
 * banner is revealed together with the confetti view; otherwise the banner is simply made visible.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.views.IMBanner;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Iterator;

import nl.dionsegijn.konfetti.KonfettiView;

import unnamed.ConfettiHelper;
import unnamed.RedPacketBannerHelper;
import unnamed.ResourceIds3;

final class ChatMsgV2Activity$62$1
  implements Runnable
{
  final ChatMsgV2Activity$62 outer;
  final HashMap data;

  ChatMsgV2Activity$62$1(ChatMsgV2Activity$62 outer, HashMap data)
  {
    this.outer = outer;
    this.data = data;
  }

  @Override
  public final void run()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    // The view is looked up again on each run and stored on the activity, so the banner field is
    // set even when the banner ends up hidden.
    this.outer.activity.banner = (IMBanner)this.outer.activity.findViewById(ResourceIds3.ViewIds.chat_banner);
    this.outer.activity.banner.setCloseMethod(1);
    if ((this.data != null) && (this.data.size() > 0))
    {
      this.outer.activity.banner.setData(this.data);
      this.outer.activity.banner.setCurrentConversation(this.outer.activity.conversation);
      RedPacketBannerHelper.markShown(this.outer.activity.conversation);
      boolean isEnterpriseB2C = false;
      Iterator iterator = this.data.keySet().iterator();
      // This is an if, not a loop, so only the first key counts, and HashMap iteration order
      // decides which key that is.
      if (iterator.hasNext())
      {
        RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo)iterator.next();
        if (body.type == 4)
          isEnterpriseB2C = true;
      }
      if (isEnterpriseB2C)
      {
        KonfettiView confetti = (KonfettiView)this.outer.activity.findViewById(ResourceIds3.ViewIds.confetti);
        ConfettiHelper.showWithConfetti(this.outer.activity.banner, confetti);
        return;
      }
      this.outer.activity.banner.setVisibility(View.VISIBLE);
      return;
    }
    this.outer.activity.banner.setVisibility(View.GONE);
  }
}
