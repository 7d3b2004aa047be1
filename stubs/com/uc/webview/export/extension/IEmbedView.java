/*
 * Stand-in for com.uc.webview.export.extension.IEmbedView (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: a native view embedded in a page.
 */
package com.uc.webview.export.extension;

import android.view.View;

public interface IEmbedView {
    View getView();

    android.graphics.Bitmap getSnapShot();
}
