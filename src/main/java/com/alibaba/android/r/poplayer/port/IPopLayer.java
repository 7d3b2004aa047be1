package com.alibaba.android.r.poplayer.port;

import com.alibaba.poplayer.norm.ILogAdapter;

import java.util.Map;

import org.json.JSONObject;

/**
 * POPLayer对外提供的功能统一指定
 */
public interface IPopLayer {

    /**
     * 上报页面进入的事件
     *
     * @param argMaps pagename, 其它参数按需传入
     */
    void enterPage(Map<String, String> argMaps);

    /**
     * 上报页面离开的事件
     *
     * @param argMaps pagename, 其它参数按需传入
     */
    void exitPage(Map<String, String> argMaps);

    /**
     * 执行JS 到Native的调用
     *
     * @param params jsParams 描述JS进行过来的参数, 类比于相应的JSBrideage参数
     * @return jsonObject返回信息值
     */
    JSONObject executeJs(JsParams params);

    /**
     * 注入日志适配器
     *
     * @param iLogAdapter 日志桥接适配器
     */
    void registerLogAdapter(ILogAdapter iLogAdapter);
}
