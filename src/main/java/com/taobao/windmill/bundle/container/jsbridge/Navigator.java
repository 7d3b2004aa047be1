/*
 * Maps page-navigation bridge calls onto the router of the hosting mini-app container: opening a
 * url, going back, opening the app's message page, reporting the page stack, returning home and
 * reloading the current page. Each call needs the callback's context to be a WMLContainer with a
 * non-null router, and otherwise replies through callError with an invalid-operation code. open
 * and close are aliases that delegate to push and pop, so they share those checks and replies.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import unnamed.BridgeCallback;
import unnamed.PageStack;
import unnamed.WMLContainer;
import unnamed.WMLRouter;

public class Navigator extends ContainerBaseBridge {
    @JSBridgeMethod(uiThread = true)
    public void push(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        // Unlike the other methods, push checks its parameters before the container, so an empty
        // map sent from outside a container reports a parameter error.
        if (params == null || params.isEmpty()) {
            callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                // The url must be a String, and a missing or empty one becomes a parameter error
                // instead of opening anything.
                String url = (String) params.get("url");
                if (!TextUtils.isEmpty(url)) {
                    router.openUrl(url);
                    // Success is sent once openUrl returns, and the reply carries an empty string.
                    callback.success("");
                } else {
                    callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
                }
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }

    }

    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> params, BridgeCallback callback) {
        // This runs the same checks as push and gives the same replies.
        push(params, callback);
    }


    @JSBridgeMethod(uiThread = true)
    public void pop(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                // The result of goBack is not inspected, so pop replies with success whenever a
                // router exists and goBack returns.
                router.goBack();
                callback.success("");
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void close(Map<String, Object> params, BridgeCallback callback) {
        pop(params, callback);
    }




    @JSBridgeMethod(uiThread = true)
    public void openMessagePage(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                AppInfoModel appInfoModel = ctx.getAppInfo();
                // Each link in the chain down to appInfo.messageUrl is checked, so missing app
                // info or an empty url fails with invalid operation instead of opening a page.
                if (appInfoModel == null || appInfoModel.appInfo == null || TextUtils.isEmpty(appInfoModel.appInfo.messageUrl)) {
                    callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取到消息Url, 打开失败");
                } else {
                    router.openUrl(appInfoModel.appInfo.messageUrl);
                    callback.success(null);
                }
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void getBackStack(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                 // The stack's toString text is returned under the data key. With no stack, data
                 // maps to an empty string, so callers always receive a data entry.
                 PageStack stack = router.pageStack;
                if (stack != null) {
                    Map<String, String> ret = new HashMap<>();
                    ret.put("data", stack.toString());
                    callback.success(ret);
                } else {
                    Map<String, String> ret = new HashMap<>();
                    ret.put("data", "");
                    callback.success(ret);
                }
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }


    @JSBridgeMethod(uiThread = true)
    public void popToHome(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                // Tab pages go home through navigateHome with null arguments. Other pages pop the
                // frame back to its home with the PUSH animation type and 0 as the second
                // argument.
                if (router.isTabPage) {
                    router.navigateHome(null, null);
                } else {
                    router.frame.popToHome(AnimType.PUSH, 0);
                }
                callback.success("");
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void reloadPage(Map<String, Object> params, BridgeCallback callback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (callback.getContext() instanceof WMLContainer) {
            WMLContainer ctx = (WMLContainer) callback.getContext();
            WMLRouter router = ctx.getRouter();
            if (router == null) {
                callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
            } else {
                // Only a WMLBaseFragment on top is reloaded; any other fragment is left alone, but
                // the call still reports success.
                if (router.frame.getCurrentFragment() instanceof WMLBaseFragment) {
                    WMLBaseFragment currentFragment = (WMLBaseFragment) router.frame.getCurrentFragment();
                    currentFragment.reload2();
                }
                callback.success("");
            }
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

}
