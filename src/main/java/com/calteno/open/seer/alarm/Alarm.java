/*
 * Reports an alarm as a MonitorTarget under module seer_alarm, with args as an optional alarm_args
 * dimension and an empty measure set, and hands it to the tracker from Seer. init only does the
 * dispatch check, so nothing in this class has to run before alarm.
 */
package com.calteno.open.seer.alarm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.util.AssertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 报警实现
 */
public class Alarm implements IAlarm{

    private static transient IpChange $ipChange;
    public static final String ALARM_MODULE = "seer_alarm";

    public static final int MAX_ARGS_LENGTH = 100;

    @Override
    public void alarm(@NonNull String point, @Nullable String args) {
        // When AndroidInstantRuntime.support reports true for this id, the receiver and arguments
        // go to $ipChange instead and the body below is skipped.
        if(AndroidInstantRuntime.support($ipChange,"18133")) {
            $ipChange.ipc$dispatch("18133",new Object[]{this,point,args});
            return;
        }
        MonitorTarget target = new MonitorTarget();
        target.setModule(ALARM_MODULE);
        target.setPoint(point);

        Map<String,String> map = new HashMap<>();
        // Null or empty args add no dimension, so the set stays empty instead of holding a blank
        // value.
        if (!TextUtils.isEmpty(args)) {
            map.put("alarm_args",args);
        }
        target.setDimensionSet(DimensionSet.create(map));

        target.setMeasureSet(MeasureSet.create(new HashMap()));
        Seer.getMonitorTracker().monitor(target);

        // The target is already reported by this point, long args included. The length check fails
        // only when SeerEnvironment.sDebug is set: 101 characters trip it and 100 do not.
        if (SeerEnvironment.sDebug && args != null && args.length()>MAX_ARGS_LENGTH) {
            AssertUtil.fail("alarm " + point + " args too long!max:"+MAX_ARGS_LENGTH+",content:"+args);
        }
    }

    @Override
    public void init(Context context, SeerConfig config) {
        if(AndroidInstantRuntime.support($ipChange,"18147")) {
            $ipChange.ipc$dispatch("18147",new Object[]{this,context,config});
            return;
        }
    }

}
