/*
 * On a dialog click, strips attachments that cannot be sent from the compose fragment and then
 * sends the mail through sendMail2.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessTokenHelper;
import unnamed.AccountHelper;

final class RemoveAttachmentsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When there is no attachment list or AccountHelper reports the account blocked, nothing
        // happens, not even sending; the clicked index is not checked.
        if (fragment.attachments != null && !AccountHelper.isBlocked()) {
            // Drop attachments without usable content, then send
            List<AttachmentModel> removeWills = new ArrayList<AttachmentModel>();
            // Removals are collected first and applied after the loop, because removing inside a
            // for-each loop can throw ConcurrentModificationException.
            for (AttachmentModel attachment : fragment.attachments) {
                if (TextUtils.isEmpty(attachment.contentUri)
                        || !AccessTokenHelper.isCached(attachment)) {
                    // An attachment is dropped when its content URI is empty or
                    // AccessTokenHelper.isCached returns false.
                    removeWills.add(attachment);
                }
            }
            fragment.attachments.removeAll(removeWills);
            fragment.sendMail2();
        }
    }

    RemoveAttachmentsClickListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    final MailComposeFragment fragment;
}
