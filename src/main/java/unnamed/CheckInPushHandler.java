/*
 * Turns a pushed schedule into an FCPlansObject and hands it to FCManager. A null schedule or plan
 * list is acked as failed and nothing else happens. Otherwise the push is acked before the
 * conversion, and null plans are skipped.
 */
package unnamed;

import com.alibaba.lightapp.runtime.fastcheckin.core.FCManager;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlansObject;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Fast check-in plans pushed by the server (topic biz/new_oa_check_in): handed to FCManager.add,
 * which keeps them and tries to start.
 */
public class CheckInPushHandler extends ReceiverMessageHandler<FastCheckSchedule> {

    public CheckInPushHandler(String topic) {
        super(topic);
    }

    @Override
    public void onReceived(FastCheckSchedule schedule, AckCallback ack) {
        if (schedule == null || schedule.plans == null) {
            ack.failed("");
            return;
        }
        // The ack goes out first, so the server sees success even if conversion or FCManager.add
        // fails afterwards.
        ack.success();
        FCPlansObject plansObject = new FCPlansObject();
        for (PlanModel plan : schedule.plans) {
            if (plan != null) {
                plansObject.add(FCPlanObject.from(plan));
            }
        }
        FCManager.INSTANCE.add(plansObject);
    }
}
