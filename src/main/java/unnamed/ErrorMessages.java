package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Error texts: the text shown for a server error code (a string resource named
 * "error_code_&lt;code&gt;" when the app has one, else null so the caller falls back to the server's
 * description), and a one-line log text of a failed step.
 */
public class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(Context context, String code) {
        if (context == null || TextUtils.isEmpty(code)) {
            return null;
        }
        String name = "error_code_" + code.replace('.', '_').replace('-', '_');
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static String format(String where, String code, String reason, Throwable e) {
        StringBuilder sb = new StringBuilder(where == null ? "" : where);
        sb.append(" failed");
        if (!TextUtils.isEmpty(code)) {
            sb.append(", code=").append(code);
        }
        if (!TextUtils.isEmpty(reason)) {
            sb.append(", reason=").append(reason);
        }
        if (e != null) {
            sb.append(", ").append(e.getClass().getName()).append(": ").append(e.getMessage());
        }
        return sb.toString();
    }
}
