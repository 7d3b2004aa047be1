package unnamed;

/** Hears an online preview page load in a web view: started, finished, failed. */
public interface PreviewViewListener {

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();
}
