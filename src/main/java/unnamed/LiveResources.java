package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class LiveResources {
    public static final class id {
        public static final int empty = unnamed.R.id.empty;
        public static final int session_list = unnamed.R.id.session_list;
    }
    public static final class layout {
        public static final int activity_live_session_list = unnamed.R.layout.activity_live_session_list;
    }
    public static final class string {
        public static final int dt_lv_live_group = unnamed.R.string.dt_lv_live_group;
    }
}
