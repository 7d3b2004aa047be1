/*
 * Completion callback that inserts prepared text into an emoji-capable input box once an
 * asynchronous step succeeds. Progress and exceptions are ignored, so nothing is inserted on
 * failure.
 */
package com.alibaba.android.dingtalkim.activities;

import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar6;

final class ChatMsgV2Activity$54
  implements Callback
{
  final ChatMsgV2Activity activity;
  final StringBuilder builder;
  final EmojiconEditText text;

  ChatMsgV2Activity$54(ChatMsgV2Activity activity, StringBuilder builder, EmojiconEditText text)
  {
    this.activity = activity;
    this.builder = builder;
    this.text = text;
  }

  @Override
  public final void onProgress(Object data, int progress)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    SpannableString spannable = new SpannableString(this.builder.toString());
    int i = 0;
    while (i < spannable.length())
    {
      // Each character with code 7 gets a span over just that one character. Flag 17 is
      // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at its edges does not extend it.
      if (spannable.charAt(i) == 7)
        spannable.setSpan(" ", i, i + 1, 17);
      i += 1;
    }
    ChatMsgV2Activity.access$15200(this.activity);
    // The text goes in at the selection start, then the selection moves to the end of the whole
    // text, not just the end of the insert.
    this.text.getText().insert(this.text.getSelectionStart(), spannable);
    this.text.setSelection(this.text.getText().length());
    // The cursor is shown again later by ChatMsgV2Activity$54$1.
    this.text.postDelayed(new ChatMsgV2Activity$54$1(this), 500L);
  }

  @Override
  public final void onException(String code, String reason)
  {
  }
}
