package unnamed;

/**
 * Posted (delayed) on the main handler by the document module to run the one-time WebView
 * warm-up of the given {@link DocPreloader}.
 */
public class DocPreloadTask implements Runnable {
    private final DocPreloader preloader;

    public DocPreloadTask(DocPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public void run() {
        if (preloader != null) {
            preloader.preload();
        }
    }
}
