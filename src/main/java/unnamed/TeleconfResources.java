/*
 * Exposes a fixed set of view ids, layouts and strings as constants copied from the generated R
 * class, grouped into id, layout and string the way R groups them, so callers refer to these names
 * rather than to R directly.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class TeleconfResources {
    /**
     * A renamed or removed R entry breaks compilation here rather than at each caller.
     */
    public static final class id {
        public static final int btn_ok = unnamed.R.id.btn_ok;
        public static final int iv_start_later = unnamed.R.id.iv_start_later;
        public static final int iv_start_now = unnamed.R.id.iv_start_now;
        public static final int rl_specified_time = unnamed.R.id.rl_specified_time;
        public static final int rl_start_at_specified_time = unnamed.R.id.rl_start_at_specified_time;
        public static final int rl_start_now = unnamed.R.id.rl_start_now;
        public static final int tv_start_date = unnamed.R.id.tv_start_date;
        public static final int tv_start_time = unnamed.R.id.tv_start_time;
    }
    public static final class layout {
        public static final int actbar_button = unnamed.R.layout.actbar_button;
        public static final int activity_teleconf_business_conference_choose_time_v3 = unnamed.R.layout.activity_teleconf_business_conference_choose_time_v3;
    }
    public static final class string {
        public static final int conf_notification_invalid_date = unnamed.R.string.conf_notification_invalid_date;
        public static final int sure = unnamed.R.string.sure;
    }
}
