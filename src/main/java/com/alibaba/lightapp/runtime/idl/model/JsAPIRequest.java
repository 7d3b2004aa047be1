/*
 * Bundles a namespace, name, version, app key and a string-to-string parameter map, each written
 * by decode from the number in its FieldId annotation.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * jsapi - 发送jsapi请求
 *
 *
 */
public class JsAPIRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String nameSpace;

    @FieldId(2)
    public String name;
    @FieldId(3)
    public String version;

    @FieldId(4)
    public String appKey;

    @FieldId(5)
    public Map<String,String> paramsMap;
    /**
     * The map cast in case 5 is unchecked, so keys and values are not checked as strings here. A
     * wrong entry type fails only when it is later read as a String. A null o leaves paramsMap
     * null.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58164")){
            $ipChange.ipc$dispatch("58164",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: nameSpace = (String) o; break;
            case 2: name = (String) o; break;
            case 3: version = (String) o; break;
            case 4: appKey = (String) o; break;
            case 5: paramsMap = (Map<String, String>) o; break;
            default: break;
        }
    }
}
