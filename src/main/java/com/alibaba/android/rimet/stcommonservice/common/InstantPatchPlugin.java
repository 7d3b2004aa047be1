/*
 * Answers getInfo under its route path with a map holding one entry, version, taken from the
 * InstantPatchUtil instance, and sends it on the callback's success path.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/internal/patch")
public class InstantPatchPlugin implements IService {

    /**
     * Static; it ignores params and passes the version through without a null check.
     */
    @Method(name = "getInfo")
    public static void getInfo(Map<String, String> params, ServiceCallback callback) {
        HashMap<String, Object> result = new HashMap<>();

        result.put("version", InstantPatchUtil.getInstance().getPatchVersion());

        callback.onSuccess(Response.newInstance(result));
    }

    @Override
    public void init(Context context) {

    }
}
