package unnamed;

import android.app.Application;
import android.webkit.WebView;

/**
 * Warms the WebView engine for the document pages, so the first document opens without the
 * engine start-up pause. One instance per process; {@link #started} keeps the preload to once.
 */
public class DocPreloader {
    private static final DocPreloader INSTANCE = new DocPreloader();

    /** Set by the scheduler before the preload task is posted, so it is posted at most once. */
    public boolean started;

    private boolean preloaded;

    public static DocPreloader getInstance() {
        return INSTANCE;
    }

    /** Whether the engine has been warmed in this process. */
    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Creates one WebView on the calling (main) thread, which loads the engine and its data
     * directory, then destroys it. Does nothing once done or when there is no application.
     */
    public void preload() {
        if (preloaded) {
            return;
        }
        Application application = AppContextHolder.getInstance().getApplication();
        if (application == null) {
            return;
        }
        try {
            WebView webView = new WebView(application);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.destroy();
            preloaded = true;
        } catch (Throwable e) {
            // A device without a usable WebView engine simply opens documents without a warm-up.
            AppLogger2.log("doc", "DocPreloader", "preload failed: " + e);
        }
    }
}
