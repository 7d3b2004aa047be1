/*
 * pick stores the callback, registers a local broadcast receiver the first time, and opens the
 * contact picker with the identity flag, organisation and mode. The receiver answers only
 * broadcasts carrying the same flag. release unregisters the receiver and drops the callback, and
 * a later pick registers again.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;

/**
 * Picks the colleagues of an organisation to remind of a post: opens the contact picker under the
 * caller's identity flag and hands the chosen identities (a {@code List<UserIdentityObject>}) to
 * the callback of the last pick.
 */
public class ReminderPicker {

    public long orgId;
    /**
     * Sent as the picker's choose_mode. It is read on each pick, so changes take effect from the
     * next call.
     */
    public int type;

    private final Activity activity;
    private final String identityFlag;
    private DataCallback2 callback;
    private BroadcastReceiver receiver;

    public ReminderPicker(Activity activity, long orgId, String identityFlag) {
        this.activity = activity;
        this.orgId = orgId;
        this.identityFlag = identityFlag;
    }

    @SuppressWarnings("unchecked")
    public void pick(DataCallback2 callback) {
        // Only the latest callback receives results. The receiver reads this field when a
        // broadcast arrives, so earlier callbacks are replaced.
        this.callback = callback;
        // The receiver is created and registered once, so repeated picks do not deliver the same
        // result twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Matching the flag ignores results meant for other pickers. The callback
                    // check drops results that arrive after release.
                    if (identityFlag.equals(intent.getStringExtra("activity_identify")) && ReminderPicker.this.callback != null) {
                        // The list is passed on as it is and may be null when the broadcast lacks
                        // the extra.
                        ArrayList<UserIdentityObject> chosen = intent.getParcelableArrayListExtra("choose_user_identities");
                        ReminderPicker.this.callback.onDataReceived(chosen);
                    }
                }
            };
            LocalBroadcastHelper.getInstance(activity).registerReceiver(receiver, new IntentFilter("com.workapp.choose.people.from.contact"));
        }
        Bundle bundle = new Bundle();
        bundle.putString("activity_identify", identityFlag);
        bundle.putLong("choose_enterprise_oid", orgId);
        bundle.putInt("choose_mode", type);
        ContactInterface.getInstance().navToChoosePage(activity, bundle);
    }

    public void release() {
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        // Clearing the callback lets nothing reach the old caller after release.
        callback = null;
    }
}
