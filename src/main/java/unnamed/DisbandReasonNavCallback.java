package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Result of the disband-reason page of an organisation: once the page reports the disband as
 * submitted, the screens showing that organisation are told its disband status changed.
 */
public class DisbandReasonNavCallback implements Navigator.Callback<Object> {

    private final long orgId;

    public DisbandReasonNavCallback(long orgId) {
        this.orgId = orgId;
    }

    @Override
    public void onDataReceived() {
        Intent intent = new Intent("action_key_org_disband_status_change");
        intent.putExtra("org_id", orgId);
        LocalBroadcastHelper.getInstance(Doraemon.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        AppLogger2.logError("user", "DisbandReasonNavCallback", "org " + orgId + " disband reason page failed: " + errorCode + " " + errorMsg);
    }
}
