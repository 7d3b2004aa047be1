/*
 * Holds the process-wide state for loading native libraries: context, current version info, a
 * master switch, the hot and dynamic group configs, a public key, the per-library state map and
 * the listener set. initData (or the individual setters) fills these fields, and start() then runs
 * once. start() keeps only the usable hot and dynamic groups and hands them to initSoStateInfoMap,
 * which version-checks each group, builds and downloads its state entries, merges them into the
 * map and appends each accepted directory to the native library directories. It finally reports
 * the init end to listeners, and every notification is posted through ThreadManager instead of
 * being delivered on the calling thread.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoListener;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.model.TOCConfigure;
import com.calteno.open.so.dynamic.sdk.model.TOCSoGroupConfig;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;
import com.calteno.open.so.dynamic.sdk.model.TOCVersionInfo;
import com.calteno.open.so.dynamic.sdk.util.TOCAbiUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCCheckUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCFilePatchUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCSoStateUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class TOCSoGroupConfigManager {
    private final static String TAG = "TOCSoGroupConfigManager";
    /**
     * Stays null until the first registerListener call and goes back to null after
     * unregisterAllListener, so every reader null-checks it. A duplicate listener is ignored by
     * the set, and iteration works on a snapshot.
     */
    private static CopyOnWriteArraySet<ITOCSoListener> sSoListeners = null;
    private static String PUBLIC_KEY;
    private static Context sContext;
    private static TOCSoGroupConfig sDynamicSoGroupConfig;
    private static TOCSoGroupConfig sHotSoGroupConfig;
    /**
     * Null until initSoStateInfoMap runs. LinkedHashMap keeps insertion order, so hot entries
     * precede dynamic ones because start() adds the hot group first.
     */
    private static Map<String, TOCSoStateInfo> sSoStateInfoMap;
    /**
     * Set by the first start() call and reset only by clear(), so later start() calls return at
     * once.
     */
    private static boolean sStaring;
    private static TOCVersionInfo sCurrentVersionInfo;

    private static boolean sEnable;

    /**
     * 重置配置与状态（监听器与 Context 保留）
     */
    static void clear() {
        // Resetting sStaring lets start() run again after clear(), while sContext and sSoListeners
        // keep their values.
        sEnable = false;
        sCurrentVersionInfo = null;
        sHotSoGroupConfig = null;
        sDynamicSoGroupConfig = null;
        sSoStateInfoMap = null;
        PUBLIC_KEY = null;
        sStaring = false;
    }

    public static Context getContext() {
        if (sContext == null) {
            TOCLogger.e(TAG, "getContext()  Context == null");
        }
        return sContext;
    }

    static TOCVersionInfo getCurrentVersionInfo() {
        return sCurrentVersionInfo;
    }

    static TOCSoGroupConfig getDynamicSoGroupConfig() {
        return sDynamicSoGroupConfig;
    }

    static TOCSoGroupConfig getHotSoGroupConfig() {
        return sHotSoGroupConfig;
    }

    static String getPublicKey() {
        return PUBLIC_KEY;
    }

    static CopyOnWriteArraySet<ITOCSoListener> getSoListeners() {
        return sSoListeners;
    }

    static Map<String, TOCSoStateInfo> getSoStateInfoMap() {
        return sSoStateInfoMap;
    }


    /**
     * Only assigns fields and does not reset sStaring. It must run before start(), because start()
     * reads these values only on its first run.
     */
    public static void initData(@NonNull TOCConfigure configure) {
        setContext(configure.getContext());
        setCurrentVersionInfo(configure.getVersionInfo());
        setEnable(configure.isEnable());
        setHotSoGroupConfig(configure.getHotSoGroupConfig());
        setDynamicSoGroupConfig(configure.getDynamicSoGroupConfig());
        setPublicKey(configure.getPublicKey());
    }

    private static void initSoStateInfoMap(CopyOnWriteArrayList<TOCSoGroupConfig> soGroupConfig) {
        // The map is replaced even when the list is empty, so getSoStateInfoMap returns a non-null
        // map after this point.
        sSoStateInfoMap = new LinkedHashMap<>();

        if (TOCUtil.isEmpty(soGroupConfig)) {
            return;
        }

        List<String> directories = null;

        for (TOCSoGroupConfig config : soGroupConfig) {
            if (config == null) {
                TOCLogger.i(TAG, "start() config == null 数据异常  ");
                continue;
            }

            TOCConfigTypeEnum type = config.getType();
            if (type == null) {
                TOCLogger.i(TAG, "start() config.getType() == null 数据异常  ");
                continue;
            }

            // A group whose version check fails gets TOCFilePatchUtil.deterDirectory for its type,
            // contributes no directory and adds no entries.
            if (!TOCCheckUtil.checkVersion(config.getVersionInfo(), sCurrentVersionInfo, type)) {
                TOCFilePatchUtil.deterDirectory(type);
                continue;
            }

            if (directories == null) {
                directories = new ArrayList<>();
            }

            // Inserting at index 0 reverses group order: hot then dynamic yields [dynamic dir, hot
            // dir], so the dynamic directory is appended first. The directory is kept even if the
            // state map below turns out empty.
            directories.add(0, TOCFilePatchUtil.getDirectory(type));

            LinkedHashMap<String, TOCSoStateInfo> soStateInfoMap =
                    TOCSoStateUtil.checkOldFileAndUpdateSoStateInfo(type, TOCSoStateUtil.createSoState(config));

            if (TOCUtil.isEmpty(soStateInfoMap)) {
                continue;
            }

            // The map is checked again after the download call, and only a non-empty one is
            // merged. putAll lets a later group overwrite an entry with the same key from an
            // earlier group.
            TOCDownloadManager.downLoadAllSo(soStateInfoMap);

            if (!TOCUtil.isEmpty(soStateInfoMap)) {
                sSoStateInfoMap.putAll(soStateInfoMap);
            }
        }

        if (!TOCUtil.isEmpty(directories)) {
            for (String directory : directories) {
                TOCSoLoader.appendDynamicSoDirToNativeLibraryDirectories(directory);
            }
        }

        TOCLogger.i(TAG, " sSoStateInfoMap " + sSoStateInfoMap);

        // Elapsed uptime milliseconds since TOCSoDynamic's start time; e.g. start 1000 and now
        // 1350 gives 350.
        long initTime = SystemClock.uptimeMillis() - TOCSoDynamic.getStartTime();
        TOCSoStateInfo soStateInfo = new TOCSoStateInfo();
        // An empty name with type UNDEFINED marks a manager-level event rather than one library.
        soStateInfo.setName("");
        soStateInfo.setInitTime(initTime);
        soStateInfo.setAbi(TOCAbiUtil.getAbiType().getName());
        soStateInfo.setType(TOCConfigTypeEnum.UNDEFINED);
        TOCCodeEnum codeEnum = TOCCodeEnum.SO_DYNAMIC_MANAGER_INIT_END;
        notifyListener(soStateInfo, codeEnum.getCode(), codeEnum.getMessage());
    }

    static boolean isEnable() {
        return sEnable;
    }

    /**
     * Returns true only for HOT or DYNAMIC with a non-null, enabled config and a non-empty so
     * list; LOCAL and UNDEFINED always give false. It ignores the master switch.
     */
    static boolean isEnable(TOCConfigTypeEnum type) {
        if (type == null) {
            return false;
        }

        TOCSoGroupConfig config = null;
        if (TOCConfigTypeEnum.HOT == type) {
            config = getHotSoGroupConfig();
        } else if (TOCConfigTypeEnum.DYNAMIC == type) {
            config = getDynamicSoGroupConfig();
        }

        return config != null && config.isEnable() && !TOCUtil.isEmpty(config.getSoInfoList());
    }

    /**
     * 是否已调用过 start()
     */
    static boolean isStaring() {
        return sStaring;
    }

    /**
     * 以 LOCAL 类型构造状态信息并通知监听器
     *
     * @param name so 名
     * @param code 状态码
     */
    static void notifyListener(String name, int code, String message) {
        TOCSoStateInfo soStateInfo = new TOCSoStateInfo();
        soStateInfo.setName(name);
        soStateInfo.setAbi(TOCAbiUtil.getAbiType().getName());
        soStateInfo.setType(TOCConfigTypeEnum.LOCAL);
        notifyListener(soStateInfo, code, message);
    }

    /**
     * Creates the set lazily, including again after unregisterAllListener. A null listener may be
     * stored, but notifyListener skips it.
     */
    static void registerListener(ITOCSoListener listener) {
        if (sSoListeners == null) {
            sSoListeners = new CopyOnWriteArraySet<>();
        }
        sSoListeners.add(listener);
    }

    static void setContext(@NonNull Context context) {
        TOCSoGroupConfigManager.sContext = context;
    }

    static void setCurrentVersionInfo(@NonNull TOCVersionInfo currentVersionInfo) {
        TOCSoGroupConfigManager.sCurrentVersionInfo = currentVersionInfo;
    }

    /**
     * Changes the flag on the current config object, so isEnable(DYNAMIC) sees it at once, while
     * start() reads it only on its first run.
     */
    static void setDynamicEnable(boolean enable) {
        if (getDynamicSoGroupConfig() != null) {
            getDynamicSoGroupConfig().setEnable(enable);
        } else {
            TOCLogger.e(TAG, "setDynamicEnable  DynamicSoGroupConfig == null");
        }
    }

    /**
     * Forces the type to DYNAMIC on the caller's object, which makes start()'s type check pass for
     * configs set here.
     */
    static void setDynamicSoGroupConfig(TOCSoGroupConfig dynamicSoGroupConfig) {
        TOCSoGroupConfigManager.sDynamicSoGroupConfig = dynamicSoGroupConfig;
        if (dynamicSoGroupConfig != null) {
            dynamicSoGroupConfig.setType(TOCConfigTypeEnum.DYNAMIC);
        }
    }

    static void setEnable(boolean enable) {
        TOCSoGroupConfigManager.sEnable = enable;
    }

    static void setHotEnable(boolean enable) {
        if (getHotSoGroupConfig() != null) {
            getHotSoGroupConfig().setEnable(enable);
        } else {
            TOCLogger.e(TAG, "setHotEnable  HotSoGroupConfig == null");
        }
    }

    /**
     * Forces the type to HOT on the caller's object, for the same check in start().
     */
    static void setHotSoGroupConfig(TOCSoGroupConfig hotSoGroupConfig) {
        TOCSoGroupConfigManager.sHotSoGroupConfig = hotSoGroupConfig;
        if (hotSoGroupConfig != null) {
            hotSoGroupConfig.setType(TOCConfigTypeEnum.HOT);
        }
    }

    static void setPublicKey(String publicKey) {
        PUBLIC_KEY = publicKey;
    }

    public static void start() {
        if (isStaring()) {
            return;
        }
        // The flag is set before the context check, so a call made without a context still counts
        // as started until clear().
        TOCSoGroupConfigManager.sStaring = true;

        if (getContext() == null) {
            TOCLogger.e(TAG, "没有初始化Context sContext == null ");
            return;
        }

        // With the master switch off, it calls deterAllFile, drops all listeners and returns
        // without sending any init-end notification.
        if (!isEnable()) {
            TOCLogger.i(TAG, "start() 总开关关闭  ");
            TOCFilePatchUtil.deterAllFile();
            TOCSoGroupConfigManager.unregisterAllListener();
            return;
        }

        CopyOnWriteArrayList<TOCSoGroupConfig> soGroupConfig = new CopyOnWriteArrayList<>();

        // The hot group is used only if it is non-null, typed HOT, enabled and has a non-empty so
        // list; otherwise deterDirectory(HOT) is called.
        if (sHotSoGroupConfig == null
                || TOCConfigTypeEnum.HOT != sHotSoGroupConfig.getType()
                || !sHotSoGroupConfig.isEnable()
                || TOCUtil.isEmpty(sHotSoGroupConfig.getSoInfoList())
        ) {
            TOCLogger.i(TAG, "热修复配置  sHotSoGroupConfig  无效 删除热修复文件目录  ");
            TOCFilePatchUtil.deterDirectory(TOCConfigTypeEnum.HOT);
        } else {
            soGroupConfig.add(sHotSoGroupConfig);
        }

        // The dynamic group follows the same rule, with deterDirectory(DYNAMIC) as the fallback.
        if (sDynamicSoGroupConfig == null
                || TOCConfigTypeEnum.DYNAMIC != sDynamicSoGroupConfig.getType()
                || !sDynamicSoGroupConfig.isEnable()
                || TOCUtil.isEmpty(sDynamicSoGroupConfig.getSoInfoList())
        ) {

            TOCLogger.i(TAG, "动态加载配置 sDynamicSoGroupConfig  无效  删除动态加载文件目录  ");
            TOCFilePatchUtil.deterDirectory(TOCConfigTypeEnum.DYNAMIC);
        } else {
            soGroupConfig.add(sDynamicSoGroupConfig);
        }

        // If neither group is usable, sSoStateInfoMap keeps its previous value (null after
        // clear()) and no init-end notification is sent.
        if (TOCUtil.isEmpty(soGroupConfig)) {
            return;
        }

        initSoStateInfoMap(soGroupConfig);
    }

    static void unregisterAllListener() {
        // Later registerListener calls start a fresh set.
        TOCSoGroupConfigManager.sSoListeners = null;
    }

    static void unregisterListener(ITOCSoListener listener) {
        // The field is read once into a local, so a concurrent unregisterAllListener cannot null
        // it between the check and the remove.
        CopyOnWriteArraySet<ITOCSoListener> soListeners = sSoListeners;
        if (soListeners == null || listener == null) {
            return;
        }

        soListeners.remove(listener);
    }

    /**
     * Returns before any listener runs. A null info is dropped inside the task, and the listener
     * set is read when the task runs, so a listener registered after posting still receives it.
     */
    public static void notifyListener(final TOCSoStateInfo o, final int code, final String message) {
        ThreadManager.post(2, () -> {
            TOCSoStateInfo info = o;
            if (info == null) {
                return;
            }

            TOCLogger.i(TAG,
                    "notifyListener  code=" + code + " message=" + message + "  info简单数据 =" + info.toSimpleString());

            CopyOnWriteArraySet<ITOCSoListener> soListeners = getSoListeners();
            if (soListeners != null) {
                // Iteration uses the set's snapshot, so listeners added or removed during the
                // callbacks do not affect this loop.
                for (ITOCSoListener soListener : soListeners) {
                    if (soListener == null) {
                        continue;
                    }
                    soListener.onStateChange(o, code, message);
                }
            }
        });
    }
}
