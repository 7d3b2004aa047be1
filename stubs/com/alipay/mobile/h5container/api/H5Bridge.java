/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/**
 * Page bridge: sends native events to the page's script.
 */
public interface H5Bridge {
    void sendToWeb(String action, JSONObject param, H5CallBack callBack);

    /**
     * Same as sendToWeb, with the param wrapped as {data: param}.
     */
    void sendDataWarpToWeb(String action, JSONObject param, H5CallBack callBack);
}
