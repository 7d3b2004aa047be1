/*
 * Handles the page's chooseLocation call by opening the location screen and answering with the
 * place chosen there. The page's callback is registered with ChooseLocationProcessor under a fresh
 * service id, and the screen is started with that id. The screen's answer comes back through
 * ChooseLocationProcessor.handleResponse, which looks the callback up by the model's service id
 * and runs it.
 */
package com.mpaas.mriver.jsapi.location;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.jsapi.location.view.H5ChooseLocationActivity;

import java.util.UUID;

/**
 * chooseLocation: opens the location screen for the page and answers it with the place the user
 * chose there.
 */
public class ChooseLocationBridgeExtension extends SimpleBridgeExtension {

    @ActionFilter
    public void chooseLocation(@BindingCallback final BridgeCallback callback,
                               @BindingApiContext final ApiContext apiContext) {
        // Without an activity there is nothing to start the screen from, so the call fails at once
        // and no callback is registered.
        Activity activity = apiContext.getActivity();
        if (activity == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // A random id per call keeps two open requests from receiving each other's answer.
        String serviceId = UUID.randomUUID().toString();
        // The callback is registered before the screen starts, so it is in place before any answer
        // can arrive. The processor removes it when answering, so the page gets at most one
        // response per id.
        ChooseLocationProcessor.g().addRequest(serviceId, new ChooseLocationProcessor.Callback() {
            @Override
            public void onResponse(ChooseLocationResponseModel model) {
                // A model without success, such as when the user leaves without choosing, is
                // answered with error 11 and no place fields.
                if (!model.success) {
                    callback.sendBridgeResponse(BridgeResponse.newError(11, "user cancelled"));
                    return;
                }
                JSONObject result = new JSONObject();
                result.put("name", model.name);
                result.put("address", model.address);
                result.put("longitude", model.longitude);
                result.put("latitude", model.latitude);
                result.put("poiId", model.poiId);
                result.put("adName", model.adName);
                result.put("provinceName", model.provinceName);
                result.put("cityName", model.cityName);
                callback.sendJSONResponse(result);
            }
        });
        Intent intent = new Intent(activity, H5ChooseLocationActivity.class);
        // The screen must put this id into the response model for the processor to find this
        // callback.
        intent.putExtra("serviceId", serviceId);
        activity.startActivity(intent);
    }
}
