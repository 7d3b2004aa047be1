/*
 * Click handler for the voice/text toggle of the chat input. It does nothing while the voice panel
 * is shown. In voice mode it calls ChatMsgV2Activity.access$15200 and leaves voice mode. Otherwise
 * it logs the click and enters voice mode. If inputMode is non-zero, it first closes what that
 * mode opened and calls access$21400 with 0, and in all cases it finally refreshes the input view.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;

final class ChatMsgV2Activity$8
  implements View.OnClickListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$8(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    if (!this.activity.voicePanel.isShown())
    {
      if (this.activity.inputPanel.isVoiceMode())
      {
        ChatMsgV2Activity.access$15200(this.activity);
        this.activity.setVoiceMode(false);
      }
      else
      {
        CallbackFactory.statistics().ctrlClicked("chat_change_voicetype_click");
        this.activity.setVoiceMode(true);
        if (this.activity.inputMode != 0)
        {
          if (this.activity.inputMode == 1)
          {
            // Mode 1 needs only the soft keyboard hidden. Any other non-zero mode closes the
            // extend panel and sets soft input mode 18, which is SOFT_INPUT_ADJUST_RESIZE with
            // SOFT_INPUT_STATE_HIDDEN, before calling openKeyboard.
            DisplayUtils.hideKeyboard(this.activity, this.activity.inputPanel.getSendMessageEditText());
          }
          else
          {
            this.activity.inputPanel.hideExtendPanel();
            this.activity.getWindow().setSoftInputMode(18);
            this.activity.openKeyboard();
          }
          ChatMsgV2Activity.access$21400(this.activity, 0);
        }
        this.activity.inputPanel.updateInputView();
      }
    }
  }
}
