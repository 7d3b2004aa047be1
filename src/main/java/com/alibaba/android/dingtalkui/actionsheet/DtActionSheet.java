/*
 * Supplies a Builder that is a plain AppCompat AlertDialog.Builder subclass, adding only its
 * context constructor.
 */
package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public class DtActionSheet {

    public static class Builder extends AlertDialog.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }
    }
}
