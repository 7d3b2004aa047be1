package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * Turns check-in by people outside the meeting on or off.
 */
public final class UpdateCheckInTask implements Runnable {
    final DingService service;
    final ObjectDing ding;
    final boolean enabled;
    final DataCallback callback;

    public UpdateCheckInTask(DingService service, ObjectDing ding, boolean enabled, DataCallback callback) {
        this.service = service;
        this.ding = ding;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.updateNonParticipantCheckIn(ding, enabled, callback);
    }
}
