/*
 * Pairs a WebResourceResponse with a string tag for where it came from. The getters and setters
 * store and return values without any checks.
 */
package com.alibaba.lightapp.runtime.webview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebResourceResponse;

public class WebResponseWrapper {
    private static transient IpChange $ipChange;

    /**
     * Never null after the no-argument constructor, which sets it to ""; the two-argument
     * constructor and the setter accept whatever they are given, null included.
     */
    private String fromType;

    /**
     * Left null by the no-argument constructor until setRes is called.
     */
    private WebResourceResponse res;

    public String getFromType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "78020") ? (String) change.ipc$dispatch("78020", new Object[]{this}) : this.fromType;
    }

    public WebResourceResponse getRes() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "78024") ? (WebResourceResponse) change.ipc$dispatch("78024", new Object[]{this}) : this.res;
    }

    public void setFromType(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78026")) {
            change.ipc$dispatch("78026", new Object[]{this, str});
        } else {
            this.fromType = str;
        }
    }

    public void setRes(WebResourceResponse webResourceResponse) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78028")) {
            change.ipc$dispatch("78028", new Object[]{this, webResourceResponse});
        } else {
            this.res = webResourceResponse;
        }
    }

    public WebResponseWrapper() {
        this.fromType = "";
    }

    public WebResponseWrapper(String str, WebResourceResponse webResourceResponse) {
        this.fromType = str;
        this.res = webResourceResponse;
    }
}
