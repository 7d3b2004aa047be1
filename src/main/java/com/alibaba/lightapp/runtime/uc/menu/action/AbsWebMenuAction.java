/*
 * Shared entry point for menu actions. doAction logs the tapped item, fetches the web view's
 * text-selection extension and passes it to the subclass's onAction, so subclasses receive it
 * non-null. When the web view has no extension, or the extension has no text-selection part, the
 * tap is logged as an error and no action runs. getSelectionText gives subclasses the current
 * selection as a string that is never null.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.TextSelectionExtension;

public abstract class AbsWebMenuAction implements IWebMenuAction
{
    private static transient IpChange $ipChange;

    @Override
    public void doAction(@NonNull final RimetWebView rimetWebView, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = AbsWebMenuAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75897")) {
            $ipChange.ipc$dispatch("75897", new Object[] { this, rimetWebView, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        RLog.i("H5", "CustomWebMenu", "onMenuItemClick " + webMenuItem);
        // Both the extension and its text-selection part must be present; otherwise control falls
        // through to the error log below.
        if (rimetWebView.getUCExtension() != null && rimetWebView.getUCExtension().getTextSelectionExtension() != null) {
            this.onAction(rimetWebView, rimetWebView.getUCExtension().getTextSelectionExtension(), webMenuItem, webFloatingMenuToolbar);
            return;
        }
        RLog.e("H5", "CustomWebMenu", "onMenuClick extension null");
    }

    @NonNull
    protected String getSelectionText(@NonNull final TextSelectionExtension textSelectionExtension) {
        final IpChange $ipChange = AbsWebMenuAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75901")) {
            return (String)$ipChange.ipc$dispatch("75901", new Object[] { this, textSelectionExtension });
        }
        // The selection may be null, and the return below turns null into an empty string.
        String s = textSelectionExtension.getSelection();
        if (s != null) {
            try {
                // strip object replacement characters from the selection
                s = s.replaceAll("\ufffc", "");
            }
            catch (Exception ex) {
                // On failure s keeps its unstripped value and is still returned.
                RLog.e("H5", "CustomWebMenu", s + " replaceAll fail " + ex.getMessage());
            }
        }
        return (s != null) ? s : "";
    }

    /**
     * Called only from doAction, after the extension has been checked.
     */
    protected abstract void onAction(@NonNull final RimetWebView p0, @NonNull final TextSelectionExtension p1, @NonNull final WebMenuItem p2, @NonNull final WebFloatingMenuToolbar p3);
}
