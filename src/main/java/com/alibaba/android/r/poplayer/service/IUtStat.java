/*
 * Statistics service: register declares a monitor point's value and key names, commitStatEvent
 * sends dimension and measure maps for it, and commitPoplayerShow reports a shown layer.
 */
package com.alibaba.android.r.poplayer.service;

import com.calteno.open.foundation.utils.service.IService;

import java.util.List;
import java.util.Map;

public interface IUtStat extends IService {
    void register(String module, String monitorPoint, List<String> mValues, List<String> mUniques);

    void commitStatEvent(String module, String monitorPoint, Map<String, String> dimensionMap, Map<String, Double> measureMap);

    void commitPoplayerShow(String uuid);
}
