/*
 * The first getInstance call creates the single notifier and registers an AliasReceiver on the
 * app's local broadcasts. Each alias broadcast then becomes one event posted through the
 * EventCenter this class extends. If there is no app context at that first call, no receiver is
 * registered, and later calls do not try again because the instance already exists.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * Tells open screens that a contact's profile changed. The alias change broadcast
 * ("com.workapp.alias_change": user_id, user_alias, user_aliaspinyin) is turned into an
 * {@link EventCenter.Event} whose data is a UserProfileObject with uid, alias and aliasPinyin.
 */
public final class ContactChangeNotifier extends EventCenter {

    static final String ACTION_ALIAS_CHANGE = "com.workapp.alias_change";

    private static ContactChangeNotifier instance;

    private ContactChangeNotifier() {
    }

    public static synchronized ContactChangeNotifier getInstance() {
        // Creation and registration happen together under the class lock, so the receiver is
        // registered at most once.
        if (instance == null) {
            instance = new ContactChangeNotifier();
            Context context = AppContextHolder.getContext();
            if (context != null) {
                LocalBroadcastHelper.getInstance(context).registerReceiver(new AliasReceiver(instance),
                        new IntentFilter(ACTION_ALIAS_CHANGE));
            }
        }
        return instance;
    }

    static final class AliasReceiver extends BroadcastReceiver {
        private final ContactChangeNotifier notifier;

        AliasReceiver(ContactChangeNotifier notifier) {
            this.notifier = notifier;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long uid = intent.getLongExtra("user_id", 0);
            // A missing user_id reads as 0, so a broadcast without a positive uid is dropped and
            // no event is posted.
            if (uid <= 0) {
                return;
            }
            UserProfileObject profile = new UserProfileObject();
            profile.uid = uid;
            // Alias and pinyin are null when the extras are absent; they are passed on as they
            // are.
            profile.alias = intent.getStringExtra("user_alias");
            profile.aliasPinyin = intent.getStringExtra("user_aliaspinyin");
            notifier.post(new Event(profile));
        }
    }
}
