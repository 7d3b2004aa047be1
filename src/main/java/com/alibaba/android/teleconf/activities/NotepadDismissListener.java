/*
 * Runs whenever the notepad dialog closes and brings the activity's notepadContent and both drift
 * icons in line with the dialog text. After a cancel, it first resets the input to the last saved
 * content. The send buttons clear the input before dismissing, so they end with notepadContent
 * null and the icons hidden.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

final class NotepadDismissListener implements DialogInterface.OnDismissListener {
    final TeleConfRunningActivity activity;

    NotepadDismissListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Set only by the cancel button and cleared here, so the next dismiss keeps the edits. For
        // example, saved "abc", typed "abcd", then cancelled: the input goes back to "abc".
        if (this.activity.isJoinPending) {
            this.activity.isJoinPending = false;
            this.activity.notepadDialog.clearInput();
            if (!TextUtils.isEmpty(this.activity.notepadContent)) {
                this.activity.notepadDialog.setInputText(this.activity.notepadContent);
            }
        }
        // Non-empty text is kept as notepadContent and both drift icons are shown. Empty text
        // hides them and sets notepadContent to null.
        String notepad = this.activity.notepadDialog.getInputText();
        if (!TextUtils.isEmpty(notepad)) {
            this.activity.notepadDriftIcon.setVisibility(View.VISIBLE);
            this.activity.singleNotepadDriftIcon.setVisibility(View.VISIBLE);
            this.activity.notepadContent = notepad;
            return;
        }
        this.activity.notepadDriftIcon.setVisibility(View.GONE);
        this.activity.singleNotepadDriftIcon.setVisibility(View.GONE);
        this.activity.notepadContent = null;
    }
}
