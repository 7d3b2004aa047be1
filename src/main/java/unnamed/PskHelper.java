package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The user's personal Wi-Fi key (PSK) of an organisation: fetched from the server, and shown in a
 * dialog from which it can be copied.
 */
public class PskHelper {

    private PskHelper() {
    }

    public static void fetchPsk(String corpId, DataCallback<String> callback) {
        PskFetcher.getInstance().fetchPsk(corpId, callback);
    }

    public static void fetchPsk(Context context, String corpId, DataCallback<String> callback) {
        PskFetcher.getInstance().fetchPsk(corpId, callback);
    }

    /**
     * Shows the key; with station authorisation on, the dialog says the key only works on the
     * devices the organisation authorised.
     */
    public static void showPsk(final Activity activity, final String psk, boolean staAuthOn) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(psk)) {
            return;
        }
        String message = psk;
        if (staAuthOn) {
            message = psk + "\n\n" + activity.getString(R.string.dt_alpha_set_authorization_on_content);
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setTitle(R.string.and_alpha_org_wifi_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dt_alpha_pwd_copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("psk", psk));
                }
            }
        });
        builder.setNegativeButton(R.string.dt_alpha_pwd_copy_cancel, null);
        builder.create().show();
    }
}
