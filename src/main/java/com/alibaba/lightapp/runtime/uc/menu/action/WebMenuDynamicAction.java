/*
 * Serves items whose meaning is left to the page. It hides the toolbar, ends the selection, and
 * dispatches an onWebFloatingMenuClick event to the web view carrying the item's id, its title and
 * the selected text.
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

import org.json.JSONException;
import org.json.JSONObject;

public class WebMenuDynamicAction extends AbsWebMenuAction
{
    private static transient IpChange $ipChange;

    @Override
    public void onAction(@NonNull final RimetWebView rimetWebView, @NonNull final TextSelectionExtension textSelectionExtension, @NonNull final WebMenuItem webMenuItem, @NonNull final WebFloatingMenuToolbar webFloatingMenuToolbar) {
        final IpChange $ipChange = WebMenuDynamicAction.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75907")) {
            $ipChange.ipc$dispatch("75907", new Object[] { this, rimetWebView, textSelectionExtension, webMenuItem, webFloatingMenuToolbar });
            return;
        }
        webFloatingMenuToolbar.hide();
        final String selectionText = this.getSelectionText(textSelectionExtension);
        textSelectionExtension.selectionDone();
        try {
            // Example payload for id t1, title Translate and selection hello:
            // {"menu_id":"t1","menu_title":"Translate","selected_text":"hello"}. org.json's put
            // removes the key when the value is null, so an item without an id sends no menu_id.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("menu_id", (Object)webMenuItem.id);
            jsonObject.put("menu_title", (Object)webMenuItem.title);
            jsonObject.put("selected_text", (Object)selectionText);
            rimetWebView.dispatchEvent("onWebFloatingMenuClick", jsonObject);
        }
        catch (JSONException ex) {
            RLog.e("H5", "CustomWebMenu", "WebMenuDynamicAction fail " + ex.getMessage());
        }
    }
}
