/*
 * Turns web view callbacks for an article page into events and commands for the host. Page start
 * and load errors go to the observer, and the page title goes to the processor. Links whose
 * study_open_action parameter is push are offered to the observer for native handling. Each
 * callback runs the base listener's behaviour first.
 */
package com.alibaba.android.uc.service.web.handler;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.web.adapter.AbsWebEventListener;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.STWebHelper;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;

public class STWebViewEventHandler extends AbsWebEventListener {

    /******************************************* MEMBER START *********************************************/

    private IObserver observer;
    private IProcessor processor;
    private WebSource webSource;

    /******************************************* MEMBER END *********************************************/

    public STWebViewEventHandler(IObserver observer, IProcessor processor, WebSource webSource) {
        super();
        this.observer = null;
        this.processor = null;
        this.webSource = null;

        this.observer = observer;
        this.processor = processor;
        this.webSource = webSource;
    }

    private void notifyPageTitle(@NonNull com.uc.webview.export.WebView webView) {
        // Sends command 1007 only when the title is non-empty and does not look like a URI, so a
        // bare address is never forwarded. It is called on both page start and finish, so a title
        // known early is sent before loading completes.
        if (this.processor != null) {
            final String title = webView.getTitle();
            if (!StringUtil.isEmptyWithNull(title) && !URLUtil.isBasicallyValidURI(title)) {
                EventParams eventParams = EventParams.obtain().put(EventParamsKey.Title,
                        title);
                processor.processCommand(1007,
                        eventParams, null);
                eventParams.recycle();
            }
        }
    }

    @Override
    public void onPageFinished(com.uc.webview.export.WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView != null) {
            notifyPageTitle(webView);
        }
    }

    @Override
    public void onPageStarted(com.uc.webview.export.WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (observer != null) {
            // The starting URL is passed to the observer as event 4011.
            EventParams eventParams = EventParams.obtain().put(EventParamsKey.Url, url);
            observer.handleEvent(4011, eventParams, null);
            eventParams.recycle();
        }
        if (webView != null) {
            notifyPageTitle(webView);
        }
    }

    @Override
    public void onReceivedError(com.uc.webview.export.WebView webView, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(webView, request, error);
        if (observer != null) {
            // The error is reported without params, so the observer learns only that loading
            // failed.
            observer.handleEvent(4016, null, null);
        }
    }

    @Override
    public void onUrlLoading(String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, String url) {
        boolean bRet = false;
        // Only URLs whose study_open_action equals push are handed on, with native web params
        // added. The observer's result decides whether the web view's own loading is overridden.
        // Without that parameter or an observer, the method returns false.
        String action = URLUtil.getParamFromUrl(url, "study_open_action");
        if ((StringUtil.equals(action, "push")) && (observer != null)) {
            EventParams inParams = EventParams.obtain().put(EventParamsKey.Url, url);
            STWebHelper.addWebParamsFromNative(webSource, inParams);
            bRet = observer.handleEvent(4003, inParams, null);
            inParams.recycle();
        }
        return bRet;
    }

}
