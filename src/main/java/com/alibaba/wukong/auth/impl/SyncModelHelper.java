package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.utils.Utils;

/**
 * Reads values out of sync push models that may be partly absent.
 */
public class SyncModelHelper {

    /**
     * The push's extra type (0 for a normal push), 0 when absent.
     */
    public static int getSyncType(SyncPushModel model) {
        if (model == null || model.syncExtraType == null) {
            return 0;
        }
        return Utils.intValue(model.syncExtraType.type);
    }

    public static int getReconnectType(SyncPushModel model) {
        if (model == null || model.syncExtension == null) {
            return 0;
        }
        return Utils.intValue(model.syncExtension.reconnectType);
    }
}
