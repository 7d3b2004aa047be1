/*
 * Stand-in for com.uc.webview.export.extension.TextSelectionExtension (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: text selection of a page; the system WebView does its own selection, so the client is kept and the selection text is empty until one is reported.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class TextSelectionExtension {
    private final WebView mWebView;
    private TextSelectionClient mClient;
    private String mSelection = "";

    public TextSelectionExtension(WebView webView) {
        mWebView = webView;
    }

    public void setClient(TextSelectionClient client) {
        mClient = client;
    }

    public TextSelectionClient getClient() {
        return mClient;
    }

    public String getSelection() {
        return mSelection;
    }

    public void setSelection(String selection) {
        mSelection = selection == null ? "" : selection;
    }

    public void selectAll() {
        if (mWebView != null) {
            mWebView.evaluateJavascript("window.getSelection().selectAllChildren(document.body);", null);
        }
    }

    public void selectionDone() {
        mSelection = "";
    }

    public void paste(CharSequence text) {
    }

    public static class TextSelectionClient {
        public boolean onShowActionMode() {
            return false;
        }

        public boolean onHideActionMode() {
            return false;
        }

        public boolean onSearchClicked(String text) {
            return false;
        }

        public boolean onShareClicked(String text) {
            return false;
        }

        public boolean needCustomMenu() {
            return false;
        }

        public boolean shouldShowShareItem() {
            return false;
        }

        public boolean shouldShowSearchItem() {
            return false;
        }

        public void showSelectionMenu(boolean showInView) {
        }

        public void onUpdateMenuPosition(android.graphics.Point position, android.graphics.Point referenceSize,
                android.graphics.Rect startRect, android.graphics.Rect endRect) {
        }
    }
}
