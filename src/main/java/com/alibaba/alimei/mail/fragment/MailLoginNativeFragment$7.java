/*
 * Click listener that opens the email field's drop-down when the click comes from that field while
 * it is focusable. Any other click shows a dialog of the email list given at construction.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;
import android.widget.EditText;

import com.pnf.dex2jar5;

import java.util.List;

/**
 * 显示邮箱列表
 */
final class MailLoginNativeFragment$7 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;
    final EditText text;
    /**
     * Captured once when the listener is made, so only changes made to this same list object show
     * up in the dialog.
     */
    final List emails;

    @Override
    public final void onClick(View v) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (v == text && text.isFocusable()) {
            fragment.emailInput.showDropDown();
        } else {
            fragment.showEmailDialog(emails);
        }
    }

    MailLoginNativeFragment$7(MailLoginNativeFragment fragment, EditText editText, List list) {
        this.fragment = fragment;
        this.text = editText;
        this.emails = list;
    }
}
