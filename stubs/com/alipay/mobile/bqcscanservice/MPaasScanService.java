// Stand-in for the mPaaS scan service SDK (com.alipay.mobile.bqcscanservice), a camera host that is
// not served: it keeps the scan settings and the registered engines; no camera frames are
// delivered, so no engine is ever called.
package com.alipay.mobile.bqcscanservice;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanService {

    private volatile boolean scanEnable;
    private volatile String scanType;
    private volatile BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.ALL;
    private final Map<String, Class<? extends BQCScanEngine>> engines = new HashMap<>();
    private final Map<String, BQCScanEngine.EngineCallback> callbacks = new HashMap<>();

    public void setScanEnable(boolean enable) {
        this.scanEnable = enable;
    }

    public boolean isScanEnable() {
        return scanEnable;
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        this.scanType = type;
        this.engineType = engineType;
    }

    public String getScanType() {
        return scanType;
    }

    public BQCCameraParam.MaEngineType getEngineType() {
        return engineType;
    }

    public synchronized boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClazz,
            BQCScanEngine.EngineCallback callback) {
        if (type == null || engineClazz == null) {
            return false;
        }
        engines.put(type, engineClazz);
        callbacks.put(type, callback);
        return true;
    }
}
