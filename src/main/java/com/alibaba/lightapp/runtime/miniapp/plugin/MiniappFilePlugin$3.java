/*
 * Runs the getFileInfo action as a task. It resolves apFilePath to a local resource model and
 * hashes that file with the algorithm named by the digestAlgorithm parameter. It replies with the
 * file's size and digest. A failed lookup, unsupported algorithm, empty digest or thrown error
 * each ends in a coded error result instead.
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
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import com.calteno.open.foundation.utils.io.Md5Utils;

final class MiniappFilePlugin$3 implements Runnable {
    final MiniappFilePlugin plugin;
    final H5BridgeContext bridgeContext;
    final String apFilePath;
    /**
     * The event's whole parameter object, kept so run can read digestAlgorithm from it.
     */
    final JSONObject param;

    MiniappFilePlugin$3(MiniappFilePlugin plugin, String apFilePath, H5BridgeContext bridgeContext, JSONObject param) {
        this.plugin = plugin;
        this.apFilePath = apFilePath;
        this.bridgeContext = bridgeContext;
        this.param = param;
    }

    @Override
    public final void run() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // get file info
            LocalResManager.getInstance();
            String localId = LocalResManager.getLocalIdFromUrl(this.apFilePath);
            LocalResModel localResModel = LocalResManager.getModelByLocalId(localId);
            if (localResModel == null || TextUtils.isEmpty(localResModel.filePath)) {
                MiniappFilePlugin.sendErrorResult(this.bridgeContext, 12);
            } else {
                String filePath = localResModel.filePath;

                String digestAlgorithm = this.param.getString("digestAlgorithm");
                String digest;
                File file = new File(filePath);
                // Matching is exact and case-sensitive, so only md5 and sha1 are accepted. MD5, an
                // unknown name or a missing parameter (null) all end as error 2, invalid params.
                if (TextUtils.equals(digestAlgorithm, "md5")) {
                    digest = Md5Utils.getMD5(file);
                } else if (TextUtils.equals(digestAlgorithm, "sha1")) {
                    digest = FileUtils.sha1(file);
                } else {
                    MiniappFilePlugin.sendErrorResult(this.bridgeContext, 2);
                    return;
                }

                // An empty or null digest from either helper is reported as error 17 rather than
                // sent as a result.
                if (TextUtils.isEmpty(digest)) {
                    MiniappFilePlugin.sendErrorResult(this.bridgeContext, 17);
                } else {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("size", CacheDirResolver.getSize(file));
                    resultJson.put("digest", digest);

                    this.bridgeContext.sendBridgeResult(resultJson);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MiniLogger.error("MiniappFilePlugin", "getFileInfo", "throw: ", throwable.getMessage());
            MiniappFilePlugin.sendErrorResult(this.bridgeContext, 3);
        }
    }
}
