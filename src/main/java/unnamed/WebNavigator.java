package unnamed;

/**
 * Opens a web page for a module that has no browser of its own; registered with ServiceLocator
 * by the app.
 */
public interface WebNavigator {
    void openUrl(String url);
}
