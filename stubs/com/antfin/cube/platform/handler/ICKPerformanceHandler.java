/*
 * Stand-in for com.antfin.cube.platform.handler.ICKPerformanceHandler (Cube native render engine, the maker's SDK; a host, not served): the engine's timing marks.
 */
package com.antfin.cube.platform.handler;

import com.antfin.cube.platform.common.CKPerformance;

import java.util.Map;

public interface ICKPerformanceHandler {
    enum PerformanceType {
        CKAnalyzerSDKInitExecuteTime, CKAnalyzerAppCreateTime, CKAnalyzerPageRenderFirstElementTime,
        CKAnalyzerPageRenderFirstScreenTime, CKAnalyzerBridgeReadyTime, CKAnalyzerLibInitTime, CKAnalyzerPreload,
        CKAnalyzerLoadCPlus, CKAnalyzerLoadNativeBitmap, CKAnalyzerLoadPlatform, CKAnalyzerLoadCore,
        CKAnalyzerLoadBridge, CKAnalyzerInitPlatformBlock, CKAnalyzerInitCoreBlock, CKAnalyzerInitBridgeBlock,
        CKAnalyzerSDKInitBlock, CKAnalyzerAppCreateBlock, CKAnalyzerPageCreateBlock, CKAnalyzerFsRenderTime,
        CKAnalyzerJSFMInitTime, CKAnalyzerJSNodeCreateTime
    }

    void commit(PerformanceType type, CKPerformance performance, Map<String, String> extraInfo);
}
