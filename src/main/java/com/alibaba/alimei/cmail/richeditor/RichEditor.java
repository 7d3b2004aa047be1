/*
 * A WebView-based HTML body editor that loads a bundled editor page and drives it through
 * JavaScript calls on an RE object. The page calls back into this view through the dtRichEditor
 * bridge. Every outgoing script goes through execJs, which holds scripts back until the page has
 * finished loading. The page reports text changes, caret moves and removed mentions; inserted
 * mentions are tracked in a map keyed by email so getAtList can return them.
 */
package com.alibaba.alimei.cmail.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentUrlUtil;
import unnamed.BodyEditor;
import unnamed.JsonListParser;

public class RichEditor extends WebView implements BodyEditor {
    private String content;

    /**
     * Set by onPageFinished, forced true by execJs after too many retries, and cleared by destroy;
     * while false, execJs postpones every script.
     */
    private boolean loaded = false;

    private OnInitialLoadListener initialLoadListener;
    private OnTextChangeListener textChangeListener;
    /**
     * Shared by all pending scripts, so the retry limit in execJs counts delayed runs from every
     * caller together.
     */
    private AtomicInteger retryCount = new AtomicInteger();

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setDrawingCacheEnabled(false);
        setAnimationCacheEnabled(false);
        setDrawingCacheQuality(524288);

        setBackgroundColor(context.getResources().getColor(AppResources.color.ui_common_cell_bg_color));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSavePassword(false);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());

        // Exposes this view to the page as dtRichEditor. Only the methods marked
        // @JavascriptInterface (notifyEvent, callback, log, caretYChanged) are callable from it.
        addJavascriptInterface(this, "dtRichEditor");
        loadUrl("file:///android_asset/richeditor/editor.html");

        // The page is still loading here, so the alignment scripts below wait in execJs. Only
        // exact gravity values match: the default -1, or a combination such as LEFT|TOP, sends
        // nothing. CENTER_VERTICAL|CENTER_HORIZONTAL sends both the vertical and the horizontal
        // script.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        int gravity = a.getInt(0, -1);
        switch (gravity) {
            case (Gravity.LEFT):
                execJs("javascript:RE.setTextAlign(\"left\")", null);
                break;
            case (Gravity.RIGHT):
                execJs("javascript:RE.setTextAlign(\"right\")", null);
                break;
            case (Gravity.TOP):
                execJs("javascript:RE.setVerticalAlign(\"top\")", null);
                break;
            case (Gravity.BOTTOM):
                execJs("javascript:RE.setVerticalAlign(\"bottom\")", null);
                break;
            case (Gravity.CENTER_VERTICAL):
                execJs("javascript:RE.setVerticalAlign(\"middle\")", null);
                break;
            case (Gravity.CENTER_HORIZONTAL):
                execJs("javascript:RE.setTextAlign(\"center\")", null);
                break;
            case (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL):
                execJs("javascript:RE.setVerticalAlign(\"middle\")", null);
                execJs("javascript:RE.setTextAlign(\"center\")", null);
                break;
            default:
                break;
        }
        a.recycle();
        AttachmentUrlUtil.init(context);
    }

    // ------------ {{ at related functions
    Map<String, AddressModel> atAddresses = new HashMap<>();

    /**
     * Skips null models and those without an address or alias. Example: two models, one with an
     * empty alias, give a one-element array [{"email":...,"name":...}] and a one-entry map. The
     * saved selection is restored and the view focused before insertAts runs. The map is merged
     * into atAddresses only inside insertAts's callback, so a script that never reports back
     * leaves the list unchanged.
     */
    @Override
    public final void insertAtAddresses(List<AddressModel> addrs) {
        if (addrs != null && !addrs.isEmpty()) {
            JSONArray ids = new JSONArray();
            final Map<String, AddressModel> map = new HashMap<>();
            for (AddressModel addr : addrs) {
                if (addr != null && !TextUtils.isEmpty(addr.address) && !TextUtils.isEmpty(addr.alias)) {
                    JSONObject id = new JSONObject();
                    id.put("email", addr.address);
                    id.put("name", addr.alias);
                    ids.add(id);
                    map.put(addr.address, addr);
                }
            }

            if (ids.isEmpty()) {
                return;
            }

            // The JSON array text is spliced directly into the script as a JS array literal.
            final String s = ids.toString();

            if (!map.isEmpty()) {
                execJs("javascript:RE.restorerange();", new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String value) {
                        requestFocus();
                        execJs("javascript:RE.insertAts(" + s + ");", new ValueCallback<String>() {
                            @Override
                            public final void onReceiveValue(String value) {
                                AppLogger.log("RichEditor", "insertAts success");
                                atAddresses.putAll(map);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Builds a new list on each call, in the map's unspecified iteration order.
     */
    @Override
    public List<AddressModel> getAtList() {
        List<AddressModel> addrs = new ArrayList<>();
        for (Map.Entry<String, AddressModel> entry: atAddresses.entrySet()) {
            addrs.add(entry.getValue());
        }
        return addrs;
    }

    @Override
    public final void clearAtList() {
        AppLogger.log("RichEditor", "clearAtList");
        atAddresses.clear();
    }

    @Override
    public final boolean isAtListEmpty() {
        return atAddresses.isEmpty();
    }

    /**
     * Called by the page. A removeAt event (type compared ignoring case) drops the entry for the
     * given email. Malformed JSON or any other error is logged, not thrown.
     */
    @JavascriptInterface
    public void notifyEvent(String json) {
        AppLogger.log("RichEditor", "notifyEvent " + json);
        try {
            JSONObject objj = JsonListParser.parseObject(json);
            if (objj != null) {
                String type = objj.getString("type");
                if ("removeAt".equalsIgnoreCase(type)) {
                    String email = objj.getString("email");
                    atAddresses.remove(email);
                }
            }
        } catch (Exception e) {
            AppLogger.log("RichEditor", "notifyEvent err", json, e);
        }
    }
    // ------------ }} at related functions

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener) {
        initialLoadListener = listener;
    }

    /**
     * Called by the page with the current body HTML. The cache is updated before the listener
     * runs, so onTextChanged can read the new text through getContent.
     */
    @JavascriptInterface
    public void callback(String text) {
        content = text;
        if (textChangeListener != null) {
            textChangeListener.onTextChanged();
        }
    }

    @JavascriptInterface
    public void log(String log) {
        StringBuilder sbd = new StringBuilder();
        sbd.append("js: ").append(log);
    }

    //////////////////////{{{ caret y changed listener
    public interface OnCaretYChangeListener {
        void onCaretYChanged(int caretY);
    }

    /**
     * Called by the page with the caret's y position, which is forwarded straight to the listener
     * set below.
     */
    @JavascriptInterface
    public void caretYChanged(int y) {
        caretYListener.onCaretYChanged(y);
    }

    public void setOnCaretYChangeListener(OnCaretYChangeListener listener) {
        caretYListener = listener;
    }

    public final void adjustCaretY() {
        execJs("javascript:RE.adjustCaretY();", null);
    }

    private OnCaretYChangeListener caretYListener;
    //////////////////////}}} caret y changed listener

    public interface OnTextChangeListener {
        void onTextChanged();
    }

    public interface OnInitialLoadListener {
    }

    protected class EditorWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any other finished URL sets loaded back to false, so later scripts wait again.
            loaded = url.equalsIgnoreCase("file:///android_asset/richeditor/editor.html");
            if (initialLoadListener != null) {
                // OnInitialLoadListener declares no callback to invoke
            }
        }
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Null becomes an empty body. The HTML is URL-encoded as UTF-8, so a quote becomes %27 and a
     * space becomes +, and neither can end the single-quoted JS argument. The cache is updated
     * even if encoding throws.
     */
    @Override
    public void setContent(String s) {
        if (s == null) {
            s = "";
        }
        try {
            execJs("javascript:RE.setHtml('" + URLEncoder.encode(s, "UTF-8")
                    + "');", null);
        } catch (UnsupportedEncodingException e) {
            AppLogger.log("RichEditor", "setContent err, len: ", String.valueOf(s.length()), e);
        }
        content = s;
    }

    public void setPlaceholder(String placeholder) {
        // escape the text so it stays inside the single-quoted JS string literal
        String escaped = placeholder == null ? null : placeholder.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        execJs("javascript:RE.setPlaceholder('" + escaped + "');", null);
    }

    /**
     * When loaded, KitKat and later run the script with evaluateJavascript, which hands its result
     * to callback. Older versions run it as a javascript: URL and call callback at once with null.
     * When not loaded, the script is reposted every 100 ms. Trace from a counter of 0: the check
     * sees 0 to 10 and just reposts. On reading 11 it forces loaded true, reports a count event
     * and reposts, and the next delayed run executes the script.
     */
    final void execJs(final String script, final ValueCallback<String> callback) {
        if (loaded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script, callback);
            } else {
                loadUrl(script);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        } else {
            if (retryCount.get() > 10) {
                loaded = true;
                AppLogger.log("RichEditor", "exec delay reach limit");
                Statistics stat = (Statistics) Doraemon.getArtifact("STATISTICS");
                stat.commitCountEvent("CMAIL", "RE", 1.0d);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount.incrementAndGet();
                    execJs(script, callback);
                }
            }, 100);
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (object != null && !TextUtils.isEmpty(name)) {
            try {
                super.addJavascriptInterface(object, name);
            } catch (Exception e) {
                AppLogger.log("RichEditor", "addJavascriptInterface err" + CommonUtils.getStackMsg(e));
            }
        }
    }

    /**
     * Clearing loaded makes any later execJs call queue again. Listeners, cached content and
     * mentions are dropped before the superclass destroys the view.
     */
    @Override
    public void destroy() {
        loaded = false;

        content = null;
        textChangeListener = null;
        initialLoadListener = null;
        atAddresses.clear();

        super.destroy();
    }
}
