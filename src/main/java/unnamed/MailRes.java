/*
 * Resource ids are grouped by kind into nested classes for colours, view ids, layouts and strings.
 * Each constant is read from the generated R field of the same name, so callers can refer to
 * MailRes instead of R. Renaming or removing a resource breaks this class at compile time. A new
 * resource needs a field here with the matching R name.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class MailRes {
    /**
     * Colour ids, to be resolved through the context's resources before use.
     */
    public static final class ColorRes {
        public static final int act_bar_btn_bg_disabled = unnamed.R.color.act_bar_btn_bg_disabled;
        public static final int alm_user_info_header = unnamed.R.color.alm_user_info_header;
    }
    /**
     * View ids inside the inflated layouts, for finding the views the screens fill in.
     */
    public static final class IdRes {
        /**
         * Views of the meeting event panel, which shows the meeting's place and time.
         */
        public static final int alm_event_meeting_addr = unnamed.R.id.alm_event_meeting_addr;
        public static final int alm_event_meeting_time = unnamed.R.id.alm_event_meeting_time;
        public static final int alm_event_panel = unnamed.R.id.alm_event_panel;
        public static final int indicator = unnamed.R.id.indicator;
        /**
         * The views of the ding action: the button row, its icon and its label.
         */
        public static final int iv_ding = unnamed.R.id.iv_ding;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int ll_send_ding = unnamed.R.id.ll_send_ding;
        public static final int rl_participant = unnamed.R.id.rl_participant;
        public static final int tv_ding = unnamed.R.id.tv_ding;
        public static final int tv_remark_content = unnamed.R.id.tv_remark_content;
        public static final int tv_subject = unnamed.R.id.tv_subject;
        public static final int view_pager = unnamed.R.id.view_pager;
    }
    /**
     * Layout ids to inflate: the meeting detail, search, password description and move-to-folder
     * screens.
     */
    public static final class LayoutRes {
        public static final int activity_mail_meeting_detail = unnamed.R.layout.activity_mail_meeting_detail;
        public static final int activity_mail_search = unnamed.R.layout.activity_mail_search;
        public static final int alm_mail_search_fragment = unnamed.R.layout.alm_mail_search_fragment;
        public static final int alm_cmail_password_desc = unnamed.R.layout.alm_cmail_password_desc;
        public static final int cmail_mail_moveto_folder = unnamed.R.layout.cmail_mail_moveto_folder;
    }
    /**
     * String ids for labels and messages, resolved with getString on a context.
     */
    public static final class StringRes2 {
        /**
         * Labels of the meeting place and time rows.
         */
        public static final int alm_cmail_meeting_location = unnamed.R.string.alm_cmail_meeting_location;
        public static final int alm_cmail_meeting_time = unnamed.R.string.alm_cmail_meeting_time;
        /**
         * Title and success message of moving mails into another folder.
         */
        public static final int dt_mail_action_moveto_success = unnamed.R.string.dt_mail_action_moveto_success;
        public static final int dt_mail_action_moveto_title = unnamed.R.string.dt_mail_action_moveto_title;
        public static final int mail_all = unnamed.R.string.mail_all;
        public static final int mail_assistant_no_subject = unnamed.R.string.mail_assistant_no_subject;
        public static final int mail_meeting_ding = unnamed.R.string.mail_meeting_ding;
        public static final int mail_no_content = unnamed.R.string.mail_no_content;
        public static final int mail_receiver = unnamed.R.string.mail_receiver;
        public static final int mail_sender = unnamed.R.string.mail_sender;
        public static final int mail_topic = unnamed.R.string.mail_topic;
        /**
         * Meeting state texts, picked by comparing the meeting's times with the current time.
         */
        public static final int meeting_already_start = unnamed.R.string.meeting_already_start;
        public static final int meeting_is_over = unnamed.R.string.meeting_is_over;
        public static final int meeting_will_start = unnamed.R.string.meeting_will_start;
        public static final int no_location_label = unnamed.R.string.no_location_label;
        public static final int search = unnamed.R.string.search;
        public static final int search_box_hint = unnamed.R.string.search_box_hint;
    }
}
