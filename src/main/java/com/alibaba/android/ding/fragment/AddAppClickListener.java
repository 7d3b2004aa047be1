package com.alibaba.android.ding.fragment;

import android.view.View;

/** Add-app button: opens the add-app panel, or goes back to the keyboard when it is already open. */
final class AddAppClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    AddAppClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.inputState == 3) {
            fragment.showKeyboard();
        } else {
            fragment.showAddAppPanel();
        }
    }
}
