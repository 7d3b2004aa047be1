/*
 * Shares the selected text through the system chooser. It hides the toolbar, ends the selection,
 * then sends an ACTION_SEND intent of type text/plain with the text in EXTRA_TEXT. WebMenuHelper
 * adds this action to the list only when its share switch is on.
 */
package com.alibaba.lightapp.runtime.uc.menu.action;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebFloatingMenuToolbar;
import com.alibaba.lightapp.runtime.uc.menu.WebMenuItem;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.extension.TextSelectionExtension;

public class WebMenuShareAction extends AbsWebMenuAction
{
    private static transient IpChange $ipChange;

    @Override
    public void onAction(@NonNull final RimetWebView rimetWebView, @NonNull final TextSelectionExtension textSelectionExtension, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = WebMenuShareAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75923")) {
            $ipChange.ipc$dispatch("75923", new Object[] { this, rimetWebView, textSelectionExtension, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        webFloatingMenuToolbar.hide();
        final String selectionText = this.getSelectionText(textSelectionExtension);
        textSelectionExtension.selectionDone();
        try {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", selectionText);
            intent.setType("text/plain");
            // The chooser title is the selected text itself, so an empty selection gives an empty
            // title. Failures such as no matching activity are logged and reported through
            // AssertUtil.fail.
            rimetWebView.getContext().startActivity(Intent.createChooser(intent, (CharSequence)selectionText));
        }
        catch (Exception ex) {
            RLog.e("H5", "CustomWebMenu", "menu share err:" + ex.getMessage());
            AssertUtil.fail(ex);
        }
    }
}
