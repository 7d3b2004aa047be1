// Stand-in for the mPaaS scan service SDK (com.alipay.mobile.bqcscanservice): a recognition engine
// fed camera frames. The native engines are not present here.
package com.alipay.mobile.bqcscanservice;

public abstract class BQCScanEngine {

    /** Told what an engine recognised. */
    public interface EngineCallback {
    }

    public abstract boolean init(android.content.Context context, java.util.Map<String, Object> params);

    public abstract void destroy();

    public void setResultCallback(EngineCallback callback) {
    }
}
