/*
 * Holds a URL and a load-status string for a main document. Each getter and setter first checks
 * the static $ipChange hook; when it is set, the call goes to it as a method-signature string with
 * this and any argument, and the field is neither read nor written.
 */
package com.alibaba.lightapp.runtime.monitor.model;

import com.android.alibaba.ip.runtime.IpChange;

public class MainDocInfo {

    /**
     * Shared by all instances; while it is null, every accessor reads or writes its own field
     * directly.
     */
    public static transient volatile IpChange $ipChange;

    private String mUrl;

    private String mLoadStatus;

    public String getUrl() {
        if( $ipChange != null && $ipChange instanceof IpChange ){
            return (String) $ipChange.ipc$dispatch("getUrl.()Ljava/lang/String;", new Object[] { this });
        }
        return mUrl;
    }

    public void setUrl(String url) {
        if( $ipChange != null && $ipChange instanceof IpChange ){
            $ipChange.ipc$dispatch("setUrl.(Ljava/lang/String;)V", new Object[] { this, url });
            return;
        }
        this.mUrl = url;
    }

    public String getLoadStatus() {
        if( $ipChange != null && $ipChange instanceof IpChange ){
            return (String) $ipChange.ipc$dispatch("getLoadStatus.()Ljava/lang/String;", new Object[] { this });
        }
        return mLoadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        if( $ipChange != null && $ipChange instanceof IpChange ){
            $ipChange.ipc$dispatch("setLoadStatus.(Ljava/lang/String;)V", new Object[] { this, loadStatus });
            return;
        }
        this.mLoadStatus = loadStatus;
    }
}
