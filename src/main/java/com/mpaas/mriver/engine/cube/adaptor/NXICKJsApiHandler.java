/*
 * Routes JavaScript API calls coming from the Cube engine to the mini-program bridge. Asynchronous
 * calls have their instance id wrapped with AntCube.wrapAppId and go through CubeJsCallInstance,
 * either on a shared ordered executor or on the calling thread. Synchronous calls go first to the
 * K JS API layer when the "kriver_jsapi" config allows it and K supports the call, and otherwise
 * to CubeJsCallInstance. Both the executor and the config switch are looked up lazily on first use
 * and then cached in fields.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.K;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance;

public class NXICKJsApiHandler implements ICKJsApiHandler {
	private static final String TAG = "NebulaX.AriverEngine:NXICKJsApiHandler";
	
	/**
	 * Tri-state cache filled by isKriverJsApiEnabled, so the config is read only while the state
	 * is still 0.
	 */
	private int kriverJsApiState = 0;//0:未初始化; 1:enable; -1:disable
	
	/**
	 * Volatile so the double-checked locking in getOrderedExecutor publishes the executor safely
	 * to other threads.
	 */
	private volatile OrderedExecutor orderedExecutor;
	
	/**
	 * 分发消息
	 * @param action action
	 * @param callback 如果是callSync是null，否则不为空
	 * @param tinyAppInstanceId 小程序instanceId
	 */
	private void dispatchJsApi(final String action, final JsApiContext callback, final String tinyAppInstanceId) {
		// Exceptions are caught and logged here because on the executor path there is no caller
		// left to receive them.
		try {
			CubeJsCallInstance.getInstance().callJsApi(tinyAppInstanceId, action, callback);
		} catch (Throwable e) {
			RVLogger.e(TAG, "callJsApi exception on thread", e);
		}
	}
	
	private OrderedExecutor getOrderedExecutor() {
		if (orderedExecutor != null) {
			return orderedExecutor;
		}
		
		synchronized (this) {
			if (orderedExecutor == null) {
				TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
						.findServiceByInterface(TaskScheduleService.class.getName());
				// Returns null without caching, so every later call looks up the service again
				// until it becomes available.
				if (taskScheduleService == null) {
					return null;
				}
				orderedExecutor = taskScheduleService.acquireOrderedExecutor();
			}
		}
		
		return orderedExecutor;
	}
	
	/**
	 * 如果config中配置了kriver_jsapi = n，则kriver jsApi不生效
	 */
	private boolean isKriverJsApiEnabled() {
		if (kriverJsApiState == 0) {
			// The config defaults to "Y" when the key is unset; any other value, such as "N" or
			// "y", disables the K path.
			kriverJsApiState = TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("kriver_jsapi", "Y"), "Y") ? 1 : -1;
		}
		return kriverJsApiState > 0;
	}
	
	@Override
	public void callJsApi(final String tinyAppInstanceId, final String action, final JsApiContext jsApiContext) {
		String nxTinyAppInstanceId = AntCube.wrapAppId(tinyAppInstanceId);
		try {
			// 没有OrderedExecutor时在当前线程直接分发
			if (getOrderedExecutor() == null) {
				dispatchJsApi(action, jsApiContext, nxTinyAppInstanceId);
			} else {
				// All calls share one task key, which keeps them in submission order on the
				// ordered executor.
				getOrderedExecutor().submit("cube_js_dispatch", new Runnable() {

					@Override
					public void run() {
						dispatchJsApi(action, jsApiContext, nxTinyAppInstanceId);
					}

				});
			}
		} catch (Throwable e) {
			RVLogger.e(TAG, "callJsApi exception", e);
		}
	}
	
	@Override
	public JsApiResult callJsApiSync(String tinyAppInstanceId, String action, JsApiContext jsApiContext) {
		// The instance id is passed on unwrapped here, unlike callJsApi, which wraps it with
		// AntCube.wrapAppId.
		try {
			
			//如果kriverJsApi开关打开且K支持该JsApi，走KRiver系列接口
			if(isKriverJsApiEnabled() && K.jsApi().contains(jsApiContext)) {
				return new JsApiResult(K.jsApi().callSync(tinyAppInstanceId, action, jsApiContext));
			}
			
			RVLogger.d(TAG, "call js api sycn, action=" + jsApiContext.getJsMethodName() + ",  params=" + jsApiContext.getJsParams());
			JSONObject result = CubeJsCallInstance.getInstance().callJsApiSync(tinyAppInstanceId, action, jsApiContext);
			return new JsApiResult(result);
		} catch (Throwable e) {
			RVLogger.e(TAG, "callJsApiSync exception", e);
			// Any failure, including one from the K path, yields an empty JSON result rather than
			// an exception.
			return new JsApiResult(new JSONObject());
		}
	}

}
