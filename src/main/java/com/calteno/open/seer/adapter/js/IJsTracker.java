package com.calteno.open.seer.adapter.js;

import org.json.JSONObject;

/**
 * 只接受 android 上抛的数据，然后由 seer 内部统一处理分发
 */
public interface IJsTracker {

    /**
     * js webview 页面埋点接口
     */
    void track(String containerId, JSONObject msgData);

    /**
     * js view 页面变化状态接口
     *
     * @param containerId 容器 ID
     * @param msgData     bridge 消息
     */
    void pageUpdate(String containerId, JSONObject msgData);
}
