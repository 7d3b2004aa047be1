package unnamed;

import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;

/**
 * Forwards the pushes to pull or drop the Wi-Fi key of an organisation to AlphaPushManager.
 */
public class PskHandler extends AlphaPushForwarder {
    public PskHandler() {
        super(AlphaPushManager.PushType.PULL_PSK, AlphaPushManager.PushType.DELETE_PSK);
    }
}
