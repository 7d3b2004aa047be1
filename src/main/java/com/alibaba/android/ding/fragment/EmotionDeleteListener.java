package com.alibaba.android.ding.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.pnf.dex2jar8;

/**
 * Turns the emotion footer's delete button into an ordinary delete key on the message input, so
 * the edit text applies its own deletion rules.
 */
final class EmotionDeleteListener implements EmotionFooterView.DeleteClickListener {
  final DingDetailFragment fragment;

  EmotionDeleteListener(DingDetailFragment paramDingDetailFragment)
  {
    this.fragment = paramDingDetailFragment;
  }
  
  @Override
  public final void onClick()
  {
    dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
    View localView = this.fragment.inputPanel.getSendMessageEditText();
    if (localView != null)
    {
      // Simulate a press and release of the delete key on the message input
      KeyEvent localKeyEvent1 = new KeyEvent(0, 67);
      KeyEvent localKeyEvent2 = new KeyEvent(1, 67);
      // The key-down must go before the key-up. The pair counts as one key stroke.
      localView.dispatchKeyEvent(localKeyEvent1);
      localView.dispatchKeyEvent(localKeyEvent2);
    }
  }
}
