package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.uc.webview.export.WebView;

/**
 * A page container (a web view or a Weex page) as its screen drives it: loading, history and the
 * screen's lifecycle and keys.
 */
public interface WebContainer {

    /** Hears what the page entry asks of its screen. */
    interface EntryClient {
        void onReceivedTitle(String title);

        void onPageFinished(String url);
    }

    /** Told when a page looks blank or broken after loading. */
    interface PageStatusCheckListener {
        void onPageStatusChecked(String url, boolean normal);
    }

    ViewGroup getView();

    WebViewWrapper getWebViewWrapper();

    /** The web view of a web container; null for containers that have none. */
    default WebView getWebView() {
        return null;
    }

    void setClient(EntryClient client);

    boolean reloadEntry(String url);

    void loadUrl(String url);

    void loadUrl(String url, int width, int height);

    boolean canGoBack();

    void goBack();

    void handleCreate();

    void handleStart();

    void handleResume();

    void handlePostJs(String js);

    void handleStop();

    void handlePause();

    void handleDestroy();

    boolean handleBackPressed();

    boolean handleKeyDown(int keyCode, KeyEvent keyEvent);

    void setOnPageStatusCheckListener(PageStatusCheckListener listener);
}
