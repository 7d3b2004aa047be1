package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.TunnelIService;
import com.uc.webview.export.CookieManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a page's requests through the long connection's tunnel (TunnelIService): an mtop call
 * (its arguments as JSON, the answer JSON text) and an http request, keeping the web view's
 * cookies in step when the page asks for it.
 */
public final class HttpProxy {

    public interface ResultCallback<T> {
        void onResult(T value);
    }

    private HttpProxy() {
    }

    /**
     * The mtop call the page describes; the server's answer goes back as is. A failure is answered
     * as {"ok":false,"code","reason"}.
     */
    public static void request(Activity activity, JSONObject args, final ResultCallback<String> callback) {
        ServiceLocator.get(TunnelIService.class).mtop(args != null ? args.toString() : "{}", new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                JSONObject error = new JSONObject();
                try {
                    error.put("ok", false);
                    error.put("code", code);
                    error.put("reason", reason);
                } catch (JSONException ignored) {
                }
                callback.onResult(error.toString());
            }
        });
    }

    /**
     * Sends the request; with {@code appendRequestCookie} the web view's cookies of the address go
     * with it, with {@code setResponseCookie} the cookies the answer sets are kept for the page.
     */
    public static void sendRequest(HttpOverLwpRequest request, final String pageUrl, final boolean setResponseCookie,
            boolean appendRequestCookie, final LoadCallback<HttpOverLwpResult> callback) {
        if (appendRequestCookie) {
            String cookie = CookieManager.getInstance().getCookie(request.url);
            if (!TextUtils.isEmpty(cookie)) {
                Map<String, String> headers = request.headers != null ? new HashMap<>(request.headers) : new HashMap<String, String>();
                headers.put("Cookie", cookie);
                request.headers = headers;
            }
        }
        final String url = request.url;
        ServiceLocator.get(TunnelIService.class).httpOverLwp(request, new LoadCallback<HttpOverLwpResult>() {
            @Override
            public void onLoadSuccess(HttpOverLwpResult result) {
                if (setResponseCookie && result != null && result.headers != null) {
                    HeaderValue cookies = result.headers.get("Set-Cookie");
                    if (cookies != null && cookies.values != null) {
                        List<String> values = cookies.values;
                        for (String cookie : values) {
                            CookieManager.getInstance().setCookie(url, cookie);
                        }
                    }
                }
                callback.onLoadSuccess(result);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                callback.onException(code, reason, throwable);
            }
        });
    }
}
