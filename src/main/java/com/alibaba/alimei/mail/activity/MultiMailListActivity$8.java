package com.alibaba.alimei.mail.activity;

import android.view.View;
import com.alibaba.alimei.mail.fragment.CMailMainFragment;
import com.pnf.dex2jar5;

import unnamed.ScrollAction;

final class MultiMailListActivity$8 extends ScrollAction {
    final /* synthetic */ MultiMailListActivity activity;

    MultiMailListActivity$8(MultiMailListActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void scrollToTop() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (activity.mailFragment != null) {
            CMailMainFragment fragment = activity.mailFragment;
            // Jumps to the first row only when the list exists and is VISIBLE. A hidden or
            // gone list keeps its position.
            if (fragment.listView != null && fragment.listView.getVisibility() == View.VISIBLE) {
                fragment.listView.setSelection(0);
            }
        }
    }
}
