/*
 * Click listener for TeleVideoRunningFragment whose onClick body is empty, so a click on a view
 * using it does nothing.
 */
package com.alibaba.android.teleconf.fragment;

import android.view.View;

final class TeleVideoRunningFragment$8 implements View.OnClickListener {
    final TeleVideoRunningFragment fragment;

    TeleVideoRunningFragment$8(TeleVideoRunningFragment teleVideoRunningFragment) {
        this.fragment = teleVideoRunningFragment;
    }

    @Override
    public final void onClick(View view) {
    }
}
