/*
 * Exposes a service-hub method, routed under the plugin group, that looks up the IEncryptService
 * through ServiceHub, passes it the request's "key" value via getEncryptInfo, and returns the
 * result under the same "key" in a response map; init needs no setup and is empty.
 */
package com.calteno.open.support.plugin.security;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.base.service.IEncryptService;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/internal/security", group = "plugin")
public class SecurityPlugin implements IService{

    @Method(name = "getDecryptedInfo")
    public void getDecryptedInfo(Map<String,String> request,ServiceCallback callback){
        Map<String,String> result = new HashMap<>();
        // A missing "key" entry passes null to getEncryptInfo, and what happens then depends on
        // the service.
        result.put("key",ServiceHub.getService(IEncryptService.class).getEncryptInfo(request.get("key")));
        callback.onSuccess(Response.newInstance(result));
    }


    @Override
    public void init(Context context) {

    }


}
