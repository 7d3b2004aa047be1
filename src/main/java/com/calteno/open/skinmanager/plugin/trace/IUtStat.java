/*
 * Declares a statistics service. register names the dimension and measure fields of a module's
 * monitor point. commitStatEvent sends values keyed by those names. Other methods commit success
 * or failure rates and a skin-load event.
 */
package com.calteno.open.skinmanager.plugin.trace;

import com.calteno.open.foundation.utils.service.IService;

import java.util.List;
import java.util.Map;

public interface IUtStat extends IService {

    void register(String module, String monitorPoint, List<String> dimensions, List<String> measures);

    void commitStatEvent(String module, String monitorPoint, Map<String, String> dimensions,
                         Map<String, Double> measures);

    void commitSkinLoad(String isGlobal);

    void commitRateSuccess(String module, String monitorPoint, String arg);

    void commitRateFail(String module, String monitorPoint, String errorCode, String errorMsg, String arg);
}
