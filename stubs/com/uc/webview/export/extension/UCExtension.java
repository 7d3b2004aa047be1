/*
 * Stand-in for com.uc.webview.export.extension.UCExtension (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: UC-specific extras of one WebView: its UCClient, injected-JS provider, soft keyboard listener and text selection.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class UCExtension {

    public interface InjectJSProvider {
        String getJS(int type, String url);
    }

    /** Asked to show a keyboard for the page's focused input (true: it shows its own). */
    public interface OnSoftKeyboardListener {
        boolean displaySoftKeyboard(String tag, int inputType, android.webkit.ValueCallback<String> callback);

        boolean hideSoftKeyboard();

        boolean onFinishComposingText();
    }

    private final WebView mWebView;
    private UCClient mClient;
    private InjectJSProvider mInjectJSProvider;
    private OnSoftKeyboardListener mSoftKeyboardListener;
    private TextSelectionExtension mTextSelection;

    public UCExtension(WebView webView) {
        mWebView = webView;
    }

    public void setClient(UCClient client) {
        mClient = client;
    }

    public UCClient getClient() {
        return mClient;
    }

    public void setInjectJSProvider(InjectJSProvider provider) {
        mInjectJSProvider = provider;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int type) {
        mInjectJSProvider = provider;
    }

    public void setSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mSoftKeyboardListener = listener;
    }

    /** Draws the visible page into the bitmap (scaled from rectSrc into rectDes); false when there is nothing to draw. */
    public boolean getCurrentPageSnapshot(android.graphics.Rect rectSrc, android.graphics.Rect rectDes,
            android.graphics.Bitmap bitmap, boolean isRGB565, int maxSize) {
        android.view.View core = mWebView.getCoreView();
        if (bitmap == null || core.getWidth() == 0 || core.getHeight() == 0) {
            return false;
        }
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        if (rectSrc != null && rectDes != null && rectSrc.width() > 0 && rectSrc.height() > 0) {
            canvas.translate(rectDes.left, rectDes.top);
            canvas.scale(rectDes.width() / (float) rectSrc.width(), rectDes.height() / (float) rectSrc.height());
            canvas.translate(-rectSrc.left, -rectSrc.top);
        }
        core.draw(canvas);
        return true;
    }

    public TextSelectionExtension getTextSelectionExtension() {
        if (mTextSelection == null) {
            mTextSelection = new TextSelectionExtension(mWebView);
        }
        return mTextSelection;
    }

    public void setTextSelectionClient(TextSelectionExtension.TextSelectionClient client) {
        getTextSelectionExtension().setClient(client);
    }
}
