/*
 * Login screen that runs an OAuth authorization inside a WebView and switches between a loading
 * view, the web page and a retryable error view. onActivityCreated builds one OAuthRequestClient
 * from the account fields of the base class. It also creates an observer whose callbacks drive the
 * views and the loading dialog, then calls loadAuth if the network is up. loadAuth asks
 * MailRpcClient once whether the email can be unbound and caches the answer in canUnbind.
 * startAuthorization then decides whether the account may be edited and starts the AuthWebHelper.
 * An authorized account is logged in through AccountHelper before the base onLoginSuccess runs,
 * and releaseHandler tears everything down.
 */
package com.alibaba.alimei.mail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.oauth.OAuthRequestClient;
import com.alibaba.alimei.oauth.widget.OAuthWebViewObserver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.lang.reflect.Method;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.AuthConfig;
import unnamed.AuthWebHelper;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.ErrorMessageUtil;
import unnamed.MailRpcClient;
import unnamed.MailSendQueue;
import unnamed.MonitorLogger;

public class MailLoginH5Fragment extends MailLoginBaseFragment {
    private OAuthRequestClient     oauthClient;
    private OAuthWebViewObserver oauthObserver;
    private AuthWebHelper        authHelper;
    private WebView           webView           = null;
    private ImageView         imageView         = null;
    private TextView          textView          = null;
    private View              loadingView       = null;
    /**
     * Created lazily on the first error view and reused; every click restarts loadAuth.
     */
    private View.OnClickListener retryListener   = null;
    /**
     * Tri-state cache: null means the unbind check has not yet succeeded, so loadAuth will query
     * the server again.
     */
    private Boolean              canUnbind         = null;


    @Override
    protected final int getLayoutId() {
        return AppResources.LayoutRes.alm_cmail_fragment_login_h5;
    }

    @Override
    public final void onPageResume() {
        super.onPageResume();
        // webView is null after releaseHandler, so lifecycle calls that come later do nothing.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void onPagePause() {
        super.onPagePause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void releaseHandler() {
        super.releaseHandler();
        if (webView != null) {
            // Some WebView implementations expose an extra cleanup hook
            try {
                // getMethod throws when the class has no public handleDestroy; the catch swallows
                // that and any error from the call, so teardown always goes on.
                Class<?> wvClass = webView.getClass();
                Method hdestroy = wvClass.getMethod("handleDestroy");
                hdestroy.invoke(webView);
            } catch (Throwable ignore) {
            }
        }
        webView = null;
        imageView = null;
        textView = null;
        loadingView = null;
        oauthObserver = null;
        oauthClient = null;
        retryListener = null;
        // The helper is released before its reference is dropped, so it can detach from the web
        // view while both still exist.
        if (authHelper != null) {
            authHelper.release();
        }
        authHelper = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client is built only once per fragment instance; a later onActivityCreated reuses
        // it, along with its original state value and account fields.
        if (oauthClient == null) {
            oauthClient = new OAuthRequestClient();
            oauthClient.clientId = AuthConfig.CLIENT_ID;
            oauthClient.loginAccount = defaultEmail;

            // The state parameter is the current time in milliseconds as a decimal string.
            oauthClient.state = String.valueOf(System.currentTimeMillis());
            // Only a default; startAuthorization overwrites modifyAccount before every start.
            oauthClient.modifyAccount = true;
            oauthClient.loginAccount = defaultEmail;
            oauthClient.loginAccountRange = distributionMails;

            oauthClient.lang = DisplayUtils.getLanguage();
        }

        oauthObserver = new OAuthWebViewObserver() {

            @Override
            public final void onPageLoadStart() {
                MonitorLogger.logEvent(MonitorPriority.High, "CMail", "mail.loginpage.h5");
            }

            @Override
            public final void onPageLoadFinished() {
                // Callbacks can arrive after the fragment is no longer usable, so each UI-touching
                // callback checks isFragmentInvalid first.
                if (isFragmentInvalid()) {
                    return;
                }
                // Page loaded: the web view is shown and the loading/error view is hidden.
                showPage(1);
                MonitorLogger.logFailure(MonitorPriority.High, "CMail", "mail.loginpage.h5");
            }

            @Override
            public final void onPageLoadFailed() {
                if (isFragmentInvalid()) {
                    return;
                }
                showPage(2);
                MonitorLogger.logFailure(MonitorPriority.High, "CMail", "mail.loginpage.h5");
            }

            @Override
            public final void onAuthorizing() {
                if (isFragmentInvalid()) {
                    return;
                }
                // The dialog shown here is dismissed in onAuthFailed or in the login callback
                // below.
                if (hostActivity != null) {
                    hostActivity.showLoadingDialog();
                }
            }

            @Override
            public final void onAuthSuccess(UserAccountModel userAccountModel) {
                if (!isFragmentInvalid()) {
                    // A null account model is ignored, so no login starts and the dialog stays up.
                    if (userAccountModel != null) {
                        // Sending is enabled before the login call; onException disables it again
                        // when the login fails.
                        MailSendQueue.getInstance().setEnabled(true);
                        if (hostActivity != null) {
                            hostActivity.showLoadingDialog();
                        }
                        // The callback is wrapped by the event butler against getActivity(); its
                        // result then drives the dismissal and the base success or failure
                        // handling.
                        AccountHelper.loginWithAccount(getActivity(), userAccountModel, true,
                                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                                        new DataCallback() {
                                            @Override
                                            public final void onDataReceived(Object data) {
                                                if (!isFragmentInvalid()) {
                                                    if (hostActivity != null) {
                                                        hostActivity.dismissLoadingDialog();
                                                    }
                                                    MailLoginH5Fragment.this.onLoginSuccess(false);
                                                }
                                            }

                                            @Override
                                            public final void onProgress(Object data, int progress) {
                                            }

                                            @Override
                                            public final void onException(String code, String message) {
                                                if (hostActivity != null) {
                                                    hostActivity.dismissLoadingDialog();
                                                }
                                                MailSendQueue.getInstance().setEnabled(false);
                                                DisplayUtils.showToast(code, message);
                                                MailLoginH5Fragment.this.onLoginFailed(code, message, false);
                                            }
                                        }, DataCallback.class, getActivity()));
                    }
                }
            }

            @Override
            public final void onAuthFailed(AlimeiSdkException e) {
                if (!isFragmentInvalid()) {
                    if (e != null) {
                        // The toast shows the numeric API error code as text, with a message that
                        // ErrorMessageUtil derives from that code and the raw message.
                        DisplayUtils.showToast(String.valueOf(e.getApiError().getErrorCode()), ErrorMessageUtil.getMessage(e.getApiError().getErrorCode(), e.getApiError().getErrorMsg()));
                    }
                    showPage(2);
                    if (hostActivity != null) {
                        hostActivity.dismissLoadingDialog();
                    }
                }
            }
        };

        // When offline, authorization is skipped and the error view with retry is shown instead.
        if (DisplayUtils.isNetworkAvailable(context)) {
            loadAuth(true);
        } else {
            showPage(2);
        }
    }

    @Override
    protected final void initViews(View rootView) {
        webView = rootView.findViewById(AppResources.IdRes.webview);
        // No caching and no saved passwords, so each visit loads the login page fresh.
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSavePassword(false);
        }

        // These names are removed so they are not exposed to pages loaded in the web view.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");

        // The helper is tied to this web view instance; it is released in releaseHandler.
        authHelper = new AuthWebHelper(webView);

        imageView = rootView.findViewById(AppResources.IdRes.image);
        textView = rootView.findViewById(AppResources.IdRes.text1);
        loadingView = rootView.findViewById(AppResources.IdRes.loading);
    }

    @Override
    public final void onDistributionMailsReady(List<String> mails) {
    }

    // 1: show the web page, 2: show the load error with retry, otherwise: show loading
    private void showPage(int i) {
        // 0 and 8 are View.VISIBLE and View.GONE. For example, showPage(2) sets wv=8 and lv=0,
        // hiding the web view and showing the loading view with the retry text and listeners.
        int wv = 0;
        int lv = 0;
        switch (i) {
            case 1:
                wv = 0;
                lv = 8;
                break;
            case 2:
                wv = 8;
                lv = 0;
                if (retryListener == null) {
                    retryListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            loadAuth(true);
                        }
                    };
                }
                textView.setText(AppResources.StringRes2.alm_cmail_auth_loaderror);
                textView.setOnClickListener(retryListener);
                imageView.setOnClickListener(retryListener);
                loadingView.setOnClickListener(retryListener);
                break;
            default:
                wv = 8;
                lv = 0;
                textView.setText(AppResources.StringRes2.alm_cmail_auth_loading);
                textView.setOnClickListener(null);
                imageView.setOnClickListener(null);
                loadingView.setOnClickListener(null);
                break;
        }
        // Visibility is set only when it changes, so repeated calls do not cause extra layout
        // work.
        if (webView.getVisibility() != wv) {
            webView.setVisibility(wv);
        }
        if (loadingView.getVisibility() != lv) {
            loadingView.setVisibility(lv);
        }
    }

    /**
     * Needs initViews and onActivityCreated to have run, since showPage uses the views and
     * startAuthorization uses oauthClient and authHelper.
     */
    protected final void loadAuth(boolean firsttime) {
        if (isFragmentInvalid()) {
            return;
        }
        // Shows the loading state first; the offline branch and the callback's onException replace
        // it with the error view.
        showPage(0);
        if (!DisplayUtils.isNetworkAvailable(context)) {
            showPage(2);
        }
        else if (canUnbind == null) {
            DataCallback<Boolean> callback = ((EventButler) Doraemon
                    .getArtifact("EVENTBUTLER"))
                    .newCallback(new DataCallback() {

                        @Override
                        public final void onProgress(Object data, int progress) {
                        }

                        @Override
                        public final void onException(String code, String message) {
                            // canUnbind stays null on failure, so a retry queries the server
                            // again.
                            showPage(2);
                        }

                        @Override
                        public final void onDataReceived(Object data) {
                            // The answer is cached before the validity check, so it is kept even
                            // if the fragment is no longer usable.
                            canUnbind = (Boolean) data;
                            if (isFragmentInvalid()) {
                                return;
                            }
                            startAuthorization();
                        }
                    },DataCallback.class, getActivity());
            MailRpcClient.getInstance().canUnbindEmail(callback);
        } else {
            startAuthorization();
        }
    }

    private void startAuthorization() {
        // A non-empty distribution list limits the login to those addresses, and existAccount is
        // true when a default email was supplied.
        boolean mailOnly = oauthClient.loginAccountRange != null && oauthClient.loginAccountRange.size() > 0;
        boolean existAccount = !TextUtils.isEmpty(oauthClient.loginAccount);
        boolean modifiable = true;
        // Example: a two-item range makes modifiable false whatever canUnbind is. With an empty
        // range, a default email and canUnbind false, modifiable is also false. With canUnbind
        // true or null, or with no default email, it stays true.
        if (mailOnly) {
            modifiable = false;
        } else if (canUnbind != null && !canUnbind && existAccount) {
            modifiable = false;
        }
        oauthClient.modifyAccount = modifiable;
        authHelper.start(oauthClient, oauthObserver);
    }

}
