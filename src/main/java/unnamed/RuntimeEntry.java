package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.uc.webview.export.WebView;

/**
 * A web page of the light-app runtime as the large live screen drives it: the runtime's
 * {@link IRuntimeEntry}, with a client told of the page's web view when a page starts.
 */
public final class RuntimeEntry {

    /** Told of the page's start and its web view; decides which addresses the page keeps. */
    public interface Client {
        void onPageStart(String url);

        boolean shouldOverrideUrl(String url);

        void onWebViewCreated(WebView webView, String loadedURL);
    }

    private final IRuntimeEntry entry;

    private RuntimeEntry(IRuntimeEntry entry) {
        this.entry = entry;
    }

    /** The runtime's entry driven this way; null for none. */
    public static RuntimeEntry of(IRuntimeEntry entry) {
        return entry == null ? null : new RuntimeEntry(entry);
    }

    public void setClient(final Client client) {
        entry.setClient(client == null ? null : new IRuntimeEntry.EntryClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onWebViewCreated(view, url);
                client.onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrl(url);
            }
        });
    }

    public View getView() {
        return entry.getView();
    }

    public void loadUrl(String url) {
        entry.loadUrl(url);
    }

    public void handleCreate() {
        entry.handleCreate();
    }

    public void handleStart() {
        entry.handleStart();
    }

    public void handleResume() {
        entry.handleResume();
    }

    public void handlePause() {
        entry.handlePause();
    }

    public void handleStop() {
        entry.handleStop();
    }

    public void handleDestroy() {
        entry.handleDestroy();
    }
}
