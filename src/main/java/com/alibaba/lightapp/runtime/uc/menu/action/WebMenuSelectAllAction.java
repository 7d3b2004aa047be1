/*
 * Extends the selection to all content through the text-selection extension.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.extension.TextSelectionExtension;

public class WebMenuSelectAllAction extends AbsWebMenuAction
{
    private static transient IpChange $ipChange;

    @Override
    public void onAction(@NonNull final RimetWebView rimetWebView, @NonNull final TextSelectionExtension textSelectionExtension, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = WebMenuSelectAllAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75919")) {
            $ipChange.ipc$dispatch("75919", new Object[] { this, rimetWebView, textSelectionExtension, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        // Unlike the other actions, this one neither hides the toolbar nor calls selectionDone.
        // The selection therefore stays active, and the user can pick another item such as copy
        // next.
        textSelectionExtension.selectAll();
    }
}
