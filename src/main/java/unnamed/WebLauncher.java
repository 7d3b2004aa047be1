package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Opens a web page (help, guide and download pages) through the app's Navigator. */
public final class WebLauncher {

    private static final WebLauncher INSTANCE = new WebLauncher();

    private WebLauncher() {
    }

    public static WebLauncher getInstance() {
        return INSTANCE;
    }

    /** Opens the URL; extras, when given, go on the page's intent. */
    public void open(Context context, String url, final Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CallbackProxy.from(context).to(url, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    /** Opens the URL with the given page title (empty for the page's own). */
    public void openUrl(Context context, String url, String title) {
        Bundle extras = null;
        if (!TextUtils.isEmpty(title)) {
            extras = new Bundle();
            extras.putString("title", title);
        }
        open(context, url, extras);
    }
}
