/*
 * Stand-in for android.taobao.windvane.extra.uc.WVUCWebChromeClient (WindVane hybrid SDK; not
 * served): the UC WebChromeClient stand-in.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
}
