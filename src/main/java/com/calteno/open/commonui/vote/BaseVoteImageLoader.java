/*
 * Defines one image-loading step for vote views that can pass its result on to another loader. A
 * subclass loads into an ImageView in doLoad and reports the outcome through onLoadSuccess or
 * onLoadFail. By default those callbacks forward the same event to the loader given to setProxy,
 * so loaders can be linked into a chain.
 */
package com.calteno.open.commonui.vote;

import android.widget.ImageView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseVoteImageLoader {
    private static transient IpChange $ipChange;

    /**
     * This is the next loader to notify. When it is null the chain ends here, and the default
     * callbacks do nothing.
     */
    private BaseVoteImageLoader proxy;

    public abstract void doLoad(ImageView ivIcon);

    protected void onLoadFail() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25470")) {
            ipChange.ipc$dispatch("25470", new Object[]{this});
            return;
        }
        if (proxy != null) {
            proxy.onLoadFail();
        }
    }

    protected void onLoadSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25475")) {
            ipChange.ipc$dispatch("25475", new Object[]{this});
            return;
        }
        if (proxy != null) {
            proxy.onLoadSuccess();
        }
    }

    public void setProxy(BaseVoteImageLoader proxy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25515")) {
            ipChange.ipc$dispatch("25515", new Object[]{this, proxy});
            return;
        }
        this.proxy = proxy;
    }
}
