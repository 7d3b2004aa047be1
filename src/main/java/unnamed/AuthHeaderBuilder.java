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
}
