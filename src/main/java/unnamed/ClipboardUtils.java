package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Copies text to the clipboard and tells the user.
 */
public class ClipboardUtils {

    private ClipboardUtils() {
    }

    /** Puts the text on the clipboard and shows {@code toast} when given. */
    public static boolean copy(Context context, String text, String toast) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (!TextUtils.isEmpty(toast)) {
            DisplayUtils.showToast(toast);
        }
        return true;
    }

    public static boolean copyText(Context context, String text, String toast) {
        return copy(context, text, toast);
    }
}
