/*
 * Hosts a RimetWebView inside a pull-to-refresh container and relays its page events to an
 * IWebViewCallback keyed by groupNavId. The owner calls setWebViewModel to set the url and id.
 * setIOnKeyDownIntercept must also come before initWebView, because initWebView copies that value
 * into the web view once. initWebView then creates the view, loads the url and installs the page
 * clients, the JS bridge and the legacy plugin, after which onResume, onPause,
 * handleActivityResult and handleActivityDestroy are forwarded to it. The url field is shared,
 * changing state: the WebViewClient callbacks rewrite it as the page navigates, and the error
 * overlays, stability tips, nav-bar colors, sharing and page statistics all read it. Page
 * components reach the pull-to-refresh spinner and the text input panel through PullToRefreshModel
 * and InputModel, which WebViewLayoutNuvaContext hands out.
 */
package com.alibaba.lightapp.runtime.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NuvaContextWrapper;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.controller.FunctionController;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.helper.ClientContainerHelper;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.delegate.InputModel;
import com.alibaba.lightapp.runtime.plugin.delegate.PullToRefreshModel;
import com.alibaba.lightapp.runtime.stability.EAppExceptionTipsManager;
import com.alibaba.lightapp.runtime.sync.DebugWebViewOrder;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.runtime.util.WebBugfixConfig;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewFactory;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.WKAuthProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeWebViewLayout extends SwipeRefreshLayout implements RimetWebView.IVideoInterface, NuvaWebView.WebViewBackListener {
    /**
     * Every method here, and each anonymous class through its own copy of this field, first asks
     * AndroidInstantRuntime whether $ipChange supports its string id. If it does, the call and its
     * arguments are forwarded to $ipChange.ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Called at most once per initWebView, from createWebView, after the view is built but before
     * its first loadUrl, so a listener can configure the view before any page starts loading.
     */
    public interface OnWebViewInitListener {
        void onWebViewInit(RimetWebView webView);
    }

    private Context context;

    /**
     * Set only through setWebViewModel; getTitle prefers this model's title when it is not empty.
     */
    private WebViewModel webViewModel;

    /**
     * May be null or set at any time, because every use reads it at call time and checks it for
     * null first.
     */
    private IWebViewCallback webViewCallback;

    /**
     * The id passed to every method is this layout's groupNavId. In onPageStatusChanged, state 0
     * means started and 1 means finished, both with a null object; -1 means a load error, with a
     * JSON object holding errorCode, errorMessage and failingUrl.
     */
    public interface IWebViewCallback {
        void onPageStatusChanged(String id, String url, int state, JSONObject jsonObject);

        void changeUrl(String id, String url);

        void changeTitle(String id, String title);

        void doUpdateVisitedHistory(WebView view, String url, boolean b);

        Component.DelegateModel provideDelegateModel(String id, Class<? extends Component.DelegateModel> clz);

        void setMenuShow(String id, boolean isShow);
    }

    /**
     * Starts as the model's url and is then overwritten by onPageStarted, onPageFinished and,
     * depending on orientation, shouldOverrideUrlLoading. showStabilityTips also reads it from a
     * background thread.
     */
    private String url = null;
    private String groupNavId;
    /**
     * Mirrors window attachment. While false, changeUrl and title updates are not sent to the
     * callback, although page status changes still are.
     */
    private boolean attached = false;

    /**
     * 调试指令不对这些域名开启WebView调试
     */
    private static final Set<String> trustedHosts = new HashSet<>();

    static {
        // isDebugEnabled consults this set only for a debug order whose devType is not 0; a page
        // whose host is in the set gets no contents debugging from that order.
        trustedHosts.add("alrebex.cn");
    }

    /**
     * Null until initWebView and again after handleActivityDestroy, so every public entry point
     * checks it for null before use.
     */
    private RimetWebView webView;

    /**
     * Cleared by the first onPageStarted and by onStop.
     */
    private boolean initialLoad = true;

    private OnWebViewInitListener webViewInitListener;

    /**
     * Keeps the model's url as first given, while url follows navigation.
     */
    private String originalUrl = null;

    /**
     * Toggled by onShowCustomView and onHideCustomView, and reported by showCustomView.
     */
    private boolean customViewShowing;
    /**
     * Parent of the web view and of whichever error or tip overlay is currently shown in
     * errorView.
     */
    private RelativeLayout webViewFrame;
    private View inputLayout;

    /**
     * Passed to the web view only inside initWebView; a value set afterwards does not reach an
     * existing web view.
     */
    private RuntimeWebViewFragment.IOnKeyDownIntercept onKeyDownIntercept;

    public RuntimeWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public RuntimeWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * With a null view this falls back to the window token of the activity's focused view, so the
     * context must then be an Activity that has a focused view; with a view given, that view's
     * token is used. Nothing is done when the input method is not active.
     */
    private void hideInputMethod(View webView) {
        if (AndroidInstantRuntime.support($ipChange, "76657")) {
            $ipChange.ipc$dispatch("76657", new Object[]{this, webView});
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService((Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            if (webView == null) {
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
            } else {
                imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Builds the static view tree: it wraps the context for delegate lookups, inflates the common
     * layout holding the web view frame and the input panel, and fills this layout with it. It
     * also wires the pull gesture to mProgressBarModel. The web view itself is not created here.
     */
    private void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "76658")) {
            $ipChange.ipc$dispatch("76658", new Object[]{this, context});
            return;
        }
        this.context = context;
        // The wrapper gets a base context only when the hosting context implements INuvaContext;
        // otherwise it is given null.
        this.nuvaContext = new WebViewLayoutNuvaContext(context instanceof INuvaContext ? (INuvaContext) context : null);
        View layout = View.inflate(context, R.layout.common_webview_layout, null);
        webViewFrame = (RelativeLayout) layout.findViewById(R.id.webview_frame);
        inputLayout = layout.findViewById(R.id.input_layout);
        this.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        //初始化SwipeRefeshLayout
        setEnabled(true);
        //是否可以下拉刷新
        setChildScrollupListener(new SwipeRefreshLayout.CanChildScrollUpListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean canChildScrollUp() {
                if (AndroidInstantRuntime.support($ipChange, "76454")) {
                    return (boolean) $ipChange.ipc$dispatch("76454", new Object[]{this});
                }
                // Returning true tells the swipe layout that the child can still scroll up, which
                // blocks the pull gesture. So a pull is only possible when the model is enabled,
                // the web core view exists and the page sits at scrollY 0.
                if (mProgressBarModel == null || !mProgressBarModel.isEnabled()) {
                    return true;
                }
                if (webView == null || webView.getCoreView() == null) {
                    return true;
                }
                return webView.getCoreView().getScrollY() > 0;
            }
        });
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onRefresh() {
                if (AndroidInstantRuntime.support($ipChange, "76462")) {
                    $ipChange.ipc$dispatch("76462", new Object[]{this});
                    return;
                }
                // The refresh action is left to whoever drives the model; this layout only
                // forwards the gesture.
                if (mProgressBarModel != null) {
                    mProgressBarModel.onRefresh();
                }
            }
        });

        // At this point webView has not been created yet, since initWebView runs later, so this
        // trace records "true".
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout init",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
    }

    /**
     * Serves delegate models to page components. The two models owned by this layout are returned
     * directly; other classes are asked of the IWebViewCallback first and then of the wrapped base
     * context.
     */
    public class WebViewLayoutNuvaContext extends NuvaContextWrapper {
        private static transient IpChange $ipChange;

        public WebViewLayoutNuvaContext(INuvaContext baseContext) {
            super(baseContext);
        }

        @Override
        public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> clz) {
            if (AndroidInstantRuntime.support($ipChange, "76579")) {
                return (Component.DelegateModel) $ipChange.ipc$dispatch("76579", new Object[]{this, clz});
            }
            if (clz.equals(PullToRefreshModel.class)) {
                return mProgressBarModel;
            } else if (clz.equals(InputModel.class)) {
                return mInputModel;
            } else if (webViewCallback != null) {
                // A null answer from the callback falls through to the base context instead of
                // being returned.
                Component.DelegateModel dm = webViewCallback.provideDelegateModel(groupNavId, clz);
                if (dm != null) {
                    return dm;
                }
            }
            return super.provideDelegateModel(clz);
        }
    }

    /**
     * Holds the request id of the most recent postDing call, whose response is deferred.
     */
    private String callbackId;
    private WebViewLayoutNuvaContext nuvaContext;

    private void ensureShareManager() {
        if (AndroidInstantRuntime.support($ipChange, "76661")) {
            $ipChange.ipc$dispatch("76661", new Object[]{this});
            return;
        }
        // Created lazily on first use with whatever webView holds at that moment, then kept until
        // handleActivityDestroy cleans it. The context must be an Activity.
        if (mShareManager == null) {
            mShareManager = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class).newShareManager((Activity) context, webView);
        }
    }

    /**
     * The checks run in this order and the first that succeeds wins: a debuggable build, the
     * developer-options preference, then a per-user switch combined with a stored debug order.
     */
    private boolean isDebugEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "76669")) {
            return (boolean) $ipChange.ipc$dispatch("76669", new Object[]{this});
        }
        if (RuntimeUtil.isDebuggable()) {
            return true;
        }
        if (PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_settings_developer_options_smartapp_debugging")) {
            return true;
        }
        boolean debug = false;
        final boolean deviceOn = PreferenceUtils.getUserBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY");
        if (deviceOn) {
            String debugInfo = PreferenceUtils.getUserString("WEBVIEW_DEBUG_INFO_KEY");
            // A missing or unparsable order gives null, which leaves debugging off.
            DebugWebViewOrder orderInfo = GsonProxy.fromJson(debugInfo, DebugWebViewOrder.class);
            if (orderInfo != null) {
                // devType 0 turns debugging on for every page; any other devType turns it on only
                // when the current url's host is not in trustedHosts.
                if (orderInfo.devType == 0) {
                    debug = true;
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String host = uri.getHost();
                        if (!trustedHosts.contains(host)) {
                            debug = true;
                        }
                    }
                }
            }
        }
        return debug;
    }

    /**
     * Writes the account access token and device id as cookies for the .dingtalk.com domain before
     * the page makes further requests. The remote flag read below defaults to true, so nothing is
     * written unless configuration explicitly sets close to false.
     */
    private void syncCookies() {
        if (AndroidInstantRuntime.support($ipChange, "76698")) {
            $ipChange.ipc$dispatch("76698", new Object[]{this});
            return;
        }
        try {
            Boolean closeAgua = AguaEntry.getInstance().getDictValue("web_cookies_manager", "close", true);
            if (closeAgua) {
                return;
            }
            boolean needAppKey = true;
            // st_dt_cookie_appkey defaults to true, so the app key is added to the cookies unless
            // the config object exists and sets it to false.
            JSONObject json = AguaEntry.getInstance().getValue("st_dt_cookie", JSONObject.class);
            if(json != null){
                needAppKey = json.optBoolean("st_dt_cookie_appkey", true);
            }
            if (needAppKey) {
                AndTools.setCookeWithAccessToken(".dingtalk.com", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId(), WKManager.getAppKey(DingtalkBase.getInstance().getApplication()));
            } else {
                AndTools.setCookeWithAccessToken(".dingtalk.com", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed; the page keeps loading without these cookies.
            t.printStackTrace();
        }
    }

    private void updateDebugging() {
        if (AndroidInstantRuntime.support($ipChange, "76716")) {
            $ipChange.ipc$dispatch("76716", new Object[]{this});
            return;
        }
        // Deferred through the web view's message queue, so the debug decision runs on the UI
        // thread after the view has been set up.
        webView.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "76518")) {
                    $ipChange.ipc$dispatch("76518", new Object[]{this});
                    return;
                }
                final boolean debugEnabled = isDebugEnabled();
                // When WebView.getCoreType() returns 2, the switch is set through the platform
                // android.webkit.WebView, whose static setter exists from API 19. For every other
                // core type, the setter of the webview library in use is called instead.
                if (WebView.getCoreType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        try {
                            android.webkit.WebView.setWebContentsDebuggingEnabled(debugEnabled);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    WebView.setWebContentsDebuggingEnabled(debugEnabled);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "76672")) {
            $ipChange.ipc$dispatch("76672", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "76678")) {
            $ipChange.ipc$dispatch("76678", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Shows the bottom input panel with the given hint, prefilled with content when that is not
     * empty. The send and back-key listeners are installed again on every call, replacing the
     * previous ones. The soft keyboard is requested last, after the panel is visible.
     */
    private void showInputView(String hint, String content) {
        if (AndroidInstantRuntime.support($ipChange, "76726")) {
            $ipChange.ipc$dispatch("76726", new Object[]{this, hint, content});
            return;
        }

        setInputViewVisible(View.VISIBLE);
        // The layout's edittext must be a LoseFocusEditText, because the back-key hook below comes
        // from that class.
        final LoseFocusEditText editText = (LoseFocusEditText) inputLayout.findViewById(R.id.edittext);
        editText.setHint(hint);
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Puts the cursor after the prefilled text; for example, content "hello" leaves the
            // selection at index 5.
            Editable etok = editText.getText();
            if (etok instanceof Spannable) {
                Spannable spanText = (Spannable) etok;
                Selection.setSelection(spanText, etok.length());
            }
        }
        inputLayout.findViewById(R.id.send).setOnClickListener(new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "76456")) {
                    $ipChange.ipc$dispatch("76456", new Object[]{this, v});
                    return;
                }
                JSONObject data = new JSONObject();
                // The typed text goes back through mInputModel.callbackResult. The field is then
                // cleared, so the next showInputBox starts empty unless content is supplied, and
                // both the keyboard and the panel are hidden.
                mInputModel.callbackResult(editText.getText().toString());
                editText.setText("");
                hideInputMethod(editText);
                setInputViewVisible(View.GONE);
            }
        });
        editText.setKeyBackClickListener(new LoseFocusEditText.KeyBackClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onKeyBackClick() {
                if (AndroidInstantRuntime.support($ipChange, "76459")) {
                    $ipChange.ipc$dispatch("76459", new Object[]{this});
                    return;
                }
                // Back closes the panel without calling callbackResult, so the text entered is
                // neither sent nor cleared.
                hideInputMethod(editText);
                setInputViewVisible(View.GONE);
            }
        });
        showSoftInput(editText);
    }

    /**
     * With a null view, the activity's focused view is used instead, which requires an Activity
     * context. The view takes focus before the input method is toggled, so the keyboard attaches
     * to it.
     */
    private void showSoftInput(View view) {
        if (AndroidInstantRuntime.support($ipChange, "76729")) {
            $ipChange.ipc$dispatch("76729", new Object[]{this, view});
            return;
        }
        if (view == null) {
            view = ((Activity) context).getCurrentFocus();
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 判断url，添加页面错误提示view
     *
     * @param url
     */
    private void addPageErrorView(String url) {
        if (AndroidInstantRuntime.support($ipChange, "76592")) {
            $ipChange.ipc$dispatch("76592", new Object[]{this, url});
            return;
        }
        // An empty argument falls back to the layout's current url.
        String realUrl = TextUtils.isEmpty(url) ? this.url : url;
        // The tips view arrives asynchronously. Lookup failures are only traced, and any existing
        // overlay is left as it is.
        EAppExceptionTipsManager.getPageErrorTipsView(getContext(), realUrl, new RequestCallback<View>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason, Throwable e) {
                if (AndroidInstantRuntime.support($ipChange, "76501")) {
                    $ipChange.ipc$dispatch("76501", new Object[]{this, code, reason, e});
                    return;
                }
                RuntimeTrace.trace(
                        "RuntimeStart",
                        RuntimeWebViewLayout.this.url,
                        "RuntimeWebViewLayout addPageErrorView exception: ",
                        "code= ",
                        code,
                        "reason= ",
                        reason
                );
            }

            @Override
            public void onLoadSuccess(final View view) {
                if (AndroidInstantRuntime.support($ipChange, "76502")) {
                    $ipChange.ipc$dispatch("76502", new Object[]{this, view});
                    return;
                }
                try {
                    // Only a view tagged with Integer 0 or 1 is shown; a null view, a missing tag
                    // or any other tag is ignored.
                    if (view != null && webViewFrame != null && view.getTag() != null && view.getTag() instanceof Integer) {
                        final int tag = (int) view.getTag();
                        if (tag == 0 || tag == 1) {
                            // Posted to the frame's queue so that the views are changed on the UI
                            // thread.
                            webViewFrame.post(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "76495")) {
                                        $ipChange.ipc$dispatch("76495", new Object[]{this});
                                        return;
                                    }
                                    if (webViewFrame != null) {
                                        // Removing the previous overlay first keeps at most one
                                        // view from this method or from showStabilityTips inside
                                        // the frame.
                                        if (errorView != null) {
                                            webViewFrame.removeView(errorView);
                                        }
                                        // The frame's own layout params are reused for the
                                        // overlay. Tag 0 additionally pins it to the parent's top,
                                        // while tag 1 adds it with the params as they are.
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webViewFrame.getLayoutParams();
                                        if (tag == 0) {
                                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        }
                                        webViewFrame.addView(view, params);
                                        errorView = view;
                                    }

                                }
                            });
                        }
                    }
                } catch (Throwable t) {
                    RuntimeTrace.trace(
                            "RuntimeStart",
                            RuntimeWebViewLayout.this.url,
                            "RuntimeWebViewLayout addPageErrorView exception: ",
                            t.getMessage()
                    );
                }
            }
        });
    }

    /**
     * Applies the spinner colors taken from the current url, so setWebViewModel should run before
     * this.
     */
    public void onCreateView() {
        if (AndroidInstantRuntime.support($ipChange, "76674")) {
            $ipChange.ipc$dispatch("76674", new Object[]{this});
            return;
        }
        applyNavBarColor();
    }

    /**
     * Scales only the first two hex digits and keeps the rest of the string unchanged. Example:
     * for "FF3366" and 0.4, FF is 255, 255 × 0.4 rounds to 102, which is hex 66, giving "663366".
     * The input must have at least two characters.
     */
    private String darkenColor(String color, float multiple) {
        if (AndroidInstantRuntime.support($ipChange, "76594")) {
            return (String) $ipChange.ipc$dispatch("76594", new Object[]{this, color, multiple});
        }
        char c1 = color.charAt(0);
        char c2 = color.charAt(1);
        int high = Math.round(multiple * ((fromHexChar(c1) << 4) + fromHexChar(c2)));
        return "" + toHexChar(high >> 4) + toHexChar(high & 0xf) + color.substring(2);
    }

    /**
     * Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F'; for example, 6 gives '6' and 12 gives 'C'.
     */
    private char toHexChar(int hex) {
        if (AndroidInstantRuntime.support($ipChange, "76612")) {
            return (char) $ipChange.ipc$dispatch("76612", new Object[]{this, hex});
        }
        return (hex > 9) ? (char) (hex - 10 + 'A') : (char) (hex + '0');
    }

    /**
     * Reads a digit as uppercase hex: 'F' gives 15 and '7' gives 7.
     */
    private int fromHexChar(char hex) {
        if (AndroidInstantRuntime.support($ipChange, "76655")) {
            return (int) $ipChange.ipc$dispatch("76655", new Object[]{this, hex});
        }
        return (hex > '9') ? hex - 'A' + 10 : hex - '0';
    }

    /**
     * Always 0 here.
     */
    public float getShadow() {
        if (AndroidInstantRuntime.support($ipChange, "76624")) {
            return (float) $ipChange.ipc$dispatch("76624", new Object[]{this});
        }
        return 0.0f;
    }

    public void setShadow(float shadow) {
        if (AndroidInstantRuntime.support($ipChange, "76715")) {
            $ipChange.ipc$dispatch("76715", new Object[]{this, shadow});
        }
    }

    /**
     * Does nothing when the input panel was not inflated.
     */
    private void setInputViewVisible(int visibility) {
        if (AndroidInstantRuntime.support($ipChange, "76711")) {
            $ipChange.ipc$dispatch("76711", new Object[]{this, visibility});
            return;
        }
        if (inputLayout != null) {
            inputLayout.setVisibility(visibility);
        }
    }

    /**
     * 应用nav bar颜色
     */
    private void applyNavBarColor() {
        if (AndroidInstantRuntime.support($ipChange, "76602")) {
            $ipChange.ipc$dispatch("76602", new Object[]{this});
            return;
        }
        // The color comes from the dd_nav_bgcolor query parameter. Example: dd_nav_bgcolor=FF3366
        // gives a main color of #FF3366 and a darker color of #663366, and the four spinner colors
        // then alternate darker, main, darker, main.
        if (!TextUtils.isEmpty(url) && url.contains("dd_nav_bgcolor")) {
            try {
                // 获取颜色基色
                Uri uri = Uri.parse(url);
                String rgb = uri.getQueryParameter("dd_nav_bgcolor");
                int mainRgb = Color.parseColor(StringUtils.getAppendString("#", rgb));
                int darkerRgb = Color.parseColor(StringUtils.getAppendString("#", darkenColor(rgb, 0.4f)));
                // 设置进度条颜色
                setColorSchemeColors(darkerRgb, mainRgb, darkerRgb, mainRgb);
            } catch (Exception e) {
                // Any parse failure, such as a malformed hex value, falls back to the same default
                // red scheme used when the parameter is absent.
                e.printStackTrace();
                setColorScheme(R.color.common_default_red_color_load, R.color.common_default_red_color,
                        R.color.common_default_red_color_load, R.color.common_default_red_color);
            }
        } else {
            setColorScheme(R.color.common_default_red_color_load, R.color.common_default_red_color,
                    R.color.common_default_red_color_load, R.color.common_default_red_color);
        }
    }

    /**
     * Delegate model through which page components drive the pull-to-refresh spinner. Each setter
     * hops to the UI thread with runOnUiThread, which requires the context to be an Activity. Each
     * setter returns false only when there is nothing to act on.
     */
    public PullToRefreshModel mProgressBarModel = new PullToRefreshModel() {
        private static transient IpChange $ipChange;

        @Override
        public boolean setColors(int... colors) {
            if (AndroidInstantRuntime.support($ipChange, "76528")) {
                return (boolean) $ipChange.ipc$dispatch("76528", new Object[]{this, colors});
            }
            // Fewer than four colors are padded by repeating the last one given: {red, blue}
            // becomes red, blue, blue, blue. A null or empty array returns false and changes
            // nothing.
            if (colors != null && colors.length > 0) {
                final int color1 = colors[0];
                final int color2 = colors.length > 1 ? colors[1] : color1;
                final int color3 = colors.length > 2 ? colors[2] : color2;
                final int color4 = colors.length > 3 ? colors[3] : color3;

                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "76523")) {
                                $ipChange.ipc$dispatch("76523", new Object[]{this});
                                return;
                            }
                            RuntimeWebViewLayout.this.setColorSchemeColors(color1, color2, color3, color4);
                        }
                    });
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "76529")) {
                return (boolean) $ipChange.ipc$dispatch("76529", new Object[]{this, enable});
            }
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "76520")) {
                            $ipChange.ipc$dispatch("76520", new Object[]{this});
                            return;
                        }
                        RuntimeWebViewLayout.this.setEnabled(enable);
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        public boolean setRefreshing(boolean refreshing) {
            if (AndroidInstantRuntime.support($ipChange, "76530")) {
                return (boolean) $ipChange.ipc$dispatch("76530", new Object[]{this, refreshing});
            }
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "76525")) {
                            $ipChange.ipc$dispatch("76525", new Object[]{this});
                            return;
                        }
                        RuntimeWebViewLayout.this.setRefreshing(refreshing);
                    }
                });
                return true;
            }
            return false;
        }
    };

    /**
     * Delegate model that lets a page component open the input panel; the text typed there comes
     * back through callbackResult when send is pressed.
     */
    public InputModel mInputModel = new InputModel() {
        private static transient IpChange $ipChange;

        @Override
        public void showInputBox(String title, String content) {
            if (AndroidInstantRuntime.support($ipChange, "76534")) {
                $ipChange.ipc$dispatch("76534", new Object[]{this, title, content});
                return;
            }
            showInputView(title, content);
        }
    };

    /**
     * Created lazily by ensureShareManager and cleaned and dropped in handleActivityDestroy.
     */
    IShareManager mShareManager = null;

    /**
     * Shows a stability warning for the current app as a top overlay. It runs only when the
     * cs_gray_function remote flag is on. The app lookup runs on a worker thread and the view work
     * is posted back to the main looper.
     */
    private void showStabilityTips() {
        if (AndroidInstantRuntime.support($ipChange, "76605")) {
            $ipChange.ipc$dispatch("76605", new Object[]{this});
            return;
        }
        boolean showStability = (boolean) AguaEntry.getInstance().getDictValue("cs_gray_function", "webview_show_stability", false);
        if (!showStability) {
            return;
        }
        //查询域名下的agent信息
        AndTools.createThread("RuntimeWebViewLayout").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "76513")) {
                    $ipChange.ipc$dispatch("76513", new Object[]{this});
                    return;
                }
                // Pages without a resolvable domain or without cached app info show no tip.
                String domain = RuntimeUtil.getDomain(url);
                if (TextUtils.isEmpty(domain)) {
                    return;
                }
                RuntimeAppInfoCacheMananger.TempMicroAppInfo appInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
                if (appInfo == null) {
                    return;
                }
                // The agentId is used first, with source 0; only when it is empty is the appId
                // used, with source 2.
                String appId = appInfo.agentId;
                int from = 0;
                if (TextUtils.isEmpty(appId)) {
                    appId = appInfo.appId;
                    from = 2;
                }
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                final AppStatementModel appStatementModel = ClientContainerHelper.getAppStatement(ClientContainerHelper.getMainCorpId(), appId, from);
                // The tip is shown only when the statement for this app asks for it.
                if (appStatementModel != null && appStatementModel.showStability) {
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "76508")) {
                                $ipChange.ipc$dispatch("76508", new Object[]{this});
                                return;
                            }
                            View tipsView = EAppExceptionTipsManager.getFloatWarnTipsView(getContext(), appStatementModel.stability);
                            // The tip is skipped while any overlay is present, so it never covers
                            // an error view. Once shown it becomes errorView, so a later
                            // addPageErrorView replaces it.
                            if (webViewFrame != null && tipsView != null && errorView == null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webViewFrame.getLayoutParams();
                                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                webViewFrame.addView(tipsView, params);
                                errorView = tipsView;
                            }
                        }
                    });
                }
            }
        });
    }

    public String getGroupNavId() {
        if (AndroidInstantRuntime.support($ipChange, "76622")) {
            return (String) $ipChange.ipc$dispatch("76622", new Object[]{this});
        }
        return groupNavId;
    }

    /**
     * The single overlay currently in webViewFrame, or null; it is replaced as described in
     * addPageErrorView and showStabilityTips.
     */
    private View errorView;

    /**
     * Decides whether a page title should be shown instead of a default. A title that is empty,
     * equal to the url or itself a valid URL is rejected. For a url accepted by isRealXuexiHost,
     * the title is rejected only when it equals the url without its scheme. Otherwise the title is
     * rejected when it has the same host as the url or when it contains, or is contained in, the
     * app name.
     */
    private boolean needsTitleChange(String url, String newTitle) {
        if (AndroidInstantRuntime.support($ipChange, "76606")) {
            return (boolean) $ipChange.ipc$dispatch("76606", new Object[]{this, url, newTitle});
        }
        if (TextUtils.isEmpty(newTitle) || url.equals(newTitle)
                || URLUtil.isValidUrl(newTitle) || com.calteno.open.foundation.utils.net.URLUtil.isBasicallyValidURI(newTitle)) {
            return false;
        }
        if (UrlUtil.isRealXuexiHost(url)) {
            if (URLUtil.isHttpsUrl(url)) {
                return !url.substring(8).equals(newTitle);
            } else if (URLUtil.isHttpUrl(url)) {
                return !url.substring(7).equals(newTitle);
            }
            return true;
        }
        if (UrlUtil.getRealHost(url).equals(UrlUtil.getRealHost(newTitle))) {
            return false;
        }
        if (newTitle.contains(context.getString(R.string.app_name))) {
            return false;
        }
        if (context.getString(R.string.app_name).contains(newTitle)) {
            return false;
        }
        return true;
    }

    /**
     * The factory receives the url, the init listener runs, and only then does the first page load
     * start.
     */
    private RimetWebView createWebView() {
        if (AndroidInstantRuntime.support($ipChange, "76610")) {
            return (RimetWebView) $ipChange.ipc$dispatch("76610", new Object[]{this});
        }
        RimetWebView webView = RimetWebViewFactory.create(getContext(), url);
        if (webViewInitListener != null) {
            webViewInitListener.onWebViewInit(webView);
        }
        webView.loadUrl(url);
        return webView;
    }

    /**
     * 让webview支持页面js交互
     */
    private void enableJavascript() {
        if (AndroidInstantRuntime.support($ipChange, "76619")) {
            $ipChange.ipc$dispatch("76619", new Object[]{this});
            return;
        }
        // Enabled after createWebView has already called loadUrl; do not assume that the earlier
        // load ran with JavaScript on.
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * Dropped silently when no web view exists.
     */
    public void dispatchEvent(String type, JSONObject arguments) {
        if (AndroidInstantRuntime.support($ipChange, "76616")) {
            $ipChange.ipc$dispatch("76616", new Object[]{this, type, arguments});
            return;
        }
        if (this.webView != null) {
            this.webView.dispatchEvent(type, arguments);
        }
    }

    /**
     * A non-empty model title wins; otherwise the live web view's title is returned, or "" when
     * there is no view.
     */
    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "76627")) {
            return (String) $ipChange.ipc$dispatch("76627", new Object[]{this});
        }
        if (webViewModel != null) {
            if (!TextUtils.isEmpty(webViewModel.getTitle())) {
                return webViewModel.getTitle();
            }
        }
        if (webView != null) {
            return webView.getTitle();
        }
        return "";
    }

    public String getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "76630")) {
            return (String) $ipChange.ipc$dispatch("76630", new Object[]{this});
        }
        return url;
    }

    public WebView getWebView() {
        if (AndroidInstantRuntime.support($ipChange, "76632")) {
            return (WebView) $ipChange.ipc$dispatch("76632", new Object[]{this});
        }
        return webView;
    }

    public RimetWebView getWebViewWrapper() {
        if (AndroidInstantRuntime.support($ipChange, "76635")) {
            return (RimetWebView) $ipChange.ipc$dispatch("76635", new Object[]{this});
        }
        return webView;
    }

    /**
     * For example, x 540 on a width of 1080 gives 0.5; with a width of 0 the raw x is returned
     * instead of a fraction.
     */
    public float getXFraction() {
        if (AndroidInstantRuntime.support($ipChange, "76637")) {
            return (float) $ipChange.ipc$dispatch("76637", new Object[]{this});
        }
        return getWidth() != 0 ? (getX() / getWidth()) : getX();
    }

    public float getYFraction() {
        if (AndroidInstantRuntime.support($ipChange, "76640")) {
            return (float) $ipChange.ipc$dispatch("76640", new Object[]{this});
        }
        return getHeight() != 0 ? (getY() / getHeight()) : getY();
    }

    /**
     * Tears down in dependency order: the legacy plugin and callback are detached before
     * handleDestroy, and the view is then taken out of the frame and dropped. Later calls find
     * webView null and skip this part. The share manager is cleaned whether or not a web view
     * existed.
     */
    public void handleActivityDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "76642")) {
            $ipChange.ipc$dispatch("76642", new Object[]{this});
            return;
        }
        if (webView != null) {
            webView.unregisterPlugin("legacy");
            webView.removeRimetWebViewCallback();
            webView.handleDestroy();
            if (webViewFrame != null) {
                webViewFrame.removeView(webView);
            }
            webView = null;
        }
        if (mShareManager != null) {
            mShareManager.clean();
        }
        mShareManager = null;
        // webView is already null here, so this trace always records "true".
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout handleActivityDestroy",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (AndroidInstantRuntime.support($ipChange, "76643")) {
            $ipChange.ipc$dispatch("76643", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout handleActivityResult",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
    }

    /**
     * Returns false on the built-in error page when FunctionController.systemCoreErrorPage() is
     * on, so the caller handles back instead of the page; otherwise the web view decides.
     */
    public boolean handleBackPressed(boolean preventReload) {
        if (AndroidInstantRuntime.support($ipChange, "76648")) {
            return (boolean) $ipChange.ipc$dispatch("76648", new Object[]{this, preventReload});
        }
        if (webView != null) {
            String currentUrl = webView.getCurrentUrl();

            if (FunctionController.systemCoreErrorPage() && !TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("file:///android_asset/lightapp/errorpage/error_page.html")) {
                return false;
            }
            return webView.handleBackPressed(preventReload);
        }
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "76650")) {
            return (boolean) $ipChange.ipc$dispatch("76650", new Object[]{this, keyCode, event});
        }
        if (webView != null) {
            String currentUrl = webView.getCurrentUrl();
            // Same error-page guard as handleBackPressed: key presses on that page are left to the
            // caller.
            if (FunctionController.systemCoreErrorPage() && !TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("file:///android_asset/lightapp/errorpage/error_page.html")) {
                return false;
            }

            return webView.handleKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The share target is the web view's live url, not the stored url. A dd_share=false marker in
     * the stored url suppresses it.
     */
    public void handleRightClickForShare(Bundle args) {
        if (AndroidInstantRuntime.support($ipChange, "76653")) {
            $ipChange.ipc$dispatch("76653", new Object[]{this, args});
            return;
        }
        ensureShareManager();
        if (mShareManager != null && webView != null && !TextUtils.isEmpty(url) && !url.contains("dd_share=false")) {
            mShareManager.setShareInfo(webView.getUrl(), args);
        }
    }

    public void initWebView() {
        if (AndroidInstantRuntime.support($ipChange, "76664")) {
            $ipChange.ipc$dispatch("76664", new Object[]{this});
            return;
        }
        initWebView(null);
    }

    /**
     * Needs url to be set through setWebViewModel first, because createWebView loads it. The order
     * here matters: the web view is created and loading starts, then it is attached to the frame,
     * then the listeners, clients, cookies and JavaScript bridge are installed.
     */
    public void initWebView(@Nullable OnWebViewInitListener webViewInitListener) {
        if (AndroidInstantRuntime.support($ipChange, "76666")) {
            $ipChange.ipc$dispatch("76666", new Object[]{this, webViewInitListener});
            return;
        }
        this.webViewInitListener = webViewInitListener;
        this.webView = createWebView();
        webViewFrame.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setIVideoInterface(this);
        // Copies the intercept set by setIOnKeyDownIntercept, which is why that setter must be
        // called before this method.
        webView.setIOnKeyDownIntercept(onKeyDownIntercept);
        webView.setWebViewBackListener(this);
        // Both events refresh the error overlay. The redirect event uses its own url argument,
        // while the status check falls back to the layout's stored url.
        webView.setOnPageStatusListener(new WebViewWrapper.OnPageStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPageRedirect(String url) {
                if (AndroidInstantRuntime.support($ipChange, "76468")) {
                    $ipChange.ipc$dispatch("76468", new Object[]{this, url});
                    return;
                }
                addPageErrorView(url);

            }

            @Override
            public void onPageStatusCheckDone() {
                if (AndroidInstantRuntime.support($ipChange, "76472")) {
                    $ipChange.ipc$dispatch("76472", new Object[]{this});
                    return;
                }
                addPageErrorView(url);
            }
        });
        // Only an Activity context can register the web view for a long-press context menu.
        if (context instanceof Activity) {
            ((Activity) context).registerForContextMenu(webView);
        }

        updateDebugging();

        if (getContext() instanceof RimetWebView.IRimetWebViewCallback) {
            // A hosting context that implements the web view callback is wired in before
            // handleCreate runs.
            webView.setRimetWebViewCallback((RimetWebView.IRimetWebViewCallback) getContext());
        }

        webView.handleCreate();

        webView.setWebViewClient(new WebViewClient() {
            private static transient IpChange $ipChange;

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean objects) {
                if (AndroidInstantRuntime.support($ipChange, "76477")) {
                    $ipChange.ipc$dispatch("76477", new Object[]{this, webView, url, objects});
                    return;
                }
                // Forwarded as received, with the same view, url and flag.
                if (webViewCallback != null) {
                    webViewCallback.doUpdateVisitedHistory(webView, url, objects);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (AndroidInstantRuntime.support($ipChange, "76479")) {
                    $ipChange.ipc$dispatch("76479", new Object[]{this, view, url});
                    return;
                }
                super.onPageFinished(view, url);

                // Loading is over, so the spinner stops. The stored url takes the finished url
                // before status 1 is reported.
                setRefreshing(false);
                RuntimeWebViewLayout.this.url = url;
                if (webViewCallback != null) {
                    webViewCallback.onPageStatusChanged(groupNavId, RuntimeWebViewLayout.this.url, 1, null);
                }

                // Title handling below needs both the web view and a callback, and runs only while
                // the layout is attached to a window.
                if (webView == null || webViewCallback == null) {
                    return;
                }
                if (!attached) {
                    return;
                }

                String title = webView.getTitle();
                // A usable title is sent to the callback. When the title is rejected but
                // WebBugfixConfig.needFixTitleChange accepts the url, an empty title is sent
                // instead, which overwrites any stale one.
                if (needsTitleChange(url, title)) {
                    webViewCallback.changeTitle(groupNavId, title);
                } else if (WebBugfixConfig.needFixTitleChange(url)) {
                    webViewCallback.changeTitle(groupNavId, "");
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (AndroidInstantRuntime.support($ipChange, "76483")) {
                    $ipChange.ipc$dispatch("76483", new Object[]{this, view, url, favicon});
                    return;
                }
                super.onPageStarted(view, url, favicon);

                // Disabling the layout blocks the pull gesture while a page is loading.
                setEnabled(false);
                //dd_progress=false 不显示小圆圈
                try {
                    Uri uri = Uri.parse(url);
                    // For example, a url ending in ?dd_progress=false loads without the spinner.
                    // Any other value, a missing parameter or a parse failure shows it.
                    String ddProgress = uri.getQueryParameter("dd_progress");
                    if (TextUtils.equals(ddProgress, "false")) {
                        setRefreshing(false);
                    } else {
                        setRefreshing(true);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    setRefreshing(true);
                }
                // The stored url takes the starting url before status 0 is reported.
                RuntimeWebViewLayout.this.url = url;
                if (webViewCallback != null) {
                    webViewCallback.onPageStatusChanged(groupNavId, RuntimeWebViewLayout.this.url, 0, null);
                }
                if (initialLoad) {
                    initialLoad = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (AndroidInstantRuntime.support($ipChange, "76486")) {
                    $ipChange.ipc$dispatch("76486", new Object[]{this, view, errorCode, description, failingUrl});
                    return;
                }
                if (webViewCallback != null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("errorCode", errorCode);
                        error.put("errorMessage", description);
                        error.put("failingUrl", failingUrl);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    // The status carries the layout's stored url, while the failing url goes
                    // inside the error JSON; a failed put is logged and the partly filled object
                    // is still sent.
                    webViewCallback.onPageStatusChanged(groupNavId, url, -1, error);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AndroidInstantRuntime.support($ipChange, "76489")) {
                    return (boolean) $ipChange.ipc$dispatch("76489", new Object[]{this, view, url});
                }
                // Read before the orientation check below.
                int orientation = getResources().getConfiguration().orientation;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (uri != null && !uri.isOpaque()) { //判断URL合法性
                        // The stored url is updated unless orientation is landscape for a
                        // landscape request, or portrait otherwise. changeUrl below is sent
                        // either way while attached.
                        if (TextUtils.equals(uri.getQueryParameter("dd_orientation"), "landscape")) {
                            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                RuntimeWebViewLayout.this.url = url;
                            }
                        } else {
                            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                                RuntimeWebViewLayout.this.url = url;
                            }
                        }
                    }
                }

                // The callback hears about the new url only while attached, and receives the raw
                // navigation url even when the stored url was not updated.
                if (webViewCallback != null && attached) {
                    webViewCallback.changeUrl(groupNavId, url);
                }

                // Each navigation refreshes the error overlay and re-checks the stability tip for
                // the new url.
                addPageErrorView(url);

                showStabilityTips();

                // The decision is left to the base WebViewClient, so navigation is not intercepted
                // here.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Cookies and JavaScript are set up after loadUrl was issued in createWebView.
        syncCookies();
        enableJavascript();

        if (webView != null && webView.getSettings() != null) {
            // Password saving is turned off. The legacy plugin registered here is the one
            // handleActivityDestroy removes, and the JS interface is exposed under
            // WebViewWrapper.WVJB.
            webView.getSettings().setSavePassword(false);
            webView.registerPlugin("legacy", new Legacy());
            webView.addSecureJsInterface(new JsOperation(), com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.WVJB);
        }

        //首次进来添加一遍错误页面
        addPageErrorView(url);

        // Runs once for the initial url; shouldOverrideUrlLoading repeats it on each later
        // navigation.
        showStabilityTips();
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout initWebView",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
        RuntimeTrace.trace(
                "UCCore", url,
                "RuntimeWebViewLayout initWebView",
                "webview_core=", WebView.getCoreType()
        );
    }

    /**
     * JavaScript entry point reached through the secure interface. Its calls may come from a
     * non-UI thread, so they are handed to the main looper before touching the web view.
     */
    public class JsOperation implements com.alibaba.dingtalk.runtimebase.web.WebViewWrapper.ISecureJavascriptInterface {
        private static transient IpChange $ipChange;

        JsOperation(){};

        public void callHandler(final String api, final String jsonArgs, final String callbackId) {
            if (AndroidInstantRuntime.support($ipChange, "76543")) {
                $ipChange.ipc$dispatch("76543", new Object[]{this, api, jsonArgs, callbackId});
                return;
            }
            // The check for an empty api or a missing web view happens on the main thread, so a
            // view destroyed in between is simply skipped.
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "76540")) {
                        $ipChange.ipc$dispatch("76540", new Object[]{this});
                        return;
                    }
                    //根据协议的命令，调用JS的方法
                    if (TextUtils.isEmpty(api) || webView == null) {
                        return;
                    }
                    webView.callHandler(api, jsonArgs, callbackId);
                }
            });
        }

        @Override
        public String invoke(String method, JSONObject arguments) {
            if (AndroidInstantRuntime.support($ipChange, "76546")) {
                return (String) $ipChange.ipc$dispatch("76546", new Object[]{this, method, arguments});
            }
            // Only the "callHandler" method is handled. It needs the string keys api, jsonArgs and
            // callbackId; if one is missing, a JSONException is logged and nothing is dispatched.
            // "" is always returned.
            if ("callHandler".equals(method)) {
                try {
                    callHandler(arguments.getString("api"), arguments.getString("jsonArgs"), arguments.getString("callbackId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * Plugin registered as "legacy". Its annotated actions are called by name from the page, and
     * each one answers OK synchronously except postDing.
     */
    public class Legacy extends Plugin {
        private static transient IpChange $ipChange;

        @PluginAction(async = false)
        public ActionResponse createConference(ActionRequest request) {
            if (AndroidInstantRuntime.support($ipChange, "76558")) {
                return (ActionResponse) $ipChange.ipc$dispatch("76558", new Object[]{this, request});
            }
            // Opens the conference record page of TelConfInterface through the NAVIGATOR artifact.
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(getContext()).to(TelConfInterface.getInterfaceImpl().getTelConfRecordPageUri());
            return new ActionResponse(ActionResponse.Status.OK);
        }

        @PluginAction(async = false)
        public ActionResponse invokeShare(ActionRequest request) {
            if (AndroidInstantRuntime.support($ipChange, "76562")) {
                return (ActionResponse) $ipChange.ipc$dispatch("76562", new Object[]{this, request});
            }
            // All four keys url, img, title and content are required. If any is missing, nothing
            // is shared but OK is still returned.
            try {
                ensureShareManager();
                if (mShareManager != null) {
                    mShareManager.setShareContent(request.args.getString("url"),
                            request.args.getString("img"), request.args.getString("title"), request.args.getString("content"));
                    mShareManager.startSharing();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        @PluginAction(async = true)
        public ActionResponse postDing(ActionRequest request) {
            if (AndroidInstantRuntime.support($ipChange, "76565")) {
                return (ActionResponse) $ipChange.ipc$dispatch("76565", new Object[]{this, request});
            }
            // Only the callback id is kept and a further response is returned, so the page's
            // promise stays open until something answers using callbackId.
            RuntimeWebViewLayout.this.callbackId = request.callbackId;
            return ActionResponse.furtherResponse();
        }

        /**
         * Not a plugin action; showMenu calls it to tell the callback whether this page's menu
         * should be visible.
         */
        public void setMenuShow(boolean isShow) {
            if (AndroidInstantRuntime.support($ipChange, "76567")) {
                $ipChange.ipc$dispatch("76567", new Object[]{this, isShow});
                return;
            }
            if (webViewCallback != null) {
                webViewCallback.setMenuShow(groupNavId, isShow);
            }
        }

        @PluginAction(async = false)
        public ActionResponse showMenu(ActionRequest request) {
            if (AndroidInstantRuntime.support($ipChange, "76569")) {
                return (ActionResponse) $ipChange.ipc$dispatch("76569", new Object[]{this, request});
            }
            try {
                // A missing or non-boolean "show" throws a JSONException, which is logged; the
                // menu is left as it is and OK is still returned.
                if (request.args.getBoolean("show")) {
                    setMenuShow(true);
                } else {
                    setMenuShow(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        @PluginAction(async = false)
        public ActionResponse ut(ActionRequest request) {
            if (AndroidInstantRuntime.support($ipChange, "76571")) {
                return (ActionResponse) $ipChange.ipc$dispatch("76571", new Object[]{this, request});
            }
            // Records a click statistic under the given key; an empty or absent key records
            // nothing.
            if (!TextUtils.isEmpty(request.args.optString("key"))) {
                String ut = request.args.optString("key");
                DoraemonTools.getStatistics().ctrlClicked(ut);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Called by the web view when its url changes; forwarded only while attached, without touching
     * the stored url.
     */
    @Override
    public void urlChangedCallback(String url) {
        if (AndroidInstantRuntime.support($ipChange, "76732")) {
            $ipChange.ipc$dispatch("76732", new Object[]{this, url});
            return;
        }
        if (webViewCallback != null && attached) {
            webViewCallback.changeUrl(groupNavId, url);
        }
    }

    public boolean webviewCanGoBack() {
        if (AndroidInstantRuntime.support($ipChange, "76734")) {
            return (boolean) $ipChange.ipc$dispatch("76734", new Object[]{this});
        }
        // False when no web view exists.
        return webView != null && webView.canGoBack();
    }

    public void setGroupNavId(String groupNavId) {
        if (AndroidInstantRuntime.support($ipChange, "76703")) {
            $ipChange.ipc$dispatch("76703", new Object[]{this, groupNavId});
            return;
        }
        this.groupNavId = groupNavId;
    }

    public void setIOnKeyDownIntercept(RuntimeWebViewFragment.IOnKeyDownIntercept onKeyDownIntercept) {
        if (AndroidInstantRuntime.support($ipChange, "76707")) {
            $ipChange.ipc$dispatch("76707", new Object[]{this, onKeyDownIntercept});
            return;
        }
        this.onKeyDownIntercept = onKeyDownIntercept;
    }

    public void setIWebViewListener(IWebViewCallback webViewCallback) {
        if (AndroidInstantRuntime.support($ipChange, "76710")) {
            $ipChange.ipc$dispatch("76710", new Object[]{this, webViewCallback});
            return;
        }
        this.webViewCallback = webViewCallback;
    }

    /**
     * Sets url, id and originalUrl all at once from the model and returns this layout so calls can
     * be chained. It must run before initWebView and onCreateView.
     */
    public RuntimeWebViewLayout setWebViewModel(WebViewModel webViewModel) {
        if (AndroidInstantRuntime.support($ipChange, "76717")) {
            return (RuntimeWebViewLayout) $ipChange.ipc$dispatch("76717", new Object[]{this, webViewModel});
        }
        this.webViewModel = webViewModel;
        this.url = webViewModel.getUrl();
        this.groupNavId = webViewModel.getId();
        this.originalUrl = url;
        return this;
    }

    public void setXFraction(float fraction) {
        if (AndroidInstantRuntime.support($ipChange, "76719")) {
            $ipChange.ipc$dispatch("76719", new Object[]{this, fraction});
            return;
        }
        // For example, fraction 0.5 on a width of 1080 gives x 540. Before layout, when the width
        // is still 0, the view is moved to the lowest int coordinate.
        final int width = getWidth();
        if (width <= 0) {
            setX(-2147483648);
        } else {
            setX((width > 0) ? (fraction * width) : 0);
        }
    }

    public void setYFraction(float fraction) {
        if (AndroidInstantRuntime.support($ipChange, "76721")) {
            $ipChange.ipc$dispatch("76721", new Object[]{this, fraction});
            return;
        }
        final int height = getHeight();
        if (height <= 0) {
            setY(-2147483648);
        } else {
            // Same scheme vertically: fraction 0.25 on a height of 800 gives y 200, and with no
            // height yet y becomes the lowest int value.
            setY((height > 0) ? (fraction * height) : 0);
        }
    }

    /**
     * Reports the flag kept by onShowCustomView and onHideCustomView.
     */
    @Override
    public boolean showCustomView() {
        if (AndroidInstantRuntime.support($ipChange, "76724")) {
            return (boolean) $ipChange.ipc$dispatch("76724", new Object[]{this});
        }
        return customViewShowing;
    }

    public void onDestroyView() {
        if (AndroidInstantRuntime.support($ipChange, "76676")) {
            $ipChange.ipc$dispatch("76676", new Object[]{this});
        }
    }

    @Override
    public void onHideCustomView() {
        if (AndroidInstantRuntime.support($ipChange, "76681")) {
            $ipChange.ipc$dispatch("76681", new Object[]{this});
            return;
        }
        this.customViewShowing = false;
    }

    public void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "76682")) {
            $ipChange.ipc$dispatch("76682", new Object[]{this});
            return;
        }
        if (webView != null) {
            webView.onPause();
            // The nuva provider is cleared while paused; onResume sets it again, before resuming
            // the web view.
            webView.setNuvaProvider(null);
        }
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout onPause",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
    }

    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "76686")) {
            $ipChange.ipc$dispatch("76686", new Object[]{this});
            return;
        }
        if (webView != null) {
            // The provider goes back before onResume, so page code resumed by the web view can
            // already look up delegate models.
            webView.setNuvaProvider(nuvaContext);
            webView.onResume();
        }
        RuntimeTrace.trace(
                "RuntimeStart", url,
                "RuntimeWebViewLayout onResume",
                "mWebView isNull?", (webView == null) ? "true" : "false"
        );
    }

    @Override
    public void onShowCustomView(WebChromeClient.CustomViewCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "76689")) {
            $ipChange.ipc$dispatch("76689", new Object[]{this, callback});
            return;
        }
        this.customViewShowing = true;
    }

    public void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "76692")) {
            $ipChange.ipc$dispatch("76692", new Object[]{this});
            return;
        }
        // Reports entering a page under the context's class name with the current url; onStop
        // reports leaving in the same shape.
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        DoraemonTools.getStatistics().enterPage(context, context.getClass().getSimpleName(), params);
    }

    public void onStop() {
        if (AndroidInstantRuntime.support($ipChange, "76695")) {
            $ipChange.ipc$dispatch("76695", new Object[]{this});
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        DoraemonTools.getStatistics().leavePage(context, context.getClass().getSimpleName(), params);
        // Stopping also clears initialLoad, just as the first onPageStarted does.
        initialLoad = false;
    }

}
