/*
 * Exposes a service-hub method that ignores its request map, reads the device id from the
 * IUserService found through ServiceHub, and returns it under "device_id" in a response map; the
 * plugin needs no setup, so init is empty.
 */
package com.calteno.open.support.plugin.user;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.base.service.IUserService;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/internal/userInfo", group = "plugin")
public class UserInfoPlugin implements IService {

    @Method(name = "getUserInfo")
    public void getUserInfo(Map<String, String> request, ServiceCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("device_id", ServiceHub.getService(IUserService.class).getDeviceId());
        callback.onSuccess(Response.newInstance(result));
    }


    @Override
    public void init(Context context) {

    }


}
