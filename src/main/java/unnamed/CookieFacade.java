/*
 * Fetches the login cookie for a url from the cookie IDL service and writes each of its name=value
 * pairs into the WebView cookie store, under the domain the server gives or else the url's host.
 * Every failure reaches the callback as onFail: an empty url, a missing service, an empty answer,
 * a runtime error while writing, or a service exception. Success hands back the whole cookie
 * string exactly as received. A null callback is allowed on every path, and the Holder keeps one
 * shared instance.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.lightapp.runtime.idl.CookiesIService;

/**
 * Asks the server for the authorized (login) cookie of a url and sets it in the web view cookie
 * store for the cookie's domain (the url's host when the server names none).
 */
public class CookieFacade {

    /**
     * A nested holder class, so the shared instance is built only when Holder is first used.
     */
    public static final class Holder {
        public static final CookieFacade instance = new CookieFacade();

        private Holder() {
        }
    }

    public void refresh(final String url, final CookieCallbacks.RefreshCallback callback) {
        if (TextUtils.isEmpty(url)) {
            fail(callback, "-1", "url is empty");
            return;
        }
        CookiesIService service = ServiceLocator.getService(CookiesIService.class);
        if (service == null) {
            fail(callback, "-1", "cookie service unavailable");
            return;
        }
        service.getAuthorizeCookie(url, new LoadCallback<AuthorizeCookie>() {
            @Override
            public void onLoadSuccess(AuthorizeCookie result) {
                if (result == null || TextUtils.isEmpty(result.cookie)) {
                    fail(callback, "-1", "no cookie");
                    return;
                }
                String domain = result.domain;
                if (TextUtils.isEmpty(domain)) {
                    // Only the host is taken from the url, so its scheme, port and path play no
                    // part in the cookie's domain.
                    domain = Uri.parse(url).getHost();
                }
                try {
                    CookieManager manager = CookieManager.getInstance();
                    manager.setAcceptCookie(true);
                    // The answer can hold several pairs joined by ';'. Each trimmed, non-empty
                    // piece is set on its own, so "a=1; b=2" sets "a=1" and then "b=2".
                    for (String part : result.cookie.split(";")) {
                        String cookie = part.trim();
                        if (cookie.length() > 0) {
                            manager.setCookie(domain, cookie);
                        }
                    }
                    // flush writes the in-memory cookie store to persistent storage before the
                    // caller hears of success.
                    manager.flush();
                } catch (RuntimeException e) {
                    fail(callback, "-1", e.getMessage());
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result.cookie);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                fail(callback, code, reason);
            }
        });
    }

    private static void fail(CookieCallbacks.RefreshCallback callback, String code, String reason) {
        if (callback != null) {
            callback.onFail(code, reason);
        }
    }
}
