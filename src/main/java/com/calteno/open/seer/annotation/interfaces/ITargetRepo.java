/*
 * Looks up a MonitorTarget by string key while targets are passed along.
 */
package com.calteno.open.seer.annotation.interfaces;

import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * 传递过程中监控目标仓库
 */

public interface ITargetRepo {

    MonitorTarget get(String key);

}
