package unnamed;

import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;

/**
 * Forwards the pushes telling that an organisation Wi-Fi name was added, removed or renamed to AlphaPushManager.
 */
public class SsidHandler extends AlphaPushForwarder {
    public SsidHandler() {
        super(AlphaPushManager.PushType.UPDATE_SSID);
    }
}
