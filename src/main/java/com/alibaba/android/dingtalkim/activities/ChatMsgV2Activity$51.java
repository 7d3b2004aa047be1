/*
 * Click handler for a micro app entry in the chat that chooses an action from the type the
 * activity's appTypeResolver returns. MicroAppTypeYunPan opens the conversation space with the app
 * id. MicroAppTypeEmail opens the mail view of the activity's mailConversation. Any other type
 * opens through MicroAppLauncher. Each branch first logs its own click event.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.MicroAppLauncher;

final class ChatMsgV2Activity$51
  implements View.OnClickListener
{
  final ChatMsgV2Activity activity;
  final MicroAPPObject microApp;

  ChatMsgV2Activity$51(ChatMsgV2Activity activity, MicroAPPObject microApp)
  {
    this.activity = activity;
    this.microApp = microApp;
  }

  @Override
  public final void onClick(View view)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    // resolveType runs again in the else-if, so a click can resolve the type twice.
    if (this.activity.appTypeResolver.resolveType(this.microApp) == MicroAppType.MicroAppTypeYunPan)
    {
      CallbackFactory.statistics().ctrlClicked("chat_space_button_click");
      SpaceInterface.getInterfaceImpl().openConversationSpace(this.activity, this.microApp.appId, this.activity.conversation);
    }
    else if (this.activity.appTypeResolver.resolveType(this.microApp) == MicroAppType.MicroAppTypeEmail)
    {
      CallbackFactory.statistics().ctrlClicked("chat_mail_button_click");
      MailInterface.getInstance().openConversationMail(this.activity, this.activity.mailConversation);
    }
    else
    {
      Map<String, String> property = new HashMap<>();
      // The app id goes in as text under "id" because the statistics property map holds only
      // strings.
      property.put("id", String.valueOf(this.microApp.appId));
      CallbackFactory.statistics().ctrlClicked("chat_log_button_click", property);
      MicroAppLauncher.open(this.activity, this.activity.conversation, this.microApp);
    }
  }
}
