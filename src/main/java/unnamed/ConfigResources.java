package unnamed;

import android.content.Context;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

/**
 * Picks the OAuth configuration (a raw JSON resource) for a mail address by its provider:
 * raw/oauth_config_gmail, raw/oauth_config_outlook, else raw/oauth_config_default.
 */
public final class ConfigResources {

    private final String mResourceName;

    private ConfigResources(String resourceName) {
        mResourceName = resourceName;
    }

    public static ConfigResources forAccount(String accountName) {
        String domain = "";
        if (accountName != null && accountName.indexOf('@') >= 0) {
            domain = accountName.substring(accountName.lastIndexOf('@') + 1).toLowerCase();
        }
        if (domain.equals("gmail.com") || domain.equals("googlemail.com")) {
            return new ConfigResources("oauth_config_gmail");
        }
        if (domain.equals("outlook.com") || domain.equals("hotmail.com") || domain.equals("live.com")
                || domain.equals("msn.com")) {
            return new ConfigResources("oauth_config_outlook");
        }
        return new ConfigResources("oauth_config_default");
    }

    public String getResourceName() {
        return mResourceName;
    }

    /**
     * The id of the raw resource; 0 when the app holds no such resource.
     */
    public int getConfigResId() {
        Context context = AlimeiResfulApi.getAppContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(mResourceName, "raw", context.getPackageName());
    }
}
