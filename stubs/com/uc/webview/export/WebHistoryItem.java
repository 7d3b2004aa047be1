/*
 * Stand-in for com.uc.webview.export.WebHistoryItem (UC web engine SDK, the maker's; not fetched). Host stand-in: one entry of a back / forward list.
 */
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem mItem;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        mItem = item;
    }

    public String getUrl() {
        return mItem.getUrl();
    }

    public String getOriginalUrl() {
        return mItem.getOriginalUrl();
    }

    public String getTitle() {
        return mItem.getTitle();
    }

    public Bitmap getFavicon() {
        return mItem.getFavicon();
    }
}
