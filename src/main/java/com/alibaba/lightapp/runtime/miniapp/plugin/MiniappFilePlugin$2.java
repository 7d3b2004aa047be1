/*
 * Runs the getSavedFileList action as a task. It lists the plugin's current save folder and
 * registers each entry with LocalResManager to obtain an apFilePath URL. It then replies with
 * success true and a fileList of objects holding size, apFilePath and createTime.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.io.File;

import unnamed.CacheDirResolver;
import unnamed.FileUtils;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;

final class MiniappFilePlugin$2 implements Runnable {
    final MiniappFilePlugin plugin;
    final H5BridgeContext bridgeContext;

    MiniappFilePlugin$2(MiniappFilePlugin plugin, H5BridgeContext bridgeContext) {
        this.plugin = plugin;
        this.bridgeContext = bridgeContext;
    }

    @Override
    public final void run() {
        try {
            File folder = new File(this.plugin.currentSaveFolder);
            // A missing folder or a path that is not a directory is treated as an unknown error,
            // code 3, not as an empty list.
            if (!folder.exists() || !folder.isDirectory()) {
                MiniLogger.error("MiniappFilePlugin", "getSavedFileList", "folder error, mCurrentSaveFolder =", this.plugin.currentSaveFolder);
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 3);
                return;
            }

            JSONArray resultArray = new JSONArray();
            File[] files = folder.listFiles();
            // listFiles returns null on an I/O failure, which is reported as error 12; an empty
            // folder instead gives success with an empty fileList.
            if (files == null) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
            } else {
                LocalResManager resManager = LocalResManager.getInstance();
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }
                    String filePath = file.getAbsolutePath();
                    // addFile is called for every listed entry, directories included, on every
                    // listing. The returned model is turned by toLocalResUrl into the URL that the
                    // other actions accept as apFilePath.
                    LocalResModel localResModel = resManager.addFile(filePath, null);
                    String localId = LocalResManager.toLocalResUrl(localResModel);

                    JSONObject singleFileJson = new JSONObject();
                    singleFileJson.put("size", CacheDirResolver.getSize(file));
                    singleFileJson.put("apFilePath", localId);
                    singleFileJson.put("createTime", FileUtils.getCreateTime(filePath));

                    resultArray.add(singleFileJson);
                }

                JSONObject resultJson = new JSONObject();
                resultJson.put("success", true);
                resultJson.put("fileList", resultArray);

                this.bridgeContext.sendBridgeResult(resultJson);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLogger.error("MiniappFilePlugin", "getSavedFileList", "throw: ", throwable.getMessage());
            MiniappFilePlugin.sendErrorResult(this.bridgeContext, 3);
        }
    }
}
