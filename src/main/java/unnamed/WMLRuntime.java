package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

/**
 * The mini app (windmill) runtime of the process: whether it is set up, the application context,
 * and the adapters through which the app supplies app info, packages, logging, sharing, URL
 * opening, licences and the loading and error views.
 */
public final class WMLRuntime {

    /** The views a container shows while an app or a page loads, and when one fails. */
    public interface LoadingPromptProvider {
        IWMLAppLoadingPrompt getAppLoadingPrompt(Activity activity, FrameType.Type frameType);

        LoadingPrompt getPageLoadingPrompt(Activity activity);

        ErrorPrompt getErrorPrompt(Activity activity);
    }

    /** The adapters set by the app. */
    public static final class Config {
        public AppAdapter appAdapter;
        public LogAdapter logAdapter;
        public ShareAdapter shareAdapter;
        public UrlOpenAdapter urlOpenAdapter;
        public LicenseAdapter licenseAdapter;
        public AppLaunchAdapter appLaunchAdapter;
        public AppCloseAdapter appCloseAdapter;
        public VisitMonitor monitor;
        public LoadingPromptProvider loadingPromptProvider;
        public PageRendererProvider pageRendererProvider;
        public WmlHttpRequester httpRequester;
    }

    private static final WMLRuntime INSTANCE = new WMLRuntime();
    private static volatile boolean sInitialized;

    /** The application context, set by initialize(). */
    public Context context;
    /** The adapters, under the three names callers use. */
    public final Config config = new Config();
    public final Config adapters = config;
    public final Config container = config;

    private WMLRuntime() {
    }

    public static WMLRuntime getInstance() {
        return INSTANCE;
    }

    /** Sets the runtime up with the application context; later calls do nothing. */
    public static synchronized void initialize() {
        initialize(AppContextHolder.getContext());
    }

    public static synchronized void initialize(Context context) {
        if (sInitialized) {
            return;
        }
        if (context != null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * The intent that opens the mini app named by the URL (its "_wml_code" parameter), or null when
     * the URL names none. The container class is set by the caller.
     */
    public static Intent createIntent(Uri uri, boolean debug) {
        AppCodeModel appCode = AppCodeParser.parse(uri);
        if (appCode == null) {
            return null;
        }
        if (debug && appCode.runMode == AppCodeModel.RunMode.DEBUG) {
            DebugFlags.setDebug(true);
        }
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra(AppCodeParser.KEY_APP_CODE, appCode);
        return intent;
    }
}
