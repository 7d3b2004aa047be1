/*
 * Handles two UI-thread bridge calls made from inside a mini-app container. One records share
 * title, description and image for the page currently on top of the router's stack. The other
 * hides the app's launch loading view. Both reject a caller whose callback context is not a
 * WMLContainer with an invalid-operation error.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import unnamed.BridgeCallback;
import unnamed.WMLContainer;
import unnamed.WMLRouter;

/**
 * app内接口
 */
public class MiniAppBridge extends ContainerBaseBridge {
    @JSBridgeMethod(uiThread = true)
    public void setAppShareInfo(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);

        if (callback.getContext() instanceof WMLContainer) {
            if (params == null || params.isEmpty()) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            } else {
                WMLContainer ctx = (WMLContainer) callback.getContext();
                String title = null;
                String desc = null;
                String imageUrl = null;
                // Each field is optional: a missing title, description or imageUrl stays null in
                // the share model, while a present one must be a String.
                if (params.get("title") != null) {
                    title = (String) params.get("title");
                }
                if (params.get("description") != null) {
                    desc = (String) params.get("description");
                }
                if (params.get("imageUrl") != null) {
                    imageUrl = (String) params.get("imageUrl");
                }

                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.title = title;
                shareInfoModel.description = desc;
                shareInfoModel.imageUrl = imageUrl;

                // The router is checked after the model is built, so when there is no router the
                // call fails and nothing is stored.
                if (ctx.getRouter() == null) {
                    callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                } else {
                    WMLRouter router = ctx.getRouter();
                    // The url stays null when there is no page stack or no current page, and is
                    // then passed to addShareInfo as null.
                    String url = null;
                    if (router.pageStack != null && router.pageStack.getCurrent() != null) {
                        url = router.pageStack.getCurrent().url;
                    }
                    ctx.addShareInfo(url, shareInfoModel);
                    callback.success(null);
                }
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void hideLauncherLoading(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);

        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            // Having no loading view is not an error, and the call still succeeds.
            if (ctx.getAppLoadingView() != null) {
                ctx.getAppLoadingView().hide();
            }

            callback.success(null);
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
