package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * End of the bank (Alipay trust) login flow: a success keeps the login token and tells the
 * listeners, a cancel tells them the flow ended without a login. Its instance hands the login
 * pages the app's {@link LoginService}.
 */
public final class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    public final LoginService loginService = LoginServiceProvider.getLoginService();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /** Told how a bank login flow ended. */
    public interface Listener {
        void onLoginSuccess(UserLoginResult result);

        void onLoginCancel();
    }

    private static final String PREFS = "mybank_login";
    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private LoginHelper() {
    }

    public static void addListener(Listener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void handleLoginSuccess(Context context, UserLoginResult result) {
        if (context != null && result != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString("token", result.token);
            if (result.mybankRoleInfo != null) {
                editor.putString("roleId", result.mybankRoleInfo.roleId);
            }
            editor.apply();
        }
        for (Listener l : LISTENERS) {
            l.onLoginSuccess(result);
        }
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }

    public static void cancelLogin() {
        for (Listener l : LISTENERS) {
            l.onLoginCancel();
        }
    }
}
