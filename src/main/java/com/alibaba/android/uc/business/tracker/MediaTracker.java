/*
 * Reports media playback metrics and audio/video click and state events to two statistics back
 * ends. monitor first records the metric as a click through StatisticUtil. It then registers the
 * module/key schema with the Statistics artifact, on first use only, and commits the values;
 * monitor2 only commits. The click helpers send one event to StatisticUtil and a copy with the
 * "DT_UC_" prefix removed to the Seer tracker. A static block registers the audio play-experience
 * schema when the class loads, and registeredMonitors remembers which module/key pairs have
 * already been registered.
 */
package com.alibaba.android.uc.business.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.stastistic.seer.ContentArgs;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MediaTracker implements ContentArgs {
    private static transient IpChange $ipChange;
    public final static String PLAY_TOOLS_MDL = "play_tools_mdl";
    public final static String ELEMENT_VIDEO_FULLSCREEN_CLICK_BTN = "video_fullscreen_click_btn";
    public final static String ARG_PLAY_SCENE = "play_scene";

    static {
        // Runs when the class is loaded, so the audio play-experience schema is registered before
        // any static method of this class can report.
        registerPlayExperience();
    }

    /**
     * Maps each module name to the keys already registered under it; it is read and written only
     * inside the synchronized registerMonitor.
     */
    private static ConcurrentHashMap<String, Set<String>> registeredMonitors = new ConcurrentHashMap<>();

    /**
     * Registers a module/key pair with Statistics only the first time it is seen, using the key
     * sets of dimension and measure as the schema. Later calls for the same pair skip
     * registration, so new keys in their maps are not added. A null map gives an empty dimension
     * or measure set.
     */
    private static synchronized void registerMonitor(String moduleName, String moduleKey, Map<String, String> dimension, Map<String, Double> measure) {
        // When AndroidInstantRuntime.support reports that $ipChange handles this id, the arguments
        // are handed to it and the body below is skipped; the other methods open with the same
        // check.
        if (AndroidInstantRuntime.support($ipChange, "90469")) {
            $ipChange.ipc$dispatch("90469", new Object[]{moduleName, moduleKey, dimension, measure});
            return;
        }
        Set<String> typeSet = registeredMonitors.get(moduleName);
        if (typeSet == null || !typeSet.contains(moduleKey)) {
            DimensionSet dimensionSet = DimensionSet.create();
            if (dimension != null) {
                for (String key : dimension.keySet()) {
                    dimensionSet.addDimension(key);
                }
            }
            MeasureSet measureSet = MeasureSet.create();
            if (measure != null) {
                for (String key : measure.keySet()) {
                    measureSet.addMeasure(key);
                }
            }
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.register(moduleName, moduleKey, dimensionSet, measureSet);
            // The set is created and stored only after register returns, so a pair is not marked
            // as registered if register throws.
            if (typeSet == null) {
                typeSet = new HashSet<>();
                registeredMonitors.put(moduleName, typeSet);
            }
            typeSet.add(moduleKey);
        }
    }

    private static void registerPlayExperience() {
        if (AndroidInstantRuntime.support($ipChange, "90472")) {
            $ipChange.ipc$dispatch("90472", new Object[0]);
            return;
        }
        // Schema for the Page_Audio / STAudioPlayExperience2 event; this pair is registered
        // directly and is never entered in registeredMonitors.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("item_type");
        dimensionSet.addDimension("biz_type");
        dimensionSet.addDimension("sdk_ver");
        dimensionSet.addDimension("sdk_name");
        dimensionSet.addDimension("error_code");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("duration");
        measureSet.addMeasure("buf_times");
        measureSet.addMeasure("buf_total_time");
        // Bucket bounds 0, 1000, 10000 and 30000 are passed, with a default of 0.0, to the Measure
        // for first_prepared_cost; the other measures are added without bounds.
        List<Double> contraintRange = new ArrayList<Double>();
        contraintRange.add(0.0);
        contraintRange.add(1*1000.0);
        contraintRange.add(10*1000.0);
        contraintRange.add(30*1000.0);
        measureSet.addMeasure(new Measure("first_prepared_cost", 0.0, contraintRange));
        measureSet.addMeasure("played_duration");

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.register("Page_Audio", "STAudioPlayExperience2", dimensionSet, measureSet, true);
    }

    private static void commitMonitor(String moduleName, String moduleKey, Map<String, String> dimension, Map<String, Double> measure) {
        if (AndroidInstantRuntime.support($ipChange, "90473")) {
            $ipChange.ipc$dispatch("90473", new Object[]{moduleName, moduleKey, dimension, measure});
            return;
        }
        // Registration runs before the commit so the pair's schema exists when the event is sent;
        // for a new pair, this call's map keys define that schema.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        registerMonitor(moduleName, moduleKey, dimension, measure);
        statistics.commitStatEvent(moduleName, moduleKey, dimension, measure);
    }

    private static void recordClickMonitor(String moduleName, String moduleKey, Map<String, String> dimension, Map<String, Double> measure) {
        if (AndroidInstantRuntime.support($ipChange, "90474")) {
            $ipChange.ipc$dispatch("90474", new Object[]{moduleName, moduleKey, dimension, measure});
            return;
        }
        // Flattens both maps into one string map. Dimensions are copied first, then each measure
        // is written with String.valueOf, so a measure of 1500.0 becomes "1500.0" and overwrites
        // any dimension with the same key.
        Map<String, String> eventArgs = new HashMap<>();
        if (dimension != null) {
            eventArgs.putAll(dimension);
        }
        if (measure != null) {
            for (Map.Entry<String, Double> entry : measure.entrySet()) {
                eventArgs.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StatisticUtil.recordClick(moduleName, moduleKey, eventArgs);
    }

    public static void monitor(String moduleName, String moduleKey, Map<String, String> dimension, Map<String, Double> measure) {
        if (AndroidInstantRuntime.support($ipChange, "90470")) {
            $ipChange.ipc$dispatch("90470", new Object[]{moduleName, moduleKey, dimension, measure});
            return;
        }
        // An empty module name or key ends the call before either reporter runs.
        if (StringUtil.isEmpty(moduleName) || StringUtil.isEmpty(moduleKey)) {
            return;
        }
        if (STEnvironment.isDebug()) {
            StringBuilder msg = new StringBuilder("monitor :")
                .append(moduleName)
                .append("|")
                .append(moduleKey)
                .append("\n dimension:")
                .append(dimension)
                .append("\nmeasure:")
                .append(measure);
        }
        // Each accepted call is reported twice: as a click with stringified values, then as a
        // registered and committed stat event.
        recordClickMonitor(moduleName, moduleKey, dimension, measure);
        commitMonitor(moduleName, moduleKey, dimension, measure);
    }

    /**
     * 正常上报上报，性能监控，不带console
     */
    public static void monitor2(String moduleName, String moduleKey, Map<String, String> dimension, Map<String, Double> measure) {
        if (AndroidInstantRuntime.support($ipChange, "90471")) {
            $ipChange.ipc$dispatch("90471", new Object[]{moduleName, moduleKey, dimension, measure});
            return;
        }
        if (StringUtil.isEmpty(moduleName) || StringUtil.isEmpty(moduleKey)) {
            return;
        }
        // Unlike monitor, this neither registers the pair nor records a click; it relies on the
        // pair's schema already being known to Statistics.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitStatEvent(moduleName, moduleKey, dimension, measure);
    }

    public static void trackVideoClickEvent(@Nullable String element, @Nullable Map<String, String> bizArgs) {
        if (AndroidInstantRuntime.support($ipChange, "90475")) {
            $ipChange.ipc$dispatch("90475", new Object[]{element, bizArgs});
            return;
        }
        // Delegates with no module and no positions, so the Seer event carries only the element
        // and bizArgs.
        trackVideoClickEvent(element, null, null, null, bizArgs);
    }

    public static void trackVideoClickEventV2(@Nullable String element, @Nullable AbstractCardData cardData) {
        if (AndroidInstantRuntime.support($ipChange, "90477")) {
            $ipChange.ipc$dispatch("90477", new Object[]{element, cardData});
            return;
        }
        Map<String, String> bizArgs = null;
        if (cardData != null) {
            // Capacity 4 with load factor 1 holds the three entries below without resizing. With
            // null cardData, bizArgs stays null and is passed on as null.
            bizArgs = new HashMap<String, String>(4, 1);
            bizArgs.put("content_id", cardData.getId());
            bizArgs.put("content_type", String.valueOf(cardData.getItem_type()));
            bizArgs.put("reco_id", cardData.getRecoid());
        }
        trackVideoClickEvent(element, MediaTracker.PLAY_TOOLS_MDL, null, null, bizArgs);
    }

    /**
     * track 音视频播放状态
     */
    public static void trackVideoState(@Nullable String name, @NonNull String result, @Nullable Map<String, String> bizArgs){
        if (AndroidInstantRuntime.support($ipChange, "90478")) {
            $ipChange.ipc$dispatch("90478", new Object[]{name, result, bizArgs});
            return;
        }
        // There is no empty check here: name, result and bizArgs go to Seer exactly as given.
        StateEvent event = new StateEvent();
        event.setName(name);
        event.setResult(result);
        event.setBizArgs(bizArgs);
        Seer.getTracker().state(event);
    }

    /**
     * track 音视频点击事件
     */
    public static void trackVideoClickEvent(@Nullable String element,
                                  @Nullable String module,
                                  @Nullable String elementPosition,
                                  @Nullable String modulePosition,
                                  @Nullable Map<String, String> bizArgs) {
        if (AndroidInstantRuntime.support($ipChange, "90476")) {
            $ipChange.ipc$dispatch("90476", new Object[]{element, module, elementPosition, modulePosition, bizArgs});
            return;
        }
        // An empty element stops both reporters, not just Seer.
        if (StringUtil.isEmpty(element)) {
            return;
        }
        // dt reporter
        StatisticUtil.recordClickNoPage(element, bizArgs);
        // seer reporter
        if (element.contains("DT_UC_")) {
            // The StatisticUtil record above keeps the full element, while Seer gets it with every
            // "DT_UC_" occurrence removed, e.g. "DT_UC_play_btn" becomes "play_btn".
            element = element.replace("DT_UC_", "");
        }
        ClickEvent event = new ClickEvent();
        event.setElement(element);
        // Null optional fields are left unset on the ClickEvent rather than set to null.
        if (module != null) {
            event.setModule(module);
        }
        if (elementPosition != null) {
            event.setElementPosition(elementPosition);
        }
        if (modulePosition != null) {
            event.setModulePosition(modulePosition);
        }
        event.setBizArgs(bizArgs);
        // track to seer
        Seer.getTracker().click(event);
    }
}
