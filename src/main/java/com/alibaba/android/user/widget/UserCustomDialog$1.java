package com.alibaba.android.user.widget;

import android.view.View;

/**
 * The dialog's confirm area: a tap closes the dialog.
 */
final class UserCustomDialog$1 implements View.OnClickListener {

    final UserCustomDialog this$0;

    UserCustomDialog$1(UserCustomDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void onClick(View v) {
        this$0.dismiss();
    }
}
