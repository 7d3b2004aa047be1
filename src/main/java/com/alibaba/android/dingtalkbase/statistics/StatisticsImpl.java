/*
 * Implements IStatistics with methods that have no behaviour of their own. Each one only forwards
 * the call when the runtime reports a replacement. Otherwise it returns at once, without
 * initializing, raising an alarm or recording any event.
 */
package com.alibaba.android.dingtalkbase.statistics;

import android.app.Application;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.statistics.port.IAlarm;
import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StatisticsImpl extends BaseInterface implements IStatistics {
    private static transient IpChange $ipChange;

    @Override
    public void alarm(final IAlarm iAlarm) {
        if (AndroidInstantRuntime.support($ipChange,"47486")) {
            $ipChange.ipc$dispatch("47486", new Object[]{this, iAlarm});
            return;
        }
    }

    @Override
    public void init(final Application application) {
        if (AndroidInstantRuntime.support($ipChange,"47488")) {
            $ipChange.ipc$dispatch("47488", new Object[]{this, application});
            return;
        }
    }

    @Override
    public void statCommonEvent(final IEvent iEvent) {
        if (AndroidInstantRuntime.support($ipChange,"47491")) {
            $ipChange.ipc$dispatch("47491", new Object[]{this, iEvent});
            return;
        }
    }

    /**
     * Takes a plain Object, so any value is accepted and, as in the other methods, dropped.
     */
    @Override
    public void statTechEvent(final Object o) {
        if (AndroidInstantRuntime.support($ipChange,"47494")) {
            $ipChange.ipc$dispatch("47494", new Object[]{this, o});
            return;
        }
    }
}
