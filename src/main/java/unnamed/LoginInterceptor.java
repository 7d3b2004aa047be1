package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.ext.annotation.CheckLogin;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Login check around the bank module's RPC calls. A call marked CheckLogin goes ahead only while a
 * bank session is stored (set when the bank login succeeds); a "login required" failure (2000)
 * drops the stored session.
 */
public class LoginInterceptor {
    private static final String PREFS = "mybank_login";
    private static final String KEY_SESSION = "session_id";

    private final SharedPreferences prefs;

    public LoginInterceptor(Context context) {
        this.prefs = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setSession(String sessionId) {
        if (prefs != null) {
            prefs.edit().putString(KEY_SESSION, sessionId).apply();
        }
    }

    public String getSession() {
        return prefs == null ? null : prefs.getString(KEY_SESSION, null);
    }

    public boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                             Method method, Object[] args, Annotation annotation,
                             ThreadLocal<Map<String, Object>> extParams) {
        if (annotation == null || annotation.annotationType() != CheckLogin.class) {
            return true;
        }
        String session = getSession();
        return session != null && session.length() > 0;
    }

    /** True when the exception is to be rethrown. */
    public boolean exceptionHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                                   Method method, Object[] args, RpcException exception, Annotation annotation)
            throws RpcException {
        if (exception != null && exception.getCode() == RpcException.LOGIN_REQUIRED) {
            setSession(null);
        }
        return true;
    }
}
