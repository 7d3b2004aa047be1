/*
 * Copies the current selection to the system clipboard as plain text with the label text. Before
 * copying, it hides the toolbar and ends the selection.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.TextSelectionExtension;

public class WebMenuCopyAction extends AbsWebMenuAction
{
    private static transient IpChange $ipChange;

    @Override
    public void onAction(@NonNull final RimetWebView rimetWebView, @NonNull final TextSelectionExtension textSelectionExtension, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = WebMenuCopyAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75904")) {
            $ipChange.ipc$dispatch("75904", new Object[] { this, rimetWebView, textSelectionExtension, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        // getSelectionText runs before selectionDone, so the text is captured while the selection
        // is still active.
        webFloatingMenuToolbar.hide();
        final String selectionText = this.getSelectionText(textSelectionExtension);
        textSelectionExtension.selectionDone();
        // Any failure, such as a null clipboard service or a failed cast, is only logged. The
        // selection has already ended by then, so the user is left with nothing copied.
        try {
            ((ClipboardManager)rimetWebView.getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText((CharSequence)"text", (CharSequence)selectionText));
        }
        catch (Exception ex) {
            RLog.e("H5", "CustomWebMenu", "menu copy err:" + ex.getMessage());
        }
    }
}
