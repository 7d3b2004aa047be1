/*
 * Serves five mini app file actions through the H5 bridge: saveFile, getFileInfo,
 * getSavedFileList, getSavedFileInfo and removeSavedFile. handleEvent sets currentSaveFolder from
 * the app id of each event and checks the apFilePath parameter where one is needed. It then hands
 * the work to a Runnable started through TaskExecutor, and that task replies through the bridge
 * context. The tasks read currentSaveFolder and call checkFolderSizeLimited and sendErrorResult on
 * this class, so the field is set before any task is started.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.pnf.dex2jar8;

import java.io.File;

import unnamed.CacheDirResolver;
import unnamed.FileUtils;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.TaskExecutor;

public class MiniappFilePlugin extends MiniBasePlugin {
    /**
     * Save folder of the app that sent the latest event; written by handleEvent and read by the
     * tasks when they run.
     */
    String currentSaveFolder;

    /**
     * 检查当前保存目录的大小加上指定文件的大小是否超过限制
     *
     * @param filePath 文件路径
     * @return boolean true:超限, false:未超限
     */
    boolean checkFolderSizeLimited(final String filePath) {
        // An empty path always passes. The limit is 10 * 1024 * 1024 = 10,485,760 bytes for folder
        // plus file. A 9 MiB folder and a 2 MiB file total 11 MiB and return true, while exactly
        // 10 MiB still returns false because the test is strictly greater.
        if (!TextUtils.isEmpty(filePath)) {
            long folderBytes = CacheDirResolver.getSize(new File(currentSaveFolder));
            long fileBytes = CacheDirResolver.getSize(new File(filePath));
            if (folderBytes + fileBytes > 10 * 1024 * 1024) {
                MiniLogger.error("MiniappFilePlugin", "checkFolderSizeLimited file exceed limited size", "current folder size = ", folderBytes, "append file size = ", fileBytes, "append file =", filePath);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction("saveFile");
        h5EventFilter.addAction("getFileInfo");
        h5EventFilter.addAction("getSavedFileList");
        h5EventFilter.addAction("getSavedFileInfo");
        h5EventFilter.addAction("removeSavedFile");
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Null events or contexts are left to the base class.
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }

        final String action = event.getAction();
        currentSaveFolder = FileUtils.getSaveFolderPath(getCurrentAppId(event, bridgeContext));
        MiniLogger.log("mini_api", "MiniappFilePlugin", new Object[]{"action =", action, "current save folder path =", currentSaveFolder});

        // The action is first mapped to a code from 0 to 4 and then dispatched; unregistered
        // actions keep -1 and fall to the base class.
        int what = -1;
        switch (action) {
            case "saveFile": {
                what = 0;
                break;
            }
            case "getFileInfo": {
                what = 1;
                break;
            }
            case "getSavedFileList": {
                what = 2;
                break;
            }
            case "getSavedFileInfo": {
                what = 3;
                break;
            }
            case "removeSavedFile": {
                what = 4;
                break;
            }
            default: {
                break;
            }
        }

        switch (what) {
            case 0: {
                // An empty or missing apFilePath string is answered with error 2 at once, without
                // starting a task.
                final JSONObject param = event.getParam();
                if (param != null) {
                    final String tempFilePath = param.getString("apFilePath");
                    if (TextUtils.isEmpty(tempFilePath)) {
                        sendErrorResult(bridgeContext, 2);
                        break;
                    }
                    TaskExecutor.create("MiniappFilePlugin").start(new MiniappFilePlugin$4(this, tempFilePath, bridgeContext));
                }
                break;
            }
            case 1: {
                final JSONObject param = event.getParam();
                if (param != null) {
                    final String tempFilePath = param.getString("apFilePath");
                    if (TextUtils.isEmpty(tempFilePath)) {
                        sendErrorResult(bridgeContext, 2);
                        break;
                    }
                    TaskExecutor.create("MiniappFilePlugin").start(new MiniappFilePlugin$3(this, tempFilePath, bridgeContext, param));
                }
                break;
            }
            case 2: {
                TaskExecutor.create("MiniappFilePlugin").start(new MiniappFilePlugin$2(this, bridgeContext));
                break;
            }
            // Both saved-file actions share one task class, which picks its branch from the action
            // string.
            case 3:
            case 4: {
                final JSONObject param = event.getParam();
                if (param != null) {
                    final String tempFilePath = param.getString("apFilePath");
                    if (TextUtils.isEmpty(tempFilePath)) {
                        sendErrorResult(bridgeContext, 2);
                        break;
                    }
                    TaskExecutor.create("MiniappFilePlugin").start(new MiniappFilePlugin$1(this, tempFilePath, bridgeContext, action));
                    break;
                }
                break;
            }
            default: {
                return super.handleEvent(event, bridgeContext);
            }
        }

        // Returning true marks each of the five actions as handled, even though the result arrives
        // later from the task.
        return true;
    }

    /**
     * api调用失败
     */
    static void sendErrorResult(final H5BridgeContext bridgeContext, int error) {
        // The reply always carries the numeric code, but only codes 2, 3, 12, 13 and 17 get an
        // errorMessage; any other code is sent with the error field alone.
        JSONObject resultJson = new JSONObject();
        resultJson.put("error", error);

        switch (error) {
            case 2:
                resultJson.put("errorMessage", "invalid params");
                break;
            case 3:
                resultJson.put("errorMessage", "error unknown");
                break;
            case 12:
                resultJson.put("errorMessage", "file not found");
                break;
            case 13:
                resultJson.put("errorMessage", "save file failed");
                break;
            case 17:
                resultJson.put("errorMessage", "get file digest failed");
                break;
        }

        bridgeContext.sendBridgeResult(resultJson);
    }
}
