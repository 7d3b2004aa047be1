/*
 * Font-scale controls for hub callers. Two getters read the current scale factor and level from
 * FontSizeUtil, and setFontScaleOrder changes the level and publishes a notify event with the new
 * values. reloadMainUI navigates from the top activity to the home page or, in magic-window mode,
 * shows a toast and exits the app after a delay. Replies go through callback.onSuccess with an
 * isSuccess flag, except on the magic-window path, which returns without calling the callback. Two
 * failure paths, a missing top activity and a non-Integer order, are also sent to Seer as
 * care_mode points with state "2".
 */
package cn.alrebex.android.support.plugin.extension.care;

import android.app.Activity;
import android.content.Context;

import cn.alrebex.android.support.plugin.extension.R;
import cn.alrebex.android.support.plugin.extension.api.Constants;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统字体大小调整plugin
 */
@Route(group = Constants.GROUP, path = Constants.FONT_SCALE)
public class FontScalePlugin implements IService {


    public static String TAG = "FontScalePlugin";
    /**
     * Toast length in milliseconds, also used as the delay before the app exits in reloadMainUI,
     * so the exit follows the toast.
     */
    private static final int TOAST_TIME = 3000;
    private static final String ACTIVITY_SCHEME_HOME = "https://qr.dingtalk.com/ding/home.html";

    private void careModeSendSeerMonitor(String point, String state) {
        // Passes size -1, which lands in the dimension map as the string "-1" when no size
        // applies.
        careModeSendSeerMonitor(point, state, -1);
    }

    /**
     * Sends a care_mode monitor point with state and size as string dimensions; e.g.
     * ("reload_main_ui", "2") yields {state=2, size=-1}.
     */
    private void careModeSendSeerMonitor(String point, String state, int size) {
        MonitorTarget monitorTarget = new MonitorTarget();

        monitorTarget.setModule("care_mode");
        monitorTarget.setPoint(point);
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        map.put("size", String.valueOf(size));
        monitorTarget.setDimensionSet(DimensionSet.create(map));
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap<String, Double>(1)));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    @Override
    public void init(Context context) {

    }

    /**
     * 获取 原生字体大小倍率
     */
    @Method(name = "getFontScaleFactor")
    public void getFontScaleFactor(Map<String, Object> param, ServiceCallback callback) {
        float fontScaleSize = FontSizeUtil.getFontScaleSize();

        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("getFontScaleFactor").setMsg("fontScaleSize " + fontScaleSize).build());
        // 对外API值取默认值1透传
        Map<String, Object> map = new HashMap<>(4);
        // A non-positive factor is flagged as failure but still replaced by 1.0 so the caller gets
        // a usable multiplier; e.g. 0 gives isSuccess false, fontScaleFactor 1.0.
        if (fontScaleSize <= 0) {
            map.put("isSuccess", false);
            fontScaleSize = 1.0F;
        } else {
            map.put("isSuccess", true);
        }
        map.put("fontScaleFactor", fontScaleSize);
        Response response = Response.newInstance(map);
        callback.onSuccess(response);
    }

    /**
     * 获取 原生字体大小档位
     */
    @Method(name = "getFontScaleOrder")
    public void getFontScaleOrder(Map<String, Object> param, ServiceCallback callback) {
        int fontScaleLever = FontSizeUtil.getFontScaleLever();

        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("getFontScaleOrder").setMsg("fontScaleLever " + fontScaleLever).build());
        // 对外API值默认为1 透传云设置真实值
        Map<String, Object> map = new HashMap<>(4);

        int fontScaleOrder;
        // A negative level is answered as 1 with isSuccess false; 0 and above pass through
        // unchanged, so 0 counts as a valid level here.
        if (fontScaleLever < 0) {
            fontScaleOrder = 1;
            map.put("isSuccess", false);
        } else {
            fontScaleOrder = fontScaleLever;
            map.put("isSuccess", true);
        }

        map.put("fontScaleOrder", fontScaleOrder);
        Response response = Response.newInstance(map);
        callback.onSuccess(response);
    }

    /**
     * 进入home 页面；多窗口模式下先提示再退出应用
     */
    @Method(name = "reloadMainUI")
    public void reloadMainUI(Map<String, Object> param, ServiceCallback callback) {
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        Map<String, Object> map = new HashMap<>(4);

        // Navigation needs a live activity; a top activity that is finishing or destroyed is
        // handled the same as none.
        if (topActivity != null && !topActivity.isFinishing() && !topActivity.isDestroyed()) {
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("reloadMainUI").build());
            // In magic-window mode the method returns without answering the callback; the exit is
            // posted with a TOAST_TIME delay so the toast is shown for its full length first.
            if (FoldScreenUtil.isMagicWindow(topActivity)) {
                ToastManager.getInstance().showToast(topActivity.getString(R.string.font_setting_exit_toast), TOAST_TIME);
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        // 退出应用
                        ExitAppUtil.completeExit(Foundation.getApplication(), false);
                    }
                }, TOAST_TIME);
                return;
            }

            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(topActivity).to(ACTIVITY_SCHEME_HOME);

            // The reply is sent once navigation has been requested, not once the home page is
            // shown.
            map.put("isSuccess", true);
            Response response = Response.newInstance(map);
            callback.onSuccess(response);
        } else {
            // State "2" marks this failure in the monitor, and the caller gets isSuccess false.
            careModeSendSeerMonitor("reload_main_ui", "2");
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("reloadMainUI").setMsg("topActivity is null or isFinishing").build());
            map.put("isSuccess", false);
            Response response = Response.newInstance(map);
            callback.onSuccess(response);
        }
    }


    /**
     * 修改普通文本字体档位
     */
    @Method(name = "setFontScaleOrder")
    public void setFontScaleOrder(Map<String, Object> param, ServiceCallback callback) {
        // A null params is replaced by an empty map, so the lookup below lands in the non-Integer
        // branch instead of throwing.
        if (param == null) {
            param = new HashMap<>(3);
        }

        Object settingValue = param.get("fontScaleOrder");
        int state;

        // Only a boxed Integer is accepted; a Long, a Double such as 2.0, a String or a missing
        // value is rejected with isSuccess false.
        if (!(settingValue instanceof Integer)) {
            Map<String, Object> map = new HashMap<>(4);
            map.put("isSuccess", false);
            Response response = Response.newInstance(map);
            callback.onSuccess(response);

            careModeSendSeerMonitor("set_font_scale_order", "2");
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("setFontScaleOrder").setMsg("fontScaleOrder not instanceof Integer").build());
            return;
        }

        int fontScaleOrder = (int) settingValue;
        // The write and the event happen only when the level changes; e.g. current 2, request 3
        // stores 3 and sends the event (state 2), while request 2 sends nothing (state 1). Both
        // cases reply isSuccess true.
        if (fontScaleOrder != FontSizeUtil.getFontScaleLever()) {
            FontSizeUtil.setFontScaleLever(fontScaleOrder);
            state = 2; // 档位修改为参数值
            sendFlutterAction();
        } else {
            state = 1;// 档位并未修改
        }
        // state appears only in this trace; the reply does not distinguish a changed level from an
        // unchanged one.
        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("setFontScaleOrder").setMsg("state " + state + " args " + param.toString()).build());
        Map<String, Object> map = new HashMap<>(4);
        map.put("isSuccess", true);
        Response response = Response.newInstance(map);
        callback.onSuccess(response);
    }

    /**
     * 无条件 发送 fluter 通知 广播
     *  通知页面刷新
     */
    private void sendFlutterAction() {
        // Level and factor are read back from FontSizeUtil after the set, so the event carries the
        // stored values rather than the requested one.
        Map<String, Object> event = new HashMap<>();
        event.put("fontScaleOrder", FontSizeUtil.getFontScaleLever());
        event.put("fontScaleFactor", FontSizeUtil.getFontScaleSize());
        // Published as STFontScaleDidChangeNotificationForFlutter on service internal.broadcast,
        // with both values in one event map.
        ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                .setService("internal.broadcast")
                .setMethod("STFontScaleDidChangeNotificationForFlutter")
                .setEvent(event)
                .build());
    }
}
