/*
 * Gathers the app's resource ids into nested holder classes. Each field copies the generated R id
 * of the same name, so a caller writes ResourceIds.layout.dialog_device_common where it would
 * write R.layout.dialog_device_common. Some kinds have more than one holder: ColorIds sits beside
 * color, StringIds beside string, IdRes and ViewIds beside id, and LayoutIds and LayoutRes beside
 * layout. A few names appear in two holders with one shared value. Each holder copies its values
 * when it is first initialised, and nothing here writes them again.
 */
package unnamed;

/**
 * Resource ids of the app under the names callers use; each one is the generated
 * {@link unnamed.R} id of the same name.
 */
public final class ResourceIds {

    /**
     * With only a private constructor and no fields of its own, the outer class is never
     * instantiated and serves purely as a namespace for the holders below; every nested holder
     * follows the same pattern.
     */
    private ResourceIds() {
    }

    /**
     * Holds color resource ids. Each int names a resource, not an ARGB value, so it must be
     * resolved first, for example through ResTools.getColor, which hands the id to
     * ResourceUtils.getColor. Passing the raw id where a color is expected paints an arbitrary
     * color rather than failing.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        /**
         * Defined only in this holder and not in the lowercase color holder further down, so code
         * that looks it up as ResourceIds.color.color_category_disabled does not compile.
         */
        public static final int color_category_disabled = R.color.color_category_disabled;
        /**
         * When a color resource is a selector rather than a single color, getColor returns only
         * its default color. A view that should change color with its pressed or enabled state
         * needs the ColorStateList from getColorStateList instead.
         */
        public static final int ui_common_level1_text_color = R.color.ui_common_level1_text_color;
    }

    /**
     * Holds view ids, the same kind as ViewIds and the lowercase id holder. Its two entries appear
     * in neither of those, so a caller must use this holder's name for them.
     */
    public static final class IdRes {

        private IdRes() {
        }

        /**
         * findViewById returns null when the hierarchy it searches holds no view with this id, so
         * the layout that was inflated must declare it before the result is used.
         */
        public static final int status_mute_icon = R.id.status_mute_icon;
        public static final int status_net_icon = R.id.status_net_icon;
    }

    /**
     * Holds layout resource ids for LayoutInflater.inflate or setContentView. LayoutIds, LayoutRes
     * and the lowercase layout holder share no name, so each layout listed here is reachable
     * through exactly one of the three.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * Inflating this layout with a parent and attachToRoot false keeps the root's layout
         * parameters without adding the view to that parent; passing a null parent drops those
         * parameters.
         */
        public static final int dialog_edit = R.layout.dialog_edit;
        public static final int layout_category_manager = R.layout.layout_category_manager;
        public static final int layout_category_manager_footer = R.layout.layout_category_manager_footer;
        public static final int layout_category_manager_header = R.layout.layout_category_manager_header;
        public static final int layout_category_move_header = R.layout.layout_category_move_header;
    }

    /**
     * A second layout holder with one entry; it takes no part in the other two layout holders and
     * can be moved or merged only if all its callers change with it.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        /**
         * Inflated like any layout id; the views it declares become findable by their R.id values
         * only once it has been inflated into the hierarchy being searched.
         */
        public static final int teleconf_video_status_view = R.layout.teleconf_video_status_view;
    }

    /**
     * Holds string resource ids. cancel and sure are also in the lowercase string holder, where
     * they copy the same R fields, so both names yield one and the same text and a change to the
     * resource reaches both.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * Same value as ResourceIds.string.cancel; the two names can be swapped freely.
         */
        public static final int cancel = R.string.cancel;
        public static final int dt_category_move_fail = R.string.dt_category_move_fail;
        public static final int dt_im_category_change_sort = R.string.dt_im_category_change_sort;
        public static final int dt_im_category_create_input_placeholder = R.string.dt_im_category_create_input_placeholder;
        public static final int dt_im_category_fold_chats_after_AT = R.string.dt_im_category_fold_chats_after_AT;
        public static final int dt_im_category_fold_chats_after_minutes_AT = R.string.dt_im_category_fold_chats_after_minutes_AT;
        public static final int dt_im_category_fold_chats_desc_AT = R.string.dt_im_category_fold_chats_desc_AT;
        public static final int dt_im_category_fold_chats_immediately_desc = R.string.dt_im_category_fold_chats_immediately_desc;
        public static final int dt_im_category_fold_chats_now = R.string.dt_im_category_fold_chats_now;
        public static final int dt_im_category_fold_chats_title = R.string.dt_im_category_fold_chats_title;
        public static final int dt_im_category_manager = R.string.dt_im_category_manager;
        public static final int dt_im_category_move = R.string.dt_im_category_move;
        public static final int dt_im_category_new_tip = R.string.dt_im_category_new_tip;
        public static final int dt_im_category_not_disturb_title = R.string.dt_im_category_not_disturb_title;
        public static final int dt_im_category_sort_success = R.string.dt_im_category_sort_success;
        public static final int dt_im_efficient_chat = R.string.dt_im_efficient_chat;
        public static final int dt_im_efficient_function = R.string.dt_im_efficient_function;
        public static final int dt_im_efficient_group = R.string.dt_im_efficient_group;
        public static final int dt_im_emotion_sort = R.string.dt_im_emotion_sort;
        public static final int dt_menu_work_title = R.string.dt_menu_work_title;
        /**
         * Same value as ResourceIds.string.sure.
         */
        public static final int sure = R.string.sure;
    }

    /**
     * Holds view ids as well. tv_name also appears in the lowercase id holder, copied from the
     * same R.id.tv_name, so either name matches the same views. An R id is one app-wide int, and a
     * layout may reuse it. findViewById therefore searches only below the view it is called on,
     * and the layout in that subtree decides which view answers.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int dialog_edittext = R.id.dialog_edittext;
        public static final int drag_hide = R.id.drag_hide;
        public static final int img_default_select = R.id.img_default_select;
        public static final int img_select = R.id.img_select;
        public static final int img_sort = R.id.img_sort;
        public static final int list_emotion_drag_sort = R.id.list_emotion_drag_sort;
        public static final int rl_category_add = R.id.rl_category_add;
        public static final int rl_default_category = R.id.rl_default_category;
        public static final int rl_header = R.id.rl_header;
        public static final int setting_smart_time = R.id.setting_smart_time;
        public static final int tv_default_name = R.id.tv_default_name;
        /**
         * Equal to ResourceIds.id.tv_name; a comparison such as view.getId() == ViewIds.tv_name
         * holds for both names.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_smart_time_tip = R.id.tv_smart_time_tip;
        public static final int tv_sort_tip = R.id.tv_sort_tip;
    }

    /**
     * Holds animation resource ids, loaded with AnimationUtils.loadAnimation(context, id). Each
     * load builds a new Animation object from the resource.
     */
    public static final class anim {

        private anim() {
        }

        /**
         * Duration, interpolator and repeat settings come from the animation resource itself. A
         * view that starts it again restarts it from the beginning.
         */
        public static final int device_loading_rotate_anim = R.anim.device_loading_rotate_anim;
    }

    /**
     * Named in lower case like R's own nested class, so code written against R.color can move here
     * by changing only the outer class name. Its entries do not repeat those of ColorIds, and the
     * same resolving rules apply: the int is an id to hand to getColor, never a color itself.
     */
    public static final class color {

        private color() {
        }

        public static final int common_default_gray50_color = R.color.common_default_gray50_color;
        public static final int common_default_white_color = R.color.common_default_white_color;
        public static final int device_alpha_main_ap = R.color.device_alpha_main_ap;
        public static final int device_alpha_sta_ap = R.color.device_alpha_sta_ap;
        public static final int device_background = R.color.device_background;
        public static final int device_config_text_color = R.color.device_config_text_color;
        public static final int device_red = R.color.device_red;
        public static final int device_sub_transparent = R.color.device_sub_transparent;
        public static final int ui_common_alert_icon_bg_color = R.color.ui_common_alert_icon_bg_color;
        public static final int ui_common_green_icon_bg_color = R.color.ui_common_green_icon_bg_color;
        public static final int ui_common_level1_icon_bg_color = R.color.ui_common_level1_icon_bg_color;
        public static final int ui_common_theme_icon_bg_color = R.color.ui_common_theme_icon_bg_color;
    }

    /**
     * Holds dimension resource ids. ResTools.getDimen(pixels, id) resolves one through
     * DisplayUtils.resolve, in pixels when pixels is true and otherwise in dp, as its own comment
     * states. The size comes from the resource's value, whatever the field's name.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int dp14 = R.dimen.dp14;
        public static final int dp18 = R.dimen.dp18;
        public static final int dp8 = R.dimen.dp8;
        public static final int st_feeds_we_media_loading_view_height = R.dimen.st_feeds_we_media_loading_view_height;
        public static final int st_feeds_we_media_loading_view_width = R.dimen.st_feeds_we_media_loading_view_width;
    }

    /**
     * Holds drawable resource ids. ResTools.getDrawable loads one from the application context
     * with a null theme, so any theme attributes inside the drawable are not resolved against an
     * activity's theme. A drawable that needs them must be loaded through that activity's context.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int device_alpha_config_guide_1 = R.drawable.device_alpha_config_guide_1;
        public static final int device_alpha_config_guide_2 = R.drawable.device_alpha_config_guide_2;
        public static final int device_alpha_config_guide_3 = R.drawable.device_alpha_config_guide_3;
        public static final int device_alpha_net_scope_update = R.drawable.device_alpha_net_scope_update;
        public static final int device_alpha_ripple = R.drawable.device_alpha_ripple;
        public static final int device_alpha_ripple_disable = R.drawable.device_alpha_ripple_disable;
        public static final int device_alpha_user_not_auth = R.drawable.device_alpha_user_not_auth;
        public static final int device_alpha_wan_not_ok = R.drawable.device_alpha_wan_not_ok;
        public static final int rp_backcardpic = R.drawable.rp_backcardpic;
        public static final int rp_frontcardpic = R.drawable.rp_frontcardpic;
        public static final int rp_upperbodypic = R.drawable.rp_upperbodypic;
        public static final int search_device = R.drawable.search_device;
        public static final int st_audio_detail_controller_play_bg = R.drawable.st_audio_detail_controller_play_bg;
        public static final int wifi_config_fail = R.drawable.wifi_config_fail;
        public static final int wifi_config_successs = R.drawable.wifi_config_successs;
        public static final int wifi_not_connect = R.drawable.wifi_not_connect;
    }

    /**
     * The largest view-id holder, and like the others it only copies R.id values. The same id may
     * be declared in several layouts, so what a lookup returns depends on which inflated hierarchy
     * it searches. tv_name here matches ViewIds.tv_name.
     */
    public static final class id {

        private id() {
        }

        public static final int avatar = R.id.avatar;
        public static final int bg_play = R.id.bg_play;
        public static final int bluetooth_disable_layout = R.id.bluetooth_disable_layout;
        public static final int bluetooth_enable_layout = R.id.bluetooth_enable_layout;
        public static final int bluetooth_icon = R.id.bluetooth_icon;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int bt_wire_retry = R.id.bt_wire_retry;
        public static final int bt_wire_retry2 = R.id.bt_wire_retry2;
        public static final int cancel_text = R.id.cancel_text;
        public static final int choice_network_tips_text = R.id.choice_network_tips_text;
        public static final int close_btn = R.id.close_btn;
        public static final int confirm_button = R.id.confirm_button;
        public static final int connect_fail_layout = R.id.connect_fail_layout;
        public static final int connected_fail_layout = R.id.connected_fail_layout;
        public static final int connected_layout = R.id.connected_layout;
        public static final int copy_btn = R.id.copy_btn;
        public static final int detile_parent = R.id.detile_parent;
        public static final int device_fragment_container = R.id.device_fragment_container;
        public static final int device_icon = R.id.device_icon;
        public static final int device_name_text = R.id.device_name_text;
        public static final int device_not_support_layout = R.id.device_not_support_layout;
        public static final int ding_attachment_content = R.id.ding_attachment_content;
        public static final int ding_attachment_iv_icon = R.id.ding_attachment_iv_icon;
        public static final int ding_attachment_title = R.id.ding_attachment_title;
        public static final int enable_bluetooth_btn = R.id.enable_bluetooth_btn;
        public static final int error_text1 = R.id.error_text1;
        public static final int error_text2 = R.id.error_text2;
        public static final int et_alternative_dns = R.id.et_alternative_dns;
        public static final int et_gateway = R.id.et_gateway;
        public static final int et_ipaddress = R.id.et_ipaddress;
        public static final int et_preferred_dns = R.id.et_preferred_dns;
        public static final int et_subnetmask = R.id.et_subnetmask;
        public static final int et_wifi_name = R.id.et_wifi_name;
        public static final int finish_button = R.id.finish_button;
        public static final int grid_view = R.id.grid_view;
        public static final int ic_status = R.id.ic_status;
        public static final int icon_pass_eye = R.id.icon_pass_eye;
        public static final int icon_reset_pass = R.id.icon_reset_pass;
        public static final int icon_selected = R.id.icon_selected;
        public static final int image = R.id.image;
        public static final int image_round = R.id.image_round;
        public static final int iv_down_ripple_1 = R.id.iv_down_ripple_1;
        public static final int iv_down_ripple_2 = R.id.iv_down_ripple_2;
        public static final int iv_down_ripple_3 = R.id.iv_down_ripple_3;
        public static final int iv_main_ap = R.id.iv_main_ap;
        public static final int iv_playlist = R.id.iv_playlist;
        public static final int iv_sta_ap = R.id.iv_sta_ap;
        public static final int iv_switch_camera = R.id.iv_switch_camera;
        public static final int iv_up_ripple_1 = R.id.iv_up_ripple_1;
        public static final int iv_up_ripple_2 = R.id.iv_up_ripple_2;
        public static final int iv_up_ripple_3 = R.id.iv_up_ripple_3;
        public static final int layout_bind_group = R.id.layout_bind_group;
        public static final int layout_double = R.id.layout_double;
        public static final int layout_lan_waiting = R.id.layout_lan_waiting;
        public static final int layout_manual_associate = R.id.layout_manual_associate;
        public static final int layout_mesh_anim = R.id.layout_mesh_anim;
        public static final int layout_net_type = R.id.layout_net_type;
        public static final int layout_operate = R.id.layout_operate;
        public static final int layout_org = R.id.layout_org;
        public static final int layout_set_net_scope = R.id.layout_set_net_scope;
        public static final int layout_set_wifi = R.id.layout_set_wifi;
        public static final int layout_sta_auth = R.id.layout_sta_auth;
        public static final int layout_step_1_tips = R.id.layout_step_1_tips;
        public static final int layout_waiting = R.id.layout_waiting;
        public static final int list_view = R.id.list_view;
        public static final int ll_connected = R.id.ll_connected;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_loading = R.id.ll_loading;
        public static final int ll_loading_container = R.id.ll_loading_container;
        public static final int ll_progress = R.id.ll_progress;
        public static final int ll_switch_wire_network = R.id.ll_switch_wire_network;
        public static final int ll_wifi_switch = R.id.ll_wifi_switch;
        public static final int ll_wire_mac = R.id.ll_wire_mac;
        public static final int ll_wire_network_status = R.id.ll_wire_network_status;
        public static final int ll_wire_pluggedin_status = R.id.ll_wire_pluggedin_status;
        public static final int log_layout = R.id.log_layout;
        public static final int log_text = R.id.log_text;
        public static final int mac_address_text = R.id.mac_address_text;
        public static final int message_text = R.id.message_text;
        public static final int my_surfaceView = R.id.my_surfaceView;
        public static final int next_button = R.id.next_button;
        public static final int no_content_icon = R.id.no_content_icon;
        public static final int no_content_text = R.id.no_content_text;
        public static final int password_icon = R.id.password_icon;
        public static final int password_layout = R.id.password_layout;
        public static final int picture = R.id.picture;
        public static final int progress = R.id.progress;
        public static final int reconnect_btn = R.id.reconnect_btn;
        public static final int record_btn = R.id.record_btn;
        public static final int recycler_view = R.id.recycler_view;
        public static final int reget_button = R.id.reget_button;
        public static final int reset_wifi_at_once = R.id.reset_wifi_at_once;
        public static final int retry_layout = R.id.retry_layout;
        public static final int ripple_layout = R.id.ripple_layout;
        public static final int rl_more_button = R.id.rl_more_button;
        public static final int rl_switch_camera_layout = R.id.rl_switch_camera_layout;
        public static final int rl_wire_status = R.id.rl_wire_status;
        public static final int rp_preview_layout = R.id.rp_preview_layout;
        public static final int rp_take_photo_layout = R.id.rp_take_photo_layout;
        public static final int search_layout = R.id.search_layout;
        public static final int shenfenzheng_back_tips_img = R.id.shenfenzheng_back_tips_img;
        public static final int shenfenzheng_front_tips_img = R.id.shenfenzheng_front_tips_img;
        public static final int skip_layout = R.id.skip_layout;
        public static final int ssid_edittext = R.id.ssid_edittext;
        public static final int ssid_text = R.id.ssid_text;
        public static final int ssid_tv = R.id.ssid_tv;
        public static final int sta_auth_toggle = R.id.sta_auth_toggle;
        public static final int state_loading = R.id.state_loading;
        public static final int state_text = R.id.state_text;
        public static final int static_ip_layout = R.id.static_ip_layout;
        public static final int take_modle_parent = R.id.take_modle_parent;
        public static final int take_photo = R.id.take_photo;
        public static final int text = R.id.text;
        public static final int text1 = R.id.text1;
        public static final int text2 = R.id.text2;
        public static final int top_layout = R.id.top_layout;
        public static final int tv_avatar = R.id.tv_avatar;
        public static final int tv_bind_group = R.id.tv_bind_group;
        public static final int tv_card_tips = R.id.tv_card_tips;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_confirm_ext = R.id.tv_confirm_ext;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_group_count = R.id.tv_group_count;
        public static final int tv_group_name = R.id.tv_group_name;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_main_org = R.id.tv_main_org;
        /**
         * Copied from R.id.tv_name, the same source as ViewIds.tv_name; either name finds the same
         * views.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_net_scope = R.id.tv_net_scope;
        public static final int tv_permission_tips = R.id.tv_permission_tips;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_set_wifi = R.id.tv_set_wifi;
        public static final int tv_single = R.id.tv_single;
        public static final int tv_start_config = R.id.tv_start_config;
        public static final int tv_step_1_tips_content = R.id.tv_step_1_tips_content;
        public static final int tv_step_1_tips_title = R.id.tv_step_1_tips_title;
        public static final int tv_sub_title = R.id.tv_sub_title;
        public static final int tv_take_photo_hint = R.id.tv_take_photo_hint;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_wifi_name = R.id.tv_wifi_name;
        public static final int tv_wire_mac = R.id.tv_wire_mac;
        public static final int uidic_forms_item_edittext = R.id.uidic_forms_item_edittext;
        public static final int upper_body_tips_img = R.id.upper_body_tips_img;
        public static final int v_next = R.id.v_next;
        public static final int v_play = R.id.v_play;
        public static final int v_previous = R.id.v_previous;
        public static final int view_confirm_cover = R.id.view_confirm_cover;
        public static final int view_more_button_divider = R.id.view_more_button_divider;
        public static final int view_root = R.id.view_root;
        public static final int view_set_wifi_cover = R.id.view_set_wifi_cover;
        public static final int wifi_icon = R.id.wifi_icon;
        public static final int wifi_not_connect_layout = R.id.wifi_not_connect_layout;
        public static final int wifi_password_edittext = R.id.wifi_password_edittext;
    }

    /**
     * Holds layout resource ids for setContentView in an activity, for a fragment's onCreateView,
     * or for LayoutInflater.inflate for list items and dialogs. None of these names appears in
     * LayoutIds or LayoutRes.
     */
    public static final class layout {

        private layout() {
        }

        /**
         * As with every field here, the name stands as written; it is copied from the R field of
         * exactly the same name, so a change to one name must be made in both places.
         */
        public static final int activity_alpah_devices_layout = R.layout.activity_alpah_devices_layout;
        public static final int activity_device_config_beacon = R.layout.activity_device_config_beacon;
        public static final int activity_device_config_error = R.layout.activity_device_config_error;
        public static final int activity_device_config_name = R.layout.activity_device_config_name;
        public static final int activity_device_config_orgs = R.layout.activity_device_config_orgs;
        public static final int activity_device_config_static_ip = R.layout.activity_device_config_static_ip;
        public static final int activity_device_config_tcp = R.layout.activity_device_config_tcp;
        public static final int activity_device_config_wifi = R.layout.activity_device_config_wifi;
        public static final int activity_device_config_wifi_unavailiable = R.layout.activity_device_config_wifi_unavailiable;
        public static final int activity_device_config_wire = R.layout.activity_device_config_wire;
        public static final int activity_rp_take_photo = R.layout.activity_rp_take_photo;
        public static final int activity_smart_devices_list_parent = R.layout.activity_smart_devices_list_parent;
        public static final int audio_play_detail_view_playcontroller = R.layout.audio_play_detail_view_playcontroller;
        public static final int device_alpha_mesh_anim = R.layout.device_alpha_mesh_anim;
        public static final int device_beacon_test_fragment = R.layout.device_beacon_test_fragment;
        public static final int device_beacon_test_list_item = R.layout.device_beacon_test_list_item;
        public static final int device_choose_wifi_dialog_layout = R.layout.device_choose_wifi_dialog_layout;
        public static final int device_config_add_item_org = R.layout.device_config_add_item_org;
        public static final int device_config_item_org = R.layout.device_config_item_org;
        public static final int device_config_wifi_custom = R.layout.device_config_wifi_custom;
        public static final int device_group_found_fragment = R.layout.device_group_found_fragment;
        public static final int device_item_group_found = R.layout.device_item_group_found;
        public static final int device_lan_mesh_forbid_fragment = R.layout.device_lan_mesh_forbid_fragment;
        public static final int device_lan_mesh_fragment = R.layout.device_lan_mesh_fragment;
        public static final int device_lan_net_setting = R.layout.device_lan_net_setting;
        public static final int device_lan_waiting_fragment = R.layout.device_lan_waiting_fragment;
        public static final int device_lan_wifi_name = R.layout.device_lan_wifi_name;
        public static final int device_remind_dialog = R.layout.device_remind_dialog;
        public static final int device_wifi_list_item = R.layout.device_wifi_list_item;
        public static final int dialog_device_common = R.layout.dialog_device_common;
        public static final int layout_no_content = R.layout.layout_no_content;
        public static final int user_kit_browser_activity = R.layout.user_kit_browser_activity;
        public static final int user_kit_browser_fragment = R.layout.user_kit_browser_fragment;
        public static final int user_kit_manager_fragment = R.layout.user_kit_manager_fragment;
    }

    /**
     * Holds string resource ids. ResTools.getString returns the text as stored. When a string
     * holds format placeholders, it must be read with getString(id, args) to fill them, or the
     * placeholders appear unreplaced. cancel and sure repeat StringIds with the same values.
     */
    public static final class string {

        private string() {
        }

        public static final int and_alpha_device_join_team_succ = R.string.and_alpha_device_join_team_succ;
        public static final int and_alpha_mesh_count = R.string.and_alpha_mesh_count;
        public static final int and_alpha_mesh_count_succ = R.string.and_alpha_mesh_count_succ;
        public static final int and_alpha_select_not_only_one_department = R.string.and_alpha_select_not_only_one_department;
        public static final int and_alpha_select_not_only_one_employee = R.string.and_alpha_select_not_only_one_employee;
        public static final int and_alpha_select_only_one_department = R.string.and_alpha_select_only_one_department;
        public static final int and_alpha_select_only_one_employee = R.string.and_alpha_select_only_one_employee;
        public static final int and_alpha_select_whole_contact = R.string.and_alpha_select_whole_contact;
        public static final int and_device_group_found_count = R.string.and_device_group_found_count;
        /**
         * A separate resource from cancel, with its own id and its own text; the two are not
         * interchangeable.
         */
        public static final int at_cancel = R.string.at_cancel;
        public static final int at_send = R.string.at_send;
        /**
         * Same value as ResourceIds.StringIds.cancel.
         */
        public static final int cancel = R.string.cancel;
        public static final int check_camera_setting = R.string.check_camera_setting;
        public static final int create_org_unable_toast = R.string.create_org_unable_toast;
        public static final int dt_alpha_add_wds_cancel = R.string.dt_alpha_add_wds_cancel;
        public static final int dt_alpha_add_wds_retry = R.string.dt_alpha_add_wds_retry;
        public static final int dt_alpha_add_wds_retry_fail = R.string.dt_alpha_add_wds_retry_fail;
        public static final int dt_alpha_alert_title = R.string.dt_alpha_alert_title;
        public static final int dt_alpha_bind_team_from_mesh = R.string.dt_alpha_bind_team_from_mesh;
        public static final int dt_alpha_connect_wifi_guide_tips = R.string.dt_alpha_connect_wifi_guide_tips;
        public static final int dt_alpha_connect_wifi_guide_title = R.string.dt_alpha_connect_wifi_guide_title;
        public static final int dt_alpha_connection_created = R.string.dt_alpha_connection_created;
        public static final int dt_alpha_goto_connect_wifi = R.string.dt_alpha_goto_connect_wifi;
        public static final int dt_alpha_i_know = R.string.dt_alpha_i_know;
        public static final int dt_alpha_mesh_fail = R.string.dt_alpha_mesh_fail;
        public static final int dt_alpha_mesh_msg = R.string.dt_alpha_mesh_msg;
        public static final int dt_alpha_mesh_scan = R.string.dt_alpha_mesh_scan;
        public static final int dt_alpha_network_creating = R.string.dt_alpha_network_creating;
        public static final int dt_alpha_notadmin_button_cancel = R.string.dt_alpha_notadmin_button_cancel;
        public static final int dt_alpha_notadmin_content_and = R.string.dt_alpha_notadmin_content_and;
        public static final int dt_alpha_notadmin_title = R.string.dt_alpha_notadmin_title;
        public static final int dt_alpha_nowan_button = R.string.dt_alpha_nowan_button;
        public static final int dt_alpha_nowan_content = R.string.dt_alpha_nowan_content;
        public static final int dt_alpha_nowan_title = R.string.dt_alpha_nowan_title;
        public static final int dt_alpha_restart_wifi_ongoing = R.string.dt_alpha_restart_wifi_ongoing;
        public static final int dt_alpha_scan_new_device = R.string.dt_alpha_scan_new_device;
        public static final int dt_alpha_search_fail = R.string.dt_alpha_search_fail;
        public static final int dt_alpha_search_sucess = R.string.dt_alpha_search_sucess;
        public static final int dt_alpha_set_authorization_off_tips = R.string.dt_alpha_set_authorization_off_tips;
        public static final int dt_alpha_set_authorization_on_content = R.string.dt_alpha_set_authorization_on_content;
        public static final int dt_alpha_set_authorization_on_title = R.string.dt_alpha_set_authorization_on_title;
        public static final int dt_alpha_set_authorization_range_choose_title = R.string.dt_alpha_set_authorization_range_choose_title;
        public static final int dt_alpha_set_authorization_range_dialogue_alreadyset_button_known = R.string.dt_alpha_set_authorization_range_dialogue_alreadyset_button_known;
        public static final int dt_alpha_set_authorization_range_dialogue_alreadyset_content = R.string.dt_alpha_set_authorization_range_dialogue_alreadyset_content;
        public static final int dt_alpha_set_authorization_range_dialogue_alreadyset_title = R.string.dt_alpha_set_authorization_range_dialogue_alreadyset_title;
        public static final int dt_alpha_set_authorization_range_dialogue_button = R.string.dt_alpha_set_authorization_range_dialogue_button;
        public static final int dt_alpha_set_authorization_range_dialogue_content = R.string.dt_alpha_set_authorization_range_dialogue_content;
        public static final int dt_alpha_set_authorization_range_dialogue_title = R.string.dt_alpha_set_authorization_range_dialogue_title;
        public static final int dt_alpha_set_authorization_range_staff_quantity = R.string.dt_alpha_set_authorization_range_staff_quantity;
        public static final int dt_alpha_setting_done = R.string.dt_alpha_setting_done;
        public static final int dt_alpha_setting_wifi_type = R.string.dt_alpha_setting_wifi_type;
        public static final int dt_alpha_ssid_exist_alert = R.string.dt_alpha_ssid_exist_alert;
        public static final int dt_alpha_syn_network_config_ongoing = R.string.dt_alpha_syn_network_config_ongoing;
        public static final int dt_certify_take_photo_id_card_back = R.string.dt_certify_take_photo_id_card_back;
        public static final int dt_certify_take_photo_id_card_front = R.string.dt_certify_take_photo_id_card_front;
        public static final int dt_certify_take_photo_tip_message = R.string.dt_certify_take_photo_tip_message;
        public static final int dt_certify_take_photo_upper_body_tip_message = R.string.dt_certify_take_photo_upper_body_tip_message;
        public static final int dt_common_sure = R.string.dt_common_sure;
        public static final int dt_device_bind_fail_alert = R.string.dt_device_bind_fail_alert;
        public static final int dt_device_ble_not_support = R.string.dt_device_ble_not_support;
        public static final int dt_device_ble_support_tips = R.string.dt_device_ble_support_tips;
        public static final int dt_device_bluetooth_settings_confirm = R.string.dt_device_bluetooth_settings_confirm;
        public static final int dt_device_bluetooth_settings_msg = R.string.dt_device_bluetooth_settings_msg;
        public static final int dt_device_config_connect_bluetooth_tips = R.string.dt_device_config_connect_bluetooth_tips;
        public static final int dt_device_config_reset_wifi_success = R.string.dt_device_config_reset_wifi_success;
        public static final int dt_device_config_search_bluetooth = R.string.dt_device_config_search_bluetooth;
        public static final int dt_device_config_wifi_choose_title = R.string.dt_device_config_wifi_choose_title;
        public static final int dt_device_config_wifi_connecting = R.string.dt_device_config_wifi_connecting;
        public static final int dt_device_config_wifi_custom = R.string.dt_device_config_wifi_custom;
        public static final int dt_device_config_wifi_other = R.string.dt_device_config_wifi_other;
        public static final int dt_device_config_wifi_ssid_empty = R.string.dt_device_config_wifi_ssid_empty;
        public static final int dt_door_guard_config_bluetooth_connecting = R.string.dt_door_guard_config_bluetooth_connecting;
        public static final int dt_door_guard_config_set_name = R.string.dt_door_guard_config_set_name;
        public static final int dt_door_guard_connected_wifi = R.string.dt_door_guard_connected_wifi;
        public static final int dt_door_guard_default_device_title = R.string.dt_door_guard_default_device_title;
        public static final int dt_door_guard_get_activeinfo = R.string.dt_door_guard_get_activeinfo;
        public static final int dt_door_guard_pickup_orgs_tips = R.string.dt_door_guard_pickup_orgs_tips;
        public static final int dt_gps_not_enabled = R.string.dt_gps_not_enabled;
        public static final int dt_open_location_settings = R.string.dt_open_location_settings;
        public static final int dt_smart_device_config_static_ip_apply = R.string.dt_smart_device_config_static_ip_apply;
        public static final int dt_smart_device_config_static_ip_input_error = R.string.dt_smart_device_config_static_ip_input_error;
        public static final int dt_smart_device_config_static_ip_input_error_tips_1 = R.string.dt_smart_device_config_static_ip_input_error_tips_1;
        public static final int dt_smart_device_config_static_ip_input_error_tips_2 = R.string.dt_smart_device_config_static_ip_input_error_tips_2;
        public static final int dt_smart_device_config_static_ip_input_error_tips_3 = R.string.dt_smart_device_config_static_ip_input_error_tips_3;
        public static final int dt_smart_device_config_static_ip_input_error_tips_4 = R.string.dt_smart_device_config_static_ip_input_error_tips_4;
        public static final int dt_smart_device_config_wire_net_connect_success = R.string.dt_smart_device_config_wire_net_connect_success;
        public static final int dt_smart_device_config_wire_net_retry = R.string.dt_smart_device_config_wire_net_retry;
        public static final int dt_smart_device_reset_fail = R.string.dt_smart_device_reset_fail;
        public static final int dt_smart_device_reset_success = R.string.dt_smart_device_reset_success;
        public static final int dt_smartdevice_bluetooth_macaddress2 = R.string.dt_smartdevice_bluetooth_macaddress2;
        public static final int dt_smartdevice_choose_device_network = R.string.dt_smartdevice_choose_device_network;
        public static final int dt_smartdevice_no_permission_binder_msg = R.string.dt_smartdevice_no_permission_binder_msg;
        public static final int dt_smartdevice_no_permission_binder_title = R.string.dt_smartdevice_no_permission_binder_title;
        public static final int dt_smartdevice_no_permission_ding_content = R.string.dt_smartdevice_no_permission_ding_content;
        public static final int dt_smartdevice_open_org_permission = R.string.dt_smartdevice_open_org_permission;
        /**
         * These are string resources like the rest of this holder and are read with getString; the
         * holder decides the resource kind, whatever the name says.
         */
        public static final int icon_bluetooth_succe = R.string.icon_bluetooth_succe;
        public static final int icon_checkbox = R.string.icon_checkbox;
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_closeeye = R.string.icon_closeeye;
        public static final int icon_connect_bluetoo = R.string.icon_connect_bluetoo;
        public static final int icon_eye = R.string.icon_eye;
        public static final int icon_roundclose = R.string.icon_roundclose;
        /**
         * Same value as ResourceIds.StringIds.sure.
         */
        public static final int sure = R.string.sure;
    }

    /**
     * Holds style resource ids. An activity applies a theme with setTheme before its views are
     * created, that is, before setContentView; a dialog takes one as its constructor theme
     * argument.
     */
    public static final class style {

        private style() {
        }

        /**
         * The field copies R.style.DeviceTheme_SubTransparent; the underscore in the field name is
         * how a dot in a style resource name appears in R.
         */
        public static final int DeviceTheme_SubTransparent = R.style.DeviceTheme_SubTransparent;
    }
}
