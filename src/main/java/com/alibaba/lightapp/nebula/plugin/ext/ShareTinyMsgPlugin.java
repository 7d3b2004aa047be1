/*
 * Handles the mini app "share this page" request, which arrives either as an H5 event through
 * handleEvent or as a bridge call through shareTinyAppMsg. Both paths prefer a non-empty sharePage
 * parameter over page, fail with the unknown-parameter code when neither is set, and read the app
 * id from the page or start parameters. Both then call shareMiniAppPage, which looks up the
 * running mini app. It shows a toast when the app's shared flag forbids sharing, and otherwise
 * passes the URL-encoded page to the share helper.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alibaba.lightapp.share.MiniAppShareHelper;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.net.URLEncoder;

public class ShareTinyMsgPlugin extends NebulaPlugin {
	public static final String ACTION_SHARE = "shareTinyAppMsg";

	/**
	 * Holds the bridge context of the latest event. It is set before the action is checked, so
	 * unrelated events also replace it.
	 */
	private H5BridgeContext bridgeContext;

    /**
     * Callback of the latest shareTinyAppMsg call, replaced on every call.
     */
    private BridgeCallback callback;
	
	/**
	 * Does nothing when the context is null or the resource check on the looked-up info fails. For
	 * example, page "pages/a?x=1" is handed on as "pages%2Fa%3Fx%3D1".
	 */
	private void shareMiniAppPage(String appId, String page, Context context) {
		MiniAppTrace.traceInfo("ShareTinyMsgPlugin", "appId：" + appId + " page: " + page);
		MiniAppInfo miniAppInfo = MiniAppStackManager.getInstance().getMiniAppInfo(appId);
		if (context != null 
				&& MiniAppUtils.miniAppResourceCheck(context, miniAppInfo)) {
            int shareable = miniAppInfo.shared;

            // a non-zero flag means sharing is not allowed for this mini app
            if (shareable != 0) {
            	ToastManager.getInstance().showToast(context.getString(R.string.st_tinyapp_noshare_name), 1);
                return ;
            }
            
            // The page goes in encoded, as the share menu hands it to MiniAppShareHelper.
            MiniAppShareHelper.share(context, miniAppInfo, URLEncoder.encode(page));
        }
	}

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
    	bridgeContext = context;
		// Returning false reports that this event was not handled here.
		if (!ACTION_SHARE.equals(event.getAction())) {
			return false;
		}
		JSONObject params = event.getParam();
		String page = params.getString("page");
		String sharePage = params.getString("sharePage");
		// Page "a" with sharePage "b" shares "b", while an empty sharePage keeps "a".
		if (!TextUtils.isEmpty(sharePage)) {
			page = sharePage;
		}
		if (TextUtils.isEmpty(page)) {
			fail(context, String.valueOf(MiniAppErrorCode.ERR_UN_KNOW_PARAM.code()));
			return true;
		}

		String appId = event.getH5page().getParams().getString("appId");
		shareMiniAppPage(appId, page, context.getActivity());
		return true;
    }

	@ActionFilter
	public void shareTinyAppMsg(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params, @BindingCallback BridgeCallback callback) {
        this.callback = callback;
		String page = params.getString("page");
		String sharePage = params.getString("sharePage");
		if (!TextUtils.isEmpty(sharePage)) {
			page = sharePage;
		}
		if (TextUtils.isEmpty(page)) {
			fail(this.callback, String.valueOf(MiniAppErrorCode.ERR_UN_KNOW_PARAM.code()));
			return;
		}

		// Unlike handleEvent, this path takes the app id from the API context's start parameters.
		String appId = apiContext.getStartParams().getString("appId");
		shareMiniAppPage(appId, page, apiContext.getActivity());
    }

	@Override
	public String getPluginEventName() {
		return ACTION_SHARE;
	}

}
