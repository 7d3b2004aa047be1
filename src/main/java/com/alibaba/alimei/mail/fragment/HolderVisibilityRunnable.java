/*
 * Turns the image holder notice of the detail fragment on with a given text, or off, swapping it
 * against topLine2. The work runs only while the fragment is present and imageHolderView exists.
 * When the notice is hidden, the text passed in is not used.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;
import com.pnf.dex2jar5;

final class HolderVisibilityRunnable implements Runnable {

    final MailDetailFragment fragment;
    final boolean val$shouldShow;
    final String val$text;

    HolderVisibilityRunnable(MailDetailFragment fragment, boolean shouldShow, String text) {
        this.fragment = fragment;
        this.val$shouldShow = shouldShow;
        this.val$text = text;
    }

    /**
     * Shows either the holder view or topLine2, never both.
     * Whenever imageHolderView is non-null, topLine2 must be non-null too.
     */
    public final void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A null imageHolderView makes the whole run do nothing, so topLine2 keeps its current
        // visibility.
        if (!this.fragment.isFragmentGone() && this.fragment.imageHolderView != null) {
            if (this.val$shouldShow) {
                this.fragment.imageHolderView.setVisibility(View.VISIBLE);
                this.fragment.imageHolderView.setText(this.val$text);
                this.fragment.topLine2.setVisibility(View.GONE);
                return;
            }
            this.fragment.imageHolderView.setVisibility(View.GONE);
            this.fragment.topLine2.setVisibility(View.VISIBLE);
        }
    }
}
