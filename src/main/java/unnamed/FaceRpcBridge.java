package unnamed;

import android.os.Binder;

import com.alibaba.dingtalk.facebox.idl.DidoFaceConfigIService;

/**
 * Binder registered as "faceboxrpc": hands out the face configuration RPC service (face register,
 * remove, check and recognition mode) of the main process.
 */
public class FaceRpcBridge extends Binder {

    public DidoFaceConfigIService getConfigService() {
        return IdlServiceFactory.get(DidoFaceConfigIService.class);
    }
}
