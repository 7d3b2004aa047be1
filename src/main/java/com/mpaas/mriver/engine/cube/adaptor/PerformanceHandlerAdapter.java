/*
 * Receives Cube engine performance reports and logs each reported duration. For three report types
 * it also records a wall-clock timestamp on a KTracer chosen by the "ktoken" scene parameter of
 * the related app or page. When the first element of a page renders, it also builds a
 * "^"-separated key=value summary and sends it as the "MiniPage_Load_T2" APM event. The render
 * time is also stored into the app's start params under "mini_t2_ts".
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.antfin.cube.platform.common.CKPerformance;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceHandlerAdapter implements ICKPerformanceHandler{
	
	private static final String TAG = "NebulaX.AriverEngine:PerformanceHandlerAdapter";

	@Override
	public void commit(PerformanceType type, CKPerformance performance, Map<String, String> extraInfo) {
		// Stays empty when the app has no start params, so the event then carries an empty
		// miniappStartTS.
		String miniAppStartTs = "";
		Node targetNode = CubeUtils.getTargetNode(performance.getAppInstanceId(), performance.getPageInstanceId());
		long time = performance.getTimeCost();
		
		// Stays -1 when the node is neither an App nor a Page; a found node without "ktoken" gives
		// 0.
		long ktoken = -1L;
		if (targetNode instanceof App){
			ktoken = ((App)targetNode).getSceneParams().getLong("ktoken", 0);
		}else if (targetNode instanceof Page){
			ktoken = ((Page)targetNode).getSceneParams().getLong("ktoken", 0);
		}
		KTracer tracer = KTracerContainer.getNonNull(ktoken);
		
		switch (type) {
			case CKAnalyzerSDKInitExecuteTime:
				RVLogger.d(TAG, "app create cost " + time);
				break;
			case CKAnalyzerAppCreateTime:
				RVLogger.d(TAG, "create app context " + time);
				// Adds the gap between wall-clock time and elapsedRealtime to move an
				// elapsed-realtime timestamp to wall-clock milliseconds: last=5000,
				// current=900000, elapsed=10000 gives 895000.
				tracer.stub("OTHER_C_CKAPP_END", performance.getLastTimeMillion()+System.currentTimeMillis()-SystemClock.elapsedRealtime());
				break;
			case CKAnalyzerPageRenderFirstElementTime:
				RVLogger.d(TAG, "page render first element " + time);
				long renderTS = performance.getLastTimeMillion()+System.currentTimeMillis()-SystemClock.elapsedRealtime();
				
				Map<String, String> params = new HashMap<>();
				// This case relies on the target node being a PageNode, since every field here
				// comes through that cast.
				params.put("appId", ((PageNode)targetNode).getApp().getAppId());
				params.put("appVer", ((PageNode)targetNode).getApp().getAppVersion());
				params.put("appPage", ((PageNode)targetNode).getPageURI());
				boolean isFirstPage = false;
				try {
					// Compares by identity: true only when the active page is the same object as
					// page 0; any exception leaves it false.
					isFirstPage = ((PageNode)targetNode).getApp().getActivePage() == ((PageNode)targetNode).getApp().getPageByIndex(0);
				} catch (Exception e) {
					RVLogger.w(TAG, "", e);
				}
				params.put("renderTime", Long.toString(performance.getTimeCost() ));
				params.put("renderTS", Long.toString(renderTS));
				params.put("isFirstPage", Boolean.toString(isFirstPage));
				
				Bundle bundle = ((PageNode)targetNode).getApp().getStartParams();
				if (null != bundle) {
					miniAppStartTs = BundleUtils.getString(bundle, "miniapp_start_ts");
					// Written into the live start-params bundle, so later readers of the app's
					// start params see the T2 timestamp.
					bundle.putLong("mini_t2_ts", renderTS);
				}
				params.put("miniappStartTS", miniAppStartTs);
				
                MRTinyAppUtil.putStartData(params, bundle);
				
				// Joins the entries as key=value with "^" between them, for example
				// "appId=a^renderTime=120"; the order follows HashMap iteration and is not fixed.
				StringBuilder info = new StringBuilder();
				boolean isStart = true;
				for (String key : params.keySet()) {
					if (isStart){
						isStart = false;
					} else {
						info.append("^");
					}
					info.append(key);
					info.append("=");
					info.append(params.get(key));
				}
				RVProxy.get(PrepareNotifyProxy.class).apmEvent("MiniPage_Load_T2", null, null, null, info.toString());
				//埋点，t1
				tracer.stub("RENDER_T1_FINISH", renderTS);
				
				break;
			case CKAnalyzerPageRenderFirstScreenTime:
				RVLogger.d(TAG, "page render first screen " + time);
				// The first-screen render time is converted to wall clock the same way and stubbed
				// as the T2 end.
				tracer.stub("RENDER_T2_FINISH", performance.getLastTimeMillion()+System.currentTimeMillis()-SystemClock.elapsedRealtime());
				break;
			case CKAnalyzerBridgeReadyTime:
				// The remaining report types are only logged and touch neither the tracer nor the
				// start params.
				RVLogger.d(TAG, "bridge ready " + time);
				break;
			case CKAnalyzerLibInitTime:
				RVLogger.d(TAG, "lib init time " + time);
				break;
			case CKAnalyzerPreload:
				RVLogger.d(TAG, "cube idle preload time " + time);
				break;
			case CKAnalyzerLoadCPlus:
				RVLogger.d(TAG, "lib c++ time " + time);
				break;
			case CKAnalyzerLoadNativeBitmap:
				RVLogger.d(TAG, "lib native bitmap " + time);
				break;
			case CKAnalyzerLoadPlatform:
				RVLogger.d(TAG, "load platform " + time);
				break;
			case CKAnalyzerLoadCore:
				RVLogger.d(TAG, "load core " + time);
				break;
			case CKAnalyzerLoadBridge:
				RVLogger.d(TAG, "load bridge " + time);
				break;
			case CKAnalyzerInitPlatformBlock:
				RVLogger.d(TAG, "ck platform block " + time);
				break;
			case CKAnalyzerInitCoreBlock:
				RVLogger.d(TAG, "ck core block " + time);
				break;
			case CKAnalyzerInitBridgeBlock:
				RVLogger.d(TAG, "ck bridge block " + time);
				break;
			case CKAnalyzerSDKInitBlock:
				RVLogger.d(TAG, "ck sdk init block " + time);
				break;
			case CKAnalyzerAppCreateBlock:
				RVLogger.d(TAG, "ck app create block " + time);
				break;
			case CKAnalyzerPageCreateBlock:
				RVLogger.d(TAG, "ck page create block " + time);
				break;
			case CKAnalyzerFsRenderTime:
				RVLogger.d(TAG, "ck FsRender block " + time);
				break;
			case CKAnalyzerJSFMInitTime:
				RVLogger.d(TAG, "init jsfm " + time);
				break;
			case CKAnalyzerJSNodeCreateTime:
				RVLogger.d(TAG, "js node create " + time);
				break;		
			// Unlisted report types are ignored without logging.
			default:
				break;
		}
	}
}
