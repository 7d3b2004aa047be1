package unnamed;

import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;

/**
 * Forwards the pushes carrying the result of wireless networking to AlphaPushManager.
 */
public class MeshHandler extends AlphaPushForwarder {
    public MeshHandler() {
        super(AlphaPushManager.PushType.MESH_RESULT);
    }
}
