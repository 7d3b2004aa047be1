/*
 * Hides the tips layout when its close control is clicked and saves the shown flag as false.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

final class TipsCloseListener implements View.OnClickListener {
    TipsCloseListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipsLayout.setVisibility(View.GONE);
        fragment.saveTipsShown(false);
    }

    final MailComposeFragment fragment;
}
