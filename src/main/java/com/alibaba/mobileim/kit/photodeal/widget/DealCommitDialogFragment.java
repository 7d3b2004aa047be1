/*
 * Confirmation dialog shown on leaving picture editing; OK and Cancel report true or false to the
 * SaveYesListener.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.alibaba.wukong.photokit.R;

/**
 * 退出编辑时的确认框：保存编辑结果，或放弃
 */
public class DealCommitDialogFragment extends DialogFragment {

    public interface SaveYesListener {
        /** @param save true to keep the edited picture, false to drop the edits */
        void onSave(boolean save);
    }

    /**
     * May be null; answer then does nothing, and the dialog still closes.
     */
    private SaveYesListener saveYesListener;

    public void setSaveYesListener(SaveYesListener listener) {
        this.saveYesListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons only forward a flag; what keeping or dropping the edits means is left to
        // the listener.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dt_photo_save_edit_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> answer(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer(false))
                .create();
    }

    private void answer(boolean save) {
        if (saveYesListener != null) {
            saveYesListener.onSave(save);
        }
    }
}
