package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Opens app pages and web pages by URL through the Doraemon NAVIGATOR, which resolves the URL to an
 * activity by the manifest's intent filters.
 */
public class UrlRouter {

    /** Extra that carries the page title given by the caller. */
    public static final String EXTRA_TITLE = "title";

    private static final UrlRouter INSTANCE = new UrlRouter();

    private UrlRouter() {
    }

    public static UrlRouter getInstance() {
        return INSTANCE;
    }

    private static IntentRewriter extrasRewriter(final Bundle extras, final String title, final int flags) {
        return new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra(EXTRA_TITLE, title);
                }
                if (flags != 0) {
                    intent.addFlags(flags);
                }
                return intent;
            }
        };
    }

    private static boolean navigate(Context context, String url, IntentRewriter rewriter) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        return navigator.from(context).to(url, null, rewriter);
    }

    public static boolean open(Context context, String url, Bundle extras) {
        return navigate(context, url, extrasRewriter(extras, null, 0));
    }

    /**
     * Opens the URL with a page title (a String) or extras (a Bundle). Typed Object so that
     * open(context, url, null) still picks the Bundle overload.
     */
    public static boolean open(Context context, String url, Object titleOrExtras) {
        return openUrl(context, url, titleOrExtras);
    }

    /** Opens the URL with a title for the page; the flags are kept for the page to read. */
    public static boolean open(Context context, String url, String title, boolean showMenu, boolean newTask) {
        Bundle extras = new Bundle();
        extras.putBoolean("show_menu", showMenu);
        return navigate(context, url, extrasRewriter(extras, title, newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
    }

    /** Opens the URL; the third argument is either the extras Bundle or the page title. */
    public static boolean openUrl(Context context, String url, Object extrasOrTitle) {
        if (extrasOrTitle instanceof String) {
            return open(context, url, (String) extrasOrTitle, true, false);
        }
        return open(context, url, (Bundle) extrasOrTitle);
    }

    public static boolean openUrl(Context context, String url, String title, boolean showMenu, boolean newTask) {
        return open(context, url, title, showMenu, newTask);
    }

    public static boolean openWithFlags(Context context, String url, String title, boolean showMenu, boolean newTask) {
        return open(context, url, title, showMenu, newTask);
    }

    public static boolean openInContainer(Context context, String url, String title, boolean showMenu, boolean newTask) {
        return open(context, url, title, showMenu, newTask);
    }

    /** A VIEW intent for the URL with the extras and flags, for startActivityForResult. */
    public static Intent buildIntent(String url, Bundle extras, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context context = AppContextHolder.getContext();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }
}
