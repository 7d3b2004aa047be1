/*
 * Chooses the engine implementation. getEngineType maps exactly "NATIVE_CUBE" to the CUBE name and
 * anything else, null included, to WEB. createEngine builds a CubeEngineProxy when userAgent
 * equals that CUBE name and an MREngineImpl otherwise, then logs the elapsed milliseconds.
 */
package com.mpaas.mriver.engine;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

public class MREngineFactory implements EngineFactory {

    private String TAG = "MrAriverEngine:MREngineFactory";

    @Override
    public RVEngine createEngine(String userAgent, Node parentNode, String engineType) {
        long gapStartTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "begin createEngine: " + userAgent + " appId: " + engineType);
        BaseEngineImpl mEngine = null;
        // engineType is passed as the first constructor argument, which MREngineImpl receives as
        // appId.
        if (TextUtils.equals(userAgent, EngineType.CUBE.name())) {
            mEngine = new CubeEngineProxy(engineType, parentNode);
        } else {
            mEngine = new MREngineImpl(engineType, parentNode);
        }
        long gapEndTime = SystemClock.elapsedRealtime();
        RVLogger.d(TAG, "end createEngine: " + userAgent + " appId: " + engineType + " cost: " + (gapEndTime - gapStartTime));
        return mEngine;
    }

    @Override
    public String getEngineType(String userAgent) {
        RVLogger.d(TAG, "getEngineType: " + userAgent);
        if (TextUtils.equals("NATIVE_CUBE", userAgent)) {
            return EngineType.CUBE.name();
        }
        return EngineType.WEB.name();
    }
}
