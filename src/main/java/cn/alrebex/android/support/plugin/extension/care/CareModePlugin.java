/*
 * Handles the hub method changeCareMode by writing a trace, sending a Seer monitor point for
 * module care_mode and broadcasting ACTION_CARE_MODE_CHANGE inside the app through
 * LocalBroadcastManager. The incoming parameters are ignored. The reply reports isSuccess true
 * once the broadcast has been handed off. init does nothing, so this plugin keeps no state of its
 * own.
 */
package cn.alrebex.android.support.plugin.extension.care;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.support.plugin.extension.api.Constants;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 长辈模式切换
 */
@Route(group = Constants.GROUP, path = Constants.CARE_MODE)
public class CareModePlugin implements IService {

    /**
     * 切换广播
     */
    private static final String ACTION_CARE_MODE_CHANGE = "action_care_mode_change";


    public static String TAG = "CareModePlugin";

    /**
     * seer 打点监控
     */
    private void monitorSend() {
        /**
         模块 care_mode
         点 change_care_Mode
         维度 无
         指标 无
         */
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("care_mode");
        monitorTarget.setPoint("change_care_Mode");
        // Dimension and measure sets are passed as empty maps; the point carries only its module
        // and point name.
        monitorTarget.setDimensionSet(DimensionSet.create(new HashMap<String, String>(1)));
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap<String, Double>(1)));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    @Override
    public void init(Context context) {

    }

    @Method(name = "changeCareMode")
    public void changeCareMode(Map<String, Object> param, ServiceCallback callback) {
        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("changeCareMode").build());

        // 监控打点
        monitorSend();
        // The intent goes through LocalBroadcastManager with the application context, so only
        // receivers registered with it in this process get it.
        LocalBroadcastManager.getInstance(Foundation.getApplication())
                .sendBroadcast(new Intent(ACTION_CARE_MODE_CHANGE));

        // The reply does not wait on any receiver and on this path always reports isSuccess true.
        Map<String, Object> map = new HashMap<>(4);
        map.put("isSuccess", true);
        Response response = Response.newInstance(map);
        callback.onSuccess(response);
    }
}
