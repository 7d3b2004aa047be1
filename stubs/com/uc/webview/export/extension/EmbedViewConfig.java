/*
 * Stand-in for com.uc.webview.export.extension.EmbedViewConfig (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the parameters of a native view embedded in a page (an <embed> element): its id, type, size and attributes.
 */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public int mEmbedViewID;
    public String mType;
    public int mWidth;
    public int mHeight;
    public boolean mIsCurrentPage;
    public Map<String, String> mObjectParam = new HashMap<>();

    public EmbedViewConfig() {
    }

    public EmbedViewConfig(int embedViewId, String type, int width, int height, Map<String, String> params) {
        mEmbedViewID = embedViewId;
        mType = type;
        mWidth = width;
        mHeight = height;
        if (params != null) {
            mObjectParam = params;
        }
    }
}
