package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Mail client settings held in memory over the device preferences (flags such as
 * "pref_key_freshmen_login"), with the account reactions the mail screens share: an account
 * hidden or made inactive elsewhere, the settings page, and the confirm dialogs of the settings
 * screens.
 */
public final class SettingsManager {

    /** Keys loaded into {@link #prefs} by {@link #reload()}. */
    private static final String[] KNOWN_KEYS = {"pref_key_freshmen_login"};

    private static volatile SettingsManager sInstance;

    /** The application context. */
    public final Context context;
    /** Settings read so far: a key is present once it was stored or loaded. */
    public final Map<String, Boolean> prefs = new HashMap<String, Boolean>();

    /** Runs when the user confirms a settings dialog. */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /** The dialog's confirm button: closes the dialog, then runs the callback. */
    public static final class PositiveListener implements DialogInterface.OnClickListener {
        private final SettingsManager manager;
        private final ConfirmCallback callback;
        private final DialogHelper.Builder builder;

        public PositiveListener(SettingsManager manager, ConfirmCallback callback, DialogHelper.Builder builder) {
            this.manager = manager;
            this.callback = callback;
            this.builder = builder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            } else if (builder != null) {
                builder.dismiss();
            }
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    /** The dialog's cancel button: closes the dialog only. */
    public static final class NegativeListener implements DialogInterface.OnClickListener {
        private final SettingsManager manager;
        private final DialogHelper.Builder builder;

        public NegativeListener(SettingsManager manager, DialogHelper.Builder builder) {
            this.manager = manager;
            this.builder = builder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            } else if (builder != null) {
                builder.dismiss();
            }
        }
    }

    private SettingsManager(Context context) {
        this.context = context;
        reload();
    }

    public static SettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingsManager(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    /** Drops what is held and reads the stored settings again. */
    public synchronized void reload() {
        prefs.clear();
        for (String key : KNOWN_KEYS) {
            if (context != null && PreferenceHelper.contains(context, key)) {
                prefs.put(key, PreferenceHelper.getBoolean(key, false));
            }
        }
    }

    public synchronized Boolean getPref(String key) {
        Boolean value = prefs.get(key);
        if (value == null && context != null && PreferenceHelper.contains(context, key)) {
            value = PreferenceHelper.getBoolean(key, false);
            prefs.put(key, value);
        }
        return value;
    }

    public boolean getBoolean(String key) {
        Boolean value = getPref(key);
        return value != null && value;
    }

    public synchronized void putBoolean(String key, Boolean value) {
        boolean v = value != null && value;
        prefs.put(key, v);
        PreferenceHelper.putBoolean(key, v);
    }

    public void setPref(String key, Boolean value) {
        putBoolean(key, value);
    }

    /**
     * The account was hidden from the mail client. When it is the one in use the client falls back
     * to the default account; the settings are read again and the callback hears of it.
     */
    public void onAccountHidden(Activity activity, String accountName, DataCallback<Integer> callback) {
        if (!TextUtils.isEmpty(accountName) && TextUtils.equals(accountName, AccountHelper.getCurrentAccount())) {
            AccountHelper.clearCurrentAccount();
        }
        reload();
        if (callback != null) {
            callback.onDataReceived(0);
        }
    }

    /** The account went inactive: a page of it that is not in front is closed. */
    public void onAccountInactive(Activity activity, String accountName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(accountName) && TextUtils.equals(accountName, AccountHelper.getCurrentAccount())) {
            AccountHelper.clearCurrentAccount();
        }
        if (!activity.hasWindowFocus()) {
            activity.finish();
        }
    }

    public static void openSettings(Activity activity) {
        if (activity != null) {
            AccountHelper.openSettings(activity, (String) null);
        }
    }

    /** The chat has no mail address to send to. */
    public static void showReceiverEmpty(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.dt_mail_receiver_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /** True while the user's mail info is being fetched for the first-use check. */
    public volatile boolean userInfoPending;

    /** Keeps a text setting. */
    public void setPref(String key, String value) {
        PreferenceHelper.putString(key, value);
    }
}
