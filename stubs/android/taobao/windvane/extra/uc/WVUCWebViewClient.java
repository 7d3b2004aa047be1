/*
 * Stand-in for android.taobao.windvane.extra.uc.WVUCWebViewClient (WindVane hybrid SDK; not
 * served): the UC WebViewClient stand-in with WindVane's context constructor.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected final Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }
}
