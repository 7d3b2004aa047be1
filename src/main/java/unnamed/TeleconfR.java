/*
 * Re-exports selected ids from unnamed.R in nested classes named after R's own sections, so
 * TeleconfR.id.x holds the same int as R.id.x. The values are copied when each nested class is
 * first initialized. Because every field reads R directly, renaming or removing one of these
 * resources breaks compilation here rather than at run time.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class TeleconfR {
    /**
     * Color resource ids; only these three are re-exported.
     */
    public static final class color {
        public static final int C2 = unnamed.R.color.C2;
        public static final int color_6_9 = unnamed.R.color.color_6_9;
        public static final int ui_common_content_bg_color = unnamed.R.color.ui_common_content_bg_color;
    }
    /**
     * One dimension id.
     */
    public static final class dimen {
        public static final int text_size_17 = unnamed.R.dimen.text_size_17;
    }
    /**
     * View ids used to find views inside the layouts. The star_0 to star_4 entries come in pairs,
     * each with a matching _txt id.
     */
    public static final class id {
        public static final int conf_loading = unnamed.R.id.conf_loading;
        public static final int conf_member_number = unnamed.R.id.conf_member_number;
        public static final int conf_member_upgrade = unnamed.R.id.conf_member_upgrade;
        public static final int conf_quota_recharge = unnamed.R.id.conf_quota_recharge;
        public static final int conf_quota_value = unnamed.R.id.conf_quota_value;
        public static final int conf_quota_warning_banner = unnamed.R.id.conf_quota_warning_banner;
        public static final int conference_empty_content = unnamed.R.id.conference_empty_content;
        public static final int conference_empty_layout = unnamed.R.id.conference_empty_layout;
        public static final int conference_list = unnamed.R.id.conference_list;
        public static final int create_conference = unnamed.R.id.create_conference;
        public static final int ll_onebox_view = unnamed.R.id.ll_onebox_view;
        public static final int order_conference = unnamed.R.id.order_conference;
        /**
         * Five star view ids, indices 0 to 4, each followed by its _txt companion; code that
         * indexes stars must stay within this range.
         */
        public static final int star_0 = unnamed.R.id.star_0;
        public static final int star_0_txt = unnamed.R.id.star_0_txt;
        public static final int star_1 = unnamed.R.id.star_1;
        public static final int star_1_txt = unnamed.R.id.star_1_txt;
        public static final int star_2 = unnamed.R.id.star_2;
        public static final int star_2_txt = unnamed.R.id.star_2_txt;
        public static final int star_3 = unnamed.R.id.star_3;
        public static final int star_3_txt = unnamed.R.id.star_3_txt;
        public static final int star_4 = unnamed.R.id.star_4;
        public static final int star_4_txt = unnamed.R.id.star_4_txt;
        public static final int tv_name = unnamed.R.id.tv_name;
        public static final int tv_title = unnamed.R.id.tv_title;
        public static final int user_avatar = unnamed.R.id.user_avatar;
        public static final int user_nick = unnamed.R.id.user_nick;
        public static final int user_state = unnamed.R.id.user_state;
        public static final int warning_banner_close = unnamed.R.id.warning_banner_close;
        public static final int warning_banner_content = unnamed.R.id.warning_banner_content;
    }
    /**
     * Layout ids passed to inflation; add new ones here under their R name so callers keep a
     * single import.
     */
    public static final class layout {
        public static final int activity_teleconf_business_conference_v3 = unnamed.R.layout.activity_teleconf_business_conference_v3;
        public static final int bizconf_record_top_rights = unnamed.R.layout.bizconf_record_top_rights;
        public static final int layout_conf_rating_bar_view = unnamed.R.layout.layout_conf_rating_bar_view;
        public static final int layout_conf_record_ad_header = unnamed.R.layout.layout_conf_record_ad_header;
        public static final int teleconf_video_avatar_view = unnamed.R.layout.teleconf_video_avatar_view;
    }
    /**
     * String ids; whether a string takes format arguments is set by its resource, not here.
     */
    public static final class string {
        public static final int act_title_conference = unnamed.R.string.act_title_conference;
        public static final int and_conf_main_empty_content_tip = unnamed.R.string.and_conf_main_empty_content_tip;
        public static final int and_conf_start_tele_conf_from_contact = unnamed.R.string.and_conf_start_tele_conf_from_contact;
        public static final int choose_limit = unnamed.R.string.choose_limit;
        public static final int conf_txt_conference_manage_title = unnamed.R.string.conf_txt_conference_manage_title;
        public static final int conf_txt_conference_members_count = unnamed.R.string.conf_txt_conference_members_count;
        public static final int dt_conference_apply_for_more_number = unnamed.R.string.dt_conference_apply_for_more_number;
        public static final int dt_conference_business_call_subtitle = unnamed.R.string.dt_conference_business_call_subtitle;
        public static final int dt_conference_conf_ad_content = unnamed.R.string.dt_conference_conf_ad_content;
        public static final int dt_conference_conf_ad_title = unnamed.R.string.dt_conference_conf_ad_title;
        public static final int dt_conference_onebox_guide_title = unnamed.R.string.dt_conference_onebox_guide_title;
        public static final int dt_conference_schedule_conf = unnamed.R.string.dt_conference_schedule_conf;
        public static final int dt_videoconference_microapp_getmore_title = unnamed.R.string.dt_videoconference_microapp_getmore_title;
    }
}
