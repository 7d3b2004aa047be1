/*
 * Stand-in for android.taobao.windvane.extra.uc.WVUCWebView (WindVane hybrid SDK on the UC web
 * engine; not served). Host stand-in: the UC WebView stand-in, which hands every call to an
 * android.webkit.WebView, plus the activity-result hook WindVane adds.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView {

    public WVUCWebView(Context context) {
        super(context);
    }

    /** WindVane hands activity results to its JS plugins, which do not run on this host. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
