package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * Helpers of the shared-folder page: whether the network is there, and the share of the folder's
 * link to another app.
 */
public final class AuthHeaderBuilder {

    private AuthHeaderBuilder() {
    }

    public static boolean isAvailable(Context context) {
        return AndTools.isNetworkAvailable(context);
    }

    public static void shareLink(Activity activity, String url, String title, long shareId, String iconUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** Shares a link out as text: the name and the URL. */
    public static void share(Activity activity, String url, String name, long size, int iconRes) {
        shareLink(activity, url, name, size, null);
    }

    /** Shares a link out as text with its extraction code. */
    public static void share(Activity activity, String url, String name, long size, int iconRes,
                             String password, long expireTime, String orgName) {
        shareLink(activity, url + "  " + password, name, size, null);
    }
}
