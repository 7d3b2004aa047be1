/*
 * Receives hot-patch folders from the AguaEntry config store, checks each folder's JSON descriptor
 * against the app's version name and a fixed build id, copies the .ipatch file into the runtime's
 * data directory and hands it to InstantPatcher, reporting each step to InstantSeerTrace and
 * PatchFixMonitorUtil. One instance is built lazily through InstanceHolder, and setContext has to
 * run before getInstance. The constructor creates the patcher and registers the config listeners.
 * handleHotPatch checks the "available" switch, re-applies or purges the stored patch, then loads
 * the configured folder on a new thread. A second path, processInstantFixScan, fetches a
 * descriptor over the network, downloads the patch with OkHttp and records its base and patch
 * version in preferences, so that the stored patch is still applied and not cleared on later
 * checks.
 */
package com.alibaba.android.rimet.instantfix;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.DownloadResp;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.FileUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.instantfix.monitor.PatchFixMonitorUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.alibaba.ip.runtime.PatchesLoader;
import com.android.alibaba.ip.runtime.Paths;
import com.android.alibaba.ip.server.InstantPatcher;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * patch 相关数据获取， 处理
 */

public class InstantPatchUtil {

    /**
     * When AndroidInstantRuntime.support reports a replacement for a method id, each method passes
     * its arguments to $ipChange.ipc$dispatch and returns that result instead of running its own
     * body. Each anonymous class below declares its own field of this kind.
     */
    private static transient IpChange $ipChange;

    /**
     * Holds the application context, not the caller's, as stored by setContext. InstanceHolder
     * reads it once when it builds the instance, and every version-name check reads it again.
     */
    private static Context appContext;
    /**
     * Created once in the constructor. Its current PatchInfo is the stored patch that
     * hasPatchApplied, tryApplyPatch, clearPatch, getPatchVersion and the loader listener all
     * inspect.
     */
    private final InstantPatcher patcher;
    /**
     * Last seen value of the "available" flag, written by initAguaConfig and by the config
     * listener. The listener compares against it, so handleHotPatch re-runs only when the flag
     * goes from false to true.
     */
    private boolean aguaPatchEnabled;
    /**
     * Last path given to handlePatchFile. It is set before the load starts, so a repeated path is
     * ignored even if its first load failed, until a different path arrives.
     */
    private String currentPatchPath = "";
    public static final String TAG = "InstantPatchUtil";
    /**
     * Compared with the result of getFileExtension, which carries no leading dot.
     */
    public static final String FILE_SUFFIX_IPATCH = "ipatch";
    public static final String FILE_SUFFIX_JSON = "json";

    /**
     * Namespace whose value handlePatchFile and loadPatch treat as a file system path to the patch
     * folder. The download listener also uses it to filter download events.
     */
    public static final String DYNAMIC_CENTER_FILE_ANDROID = "dynamic_center_file_v2";
    /**
     * Config namespace read as a JSONObject. It carries the "available" switch and the "is_async"
     * flag.
     */
    public static final String DYNAMIC_CENTER_CONFIG_ANDROID = "dynamic_center_config_v2";
    /**
     * Dictionary namespace that holds KEY_ENABLE_SCAN_TEST_PATCH. It is read only by
     * isScanTestPatchEnabled.
     */
    public static final String DYNAMIC_CENTER_SCAN_TEST_PATCH_ANDROID = "dynamic_center_scan_test_patch_android";
    public static final String KEY_ENABLE_SCAN_TEST_PATCH = "key_enable_scan_test_patch";
    /**
     * Both readers default this key to true, so a config that lacks it keeps patching enabled.
     */
    public static final String KEY_ENABLE_PATCH = "available";

    /**
     * True only when the patcher holds a PatchInfo with a non-empty base version and a non-zero
     * patch version. For example, a stored patch with patchVersion 0 counts as not applied, so
     * clearPatch will not purge it.
     */
    private boolean hasPatchApplied() {
        if (AndroidInstantRuntime.support($ipChange, "43044")) {
            return (boolean) $ipChange.ipc$dispatch("43044", new Object[]{this});
        }
        PatchInfo patchInfo = patcher.getPatchInfo();
        return !(patchInfo == null || TextUtils.isEmpty(patchInfo.getBaseVersion()) || patchInfo.getPatchVersion() == 0);

    }

    /**
     * Defaults to false when the dictionary lacks the key. In release mode, processInstantFixScan
     * then rejects every scan.
     */
    private boolean isScanTestPatchEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "43054")) {
            return (boolean) $ipChange.ipc$dispatch("43054", new Object[]{this});
        }
        boolean enableScanTestPatch = AguaEntry.getInstance().getDictValue(DYNAMIC_CENTER_SCAN_TEST_PATCH_ANDROID, KEY_ENABLE_SCAN_TEST_PATCH, false);
        InstantLog.d(TAG, "enableScanTestPatch:" + enableScanTestPatch);
        return enableScanTestPatch;
    }

    // 扫码下发的patch是否有效：记录的基础版本与当前 versionName 一致，且 patchVersion 与当前 patchInfo 一致时有效
    private boolean isScanPatchValid() {
        if (AndroidInstantRuntime.support($ipChange, "43059")) {
            return (boolean) $ipChange.ipc$dispatch("43059", new Object[]{this});
        }
        // These two preference keys are written by downloadPatch only after a result code of 0.
        // loadPatch removes them after it handles a configured patch.
        String scanTestPatchBaseVersion = PreferenceUtils.getString(appContext, "sp_instantpatch_scan_baseversion", "");
        // Example: the stored scan version is 3, the patcher holds patchVersion 3 and the stored
        // base equals the current version name, so the scan patch is valid. If a configured patch
        // later replaced it with version 4, the check fails.
        int scanTestPatchVersion = PreferenceUtils.getInt(appContext, "sp_instantpatch_scan_patchversion", 0);
        PatchInfo patchInfo = patcher.getPatchInfo();
        boolean isValid = false;
        // 有patchInfo，扫码下发的基础版本等信息和 patchInfo 里的一致， 即有效
        if (patchInfo != null && (TextUtils.equals(scanTestPatchBaseVersion, AndTools.getVerName(appContext))
                && patchInfo.patchVersion == scanTestPatchVersion)) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Decides whether the patch stored in the patcher may stay for the running build. If the
     * stored base version differs from the version name, nothing is applied and nothing is
     * cleared. If it matches, the patch is applied when its baseBuildId equals the fixed value
     * logged as buildId, or when a scan record is still valid; otherwise it is purged.
     */
    private void tryApplyPatch(boolean coldLaunch) {
        if (AndroidInstantRuntime.support($ipChange, "43070")) {
            $ipChange.ipc$dispatch("43070", new Object[]{this, Boolean.valueOf(coldLaunch)});
            return;
        }
        PatchInfo patchInfo = patcher.getPatchInfo();
        if (patchInfo != null) {
            try {
                boolean isApply = false;
                if (TextUtils.equals(patchInfo.getBaseVersion(), AndTools.getVerName(appContext))) {
                    String patchBuildId = patchInfo.baseBuildId;
                    String msg = StringUtils.getAppendString("tryApplyPatch, coldLaunch:", String.valueOf(coldLaunch), ", patchBuildId:", patchBuildId, ", buildId:", "54400877");
                    // Resolved through the singleton, which is this same instance once
                    // InstanceHolder has built it.
                    boolean isScanTestPatchValid = InstantPatchUtil.getInstance().isScanPatchValid();

                    // buildId 一致或扫码下发的 patch 有效时 apply patch，
                    // 否则清除 patch
                    if (TextUtils.equals(patchBuildId, "54400877") || isScanTestPatchValid) {
                        patcher.applyPatch();
                        isApply = true;
                        InstantLog.d(TAG, StringUtils.getAppendString(msg, ", apply patch, scanValid:", String.valueOf(isScanTestPatchValid)));
                    }
                    // Reached with isApply false only when neither the build id nor the scan
                    // record matched, so the mismatched patch is purged.
                    if (!isApply) {
                        clearPatch();
                        InstantLog.d(TAG, StringUtils.getAppendString(msg, ", buildId not match, not apply and clear patch"));
                    }
                }
            } catch (Exception e) {
                // Any exception from applyPatch or clearPatch is reported against the stored
                // patch, with the coldLaunch flag in its trace map.
                InstantLog.e(TAG, "tryApplyPatch, coldLaunch:" + coldLaunch, e);
                InstantSeerTrace.trackState("instantfix_handle_patch_state", false, InstantSeerTrace.getPatchBizMap(patchInfo, coldLaunch));
                PatchFixMonitorUtil.failHandlePatch("-11000", patchInfo);
            }
        }
    }


    /**
     * Expects a directory that holds a .json descriptor and a .ipatch file. The checks run in this
     * order and stop at the first failure: listing fails (-11001), descriptor missing (-11002),
     * already patched (silent return), base version differs (-11004), build id differs (-11005),
     * copy fails. Only then does handlePatches run. A plain file path leaves patchInfo null and
     * ends at -11002.
     */
    private void loadPatch(String patchPath) {
        if (AndroidInstantRuntime.support($ipChange, "43079")) {
            $ipChange.ipc$dispatch("43079", new Object[]{this, patchPath});
            return;
        }
        InstantLog.d(TAG, "loadPatch " + patchPath);
        if (TextUtils.isEmpty(patchPath)) {
            return;
        }
        File patchFile = new File(patchPath);
        // Only the last path segment is traced, so the full path is not sent with the folder_name
        // state.
        String patchFileFolderName = patchFile.getName();
        Map<String, String> bizMap = new HashMap<>();
        bizMap.put("folder_name", patchFileFolderName);
        InstantLog.d(TAG, "folderName:" + patchFileFolderName);
        InstantSeerTrace.trackState("instantfix_agua_zip_state", true, bizMap);
        PatchInfo patchInfo = null;
        String iPatchPath = "";

        if (patchFile.isDirectory()) {
            File[] files = patchFile.listFiles();
            if (files == null) {
                InstantLog.d(TAG, "loadPatch files is null");
                InstantSeerTrace.trackPatchFileVerifyState(-100, "loadPatch files is null");
                PatchFixMonitorUtil.failHasPatch("-11001", null);
                return;
            }

            // Each match overwrites the earlier one, so with several files of one kind the last
            // listed wins. A later .json whose parse fails even resets patchInfo to null.
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                String fileExtension = getFileExtension(file);
                if (FILE_SUFFIX_JSON.equals(fileExtension)) {
                    patchInfo = parsePatchInfoFromFile(file);
                } else if (FILE_SUFFIX_IPATCH.equals(fileExtension)) {
                    iPatchPath = file.getAbsolutePath();
                }
            }
        }
        InstantLog.d(TAG, "loadPatch: patchInfo =  " + InstantLog.patchInfoToString(patchInfo));
        InstantLog.d(TAG, "loadPatch: iPatchPath = " + iPatchPath);
        if (patchInfo == null) {
            InstantLog.d(TAG, "patchInfo is null");
            InstantSeerTrace.trackPatchFileVerifyState(-101, "loadPatch, patch info is null");
            PatchFixMonitorUtil.failHasPatch("-11002", null);
            return;
        }
        // The hasPatch success is reported as soon as a descriptor parses, before the version and
        // build id checks.
        PatchFixMonitorUtil.successHasPatch(patchInfo);
        Map<String, String> patchBizMap = InstantSeerTrace.getPatchBizMap(patchInfo);
        // A patch the patcher already holds is skipped and traced as success, without reinstalling
        // it.
        if (patcher.hasPatched(patchInfo)) {
            InstantLog.d(TAG, "hasPatched " + patchInfo);
            InstantSeerTrace.trackState("instantfix_has_patched_state", true, patchBizMap);
            return;
        }

        String versionName = AndTools.getVerName(appContext);
        if (!TextUtils.equals(patchInfo.baseVersion, versionName)) {
            String msg = StringUtils.getAppendString("versionName:", versionName, "loadPatch, patch base version miss return,", InstantLog.patchInfoToString(patchInfo));
            InstantLog.d(TAG, msg);
            InstantSeerTrace.trackPatchFileVerifyState(-102, msg);
            PatchFixMonitorUtil.failInstallPatch("-11004", patchInfo);
            return;
        }

        if (!TextUtils.equals(patchInfo.baseBuildId, "54400877")) {
            // The toast shows only outside release mode. The failure is still logged and reported
            // in every mode.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                AndTools.showToast("patchBuildId: " + patchInfo.baseBuildId + ",patch buildId version mismatch, not load patch");
            }
            String msg = StringUtils.getAppendString("patch buildId version mismatch.", InstantLog.patchInfoToString(patchInfo));
            InstantLog.d(TAG, msg);
            InstantSeerTrace.trackPatchFileVerifyState(-105, msg);
            PatchFixMonitorUtil.failInstallPatch("-11005", patchInfo);
            return;
        }

        InstantSeerTrace.trackState("instantfix_agua_json_state", true, patchBizMap);
        // A missing .ipatch is only traced here. copyPatchFile then returns an empty path for it,
        // and loadPatch stops without a further failure report.
        if (!TextUtils.isEmpty(iPatchPath)) {
            InstantSeerTrace.trackState("instantfix_agua_ipatch_state", true, patchBizMap);
        } else {
            InstantSeerTrace.trackPatchFileVerifyState(-103, "ipatch file path null");
        }

        String destFilePath = copyPatchFile(iPatchPath, patchInfo);
        if (TextUtils.isEmpty(destFilePath)) {
            return;
        }

        InstantSeerTrace.trackState("instantfix_real_execute_state", true, patchBizMap);
        try {
            // Runs on the copied file in the data directory, not on the original file in the
            // config folder.
            PatchResult patchResult = patcher.handlePatches(destFilePath, patchInfo);
            // 处理后清除扫码下发的 patch 记录
            PreferenceUtils.removeData(appContext, "sp_instantpatch_scan_baseversion");
            PreferenceUtils.removeData(appContext, "sp_instantpatch_scan_patchversion");
            logPatchResult(patchResult);
            if (patchResult == null) {
                String patchNullMsg = "patchResult_is_null";
                InstantLog.d(TAG, patchNullMsg);

                // The map from getPatchBizMap is checked for null before use, and the failure is
                // reported whether or not it exists.
                if (null != patchBizMap) {
                    patchBizMap.put("result_msg", patchNullMsg);
                }
                InstantSeerTrace.trackState("instantfix_handle_patch_state", false, patchBizMap);
                PatchFixMonitorUtil.failHandlePatch("-11006", patchInfo);
                return;
            }

            int resultType = patchResult.resCode;
            // Both codes 0 and 1 count as success. Any other code is reported as its decimal
            // string together with the result message.
            if (resultType == 0 || resultType == 1) {
                InstantSeerTrace.trackState("instantfix_handle_patch_state", true, patchBizMap);
                PatchFixMonitorUtil.successHandlePatch(patchInfo);
            } else {
                if (null != patchBizMap) {
                    patchBizMap.put("result_type", String.valueOf(resultType));
                    patchBizMap.put("result_msg", patchResult.msg);
                }
                InstantSeerTrace.trackState("instantfix_handle_patch_state", false, patchBizMap);
                PatchFixMonitorUtil.failHandlePatch(String.valueOf(patchResult.resCode), patchInfo);
            }
        } catch (Exception e) {
            // The exception path builds a map if needed so that it can always attach result_type
            // -1000 and the exception message.
            e.printStackTrace();
            if (null == patchBizMap) {
                patchBizMap = new HashMap<>();
            }
            patchBizMap.put("result_type", "-1000");
            String string = StringUtils.getAppendString("patch ex:", e.getMessage());
            patchBizMap.put("result_msg", string);
            InstantSeerTrace.trackState("instantfix_handle_patch_state", false, patchBizMap);
            PatchFixMonitorUtil.failHandlePatch("-11000", patchInfo);
        }

    }

    /**
     * Concatenates the lines with their line breaks dropped. On a read error it returns whatever
     * was read so far, possibly nothing, and parsePatchInfo turns an empty result into null.
     */
    private String readFileToString(File file) {
        if (AndroidInstantRuntime.support($ipChange, "43110")) {
            return (String) $ipChange.ipc$dispatch("43110", new Object[]{this, file});
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Expects the shape {"data":{"instantpatch":{...}}}. A missing data or instantpatch object
     * throws JSONException, and the method returns null. Missing inner fields take defaults:
     * patchVersion 1, priority 0, size 0, and empty strings for the rest. Example: an instantpatch
     * object with only baseVersion and baseBuildId gives patchVersion 1 and an empty md5.
     */
    private PatchInfo parsePatchInfo(String patchInfoJson) {
        if (AndroidInstantRuntime.support($ipChange, "43132")) {
            return (PatchInfo) $ipChange.ipc$dispatch("43132", new Object[]{this, patchInfoJson});
        }
        if (TextUtils.isEmpty(patchInfoJson)) {
            return null;
        }
        PatchInfo patchInfo = new PatchInfo();
        try {
            JSONObject rootJson = new JSONObject(patchInfoJson);
            JSONObject data = rootJson.getJSONObject("data");
            JSONObject instantpatchJson = data.getJSONObject("instantpatch");
            patchInfo.setPatchVersion(instantpatchJson.optInt("patchVersion", 1));
            patchInfo.setBaseVersion(instantpatchJson.optString("baseVersion"));
            patchInfo.setPatchUrl(instantpatchJson.optString("patchUrl"));
            patchInfo.setMd5(instantpatchJson.optString("md5"));
            patchInfo.setPriority(instantpatchJson.optInt("priority", 0));
            patchInfo.setType(instantpatchJson.optString("type"));
            patchInfo.setSize(instantpatchJson.optLong("size"));
            patchInfo.setBaseBuildId(instantpatchJson.optString("baseBuildId"));
            return patchInfo;
        } catch (Exception e) {
            e.printStackTrace();
            String string = StringUtils.getAppendString("parsePatchInfo error: ", e.getMessage());
            InstantLog.d(TAG, string);
        }
        return null;
    }


    /**
     * Writes the resCode, msg and t fields of the result on one line, or a fixed line when the
     * result is null.
     */
    private void logPatchResult(PatchResult patchResult) {
        if (AndroidInstantRuntime.support($ipChange, "43142")) {
            $ipChange.ipc$dispatch("43142", new Object[]{this, patchResult});
            return;
        }
        if (patchResult == null) {
            InstantLog.d(TAG, "patchResult null");
        } else {
            String log = "patchResult: " + patchResult.resCode + "," + patchResult.msg + "," + patchResult.t;
            InstantLog.d(TAG, log);
        }
    }


    /**
     * Names the file after the URL's last path segment and writes it under a ".temp" name first,
     * then renames it. Example: a URL ending in "a/b/fix.ipatch" writes "fix.ipatch.temp" in the
     * data directory, which is then renamed to "fix.ipatch". A null URL or stream, or a failed
     * write, returns null.
     */
    private File saveToFile(String patchUrl, InputStream inputStream) {
        if (AndroidInstantRuntime.support($ipChange, "43171")) {
            return (File) $ipChange.ipc$dispatch("43171", new Object[]{this, patchUrl, inputStream});
        }
        if (patchUrl == null || inputStream == null) {
            return null;
        }
        String filename = patchUrl.substring(patchUrl.lastIndexOf("/") + 1);
        String tempFilename = filename + ".temp";
        String path = Paths.getDataDirectory(appContext);
        File destDir = new File(path);
        // mkdir creates only the last level of the directory path.
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        File tempFile = new File(destDir, tempFilename);
        // A leftover temp file from an earlier attempt is deleted before the new write.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        boolean successWrite = FileUtil.writeFile(tempFile, inputStream);
        if (!successWrite) {
            return null;
        }
        File file = new File(destDir, filename);
        boolean renameResult = tempFile.renameTo(file);
        InstantLog.d(TAG, "saveToFile  renameResult:" + renameResult);
        return file;
    }

    /**
     * Hooks the patcher's class-loading callbacks so that the outcome of loading a stored patch is
     * reported. loadErrors is shared across one load: it is reset in onPrePareLoad, grows in
     * onLoadResult for each failed class, and is attached to the failure report in
     * onLoadAllFinish.
     */
    private void initPatchLoaderListener() {
        if (AndroidInstantRuntime.support($ipChange, "43190")) {
            $ipChange.ipc$dispatch("43190", new Object[]{this});
            return;
        }
        patcher.setPatchLoaderListener(new PatchesLoader.PatchLoaderListener() {
            private static transient IpChange $ipChange;
            private StringBuilder loadErrors = new StringBuilder();

            @Override
            public boolean onPrePareLoad(String path) {
                if (AndroidInstantRuntime.support($ipChange, "42776")) {
                    return (boolean) $ipChange.ipc$dispatch("42776", new Object[]{this, path});
                }
                // A fresh builder per load keeps class errors from an earlier load out of this
                // load's report.
                loadErrors = new StringBuilder();
                return false;
            }

            @Override
            public void onLoadResult(String patchName, boolean result, Throwable caught) {
                if (AndroidInstantRuntime.support($ipChange, "42765")) {
                    $ipChange.ipc$dispatch("42765", new Object[]{this, patchName, Boolean.valueOf(result), caught});
                    return;
                }
                PatchInfo patchInfo = patcher.getPatchInfo();
                String errMsg = (caught == null ? null : caught.toString());
                final String message = StringUtils.getAppendString("patchInfo:", InstantLog.patchInfoToString(patchInfo), ",onLoadResult:", String.valueOf(result), ",className:", patchName, "errMsg:", errMsg);
                InstantLog.d(TAG, message);


                // Only failed classes are recorded, as "className:...,errMsg:..." entries
                // separated by spaces.
                if (!result) {
                    loadErrors.append("className:").append(patchName).append(",errMsg:").append(errMsg).append(" ");
                }
            }

            @Override
            public void onLoadAllFinish(boolean result) {
                if (AndroidInstantRuntime.support($ipChange, "42741")) {
                    $ipChange.ipc$dispatch("42741", new Object[]{this, Boolean.valueOf(result)});
                    return;
                }
                try {
                    PatchInfo patchInfo = patcher.getPatchInfo();
                    // A missing patch, or one built for another version name, is only logged and
                    // never reported as success or failure.
                    if (patchInfo == null || !TextUtils.equals(patchInfo.getBaseVersion(), AndTools.getVerName(appContext))) {
                        InstantLog.d(TAG, StringUtils.getAppendString("version missed", InstantLog.patchInfoToString(patchInfo)));
                        return;
                    }
                    // Uses the same two-argument form that tryApplyPatch calls with its coldLaunch
                    // flag, here always passing true.
                    Map<String, String> patchBizMap = InstantSeerTrace.getPatchBizMap(patchInfo, true);
                    if (result) {
                        InstantSeerTrace.trackState("instantfix_handle_patch_state", true, patchBizMap);
                        PatchFixMonitorUtil.successHandlePatch(patchInfo);
                    } else {
                        patchBizMap.put("patch_load_error_info", loadErrors.toString());
                        InstantSeerTrace.trackState("instantfix_handle_patch_state", false, patchBizMap);
                        PatchFixMonitorUtil.failHandlePatch("-11000", patchInfo);
                    }
                    String message = StringUtils.getAppendString("onLoadAllFinish:", String.valueOf(result), ",", "patchInfo:", InstantLog.patchInfoToString(patchInfo));
                    InstantLog.d(TAG, message);
                } catch (Throwable e) {
                    InstantLog.e(TAG, "onLoadAllFinish happen err,", e);
                }
            }
        });
    }

    // 根据 is_async 配置异步或同步执行
    private void tryApplyPatchAsync(boolean coldLaunch) {
        if (AndroidInstantRuntime.support($ipChange, "43201")) {
            $ipChange.ipc$dispatch("43201", new Object[]{this, Boolean.valueOf(coldLaunch)});
            return;
        }
        InstantLog.d(TAG, StringUtils.getAppendString("tryApplyPatch, coldLaunch:", String.valueOf(coldLaunch)));
        // Below KitKat the stored patch is neither applied nor cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Runnable runnable = () -> {
                tryApplyPatch(coldLaunch);
            };
            // The is_async flag defaults to false, so unless the config enables it, tryApplyPatch
            // runs on the calling thread before handleHotPatch goes on to handlePatchFromAgua.
            boolean async = AguaEntry.getInstance().getDictValue(DYNAMIC_CENTER_CONFIG_ANDROID, "is_async", false);
            InstantLog.d(TAG, "is_async is " + async);
            if (async) {
                ThreadManager.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Returns the holder's instance, which is built on the first call. If appContext is still
     * null, AssertUtil.fail is invoked first, and the holder then falls back to the application
     * from DingtalkBase.
     */
    public static InstantPatchUtil getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "42983")) {
            return (InstantPatchUtil) $ipChange.ipc$dispatch("42983", new Object[0]);
        }
        if (appContext == null) {
            AssertUtil.fail("sContext is null, please invoke setContext() method.");
        }
        return InstanceHolder.instance;
    }

    /**
     * Purges only when hasPatchApplied is true, so a patch with a zero version or empty base
     * version is left in place. The PatchInfo is read before purge so that the success report
     * names the patch that was removed. A failure is reported with null info.
     */
    private void clearPatch() {
        if (AndroidInstantRuntime.support($ipChange, "42929")) {
            $ipChange.ipc$dispatch("42929", new Object[]{this});
            return;
        }
        InstantLog.d(TAG, "clearPatch called");
        try {
            if (hasPatchApplied()) {
                PatchInfo patchInfo = patcher.getPatchInfo();
                patcher.purge();
                InstantLog.d(TAG, "real clear patch");
                InstantSeerTrace.trackState("instantfix_agua_clear_patch", true, InstantSeerTrace.getPatchBizMap(patchInfo));
                PatchFixMonitorUtil.successClearPatch(patchInfo);
            }
        } catch (Exception e) {
            InstantLog.e(TAG, "clearPatch fail", e);
            PatchFixMonitorUtil.failClearPatch("-11000", null);
        }
    }

    /**
     * Copies the file into the runtime data directory under the same file name and reports the
     * install as successful once the copy returns. Example: "/x/y/fix.ipatch" becomes "<data
     * dir>/fix.ipatch". It returns an empty string for empty input or on any exception, and
     * loadPatch stops on that.
     */
    private String copyPatchFile(String srcFilePath, PatchInfo patchInfo) {
        if (AndroidInstantRuntime.support($ipChange, "42938")) {
            return (String) $ipChange.ipc$dispatch("42938", new Object[]{this, srcFilePath, patchInfo});
        }
        if (TextUtils.isEmpty(srcFilePath)) {
            return "";
        }
        String destFilePath = "";
        try {
            String fileName = srcFilePath.substring(srcFilePath.lastIndexOf("/") + 1);
            String destFileFolderPath = Paths.getDataDirectory(appContext); //放在app内部存储的目录下
            destFilePath = destFileFolderPath + "/" + fileName;
            FileUtil.copyFile(srcFilePath, destFilePath);
            InstantLog.d(TAG, "fileName = " + fileName + ",destFilePath = " + destFilePath);
            PatchFixMonitorUtil.successInstallPatch(patchInfo);
        } catch (Exception e) {
            InstantLog.e(TAG, "copyPatch fail", e);
            destFilePath = "";
            InstantSeerTrace.trackPatchFileVerifyState(-104, StringUtils.getAppendString("copyPatch fail", e.getMessage()));
            PatchFixMonitorUtil.failInstallPatch("-11000", patchInfo);
        }
        return destFilePath;
    }

    /**
     * Downloads the patch named by the descriptor's URL asynchronously with a new OkHttpClient, so
     * the callbacks below run on OkHttp's threads, not the caller's. A null descriptor or URL does
     * nothing.
     */
    private void downloadPatch(final PatchInfo patchInfo) {
        if (AndroidInstantRuntime.support($ipChange, "42952")) {
            $ipChange.ipc$dispatch("42952", new Object[]{this, patchInfo});
            return;
        }
        if (patchInfo == null || patchInfo.getPatchUrl() == null) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(patchInfo.getPatchUrl()).build();
        client.newCall(request).enqueue(new Callback() {
            private static transient IpChange $ipChange;

            @Override
            public void onFailure(Call call, IOException e) {
                if (AndroidInstantRuntime.support($ipChange, "43589")) {
                    $ipChange.ipc$dispatch("43589", new Object[]{this, call, e});
                    return;
                }
                // A network failure is only logged. The scan records and the stored patch stay as
                // they were.
                InstantLog.e(TAG, "downloadPatch onFailure: ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (AndroidInstantRuntime.support($ipChange, "43594")) {
                    $ipChange.ipc$dispatch("43594", new Object[]{this, call, response});
                    return;
                }
                InstantLog.d(TAG, "downloadPatch onRequestFinsh " + response);
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        InstantLog.d(TAG, "downloadPatch response data is null");
                        return;
                    }
                    // The body is closed in finally, so it is released even when saveToFile
                    // throws.
                    InputStream is = response.body().byteStream();
                    File patchFile;
                    try {
                        patchFile = saveToFile(patchInfo.getPatchUrl(), is);
                    } finally {
                        response.body().close();
                    }
                    if (patchFile == null) {
                        InstantLog.d(TAG, "saveToFile null");
                        return;
                    }
                    InstantLog.d(TAG, "patchFile = " + patchFile);
                    try {
                        // The downloaded file is handled in place in the data directory. Unlike
                        // loadPatch, there is no version or build id check here, since
                        // processInstantFixScan checked the target version before the fetch.
                        PatchResult patchResult = patcher.handlePatches(patchFile.getAbsolutePath(), patchInfo);
                        logPatchResult(patchResult);

                        if (patchResult == null) {
                            AndTools.showToast("patch fail");
                        } else if (patchResult.resCode == 0) {
                            PreferenceUtils.setString(appContext, "sp_instantpatch_scan_baseversion", patchInfo.baseVersion);
                            PreferenceUtils.setInt(appContext, "sp_instantpatch_scan_patchversion", patchInfo.patchVersion);
                            AndTools.showToast("patch success");
                        } else {
                            AndTools.showToast(patchResult.msg);
                        }
                    } catch (Exception e) {
                        InstantLog.e(TAG, "downloadPatch ", e);
                    }
                } else {
                    InstantLog.d(TAG, "downloadPatch failed ,the code :" + response.code() + ",message :" + response.message());
                    // On an HTTP error the body, if any, is closed to release the connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Must run before the first getInstance, because InstanceHolder reads appContext only once,
     * when it builds the instance. A null context stores null.
     */
    public static void setContext(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43180")) {
            $ipChange.ipc$dispatch("43180", new Object[]{context});
            return;
        }
        appContext = (context != null) ? context.getApplicationContext() : null;
    }

    // 扫码下发的patch，不受灰度开关的影响
    private void fetchPatchInfoByScan(final String url) {
        if (AndroidInstantRuntime.support($ipChange, "42961")) {
            $ipChange.ipc$dispatch("42961", new Object[]{this, url});
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses the shared REQUEST artifact with the WK user agent. The response arrives in the
        // receiver below.
        com.alibaba.doraemon.request.Request request = (com.alibaba.doraemon.request.Request) Doraemon.getArtifact("REQUEST");
        request.setRequestParam("User-Agent", DingtalkBase.getInstance().getBaseDDContext().getWKUserAgent());
        request.setRequestUrl(url);
        request.setPerfTag(TAG);
        request.setResponseReceiver(new ResponseReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onRequestStarted(com.alibaba.doraemon.request.Request request) {
                if (AndroidInstantRuntime.support($ipChange, "43251")) {
                    $ipChange.ipc$dispatch("43251", new Object[]{this, request});
                    return;
                }
                InstantLog.d(TAG, "onRequestStarted " + request);
            }

            @Override
            public void onProgressChange(com.alibaba.doraemon.request.Request request, long current, long total) {
                if (AndroidInstantRuntime.support($ipChange, "43221")) {
                    $ipChange.ipc$dispatch("43221", new Object[]{this, request, Long.valueOf(current), Long.valueOf(total)});
                    return;
                }
            }

            @Override
            public void onRequestFinsh(com.alibaba.doraemon.request.Request request, com.alibaba.doraemon.request.Response response) {
                if (AndroidInstantRuntime.support($ipChange, "43238")) {
                    $ipChange.ipc$dispatch("43238", new Object[]{this, request, response});
                    return;
                }
                InstantLog.d(TAG, "onRequestFinsh " + request + "," + response);
                if (response != null && response.isSuccess()) {
                    try {
                        byte[] bytes = response.getResponseBody().toBytes();
                        // The body is decoded with the platform's default charset before it is
                        // parsed as descriptor JSON.
                        String patch = new String(bytes);
                        InstantLog.d(TAG, "fetchPatchInfoByScan result = " + patch);
                        PatchInfo patchInfo = parsePatchInfo(patch);
                        if (patchInfo == null) {
                            InstantLog.d(TAG, "fetchPatchInfoByScan patchInfo is null");
                            return;
                        }

                        // A different applied patch, told apart by md5, is purged before the new
                        // download. A patch with the same md5 is kept, and the download still
                        // runs.
                        if (hasPatchApplied() && !TextUtils.equals(patcher.getPatchInfo().getMd5(), patchInfo.getMd5())) {
                            InstantLog.d(TAG, "when scan patch, the patch is different,oldMd5： " + patcher.getPatchInfo().getMd5() + ", newMd5: " + patchInfo.getMd5());
                            clearPatch();
                        }
                        downloadPatch(patchInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.start();
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
     * comes back. For example, "info.json" gives "json" and "README" gives "README".
     */
    private String getFileExtension(File file) {
        if (AndroidInstantRuntime.support($ipChange, "42966")) {
            return (String) $ipChange.ipc$dispatch("42966", new Object[]{this, file});
        }
        if (file == null) {
            return "";
        }
        String filename = file.getName();
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

    /**
     * Reads the config namespace as JSON and caches the "available" flag, default true, in
     * aguaPatchEnabled. Both handleHotPatch and the update listener stop when it is false.
     */
    private boolean initAguaConfig() {
        if (AndroidInstantRuntime.support($ipChange, "42989")) {
            return (boolean) $ipChange.ipc$dispatch("42989", new Object[]{this});
        }
        JSONObject config = AguaEntry.getInstance().getValue(DYNAMIC_CENTER_CONFIG_ANDROID, JSONObject.class);
        boolean patchConfig = config.optBoolean(KEY_ENABLE_PATCH, true);
        InstantLog.d(TAG, "initAguaConfig " + patchConfig);
        aguaPatchEnabled = patchConfig;
        return patchConfig;
    }

    /**
     * Called only by InstanceHolder. The patcher must exist before registerAguaListeners, because
     * initPatchLoaderListener attaches to it.
     */
    private InstantPatchUtil(Context context) {

        patcher = InstantPatcher.create(context);
        registerAguaListeners();
    }

    /**
     * Null file, unreadable file and malformed JSON all end as a null PatchInfo.
     */
    private PatchInfo parsePatchInfoFromFile(File file) {
        if (AndroidInstantRuntime.support($ipChange, "42997")) {
            return (PatchInfo) $ipChange.ipc$dispatch("42997", new Object[]{this, file});
        }
        if (file == null) {
            return null;
        }
        String patchInfoString = readFileToString(file);
        return parsePatchInfo(patchInfoString);
    }

    /**
     * Starts loadPatch on a new thread named TAG, so the callers' threads never do the file and
     * patch work. Empty paths and a repeat of currentPatchPath are dropped before any thread
     * starts.
     */
    private void handlePatchFile(final String patchPath) {
        if (AndroidInstantRuntime.support($ipChange, "43024")) {
            $ipChange.ipc$dispatch("43024", new Object[]{this, patchPath});
            return;
        }
        InstantLog.d(TAG, "handlePatchFile " + patchPath);
        if (TextUtils.isEmpty(patchPath)) {
            return;
        }
        if (TextUtils.equals(currentPatchPath, patchPath)) {
            InstantLog.d(TAG, "handlePatchFile patchPath same return");
            return;
        }
        currentPatchPath = patchPath;
        AndTools.createThread(TAG).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "42537")) {
                    $ipChange.ipc$dispatch("42537", new Object[]{this});
                    return;
                }
                loadPatch(patchPath);
            }
        });
    }

    /**
     * Loads the folder path the config store currently holds. An empty value does nothing here,
     * while the update listener treats it as the patch being withdrawn.
     */
    private void handlePatchFromAgua() {
        if (AndroidInstantRuntime.support($ipChange, "43032")) {
            $ipChange.ipc$dispatch("43032", new Object[]{this});
            return;
        }
        String patchFile = AguaEntry.getInstance().getValue(DYNAMIC_CENTER_FILE_ANDROID);
        InstantLog.d(TAG, "handlePatchFromAgua: patchFile = " + patchFile);
        if (!TextUtils.isEmpty(patchFile)) {
            handlePatchFile(patchFile);
        }
    }

    /**
     * Registers three config-store callbacks. The config callback re-runs handleHotPatch when
     * patching is switched back on. The update callback, on FINISHED or INITIALIZED, re-reads the
     * switch and either loads the configured folder or clears the patch. The download callback
     * reports download results for the file namespace.
     */
    private void registerAguaListeners() {
        if (AndroidInstantRuntime.support($ipChange, "43036")) {
            $ipChange.ipc$dispatch("43036", new Object[]{this});
            return;
        }
        initPatchLoaderListener();
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                if (AndroidInstantRuntime.support($ipChange, "43374")) {
                    $ipChange.ipc$dispatch("43374", new Object[]{this, aguaInfo});
                    return;
                }
                if (aguaInfo != null) {
                    JSONObject object = aguaInfo.getData(JSONObject.class);
                    if (object != null) {
                        boolean patchAguaSwitch = object.optBoolean(KEY_ENABLE_PATCH, true);
                        InstantLog.d(TAG, "IDataCallback " + patchAguaSwitch + "," + aguaPatchEnabled);

                        // Only a change from disabled to enabled triggers work, with coldLaunch
                        // false. Turning the switch off just records the new value and leaves any
                        // applied patch alone.
                        if (patchAguaSwitch && !aguaPatchEnabled) {
                            handleHotPatch(false);
                        }
                        aguaPatchEnabled = patchAguaSwitch;
                    }
                }
            }
        }, DYNAMIC_CENTER_CONFIG_ANDROID);

        AguaEntry.getInstance().registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AguaUpdateInfo aguaUpdateInfo) {

                if (AndroidInstantRuntime.support($ipChange, "42519")) {
                    $ipChange.ipc$dispatch("42519", new Object[]{this, aguaUpdateInfo});
                    return;
                }
                if (aguaUpdateInfo == null) {
                    return;
                }
                if (aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.FINISHED
                        || aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.INITIALIZED) {
                    // When patching is disabled, the listener returns without clearing the stored
                    // patch.
                    if (!initAguaConfig()) {
                        return;
                    }
                    String patchFileUrl = AguaEntry.getInstance().getValue(DYNAMIC_CENTER_FILE_ANDROID);
                    InstantLog.d(TAG, "UpdateListener patchFile = " + patchFileUrl);
                    // An empty file value means no patch is configured. The stored patch is purged
                    // unless a scanned patch is still valid.
                    if (TextUtils.isEmpty(patchFileUrl)) {
                        InstantLog.d(TAG, "patchAgua offline");
                        // 这里兼容扫码下发patch逻辑，不清除有效的patch
                        if (!isScanPatchValid()) {
                            clearPatch();
                        } else {
                            InstantLog.d(TAG, "instantpatch scan test valid, not clear");
                        }
                    } else {
                        handlePatchFile(patchFileUrl);
                    }
                }
            }
        });
        AguaEntry.getInstance().registerDownloadListener(new IDataCallback<DownloadResp>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(DownloadResp downloadResp) {
                if (AndroidInstantRuntime.support($ipChange, "42793")) {
                    $ipChange.ipc$dispatch("42793", new Object[]{this, downloadResp});
                    return;
                }
                if (downloadResp == null) {
                    return;
                }
                // Downloads for other namespaces are ignored.
                if (!DYNAMIC_CENTER_FILE_ANDROID.equals(downloadResp.nameSpace)) {
                    return;
                }
                InstantLog.d(TAG, "instantpatch download：url = " + downloadResp.url + "code = " + downloadResp.code);
                if (downloadResp.isSuccess()) {
                    PatchFixMonitorUtil.successDownloadPatch(downloadResp.url);
                } else {
                    PatchFixMonitorUtil.failDownloadPatch(downloadResp.url, String.valueOf(downloadResp.code));
                }
            }
        });
    }

    /**
     * Returns the stored patch version as a string, only when its base version matches the version
     * name and its baseBuildId matches the fixed build id. Otherwise it returns an empty string.
     * Example: a matching patch with patchVersion 3 gives "3".
     */
    public String getPatchVersion() {
        if (AndroidInstantRuntime.support($ipChange, "43007")) {
            return (String) $ipChange.ipc$dispatch("43007", new Object[]{this});
        }
        if (patcher != null && patcher.getPatchInfo() != null) {
            PatchInfo patchInfo = patcher.getPatchInfo();
            if (TextUtils.equals(AndTools.getVerName(appContext), patchInfo.baseVersion) && TextUtils.equals("54400877", patchInfo.baseBuildId)) {
                return String.valueOf(patchInfo.patchVersion);
            }
        }

        return "";
    }

    /**
     * Does nothing while the "available" switch is off. Otherwise it first applies or clears the
     * stored patch, then starts loading the configured folder, which runs on its own thread.
     */
    public void handleHotPatch(boolean coldLaunch) {
        if (AndroidInstantRuntime.support($ipChange, "43014")) {
            $ipChange.ipc$dispatch("43014", new Object[]{this, Boolean.valueOf(coldLaunch)});
            return;
        }
        InstantLog.d(TAG, "handleHotPatch");
        boolean patchAguaSwitch = initAguaConfig();
        if (!patchAguaSwitch) {
            InstantLog.d(TAG, "handleHotPatch patchAguaSwitch false return");
            return;
        }
        tryApplyPatchAsync(coldLaunch);
        handlePatchFromAgua();
    }

    /**
     * Expects {"dynamicdeploy":{"targetversion":...,"url":...}}. It returns true only once a fetch
     * has been started on a new thread. It returns false for empty input, for release mode without
     * the scan flag, for a target version that differs from the version name (with a toast), for a
     * missing url and for malformed JSON.
     */
    public boolean processInstantFixScan(String result) {
        if (AndroidInstantRuntime.support($ipChange, "43151")) {
            return (boolean) $ipChange.ipc$dispatch("43151", new Object[]{this, result});
        }
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE && !isScanTestPatchEnabled()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject dynamicObject = json.getJSONObject("dynamicdeploy");
            String targetVerison = dynamicObject.optString("targetversion");
            String versionName = AndTools.getVerName(appContext);

            if (!TextUtils.equals(versionName, targetVerison)) {
                AndTools.showToast("targetVerison not match");
                return false;
            }
            final String url = dynamicObject.optString("url");

            if (!TextUtils.isEmpty(url)) {
                AndTools.createThread(TAG).start(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43354")) {
                            $ipChange.ipc$dispatch("43354", new Object[]{this});
                            return;
                        }
                        fetchPatchInfoByScan(url);
                    }
                });
                return true;
            }
        } catch (JSONException e) {
            InstantLog.e(TAG, "processInstantFixScan", e);
        }
        return false;
    }


    /**
     * Class initialisation builds the instance on the first access to the holder, so appContext is
     * read at that moment. If it is still null, the application from DingtalkBase is used instead.
     */
    private static class InstanceHolder {
        public static InstantPatchUtil instance = new InstantPatchUtil(appContext == null ? DingtalkBase.getInstance().getApplication() : appContext);
    }
}
