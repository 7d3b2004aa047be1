package unnamed;

/**
 * Developer switches of the web container, set on the developer-settings page and kept by it in
 * preferences: WebView debugging, the HPM (hybrid package) switches, the web core in use, the UC
 * proxy and preload, and the performance window.
 */
public class DebugSettings {

    private DebugSettings() {
    }

    public static volatile boolean webviewDebug;
    public static volatile boolean hpmDebug;
    public static volatile boolean noHpm;
    public static volatile boolean useSystemCore;
    public static volatile boolean disableUcProxy;
    public static volatile boolean disableUcPreload;
    public static volatile boolean disablePerfWindow = true;
}
