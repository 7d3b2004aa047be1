/*
 * Turns canvas data tracks into event-log entries: trace picks an event code, merges the track's
 * config extra info with its payload, pulls out a source app id, and hands the result to
 * innerTraceEvent, which builds and sends the event and then writes a log line. Only non-empty
 * string values are carried from the payload into the map, and from the map into event parameters.
 */
package com.alipay.antgraphic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.antgraphic.host.BaseTracer;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasDataTrack;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class APTracer extends BaseTracer {
    public static final String TRACK_CANVAS_BIZ_TYPE = "canvas_biz_type";
    public static final String TRACK_CANVAS_BIZ_TYPE_TINYCANVAS = "tinycanvas";//小程序canvas
    public static final String TRACK_CANVAS_BIZ_ID = "canvas_biz_id";
    /**
     * Key under which the app id is read from the extra info and then removed.
     */
    private static String APPID = "appId";

    /**
     * Business type set on every event built by innerTraceEvent.
     */
    private String BIZ_TYPE = "middle";
    public static final String TRACE_AP_EVENTCODE = "apEventCode";

    /**
     * Four fixed track names map to fixed codes; any other track uses the apEventCode value from
     * its payload, an error track with no such value falls back to a fixed error code, and
     * otherwise the result is empty.
     */
    private String getAPEventCode(CanvasDataTrack dataTrack) {
        String apEventCode = "";
        if (TextUtils.equals(dataTrack.name, "canvas:create")) {
            apEventCode = "101119";
        } else if (TextUtils.equals(dataTrack.name, "canvas:startup")) {
            apEventCode = "100719";
        } else if (TextUtils.equals(dataTrack.name, "canvas:fps")) {
            apEventCode = "10076";
        } else if (TextUtils.equals(dataTrack.name, "canvas:memory")) {
            apEventCode = "100726";
        } else {
            if (dataTrack.payload != null) {
                apEventCode = CanvasUtil.getMapStringValue(dataTrack.payload, TRACE_AP_EVENTCODE);
            } else {
                apEventCode = "";
            }
            if (TextUtils.isEmpty(apEventCode) && TextUtils.equals(dataTrack.type, "error")) {
                apEventCode = "102015";
            }
        }

        return apEventCode;
    }

    private void innerTraceEvent(String source_appid, String apEventCode, Map<String, Object> dataMap) {
        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID(apEventCode);
        eventBuilder.setBizType(BIZ_TYPE);
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("source_appid", source_appid);
        // Each value is read through CanvasUtil.getMapStringValue and empty results are dropped,
        // while the log line below serializes the whole map, so it can show keys the event lacks.
        if (dataMap != null) {
            if (!dataMap.isEmpty()) {
                Set<String> keySet = dataMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    String mapStringValue = CanvasUtil.getMapStringValue(dataMap, next);
                    if (!TextUtils.isEmpty(mapStringValue)) {
                        eventBuilder.addExtParam(next, mapStringValue);
                    }
                }
            }
        }
        eventBuilder.build().send();

        String logInfo = String.format("APTrace:" + "eventID=%s,bizType=%s,source_appid=%s,extParam=%s", apEventCode, BIZ_TYPE, source_appid, JSON.toJSONString(dataMap));
        ALog.i(logInfo);
    }

    @Override
    public void trace(CanvasDataTrack dataTrack) {
        String apEventCode = getAPEventCode(dataTrack);
        // When the track carries config extra info, that same map is filled and pruned below, so
        // tracing changes the track's own map.
        Map<String, Object> extraInfo = dataTrack.configExtraInfo;
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        // Payload values overwrite config values under the same key, e.g. a payload appId replaces
        // the configured one.
        if (dataTrack.payload != null) {
            Set<String> keySet = dataTrack.payload.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                String mapStringValue = CanvasUtil.getMapStringValue(dataTrack.payload, next);
                if (!TextUtils.isEmpty(mapStringValue)) {
                    extraInfo.put(next, mapStringValue);
                }
            }
        }

        String canvasBizType = CanvasUtil.getMapStringValue(extraInfo, TRACK_CANVAS_BIZ_TYPE);
        String canvasBizId = CanvasUtil.getMapStringValue(extraInfo, TRACK_CANVAS_BIZ_ID);
        if (!TextUtils.isEmpty(canvasBizType)) {
            extraInfo.remove("canvasBizType");
        }
        if (!TextUtils.isEmpty(canvasBizId)) {
            extraInfo.remove("canvasBizId");
        }
        String source_appid = "";
        // The app id is moved out of the map so it is sent once as source_appid rather than also
        // as an ordinary parameter.
        if (extraInfo.containsKey(APPID)) {
            source_appid = CanvasUtil.getMapStringValue(extraInfo, APPID);
            extraInfo.remove(APPID);
        }
        // For the tinycanvas biz type with no app id, the biz id is used as the source app id.
        if (TextUtils.isEmpty(source_appid) && TextUtils.equals(canvasBizType, TRACK_CANVAS_BIZ_TYPE_TINYCANVAS)) {
            source_appid = CanvasUtil.getMapStringValue(extraInfo, TRACK_CANVAS_BIZ_ID);
        }

        // Error tracks record their name as fail_code, alongside the error event code chosen in
        // getAPEventCode.
        if (TextUtils.equals(dataTrack.type, "error")) {
            extraInfo.put("fail_code", dataTrack.name);
        }

        innerTraceEvent(source_appid, apEventCode, extraInfo);
    }


}
