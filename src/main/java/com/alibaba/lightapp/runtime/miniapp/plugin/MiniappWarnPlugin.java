/*
 * Records mini-app page health by intercepting two page events before normal handling. An
 * abnormal-page event is logged with its error type and code, raised as a blank-page alarm and
 * committed as blank status 0, while a page-start event commits status 1. Both are consumed once a
 * mini-app id is found; without an id, and for any other action, the base class decides.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.lightapp.runtime.monitor.MiniLogger;

public class MiniappWarnPlugin extends MiniBasePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("h5PageAbnormal");
        filter.addAction("h5PageStarted");
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event == null) {
            return super.interceptEvent(event, bridgeContext);
        }
        String action = event.getAction();
        JSONObject param = event.getParam();
        String miniAppId = getMiniAppId(event, bridgeContext);

        if (TextUtils.isEmpty(miniAppId)) {
            return super.interceptEvent(event, bridgeContext);
        }
        if ("h5PageAbnormal".equals(action)) {
            try {
                String errorType = H5Utils.getString(param, "errorType");
                // The error code is turned into a string for both the log extras, under
                // blankErrorCode, and the alarm.
                int errorCode = H5Utils.getInt(param, "errorCode");

                Map<String, String> extras = new HashMap<String, String>();
                extras.put("miniAppId", miniAppId);
                extras.put("errorType", errorType);
                extras.put("blankErrorCode", String.valueOf(errorCode));
                MiniLogger.logEvent("h5PageAbnormal", extras);
                AlarmManager.getInstance().miniAppBlankError(miniAppId, String.valueOf(errorCode), errorType);
                RuntimeStatistics.commitMiniBlankStatus(miniAppId, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("h5PageStarted".equals(action)) {
            RuntimeStatistics.commitMiniBlankStatus(miniAppId, 1);
            return true;
        }
        return super.interceptEvent(event, bridgeContext);
    }

}
