/*
 * Forwards the skin library's statistics calls, implementing IUtStat. Rate success, rate failure,
 * metric registration and stat commits go to the Statistics artifact that Doraemon returns for
 * "STATISTICS". The artifact is looked up on each call, and the call is silently dropped when the
 * lookup gives null. commitSkinLoad instead sends a Seer state event named "skin_select_state".
 * bind and unbind do nothing beyond the patch guard.
 */
package com.alibaba.android.rimet.adapter.skin;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.skinmanager.plugin.trace.IUtStat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与主题化 SDK 连通的桥接类
 * <p/>
 * 转发 UT & AM 数据
 *
 */
public class SkinTrace implements IUtStat {
    private static transient IpChange $ipChange;

    @Override
    public void bind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41612")) {
            change.ipc$dispatch("41612", new Object[]{this});
        }
    }

    // ut & am

    @Override
    public void commitRateFail(String apiName, String api_version, String errorArg1, String eventID, String process) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41623")) {
            change.ipc$dispatch("41623", new Object[]{this, apiName, api_version, errorArg1, eventID, process});
            return;
        }
        // When the lookup returns null, the failure is not recorded and no error is raised.
        Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            // The five arguments are passed through in the same order, unchanged.
            statistics.commitRateFail(apiName, api_version, errorArg1, eventID, process);
        }
    }

    @Override
    public void commitRateSuccess(String apiName, String api_version, String process) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41637")) {
            change.ipc$dispatch("41637", new Object[]{this, apiName, api_version, process});
            return;
        }
        Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            // Success is reported with only the api name, version and process. Failures add an
            // error argument and an event id.
            statistics.commitRateSuccess(apiName, api_version, process);
        }
    }

    // state 统计
    @Override
    public void commitSkinLoad(String themePath) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41645")) {
            change.ipc$dispatch("41645", new Object[]{this, themePath});
            return;
        }
        // The theme path becomes the event result, so each selected skin shows up as a distinct
        // result value.
        StateEvent event = new StateEvent();
        event.setName("skin_select_state");
        event.setResult(themePath);
        // The capacity is 1 because exactly one business argument is added, and result_type is
        // always "1".
        Map<String, String> bizArgs = new HashMap<>(1);
        bizArgs.put("result_type", "1");
        event.setBizArgs(bizArgs);
        Seer.getTracker().state(event);
    }

    @Override
    public void commitStatEvent(String apiName, String api_version, Map<String, String> dims, Map<String, Double> measures) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41651")) {
            change.ipc$dispatch("41651", new Object[]{this, apiName, api_version, dims, measures});
            return;
        }
        Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            // The string dimension map and the double measure map are converted into the value-set
            // types that Statistics.commit takes.
            statistics.commit(apiName, api_version, DimensionValueSet.fromStringMap(dims), MeasureValueSet.create(measures));
        }
    }

    @Override
    public void register(String apiName, String api_version, List<String> keyList, List<String> measureList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41658")) {
            change.ipc$dispatch("41658", new Object[]{this, apiName, api_version, keyList, measureList});
            return;
        }
        Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            // Declares the dimension and measure names for this apiName and api_version, the same
            // pair that commitStatEvent reports values under.
            statistics.register(apiName, api_version, DimensionSet.create(keyList), MeasureSet.create(measureList));
        }
    }

    @Override
    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41672")) {
            change.ipc$dispatch("41672", new Object[]{this});
        }
    }
}
