package unnamed;

import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * Info log of the conference widgets, written through the teleconf log (module "tele_conf").
 */
public final class TeleConfLogger {

    private TeleConfLogger() {
    }

    public static void log(String tag, String msg) {
        LogUtil.logI(tag, msg);
    }
}
