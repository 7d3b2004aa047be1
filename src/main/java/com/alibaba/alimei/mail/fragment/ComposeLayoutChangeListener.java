/*
 * Reports large shifts of a view's bottom edge to the fragment through access$20600, with true for
 * a shrink and false for a growth.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

import com.alibaba.alimei.cmail.richeditor.RichEditor;
import com.pnf.dex2jar5;

final class ComposeLayoutChangeListener implements View.OnLayoutChangeListener {
    final MailComposeFragment fragment;
    final RichEditor editor;

    ComposeLayoutChangeListener(MailComposeFragment fragment, RichEditor richEditor) {
        this.fragment = fragment;
        this.editor = richEditor;
    }

    // A height change of more than a fifth of the screen is taken as the soft keyboard showing or hiding.
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        int totalHeight = fragment.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Zero bottoms, as on a first layout, are skipped. With a 2000px display the threshold is
        // 400. A bottom moving from 1900 to 1400 shrinks by 500, so true is reported and the caret
        // is readjusted. A change of exactly 400 does nothing.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > totalHeight / 5) {
            MailComposeFragment.access$20600(fragment, true);
            this.editor.adjustCaretY();
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > totalHeight / 5) {
            MailComposeFragment.access$20600(fragment, false);
        }
    }
}
