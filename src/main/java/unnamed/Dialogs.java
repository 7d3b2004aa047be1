/*
 * Extends the app's alert dialog builder with a setting for closing on a tap outside. The setting
 * is stored on the builder and applied in show, once the base builder has created and shown the
 * dialog.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * The app's alert dialog builder, with a setting for closing on a tap outside.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static class Builder extends DDAppCompatAlertDialog.Builder {
        /**
         * Defaults to false. Because show always applies this value, a dialog built without
         * setOutsideCancelable ignores taps outside it.
         */
        private boolean outsideCancelable;

        public Builder(Context context) {
            super(context);
        }

        public Builder setOutsideCancelable(boolean cancelable) {
            this.outsideCancelable = cancelable;
            return this;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = super.show();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(outsideCancelable);
            }
            return dialog;
        }
    }
}
