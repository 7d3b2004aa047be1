/*
 * Searches for the selected text after hiding the toolbar and ending the selection. The text first
 * goes to WebSearchHandler. Only when that returns false does the action fall back to an
 * ACTION_WEB_SEARCH intent carrying the text as its query extra.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.WebSearchHandler;
import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.TextSelectionExtension;

public class WebMenuSearchAction extends AbsWebMenuAction
{
    private static transient IpChange $ipChange;

    /**
     * Any exception from starting the activity, such as ActivityNotFoundException when no app
     * handles web search, is logged and then reported through AssertUtil.fail.
     */
    private void startWebSearch(final Context context, final String s) {
        final IpChange $ipChange = WebMenuSearchAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75915")) {
            $ipChange.ipc$dispatch("75915", new Object[] { this, context, s });
            return;
        }
        try {
            final Intent intent = new Intent("android.intent.action.WEB_SEARCH");
            // query is the extra key that ACTION_WEB_SEARCH reads, the same string as
            // SearchManager.QUERY.
            intent.putExtra("query", s);
            context.startActivity(intent);
        }
        catch (Exception ex) {
            RLog.e("H5", "CustomWebMenu", "menu openSystemBrowser err:" + ex.getMessage());
            AssertUtil.fail(ex);
        }
    }

    @Override
    public void onAction(@NonNull final RimetWebView rimetWebView, @NonNull final TextSelectionExtension textSelectionExtension, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = WebMenuSearchAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75913")) {
            $ipChange.ipc$dispatch("75913", new Object[] { this, rimetWebView, textSelectionExtension, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        webFloatingMenuToolbar.hide();
        final String selectionText = this.getSelectionText(textSelectionExtension);
        textSelectionExtension.selectionDone();
        RLog.i("H5", "CustomWebMenu", "web search with " + selectionText);
        // When nothing is selected, an empty string is passed on as is.
        if (!WebSearchHandler.handle(rimetWebView, selectionText)) {
            this.startWebSearch(rimetWebView.getContext(), selectionText);
        }
    }
}
