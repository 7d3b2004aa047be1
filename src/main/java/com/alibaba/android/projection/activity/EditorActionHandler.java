package com.alibaba.android.projection.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.pnf.dex2jar6;

/**
 * The handler will be called when the editor action is fired (SEND, DONE or the enter key).
 *
 */
final class EditorActionHandler implements TextView.OnEditorActionListener {
    final FocusProjectionActivity activity;

    EditorActionHandler(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // 4 and 6 are IME_ACTION_SEND and IME_ACTION_DONE. The Enter key counts on
        // ACTION_UP, so one Enter press clicks confirm once.
        if (actionId == 4 || actionId == 6 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction())) {
            if (this.activity.confirmButton != null) {
                this.activity.confirmButton.performClick();
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
