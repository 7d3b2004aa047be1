/*
 * Reports feeds-model statistics through the IFeedsStat interface, and STModelHelper.init injects
 * an instance of this class into the feeds model. monitor acts on the single action
 * "requestChannelList" and passes it to trackChannelListUpdate, which turns the version, scene and
 * channel type into a Seer monitor event. traceError and traceInfo log tracker messages under the
 * "FeedsModel" tag, and alarmCardAbandon flattens a card into an STAlarmManager alarm. No state is
 * kept besides the static $ipChange hook that every method checks first.
 */
package com.alibaba.android.uc.business.feeds.model.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

public class STModelFeedsStat implements IFeedsStat {
    /**
     * Read at the top of every method: when AndroidInstantRuntime.support accepts that method's
     * id, the arguments go to ipc$dispatch and the method's own body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    @Override // com.calteno.open.feeds.model.api.stastistic.IFeedsStat
    public void monitor(@NonNull ChannelType channelType, @NonNull String action, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86645")) {
            ipChange.ipc$dispatch("86645", new Object[]{this, channelType, action, map});
        } else if ("requestChannelList".equals(action)) {
            trackChannelListUpdate(channelType, map);
        }
    }

    @Override // com.calteno.open.feeds.model.api.stastistic.IFeedsStat
    public void traceError(TOCTrackerMsgBean regionTrackerMsgBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86647")) {
            ipChange.ipc$dispatch("86647", new Object[]{this, regionTrackerMsgBean});
            return;
        }
        STFeedsTraceUtils.error("FeedsModel", regionTrackerMsgBean);
    }

    @Override // com.calteno.open.feeds.model.api.stastistic.IFeedsStat
    public void traceInfo(TOCTrackerMsgBean regionTrackerMsgBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86648")) {
            ipChange.ipc$dispatch("86648", new Object[]{this, regionTrackerMsgBean});
            return;
        }
        STFeedsTraceUtils.info("FeedsModel", regionTrackerMsgBean);
    }

    @Override // com.calteno.open.feeds.model.api.stastistic.IFeedsStat
    public void alarmCardAbandon(AbstractItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86644")) {
            ipChange.ipc$dispatch("86644", new Object[]{this, item});
            return;
        }
        AbstractItem abstractItem = item;
        // The numeric item_type and style_type are turned into text, so an item_type of 2 is sent
        // as "2"; the fifth argument is a fixed empty string.
        STAlarmManager.alarmCardAbandon(abstractItem.id, abstractItem.recoid, String.valueOf(abstractItem.item_type), String.valueOf(abstractItem.style_type), "");
    }

    private void trackChannelListUpdate(@NonNull ChannelType channelType, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86646")) {
            ipChange.ipc$dispatch("86646", new Object[]{this, channelType, map});
            return;
        }
        String str = null;
        if (map != null) {
            str = map.get("version");
        }
        // StringUtil.isEmptyWithTrim decides whether a version counts as present; when it reports
        // empty, no event is built or sent.
        if (!StringUtil.isEmptyWithTrim(str)) {
            MonitorTarget monitorTarget = new MonitorTarget();
            monitorTarget.setNoiseTrack(false);
            monitorTarget.setModule("feeds_module");
            monitorTarget.setPoint("channel_list_update");
            DimensionSet dimensionSet = new DimensionSet();
            // The channel type number becomes the tab dimension, so a type of 3 is reported as
            // "3".
            dimensionSet.addDimension("tab", String.valueOf(channelType.type));
            dimensionSet.addDimension("version", str);
            // A missing scene key is reported as "-1" rather than null.
            dimensionSet.addDimension("scene", map.get("scene") == null ? "-1" : map.get("scene"));
            monitorTarget.setDimensionSet(dimensionSet);
            MeasureSet measureSet = new MeasureSet();
            // The event carries its information in the dimensions; its single measure is a fixed
            // 0.0.
            measureSet.addMeasure("void", 0.0d);
            monitorTarget.setMeasureSet(measureSet);
            Seer.getMonitorTracker().monitor(monitorTarget);
        }
    }
}
