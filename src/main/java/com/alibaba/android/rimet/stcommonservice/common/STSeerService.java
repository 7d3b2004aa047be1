/*
 * Exposes monitoring through the shared interface. Static common parameters come from a
 * SeerParamsService created with each instance. monitor packs a module, a point, a dimension map
 * and a measure map into a MonitorTarget, which the global Seer monitor tracker records. init does
 * nothing, so neither method depends on it being called first.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.base.service.ISeerService;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.service.SeerParamsService;

import java.util.Map;

@Route(path = "/common/seer")
public class STSeerService implements ISeerService {

    /**
     * Built once per service instance and read on every getCommonStaticParams call; nothing
     * replaces it later.
     */
    private IGlobalParamsService mParamsService = new SeerParamsService();

    @NonNull
    @Override
    public Map<String, String> getCommonStaticParams() {
        return mParamsService.getStaticParams();
    }

    @Override
    public void monitor(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule(module);
        monitorTarget.setPoint(point);

        monitorTarget.setMeasureSet(MeasureSet.create(measures));
        monitorTarget.setDimensionSet(DimensionSet.create(dimensions));

        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    @Override
    public void init(Context context) {
    }
}
