package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * URLs of micro apps: the page an app opens, placeholder filling for an org, a safety check of a
 * raw URL, and opening a page with the app's title and org.
 */
public final class AppUrlUtils {

    /** Placeholders of an app URL that stand for the org's corp id. */
    private static final String[] CORP_ID_PLACEHOLDERS = {"$CORPID$", "__CORPID__"};

    private AppUrlUtils() {
    }

    /** The page an app opens: its homepage, else its raw homepage; null for a null app. */
    public static String getAppUrl(MicroAPPObject app) {
        if (app == null) {
            return null;
        }
        return !TextUtils.isEmpty(app.homepage) ? app.homepage : app.rawHomepage;
    }

    /** rawUrl with the corp id placeholders filled with corpId ("" when it is null). */
    public static String formatUrl(String rawUrl, String corpId) {
        if (TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }
        String value = corpId == null ? "" : Uri.encode(corpId);
        String url = rawUrl;
        for (String placeholder : CORP_ID_PLACEHOLDERS) {
            url = url.replace(placeholder, value);
        }
        return url;
    }

    /** True for an absolute http(s) URL with a host. */
    public static boolean isSafeUrl(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return false;
        }
        Uri uri = Uri.parse(rawUrl.trim());
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Opens url from activity. The page gets title (when given), the app's id and agent and the
     * org's corp id as extras; rewriter, when given, may change the intent afterwards.
     */
    public static void openPage(Activity activity, String url, final IntentRewriter rewriter, final String title,
                                final MicroAPPObject app, final String corpId) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        if (navigator == null) {
            return;
        }
        navigator.from(activity).to(formatUrl(url, corpId), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                if (!TextUtils.isEmpty(corpId)) {
                    intent.putExtra("corp_id", corpId);
                }
                if (app != null) {
                    intent.putExtra("app_id", app.appId);
                    intent.putExtra("agent_id", app.agent);
                }
                return rewriter != null ? rewriter.onIntentRewrite(intent) : intent;
            }
        });
    }
}
