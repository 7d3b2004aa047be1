/*
 * Delivers render-bound messages to a cube CKView. It tags each payload with the page name, render
 * instance id and app instance id, and reshapes syncMessage payloads. The payload is then passed
 * to callJsBridge, and any callback always receives a non-null JSON object unless the context is
 * rejected up front.
 */
package com.mpaas.mriver.engine.cube.view;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CKView;

public class CubeRenderBridge extends BaseRenderBridgeImpl {

	private CKView ckView;

	public CubeRenderBridge(CKView ckView, Node mPage) {
		super(mPage);
		this.ckView = ckView;
	}

	/**
	 * Writes the page info into the nested "data" object when there is one, otherwise into the top
	 * level, and returns the outer object either way; a null params becomes a new empty object.
	 */
	private JSONObject addPageInfo(Render target, JSONObject params) {
		if (params == null) {
			params = new JSONObject();
		}
		JSONObject outerJson = params.getJSONObject("data");
		if (outerJson == null) {
			outerJson = params;
		}
		// 写入当前pageName
		outerJson.put("pageName", target.getCurrentUri());
		outerJson.put("instanceId", target.getRenderId());
		outerJson.put("appInstanceId", this.ckView.getAppInstanceId());
		return params;
	}

	@Override
	public void executeSendToRender(RenderCallContext context, SendToRenderCallback callback) {
		// On this early return the callback is never invoked.
		if (context == null || TextUtils.isEmpty(context.getAction())) {
			RVLogger.e("NebulaX.AriverEngine:CubeRenderBridge", "cube platformKernelExecuteSendToView  context is null or action is empty");
			return;
		}
		// This must run before addPageInfo: once "data" is replaced by a "syncMessage" string, the
		// page info lands on the top-level object instead of inside the data object.
		if (context.getAction().startsWith("syncMessage")) {
			// 添加一层syncMessage
			wrapSyncMessage(context.getParam());
		}
		// Set once callJsBridge has returned, so an exception thrown later inside the callback
		// does not cause a second onCallBack from the catch block.
		boolean bridgeReturned = false;
		try {
			JSONObject ret = null;
			JSONObject jsonParams = addPageInfo(context.getTarget(), context.getParam());
			RVLogger.d("NebulaX.AriverEngine:CubeRenderBridge", "cube sendToView, action=" + context.getAction() + ", " + " params=" + jsonParams);
			ret = this.ckView.callJsBridge(context.getAction(), jsonParams);
			bridgeReturned = true;
			if (callback != null) {
				RVLogger.d("NebulaX.AriverEngine:CubeRenderBridge",
						"cube sendToView, action=" + context.getAction() + ", " + " return=" + ret);
				if (ret != null) {
					callback.onCallBack(ret);
				} else {
					callback.onCallBack(new JSONObject());
				}
			}
		} catch (Exception e) {
			// If the bridge call throws, the callback receives an empty object.
			RVLogger.e("NebulaX.AriverEngine:CubeRenderBridge", "cube callJsBridge exception", e);
			if (callback != null && !bridgeReturned) {
				callback.onCallBack(new JSONObject());
			}
		}
	}

	private void wrapSyncMessage(JSONObject params) {
		// A missing "data" key yields an empty string, so the payload always carries a
		// "syncMessage" entry.
		String realMessage = JSONUtils.getString(params, "data", "");
		params.remove("data");
		params.put("syncMessage", realMessage);
	}
}
