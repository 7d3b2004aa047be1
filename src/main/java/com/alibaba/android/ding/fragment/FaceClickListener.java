package com.alibaba.android.ding.fragment;

import android.view.View;

/** Face button: opens the emotion panel, or goes back to the keyboard when it is already open. */
final class FaceClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    FaceClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.inputState == 2) {
            fragment.showKeyboard();
        } else {
            fragment.showFacePanel();
        }
    }
}
