package com.alibaba.lightapp.runtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONObject;

/**
 * Test side of a web page in the app's web container: opens the page's URL the way the app's
 * modules do (navToCommonWebView), then makes the page's JS API calls through the bridge the
 * container registered on the web view, and reads the answers the page's callbacks get.
 */
public final class PageCalls {

    public final CommonWebViewActivity activity;
    public final android.webkit.WebView core;
    public final String page;
    private final AppDriver driver;
    private int calls;

    private PageCalls(AppDriver driver, CommonWebViewActivity activity, android.webkit.WebView core, String page) {
        this.driver = driver;
        this.activity = activity;
        this.core = core;
        this.page = page;
    }

    public static PageCalls open(AppDriver driver, Activity from, String page) {
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(from, extras);
        android.content.Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        if (web == null) {
            throw new AssertionError("the web page did not open");
        }
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        if (webView == null) {
            throw new AssertionError("no web view on the page");
        }
        return new PageCalls(driver, activity, (android.webkit.WebView) webView.getCoreView(), page);
    }

    /** The page calls the API; returns the callback id its answer will name. */
    public String send(String api, JSONObject args) throws Exception {
        String callbackId = "cb_page_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        return callbackId;
    }

    /** The script the page's callback got, or null when none came. */
    public String answer(String callbackId) {
        // the page's bridge may flush more than once after an answer (the later flushes find the
        // queue empty), so the main thread's tasks are run one at a time to see the answer go by
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // a loaded machine answers late: the bound is generous
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && js.contains(callbackId)) {
                return js.replace("\\\"", "\"");
            }
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
                if (looper.isIdle()) {
                    // nothing due: the clock goes on (delayed tasks then come due one by one)
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
                    com.alibaba.android.rimet.start.HostServices.runStarted(org.robolectric.RuntimeEnvironment.getApplication());
                }
            } else {
                looper.runOneTask();
            }
        }
        return null;
    }

    public String call(String api, JSONObject args) throws Exception {
        String answer = answer(send(api, args));
        if (answer == null) {
            throw new AssertionError("the page got no answer to " + api);
        }
        return answer;
    }

    /** The shown text view with exactly this text, or null. */
    public static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
