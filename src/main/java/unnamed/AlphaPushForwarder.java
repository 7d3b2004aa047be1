package unnamed;

import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;

/**
 * Base of the alpha push handlers: listens on the app event center for the push messages of its
 * types and hands each on to AlphaPushManager, which dispatches it.
 */
abstract class AlphaPushForwarder implements EventCenter.EventListener {

    private final AlphaPushManager.PushType[] types;

    AlphaPushForwarder(AlphaPushManager.PushType... types) {
        this.types = types;
        EventCenter.get().register(this);
    }

    @Override
    public void onEvent(EventCenter.Message message) {
        if (message == null) {
            return;
        }
        for (AlphaPushManager.PushType type : types) {
            if (type.value == message.what) {
                AlphaPushManager.getInstance().post(type, message.data, message.code, message.extra);
                return;
            }
        }
    }
}
