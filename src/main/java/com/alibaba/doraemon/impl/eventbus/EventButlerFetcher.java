/*
 * Supplies an EventButler through the ArtifactFetcher interface: init builds a new
 * EventButlerImpl, and getArtifact returns that same instance. getArtifact returns null until init
 * has run, and each later init call replaces the held instance.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventButlerFetcher implements ArtifactFetcher {
    
    /**
     * Holds the instance built by init, and is null before the first init call.
     */
    private EventButler mEventButler;
    
    /* (non-Javadoc)
     * @see com.alibaba.doraemon.ArtifactFetcher#getArtifact()
     */
    @Override
    public Object getArtifact() {
        // When the runtime reports support for this method's key, the call is routed through
        // ipChange and the body below is skipped.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21064")) {
            return ipChange.ipc$dispatch("21064", new Object[]{this});
        }
        return mEventButler;
    }

    /* (non-Javadoc)
     * @see com.alibaba.doraemon.ArtifactFetcher#init(android.content.Context)
     */
    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21066")) {
            ipChange.ipc$dispatch("21066", new Object[]{this, context});
            return;
        }
        mEventButler = new EventButlerImpl();
    }

    private static transient IpChange $ipChange;

    public EventButlerFetcher() {
    }
}
