/*
 * Re-exposes ids from the generated unnamed.R under nested holder classes grouped by resource
 * kind, so callers write, for example, AppResource.string.sure. The class has no methods or state:
 * each field copies the R id of the same name when the class initialises. Several names here also
 * appear in AppResources, which reads the same unnamed.R, so both classes hold equal values for
 * them. The holder to use depends on the R type behind the field, not on the holder's name.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class AppResource {
    /**
     * Color resource ids, not ARGB values. Resolve them through ContextCompat.getColor or
     * Resources before painting; handing one straight to setTextColor(int) would draw the id's
     * bits as a color.
     */
    public static final class ColorRes {
        /**
         * Same R entry as AppResources.ColorRes.swipe_refresh_color1 and
         * AppResources.color.swipe_refresh_color1.
         */
        public static final int swipe_refresh_color1 = unnamed.R.color.swipe_refresh_color1;
        /**
         * Same R entry as AppResources.ColorRes.swipe_refresh_color2 and
         * AppResources.color.swipe_refresh_color2.
         */
        public static final int swipe_refresh_color2 = unnamed.R.color.swipe_refresh_color2;
    }
    /**
     * View ids for findViewById. They match only inside a hierarchy inflated from a layout that
     * declares them; otherwise the lookup returns null.
     */
    public static final class IdRes {
        /**
         * Same R.id entry as AppResources.IdRes.fragment_container and
         * AppResources.id.fragment_container, so any of the three names targets the same container
         * view.
         */
        public static final int fragment_container = unnamed.R.id.fragment_container;
        public static final int progress_indicator = unnamed.R.id.progress_indicator;
        public static final int rl_webview_loading = unnamed.R.id.rl_webview_loading;
        public static final int video_container = unnamed.R.id.video_container;
    }
    /**
     * Layout ids for setContentView or LayoutInflater.inflate. A layout id passed to findViewById
     * matches no view.
     */
    public static final class LayoutRes {
        public static final int activity_study_fragment = unnamed.R.layout.activity_study_fragment;
        public static final int activity_video_fragment = unnamed.R.layout.activity_video_fragment;
    }
    /**
     * Anim-type ids, accepted where an animation resource is expected, such as
     * AnimationUtils.loadAnimation or a pending activity transition.
     */
    public static final class anim {
        public static final int calendar_widget_bottom_in = unnamed.R.anim.calendar_widget_bottom_in;
        public static final int calendar_widget_bottom_out = unnamed.R.anim.calendar_widget_bottom_out;
        public static final int hold = unnamed.R.anim.hold;
        public static final int sw_none = unnamed.R.anim.sw_none;
    }
    /**
     * Color ids of the same kind as ColorRes, kept in a separate holder; resolve them before use,
     * just as with ColorRes.
     */
    public static final class color {
        public static final int calendar_widget_c1 = unnamed.R.color.calendar_widget_c1;
        public static final int calendar_widget_c2 = unnamed.R.color.calendar_widget_c2;
        public static final int ui_common_theme_bg_color_alpha_12 = unnamed.R.color.ui_common_theme_bg_color_alpha_12;
        public static final int ui_common_theme_icon_bg_color = unnamed.R.color.ui_common_theme_icon_bg_color;
        /**
         * Same R entry as AppResources.ColorRes.ui_common_theme_text_color and
         * AppResources.color.ui_common_theme_text_color.
         */
        public static final int ui_common_theme_text_color = unnamed.R.color.ui_common_theme_text_color;
        /**
         * Same R entry as AppResources.ColorRes.ui_common_warming_bg_color.
         */
        public static final int ui_common_warming_bg_color = unnamed.R.color.ui_common_warming_bg_color;
    }
    /**
     * Drawable ids, loaded with ContextCompat.getDrawable or set as a view background or image
     * resource.
     */
    public static final class drawable {
        public static final int beacon_detect_oval = unnamed.R.drawable.beacon_detect_oval;
        public static final int blue_ball = unnamed.R.drawable.blue_ball;
        /**
         * Same R entry as AppResources.drawable.default_divider.
         */
        public static final int default_divider = unnamed.R.drawable.default_divider;
        public static final int desktop_launch_icon = unnamed.R.drawable.desktop_launch_icon;
        public static final int icon_location_item_select = unnamed.R.drawable.icon_location_item_select;
        public static final int poi_item_icon = unnamed.R.drawable.poi_item_icon;
    }
    /**
     * View ids of the same R.id type as IdRes, in a separate holder. An id only resolves inside a
     * view tree whose layout declares it.
     */
    public static final class id {
        public static final int add_person_layout = unnamed.R.id.add_person_layout;
        public static final int back_layout = unnamed.R.id.back_layout;
        public static final int beacon_button = unnamed.R.id.beacon_button;
        public static final int beacon_icon = unnamed.R.id.beacon_icon;
        public static final int beacon_icon_layout = unnamed.R.id.beacon_icon_layout;
        public static final int beacon_note = unnamed.R.id.beacon_note;
        public static final int beacon_note_num = unnamed.R.id.beacon_note_num;
        public static final int beacon_note_tip = unnamed.R.id.beacon_note_tip;
        public static final int beacon_spread = unnamed.R.id.beacon_spread;
        public static final int beacon_upload_complete_icon = unnamed.R.id.beacon_upload_complete_icon;
        public static final int caleandar_widget_indicator = unnamed.R.id.caleandar_widget_indicator;
        public static final int caleandar_widget_root_view = unnamed.R.id.caleandar_widget_root_view;
        public static final int caleandar_widget_sure = unnamed.R.id.caleandar_widget_sure;
        public static final int caleandar_widget_view_pager = unnamed.R.id.caleandar_widget_view_pager;
        public static final int calendar_widget_month_pager = unnamed.R.id.calendar_widget_month_pager;
        public static final int edt_old_pwd = unnamed.R.id.edt_old_pwd;
        public static final int gloading = unnamed.R.id.gloading;
        public static final int gmap_center_poi = unnamed.R.id.gmap_center_poi;
        public static final int gmap_location = unnamed.R.id.gmap_location;
        public static final int gmap_location_mine = unnamed.R.id.gmap_location_mine;
        public static final int gmap_view = unnamed.R.id.gmap_view;
        /**
         * Same R entry as AppResources.IdRes.list_view and AppResources.id.list_view.
         */
        public static final int list_view = unnamed.R.id.list_view;
        public static final int ll_action2 = unnamed.R.id.ll_action2;
        public static final int ll_action_region = unnamed.R.id.ll_action_region;
        public static final int overlay_guide_stub = unnamed.R.id.overlay_guide_stub;
        public static final int pop_text = unnamed.R.id.pop_text;
        public static final int sw_wheel_view_half_day = unnamed.R.id.sw_wheel_view_half_day;
        public static final int tv_action1 = unnamed.R.id.tv_action1;
        public static final int tv_action2 = unnamed.R.id.tv_action2;
        /**
         * Same R entry as AppResources.IdRes.tv_start.
         */
        public static final int tv_start = unnamed.R.id.tv_start;
    }
    /**
     * Layout ids of the same kind as LayoutRes, for inflation rather than view lookup.
     */
    public static final class layout {
        public static final int activity_beacon_detect_layout = unnamed.R.layout.activity_beacon_detect_layout;
        public static final int calendar_widget_activity = unnamed.R.layout.calendar_widget_activity;
        public static final int dialog_dingcard_verify_pwd = unnamed.R.layout.dialog_dingcard_verify_pwd;
        public static final int fragment_calendar_half_day = unnamed.R.layout.fragment_calendar_half_day;
        public static final int fragment_calendar_month = unnamed.R.layout.fragment_calendar_month;
        public static final int fragment_gmap_browser_layout = unnamed.R.layout.fragment_gmap_browser_layout;
        public static final int fragment_gmap_layout = unnamed.R.layout.fragment_gmap_layout;
        public static final int location_browser_popview = unnamed.R.layout.location_browser_popview;
        public static final int online_edit_guide = unnamed.R.layout.online_edit_guide;
    }
    /**
     * String ids for Context.getString. getString(id, args) applies String.format to the text, so
     * it needs arguments only where the string declares placeholders.
     */
    public static final class string {
        public static final int and_calendar_widget_afternoon = unnamed.R.string.and_calendar_widget_afternoon;
        public static final int and_calendar_widget_morning = unnamed.R.string.and_calendar_widget_morning;
        /**
         * A separate string resource from cancel below, with its own id. Changing one entry's text
         * leaves the other unchanged.
         */
        public static final int and_cancel = unnamed.R.string.and_cancel;
        public static final int and_settings_old_password_for_enter = unnamed.R.string.and_settings_old_password_for_enter;
        public static final int and_settings_verify_old_password = unnamed.R.string.and_settings_verify_old_password;
        public static final int call_menu_clipboard = unnamed.R.string.call_menu_clipboard;
        /**
         * Same R.string entry as AppResources.StringRes2.cancel and AppResources.string.cancel. It
         * is not the view id AppResources.IdRes.cancel.
         */
        public static final int cancel = unnamed.R.string.cancel;
        public static final int chat_copy_is_success = unnamed.R.string.chat_copy_is_success;
        public static final int ding_call_fail_tip = unnamed.R.string.ding_call_fail_tip;
        public static final int dt_alpha_pwd_copy = unnamed.R.string.dt_alpha_pwd_copy;
        public static final int dt_alpha_pwd_copy_cancel = unnamed.R.string.dt_alpha_pwd_copy_cancel;
        public static final int dt_at_beacon_conn_complete = unnamed.R.string.dt_at_beacon_conn_complete;
        public static final int dt_at_beacon_conn_open_bluetooth = unnamed.R.string.dt_at_beacon_conn_open_bluetooth;
        public static final int dt_at_beacon_conn_single_succ = unnamed.R.string.dt_at_beacon_conn_single_succ;
        public static final int dt_at_beacon_conn_succ_sub_tips = unnamed.R.string.dt_at_beacon_conn_succ_sub_tips;
        public static final int dt_at_beacon_no_support_1 = unnamed.R.string.dt_at_beacon_no_support_1;
        public static final int dt_at_beacon_no_support_2 = unnamed.R.string.dt_at_beacon_no_support_2;
        public static final int dt_at_beacon_no_support_3 = unnamed.R.string.dt_at_beacon_no_support_3;
        public static final int dt_certify_take_photo_id_card_recognize_fail = unnamed.R.string.dt_certify_take_photo_id_card_recognize_fail;
        public static final int dt_conference_business_call = unnamed.R.string.dt_conference_business_call;
        public static final int dt_conference_single_normalcall = unnamed.R.string.dt_conference_single_normalcall;
        public static final int dt_cspace_last_save = unnamed.R.string.dt_cspace_last_save;
        public static final int dt_lightapp_relaunch_message = unnamed.R.string.dt_lightapp_relaunch_message;
        public static final int dt_lightapp_relaunch_text = unnamed.R.string.dt_lightapp_relaunch_text;
        public static final int dt_lightapp_relaunch_title = unnamed.R.string.dt_lightapp_relaunch_title;
        public static final int dt_oa_attend_checkin_dialog_checkin_loading = unnamed.R.string.dt_oa_attend_checkin_dialog_checkin_loading;
        public static final int dt_smart_bizcall = unnamed.R.string.dt_smart_bizcall;
        public static final int dt_sw_attend_checkin_cancel = unnamed.R.string.dt_sw_attend_checkin_cancel;
        public static final int dt_sw_attend_checkin_continue = unnamed.R.string.dt_sw_attend_checkin_continue;
        public static final int dt_sw_attend_checkin_do_cancel = unnamed.R.string.dt_sw_attend_checkin_do_cancel;
        public static final int dt_sw_attend_checkin_for_corp = unnamed.R.string.dt_sw_attend_checkin_for_corp;
        public static final int dt_sw_attend_checkin_manual = unnamed.R.string.dt_sw_attend_checkin_manual;
        public static final int dt_sw_attend_checkin_not_match = unnamed.R.string.dt_sw_attend_checkin_not_match;
        public static final int dt_sw_attend_checkin_not_match_nav_attend_home = unnamed.R.string.dt_sw_attend_checkin_not_match_nav_attend_home;
        public static final int dt_sw_attend_checkin_select_corp = unnamed.R.string.dt_sw_attend_checkin_select_corp;
        public static final int dt_sw_attend_doing_checkin = unnamed.R.string.dt_sw_attend_doing_checkin;
        public static final int dt_sw_attend_start_checkin_later = unnamed.R.string.dt_sw_attend_start_checkin_later;
        public static final int icon_clockin = unnamed.R.string.icon_clockin;
        public static final int icon_clockin_fail = unnamed.R.string.icon_clockin_fail;
        public static final int map_cant_use = unnamed.R.string.map_cant_use;
        /**
         * A string id. AppResources.IdRes.search shares the name but is an R.id view id, so the
         * two are not interchangeable.
         */
        public static final int search = unnamed.R.string.search;
        /**
         * Same R.string entry as AppResources.StringRes2.sure and AppResources.string.sure.
         */
        public static final int sure = unnamed.R.string.sure;
    }
}
