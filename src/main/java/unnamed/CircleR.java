/*
 * Repeats selected id, layout and string entries of the generated R class in nested classes named
 * like R's. Code can therefore write CircleR.layout.x where it would write R.layout.x. Each field
 * holds the same int as its R counterpart, so either one names the same resource.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class CircleR {
    /**
     * View ids, for findViewById on the views built from the layouts below.
     */
    public static final class id {
        public static final int circle_detail_content = unnamed.R.id.circle_detail_content;
        public static final int circle_detail_scroll = unnamed.R.id.circle_detail_scroll;
        public static final int edit_view = unnamed.R.id.edit_view;
        public static final int empty_layout = unnamed.R.id.empty_layout;
        public static final int fragment_container = unnamed.R.id.fragment_container;
        public static final int input_panel = unnamed.R.id.input_panel;
        public static final int recycler_view = unnamed.R.id.recycler_view;
        public static final int ui_common_base_ui_activity_toolbar_divide = unnamed.R.id.ui_common_base_ui_activity_toolbar_divide;
    }
    /**
     * Layout ids, for setContentView or a LayoutInflater.
     */
    public static final class layout {
        public static final int activity_circle_detail = unnamed.R.layout.activity_circle_detail;
        public static final int activity_cover_preview = unnamed.R.layout.activity_cover_preview;
        public static final int activity_post_comment = unnamed.R.layout.activity_post_comment;
        public static final int activity_recycler_view = unnamed.R.layout.activity_recycler_view;
        public static final int circle_empty_layout = unnamed.R.layout.circle_empty_layout;
    }
    /**
     * String ids, for reading the text through a Context or Resources.
     */
    public static final class string {
        public static final int dt_circle_action_leave = unnamed.R.string.dt_circle_action_leave;
        public static final int dt_circle_action_leave_alert_message = unnamed.R.string.dt_circle_action_leave_alert_message;
        public static final int dt_circle_action_set_cover = unnamed.R.string.dt_circle_action_set_cover;
        public static final int dt_circle_cancel = unnamed.R.string.dt_circle_cancel;
        public static final int dt_circle_change_cover_success = unnamed.R.string.dt_circle_change_cover_success;
        public static final int dt_circle_post_is_deleted = unnamed.R.string.dt_circle_post_is_deleted;
        public static final int dt_circle_send = unnamed.R.string.dt_circle_send;
        public static final int dt_circle_title_comments = unnamed.R.string.dt_circle_title_comments;
        public static final int dt_circle_title_detail = unnamed.R.string.dt_circle_title_detail;
    }
}
