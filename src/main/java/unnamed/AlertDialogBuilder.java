/*
 * Extends the shared dialog builder so each setter returns this subtype for chaining, while also
 * remembering the button listeners, the outside-touch choice and the last dialog built. create and
 * show apply the stored outside-touch flag to the new dialog. When auto-dismiss is off, show
 * re-wires the buttons so a tap calls the stored listener without closing the dialog. getDialog,
 * isShowing and dismiss only have a dialog to act on after create or show has run.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Alert dialogs of the reminder (ding) and calendar screens. {@link DialogBuilder} keeps the dialog
 * it showed, so callers can close it later through {@link DialogBuilder#dismiss()}.
 */
public class AlertDialogBuilder {

    private AlertDialogBuilder() {
    }

    public static class DialogBuilder extends DialogHelper.Builder {

        /**
         * Set by create and by show; each call replaces the previous dialog, so dismiss and
         * isShowing only reach the most recent one.
         */
        private AlertDialog mDialog;
        private boolean mAutoDismiss = true;
        /**
         * Boxed so that null means never set; in that case the dialog keeps its own default.
         */
        private Boolean mCanceledOnTouchOutside;
        /**
         * Copies of the listeners passed to the base builder. keepOpenOnButtons needs them because
         * it replaces the buttons' own click handling.
         */
        private DialogInterface.OnClickListener mPositive;
        private DialogInterface.OnClickListener mNegative;
        private DialogInterface.OnClickListener mNeutral;

        public DialogBuilder(Context context) {
            super(context);
        }

        public DialogBuilder(Context context, int themeResId) {
            super(context, themeResId);
        }

        /** Whether a tap on a button closes the dialog (the platform default). */
        public DialogBuilder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Applies at once to a dialog that is already built, and is also stored for the next
         * create or show.
         */
        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return this;
        }

        public DialogBuilder setDismissOnTouchOutside(boolean dismiss) {
            return setCanceledOnTouchOutside(dismiss);
        }

        @Override
        public DialogBuilder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Stored before delegating so that a later show with auto-dismiss off can call this
            // listener directly.
            mPositive = listener;
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositive = listener;
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegative = listener;
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegative = listener;
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mNeutral = listener;
            super.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutral = listener;
            super.setNeutralButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        @Override
        public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public DialogBuilder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public DialogBuilder setView(int layoutResId) {
            super.setView(layoutResId);
            return this;
        }

        @Override
        public AlertDialog create() {
            // create does not re-wire the buttons, so turning auto-dismiss off only takes effect
            // through show.
            mDialog = super.create();
            if (mCanceledOnTouchOutside != null) {
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            return mDialog;
        }

        @Override
        public AlertDialog show() {
            // The stored outside-touch flag is applied after the base show, so the caller's choice
            // is what the shown dialog ends up with.
            AlertDialog dialog = super.show();
            mDialog = dialog;
            if (mCanceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            // The buttons are only looked up and re-wired when the dialog is actually showing, and
            // only when auto-dismiss is off.
            if (!mAutoDismiss && dialog.isShowing()) {
                keepOpenOnButtons(dialog);
            }
            return dialog;
        }

        /** The dialog last created or shown by this builder, or null. */
        public AlertDialog getDialog() {
            return mDialog;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        /**
         * Replaces each button's click handler with one that calls the stored listener with the
         * dialog and the button id but does not dismiss. A button the dialog lacks is skipped, and
         * a null listener makes the tap do nothing.
         */
        private void keepOpenOnButtons(final AlertDialog dialog) {
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            for (final int w : which) {
                final android.widget.Button button = dialog.getButton(w);
                if (button == null) {
                    continue;
                }
                final DialogInterface.OnClickListener listener = listenerOf(w);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, w);
                        }
                    }
                });
            }
        }

        /**
         * Maps a button id to its stored listener; any id other than positive or negative yields
         * the neutral listener.
         */
        private DialogInterface.OnClickListener listenerOf(int which) {
            return which == DialogInterface.BUTTON_POSITIVE ? mPositive
                    : which == DialogInterface.BUTTON_NEGATIVE ? mNegative : mNeutral;
        }
    }
}
