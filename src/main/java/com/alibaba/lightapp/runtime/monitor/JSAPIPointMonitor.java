/*
 * Declares the six string dimensions of the jsapi_use_state point in module st_web_container, each
 * field bound by @Dim to a dimension named exactly like the field.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_web_container", point = "jsapi_use_state")
public class JSAPIPointMonitor {


    @Dim(name = "code")
    public String code;

    @Dim(name = "msg")
    public String msg;

    @Dim(name = "name")
    public String name;

    @Dim(name = "req_uri")
    public String req_uri;

    @Dim(name = "result")
    public String result;

    @Dim(name = "url")
    public String url;
}
