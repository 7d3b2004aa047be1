/*
 * Reacts to a click on the emotion panel footer by passing whatever EmotionProvider.get() returns
 * to the input panel's insert method, with no checks in between.
 */
package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.pnf.dex2jar8;

import unnamed.EmotionProvider;

/* compiled from: DingDetailFragment */
final class EmotionFooterListener implements EmotionFooterView.FooterListener {
    final /* synthetic */ DingDetailFragment fragment;

    EmotionFooterListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onFooterClick() {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        this.fragment.inputPanel.insert(EmotionProvider.get());
    }
}
