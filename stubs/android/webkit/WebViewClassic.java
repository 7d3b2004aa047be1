/*
 * Stand-in for android.webkit.WebViewClassic (a hidden class of the platform's old WebView,
 * gone from current Android and from the android-all jar): only its TitleBarDelegate interface,
 * which a web view implements to host a title bar that scrolls with the page.
 */
package android.webkit;

import android.view.View;

public final class WebViewClassic {

    private WebViewClassic() {
    }

    public interface TitleBarDelegate {

        int getTitleHeight();

        void onSetEmbeddedTitleBar(View title);
    }
}
