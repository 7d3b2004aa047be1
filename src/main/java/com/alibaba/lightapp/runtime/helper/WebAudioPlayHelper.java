/*
 * Forwards web audio JSON commands to the IWebAudioService found through ServiceHub and returns
 * its JSON reply. Both methods return null for a null argument without looking up the service.
 */
package com.alibaba.lightapp.runtime.helper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.service.hub.ServiceHub;

import org.json.JSONObject;

public class WebAudioPlayHelper {
    private static transient IpChange $ipChange;

    public static JSONObject setNativeAudioV2(JSONObject jsonObject) {
        // When AndroidInstantRuntime reports support for this method id, the call goes to
        // $ipChange.ipc$dispatch and that result is returned instead of running the body below.
        if (AndroidInstantRuntime.support($ipChange, "57735")) {
            return (JSONObject) $ipChange.ipc$dispatch("57735", new Object[]{jsonObject});
        } else if (jsonObject == null) {
            return null;
        } else {
            return ServiceHub.getService(IWebAudioService.class).setNativeAudioV2(jsonObject);
        }
    }

    public static JSONObject syncVoiceState(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "57740")) {
            return (JSONObject) $ipChange.ipc$dispatch("57740", new Object[]{jsonObject});
        } else if (jsonObject == null) {
            return null;
        } else {
            return ServiceHub.getService(IWebAudioService.class).syncVoiceState(jsonObject);
        }
    }
}
