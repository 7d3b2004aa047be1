/*
 * Reuses RemindDialog to ask how to resolve an upload name conflict: the confirm button reports
 * onOverride and the cancel button reports onRename to the registered listener, and both then
 * close the dialog. initViews sets the title and button texts, hides the description and turns off
 * closing by an outside touch. The click handlers read the listener only when pressed, so it may
 * be set after the dialog is built.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UploadCheckResultDialog extends RemindDialog {
    private static transient IpChange $ipChange;

    public UploadCheckResultDialog(Activity context) {
        super(context);
    }

    /**
     * Runs the parent setup first, then replaces the texts and click listeners of the title and
     * buttons that RemindDialog provides; any listeners the parent set on those buttons are
     * overwritten.
     */
    @Override
    protected void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "68962")) {
            $ipChange.ipc$dispatch("68962", new Object[]{this});
            return;
        }
        super.initViews();
        mTvTitle.setText(R.string.dt_space_upload_name_conflict_tip);
        hideDescription();
        mTvSure.setText(R.string.dt_space_upload_name_conflict_override);
        mTvCancel.setText(R.string.dt_space_upload_name_conflict_new);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "68947")) {
                    $ipChange.ipc$dispatch("68947", new Object[]{this, view});
                    return;
                }
                // Without a listener, the dialog still closes but reports no choice.
                if (conflictListener != null) {
                    conflictListener.onOverride();
                }
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "68953")) {
                    $ipChange.ipc$dispatch("68953", new Object[]{this, view});
                    return;
                }
                // The cancel button means "keep both, upload under a new name", not "abort".
                if (conflictListener != null) {
                    conflictListener.onRename();
                }
                dismiss();
            }
        });
        // Touches outside the dialog do not close it, so the choice is made through the buttons.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Read at click time; null is allowed.
     */
    private OnUploadConflictCheckChooseListener conflictListener;

    public void setOnUploadConflictCheckChooseListener(
            OnUploadConflictCheckChooseListener conflictChooseListener) {
        if (AndroidInstantRuntime.support($ipChange, "68964")) {
            $ipChange.ipc$dispatch("68964", new Object[]{this, conflictChooseListener});
            return;
        }
        this.conflictListener = conflictChooseListener;
    }

    /**
     * Reports the user's choice: onOverride for the confirm button, onRename for the cancel
     * button.
     */
    public interface OnUploadConflictCheckChooseListener {
        void onOverride();

        void onRename();
    }
}
