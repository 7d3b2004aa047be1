package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

import java.io.Serializable;

/**
 * Reads which mini app to open from an intent: the AppCodeModel the runtime put under "appCode",
 * else the mini app URL in the intent's data ("_wml_code", "_wml_path" and "_wml_debug").
 */
public final class AppCodeParser {

    public static final String KEY_APP_CODE = "appCode";
    public static final String PARAM_CODE = "_wml_code";
    public static final String PARAM_PATH = "_wml_path";
    public static final String PARAM_DEBUG = "_wml_debug";

    private AppCodeParser() {
    }

    /** The app code of the intent, or null when it names none. */
    public static AppCodeModel parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable extra = intent.getSerializableExtra(KEY_APP_CODE);
        if (extra instanceof AppCodeModel) {
            return (AppCodeModel) extra;
        }
        Uri data = intent.getData();
        if (data != null) {
            AppCodeModel parsed = parse(data);
            if (parsed != null) {
                return parsed;
            }
        }
        String code = extra instanceof String ? (String) extra : null;
        return TextUtils.isEmpty(code) ? null : new AppCodeModel(code);
    }

    /** The app code named by a mini app URL, or null when the URL names none. */
    public static AppCodeModel parse(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String code = uri.getQueryParameter(PARAM_CODE);
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        AppCodeModel model = new AppCodeModel(code);
        model.orgUrl = uri.toString();
        model.startPath = uri.getQueryParameter(PARAM_PATH);
        StringBuilder query = new StringBuilder();
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith("_wml_")) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(Uri.encode(name)).append('=').append(Uri.encode(value));
            }
        }
        model.query = query.length() > 0 ? query.toString() : null;
        String debug = uri.getQueryParameter(PARAM_DEBUG);
        if ("preview".equalsIgnoreCase(debug)) {
            model.runMode = AppCodeModel.RunMode.PREVIEW;
        } else if ("true".equalsIgnoreCase(debug) || "debug".equalsIgnoreCase(debug) || "1".equals(debug)) {
            model.runMode = AppCodeModel.RunMode.DEBUG;
        }
        return model;
    }
}
