/*
 * Converts a Chinese string to pinyin one character at a time and returns the comma-joined result
 * to the page. Calls arrive through convert2Pinyin on the bridge-extension path or handleEvent on
 * the H5 event path. Each of these records its reply channel in the fields before calling
 * convertToPinyin, because sendResult reads those fields when the conversion finishes.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * 汉字转拼音
 */
public class PinYinPlugin extends NebulaPlugin {

    public static final String PY_FILTER = "convert2Pinyin";

    /**
     * Reply channels that sendResult reads once conversion ends.
     */
    private H5BridgeContext bridgeContext;
    private BridgeCallback callback;

    @Override
    public String getPluginEventName() {
        return PY_FILTER;
    }

    /**
     * Api注册方式调用汉字转拼音
     */
    @ActionFilter
    public void convert2Pinyin(@BindingRequest JSONObject params, @BindingCallback BridgeCallback callback) {
        // Each entry point stores its own channel and clears the other, so sendResult replies
        // only on the caller's channel.
        this.callback = callback;
        this.bridgeContext = null;
        String hanzi = H5Utils.getString(params, "hanzi");

        convertToPinyin(hanzi);
    }

    /**
     * Intercept注册方式
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;

        if (PY_FILTER.equals(event.getAction())) {
            this.callback = null;
            JSONObject param = event.getParam();
            String hanzi = H5Utils.getString(param, "hanzi");
            convertToPinyin(hanzi);
            return true;
        }
        return false;
    }

    /**
     * 参数为空时返回错误码2
     * <p>
     * 逐字转换为拼音，结果以逗号分隔
     */
    private void convertToPinyin(String hanzi) {
        if (TextUtils.isEmpty(hanzi)) {
            sendResult("error", String.valueOf(2));
            return;
        }

        StringBuilder builder = new StringBuilder();
        int length = hanzi.length();
        for (int i = 0; i < length; i++) {
            // Each char is converted on its own through the search module's implementation, and a
            // comma is appended after it. For example, a two-character input builds "p1,p2,"
            // before trimming.
            builder.append(SearchInterface.getInterfaceImpl().convert2Pinyin(String.valueOf(hanzi.charAt(i))));
            builder.append(",");
        }

        // Dropping the final character removes the trailing comma. The builder holds at least one
        // comma here, because empty input returned earlier, so the substring end never goes
        // negative.
        sendResult("result", builder.substring(0, builder.length() - 1));
    }

    private void sendResult(String key, String value) {
        JSONObject object = new JSONObject();
        object.put(key, value);
        resultCallback(this.bridgeContext, object);
        resultCallback(this.callback, object);
    }
}
