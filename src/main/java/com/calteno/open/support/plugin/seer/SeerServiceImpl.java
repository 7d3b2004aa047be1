/*
 * Bridges service-hub requests to the Seer tracking adapter. monitor turns request params into a
 * MonitorTarget with module, point, numeric measures and string dimensions. pageUpdate and track
 * forward params to the JS tracker keyed by container. pageUpdate remembers the latest container
 * key and params, and a later track from the same container merges those stored params beneath its
 * own. paramGenerator delegates to an ISeerParamGenerator found through ARouter, and results go
 * back through the null-tolerant notify helpers.
 */
package com.calteno.open.support.plugin.seer;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/internal/seer", group = "plugin")
public class SeerServiceImpl implements IService {

    /**
     * Holds the container key and raw params of the latest pageUpdate and is shared by all
     * containers, so a pageUpdate from another container replaces it and track then merges
     * nothing.
     */
    Pair mCurrentPageParams;

    @Override
    public void init(Context context) {

    }

    @Method(name = "monitor")
    public void monitor(Request request, ServiceCallback callback) {
        try {
            // Wrapping the map in a JSONObject gives opt lookups that return defaults for missing
            // keys instead of throwing.
            JSONObject params = new JSONObject((Map) request.getParams());
            MonitorTarget monitorTarget = new MonitorTarget();
            monitorTarget.setModule(params.optString("module"));
            monitorTarget.setPoint(params.optString("point"));
            monitorTarget.setMeasureSet(buildMeasureSet(params.optJSONObject("measure")));
            monitorTarget.setDimensionSet(buildDimensionSet(params.optJSONObject("dimen")));
            monitorTarget.setNoiseTrack(params.optBoolean("track_noise"));
            Seer.getMonitorTracker().monitor(monitorTarget);
        } catch (Throwable t) {
            notifyError(callback);
            return;
        }
        notifySuccess(callback);
    }

    /**
     * Each key of the measure object is read with optDouble, so a non-numeric value becomes NaN; a
     * null object yields an empty set.
     */
    private static MeasureSet buildMeasureSet(JSONObject params) {
        MeasureSet measureSet = new MeasureSet();
        if (params != null) {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                measureSet.addMeasure(key, params.optDouble(key));
            }
        }
        return measureSet;
    }

    /**
     * Mirrors buildMeasureSet but reads every value with optString, keeping dimensions as strings;
     * a null object yields an empty set.
     */
    private static DimensionSet buildDimensionSet(JSONObject params) {
        DimensionSet dimensionSet = new DimensionSet();
        if (params != null) {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                dimensionSet.addDimension(key, params.optString(key));
            }
        }
        return dimensionSet;
    }

    @Method(name = "paramGenerator")
    public void paramGenerator(Request request, ServiceCallback callback) {
        // When ARouter finds no generator, the method returns without calling the callback at all.
        ISeerParamGenerator generator = ARouter.getInstance().navigation(ISeerParamGenerator.class);
        if (generator == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        // The generator gets the container key and the request origin, converted with
        // String.valueOf, alongside the raw params.
        extra.put(ISeerParamGenerator.CONTAINER_KEY, request.getContainerKey());
        extra.put(ISeerParamGenerator.CONTAINER_FROM, String.valueOf(request.getFrom()));
        Map params = generator.generate((Map) request.getParams(), extra);
        // A null result from generate is reported as an error, and any non-null map becomes the
        // response payload.
        if (params != null) {
            notifySuccess(callback, params);
        } else {
            notifyError(callback);
        }
    }

    /**
     * update page params
     */
    @Method(name = "pageUpdate")
    public void pageUpdate(Request request, ServiceCallback callback) {
        try {
            JSONObject params = new JSONObject((Map) request.getParams());
            // The pair is stored before the tracker call, so it stays set even if pageUpdate on
            // the tracker throws, but not if building the JSONObject fails.
            mCurrentPageParams = new Pair<>(request.getContainerKey(), request.getParams());
            Seer.getJsTracker().pageUpdate(request.getContainerKey(), params);
            notifySuccess(callback);
        } catch (Exception e) {
            Assert.fail(e);
            notifyError(callback);
        }
    }

    @Method(name = "track")
    public void track(Request request, ServiceCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // Stored page params are merged only when both parts exist and were recorded for this
            // same container key.
            if (mCurrentPageParams != null
                    && mCurrentPageParams.first != null
                    && mCurrentPageParams.second != null
                    && mCurrentPageParams.first.equals(request.getContainerKey())) {
                params.putAll((Map<String, String>) mCurrentPageParams.second);
            }
            // Request params go in after the page params, so a duplicate key takes the request's
            // value; page {a:1} plus request {a:2,b:3} gives {a:2,b:3}.
            params.putAll((Map) request.getParams());
            JSONObject json = new JSONObject(params);
            Seer.getJsTracker().track(request.getContainerKey(), json);
            notifySuccess(callback);
        } catch (Exception e) {
            Assert.fail(e);
            notifyError(callback);
        }
    }

    /**
     * A null callback is ignored; every error uses code -1 and the message "track error", also for
     * monitor and paramGenerator.
     */
    private void notifyError(ServiceCallback callback) {
        if (callback != null) {
            callback.onError(-1, "track error");
        }
    }

    private void notifySuccess(ServiceCallback callback) {
        notifySuccess(callback, null);
    }

    private void notifySuccess(ServiceCallback callback, Object params) {
        if (callback != null) {
            callback.onSuccess(Response.newInstance(params));
        }
    }

    /**
     * Contract that paramGenerator looks up through ARouter; the two constants are the keys of the
     * extra map it receives.
     */
    public interface ISeerParamGenerator {
        String CONTAINER_KEY = "container_key";
        String CONTAINER_FROM = "container_from";

        /**
         * Returning null makes paramGenerator report an error.
         */
        @Nullable
        Map generate(@NonNull Map currentParams, @NonNull Map<String, String> extra);
    }
}
