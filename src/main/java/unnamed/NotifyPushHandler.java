package unnamed;

import com.alibaba.lightapp.runtime.fastcheckin.popwin.FCPopupWindowHelper;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Fast check-in results pushed by the server (topic biz/new_oa_notify): shown in the result popup.
 */
public class NotifyPushHandler extends ReceiverMessageHandler<FCResultObject> {

    public NotifyPushHandler(String topic) {
        super(topic);
    }

    @Override
    public void onReceived(FCResultObject result, AckCallback ack) {
        if (result == null) {
            ack.failed("");
            return;
        }
        ack.success();
        FCPopupWindowHelper.INSTANCE.tryShowCheckinPopWindow(result);
    }
}
