/*
 * Single Flutter plugin entry point. On attach it creates the broadcast plugin plus one
 * FlutterMethodHandler for each service ServiceHub lists at that moment. On detach it detaches and
 * drops them all together.
 */
package com.calteno.open.flutter.adapter;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.service.hub.ServiceHub;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FlutterMethodHandlerProxy implements FlutterPlugin {

    private final List<FlutterPlugin> mServiceHubPlugins = new ArrayList<>();
    private Native2FlutterPlugin mNative2FlutterPlugin;

    //region FlutterPlugin

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        mNative2FlutterPlugin = new Native2FlutterPlugin();
        mNative2FlutterPlugin.onAttachedToEngine(binding);

        // Services are read once here; ones registered later get no channel until the engine
        // attaches again.
        List<String> services = ServiceHub.getInstance().getServices();
        // The broadcast plugin is already attached at this point, so it works even when there are
        // no services.
        if (CollectionUtil.isEmpty(services)) {
            return;
        }
        for (String service : services) {
            FlutterMethodHandler handler = new FlutterMethodHandler(service);
            handler.onAttachedToEngine(binding);
            mServiceHubPlugins.add(handler);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        mNative2FlutterPlugin.onDetachedFromEngine(binding);
        mNative2FlutterPlugin = null;

        for (FlutterPlugin plugin : mServiceHubPlugins) {
            plugin.onDetachedFromEngine(binding);
        }
        // Clearing lets a later attach start from an empty list instead of adding handlers on top
        // of stale ones.
        mServiceHubPlugins.clear();
    }

    //endregion
}
