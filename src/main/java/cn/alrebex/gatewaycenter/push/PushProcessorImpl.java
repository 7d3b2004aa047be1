/*
 * Records incoming pushes through RpcLog.savePushData, passing the action, request, decoded object
 * and its Type, except for sync-type actions.
 */
package cn.alrebex.gatewaycenter.push;

import cn.alrebex.gatewaycenter.lwp.RpcLog;

import com.selrovel.idl.client.plugin.plugins.IPushProcessor;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.Type;

public class PushProcessorImpl implements IPushProcessor {

    /**
     * Only these three exact, case-sensitive strings count as sync. A null or different action
     * returns false, so that push is saved.
     */
    private boolean isSyncAction(String action) {
        return "/s/sync".equals(action) || "/s/synca".equals(action) || "syncDev".equals(action);
    }

    @Override
    public void onPushReceive(String action, Request request, Object obj, Type type) {
        // 同步类推送不记录
        if (!isSyncAction(action)) {
            RpcLog.savePushData(action, request, obj, type);
        }
    }

    @Override
    public void onPushAck(Response response) {

    }

}
