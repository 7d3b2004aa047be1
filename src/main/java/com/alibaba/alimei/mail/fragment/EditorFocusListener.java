/*
 * When the rich editor gains focus, shows the fragment's back view and has the editor adjust its
 * caret position, unless the hosting activity is finishing.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

import com.alibaba.alimei.cmail.richeditor.RichEditor;

import unnamed.ActivityUtils;

final class EditorFocusListener implements View.OnFocusChangeListener {
    EditorFocusListener(MailComposeFragment fragment, RichEditor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus loss is ignored, and the finishing check keeps this work away from an activity
        // that is closing.
        if (hasFocus && !ActivityUtils.isFinishing(fragment.getActivity())) {
            fragment.setBackViewVisibile();
            editor.adjustCaretY();
        }
    }

    final RichEditor editor;
    final MailComposeFragment fragment;
}
