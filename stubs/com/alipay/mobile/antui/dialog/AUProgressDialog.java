/*
 * Stand-in for the AntUI library's progress dialog (the maker's UI SDK; not served): a spinning
 * progress bar, shown while a page's work runs.
 */
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class AUProgressDialog extends Dialog {
    private final ProgressBar progress;

    public AUProgressDialog(Context context) {
        super(context);
        progress = new ProgressBar(context);
        setContentView(progress);
    }

    public void setProgressVisiable(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
