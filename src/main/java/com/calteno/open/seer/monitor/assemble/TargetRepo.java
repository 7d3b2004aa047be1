/*
 * Resolves a Target to its registered MonitorTarget through TargetRegister. When the target
 * already is a MonitorTarget it is looked up by the instance, otherwise by its target key. The
 * result is then marked as a noise track in debug or monkey runs, or when config flags that
 * target.
 */
package com.calteno.open.seer.monitor.assemble;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.target.Target;
import com.calteno.open.seer.monitor.config.TargetConfigMgr;
import com.calteno.open.seer.monitor.proxy.TargetRegister;
import com.calteno.open.seer.util.AssertUtil;

/**
 * Monitor target repository.
 */
public class TargetRepo {
    public static MonitorTarget get(Target target) {
        MonitorTarget monitorTarget;
        if (target instanceof MonitorTarget) {
            monitorTarget = TargetRegister.get((MonitorTarget) target);
        } else {
            monitorTarget = TargetRegister.get(target.getTarget());
        }

        AssertUtil.mustNotNull(monitorTarget);
        // The null check keeps the flagging step from dereferencing a missing registration.
        if ((SeerEnvironment.isDebugOrMonkey() || TargetConfigMgr.getInstance().isNoiseTrackFromConfig(target.getTarget())) && monitorTarget != null) {
            monitorTarget.setNoiseTrack(true);
        }
        return monitorTarget;
    }
}
