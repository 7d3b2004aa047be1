/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin implements H5Plugin {
    private H5CoreNode coreNode;

    /** Called when the plugin is bound to its page or service node. */
    public void onInitialize(H5CoreNode node) {
        this.coreNode = node;
    }

    public H5CoreNode getCoreNode() {
        return coreNode;
    }

    /** Sends an event to the page: the param, with the entries of extra (a JSON object, if given) added. */
    protected void sendToWeb(H5BridgeContext context, String action, com.alibaba.fastjson.JSONObject param,
            Object extra) {
        if (context == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        if (param != null) {
            data.putAll(param);
        }
        if (extra instanceof java.util.Map) {
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) extra).entrySet()) {
                data.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        context.sendToWeb(action, data, null);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public void onRelease() {
    }

    public void onInitialized() {
    }

    public void onFinalized() {
    }
}
