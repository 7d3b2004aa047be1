/*
 * Configures fold-screen support during main-process startup. It reads a JSON config from
 * AguaEntry, or builds a default one when there is none, and pushes the enable flag and both model
 * lists into FoldScreenUtil. Only when FoldScreenUtil then reports a folding device does it send
 * one monitoring record and possibly start activity embedding. runTask fixes the order: config
 * first, setters next, device check last. Embedding starts only when the config map holds true for
 * the exact Build.MANUFACTURER string.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.window.embedding.SplitController;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.foldscreen.FoldScreenConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.service.SeerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The depends entry names the task agua, and loadConfig reads its values through
 * AguaEntry.getInstance().
 */
@STInitDesc(
    name = "fold_screen",
    depends = "agua",
    process = InitProcess.MAIN,
    stages = InitStage.MAIN_CREATE
)
public class FoldScreenTask extends STInitTask {
    /**
     * Checked at the start of every method: when AndroidInstantRuntime.support accepts that
     * method's key, the call goes to ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "FoldScreenTask";

    /**
     * Load config from agua
     *
     * @return config
     */
    @NonNull
    private FoldScreenConfig loadConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53276")) {
            return (FoldScreenConfig)change.ipc$dispatch("53276", new Object[]{this});
        }
        // A missing key returns the default, which StringUtil.isNotEmpty rejects, so no parsing is
        // attempted and the built-in config below is used.
        String configJson = AguaEntry.getInstance().getValue("fold_screen_config", "");
        Logger.i(TAG, "getConfig original parse json " + configJson);
        FoldScreenConfig config = null;
        if (StringUtil.isNotEmpty(configJson)) {
            config = GsonUtil.parse(configJson, FoldScreenConfig.class);
        }
        // A null parse result also lands here. The fallback is enabled, leaves the model lists
        // unset, and turns embedding on for one manufacturer key only.
        if (config == null) {
            config = new FoldScreenConfig();
            config.enable = true;

            config.activityEmbedding = new HashMap<>(4);
            config.activityEmbedding.put("samsung", true);
            Logger.i(TAG, "FoldScreenConfig is null user local data  " + config.toString());
        } else {
            Logger.i(TAG, "getConfig GsonUtil FoldScreenConfig  " + config.toString());
        }

        return config;
    }

    /**
     * Initializes activity embedding when it is enabled for the device's manufacturer.
     *
     * @param activityEmbedding key manufacturer value enable
     */
    private void initEmbeddingForManufacturer(Map<String, Boolean> activityEmbedding) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53280")) {
            change.ipc$dispatch("53280", new Object[]{this, activityEmbedding});
            return;
        }
        // An empty map, as judged by CollectionUtil.isEmpty, leaves embedding off.
        if (CollectionUtil.isEmpty(activityEmbedding)) {
            return;
        }
        String manufacturer = Build.MANUFACTURER;
        // The lookup is an exact, case-sensitive key match. If the map key and Build.MANUFACTURER
        // differ only in letter case, get returns null and embedding stays off.
        Boolean enable = activityEmbedding.get(manufacturer);
        // The null check stops a missing entry from being unboxed; an absent entry and a false
        // entry both skip embedding.
        if (enable != null && enable) {
            Logger.i(TAG, "initActivityEmbedding start manufacturer " + manufacturer);
            // initSplitController
            initSplitController();
        }
    }

    /**
     * Sends one monitoring record: module FoldScreen, point equal to TAG, an empty measure set,
     * and manufacturer and model as the only dimensions.
     */
    private static void reportFoldScreenDevice() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53299")) {
            change.ipc$dispatch("53299", new Object[0]);
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("FoldScreen");
        monitorTarget.setPoint(TAG);
        Map<String, String> dimens = new HashMap<>();
        dimens.put("manufacturer", Build.MANUFACTURER);
        dimens.put("model", Build.MODEL);
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap<>()));
        monitorTarget.setDimensionSet(DimensionSet.create(dimens));
        SeerModule.getMonitor().monitor(monitorTarget);
    }

    private void initSplitController() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53311")) {
            change.ipc$dispatch("53311", new Object[]{this});
            return;
        }
        // Loads split rules from the main_split_config XML resource, then records in
        // FoldScreenUtil that embedding is on.
        SplitController.initialize(mApplication, R.xml.main_split_config);
        FoldScreenUtil.setActivityEmbedding(true);
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53303")) {
            change.ipc$dispatch("53303", new Object[]{this});
            return;
        }
        // The three setters below run before isFoldingScreenDevice, so the device check happens
        // with this config's enable flag and model lists already applied.
        FoldScreenConfig config = loadConfig();
        Logger.i(TAG, " manufacturer " + Build.MANUFACTURER + "  model " + Build.MODEL);
        FoldScreenUtil.setEnable(config.enable);
        FoldScreenUtil.setModelBlacklist(config.modelBlacklist);
        FoldScreenUtil.setModelWhiteList(config.modelWhiteList);
        // On devices this check rejects, the task ends after applying the settings: nothing is
        // reported and embedding is not started.
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            reportFoldScreenDevice();
            initEmbeddingForManufacturer(config.activityEmbedding);
        }
    }
}
