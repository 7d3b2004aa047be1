/*
 * Holds a URL and a timeout, both kept as text, with getters and setters. Each accessor first
 * offers the call to the $ipChange hook, and reads or writes the field only when the hook does not
 * take it.
 */
package com.calteno.open.video.videocache.cache;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthResult {
    /**
     * Shared by all instances. When it is set and supports a method's key, that call is forwarded
     * to it with this object and the arguments, and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    String authUrl;
    String authTimeout;

    public AuthResult(String authUrl, String authTimeout) {
        this.authUrl = authUrl;
        this.authTimeout = authTimeout;
    }

    public String getAuthTimeout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48469")) {
            return (String) change.ipc$dispatch("48469", new Object[]{this});
        }
        return authTimeout;
    }

    public String getAuthUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48474")) {
            return (String) change.ipc$dispatch("48474", new Object[]{this});
        }
        return authUrl;
    }

    public void setAuthTimeout(String authTimeout) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48479")) {
            change.ipc$dispatch("48479", new Object[]{this, authTimeout});
        } else {
            this.authTimeout = authTimeout;
        }
    }

    public void setAuthUrl(String authUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48480")) {
            change.ipc$dispatch("48480", new Object[]{this, authUrl});
        } else {
            this.authUrl = authUrl;
        }
    }
}
