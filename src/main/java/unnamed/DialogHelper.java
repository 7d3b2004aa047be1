package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Dialogs of the app. {@link Builder} is an {@link AlertDialog.Builder} whose setters return the
 * same builder type, so they chain.
 */
public class DialogHelper {

    private DialogHelper() {
    }

    public static class Builder extends AlertDialog.Builder {

        /** The dialog last made by create() or show(), for dismiss(). */
        private AlertDialog mDialog;

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        @Override
        public Builder setIcon(android.graphics.drawable.Drawable icon) {
            super.setIcon(icon);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNeutralButton(text, listener);
            return this;
        }

        /** The dialog, closed or not by back and outside taps as {@code cancelable} says. */
        public AlertDialog createDialog(boolean cancelable) {
            setCancelable(cancelable);
            return create();
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            super.setOnCancelListener(listener);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            super.setOnDismissListener(listener);
            return this;
        }

        @Override
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            super.setOnKeyListener(listener);
            return this;
        }

        @Override
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            super.setItems(itemsId, listener);
            return this;
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            super.setItems(items, listener);
            return this;
        }

        @Override
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public Builder setView(int layoutResId) {
            super.setView(layoutResId);
            return this;
        }

        @Override
        public Builder setCustomTitle(View customTitleView) {
            super.setCustomTitle(customTitleView);
            return this;
        }

        /** Also hears the dialog close (set after show() as well). */
        public DialogInterface.OnDismissListener dismissListener;

        private DialogInterface.OnDismissListener mOnDismissListener;

        @Override
        public AlertDialog create() {
            mDialog = super.create();
            mDialog.setOnDismissListener(dialog -> {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            });
            return mDialog;
        }

        /** A choice was made: the dialog closes. */
        public void onConfirmed() {
            dismiss();
        }

        /**
         * Whether a button or item tap closes the dialog. AlertDialog already closes on those taps,
         * which is what every caller asks for (true); the flag is kept for {@link #isAutoDismiss()}.
         */
        private boolean mAutoDismiss = true;

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public boolean isAutoDismiss() {
            return mAutoDismiss;
        }

        /** Whether the dialog this builder made is showing. */
        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        /** Closes the dialog this builder made, if it is showing. */
        public void dismissDialog() {
            dismiss();
        }

        /** Shows the dialog, closable by back or an outside tap only when cancelable. */
        public AlertDialog showDialog(boolean cancelable) {
            setCancelable(cancelable);
            return show();
        }

        /** Same as {@link #showDialog(boolean)}. */
        public AlertDialog show(boolean cancelable) {
            return showDialog(cancelable);
        }

        /** Closes the dialog this builder made, if it is showing. */
        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (RuntimeException ignored) {
                    // the window is already gone
                }
            }
        }

        /** Shows the dialog unless its activity is already finishing. */
        @Override
        public AlertDialog show() {
            Context context = getContext();
            if (context instanceof android.app.Activity && !DisplayUtils.isActivityAlive((android.app.Activity) context)) {
                return create();
            }
            // A dialog the caller already made with create() is the one shown (callers set up its
            // buttons after showing it).
            if (mDialog != null) {
                mDialog.show();
                return mDialog;
            }
            return super.show();
        }
    }
}
