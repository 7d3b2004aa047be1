package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;

public class TraceFetcher implements ArtifactFetcher {
    private static volatile Boolean ENABLE_TRACE_ENCRYPT = null;

    @Override
    public Object getArtifact() {
        return new TraceWrapper(ENABLE_TRACE_ENCRYPT != null && ENABLE_TRACE_ENCRYPT);
    }

    @Override
    public void init(Context context) {
        // Read only when still unset and a context exists; an unset flag without a context stores false.
        if (ENABLE_TRACE_ENCRYPT == null && Doraemon.getContext() != null) {
            ENABLE_TRACE_ENCRYPT = TraceImpl.isEnableEncrypt();
        } else if (ENABLE_TRACE_ENCRYPT == null) {
            ENABLE_TRACE_ENCRYPT = false;
        }
        TraceWrapper.init(ENABLE_TRACE_ENCRYPT != null && ENABLE_TRACE_ENCRYPT);
    }
}
