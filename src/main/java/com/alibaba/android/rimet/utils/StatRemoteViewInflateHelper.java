/*
 * Records a tracking event when a throwable's message describes a bad notification with id=10086,
 * but only in the main process and only while the remote switch "need_stat_notification_inflate"
 * allows it (default true). Any exception inside is caught and logged, so stat() never throws back
 * to its caller.
 */
package com.alibaba.android.rimet.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

public class StatRemoteViewInflateHelper {
    public static void stat(Throwable throwable) {
        try {
            if (!LaunchService.isMainProcess()) {
                return;
            }
            Boolean needStatNotificationInflate = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                    "need_stat_notification_inflate", true);
            if (!needStatNotificationInflate) {
                return;
            }
            // A null or empty message ends the check here, which also keeps the toLowerCase call
            // below from running on null.
            if (throwable == null || StringUtil.isEmpty(throwable.getMessage())) {
                return;
            }
            String message = throwable.getMessage().toLowerCase();
            // Both substrings must appear after lowercasing. "Bad notification ... id=10086" is
            // tracked, while the same text with id=1 is not.
            if (message.contains("bad notification") && message.contains("id=10086")) {
                StateEvent stateEvent = new StateEvent().setName("audio_notification_inflate_exception");
                Seer.getTracker().track(stateEvent);
            }
        } catch (Exception e) {
            RLog.e("ReflectFixCrashHandler", "StatRemoteViewInflateHelper", e.getMessage());
        }
    }
}
