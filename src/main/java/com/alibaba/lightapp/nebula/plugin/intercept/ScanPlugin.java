/*
 * Opens the QR capture page when a "scan" request arrives and returns the scanned code to the
 * caller of the latest request. Requests come in two ways: as an H5 event through interceptEvent,
 * or as a bridge API call through scan. Each path stores its own reply target and sets the other
 * path's target to null. A local broadcast receiver is registered during initialization and
 * removed on release or finalization. It listens for the capture result and sends the code back
 * under "code".
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.mpaas.framework.adapter.api.MPFramework;

public class ScanPlugin extends NebulaPlugin {
    public static final String SCAN = "scan";
    /**
     * Kept so that the same instance can later be unregistered. Null means no receiver is
     * currently registered.
     */
    private BroadcastReceiver resultReceiver;
    /**
     * Reply target for an H5-event request. interceptEvent sets it and scan sets it to null.
     */
    private H5BridgeContext eventContext;
    /**
     * Reply target for a bridge-API request. scan sets it and interceptEvent sets it to null.
     */
    private BridgeCallback scanCallback;

    @Override
    public String getPluginEventName() {
        return SCAN;
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
        registerScanReceiver();
    }

    @Override
    public void onInitialized() {
        registerScanReceiver();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        unregisterScanReceiver();
    }

    /**
     * Runs from onInitialize and again from onInitialized; only the first call registers a
     * receiver, so unregisterScanReceiver removes the one that is registered.
     */
    private void registerScanReceiver() {
        if (resultReceiver != null) {
            return;
        }
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The same result object goes to both stored targets. After any request, one of
                // the two targets has been set to null.
                JSONObject result = BridgeResponse.SUCCESS.get();
                // getStringExtra yields null when the intent carries no "qrcode_key" extra, so
                // "code" can be null.
                result.put("code", intent.getStringExtra("qrcode_key"));
                resultCallback(eventContext, result);
                resultCallback(scanCallback, result);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.action.qrcode");
        // Registering on the application context ties the receiver to the app, not to one
        // activity.
        LocalBroadcastManager.getInstance(MPFramework.getApplicationContext()).registerReceiver(resultReceiver, intentFilter);
    }

    private void unregisterScanReceiver() {
        if (null != resultReceiver) {
            LocalBroadcastManager.getInstance(MPFramework.getApplicationContext()).unregisterReceiver(resultReceiver);
            // Clearing the field lets a later registerScanReceiver call register a fresh receiver.
            resultReceiver = null;
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Scan requests are handled in interceptEvent, so this method only delegates.
        return super.handleEvent(event, context);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Returning false for other actions leaves them to the rest of the event chain.
        if (!SCAN.equals(event.getAction())) {
            return false;
        }
        this.eventContext = context;
        // A bridge callback left from an earlier scan call would otherwise also receive this
        // result.
        this.scanCallback = null;
        Activity activity = event.getActivity();
        Bundle extras = new Bundle();
        // These are the same extras that scan passes, so both entry points open the capture page
        // the same way.
        extras.putBoolean("qrcode_jump_activity_key", false);
        extras.putBoolean("keep_scan_key", false);
        QRCodeInterface.getInterfaceImpl().nav2CaptureCombinatorPage(activity, extras);
        // Returning true marks the scan event as consumed.
        return true;
    }

    @ActionFilter
    public void scan(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback bridgeCallback) {
        this.scanCallback = bridgeCallback;
        // Clears any H5 context left from an earlier intercepted event, so only this callback gets
        // the code.
        this.eventContext = null;
        Bundle extras = new Bundle();
        extras.putBoolean("qrcode_jump_activity_key", false);
        extras.putBoolean("keep_scan_key", false);
        QRCodeInterface.getInterfaceImpl().nav2CaptureCombinatorPage(apiContext.getActivity(), extras);
    }

    @Override
    public void onFinalized() {
        unregisterScanReceiver();
    }
}
