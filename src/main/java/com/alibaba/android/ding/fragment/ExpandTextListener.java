/*
 * Listens for state changes of the ellipsized content text and posts the visibility update as an
 * ExpandTextRunnable on the content view, so it runs after this callback rather than inside it.
 */
package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.widgets.EllipsizedAutoTranslateTextView;
import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class ExpandTextListener implements EllipsizedAutoTranslateTextView.StateListener {
    final /* synthetic */ DingDetailFragment fragment;

    ExpandTextListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onStateChanged(boolean z) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        this.fragment.contentText.post(new ExpandTextRunnable(this, z));
    }
}
