/*
 * Fallback page that loads the URL from its intent in a full-size web view. When a starting page
 * matches one of the passed callback fragments, it sends the mimi_app_union_pay_success local
 * broadcast and closes itself. The back key is swallowed, so the page is left only through the
 * close layout or a callback match.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.unionpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewBaseActivity;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebViewFactory;
import com.alipay.mobile.beehive.photo.view.NoMultiClickListener;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.ArrayList;

public class UnionPayWebActivity extends WebViewBaseActivity {
    public static final String INTENT_KEY_URL = "intent_key_url";
    public static final String INTENT_KEY_UNION_PAY_CALL_BACK_HOT_LIST = "intent_key_union_pay_call_back_hot_list";

    private String targetUrl;
    private ArrayList<String> callbackHostList;

    /**
     * Needs the content view set and the extras read first, since it looks up views and loads
     * targetUrl.
     */
    private void initView() {
        hideToolbar();
        bindCloseListener();
        initWebView();
    }

    private void bindCloseListener() {
        findViewById(R.id.close_layout).setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                finish();
            }
        });
    }

    private void readIntentExtras() {
        targetUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        callbackHostList = getIntent().getStringArrayListExtra(INTENT_KEY_UNION_PAY_CALL_BACK_HOT_LIST);
    }

    private void initWebView() {
        LinearLayout mWebContentContainer = findViewById(R.id.webview_root);
        RimetWebView webView = RimetWebViewFactory.create(this, targetUrl);

        mWebContentContainer.addView(webView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked on every page start, redirects included, so a callback reached by
                // redirect still closes the page; the returned boolean is unused here.
                isFinishActivity(url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(targetUrl);
    }

    /**
     * Returns true only when it sent the broadcast and finished. The isFinishing guard keeps later
     * page starts from broadcasting again.
     */
    public boolean isFinishActivity(String url) {
        if (isFinishing() || StringUtil.isEmpty(url) ||
                !UnionPayUtil.checkUrlHostIsInList(url, callbackHostList)) {
            return false;
        }

        MiniAppTrace.traceInfo("UnionPayWebActivity", "union pay url with success  params ");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("mimi_app_union_pay_success"));
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay_webview);
        // Extras must be read before initView, because the web view loads targetUrl and its client
        // reads callbackHostList.
        readIntentExtras();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back stops the user from stepping back through the pay pages; every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;  // disable back key
        }
        return super.onKeyDown(keyCode, event);
    }
}
