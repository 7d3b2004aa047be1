/*
 * Runs one web-view OAuth sign-in at a time: start replaces any earlier request with a new
 * OAuthWebViewRequest on the held web view and forwards its page events to the observer. On
 * success, a worker thread swaps the redirect's code for a token, builds a UserAccountModel from
 * it, and posts success or failure back to the main looper. The web view and the current request
 * are the shared state. release destroys the request and drops the web view, so any later start
 * returns at once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.oauth.OAuthRequestClient;
import com.alibaba.alimei.oauth.OAuthResponseClient;
import com.alibaba.alimei.oauth.widget.OAuthWebViewObserver;
import com.alibaba.alimei.oauth.widget.OAuthWebViewRequest;

/**
 * Runs an OAuth authorization in a web view for a mail log-in page: loads the authorization page
 * ({@link OAuthWebViewRequest}), tells the observer how the page does, and turns the code of the
 * redirect into a mailbox account through the token endpoint ({@link OAuthTokenRequest}).
 */
public final class AuthWebHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private OAuthWebViewRequest request;

    public AuthWebHelper(WebView webView) {
        this.webView = webView;
    }

    public void start(final OAuthRequestClient client, final OAuthWebViewObserver observer) {
        // Returns without calling the observer, so a caller gets no page or auth event for a
        // missing argument or a released helper.
        if (webView == null || client == null || observer == null) {
            return;
        }
        // Destroying the earlier request before replacing it keeps two authorizations from driving
        // the same web view.
        if (request != null) {
            request.destroy();
        }
        request = new OAuthWebViewRequest(webView, new AuthCallback() {
            @Override
            public void prepare(WebView view) {
                observer.onPageLoadStart();
            }

            @Override
            public void onPageFinished(WebView view) {
                observer.onPageLoadFinished();
            }

            @Override
            public void onSuccess(WebView view, final OAuthResponseClient response) {
                observer.onAuthorizing();
                // execute returns the token directly, so the exchange runs on this separate thread
                // rather than the main thread that delivers onSuccess.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OAuthToken token = new OAuthTokenRequest(client.clientId, response.code, null).execute();
                        final UserAccountModel account;
                        // A token with an empty access token is treated the same as no token, and
                        // both end in onAuthFailed.
                        if (token != null && !TextUtils.isEmpty(token.accessToken)) {
                            account = new UserAccountModel(0);
                            // Prefers the account the redirect reports and falls back to the one
                            // the client started with.
                            account.accountName = TextUtils.isEmpty(response.loginAccount) ? client.loginAccount : response.loginAccount;
                            account.accessToken = token.accessToken;
                            account.refreshToken = token.refreshToken;
                        } else {
                            account = null;
                        }
                        // Hands the result back to the main looper, where the observer's page
                        // callbacks also run.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (account != null) {
                                    observer.onAuthSuccess(account);
                                } else {
                                    observer.onAuthFailed(AlimeiSdkException.buildSdkException(SDKError.CommonOAuthGetTokenFailed));
                                }
                            }
                        });
                    }
                }, "mail-oauth-token").start();
            }

            @Override
            public void onFailure(WebView view) {
                observer.onPageLoadFailed();
            }
        });
        request.authorize(client);
    }

    /**
     * Can be called more than once; after it, start does nothing because the web view is gone.
     */
    public void release() {
        if (request != null) {
            request.destroy();
        }
        request = null;
        webView = null;
    }
}
