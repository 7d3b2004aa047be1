/*
 * Carries a result status and message plus a map of per-item results built from a JSON object.
 * parseAuthItemMap walks each key of the object, parses that key's object value into a
 * YpsItemResultDTO and stores it under the same key. isSuccess is true only for status 0.
 */
package com.alibaba.android.uc.service.dataservice.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class YpsAuthResultDTO {

    private static transient IpChange $ipChange;

    public int status = 1;
    public String message;
    public Map<String, YpsItemResultDTO> authItemMap;


    public boolean isSuccess(){
        IpChange change = $ipChange;
        // When AndroidInstantRuntime reports that $ipChange supports this id, the call goes to it
        // and its result is returned instead of the status check below.
        if (AndroidInstantRuntime.support(change, "95752")) {
            return (Boolean) change.ipc$dispatch("95752", new Object[]{this});
        }
        return status == 0;
    }

    public void parseAuthItemMap(JSONObject bizDataJson){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95753")) {
            change.ipc$dispatch("95753", new Object[]{this, bizDataJson});
            return;
        }
        // A null input returns early and leaves authItemMap as it was, either null or an earlier
        // map.
        if (bizDataJson == null){
            return;
        }

        // Each non-null call replaces any earlier map.
        authItemMap = new HashMap<String, YpsItemResultDTO>();
        Iterator<String> it = bizDataJson.keys();
        while (it.hasNext()) {
            String timestamp = it.next();// key
            // optJSONObject returns null for a value that is not a JSON object, such as a string
            // or number, so such keys are skipped and never reach the map.
            JSONObject itemJson = bizDataJson.optJSONObject(timestamp);
            if (itemJson != null){
                YpsItemResultDTO resultDTO = new YpsItemResultDTO();
                resultDTO.parseFrom(itemJson);
                authItemMap.put(timestamp,resultDTO);
            }
        }
    }
}
