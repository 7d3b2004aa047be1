/*
 * Mirrors part of the generated unnamed.R under nested classes with R's own names, so a caller
 * writes ProjectionR.id.wifi_name where it would otherwise write R.id.wifi_name. Each field holds
 * the int id from R, not the resource itself, and must be resolved through Resources, a view or an
 * inflater before use.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class ProjectionR {
    /**
     * Colour resource ids, to be resolved through Resources or ContextCompat rather than used as
     * colour values: passing one of these ints where an ARGB colour is expected compiles but
     * paints whatever colour the id's bits happen to form.
     */
    public static final class color {
        /**
         * Field names here match the R names exactly; keeping them identical when adding a
         * resource lets one search find both the declaration and its callers.
         */
        public static final int blue_100 = unnamed.R.color.blue_100;
        public static final int focus_wifi_red = unnamed.R.color.focus_wifi_red;
        public static final int txt_color_blue_bg_selector = unnamed.R.color.txt_color_blue_bg_selector;
        public static final int ui_common_content_fg_color_alpha_12 = unnamed.R.color.ui_common_content_fg_color_alpha_12;
    }
    /**
     * Drawable resource ids for setImageResource, setBackgroundResource or getDrawable. As with
     * every field here, the value is taken from unnamed.R, so renaming or deleting a resource
     * breaks compilation of this file rather than failing when a screen opens.
     */
    public static final class drawable {
        public static final int background = unnamed.R.drawable.background;
        public static final int focus_bg_white_corner_shape = unnamed.R.drawable.focus_bg_white_corner_shape;
        public static final int focus_bg_white_oval_shape = unnamed.R.drawable.focus_bg_white_oval_shape;
        public static final int focus_btn_bg_blue = unnamed.R.drawable.focus_btn_bg_blue;
        public static final int focus_btn_bg_red = unnamed.R.drawable.focus_btn_bg_red;
        public static final int focus_projecter_hint_icon = unnamed.R.drawable.focus_projecter_hint_icon;
        public static final int focus_projecter_hint_icon_en = unnamed.R.drawable.focus_projecter_hint_icon_en;
        public static final int focus_projecter_hint_icon_tw = unnamed.R.drawable.focus_projecter_hint_icon_tw;
        public static final int icon_geli = unnamed.R.drawable.icon_geli;
        public static final int icon_input = unnamed.R.drawable.icon_input;
        public static final int icon_wifi = unnamed.R.drawable.icon_wifi;
        public static final int wifi_2 = unnamed.R.drawable.wifi_2;
        public static final int wifi_3 = unnamed.R.drawable.wifi_3;
        public static final int wifi_empty = unnamed.R.drawable.wifi_empty;
        public static final int wifi_full = unnamed.R.drawable.wifi_full;
        public static final int wifi_off_01 = unnamed.R.drawable.wifi_off_01;
        public static final int wifi_off_02 = unnamed.R.drawable.wifi_off_02;
        public static final int wifi_off_03 = unnamed.R.drawable.wifi_off_03;
        public static final int wifi_off_04 = unnamed.R.drawable.wifi_off_04;
        public static final int wifi_turnoff_english = unnamed.R.drawable.wifi_turnoff_english;
    }
    /**
     * View ids assigned in layout XML. findViewById returns null for an id that is not in the view
     * tree it searches, so each id must be looked up in the view that was inflated from the layout
     * containing it.
     */
    public static final class id {
        public static final int cancel_btn = unnamed.R.id.cancel_btn;
        public static final int device_cast_code = unnamed.R.id.device_cast_code;
        public static final int device_close = unnamed.R.id.device_close;
        public static final int device_loading = unnamed.R.id.device_loading;
        public static final int device_running = unnamed.R.id.device_running;
        public static final int device_status = unnamed.R.id.device_status;
        public static final int egg_txt = unnamed.R.id.egg_txt;
        public static final int fail_tips = unnamed.R.id.fail_tips;
        public static final int fail_title = unnamed.R.id.fail_title;
        public static final int float_content = unnamed.R.id.float_content;
        public static final int float_icon = unnamed.R.id.float_icon;
        public static final int float_status = unnamed.R.id.float_status;
        public static final int float_view = unnamed.R.id.float_view;
        public static final int focus_ad_view = unnamed.R.id.focus_ad_view;
        public static final int focus_add_external_device = unnamed.R.id.focus_add_external_device;
        public static final int focus_add_external_icon = unnamed.R.id.focus_add_external_icon;
        public static final int focus_add_external_txt = unnamed.R.id.focus_add_external_txt;
        public static final int focus_cast_code_input = unnamed.R.id.focus_cast_code_input;
        public static final int focus_close = unnamed.R.id.focus_close;
        public static final int focus_devices_view = unnamed.R.id.focus_devices_view;
        public static final int focus_ext_device_list = unnamed.R.id.focus_ext_device_list;
        public static final int focus_ext_history = unnamed.R.id.focus_ext_history;
        public static final int focus_external_list_view = unnamed.R.id.focus_external_list_view;
        public static final int focus_loading_view = unnamed.R.id.focus_loading_view;
        public static final int focus_main_device_view = unnamed.R.id.focus_main_device_view;
        public static final int focus_main_view = unnamed.R.id.focus_main_view;
        public static final int focus_mode = unnamed.R.id.focus_mode;
        public static final int focus_mode_extra = unnamed.R.id.focus_mode_extra;
        public static final int focus_mode_extra_line = unnamed.R.id.focus_mode_extra_line;
        public static final int focus_mode_extra_txt = unnamed.R.id.focus_mode_extra_txt;
        public static final int focus_mode_icon = unnamed.R.id.focus_mode_icon;
        public static final int focus_mode_line = unnamed.R.id.focus_mode_line;
        public static final int focus_mode_txt = unnamed.R.id.focus_mode_txt;
        public static final int focus_no_devices_icon = unnamed.R.id.focus_no_devices_icon;
        public static final int focus_no_devices_view = unnamed.R.id.focus_no_devices_view;
        public static final int focus_so_loading = unnamed.R.id.focus_so_loading;
        public static final int focus_start = unnamed.R.id.focus_start;
        public static final int focus_start_icon = unnamed.R.id.focus_start_icon;
        public static final int focus_start_txt = unnamed.R.id.focus_start_txt;
        public static final int focus_sysver_invalid_view = unnamed.R.id.focus_sysver_invalid_view;
        public static final int focus_title_name = unnamed.R.id.focus_title_name;
        public static final int history_close = unnamed.R.id.history_close;
        public static final int item_content_0 = unnamed.R.id.item_content_0;
        public static final int item_content_1 = unnamed.R.id.item_content_1;
        public static final int item_content_2 = unnamed.R.id.item_content_2;
        public static final int sure_btn = unnamed.R.id.sure_btn;
        public static final int top_image = unnamed.R.id.top_image;
        public static final int wifi_name = unnamed.R.id.wifi_name;
        public static final int wifi_status = unnamed.R.id.wifi_status;
        public static final int wifi_tips = unnamed.R.id.wifi_tips;
    }
    /**
     * Layout resource ids to be inflated with LayoutInflater or passed to setContentView; the
     * result is a new view tree each time one is inflated.
     */
    public static final class layout {
        public static final int layout_activity_focus_projection_v2 = unnamed.R.layout.layout_activity_focus_projection_v2;
        public static final int layout_focus_dialog_local_projection_fail = unnamed.R.layout.layout_focus_dialog_local_projection_fail;
        public static final int layout_focus_dialog_ssid_alert = unnamed.R.layout.layout_focus_dialog_ssid_alert;
        public static final int layout_focus_float_view = unnamed.R.layout.layout_focus_float_view;
        public static final int layout_focus_projecting_history_records_view = unnamed.R.layout.layout_focus_projecting_history_records_view;
        public static final int layout_focus_running_device_edit_item = unnamed.R.layout.layout_focus_running_device_edit_item;
    }
    /**
     * String resource ids, resolved with getString or setText; the text they produce follows the
     * resource set chosen for the device's locale, so comparing displayed text against a fixed
     * literal would fail on other locales.
     */
    public static final class string {
        public static final int and_focus_local_disconnect = unnamed.R.string.and_focus_local_disconnect;
        public static final int and_focus_local_disconnect_exp = unnamed.R.string.and_focus_local_disconnect_exp;
        public static final int and_focus_seize_fail = unnamed.R.string.and_focus_seize_fail;
        public static final int cast_code_can_only_input = unnamed.R.string.cast_code_can_only_input;
        public static final int dt_common_cancel = unnamed.R.string.dt_common_cancel;
        public static final int dt_common_i_know = unnamed.R.string.dt_common_i_know;
        public static final int dt_common_retry = unnamed.R.string.dt_common_retry;
        public static final int dt_conference_nav_to_settings = unnamed.R.string.dt_conference_nav_to_settings;
        public static final int dt_focus_add_extra_content = unnamed.R.string.dt_focus_add_extra_content;
        public static final int dt_focus_cast_code_error = unnamed.R.string.dt_focus_cast_code_error;
        public static final int dt_focus_cast_code_fixed_tips = unnamed.R.string.dt_focus_cast_code_fixed_tips;
        public static final int dt_focus_cast_code_tips = unnamed.R.string.dt_focus_cast_code_tips;
        public static final int dt_focus_del_extra_content = unnamed.R.string.dt_focus_del_extra_content;
        public static final int dt_focus_device_disconnect_title = unnamed.R.string.dt_focus_device_disconnect_title;
        public static final int dt_focus_device_label = unnamed.R.string.dt_focus_device_label;
        public static final int dt_focus_floating_window_warn = unnamed.R.string.dt_focus_floating_window_warn;
        public static final int dt_focus_input_projector_tip = unnamed.R.string.dt_focus_input_projector_tip;
        public static final int dt_focus_local_connect_fail_title = unnamed.R.string.dt_focus_local_connect_fail_title;
        public static final int dt_focus_local_connecting = unnamed.R.string.dt_focus_local_connecting;
        public static final int dt_focus_projection_code_empty_warn = unnamed.R.string.dt_focus_projection_code_empty_warn;
        public static final int dt_focus_projection_disconnect = unnamed.R.string.dt_focus_projection_disconnect;
        public static final int dt_focus_projection_hint_content = unnamed.R.string.dt_focus_projection_hint_content;
        public static final int dt_focus_projection_hint_title = unnamed.R.string.dt_focus_projection_hint_title;
        public static final int dt_focus_projection_ongoing_wraning = unnamed.R.string.dt_focus_projection_ongoing_wraning;
        public static final int dt_focus_rate_2_mode = unnamed.R.string.dt_focus_rate_2_mode;
        public static final int dt_focus_rate_4_mode = unnamed.R.string.dt_focus_rate_4_mode;
        public static final int dt_focus_re_enter = unnamed.R.string.dt_focus_re_enter;
        public static final int dt_focus_same_code_warning = unnamed.R.string.dt_focus_same_code_warning;
        public static final int dt_focus_wifi_differ = unnamed.R.string.dt_focus_wifi_differ;
        public static final int dt_focus_wifi_differ_tips = unnamed.R.string.dt_focus_wifi_differ_tips;
        public static final int dt_focus_wifi_isolute = unnamed.R.string.dt_focus_wifi_isolute;
        public static final int dt_focus_wifi_isolute_fix_method = unnamed.R.string.dt_focus_wifi_isolute_fix_method;
        public static final int dt_focus_wifi_isolute_tips = unnamed.R.string.dt_focus_wifi_isolute_tips;
        public static final int dt_focus_wifi_name = unnamed.R.string.dt_focus_wifi_name;
        public static final int dt_focus_wifi_not_connect = unnamed.R.string.dt_focus_wifi_not_connect;
        public static final int dt_focus_wifi_not_connect_title = unnamed.R.string.dt_focus_wifi_not_connect_title;
        public static final int dt_focus_wifi_not_good = unnamed.R.string.dt_focus_wifi_not_good;
        public static final int dt_focus_wifi_not_work = unnamed.R.string.dt_focus_wifi_not_work;
        public static final int dt_focus_wifi_set = unnamed.R.string.dt_focus_wifi_set;
        public static final int dt_focus_wifi_setting_warn = unnamed.R.string.dt_focus_wifi_setting_warn;
        public static final int dt_init_fail = unnamed.R.string.dt_init_fail;
        public static final int dt_lv_live_bit_rate_2 = unnamed.R.string.dt_lv_live_bit_rate_2;
        public static final int dt_lv_live_bit_rate_4 = unnamed.R.string.dt_lv_live_bit_rate_4;
        public static final int dt_projection_projecting_title = unnamed.R.string.dt_projection_projecting_title;
        public static final int dt_projection_start = unnamed.R.string.dt_projection_start;
        public static final int dt_projection_stop = unnamed.R.string.dt_projection_stop;
        public static final int icon_roundadd = unnamed.R.string.icon_roundadd;
        public static final int icon_roundreduce = unnamed.R.string.icon_roundreduce;
    }
    /**
     * Style resource id; a style id is what a Dialog's theme constructor argument or setTheme
     * takes.
     */
    public static final class style {
        public static final int CustomDialog = unnamed.R.style.CustomDialog;
    }
}
