/*
 * Wraps a lazily built AlertDialog with a message and sure/cancel buttons, and turns each button
 * press into a View.OnClickListener call, so callers tell the buttons apart by the id on the view
 * they receive.
 */
package com.alibaba.android.search.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.search.R;

/**
 * Asks the user to confirm a deletion. The click listener gets a view whose id is
 * DELETE_DIALOG_SURE (confirmed) or DELETE_DIALOG_CANCEL (cancelled).
 */
public class DeleteDialog {

    /**
     * Both ids come from View.generateViewId when the class loads, so they differ from each other;
     * compare them with getId, not with fixed numbers.
     */
    public static final int DELETE_DIALOG_SURE = View.generateViewId();
    public static final int DELETE_DIALOG_CANCEL = View.generateViewId();

    private final Context context;
    private String content;
    private View.OnClickListener listener;
    /**
     * Built on the first show and kept, so later shows reuse it.
     */
    private AlertDialog dialog;

    public DeleteDialog(Context context) {
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
        // A dialog already built takes the new text at once; before that, show reads content when
        // it builds the dialog.
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void dispatch(int id) {
        if (listener != null) {
            // A fresh view made only to carry the id; it is never shown.
            View view = new View(context);
            view.setId(id);
            listener.onClick(view);
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(content)
                    .setPositiveButton(R.string.dt_common_sure, (DialogInterface d, int which) -> dispatch(DELETE_DIALOG_SURE))
                    .setNegativeButton(R.string.dt_common_cancel, (DialogInterface d, int which) -> dispatch(DELETE_DIALOG_CANCEL))
                    .create();
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
