/*
 * Runs biz.map.search as a two-step exchange. search checks the point, stores the request's
 * callback id and a new seed, makes sure a single local broadcast receiver is registered, and
 * opens the location page with the point, radius and seed. When that page broadcasts the pick with
 * the same seed, onPoiPicked turns it into JSON and answers the stored callback once. onDestroy
 * unregisters the receiver.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.amap.api.services.core.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * biz.map: search opens the app's location picker (map/location.html) around the page's point
 * and answers the place the user picks there.
 */
public class Map extends Plugin {
    private static final String ACTION_POI_INFO = "com.workapp.action.poi_info";

    private BroadcastReceiver mPoiReceiver;
    private String mSearchCallbackId;
    /**
     * Time-based seed of the latest search; a broadcast carrying any other seed, such as one from
     * an earlier search, is ignored.
     */
    private long mSeed;

    @PluginAction(async = true)
    public ActionResponse search(ActionRequest req) {
        // Both keys only have to be present; their values are read with optDouble, so a
        // non-numeric value becomes NaN.
        if (req.args == null || !req.args.has("latitude") || !req.args.has("longitude")) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_JSON, "latitude and longitude are required"));
        }
        // A new search replaces the pending callback id, so an earlier search still waiting is not
        // answered.
        mSearchCallbackId = req.callbackId;
        mSeed = System.nanoTime();
        // Registered once per plugin instance and reused by later searches until onDestroy.
        if (mPoiReceiver == null) {
            mPoiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getLongExtra("intent_key_seed", 0) == mSeed && mSearchCallbackId != null) {
                        onPoiPicked(intent);
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPoiReceiver, new IntentFilter(ACTION_POI_INFO));
        }
        Bundle extras = new Bundle();
        extras.putDouble("EXTRA_LATITUDE", req.args.optDouble("latitude"));
        extras.putDouble("EXTRA_LONGITUDE", req.args.optDouble("longitude"));
        // Search radius from scope, 500 when absent.
        extras.putInt("scope_key", req.args.optInt("scope", 500));
        extras.putLong("intent_key_seed", mSeed);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(getContext(), extras);
        return ActionResponse.furtherResponse();
    }

    private void onPoiPicked(Intent intent) {
        JSONObject result = new JSONObject();
        try {
            // The intent's own coordinates are the fallback; the picked place's point overrides
            // them below when it has one.
            result.put("latitude", intent.getDoubleExtra("map_latitude", 0));
            result.put("longitude", intent.getDoubleExtra("map_longitude", 0));
            PoiItem poi = intent.getParcelableExtra("poi_info_key");
            if (poi != null) {
                result.put("title", poi.getTitle());
                result.put("snippet", poi.getSnippet());
                result.put("city", poi.getCityName());
                if (poi.getLatLonPoint() != null) {
                    result.put("latitude", poi.getLatLonPoint().getLatitude());
                    result.put("longitude", poi.getLatLonPoint().getLongitude());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callbackId = mSearchCallbackId;
        // Cleared before answering, so a second broadcast with the same seed is dropped by the
        // null check in the receiver.
        mSearchCallbackId = null;
        success(result, callbackId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPoiReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPoiReceiver);
            mPoiReceiver = null;
        }
    }
}
