package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Web view helpers; see {@link DisplayUtils}.
 */
public class WebViewHelper extends DisplayUtils {

    protected WebViewHelper() {
    }

    /** Detaches the page view from its parent and frees a WebView's resources. */
    public static void releaseView(Activity activity, View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view instanceof WebView) {
            ((WebView) view).destroy();
        }
    }
}
