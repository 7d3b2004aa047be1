/*
 * Runs the saveFile action as a task. It resolves the temporary apFilePath to a local resource
 * model and checks the save folder's size limit. It copies the file into the plugin's current save
 * folder under a name from FileUtils.buildSaveFileName, registers the copy with LocalResManager,
 * and replies with its URL as savedFilePath. The steps run in order: lookup, size limit,
 * regular-file test, copy, registration. The first step that fails sends its error and ends the
 * task.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.pnf.dex2jar8;

import java.io.File;

import unnamed.CacheDirResolver;
import unnamed.FileUtils;
import unnamed.LogFormatter;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;

final class MiniappFilePlugin$4 implements Runnable {
    final MiniappFilePlugin plugin;
    final H5BridgeContext bridgeContext;
    final String apFilePath;

    MiniappFilePlugin$4(MiniappFilePlugin plugin, String apFilePath, H5BridgeContext bridgeContext) {
        this.plugin = plugin;
        this.apFilePath = apFilePath;
        this.bridgeContext = bridgeContext;
    }

    @Override
    public final void run() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // get file info
            LocalResManager resManager = LocalResManager.getInstance();
            String localId = LocalResManager.getLocalIdFromUrl(this.apFilePath);
            LocalResModel localResModel = LocalResManager.getModelByLocalId(localId);
            if (localResModel == null || TextUtils.isEmpty(localResModel.filePath)) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
                return;
            }

            String tempFilePath = localResModel.filePath;
            JSONObject resultJson = new JSONObject();
            // The limit is checked before any copying, using the source file's size. Error 19 is
            // built here directly because sendErrorResult has no message for that code.
            if (this.plugin.checkFolderSizeLimited(tempFilePath)) {
                resultJson.put("error", 19);
                resultJson.put("errorMessage", "saved file total size over limit");
                this.bridgeContext.sendBridgeResult(resultJson);
                return;
            }

            File sourceFile = new File(tempFilePath);
            // Directories and missing paths fail isFile and are reported as file not found, error
            // 12.
            if (!sourceFile.isFile() || TextUtils.isEmpty(sourceFile.getName())) {
                MiniLogger.error("MiniappFilePlugin", "saveFile", "temp file is not a file! filePath =", sourceFile.getAbsolutePath());
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
                return;
            }

            String fileName = sourceFile.getName();
            String targetFilePath = LogFormatter.concat(this.plugin.currentSaveFolder, "/", FileUtils.buildSaveFileName(fileName));
            File targetFile = new File(targetFilePath);
            boolean success = CacheDirResolver.copy(sourceFile, targetFile);
            if (!success) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 13);
            } else {
                // add filepath into resources
                String fileType = localResModel.fileType;
                LocalResManager.FileType targetFileType;
                if (TextUtils.equals(fileType, "image")) {
                    targetFileType = LocalResManager.FileType.IMAGE;
                } else if (TextUtils.equals(fileType, "video")) {
                    targetFileType = LocalResManager.FileType.VIDEO;
                } else if (TextUtils.equals(fileType, "audio")) {
                    targetFileType = LocalResManager.FileType.AUDIO;
                } else {
                    targetFileType = LocalResManager.FileType.FILE;
                }

                LocalResModel addedLocalRes = resManager.addFile(targetFilePath, targetFileType);
                // A null model from addFile is reported as error 13, the same code as a failed
                // copy.
                if (addedLocalRes == null) {
                    MiniLogger.error("MiniappFilePlugin", "saveFile", "cannot add to res modal, filePath =", targetFilePath);
                    MiniappFilePlugin.sendErrorResult(this.bridgeContext, 13);
                } else {
                    // savedFilePath is the local resource URL of the copy, which getSavedFileInfo
                    // and removeSavedFile accept as apFilePath.
                    resultJson.put("savedFilePath", LocalResManager.toLocalResUrl(addedLocalRes));
                    this.bridgeContext.sendBridgeResult(resultJson);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLogger.error("MiniappFilePlugin", "saveFile", "throw: ", throwable.getMessage());
            MiniappFilePlugin.sendErrorResult(this.bridgeContext, 3);
        }
    }
}
