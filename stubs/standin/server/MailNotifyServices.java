// Server stand-in: the mail notice service (MailnotifyI): each user's parcel-notice subscription,
// with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.util.HashSet;
import java.util.Set;

/**
 * "/r/Adaptor/MailnotifyI/caiNiaoScribePhone" (registerType): 1 subscribes the caller's phone to
 * parcel notices, 3 unsubscribes it; the answer carries no text when it was done, else the reason
 * it was not (an unknown type).
 */
public final class MailNotifyServices {

    private static final Object LOCK = new Object();
    private static final Set<Long> subscribed = new HashSet<>();

    private MailNotifyServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/MailnotifyI/caiNiaoScribePhone", (uid, req, cast) -> {
            Integer type = (Integer) LwpServer.args(cast, req, Integer.class)[0];
            int registerType = type == null ? 0 : type;
            synchronized (LOCK) {
                if (registerType == 1) {
                    subscribed.add(uid);
                } else if (registerType == 3) {
                    subscribed.remove(uid);
                } else {
                    return LwpServer.ok(req, cast, "unknown register type " + registerType);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                subscribed.clear();
            }
        });
    }

    /** True while the user's phone is subscribed to parcel notices. */
    public static boolean subscribed(long uid) {
        synchronized (LOCK) {
            return subscribed.contains(uid);
        }
    }
}
