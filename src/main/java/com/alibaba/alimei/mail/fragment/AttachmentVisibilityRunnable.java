/*
 * Switches a compose fragment between the collapsed attachment toggle and the expanded attachment
 * panel; because it changes views, it must run on the UI thread.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

final class AttachmentVisibilityRunnable implements Runnable {
    AttachmentVisibilityRunnable(MailComposeFragment fragment, boolean showAttachments) {
        this.fragment = fragment;
        this.showAttachments = showAttachments;
    }

    @Override
    public void run() {
        // Either the collapsed toggle with its count or the attachment panel is shown
        if (showAttachments) {
            // With a count of 0 the toggle is hidden too, so neither view shows; with a count of 2
            // the toggle shows and its label reads 2.
            fragment.attachmentToggleView.setVisibility(fragment.getAttachmentCount() == 0 ? View.GONE
                    : View.VISIBLE);
            fragment.attachmentCountView.setText(String.valueOf(fragment
                    .getAttachmentCount()));
            fragment.attachmentPanel
                    .setVisibility(View.GONE);
        } else {
            fragment.attachmentToggleView.setVisibility(View.GONE);
            // The panel appears only when there is at least one attachment.
            fragment.attachmentPanel.setVisibility(fragment.getAttachmentCount() == 0 ? View.GONE
                    : View.VISIBLE);
        }
    }

    final MailComposeFragment fragment;
    final boolean showAttachments;

}
