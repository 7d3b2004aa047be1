/*
 * Listens for caret Y changes in a RichEditor and hands each one to a CaretScrollTask.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.cmail.richeditor.RichEditor;
import com.pnf.dex2jar5;

final class CaretYChangeListener implements RichEditor.OnCaretYChangeListener {
    final MailComposeFragment fragment;
    final RichEditor editor;

    CaretYChangeListener(MailComposeFragment fragment, RichEditor richEditor) {
        this.fragment = fragment;
        this.editor = richEditor;
    }

    @Override
    public final void onCaretYChanged(int y) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Each change posts its own task 20 ms later on the editor, and tasks posted earlier are
        // not removed.
        this.editor.postDelayed(new CaretScrollTask(this, y), 20);
    }
}
