/*
 * Forwards a share request from script to the ShareAdapter set in the runtime config and replies
 * with an empty ShareResult once share returns.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.Status;

import unnamed.BridgeCallback;
import unnamed.ShareAdapter;
import unnamed.ShareResult;
import unnamed.WMLRuntime;

/**
 * 分享
 * 桥接jsbridge的doShare接口
 */
public class ShareBridge extends JSBridge {
  @JSBridgeMethod
  public void doShare(JSONObject jsonObject, BridgeCallback context) {
    ShareAdapter shareAdapter = WMLRuntime.getInstance().config.shareAdapter;
    // Fails with NOT_SUPPORTED before any share attempt when no adapter is configured or the
    // context is not an Activity.
    if (null == shareAdapter || !(context.getContext() instanceof Activity)) {
      context.fail(Status.NOT_SUPPORTED);
      return;
    }
    try {
      shareAdapter.share(context.getContext(), jsonObject);
    } catch (RuntimeException exception) {
      Log.e("Bridge", Log.getStackTraceString(exception));
      context.fail(Status.EXCEPTION);
      return;
    }
    context.success((Object) new ShareResult());
  }
}
