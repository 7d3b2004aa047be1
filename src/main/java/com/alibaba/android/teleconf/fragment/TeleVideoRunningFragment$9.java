/*
 * Click listener that acts only while the fragment's confState is 102, calling access$25400 with
 * true; clicks in any other state are ignored.
 */
package com.alibaba.android.teleconf.fragment;

import android.view.View;

import com.pnf.dex2jar8;

final class TeleVideoRunningFragment$9 implements View.OnClickListener {
    final TeleVideoRunningFragment fragment;

    TeleVideoRunningFragment$9(TeleVideoRunningFragment teleVideoRunningFragment) {
        this.fragment = teleVideoRunningFragment;
    }

    @Override
    public final void onClick(View view) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (102 == this.fragment.confState) {
            TeleVideoRunningFragment.access$25400(this.fragment, true);
        }
    }
}
