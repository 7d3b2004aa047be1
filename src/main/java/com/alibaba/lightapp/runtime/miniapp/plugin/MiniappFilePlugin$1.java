/*
 * Runs the getSavedFileInfo and removeSavedFile actions as a task. It resolves the apFilePath URL
 * to a local resource model through LocalResManager and refuses any file whose canonical path lies
 * outside the plugin's current save folder. It then either reports the file's size and creation
 * time, or deletes the file and its stored record. The save folder is read from the plugin's field
 * when the task runs, after handleEvent has set it.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.pnf.dex2jar8;

import java.io.File;
import java.io.IOException;

import unnamed.CacheDirResolver;
import unnamed.FileUtils;
import unnamed.LocalResStorage;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;

final class MiniappFilePlugin$1 implements Runnable {
    final MiniappFilePlugin plugin;
    final H5BridgeContext bridgeContext;
    final String apFilePath;
    /**
     * Chooses the branch in run; handleEvent passes only getSavedFileInfo or removeSavedFile here.
     */
    final String action;

    MiniappFilePlugin$1(MiniappFilePlugin plugin, String apFilePath, H5BridgeContext bridgeContext, String action) {
        this.plugin = plugin;
        this.apFilePath = apFilePath;
        this.bridgeContext = bridgeContext;
        this.action = action;
    }

    @Override
    public final void run() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // get file info
            LocalResManager.getInstance();
            String localId = LocalResManager.getLocalIdFromUrl(this.apFilePath);
            LocalResModel localResModel = LocalResManager.getModelByLocalId(localId);
            // A missing model or an empty stored path is reported as error 12, file not found.
            if (localResModel == null || TextUtils.isEmpty(localResModel.filePath)) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
                return;
            }
            String filePath = localResModel.filePath;
            // The containment check keeps these two actions from reading or deleting a registered
            // file that was never saved into this app's folder.
            if (!isInFolder(filePath, this.plugin.currentSaveFolder)) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
                MiniLogger.log("mini_api", "MiniappFilePlugin", new Object[]{this.action, "file not in app folder, filePath =", filePath});
                return;
            }
            JSONObject resObj = new JSONObject();
            String actionName = this.action;
            switch (actionName) {
                case "getSavedFileInfo": {
                    resObj.put("size", CacheDirResolver.getSize(new File(filePath)));
                    resObj.put("createTime", FileUtils.getCreateTime(filePath));
                    this.bridgeContext.sendBridgeResult(resObj);
                    break;
                }
                case "removeSavedFile": {
                    // The file is deleted before its stored record, and success is answered with
                    // an empty JSON object.
                    CacheDirResolver.delete(new File(filePath));
                    String localId2 = localResModel.localId;
                    LocalResStorage.getInstance().getResDao().delete(localId2);
                    this.bridgeContext.sendBridgeResult(resObj);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            MiniLogger.error("MiniappFilePlugin", this.action, "throw: ", t.getMessage());
            MiniappFilePlugin.sendErrorResult(this.bridgeContext, 3);
        }
    }

    /**
     * Compares canonical paths so that .. segments are resolved first, and appends a separator so
     * a sibling with a longer name does not match. With folder /data/save the prefix is
     * /data/save/, so /data/save2/a fails, and /data/save/../x, canonicalized to /data/x, fails
     * too. An IOException from canonicalization reaches the catch in run and becomes error 3.
     */
    private static boolean isInFolder(String filePath, String folderPath) throws IOException {
        String folder = new File(folderPath).getCanonicalPath();
        String path = new File(filePath).getCanonicalPath();
        String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
        return path.startsWith(prefix);
    }
}
