/*
 * Ties the drag panel's open and closed states to the To, Cc and Bcc panels. Opening also reveals
 * the Cc and Bcc fields and activates all three panels, and closing deactivates them.
 */
package com.alibaba.alimei.mail.fragment;

import unnamed.DragPanelController;

final class DragPanelListener implements DragPanelController.DragListener {
    DragPanelListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDragOpened() {
        fragment.showCcBccFields();
        fragment.toPanel.setActive(true);
        fragment.ccPanel.setActive(true);
        fragment.bccPanel.setActive(true);
    }

    @Override
    public void onDragClosed() {
        fragment.toPanel.setActive(false);
        fragment.ccPanel.setActive(false);
        fragment.bccPanel.setActive(false);
    }

    final MailComposeFragment fragment;
}
