/*
 * Click listener shared by the email field and another view. A click on the field while it is
 * focusable opens the auto-complete drop-down. Any other click builds an email list from the
 * organisation emails and shows it in a dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;
import android.widget.EditText;

import com.pnf.dex2jar5;

import java.util.List;

/**
 * 自动显示邮箱列表
 */
final class MailLoginNativeFragment$6 implements View.OnClickListener {
    final MailLoginNativeFragment fragment;
    final EditText text;

    @Override
    public final void onClick(View v) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (v == text && text.isFocusable()) {
            fragment.emailInput.showDropDown();
        } else {
            // The list is rebuilt on each click, so it always follows the current orgEmails.
            List<String> emails = fragment.buildEmailList(fragment.orgEmails);
            fragment.showEmailDialog(emails);
        }
    }

    MailLoginNativeFragment$6(MailLoginNativeFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.text = editText;
    }
}
