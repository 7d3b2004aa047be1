/*
 * Gathers ids from the generated R class of this package into nested holders, so feature code can
 * name them through AppResources. Each field only copies one R id when its holder class
 * initialises; there are no methods, lookups or mutable ints, and every holder has a private
 * constructor. One R entry is often reachable through several holders, e.g.
 * ColorRes.swipe_refresh_color1 and color.swipe_refresh_color1 hold the same value. A shared name
 * can still mean different resource types, such as IdRes.cancel, a view id, against
 * StringRes2.cancel, a string. Pick the holder whose R type fits the call, because Android
 * resolves an id only against resources of its own type.
 */
package unnamed;

/**
 * Resource ids of the app under the names callers use; each one is the generated
 * {@link unnamed.R} id of the same name.
 */
public final class AppResources {

    /**
     * The outer class and every nested holder have private constructors, because only their static
     * fields are read.
     */
    private AppResources() {
    }

    /**
     * Anim ids for AnimationUtils.loadAnimation or as the enter and exit arguments of a
     * transition. AnimRes holds a further anim id in a separate holder.
     */
    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int wml_fade_in = R.anim.wml_fade_in;
        public static final int wml_fade_out = R.anim.wml_fade_out;
        public static final int wml_pri_enter_up_in = R.anim.wml_pri_enter_up_in;
        public static final int wml_pri_exit_down_out = R.anim.wml_pri_exit_down_out;
        public static final int wml_push_left_in = R.anim.wml_push_left_in;
        public static final int wml_push_left_out = R.anim.wml_push_left_out;
        public static final int wml_push_right_in = R.anim.wml_push_right_in;
        public static final int wml_push_right_out = R.anim.wml_push_right_out;
        public static final int wml_temp = R.anim.wml_temp;
    }

    /**
     * Holds a single anim id that AnimIds does not repeat.
     */
    public static final class AnimRes {

        private AnimRes() {
        }

        public static final int pop_dialog_exit = R.anim.pop_dialog_exit;
    }

    /**
     * Array ids. Load each with Resources.getStringArray, getIntArray or obtainTypedArray,
     * matching how the array resource is declared; the wrong reader fails at run time, not at
     * compile time.
     */
    public static final class ArrayRes {

        private ArrayRes() {
        }

        /**
         * Same R.array entry as array.alm_cmail_save_space, so either holder reaches one resource.
         */
        public static final int alm_cmail_save_space = R.array.alm_cmail_save_space;
        /**
         * An array id, not a string id. It must go through an array reader such as getStringArray,
         * never getString.
         */
        public static final int cmail_months = R.array.cmail_months;
        /**
         * An R.array entry, distinct from the R.string entry StringRes2.dt_mail_dispatch_ways
         * despite the overlapping name.
         */
        public static final int mail_dispatch_ways = R.array.mail_dispatch_ways;
        public static final int alm_cmail_edit_quote = R.array.alm_cmail_edit_quote;
        public static final int alm_cmail_local_save = R.array.alm_cmail_local_save;
    }

    /**
     * Holds an R.array id, not a view id, so findViewById with it finds no button. Read it with an
     * array reader.
     */
    public static final class ButtonRes {

        private ButtonRes() {
        }

        /**
         * Same value as ButtonTextRes.mail_bind_warning_choose; both copy
         * R.array.mail_bind_warning_choose.
         */
        public static final int mail_bind_warning_choose = R.array.mail_bind_warning_choose;
    }

    /**
     * Holds the same R.array id as ButtonRes, under a second holder name.
     */
    public static final class ButtonTextRes {

        private ButtonTextRes() {
        }

        /**
         * Same value as ButtonRes.mail_bind_warning_choose, so changing the array resource affects
         * both names.
         */
        public static final int mail_bind_warning_choose = R.array.mail_bind_warning_choose;
    }

    /**
     * Color resource ids, not color values. Use ContextCompat.getColor, or getColorStateList for
     * selector resources, before painting; passing the id straight to setTextColor(int) would draw
     * its bits as an ARGB color. Several entries repeat in the lower-case color holder.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int alm_angle_color_unknow = R.color.alm_angle_color_unknow;
        public static final int alm_cmail_color_6_2 = R.color.alm_cmail_color_6_2;
        public static final int alm_cmail_color_6_6 = R.color.alm_cmail_color_6_6;
        public static final int alm_cmail_color_8_5 = R.color.alm_cmail_color_8_5;
        public static final int alm_cmail_color_c1 = R.color.alm_cmail_color_c1;
        public static final int alm_cmail_color_c2 = R.color.alm_cmail_color_c2;
        public static final int alm_cmail_color_c2_t12 = R.color.alm_cmail_color_c2_t12;
        public static final int alm_cmail_color_c5 = R.color.alm_cmail_color_c5;
        /**
         * Color counterpart by name of DrawableRes.alm_widget_address_bg_invalid_selector. One is
         * a color and the other a drawable, so their ids differ and cannot stand in for each
         * other.
         */
        public static final int alm_widget_address_text_invalid_selector = R.color.alm_widget_address_text_invalid_selector;
        /**
         * Color counterpart by name of DrawableRes.alm_widget_address_bg_normal_selector; it is a
         * different resource type with a different id.
         */
        public static final int alm_widget_address_text_normal_selector = R.color.alm_widget_address_text_normal_selector;
        /**
         * Color counterpart by name of DrawableRes.alm_widget_address_bg_out_org_selector; it is a
         * different resource type with a different id.
         */
        public static final int alm_widget_address_text_out_org_selector = R.color.alm_widget_address_text_out_org_selector;
        public static final int cmail_color_3296FA = R.color.cmail_color_3296FA;
        public static final int cmail_color_e3e3e4 = R.color.cmail_color_e3e3e4;
        public static final int cmail_color_f6f6f6 = R.color.cmail_color_f6f6f6;
        /**
         * Same R.color entry as color.cmail_white_selector.
         */
        public static final int cmail_white_selector = R.color.cmail_white_selector;
        /**
         * Color entries with the cspace prefix sit beside the mail ones in this holder; their ids
         * are resolved like any other color here.
         */
        public static final int cspace_bottom_disable = R.color.cspace_bottom_disable;
        public static final int cspace_white = R.color.cspace_white;
        public static final int mail_bottom_line = R.color.mail_bottom_line;
        public static final int mail_menu_text_color_selector = R.color.mail_menu_text_color_selector;
        /**
         * Same R.color entry as color.swipe_refresh_color1 and
         * AppResource.ColorRes.swipe_refresh_color1.
         */
        public static final int swipe_refresh_color1 = R.color.swipe_refresh_color1;
        /**
         * Same R.color entry as color.swipe_refresh_color2 and
         * AppResource.ColorRes.swipe_refresh_color2.
         */
        public static final int swipe_refresh_color2 = R.color.swipe_refresh_color2;
        public static final int ui_common_alert_bg_color = R.color.ui_common_alert_bg_color;
        public static final int ui_common_content_bg_color = R.color.ui_common_content_bg_color;
        public static final int ui_common_content_fg_color = R.color.ui_common_content_fg_color;
        /**
         * A separate color resource from ui_common_content_fg_color, with its own id. Changing one
         * does not change the other.
         */
        public static final int ui_common_content_fg_color_alpha_28 = R.color.ui_common_content_fg_color_alpha_28;
        public static final int ui_common_green_icon_bg_color = R.color.ui_common_green_icon_bg_color;
        public static final int ui_common_level1_line_bg_color = R.color.ui_common_level1_line_bg_color;
        /**
         * Same R.color entry as color.ui_common_level3_text_color.
         */
        public static final int ui_common_level3_text_color = R.color.ui_common_level3_text_color;
        /**
         * Same R.color entry as color.ui_common_theme_text_color and
         * AppResource.color.ui_common_theme_text_color.
         */
        public static final int ui_common_theme_text_color = R.color.ui_common_theme_text_color;
        /**
         * Same R.color entry as AppResource.color.ui_common_warming_bg_color.
         */
        public static final int ui_common_warming_bg_color = R.color.ui_common_warming_bg_color;
        public static final int ui_common_warming_text_color = R.color.ui_common_warming_text_color;
        /**
         * Same R.color entry as color.ui_common_theme_bg_color. It differs from
         * color.xuexi_ui_common_theme_bg_color, which is its own resource.
         */
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
    }

    /**
     * Dimension ids. getDimension returns float pixels, getDimensionPixelSize rounds to an int,
     * and getDimensionPixelOffset truncates, so the same id can yield sizes one pixel apart
     * depending on the reader.
     */
    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int alm_cmail_6_dp = R.dimen.alm_cmail_6_dp;
        public static final int alm_cmail_8_dp = R.dimen.alm_cmail_8_dp;
        /**
         * A dimension id, separate from alm_cmail_attachment_width; each entry is resolved on its
         * own.
         */
        public static final int alm_cmail_attachment_height = R.dimen.alm_cmail_attachment_height;
        public static final int alm_cmail_attachment_width = R.dimen.alm_cmail_attachment_width;
        public static final int alm_cmail_font_size_s12 = R.dimen.alm_cmail_font_size_s12;
        public static final int alm_cmail_font_size_s14 = R.dimen.alm_cmail_font_size_s14;
        public static final int alm_cmail_mail_folder_item_divider_height = R.dimen.alm_cmail_mail_folder_item_divider_height;
        public static final int alm_cmail_mail_folder_item_height = R.dimen.alm_cmail_mail_folder_item_height;
        public static final int alm_cmail_mail_folder_marginLeft = R.dimen.alm_cmail_mail_folder_marginLeft;
        public static final int cmail_dimen_16_dp = R.dimen.cmail_dimen_16_dp;
        public static final int cmail_dimen_8_dp = R.dimen.cmail_dimen_8_dp;
        /**
         * The preview height is its own dimension entry, separate from
         * alm_cmail_attachment_height.
         */
        public static final int alm_cmail_attachment_preview_height = R.dimen.alm_cmail_attachment_preview_height;
        /**
         * The preview width is its own dimension entry, separate from alm_cmail_attachment_width.
         */
        public static final int alm_cmail_attachment_preview_width = R.dimen.alm_cmail_attachment_preview_width;
        public static final int cmail_dimen_20_dp = R.dimen.cmail_dimen_20_dp;
    }

    /**
     * Drawable ids for ContextCompat.getDrawable, setImageResource or setBackgroundResource. Four
     * of them repeat in the lower-case drawable holder.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        /**
         * Same R.drawable entry as drawable.alm_cmail_empty_icon.
         */
        public static final int alm_cmail_empty_icon = R.drawable.alm_cmail_empty_icon;
        /**
         * Drawable counterpart by name of ColorRes.alm_widget_address_text_invalid_selector; it is
         * a different resource type and id.
         */
        public static final int alm_widget_address_bg_invalid_selector = R.drawable.alm_widget_address_bg_invalid_selector;
        /**
         * Drawable counterpart by name of ColorRes.alm_widget_address_text_normal_selector; it is
         * a different resource type and id.
         */
        public static final int alm_widget_address_bg_normal_selector = R.drawable.alm_widget_address_bg_normal_selector;
        /**
         * Drawable counterpart by name of ColorRes.alm_widget_address_text_out_org_selector; it is
         * a different resource type and id.
         */
        public static final int alm_widget_address_bg_out_org_selector = R.drawable.alm_widget_address_bg_out_org_selector;
        /**
         * Same R.drawable entry as drawable.cmail_event_accept_bg.
         */
        public static final int cmail_event_accept_bg = R.drawable.cmail_event_accept_bg;
        /**
         * Same R.drawable entry as drawable.cmail_event_decline_bg.
         */
        public static final int cmail_event_decline_bg = R.drawable.cmail_event_decline_bg;
        /**
         * Same R.drawable entry as drawable.cmail_event_tentative_bg.
         */
        public static final int cmail_event_tentative_bg = R.drawable.cmail_event_tentative_bg;
        public static final int cmail_gmail = R.drawable.cmail_gmail;
        public static final int cmail_mail_126_icon = R.drawable.cmail_mail_126_icon;
        public static final int cmail_mail_163_en_icon = R.drawable.cmail_mail_163_en_icon;
        public static final int cmail_mail_163_icon = R.drawable.cmail_mail_163_icon;
        public static final int cmail_mail_free_get_banner = R.drawable.cmail_mail_free_get_banner;
        public static final int cmail_mail_other_icon = R.drawable.cmail_mail_other_icon;
        public static final int cmail_mail_qq_en_icon = R.drawable.cmail_mail_qq_en_icon;
        public static final int cmail_mail_qq_icon = R.drawable.cmail_mail_qq_icon;
        public static final int cmail_outlook = R.drawable.cmail_outlook;
        public static final int cmail_round_btn_normal = R.drawable.cmail_round_btn_normal;
        public static final int img_en_mail_free_get_en = R.drawable.img_en_mail_free_get_en;
        /**
         * A drawable id; color.ui_common_cell_bg_color is a separate color resource.
         */
        public static final int ui_common_cell_bg = R.drawable.ui_common_cell_bg;
    }

    /**
     * View ids for findViewById. An id resolves only inside a hierarchy inflated from a layout
     * that declares it, and elsewhere the lookup returns null. Many names repeat in the lower-case
     * id holder with equal values, and a few share names with string ids that are a different
     * type.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int account_list = R.id.account_list;
        public static final int account_name = R.id.account_name;
        /**
         * A view id of its own, distinct from back_layout in AppResource.id and from menu_back
         * here.
         */
        public static final int back = R.id.back;
        public static final int account_tips = R.id.account_tips;
        public static final int action_button_layout = R.id.action_button_layout;
        public static final int actionbar = R.id.actionbar;
        public static final int add_account_guide_layout = R.id.add_account_guide_layout;
        public static final int add_mail = R.id.add_mail;
        public static final int add_mail_line = R.id.add_mail_line;
        public static final int admin_option_common_label = R.id.admin_option_common_label;
        public static final int admin_option_label = R.id.admin_option_label;
        public static final int admin_option_list = R.id.admin_option_list;
        public static final int agent_mail = R.id.agent_mail;
        public static final int agent_mail_line = R.id.agent_mail_line;
        public static final int alm_event_panel = R.id.alm_event_panel;
        public static final int alm_mail_image_holder = R.id.alm_mail_image_holder;
        public static final int attachent_item_img = R.id.attachent_item_img;
        public static final int attachment_delete_icon = R.id.attachment_delete_icon;
        public static final int attachment_file_layout = R.id.attachment_file_layout;
        public static final int attachment_panel = R.id.attachment_panel;
        public static final int attachment_video_info_layout = R.id.attachment_video_info_layout;
        public static final int attachments_scroll_container = R.id.attachments_scroll_container;
        public static final int auto_distribute_layout = R.id.auto_distribute_layout;
        /**
         * Same R.id entry as id.avatar. It is separate from avatar_view and arrow_avatar, which
         * are other ids.
         */
        public static final int avatar = R.id.avatar;
        public static final int avatar_view = R.id.avatar_view;
        public static final int banner_layout = R.id.banner_layout;
        public static final int bindBtn = R.id.bindBtn;
        public static final int btn_add_folder = R.id.btn_add_folder;
        /**
         * Same R.id entry as id.btn_cancel.
         */
        public static final int btn_cancel = R.id.btn_cancel;
        /**
         * Its own view id, separate from btn_ok, ok and done, which are other entries.
         */
        public static final int btn_sure = R.id.btn_sure;
        /**
         * A view id. StringRes2.cancel and string.cancel share the name but are string ids, so
         * they cannot be swapped in.
         */
        public static final int cancel = R.id.cancel;
        public static final int close = R.id.close;
        public static final int common_list_view = R.id.common_list_view;
        /**
         * Its own view id, distinct from content and from ViewIds.contentView.
         */
        public static final int content_view = R.id.content_view;
        public static final int data_container_view = R.id.data_container_view;
        public static final int default_sender_layout = R.id.default_sender_layout;
        public static final int ding_mail_login = R.id.ding_mail_login;
        public static final int dingtalk_id_setting = R.id.dingtalk_id_setting;
        public static final int dingtalk_line = R.id.dingtalk_line;
        public static final int dingtalk_mail = R.id.dingtalk_mail;
        public static final int distribute_org_mails_by_pinyin = R.id.distribute_org_mails_by_pinyin;
        public static final int divider = R.id.divider;
        public static final int done = R.id.done;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int edit_nick = R.id.edit_nick;
        public static final int editor_layout = R.id.editor_layout;
        /**
         * Same R.id entry as id.email.
         */
        public static final int email = R.id.email;
        public static final int email_address_label = R.id.email_address_label;
        public static final int et_dingtalk_account = R.id.et_dingtalk_account;
        public static final int file_icon = R.id.file_icon;
        public static final int filter_parent = R.id.filter_parent;
        public static final int filter_status_layout = R.id.filter_status_layout;
        public static final int folder_guide_container = R.id.folder_guide_container;
        /**
         * Same R.id entry as id.fragment_container and AppResource.IdRes.fragment_container.
         */
        public static final int fragment_container = R.id.fragment_container;
        public static final int goto_folder_push_settings = R.id.goto_folder_push_settings;
        public static final int has_attach_layout = R.id.has_attach_layout;
        public static final int home_menu = R.id.home_menu;
        public static final int icon_no_notice = R.id.icon_no_notice;
        /**
         * image and img are separate ids, so a view declared with one is not found through the
         * other.
         */
        public static final int image = R.id.image;
        public static final int img = R.id.img;
        public static final int img_en_mail_free_get = R.id.img_en_mail_free_get;
        public static final int img_has_attach = R.id.img_has_attach;
        public static final int img_icon = R.id.img_icon;
        public static final int img_mail_icon = R.id.img_mail_icon;
        public static final int include_126_item = R.id.include_126_item;
        public static final int include_163_en_item = R.id.include_163_en_item;
        public static final int include_163_item = R.id.include_163_item;
        public static final int include_gmail_item = R.id.include_gmail_item;
        public static final int include_other_item = R.id.include_other_item;
        public static final int include_outlook_item = R.id.include_outlook_item;
        public static final int include_qq_en_item = R.id.include_qq_en_item;
        public static final int include_qq_item = R.id.include_qq_item;
        public static final int is_select = R.id.is_select;
        public static final int item_mail_selected = R.id.item_mail_selected;
        public static final int item_select_status_container = R.id.item_select_status_container;
        /**
         * Same R.id entry as id.item_text.
         */
        public static final int item_text = R.id.item_text;
        public static final int item_unread_count_text = R.id.item_unread_count_text;
        /**
         * Same R.id entry as id.layout_bottom.
         */
        public static final int layout_bottom = R.id.layout_bottom;
        /**
         * An id of this app's R class. It is not android.R.id.list, so framework code that looks
         * for that id will not see a view tagged with this one.
         */
        public static final int list = R.id.list;
        /**
         * Same R.id entry as id.list_empty_view.
         */
        public static final int list_empty_view = R.id.list_empty_view;
        /**
         * Same R.id entry as id.list_view and AppResource.id.list_view. The entries list and
         * listview are separate ids.
         */
        public static final int list_view = R.id.list_view;
        /**
         * Same R.id entry as id.listview. Despite the similar name, it is a different id from
         * list_view.
         */
        public static final int listview = R.id.listview;
        public static final int llCustomFolders = R.id.llCustomFolders;
        public static final int llCustomFoldersDivider = R.id.llCustomFoldersDivider;
        public static final int llMailLayout = R.id.llMailLayout;
        public static final int llPopFolders = R.id.llPopFolders;
        public static final int llPopFoldersDivider = R.id.llPopFoldersDivider;
        public static final int llSystemFolders = R.id.llSystemFolders;
        public static final int ll_common = R.id.ll_common;
        public static final int ll_dingtalk_mail = R.id.ll_dingtalk_mail;
        public static final int ll_title = R.id.ll_title;
        /**
         * A view id. StringRes2.loading and string.loading share the name but are string ids.
         */
        public static final int loading = R.id.loading;
        public static final int loading_error_container = R.id.loading_error_container;
        public static final int loading_progress_container = R.id.loading_progress_container;
        public static final int login_tips = R.id.login_tips;
        public static final int mail_content = R.id.mail_content;
        public static final int mail_distribute_desc = R.id.mail_distribute_desc;
        public static final int mail_footer_divider = R.id.mail_footer_divider;
        public static final int mail_from_chat = R.id.mail_from_chat;
        public static final int mail_login_email = R.id.mail_login_email;
        public static final int mail_login_password = R.id.mail_login_password;
        public static final int mail_login_verify_code = R.id.mail_login_verify_code;
        public static final int mail_login_verify_image = R.id.mail_login_verify_image;
        public static final int mail_login_verify_layout = R.id.mail_login_verify_layout;
        public static final int mail_session_subject_header = R.id.mail_session_subject_header;
        public static final int mail_sign_edit = R.id.mail_sign_edit;
        public static final int manual_distribute_layout = R.id.manual_distribute_layout;
        public static final int menu_back = R.id.menu_back;
        public static final int menu_call = R.id.menu_call;
        public static final int menu_ding = R.id.menu_ding;
        public static final int menu_mail_filter = R.id.menu_mail_filter;
        public static final int menu_search = R.id.menu_search;
        public static final int new_mail_count = R.id.new_mail_count;
        public static final int new_mail_dot = R.id.new_mail_dot;
        public static final int next_icon = R.id.next_icon;
        /**
         * A view id of its own, separate from btn_ok and btn_sure.
         */
        public static final int ok = R.id.ok;
        public static final int org_name_label = R.id.org_name_label;
        public static final int org_name_textfield = R.id.org_name_textfield;
        public static final int progress = R.id.progress;
        /**
         * Same R.id entry as id.progressContainer. It is distinct from progress and progress_text.
         */
        public static final int progressContainer = R.id.progressContainer;
        public static final int progress_text = R.id.progress_text;
        /**
         * red_dot_img, red_dot_iv and view_red_dot are three separate ids; a layout that declares
         * one is not found through the others.
         */
        public static final int red_dot_img = R.id.red_dot_img;
        public static final int red_dot_iv = R.id.red_dot_iv;
        public static final int red_hot = R.id.red_hot;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int reset_btn = R.id.reset_btn;
        public static final int rl_ali_item = R.id.rl_ali_item;
        public static final int rl_menu_setting = R.id.rl_menu_setting;
        public static final int rl_recipient = R.id.rl_recipient;
        /**
         * A view id. AppResource.string.search shares the name but is a string id.
         */
        public static final int search = R.id.search;
        public static final int select_all = R.id.select_all;
        public static final int select_all_icon = R.id.select_all_icon;
        public static final int select_all_text = R.id.select_all_text;
        public static final int select_count_des = R.id.select_count_des;
        public static final int sending_mail_err_layout = R.id.sending_mail_err_layout;
        public static final int sending_mail_progress = R.id.sending_mail_progress;
        public static final int sending_mail_status = R.id.sending_mail_status;
        public static final int sign_disclaimer_toggle = R.id.sign_disclaimer_toggle;
        public static final int sign_list = R.id.sign_list;
        public static final int sign_motto_list = R.id.sign_motto_list;
        public static final int sign_template_list = R.id.sign_template_list;
        /**
         * A view id used under the status-view entries; layouts declare it, and inflating another
         * layout leaves it unmatched.
         */
        public static final int status_view_icon = R.id.status_view_icon;
        public static final int subject = R.id.subject;
        public static final int subscribe_button = R.id.subscribe_button;
        public static final int subscribe_stamp = R.id.subscribe_stamp;
        public static final int swipe_layout_mail_list = R.id.swipe_layout_mail_list;
        /**
         * An id of this app's R class, not android.R.id.text1. Framework list layouts that use
         * android.R.id.text1 do not expose their view under this id.
         */
        public static final int text1 = R.id.text1;
        public static final int textView = R.id.textView;
        public static final int tips_title = R.id.tips_title;
        public static final int title = R.id.title;
        public static final int title_ll = R.id.title_ll;
        public static final int token_all_read = R.id.token_all_read;
        public static final int top_line_2 = R.id.top_line_2;
        public static final int top_line_3 = R.id.top_line_3;
        public static final int tv_done_result = R.id.tv_done_result;
        public static final int tv_file_icon = R.id.tv_file_icon;
        /**
         * Same R.id entry as id.tv_file_name.
         */
        public static final int tv_file_name = R.id.tv_file_name;
        /**
         * Same R.id entry as id.tv_file_size.
         */
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_filter_status = R.id.tv_filter_status;
        public static final int tv_flag = R.id.tv_flag;
        public static final int tv_from_chat_desc = R.id.tv_from_chat_desc;
        public static final int tv_from_chat_title = R.id.tv_from_chat_title;
        public static final int tv_icon_menu_mail_filter = R.id.tv_icon_menu_mail_filter;
        public static final int tv_important = R.id.tv_important;
        public static final int tv_mail_menu = R.id.tv_mail_menu;
        public static final int tv_mail_menu_layout = R.id.tv_mail_menu_layout;
        public static final int tv_mail_name = R.id.tv_mail_name;
        public static final int tv_mail_new_mail = R.id.tv_mail_new_mail;
        public static final int tv_mail_sign_disclaimer_content = R.id.tv_mail_sign_disclaimer_content;
        /**
         * Same R.id entry as id.tv_name.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_preview = R.id.tv_preview;
        public static final int tv_preview_desc = R.id.tv_preview_desc;
        public static final int tv_recipient = R.id.tv_recipient;
        public static final int tv_sender = R.id.tv_sender;
        public static final int tv_skip = R.id.tv_skip;
        /**
         * Same R.id entry as AppResource.id.tv_start.
         */
        public static final int tv_start = R.id.tv_start;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_tips = R.id.tv_tips;
        public static final int ui_common_base_ui_activity_content = R.id.ui_common_base_ui_activity_content;
        public static final int unread_view = R.id.unread_view;
        public static final int urgent_icon = R.id.urgent_icon;
        public static final int user_bind_btn = R.id.user_bind_btn;
        public static final int video = R.id.video;
        public static final int video_size = R.id.video_size;
        public static final int view_red_dot = R.id.view_red_dot;
        public static final int webview = R.id.webview;
        /**
         * attachment_toggle and attachment_toggle_count are separate ids. Looking up one never
         * returns the view declared with the other.
         */
        public static final int attachment_toggle = R.id.attachment_toggle;
        public static final int attachment_toggle_count = R.id.attachment_toggle_count;
        public static final int bcc_panel = R.id.bcc_panel;
        public static final int body_rich_text = R.id.body_rich_text;
        public static final int body_text = R.id.body_text;
        public static final int cc_panel = R.id.cc_panel;
        public static final int compose_scrollview = R.id.compose_scrollview;
        public static final int container_cc_bcc = R.id.container_cc_bcc;
        public static final int divider_bcc = R.id.divider_bcc;
        public static final int divider_cc = R.id.divider_cc;
        public static final int divider_to = R.id.divider_to;
        public static final int drag_container = R.id.drag_container;
        public static final int from_hint_layout = R.id.from_hint_layout;
        public static final int hint_bcc = R.id.hint_bcc;
        public static final int hint_cc = R.id.hint_cc;
        /**
         * Its own view id, separate from hint_cc and hint_bcc.
         */
        public static final int hint_cc_bcc = R.id.hint_cc_bcc;
        public static final int hint_from = R.id.hint_from;
        public static final int hint_to = R.id.hint_to;
        public static final int iv_bcc_picker = R.id.iv_bcc_picker;
        public static final int iv_cc_picker = R.id.iv_cc_picker;
        public static final int iv_separate_to_picker = R.id.iv_separate_to_picker;
        public static final int iv_to_picker = R.id.iv_to_picker;
        public static final int ll_bcc = R.id.ll_bcc;
        public static final int ll_cc = R.id.ll_cc;
        public static final int ll_separate_to = R.id.ll_separate_to;
        public static final int ll_to = R.id.ll_to;
        public static final int quoted_text = R.id.quoted_text;
        public static final int quoted_text_area = R.id.quoted_text_area;
        /**
         * The stub and the quoted_text_area it names are separate ids, so each must be looked up
         * by its own entry.
         */
        public static final int quoted_text_area_stub = R.id.quoted_text_area_stub;
        public static final int rl_to_disable_edit = R.id.rl_to_disable_edit;
        public static final int sender_arrow = R.id.sender_arrow;
        public static final int separate_to_panel = R.id.separate_to_panel;
        public static final int tips_close = R.id.tips_close;
        public static final int tips_layout = R.id.tips_layout;
        public static final int to_panel = R.id.to_panel;
        public static final int tv_mail_to_tip = R.id.tv_mail_to_tip;
        public static final int compose_fragment_container = R.id.compose_fragment_container;
        public static final int compose_send = R.id.compose_send;
        public static final int compose_title_text = R.id.compose_title_text;
        public static final int compose_quote = R.id.compose_quote;
        public static final int compose_timing = R.id.compose_timing;
        /**
         * Same R.id entry as id.btn_ok.
         */
        public static final int btn_ok = R.id.btn_ok;
        /**
         * This app's own R.id.content, not android.R.id.content, which is the framework's root
         * content frame. Code needing the window content frame must use the framework id.
         */
        public static final int content = R.id.content;
        public static final int delete = R.id.delete;
        public static final int description = R.id.description;
        public static final int edit_tag = R.id.edit_tag;
        public static final int empty_layout = R.id.empty_layout;
        /**
         * A view id. DrawableRes and the string holders contain no entry named icon, so it has no
         * counterpart of another type.
         */
        public static final int icon = R.id.icon;
        public static final int right_arrow = R.id.right_arrow;
        public static final int select = R.id.select;
        public static final int select_des_view = R.id.select_des_view;
        public static final int select_layout = R.id.select_layout;
    }

    /**
     * Holds a single layout id that is repeated neither in LayoutRes nor in layout.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int wml_activity_main = R.layout.wml_activity_main;
    }

    /**
     * Layout ids for setContentView or LayoutInflater.inflate. A layout id given to findViewById
     * matches no view.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_cmail_dingtalk_setting = R.layout.activity_cmail_dingtalk_setting;
        public static final int activity_cmail_new_organization_import = R.layout.activity_cmail_new_organization_import;
        public static final int activity_cmail_new_user_import_confirm = R.layout.activity_cmail_new_user_import_confirm;
        public static final int activity_cmail_notification_subscribe = R.layout.activity_cmail_notification_subscribe;
        public static final int activity_cmail_shortcut_entry = R.layout.activity_cmail_shortcut_entry;
        public static final int activity_mail_distribute_org_mails = R.layout.activity_mail_distribute_org_mails;
        public static final int activity_mail_list_participants = R.layout.activity_mail_list_participants;
        public static final int activity_multi_mail_chooser = R.layout.activity_multi_mail_chooser;
        public static final int activity_multi_mail_list = R.layout.activity_multi_mail_list;
        public static final int activity_revoke_fail = R.layout.activity_revoke_fail;
        public static final int alm_cmail_follow_ups_tips_dialog = R.layout.alm_cmail_follow_ups_tips_dialog;
        /**
         * The H5 and native login layouts are separate resources, so each is inflated by its own
         * id.
         */
        public static final int alm_cmail_fragment_login_h5 = R.layout.alm_cmail_fragment_login_h5;
        public static final int alm_cmail_fragment_login_native = R.layout.alm_cmail_fragment_login_native;
        public static final int alm_cmail_fragment_mail_disclaimer = R.layout.alm_cmail_fragment_mail_disclaimer;
        public static final int alm_cmail_fragment_mail_main = R.layout.alm_cmail_fragment_mail_main;
        public static final int alm_cmail_fragment_mail_motto_select_list = R.layout.alm_cmail_fragment_mail_motto_select_list;
        public static final int alm_cmail_fragment_mail_motto_select_list_item = R.layout.alm_cmail_fragment_mail_motto_select_list_item;
        public static final int alm_cmail_fragment_mail_multi_accounts_settings = R.layout.alm_cmail_fragment_mail_multi_accounts_settings;
        public static final int alm_cmail_fragment_mail_new_account = R.layout.alm_cmail_fragment_mail_new_account;
        public static final int alm_cmail_fragment_mail_participant_item = R.layout.alm_cmail_fragment_mail_participant_item;
        public static final int alm_cmail_fragment_mail_session = R.layout.alm_cmail_fragment_mail_session;
        public static final int alm_cmail_fragment_mail_settings_subscribe_cainiao = R.layout.alm_cmail_fragment_mail_settings_subscribe_cainiao;
        public static final int alm_cmail_fragment_mail_sign_config = R.layout.alm_cmail_fragment_mail_sign_config;
        public static final int alm_cmail_fragment_mail_sign_list = R.layout.alm_cmail_fragment_mail_sign_list;
        public static final int alm_cmail_fragment_mail_sign_template_list = R.layout.alm_cmail_fragment_mail_sign_template_list;
        public static final int alm_cmail_fragment_multi_mail_folders_item = R.layout.alm_cmail_fragment_multi_mail_folders_item;
        public static final int alm_cmail_list_header_banner = R.layout.alm_cmail_list_header_banner;
        public static final int alm_cmail_list_header_guide_folders_push = R.layout.alm_cmail_list_header_guide_folders_push;
        public static final int alm_cmail_list_header_search_bar = R.layout.alm_cmail_list_header_search_bar;
        public static final int alm_cmail_mail_account_notification_list_item = R.layout.alm_cmail_mail_account_notification_list_item;
        public static final int alm_cmail_mail_moveto_folder = R.layout.alm_cmail_mail_moveto_folder;
        public static final int alm_cmail_multi_mail_folders = R.layout.alm_cmail_multi_mail_folders;
        public static final int alm_cmail_widget_mail_address_bar = R.layout.alm_cmail_widget_mail_address_bar;
        public static final int alm_cmail_widget_recipients_editor_view = R.layout.alm_cmail_widget_recipients_editor_view;
        public static final int alm_list_footer_view = R.layout.alm_list_footer_view;
        public static final int base_common_listview = R.layout.base_common_listview;
        public static final int cmail_activity_download_detail_config = R.layout.cmail_activity_download_detail_config;
        public static final int cmail_activity_oauth = R.layout.cmail_activity_oauth;
        public static final int cmail_footer_action = R.layout.cmail_footer_action;
        public static final int cmail_fragment_event_attendee = R.layout.cmail_fragment_event_attendee;
        public static final int cmail_media_preview = R.layout.cmail_media_preview;
        public static final int cmail_menu_bottom_item_view = R.layout.cmail_menu_bottom_item_view;
        public static final int cmail_message_detail_head_eventpanel = R.layout.cmail_message_detail_head_eventpanel;
        public static final int cmail_msg_view_fragment_footer = R.layout.cmail_msg_view_fragment_footer;
        public static final int cmail_msg_view_fragment_title = R.layout.cmail_msg_view_fragment_title;
        public static final int cmail_multi_mails_layout = R.layout.cmail_multi_mails_layout;
        public static final int cmail_sign_header = R.layout.cmail_sign_header;
        public static final int cmail_single_choice_item = R.layout.cmail_single_choice_item;
        public static final int cmail_status_view = R.layout.cmail_status_view;
        public static final int cmail_view_file_page = R.layout.cmail_view_file_page;
        public static final int cmail_view_item_menu_view = R.layout.cmail_view_item_menu_view;
        public static final int data_picker_view_layout = R.layout.data_picker_view_layout;
        public static final int fragment_mail_session_header = R.layout.fragment_mail_session_header;
        public static final int mail_attachment_item = R.layout.mail_attachment_item;
        public static final int mail_filter_drop_menu_item = R.layout.mail_filter_drop_menu_item;
        /**
         * A layout id; it becomes a view tree only once inflated.
         */
        public static final int mail_fullscreen_dialog = R.layout.mail_fullscreen_dialog;
        public static final int alm_cmail_quoted_text = R.layout.alm_cmail_quoted_text;
        public static final int alm_mail_compose = R.layout.alm_mail_compose;
        public static final int alm_activity_mail_compose = R.layout.alm_activity_mail_compose;
        public static final int activity_mark_mail_tag = R.layout.activity_mark_mail_tag;
        public static final int cmail_mark_mail_tag_list_item = R.layout.cmail_mark_mail_tag_list_item;
    }

    /**
     * Holds the same single string id as stringIds.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * Same R.string entry as stringIds.wml_default_error_title.
         */
        public static final int wml_default_error_title = R.string.wml_default_error_title;
    }

    /**
     * Holds one string id that StringRes2 repeats.
     */
    public static final class StringRes {

        private StringRes() {
        }

        /**
         * Same R.string entry as StringRes2.alm_load_failed.
         */
        public static final int alm_load_failed = R.string.alm_load_failed;
    }

    /**
     * String ids for Context.getString. getString(id, args) applies String.format to the text, and
     * arguments beyond the string's placeholders are ignored. Several entries repeat in the
     * lower-case string holder.
     */
    public static final class StringRes2 {

        private StringRes2() {
        }

        public static final int alm_cmail_auth_loaderror = R.string.alm_cmail_auth_loaderror;
        public static final int alm_cmail_auth_loading = R.string.alm_cmail_auth_loading;
        public static final int alm_cmail_enter_inbox = R.string.alm_cmail_enter_inbox;
        /**
         * Same R.string entry as string.alm_cmail_loading_mails.
         */
        public static final int alm_cmail_loading_mails = R.string.alm_cmail_loading_mails;
        public static final int alm_cmail_mail_account_reset_confirm = R.string.alm_cmail_mail_account_reset_confirm;
        public static final int alm_cmail_mail_account_reset_tips = R.string.alm_cmail_mail_account_reset_tips;
        public static final int alm_cmail_mail_image_holder = R.string.alm_cmail_mail_image_holder;
        public static final int alm_cmail_mail_not_exist = R.string.alm_cmail_mail_not_exist;
        public static final int alm_cmail_mailbox_name_display_inbox = R.string.alm_cmail_mailbox_name_display_inbox;
        /**
         * Same R.string entry as string.alm_cmail_no_mails.
         */
        public static final int alm_cmail_no_mails = R.string.alm_cmail_no_mails;
        /**
         * Same R.string entry as StringRes.alm_load_failed.
         */
        public static final int alm_load_failed = R.string.alm_load_failed;
        public static final int and_dingtalk_account_check = R.string.and_dingtalk_account_check;
        public static final int and_dingtalk_account_confirm = R.string.and_dingtalk_account_confirm;
        public static final int and_guide_text_i_know_that = R.string.and_guide_text_i_know_that;
        public static final int and_mail_detail_recipient_status = R.string.and_mail_detail_recipient_status;
        /**
         * Same R.string entry as string.cancel and AppResource.string.cancel. IdRes.cancel is a
         * view id of the same name.
         */
        public static final int cancel = R.string.cancel;
        public static final int cspace_detail_preview_error = R.string.cspace_detail_preview_error;
        public static final int cspace_detail_preview_tip1 = R.string.cspace_detail_preview_tip1;
        public static final int cspace_preview = R.string.cspace_preview;
        public static final int cspace_preview_again = R.string.cspace_preview_again;
        public static final int cspace_preview_processing = R.string.cspace_preview_processing;
        public static final int cspace_preview_too_large = R.string.cspace_preview_too_large;
        public static final int cspace_save_success = R.string.cspace_save_success;
        public static final int dd_cmail_select_mail_count = R.string.dd_cmail_select_mail_count;
        public static final int dd_cmail_token_fail = R.string.dd_cmail_token_fail;
        public static final int dd_cmail_token_success = R.string.dd_cmail_token_success;
        public static final int dd_mail_del_and_add_account_label = R.string.dd_mail_del_and_add_account_label;
        public static final int dd_mail_replace = R.string.dd_mail_replace;
        public static final int dingtalk_account_label = R.string.dingtalk_account_label;
        public static final int dt_alimei_alert_title = R.string.dt_alimei_alert_title;
        public static final int dt_calendar_alert_view_detail = R.string.dt_calendar_alert_view_detail;
        public static final int dt_cmail_dingtalk_suffix = R.string.dt_cmail_dingtalk_suffix;
        public static final int dt_cmail_distribute_mail_desc = R.string.dt_cmail_distribute_mail_desc;
        public static final int dt_cmail_distribute_mail_title = R.string.dt_cmail_distribute_mail_title;
        public static final int dt_cmail_distribute_upgrade_desc = R.string.dt_cmail_distribute_upgrade_desc;
        public static final int dt_cmail_distribute_upgrade_im_desc = R.string.dt_cmail_distribute_upgrade_im_desc;
        public static final int dt_cmail_distribute_upgrade_right_now = R.string.dt_cmail_distribute_upgrade_right_now;
        public static final int dt_cmail_distribute_upgrade_title = R.string.dt_cmail_distribute_upgrade_title;
        public static final int dt_cmail_download_in_wifi_and_mobile_net = R.string.dt_cmail_download_in_wifi_and_mobile_net;
        public static final int dt_cmail_download_only_in_wifi = R.string.dt_cmail_download_only_in_wifi;
        public static final int dt_cmail_gmail = R.string.dt_cmail_gmail;
        public static final int dt_cmail_has_accept_event = R.string.dt_cmail_has_accept_event;
        public static final int dt_cmail_has_decline_event = R.string.dt_cmail_has_decline_event;
        public static final int dt_cmail_has_tentative_event = R.string.dt_cmail_has_tentative_event;
        public static final int dt_cmail_hide_quote = R.string.dt_cmail_hide_quote;
        public static final int dt_cmail_list_filter_empty = R.string.dt_cmail_list_filter_empty;
        public static final int dt_cmail_manager_config_message = R.string.dt_cmail_manager_config_message;
        public static final int dt_cmail_manager_config_title = R.string.dt_cmail_manager_config_title;
        public static final int dt_cmail_my_subscribe = R.string.dt_cmail_my_subscribe;
        public static final int dt_cmail_network_error = R.string.dt_cmail_network_error;
        public static final int dt_cmail_never = R.string.dt_cmail_never;
        public static final int dt_cmail_never_download = R.string.dt_cmail_never_download;
        public static final int dt_cmail_only_wifi = R.string.dt_cmail_only_wifi;
        public static final int dt_cmail_org_info_get_failed = R.string.dt_cmail_org_info_get_failed;
        public static final int dt_cmail_outlook = R.string.dt_cmail_outlook;
        public static final int dt_cmail_reseting = R.string.dt_cmail_reseting;
        public static final int dt_cmail_send_mail_fail = R.string.dt_cmail_send_mail_fail;
        public static final int dt_cmail_sending_mail = R.string.dt_cmail_sending_mail;
        public static final int dt_cmail_sending_mail_success = R.string.dt_cmail_sending_mail_success;
        public static final int dt_cmail_settings_mail_detail_download = R.string.dt_cmail_settings_mail_detail_download;
        public static final int dt_cmail_show_quote = R.string.dt_cmail_show_quote;
        public static final int dt_cmail_unread_format_tail = R.string.dt_cmail_unread_format_tail;
        public static final int dt_cmail_unread_format_tail_sent_or_draft = R.string.dt_cmail_unread_format_tail_sent_or_draft;
        public static final int dt_cmail_view_revoke_status = R.string.dt_cmail_view_revoke_status;
        public static final int dt_cmail_wifi_and_mobile_net = R.string.dt_cmail_wifi_and_mobile_net;
        public static final int dt_common_cancel_select_all = R.string.dt_common_cancel_select_all;
        public static final int dt_cstrategy_token_error_message_fmt = R.string.dt_cstrategy_token_error_message_fmt;
        public static final int dt_mail_account_auth_fail_tips = R.string.dt_mail_account_auth_fail_tips;
        public static final int dt_mail_account_auth_fail_title = R.string.dt_mail_account_auth_fail_title;
        public static final int dt_mail_action_add_folder_title = R.string.dt_mail_action_add_folder_title;
        public static final int dt_mail_action_moveto_success = R.string.dt_mail_action_moveto_success;
        public static final int dt_mail_add_account_banner_text = R.string.dt_mail_add_account_banner_text;
        public static final int dt_mail_admin_banner_text = R.string.dt_mail_admin_banner_text;
        public static final int dt_mail_bind_account_not_my_phone_tips = R.string.dt_mail_bind_account_not_my_phone_tips;
        public static final int dt_mail_bind_domain_used_tips = R.string.dt_mail_bind_domain_used_tips;
        public static final int dt_mail_bind_email_has_exist = R.string.dt_mail_bind_email_has_exist;
        public static final int dt_mail_bind_email_not_match = R.string.dt_mail_bind_email_not_match;
        public static final int dt_mail_bind_new_group = R.string.dt_mail_bind_new_group;
        public static final int dt_mail_bind_not_admin_tips = R.string.dt_mail_bind_not_admin_tips;
        public static final int dt_mail_bind_warning_title = R.string.dt_mail_bind_warning_title;
        public static final int dt_mail_cainiao_confrim_cancel = R.string.dt_mail_cainiao_confrim_cancel;
        public static final int dt_mail_cainiao_confrim_ok = R.string.dt_mail_cainiao_confrim_ok;
        public static final int dt_mail_cainiao_confrim_unsubscribe = R.string.dt_mail_cainiao_confrim_unsubscribe;
        public static final int dt_mail_cainiao_confrim_unsubscribe_comment = R.string.dt_mail_cainiao_confrim_unsubscribe_comment;
        public static final int dt_mail_checking_newmail = R.string.dt_mail_checking_newmail;
        public static final int dt_mail_choose_bind_org_title = R.string.dt_mail_choose_bind_org_title;
        public static final int dt_mail_chose_page_title = R.string.dt_mail_chose_page_title;
        public static final int dt_mail_config_setting = R.string.dt_mail_config_setting;
        public static final int dt_mail_detail_backtoconv_at_at = R.string.dt_mail_detail_backtoconv_at_at;
        public static final int dt_mail_detail_backtoconv_mtm = R.string.dt_mail_detail_backtoconv_mtm;
        public static final int dt_mail_detail_backtoconv_oto = R.string.dt_mail_detail_backtoconv_oto;
        /**
         * An R.string entry, distinct from the array ArrayRes.mail_dispatch_ways.
         */
        public static final int dt_mail_dispatch_ways = R.string.dt_mail_dispatch_ways;
        public static final int dt_mail_download_message = R.string.dt_mail_download_message;
        public static final int dt_mail_enterprise_signature_turn_off_all = R.string.dt_mail_enterprise_signature_turn_off_all;
        public static final int dt_mail_enterprise_signature_turn_off_all_des = R.string.dt_mail_enterprise_signature_turn_off_all_des;
        public static final int dt_mail_enterprise_signature_turn_on_all = R.string.dt_mail_enterprise_signature_turn_on_all;
        public static final int dt_mail_enterprise_signature_turn_on_all_des = R.string.dt_mail_enterprise_signature_turn_on_all_des;
        public static final int dt_mail_enterprise_signature_turn_on_tips = R.string.dt_mail_enterprise_signature_turn_on_tips;
        public static final int dt_mail_filter_all_title = R.string.dt_mail_filter_all_title;
        public static final int dt_mail_filter_attachment_title = R.string.dt_mail_filter_attachment_title;
        public static final int dt_mail_filter_flag_title = R.string.dt_mail_filter_flag_title;
        public static final int dt_mail_filter_unread_title = R.string.dt_mail_filter_unread_title;
        public static final int dt_mail_force_logout_message = R.string.dt_mail_force_logout_message;
        public static final int dt_mail_force_logout_message_fmt = R.string.dt_mail_force_logout_message_fmt;
        public static final int dt_mail_force_logout_title = R.string.dt_mail_force_logout_title;
        public static final int dt_mail_input_org_name_tip = R.string.dt_mail_input_org_name_tip;
        public static final int dt_mail_mailsetting_org_mailsignature_closed = R.string.dt_mail_mailsetting_org_mailsignature_closed;
        public static final int dt_mail_notification_close_description = R.string.dt_mail_notification_close_description;
        public static final int dt_mail_notification_open_description = R.string.dt_mail_notification_open_description;
        public static final int dt_mail_org_has_bind_domain_tips = R.string.dt_mail_org_has_bind_domain_tips;
        public static final int dt_mail_org_name_exist_tips = R.string.dt_mail_org_name_exist_tips;
        public static final int dt_mail_org_struct_exist_tips = R.string.dt_mail_org_struct_exist_tips;
        public static final int dt_mail_org_struct_exist_title = R.string.dt_mail_org_struct_exist_title;
        public static final int dt_mail_orgmail_dispatch_title = R.string.dt_mail_orgmail_dispatch_title;
        public static final int dt_mail_preview = R.string.dt_mail_preview;
        public static final int dt_mail_qr_bind_not_enable_tip = R.string.dt_mail_qr_bind_not_enable_tip;
        public static final int dt_mail_qr_token_format_error = R.string.dt_mail_qr_token_format_error;
        public static final int dt_mail_qr_token_invalid_tips = R.string.dt_mail_qr_token_invalid_tips;
        public static final int dt_mail_recepient_different_org_tips = R.string.dt_mail_recepient_different_org_tips;
        public static final int dt_mail_return_inbox = R.string.dt_mail_return_inbox;
        public static final int dt_mail_save = R.string.dt_mail_save;
        public static final int dt_mail_select_all = R.string.dt_mail_select_all;
        public static final int dt_mail_signature_open_orgsignature = R.string.dt_mail_signature_open_orgsignature;
        public static final int dt_mail_signature_open_tips = R.string.dt_mail_signature_open_tips;
        public static final int dt_mail_signature_relief_open = R.string.dt_mail_signature_relief_open;
        public static final int dt_mail_signature_save_fail = R.string.dt_mail_signature_save_fail;
        public static final int dt_mail_signaute_template_switch_success = R.string.dt_mail_signaute_template_switch_success;
        public static final int dt_mail_supplier_126 = R.string.dt_mail_supplier_126;
        public static final int dt_mail_supplier_163_personal = R.string.dt_mail_supplier_163_personal;
        public static final int dt_mail_supplier_163ent = R.string.dt_mail_supplier_163ent;
        public static final int dt_mail_supplier_QQ = R.string.dt_mail_supplier_QQ;
        public static final int dt_mail_supplier_others = R.string.dt_mail_supplier_others;
        public static final int dt_mail_supplier_tencentEnt = R.string.dt_mail_supplier_tencentEnt;
        public static final int dt_mail_sync_time = R.string.dt_mail_sync_time;
        public static final int dt_mail_to_different_org_tips = R.string.dt_mail_to_different_org_tips;
        public static final int dt_mail_use_admin_phone_tip = R.string.dt_mail_use_admin_phone_tip;
        public static final int icon_act_close = R.string.icon_act_close;
        public static final int icon_act_open = R.string.icon_act_open;
        public static final int icon_annex = R.string.icon_annex;
        public static final int icon_checkbox = R.string.icon_checkbox;
        /**
         * Same R.string entry as string.icon_checkbox_fill. icon_checkbox is a separate string.
         */
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_cmail = R.string.icon_cmail;
        public static final int icon_dmail = R.string.icon_dmail;
        public static final int icon_down = R.string.icon_down;
        public static final int icon_file_fill = R.string.icon_file_fill;
        public static final int icon_inbox = R.string.icon_inbox;
        public static final int icon_more = R.string.icon_more;
        public static final int icon_notice = R.string.icon_notice;
        public static final int icon_right_fill = R.string.icon_right_fill;
        public static final int icon_roundclose = R.string.icon_roundclose;
        public static final int icon_star = R.string.icon_star;
        /**
         * Same R.string entry as string.icon_task_fill.
         */
        public static final int icon_task_fill = R.string.icon_task_fill;
        public static final int icon_threeline_fill = R.string.icon_threeline_fill;
        /**
         * Same R.string entry as string.loading. IdRes.loading is a view id, not this string.
         */
        public static final int loading = R.string.loading;
        public static final int mail_guide_subscribe_failure = R.string.mail_guide_subscribe_failure;
        public static final int mail_guide_subscribe_success = R.string.mail_guide_subscribe_success;
        public static final int mail_guide_text_i_know_that = R.string.mail_guide_text_i_know_that;
        public static final int mail_guide_unsubscribe_failure = R.string.mail_guide_unsubscribe_failure;
        public static final int mail_guide_unsubscribe_success = R.string.mail_guide_unsubscribe_success;
        public static final int mail_modify_ding_alert = R.string.mail_modify_ding_alert;
        public static final int mail_no_auth_register = R.string.mail_no_auth_register;
        public static final int message_no_subject = R.string.message_no_subject;
        public static final int network_no_connection = R.string.network_no_connection;
        public static final int no_location_label = R.string.no_location_label;
        public static final int set_import_errer = R.string.set_import_errer;
        public static final int space_menu_download_progress = R.string.space_menu_download_progress;
        public static final int space_menu_more = R.string.space_menu_more;
        /**
         * Same R.string entry as string.sure and AppResource.string.sure.
         */
        public static final int sure = R.string.sure;
        public static final int unknown_error = R.string.unknown_error;
        public static final int alm_cmail_mail_maxsize_holdthred = R.string.alm_cmail_mail_maxsize_holdthred;
        public static final int alm_cmail_mail_not_support_file = R.string.alm_cmail_mail_not_support_file;
        public static final int alm_cmail_recipeint_type_bcc = R.string.alm_cmail_recipeint_type_bcc;
        public static final int alm_cmail_recipeint_type_cc = R.string.alm_cmail_recipeint_type_cc;
        public static final int alm_message_compose_subject_too_long = R.string.alm_message_compose_subject_too_long;
        public static final int cmail_choose_sender = R.string.cmail_choose_sender;
        public static final int cmail_compose_sending = R.string.cmail_compose_sending;
        public static final int cmail_compse_email_invalidate = R.string.cmail_compse_email_invalidate;
        public static final int cmail_draft_invalidate = R.string.cmail_draft_invalidate;
        public static final int compose_draft_title = R.string.compose_draft_title;
        public static final int compose_forward_title = R.string.compose_forward_title;
        public static final int compose_quote_show = R.string.compose_quote_show;
        public static final int compose_quote_hide = R.string.compose_quote_hide;
        public static final int compose_quote_loading = R.string.compose_quote_loading;
        public static final int compose_timing_send = R.string.compose_timing_send;
        public static final int compose_reply_title = R.string.compose_reply_title;
        public static final int compose_title = R.string.compose_title;
        public static final int connectivity_error = R.string.connectivity_error;
        public static final int dt_cmail_add_space_attachment_fail = R.string.dt_cmail_add_space_attachment_fail;
        public static final int dt_cmail_body_max_size_threadholde = R.string.dt_cmail_body_max_size_threadholde;
        public static final int dt_cmail_compose_attachment_forward = R.string.dt_cmail_compose_attachment_forward;
        public static final int dt_cmail_compose_attachment_forward_msg = R.string.dt_cmail_compose_attachment_forward_msg;
        public static final int dt_cmail_compose_without_attachment = R.string.dt_cmail_compose_without_attachment;
        public static final int dt_cmail_send_space_file_alert = R.string.dt_cmail_send_space_file_alert;
        public static final int dt_cmail_video_duration_limit = R.string.dt_cmail_video_duration_limit;
        public static final int dt_mail_default_signature = R.string.dt_mail_default_signature;
        public static final int dt_mail_input_content = R.string.dt_mail_input_content;
        public static final int dt_mail_mailcompose_sticker_title = R.string.dt_mail_mailcompose_sticker_title;
        public static final int dt_mail_send_addAndSend = R.string.dt_mail_send_addAndSend;
        public static final int dt_mail_send_ignoreAndSend = R.string.dt_mail_send_ignoreAndSend;
        public static final int dt_mail_sign_disclaimer_content = R.string.dt_mail_sign_disclaimer_content;
        public static final int dt_mail_sticker_conv_success = R.string.dt_mail_sticker_conv_success;
        public static final int dt_mail_video_encoding = R.string.dt_mail_video_encoding;
        public static final int icon_up = R.string.icon_up;
        public static final int mail_compose_quoted_text_edit_dialog_content = R.string.mail_compose_quoted_text_edit_dialog_content;
        public static final int mail_receiver = R.string.mail_receiver;
        public static final int mail_sender = R.string.mail_sender;
        public static final int message_compose_error_no_recipients = R.string.message_compose_error_no_recipients;
        public static final int message_view_date_label = R.string.message_view_date_label;
        public static final int message_view_subject_label = R.string.message_view_subject_label;
        public static final int message_view_to_label = R.string.message_view_to_label;
        public static final int alm_cmail_send = R.string.alm_cmail_send;
        public static final int alm_cmail_send_without_subject = R.string.alm_cmail_send_without_subject;
        public static final int and_delete_error = R.string.and_delete_error;
        public static final int dd_cmail_select_tag = R.string.dd_cmail_select_tag;
        public static final int dt_cmail_add_tag = R.string.dt_cmail_add_tag;
        public static final int dt_cmail_delete_tag_confirm = R.string.dt_cmail_delete_tag_confirm;
        public static final int dt_cmail_deleting = R.string.dt_cmail_deleting;
        public static final int dt_cmail_edit = R.string.dt_cmail_edit;
        public static final int dt_cmail_edit_tag = R.string.dt_cmail_edit_tag;
        public static final int dt_cmail_select_tag_description = R.string.dt_cmail_select_tag_description;
        public static final int dt_common_delete_success = R.string.dt_common_delete_success;
        public static final int dt_mail_csc_finish = R.string.dt_mail_csc_finish;
        public static final int icon_add = R.string.icon_add;
    }

    /**
     * Styleable ids for reading custom view attributes. The int[] fields hold the attribute sets
     * passed to obtainStyledAttributes, and the int fields are indexes into the TypedArray that
     * call returns.
     */
    public static final class StyleableRes {

        private StyleableRes() {
        }

        /**
         * The same array object as R.styleable.FlowLayout, since only the reference is copied;
         * writing into it would change what every reader of either name sees.
         */
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        /**
         * The attribute set read for layout parameters of FlowLayout children, which is separate
         * from the container's own set.
         */
        public static final int[] FlowLayout_Layout = R.styleable.FlowLayout_Layout;
        /**
         * An index into a TypedArray obtained with FlowLayout_Layout, not with FlowLayout, because
         * the index is only valid for the set it belongs to.
         */
        public static final int FlowLayout_Layout_android_layout_gravity = R.styleable.FlowLayout_Layout_android_layout_gravity;
        /**
         * An index into a TypedArray obtained with FlowLayout.
         */
        public static final int FlowLayout_android_gravity = R.styleable.FlowLayout_android_gravity;
    }

    /**
     * View ids of the R.id type, grouped apart from IdRes and id.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        /**
         * A separate id from IdRes.content_view and IdRes.content, despite the similar names.
         */
        public static final int contentView = R.id.contentView;
        public static final int rap_tabbar_id = R.id.rap_tabbar_id;
        public static final int tab_page_container = R.id.tab_page_container;
    }

    /**
     * Array ids; the same readers as ArrayRes apply.
     */
    public static final class array {

        private array() {
        }

        /**
         * Same R.array entry as ArrayRes.alm_cmail_save_space.
         */
        public static final int alm_cmail_save_space = R.array.alm_cmail_save_space;
        public static final int ding_long_click_operation = R.array.ding_long_click_operation;
    }

    /**
     * Color ids, overlapping ColorRes. Resolve each through ContextCompat or Resources before
     * painting.
     */
    public static final class color {

        private color() {
        }

        public static final int cmail_event_text_selector = R.color.cmail_event_text_selector;
        /**
         * Same R.color entry as ColorRes.cmail_white_selector.
         */
        public static final int cmail_white_selector = R.color.cmail_white_selector;
        public static final int ding_create_tab_layout_switch_color_normal = R.color.ding_create_tab_layout_switch_color_normal;
        public static final int ding_meeting_check_in_not_in_txt_color = R.color.ding_meeting_check_in_not_in_txt_color;
        public static final int ding_meeting_check_in_success_txt_color = R.color.ding_meeting_check_in_success_txt_color;
        public static final int ding_meeting_map_location_anchor_color = R.color.ding_meeting_map_location_anchor_color;
        public static final int ding_meeting_status_accepted_tx_color = R.color.ding_meeting_status_accepted_tx_color;
        /**
         * Same R.color entry as ColorRes.swipe_refresh_color1 and
         * AppResource.ColorRes.swipe_refresh_color1.
         */
        public static final int swipe_refresh_color1 = R.color.swipe_refresh_color1;
        /**
         * Same R.color entry as ColorRes.swipe_refresh_color2 and
         * AppResource.ColorRes.swipe_refresh_color2.
         */
        public static final int swipe_refresh_color2 = R.color.swipe_refresh_color2;
        public static final int ui_common_alert_text_color = R.color.ui_common_alert_text_color;
        /**
         * A color id. DrawableRes.ui_common_cell_bg is a separate drawable resource.
         */
        public static final int ui_common_cell_bg_color = R.color.ui_common_cell_bg_color;
        public static final int ui_common_level1_button_bg_color = R.color.ui_common_level1_button_bg_color;
        public static final int ui_common_level1_text_color = R.color.ui_common_level1_text_color;
        public static final int ui_common_level1_white_text_color = R.color.ui_common_level1_white_text_color;
        public static final int ui_common_level2_button_pressed_bg_color = R.color.ui_common_level2_button_pressed_bg_color;
        public static final int ui_common_level2_icon_bg_color = R.color.ui_common_level2_icon_bg_color;
        public static final int ui_common_level2_text_color = R.color.ui_common_level2_text_color;
        /**
         * Same R.color entry as ColorRes.ui_common_level3_text_color.
         */
        public static final int ui_common_level3_text_color = R.color.ui_common_level3_text_color;
        public static final int ui_common_level4_text_color = R.color.ui_common_level4_text_color;
        public static final int ui_common_link_text_color = R.color.ui_common_link_text_color;
        /**
         * Same R.color entry as ColorRes.ui_common_theme_bg_color.
         */
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
        /**
         * Same R.color entry as ColorRes.ui_common_theme_text_color and
         * AppResource.color.ui_common_theme_text_color.
         */
        public static final int ui_common_theme_text_color = R.color.ui_common_theme_text_color;
        public static final int ui_common_theme_text_disabled_color = R.color.ui_common_theme_text_disabled_color;
        public static final int ui_common_theme_text_pressed_color = R.color.ui_common_theme_text_pressed_color;
        /**
         * The four waveform colors are separate entries; changing one leaves the others as they
         * are.
         */
        public static final int waveform_selected_left = R.color.waveform_selected_left;
        public static final int waveform_selected_right = R.color.waveform_selected_right;
        public static final int waveform_unselected_left = R.color.waveform_unselected_left;
        /**
         * Its own color resource, distinct from ui_common_theme_bg_color.
         */
        public static final int xuexi_ui_common_theme_bg_color = R.color.xuexi_ui_common_theme_bg_color;
    }

    /**
     * Dimension ids, read with getDimension or getDimensionPixelSize like those in DimenRes.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int ding_attachment_image_view_max_length = R.dimen.ding_attachment_image_view_max_length;
        public static final int ding_list_default_header_height = R.dimen.ding_list_default_header_height;
        public static final int ding_more_menu_width = R.dimen.ding_more_menu_width;
        public static final int dp12 = R.dimen.dp12;
        public static final int keyboard_height = R.dimen.keyboard_height;
    }

    /**
     * Drawable ids, overlapping DrawableRes.
     */
    public static final class drawable {

        private drawable() {
        }

        /**
         * Same R.drawable entry as DrawableRes.alm_cmail_empty_icon.
         */
        public static final int alm_cmail_empty_icon = R.drawable.alm_cmail_empty_icon;
        /**
         * Same R.drawable entry as DrawableRes.cmail_event_accept_bg.
         */
        public static final int cmail_event_accept_bg = R.drawable.cmail_event_accept_bg;
        /**
         * Same R.drawable entry as DrawableRes.cmail_event_decline_bg.
         */
        public static final int cmail_event_decline_bg = R.drawable.cmail_event_decline_bg;
        /**
         * Same R.drawable entry as DrawableRes.cmail_event_tentative_bg.
         */
        public static final int cmail_event_tentative_bg = R.drawable.cmail_event_tentative_bg;
        public static final int common_white_cell_selector = R.drawable.common_white_cell_selector;
        public static final int cspace_folder_icon = R.drawable.cspace_folder_icon;
        public static final int cspace_org_auth_icon = R.drawable.cspace_org_auth_icon;
        /**
         * Same R.drawable entry as AppResource.drawable.default_divider.
         */
        public static final int default_divider = R.drawable.default_divider;
        public static final int ding_attach_update = R.drawable.ding_attach_update;
        public static final int ding_attachment_bg = R.drawable.ding_attachment_bg;
        public static final int ding_attachment_red_bg = R.drawable.ding_attachment_red_bg;
        public static final int ding_audio_icon_pause = R.drawable.ding_audio_icon_pause;
        public static final int ding_audio_icon_play = R.drawable.ding_audio_icon_play;
        public static final int ding_audio_icon_record = R.drawable.ding_audio_icon_record;
        public static final int ding_bg_corner_2_solid_blue = R.drawable.ding_bg_corner_2_solid_blue;
        public static final int ding_bg_corner_2_solid_green = R.drawable.ding_bg_corner_2_solid_green;
        public static final int ding_bg_corner_2_solid_orange = R.drawable.ding_bg_corner_2_solid_orange;
        public static final int ding_bg_corner_3_stroke_blue_selector = R.drawable.ding_bg_corner_3_stroke_blue_selector;
        public static final int ding_bg_ding_meeting_status_accepted = R.drawable.ding_bg_ding_meeting_status_accepted;
        public static final int ding_bg_ding_meeting_status_canceled = R.drawable.ding_bg_ding_meeting_status_canceled;
        public static final int ding_bg_ding_meeting_status_done = R.drawable.ding_bg_ding_meeting_status_done;
        public static final int ding_bg_left_corner_3_stroke_blue_selector = R.drawable.ding_bg_left_corner_3_stroke_blue_selector;
        public static final int ding_bg_mosaic_normal = R.drawable.ding_bg_mosaic_normal;
        public static final int ding_bg_right_corner_3_stroke_blue_selector = R.drawable.ding_bg_right_corner_3_stroke_blue_selector;
        public static final int ding_first_focus_icon = R.drawable.ding_first_focus_icon;
        public static final int ding_icon_ding_can_not_found = R.drawable.ding_icon_ding_can_not_found;
        public static final int ding_icon_ding_no_auth = R.drawable.ding_icon_ding_no_auth;
        public static final int ding_mail_btn_normal = R.drawable.ding_mail_btn_normal;
        public static final int ding_remind_item_bg_blue_selector = R.drawable.ding_remind_item_bg_blue_selector;
        public static final int ding_task_bage_bg = R.drawable.ding_task_bage_bg;
        public static final int emotion_delete = R.drawable.emotion_delete;
        public static final int file_pic = R.drawable.file_pic;
        public static final int home_scale_red_dot_whitebg = R.drawable.home_scale_red_dot_whitebg;
        public static final int msg_select_location_mark = R.drawable.msg_select_location_mark;
    }

    /**
     * Holds R.id view ids, each also present in id under the same name and value.
     */
    public static final class f {

        private f() {
        }

        /**
         * Same R.id entry as id.ding_attachment_content.
         */
        public static final int ding_attachment_content = R.id.ding_attachment_content;
        /**
         * Same R.id entry as id.ding_attachment_iv_icon.
         */
        public static final int ding_attachment_iv_icon = R.id.ding_attachment_iv_icon;
        /**
         * Same R.id entry as id.ding_attachment_title.
         */
        public static final int ding_attachment_title = R.id.ding_attachment_title;
        /**
         * Same R.id entry as id.layout_content.
         */
        public static final int layout_content = R.id.layout_content;
    }

    /**
     * Holds one R.layout id, which the layout holder does not repeat.
     */
    public static final class g {

        private g() {
        }

        public static final int ding_layout_ding_attachment_space_link_view = R.layout.ding_layout_ding_attachment_space_link_view;
    }

    /**
     * View ids, overlapping IdRes and f. An id resolves only inside a view tree whose layout
     * declares it.
     */
    public static final class id {

        private id() {
        }

        public static final int action1_action2_divider = R.id.action1_action2_divider;
        public static final int action_ll = R.id.action_ll;
        public static final int arrow_avatar = R.id.arrow_avatar;
        /**
         * Same R.id entry as IdRes.avatar.
         */
        public static final int avatar = R.id.avatar;
        /**
         * Same R.id entry as IdRes.btn_cancel.
         */
        public static final int btn_cancel = R.id.btn_cancel;
        /**
         * Same R.id entry as IdRes.btn_ok.
         */
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_play_pause = R.id.btn_play_pause;
        public static final int btn_urge = R.id.btn_urge;
        public static final int checkbox = R.id.checkbox;
        public static final int checkbox_biz_type = R.id.checkbox_biz_type;
        public static final int comment_filter_layout = R.id.comment_filter_layout;
        public static final int ding_action1_tv = R.id.ding_action1_tv;
        public static final int ding_action2_tv = R.id.ding_action2_tv;
        public static final int ding_alert_cancel = R.id.ding_alert_cancel;
        public static final int ding_alert_continue = R.id.ding_alert_continue;
        public static final int ding_alert_e_reason = R.id.ding_alert_e_reason;
        public static final int ding_alert_i_known = R.id.ding_alert_i_known;
        /**
         * Same R.id entry as f.ding_attachment_content.
         */
        public static final int ding_attachment_content = R.id.ding_attachment_content;
        public static final int ding_attachment_file_name = R.id.ding_attachment_file_name;
        /**
         * Same R.id entry as f.ding_attachment_iv_icon.
         */
        public static final int ding_attachment_iv_icon = R.id.ding_attachment_iv_icon;
        public static final int ding_attachment_iv_image = R.id.ding_attachment_iv_image;
        /**
         * Same R.id entry as f.ding_attachment_title.
         */
        public static final int ding_attachment_title = R.id.ding_attachment_title;
        public static final int ding_attachment_uploading = R.id.ding_attachment_uploading;
        public static final int ding_audio_content = R.id.ding_audio_content;
        public static final int ding_comment_container = R.id.ding_comment_container;
        public static final int ding_comment_list = R.id.ding_comment_list;
        public static final int ding_conversation_source_ll = R.id.ding_conversation_source_ll;
        public static final int ding_detail_empty = R.id.ding_detail_empty;
        public static final int ding_detail_inputpanel = R.id.ding_detail_inputpanel;
        public static final int ding_meeting_container = R.id.ding_meeting_container;
        public static final int ding_meeting_location_tv = R.id.ding_meeting_location_tv;
        public static final int ding_meeting_time_tv = R.id.ding_meeting_time_tv;
        public static final int ding_sub_task_bar = R.id.ding_sub_task_bar;
        public static final int ding_sub_task_container = R.id.ding_sub_task_container;
        public static final int ding_sub_task_count_ll = R.id.ding_sub_task_count_ll;
        public static final int ding_text_content_tv = R.id.ding_text_content_tv;
        public static final int ding_upload_view = R.id.ding_upload_view;
        public static final int edit_ding_content = R.id.edit_ding_content;
        /**
         * Same R.id entry as IdRes.email.
         */
        public static final int email = R.id.email;
        public static final int et_address = R.id.et_address;
        public static final int et_input = R.id.et_input;
        public static final int et_subject = R.id.et_subject;
        public static final int event_accept = R.id.event_accept;
        public static final int event_action_layout = R.id.event_action_layout;
        public static final int event_cancel = R.id.event_cancel;
        public static final int event_date = R.id.event_date;
        public static final int event_day_view = R.id.event_day_view;
        public static final int event_decline = R.id.event_decline;
        public static final int event_divider = R.id.event_divider;
        public static final int event_location = R.id.event_location;
        public static final int event_month_view = R.id.event_month_view;
        public static final int event_tentative = R.id.event_tentative;
        public static final int event_time = R.id.event_time;
        public static final int fl_badge_container = R.id.fl_badge_container;
        public static final int fl_send_type_selector = R.id.fl_send_type_selector;
        public static final int fl_send_type_selector_split = R.id.fl_send_type_selector_split;
        /**
         * Same R.id entry as IdRes.fragment_container and AppResource.IdRes.fragment_container.
         */
        public static final int fragment_container = R.id.fragment_container;
        public static final int home_ding_list = R.id.home_ding_list;
        public static final int icon_notify = R.id.icon_notify;
        public static final int if_add_user = R.id.if_add_user;
        public static final int ift_deadline_desc_arrow = R.id.ift_deadline_desc_arrow;
        public static final int ift_location_room = R.id.ift_location_room;
        public static final int ifv_map_location = R.id.ifv_map_location;
        public static final int img_file_icon = R.id.img_file_icon;
        public static final int indicator = R.id.indicator;
        public static final int indicator_ding_tab = R.id.indicator_ding_tab;
        public static final int invite = R.id.invite;
        public static final int item_red_dot = R.id.item_red_dot;
        public static final int item_red_dot_container = R.id.item_red_dot_container;
        public static final int item_red_dot_text = R.id.item_red_dot_text;
        /**
         * Same R.id entry as IdRes.item_text.
         */
        public static final int item_text = R.id.item_text;
        public static final int item_text_right_padding = R.id.item_text_right_padding;
        public static final int item_title = R.id.item_title;
        public static final int iv_ads = R.id.iv_ads;
        public static final int iv_audio_tab = R.id.iv_audio_tab;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_biz_type = R.id.iv_biz_type;
        public static final int iv_calendar_mode = R.id.iv_calendar_mode;
        public static final int iv_clear = R.id.iv_clear;
        public static final int iv_conversation_board_arrow = R.id.iv_conversation_board_arrow;
        public static final int iv_date_arrow = R.id.iv_date_arrow;
        public static final int iv_ding_audio_action = R.id.iv_ding_audio_action;
        public static final int iv_ding_detail_empty = R.id.iv_ding_detail_empty;
        public static final int iv_focus = R.id.iv_focus;
        public static final int iv_gif_icon = R.id.iv_gif_icon;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_red = R.id.iv_red;
        public static final int iv_schedule_time_attention = R.id.iv_schedule_time_attention;
        public static final int iv_search = R.id.iv_search;
        public static final int iv_selected = R.id.iv_selected;
        public static final int iv_special_focus = R.id.iv_special_focus;
        public static final int iv_status = R.id.iv_status;
        public static final int iv_text_tab = R.id.iv_text_tab;
        public static final int iv_to_send = R.id.iv_to_send;
        public static final int iv_type = R.id.iv_type;
        public static final int layout_audio_tab = R.id.layout_audio_tab;
        public static final int layout_avatar = R.id.layout_avatar;
        /**
         * Same R.id entry as IdRes.layout_bottom.
         */
        public static final int layout_bottom = R.id.layout_bottom;
        /**
         * Same R.id entry as f.layout_content.
         */
        public static final int layout_content = R.id.layout_content;
        public static final int layout_conversation_board = R.id.layout_conversation_board;
        public static final int layout_deadline_remind_type = R.id.layout_deadline_remind_type;
        public static final int layout_deadline_time = R.id.layout_deadline_time;
        public static final int layout_ding_audio_wave = R.id.layout_ding_audio_wave;
        public static final int layout_ding_receiver = R.id.layout_ding_receiver;
        public static final int layout_ding_tab = R.id.layout_ding_tab;
        public static final int layout_progress = R.id.layout_progress;
        public static final int layout_quota_not_enough = R.id.layout_quota_not_enough;
        public static final int layout_repeat_frequency_deadline = R.id.layout_repeat_frequency_deadline;
        public static final int layout_send_repeat_frequency = R.id.layout_send_repeat_frequency;
        public static final int layout_send_time = R.id.layout_send_time;
        public static final int layout_status = R.id.layout_status;
        public static final int layout_success = R.id.layout_success;
        public static final int layout_text_tab = R.id.layout_text_tab;
        public static final int letter_list = R.id.letter_list;
        public static final int line_above_empty_tip = R.id.line_above_empty_tip;
        public static final int line_bottom = R.id.line_bottom;
        public static final int line_top = R.id.line_top;
        /**
         * Same R.id entry as IdRes.list_empty_view.
         */
        public static final int list_empty_view = R.id.list_empty_view;
        /**
         * Same R.id entry as IdRes.list_view and AppResource.id.list_view.
         */
        public static final int list_view = R.id.list_view;
        /**
         * Same R.id entry as IdRes.listview.
         */
        public static final int listview = R.id.listview;
        public static final int ll_add_container = R.id.ll_add_container;
        public static final int ll_add_group_member = R.id.ll_add_group_member;
        public static final int ll_add_person = R.id.ll_add_person;
        public static final int ll_address = R.id.ll_address;
        public static final int ll_attachment = R.id.ll_attachment;
        public static final int ll_browser_count = R.id.ll_browser_count;
        public static final int ll_close = R.id.ll_close;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_create_sub_task = R.id.ll_create_sub_task;
        public static final int ll_ding_tab = R.id.ll_ding_tab;
        public static final int ll_download_count = R.id.ll_download_count;
        public static final int ll_group_task = R.id.ll_group_task;
        public static final int ll_link_old_version = R.id.ll_link_old_version;
        public static final int ll_meeting = R.id.ll_meeting;
        public static final int ll_meeting_place_container = R.id.ll_meeting_place_container;
        public static final int ll_more = R.id.ll_more;
        public static final int ll_normal_more_content = R.id.ll_normal_more_content;
        public static final int ll_participant_receiver = R.id.ll_participant_receiver;
        public static final int ll_remind = R.id.ll_remind;
        public static final int ll_remind_type = R.id.ll_remind_type;
        public static final int ll_schedule_time = R.id.ll_schedule_time;
        public static final int ll_select_myself = R.id.ll_select_myself;
        public static final int ll_task_more_content = R.id.ll_task_more_content;
        public static final int ll_to_send = R.id.ll_to_send;
        public static final int ll_touch = R.id.ll_touch;
        public static final int loading_indicator = R.id.loading_indicator;
        public static final int lv_attendee = R.id.lv_attendee;
        public static final int mail_not_same_org_tips = R.id.mail_not_same_org_tips;
        public static final int name = R.id.name;
        /**
         * Same R.id entry as IdRes.progressContainer.
         */
        public static final int progressContainer = R.id.progressContainer;
        public static final int progress_bar = R.id.progress_bar;
        public static final int recent_receiver_tip_tv = R.id.recent_receiver_tip_tv;
        public static final int right_operate = R.id.right_operate;
        public static final int rl_attachment_num = R.id.rl_attachment_num;
        public static final int rl_copy_link = R.id.rl_copy_link;
        public static final int rl_deadline = R.id.rl_deadline;
        public static final int rl_fixed_send = R.id.rl_fixed_send;
        public static final int rl_loading = R.id.rl_loading;
        public static final int rl_notify = R.id.rl_notify;
        public static final int rl_progress = R.id.rl_progress;
        public static final int rl_remind = R.id.rl_remind;
        public static final int rl_setting = R.id.rl_setting;
        public static final int rl_share_link = R.id.rl_share_link;
        public static final int root_view = R.id.root_view;
        public static final int rv_content_list = R.id.rv_content_list;
        public static final int scroll_view = R.id.scroll_view;
        public static final int scrollview = R.id.scrollview;
        public static final int select_receiver_tip_tv = R.id.select_receiver_tip_tv;
        public static final int selected_line = R.id.selected_line;
        public static final int send_mail_button = R.id.send_mail_button;
        public static final int send_sms_btn = R.id.send_sms_btn;
        public static final int setting_icon = R.id.setting_icon;
        public static final int spinner_expired_time_picker = R.id.spinner_expired_time_picker;
        public static final int swipe_layout_ding_list = R.id.swipe_layout_ding_list;
        public static final int title_content_tv = R.id.title_content_tv;
        public static final int title_indicator_tv = R.id.title_indicator_tv;
        public static final int toggle_all_day = R.id.toggle_all_day;
        public static final int toggle_msg_to_group_task = R.id.toggle_msg_to_group_task;
        public static final int toggle_timing = R.id.toggle_timing;
        public static final int toggle_whisper_mode = R.id.toggle_whisper_mode;
        public static final int tv_attachment_num = R.id.tv_attachment_num;
        public static final int tv_audio_length = R.id.tv_audio_length;
        public static final int tv_audio_tab = R.id.tv_audio_tab;
        public static final int tv_bottom_reply = R.id.tv_bottom_reply;
        public static final int tv_btn = R.id.tv_btn;
        public static final int tv_cancel_delete = R.id.tv_cancel_delete;
        public static final int tv_cancel_select_all = R.id.tv_cancel_select_all;
        public static final int tv_check_in_time_value = R.id.tv_check_in_time_value;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_comment_only_visible_to_sender_tip = R.id.tv_comment_only_visible_to_sender_tip;
        public static final int tv_confirm_to_send = R.id.tv_confirm_to_send;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_conversation_board = R.id.tv_conversation_board;
        public static final int tv_conversation_source = R.id.tv_conversation_source;
        public static final int tv_copy_tip = R.id.tv_copy_tip;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_create_sub_task = R.id.tv_create_sub_task;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_deadline = R.id.tv_deadline;
        public static final int tv_deadline_desc = R.id.tv_deadline_desc;
        public static final int tv_deadline_remind_type = R.id.tv_deadline_remind_type;
        public static final int tv_deadline_time = R.id.tv_deadline_time;
        public static final int tv_delete_all = R.id.tv_delete_all;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_ding_audio_record_tip = R.id.tv_ding_audio_record_tip;
        public static final int tv_ding_content_text = R.id.tv_ding_content_text;
        public static final int tv_ding_detail_empty = R.id.tv_ding_detail_empty;
        public static final int tv_disable_tips = R.id.tv_disable_tips;
        public static final int tv_empty = R.id.tv_empty;
        public static final int tv_empty_description = R.id.tv_empty_description;
        public static final int tv_empty_tip = R.id.tv_empty_tip;
        public static final int tv_executors = R.id.tv_executors;
        public static final int tv_expired_time = R.id.tv_expired_time;
        /**
         * Same R.id entry as IdRes.tv_file_name.
         */
        public static final int tv_file_name = R.id.tv_file_name;
        /**
         * Same R.id entry as IdRes.tv_file_size.
         */
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_fixed_to_repeat = R.id.tv_fixed_to_repeat;
        public static final int tv_fixed_to_send = R.id.tv_fixed_to_send;
        public static final int tv_footer = R.id.tv_footer;
        public static final int tv_go_to_meeting = R.id.tv_go_to_meeting;
        public static final int tv_link = R.id.tv_link;
        public static final int tv_link_author_name = R.id.tv_link_author_name;
        public static final int tv_link_browser_count = R.id.tv_link_browser_count;
        public static final int tv_link_download_count = R.id.tv_link_download_count;
        public static final int tv_link_gen = R.id.tv_link_gen;
        public static final int tv_link_pass = R.id.tv_link_pass;
        public static final int tv_link_url = R.id.tv_link_url;
        public static final int tv_location_room = R.id.tv_location_room;
        public static final int tv_meeting_accept = R.id.tv_meeting_accept;
        public static final int tv_meeting_end = R.id.tv_meeting_end;
        public static final int tv_meeting_place = R.id.tv_meeting_place;
        public static final int tv_meeting_reject = R.id.tv_meeting_reject;
        public static final int tv_meeting_remind = R.id.tv_meeting_remind;
        public static final int tv_meeting_start = R.id.tv_meeting_start;
        public static final int tv_meeting_time_value = R.id.tv_meeting_time_value;
        /**
         * Same R.id entry as IdRes.tv_name.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_not_in_meeting_tip = R.id.tv_not_in_meeting_tip;
        public static final int tv_notify_count = R.id.tv_notify_count;
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_org_name_belong = R.id.tv_org_name_belong;
        public static final int tv_overlay = R.id.tv_overlay;
        public static final int tv_quota_not_enough_more = R.id.tv_quota_not_enough_more;
        public static final int tv_quota_not_enough_tip = R.id.tv_quota_not_enough_tip;
        public static final int tv_receiver_title = R.id.tv_receiver_title;
        public static final int tv_remind = R.id.tv_remind;
        public static final int tv_remind_type_app = R.id.tv_remind_type_app;
        public static final int tv_remind_type_call = R.id.tv_remind_type_call;
        public static final int tv_remind_type_no_remind = R.id.tv_remind_type_no_remind;
        public static final int tv_remind_type_sms = R.id.tv_remind_type_sms;
        public static final int tv_remind_type_title = R.id.tv_remind_type_title;
        public static final int tv_repeat_frequency = R.id.tv_repeat_frequency;
        public static final int tv_repeat_frequency_deadline = R.id.tv_repeat_frequency_deadline;
        public static final int tv_repeat_frequency_tips = R.id.tv_repeat_frequency_tips;
        public static final int tv_schedule_time_conflict_link = R.id.tv_schedule_time_conflict_link;
        public static final int tv_schedule_time_conflict_tip = R.id.tv_schedule_time_conflict_tip;
        public static final int tv_select_all = R.id.tv_select_all;
        public static final int tv_select_tip = R.id.tv_select_tip;
        public static final int tv_send = R.id.tv_send;
        public static final int tv_send_count = R.id.tv_send_count;
        public static final int tv_send_date = R.id.tv_send_date;
        public static final int tv_send_repeat_frequency = R.id.tv_send_repeat_frequency;
        public static final int tv_send_time_title = R.id.tv_send_time_title;
        public static final int tv_sender_nick = R.id.tv_sender_nick;
        public static final int tv_show_text_content_detail = R.id.tv_show_text_content_detail;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_status_not_start = R.id.tv_status_not_start;
        public static final int tv_sub_task_count = R.id.tv_sub_task_count;
        public static final int tv_subtitle = R.id.tv_subtitle;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_text_tab = R.id.tv_text_tab;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_to_send = R.id.tv_to_send;
        public static final int tv_toggle_time_tips = R.id.tv_toggle_time_tips;
        public static final int tv_toggle_whisper_mode_tip = R.id.tv_toggle_whisper_mode_tip;
        public static final int tv_voice_time = R.id.tv_voice_time;
        public static final int v_attachment = R.id.v_attachment;
        public static final int v_ding_audio_delete = R.id.v_ding_audio_delete;
        public static final int v_ding_audio_record = R.id.v_ding_audio_record;
        public static final int v_ding_audio_recording_bg = R.id.v_ding_audio_recording_bg;
        public static final int v_ding_voice_record = R.id.v_ding_voice_record;
        public static final int v_indicator = R.id.v_indicator;
        public static final int v_red_dot = R.id.v_red_dot;
        public static final int v_remind_type_app_split = R.id.v_remind_type_app_split;
        public static final int v_remind_type_selector = R.id.v_remind_type_selector;
        public static final int v_remind_type_selector_split = R.id.v_remind_type_selector_split;
        public static final int v_remind_type_sms_split = R.id.v_remind_type_sms_split;
        public static final int v_selected_view = R.id.v_selected_view;
        public static final int v_split = R.id.v_split;
        public static final int v_subject_address_split = R.id.v_subject_address_split;
        public static final int v_voice_play = R.id.v_voice_play;
        public static final int v_waveform = R.id.v_waveform;
        public static final int view_check_in = R.id.view_check_in;
        public static final int view_content_bg = R.id.view_content_bg;
        public static final int view_ding_content_audio = R.id.view_ding_content_audio;
        public static final int view_fake_comment_filter = R.id.view_fake_comment_filter;
        public static final int view_link_new_version = R.id.view_link_new_version;
        public static final int view_link_pass = R.id.view_link_pass;
        public static final int view_owner_receiver_selector = R.id.view_owner_receiver_selector;
        public static final int view_pager = R.id.view_pager;
        public static final int view_participant = R.id.view_participant;
        public static final int view_participant_receiver_selector = R.id.view_participant_receiver_selector;
        public static final int view_receiver = R.id.view_receiver;
        public static final int view_receiver_selector = R.id.view_receiver_selector;
        public static final int view_recorder = R.id.view_recorder;
        public static final int view_recorder_selector = R.id.view_recorder_selector;
        public static final int view_select_remind_frequency = R.id.view_select_remind_frequency;
        public static final int view_select_remind_time = R.id.view_select_remind_time;
        public static final int view_sliding_tab_strip = R.id.view_sliding_tab_strip;
        public static final int view_time_period = R.id.view_time_period;
        public static final int vs_bottom_meeting = R.id.vs_bottom_meeting;
        public static final int waveform_view = R.id.waveform_view;
    }

    /**
     * Layout ids for inflation; g holds one more layout id that is kept out of this holder.
     */
    public static final class layout {

        private layout() {
        }

        public static final int actbar_textview = R.layout.actbar_textview;
        public static final int activity_ding_mail_event_attendee_list = R.layout.activity_ding_mail_event_attendee_list;
        public static final int activity_space_blank = R.layout.activity_space_blank;
        public static final int alm_cmail_activity_mail_picker = R.layout.alm_cmail_activity_mail_picker;
        public static final int cmail_activity_attendee_list = R.layout.cmail_activity_attendee_list;
        public static final int cmail_activity_qq_login = R.layout.cmail_activity_qq_login;
        public static final int cmail_profile_activity = R.layout.cmail_profile_activity;
        public static final int cmail_view_event_card = R.layout.cmail_view_event_card;
        public static final int cspace_link_share_activity = R.layout.cspace_link_share_activity;
        public static final int ding_activity_create_ding_v2 = R.layout.ding_activity_create_ding_v2;
        public static final int ding_activity_create_event = R.layout.ding_activity_create_event;
        public static final int ding_activity_ding_choose_user = R.layout.ding_activity_ding_choose_user;
        public static final int ding_activity_ding_meeting_minutes = R.layout.ding_activity_ding_meeting_minutes;
        public static final int ding_activity_ding_notify_center = R.layout.ding_activity_ding_notify_center;
        public static final int ding_activity_ding_receiver_check_in_meeting = R.layout.ding_activity_ding_receiver_check_in_meeting;
        public static final int ding_activity_ding_receiver_list = R.layout.ding_activity_ding_receiver_list;
        public static final int ding_activity_ding_select_repeat = R.layout.ding_activity_ding_select_repeat;
        public static final int ding_activity_event_select_remind = R.layout.ding_activity_event_select_remind;
        public static final int ding_activity_meeting_focus_recycle_list = R.layout.ding_activity_meeting_focus_recycle_list;
        public static final int ding_activity_select_group_task_board = R.layout.ding_activity_select_group_task_board;
        public static final int ding_call_type_too_many = R.layout.ding_call_type_too_many;
        public static final int ding_create_quota_alert = R.layout.ding_create_quota_alert;
        public static final int ding_detail_content_v2 = R.layout.ding_detail_content_v2;
        public static final int ding_dialog_ding_cancel_tips = R.layout.ding_dialog_ding_cancel_tips;
        public static final int ding_draft_tip = R.layout.ding_draft_tip;
        public static final int ding_drop_menu_item = R.layout.ding_drop_menu_item;
        public static final int ding_fragment_ding_complete_list = R.layout.ding_fragment_ding_complete_list;
        public static final int ding_fragment_ding_detail_v2 = R.layout.ding_fragment_ding_detail_v2;
        public static final int ding_fragment_ding_member_list = R.layout.ding_fragment_ding_member_list;
        public static final int ding_header_add_new_recipient = R.layout.ding_header_add_new_recipient;
        public static final int ding_header_check = R.layout.ding_header_check;
        public static final int ding_item_ding_new_tab = R.layout.ding_item_ding_new_tab;
        public static final int ding_item_ding_tab = R.layout.ding_item_ding_tab;
        public static final int ding_layout_badge_signin = R.layout.ding_layout_badge_signin;
        public static final int ding_layout_ding_ads = R.layout.ding_layout_ding_ads;
        public static final int ding_layout_ding_attachment_common_link_view = R.layout.ding_layout_ding_attachment_common_link_view;
        public static final int ding_layout_ding_attachment_default_view = R.layout.ding_layout_ding_attachment_default_view;
        public static final int ding_layout_ding_attachment_forward_combine_view = R.layout.ding_layout_ding_attachment_forward_combine_view;
        public static final int ding_layout_ding_attachment_image_view = R.layout.ding_layout_ding_attachment_image_view;
        public static final int ding_layout_ding_attachment_mail_link_view = R.layout.ding_layout_ding_attachment_mail_link_view;
        public static final int ding_layout_ding_attachment_microapp_link_view = R.layout.ding_layout_ding_attachment_microapp_link_view;
        public static final int ding_layout_ding_card = R.layout.ding_layout_ding_card;
        public static final int ding_layout_ding_comment_filter = R.layout.ding_layout_ding_comment_filter;
        public static final int ding_layout_ding_detail_attachment_list = R.layout.ding_layout_ding_detail_attachment_list;
        public static final int ding_layout_ding_detail_persons = R.layout.ding_layout_ding_detail_persons;
        public static final int ding_layout_ding_new_tab_actionbar = R.layout.ding_layout_ding_new_tab_actionbar;
        public static final int ding_layout_ding_tab = R.layout.ding_layout_ding_tab;
        public static final int ding_layout_ding_tab_actionbar = R.layout.ding_layout_ding_tab_actionbar;
        public static final int ding_layout_ding_voice_record = R.layout.ding_layout_ding_voice_record;
        public static final int ding_layout_receiver_selector = R.layout.ding_layout_receiver_selector;
        public static final int ding_layout_remind_type_selector = R.layout.ding_layout_remind_type_selector;
        public static final int ding_layout_select_single_mode = R.layout.ding_layout_select_single_mode;
        public static final int ding_layout_solicitude_footer = R.layout.ding_layout_solicitude_footer;
        public static final int ding_list_item_normal_v2 = R.layout.ding_list_item_normal_v2;
        public static final int ding_rimet_list_empty = R.layout.ding_rimet_list_empty;
        public static final int ding_select_user_footer = R.layout.ding_select_user_footer;
        public static final int ding_sub_filter_drop_down_item = R.layout.ding_sub_filter_drop_down_item;
        public static final int ding_voice_play_view = R.layout.ding_voice_play_view;
        public static final int space_spinner_item_layout = R.layout.space_spinner_item_layout;
        public static final int space_spinner_selected_item_layout = R.layout.space_spinner_selected_item_layout;
    }

    /**
     * String ids for getString, overlapping StringRes2.
     */
    public static final class string {

        private string() {
        }

        /**
         * Same R.string entry as StringRes2.alm_cmail_loading_mails.
         */
        public static final int alm_cmail_loading_mails = R.string.alm_cmail_loading_mails;
        /**
         * Same R.string entry as StringRes2.alm_cmail_no_mails.
         */
        public static final int alm_cmail_no_mails = R.string.alm_cmail_no_mails;
        public static final int and_ding_inform_again_success = R.string.and_ding_inform_again_success;
        public static final int and_ding_inform_confirm = R.string.and_ding_inform_confirm;
        public static final int audio_file_not_exist = R.string.audio_file_not_exist;
        public static final int audio_in_focues = R.string.audio_in_focues;
        public static final int audio_play_failed = R.string.audio_play_failed;
        /**
         * Same R.string entry as StringRes2.cancel and AppResource.string.cancel.
         */
        public static final int cancel = R.string.cancel;
        public static final int cspace_network_error = R.string.cspace_network_error;
        public static final int ding_add_task_cc_user = R.string.ding_add_task_cc_user;
        public static final int ding_alert_giveup = R.string.ding_alert_giveup;
        public static final int ding_alert_need_give_up = R.string.ding_alert_need_give_up;
        public static final int ding_attach_version_low_content = R.string.ding_attach_version_low_content;
        public static final int ding_attach_version_low_title = R.string.ding_attach_version_low_title;
        public static final int ding_clear_cannot_undo = R.string.ding_clear_cannot_undo;
        public static final int ding_clear_deleted = R.string.ding_clear_deleted;
        public static final int ding_comment_input_edit_hint = R.string.ding_comment_input_edit_hint;
        public static final int ding_comment_num_limit = R.string.ding_comment_num_limit;
        public static final int ding_complete_none = R.string.ding_complete_none;
        public static final int ding_conversation_from = R.string.ding_conversation_from;
        public static final int ding_copy_is_success = R.string.ding_copy_is_success;
        public static final int ding_create_select_user = R.string.ding_create_select_user;
        public static final int ding_deadline_tip = R.string.ding_deadline_tip;
        public static final int ding_delete_all_confirm = R.string.ding_delete_all_confirm;
        public static final int ding_detail = R.string.ding_detail;
        public static final int ding_detail_cannot_find = R.string.ding_detail_cannot_find;
        public static final int ding_filter_calendar = R.string.ding_filter_calendar;
        public static final int ding_filter_deadline = R.string.ding_filter_deadline;
        public static final int ding_filter_deleted = R.string.ding_filter_deleted;
        public static final int ding_home_menu_delete = R.string.ding_home_menu_delete;
        public static final int ding_home_menu_delete_all = R.string.ding_home_menu_delete_all;
        public static final int ding_ignore_vip = R.string.ding_ignore_vip;
        public static final int ding_invalid_date_too_early = R.string.ding_invalid_date_too_early;
        public static final int ding_invalid_date_too_later_1_year = R.string.ding_invalid_date_too_later_1_year;
        public static final int ding_list_cleaning = R.string.ding_list_cleaning;
        public static final int ding_members_tilte_at = R.string.ding_members_tilte_at;
        public static final int ding_menu_delete = R.string.ding_menu_delete;
        public static final int ding_menu_favorite = R.string.ding_menu_favorite;
        public static final int ding_menu_revert = R.string.ding_menu_revert;
        public static final int ding_network_error = R.string.ding_network_error;
        public static final int ding_no_content = R.string.ding_no_content;
        public static final int ding_receiver_count = R.string.ding_receiver_count;
        public static final int ding_receiver_tip = R.string.ding_receiver_tip;
        public static final int ding_record_access_denied = R.string.ding_record_access_denied;
        public static final int ding_remind_all_completed = R.string.ding_remind_all_completed;
        public static final int ding_remind_all_readed = R.string.ding_remind_all_readed;
        public static final int ding_remind_time_tip = R.string.ding_remind_time_tip;
        public static final int ding_remind_type_app = R.string.ding_remind_type_app;
        public static final int ding_remind_type_phone = R.string.ding_remind_type_phone;
        public static final int ding_remind_type_sms = R.string.ding_remind_type_sms;
        public static final int ding_report_title = R.string.ding_report_title;
        public static final int ding_send = R.string.ding_send;
        public static final int ding_task_urge_badge_text = R.string.ding_task_urge_badge_text;
        public static final int ding_text_cancel_send = R.string.ding_text_cancel_send;
        public static final int ding_text_expired = R.string.ding_text_expired;
        public static final int ding_text_has_uploaded = R.string.ding_text_has_uploaded;
        public static final int ding_text_num_limit = R.string.ding_text_num_limit;
        public static final int ding_text_send_now = R.string.ding_text_send_now;
        public static final int ding_txt_sender_me = R.string.ding_txt_sender_me;
        public static final int ding_voice_too_short = R.string.ding_voice_too_short;
        public static final int dt_accessibility_ding_pause_play = R.string.dt_accessibility_ding_pause_play;
        public static final int dt_accessibility_ding_play_audio = R.string.dt_accessibility_ding_play_audio;
        public static final int dt_accessibility_ding_press_record = R.string.dt_accessibility_ding_press_record;
        public static final int dt_calendar_end_time_prefix = R.string.dt_calendar_end_time_prefix;
        public static final int dt_calendar_event_repeat_none = R.string.dt_calendar_event_repeat_none;
        public static final int dt_calendar_remind_type_prefix = R.string.dt_calendar_remind_type_prefix;
        public static final int dt_calendar_start_time_prefix = R.string.dt_calendar_start_time_prefix;
        public static final int dt_check_in_title = R.string.dt_check_in_title;
        public static final int dt_cmail_calendar_attendee_detail = R.string.dt_cmail_calendar_attendee_detail;
        public static final int dt_cmail_no_response = R.string.dt_cmail_no_response;
        public static final int dt_conference_cancel = R.string.dt_conference_cancel;
        public static final int dt_conference_modify = R.string.dt_conference_modify;
        public static final int dt_conference_more_popup_phone_and_video_tips = R.string.dt_conference_more_popup_phone_and_video_tips;
        public static final int dt_conference_more_popup_tips = R.string.dt_conference_more_popup_tips;
        public static final int dt_conference_not_cancel = R.string.dt_conference_not_cancel;
        public static final int dt_create_event_item_person = R.string.dt_create_event_item_person;
        public static final int dt_create_event_item_repeat = R.string.dt_create_event_item_repeat;
        public static final int dt_create_event_op_create = R.string.dt_create_event_op_create;
        public static final int dt_cspace_fileshare_link_share_copy = R.string.dt_cspace_fileshare_link_share_copy;
        public static final int dt_default_forward_combine_msg = R.string.dt_default_forward_combine_msg;
        public static final int dt_ding_all_comment_num_fmt = R.string.dt_ding_all_comment_num_fmt;
        public static final int dt_ding_all_read = R.string.dt_ding_all_read;
        public static final int dt_ding_allread_alert_title = R.string.dt_ding_allread_alert_title;
        public static final int dt_ding_already_done = R.string.dt_ding_already_done;
        public static final int dt_ding_app_notification_audio = R.string.dt_ding_app_notification_audio;
        public static final int dt_ding_attachment_num_fmt = R.string.dt_ding_attachment_num_fmt;
        public static final int dt_ding_cancel_conference_edit_tips = R.string.dt_ding_cancel_conference_edit_tips;
        public static final int dt_ding_cancel_conference_tips = R.string.dt_ding_cancel_conference_tips;
        public static final int dt_ding_card_no_permission = R.string.dt_ding_card_no_permission;
        public static final int dt_ding_check_meeting_time = R.string.dt_ding_check_meeting_time;
        public static final int dt_ding_comment_allread_alert_title = R.string.dt_ding_comment_allread_alert_title;
        public static final int dt_ding_comment_user_num_AT = R.string.dt_ding_comment_user_num_AT;
        public static final int dt_ding_common_modify = R.string.dt_ding_common_modify;
        public static final int dt_ding_conf_from = R.string.dt_ding_conf_from;
        public static final int dt_ding_conference_reject_prompt = R.string.dt_ding_conference_reject_prompt;
        public static final int dt_ding_confirm_tips = R.string.dt_ding_confirm_tips;
        public static final int dt_ding_create_activity_meeting_minutes_task = R.string.dt_ding_create_activity_meeting_minutes_task;
        public static final int dt_ding_create_activity_title_normal = R.string.dt_ding_create_activity_title_normal;
        public static final int dt_ding_create_activity_title_task = R.string.dt_ding_create_activity_title_task;
        public static final int dt_ding_create_no_deadline_title = R.string.dt_ding_create_no_deadline_title;
        public static final int dt_ding_create_no_sms_or_call_right = R.string.dt_ding_create_no_sms_or_call_right;
        public static final int dt_ding_create_receivers_title = R.string.dt_ding_create_receivers_title;
        public static final int dt_ding_create_remind_type_title = R.string.dt_ding_create_remind_type_title;
        public static final int dt_ding_create_reply_visibility_detail_v2 = R.string.dt_ding_create_reply_visibility_detail_v2;
        public static final int dt_ding_create_timing_title = R.string.dt_ding_create_timing_title;
        public static final int dt_ding_deadline_expire_at = R.string.dt_ding_deadline_expire_at;
        public static final int dt_ding_deadline_expire_inner_day = R.string.dt_ding_deadline_expire_inner_day;
        public static final int dt_ding_deadline_remain_at = R.string.dt_ding_deadline_remain_at;
        public static final int dt_ding_deadline_remain_inner_day = R.string.dt_ding_deadline_remain_inner_day;
        public static final int dt_ding_delete_comment = R.string.dt_ding_delete_comment;
        public static final int dt_ding_delete_confirm = R.string.dt_ding_delete_confirm;
        public static final int dt_ding_detail_comment_public_tip = R.string.dt_ding_detail_comment_public_tip;
        public static final int dt_ding_detail_comment_secret_tip = R.string.dt_ding_detail_comment_secret_tip;
        public static final int dt_ding_detail_input_clear_tip = R.string.dt_ding_detail_input_clear_tip;
        public static final int dt_ding_empty_all_people_check_in = R.string.dt_ding_empty_all_people_check_in;
        public static final int dt_ding_empty_all_people_confirm = R.string.dt_ding_empty_all_people_confirm;
        public static final int dt_ding_empty_deleted_tips = R.string.dt_ding_empty_deleted_tips;
        public static final int dt_ding_empty_deleted_tips2 = R.string.dt_ding_empty_deleted_tips2;
        public static final int dt_ding_empty_no_new_reply = R.string.dt_ding_empty_no_new_reply;
        public static final int dt_ding_empty_no_people_check_in = R.string.dt_ding_empty_no_people_check_in;
        public static final int dt_ding_empty_no_people_confirm_join = R.string.dt_ding_empty_no_people_confirm_join;
        public static final int dt_ding_empty_no_people_confirm_not_join = R.string.dt_ding_empty_no_people_confirm_not_join;
        public static final int dt_ding_empty_pinned_tips = R.string.dt_ding_empty_pinned_tips;
        public static final int dt_ding_empty_pinned_tips_message = R.string.dt_ding_empty_pinned_tips_message;
        public static final int dt_ding_enterprise_quota_not_enough_tip = R.string.dt_ding_enterprise_quota_not_enough_tip;
        public static final int dt_ding_filter_ding = R.string.dt_ding_filter_ding;
        public static final int dt_ding_filter_new_calendar = R.string.dt_ding_filter_new_calendar;
        public static final int dt_ding_filter_new_study = R.string.dt_ding_filter_new_study;
        public static final int dt_ding_guide_popview_content = R.string.dt_ding_guide_popview_content;
        public static final int dt_ding_guide_popview_title = R.string.dt_ding_guide_popview_title;
        public static final int dt_ding_i_know = R.string.dt_ding_i_know;
        public static final int dt_ding_ignore_and_send = R.string.dt_ding_ignore_and_send;
        public static final int dt_ding_invalid_date_early_than_create_at = R.string.dt_ding_invalid_date_early_than_create_at;
        public static final int dt_ding_item_deadline_at = R.string.dt_ding_item_deadline_at;
        public static final int dt_ding_later_can_urge_at = R.string.dt_ding_later_can_urge_at;
        public static final int dt_ding_list_at_unread = R.string.dt_ding_list_at_unread;
        public static final int dt_ding_list_conference = R.string.dt_ding_list_conference;
        public static final int dt_ding_list_conference_normal = R.string.dt_ding_list_conference_normal;
        public static final int dt_ding_list_task = R.string.dt_ding_list_task;
        public static final int dt_ding_mail_event_attendee_list_title_organizer = R.string.dt_ding_mail_event_attendee_list_title_organizer;
        public static final int dt_ding_mail_event_attendee_list_title_receiver = R.string.dt_ding_mail_event_attendee_list_title_receiver;
        public static final int dt_ding_me_and_other_and_count_at_at = R.string.dt_ding_me_and_other_and_count_at_at;
        public static final int dt_ding_me_and_other_at = R.string.dt_ding_me_and_other_at;
        public static final int dt_ding_meeting_accepted = R.string.dt_ding_meeting_accepted;
        public static final int dt_ding_meeting_canceled = R.string.dt_ding_meeting_canceled;
        public static final int dt_ding_meeting_check_in_canceled = R.string.dt_ding_meeting_check_in_canceled;
        public static final int dt_ding_meeting_check_in_expired = R.string.dt_ding_meeting_check_in_expired;
        public static final int dt_ding_meeting_check_in_failure = R.string.dt_ding_meeting_check_in_failure;
        public static final int dt_ding_meeting_check_in_not_in = R.string.dt_ding_meeting_check_in_not_in;
        public static final int dt_ding_meeting_check_in_not_start = R.string.dt_ding_meeting_check_in_not_start;
        public static final int dt_ding_meeting_check_in_not_start_tips_at = R.string.dt_ding_meeting_check_in_not_start_tips_at;
        public static final int dt_ding_meeting_check_in_qrcode_invalid = R.string.dt_ding_meeting_check_in_qrcode_invalid;
        public static final int dt_ding_meeting_check_in_success = R.string.dt_ding_meeting_check_in_success;
        public static final int dt_ding_meeting_check_in_successed = R.string.dt_ding_meeting_check_in_successed;
        public static final int dt_ding_meeting_closed = R.string.dt_ding_meeting_closed;
        public static final int dt_ding_meeting_day_of_month = R.string.dt_ding_meeting_day_of_month;
        public static final int dt_ding_meeting_detail_title = R.string.dt_ding_meeting_detail_title;
        public static final int dt_ding_meeting_export = R.string.dt_ding_meeting_export;
        public static final int dt_ding_meeting_location_prefix = R.string.dt_ding_meeting_location_prefix;
        public static final int dt_ding_meeting_positive_at_at = R.string.dt_ding_meeting_positive_at_at;
        public static final int dt_ding_meeting_time_prefix = R.string.dt_ding_meeting_time_prefix;
        public static final int dt_ding_menu_conference_accept = R.string.dt_ding_menu_conference_accept;
        public static final int dt_ding_menu_conference_add_attendee = R.string.dt_ding_menu_conference_add_attendee;
        public static final int dt_ding_menu_conference_reject = R.string.dt_ding_menu_conference_reject;
        public static final int dt_ding_menu_task_transfer = R.string.dt_ding_menu_task_transfer;
        public static final int dt_ding_modify_time_none_change_tips = R.string.dt_ding_modify_time_none_change_tips;
        public static final int dt_ding_motify_task = R.string.dt_ding_motify_task;
        public static final int dt_ding_no_person_meeting_time_conflict = R.string.dt_ding_no_person_meeting_time_conflict;
        public static final int dt_ding_notification_recall_alert_content = R.string.dt_ding_notification_recall_alert_content;
        public static final int dt_ding_notification_recall_title = R.string.dt_ding_notification_recall_title;
        public static final int dt_ding_notifycenter_titile = R.string.dt_ding_notifycenter_titile;
        public static final int dt_ding_one_person_meeting_time_conflict_AT = R.string.dt_ding_one_person_meeting_time_conflict_AT;
        public static final int dt_ding_person_meeting_time_conflict_AT_AT = R.string.dt_ding_person_meeting_time_conflict_AT_AT;
        public static final int dt_ding_phone_call_not_support_by_area_tip = R.string.dt_ding_phone_call_not_support_by_area_tip;
        public static final int dt_ding_quota_not_enough = R.string.dt_ding_quota_not_enough;
        public static final int dt_ding_recall_success_tip = R.string.dt_ding_recall_success_tip;
        public static final int dt_ding_receiver_detail = R.string.dt_ding_receiver_detail;
        public static final int dt_ding_receiver_menu_add = R.string.dt_ding_receiver_menu_add;
        public static final int dt_ding_refuse = R.string.dt_ding_refuse;
        public static final int dt_ding_refuse_conference_tips = R.string.dt_ding_refuse_conference_tips;
        public static final int dt_ding_remind_all_not_sign_up = R.string.dt_ding_remind_all_not_sign_up;
        public static final int dt_ding_remind_all_sign_up = R.string.dt_ding_remind_all_sign_up;
        public static final int dt_ding_remind_pick_title = R.string.dt_ding_remind_pick_title;
        public static final int dt_ding_remind_time = R.string.dt_ding_remind_time;
        public static final int dt_ding_repeat_AT = R.string.dt_ding_repeat_AT;
        public static final int dt_ding_select_group_task_board = R.string.dt_ding_select_group_task_board;
        public static final int dt_ding_show_check_in_qr_code = R.string.dt_ding_show_check_in_qr_code;
        public static final int dt_ding_sign_up_num_format = R.string.dt_ding_sign_up_num_format;
        public static final int dt_ding_solicitude_afternoon = R.string.dt_ding_solicitude_afternoon;
        public static final int dt_ding_solicitude_evening = R.string.dt_ding_solicitude_evening;
        public static final int dt_ding_solicitude_morning = R.string.dt_ding_solicitude_morning;
        public static final int dt_ding_subtask_count_tip_AT = R.string.dt_ding_subtask_count_tip_AT;
        public static final int dt_ding_task_assigned_myself = R.string.dt_ding_task_assigned_myself;
        public static final int dt_ding_task_complete_at_at = R.string.dt_ding_task_complete_at_at;
        public static final int dt_ding_task_deadline_update_success = R.string.dt_ding_task_deadline_update_success;
        public static final int dt_ding_task_detail_title = R.string.dt_ding_task_detail_title;
        public static final int dt_ding_task_from = R.string.dt_ding_task_from;
        public static final int dt_ding_task_meeting_minutes_title = R.string.dt_ding_task_meeting_minutes_title;
        public static final int dt_ding_task_my_assigned = R.string.dt_ding_task_my_assigned;
        public static final int dt_ding_user_and_count_at_at = R.string.dt_ding_user_and_count_at_at;
        public static final int dt_ding_view_tutorial = R.string.dt_ding_view_tutorial;
        public static final int dt_group_setting_all_silent_time_7_day = R.string.dt_group_setting_all_silent_time_7_day;
        public static final int dt_im_no_support_message_2_ding_default_content = R.string.dt_im_no_support_message_2_ding_default_content;
        public static final int dt_mail_event_accept = R.string.dt_mail_event_accept;
        public static final int dt_mail_event_refuse = R.string.dt_mail_event_refuse;
        public static final int dt_mail_event_tentative = R.string.dt_mail_event_tentative;
        public static final int dt_mail_invite_mail_content = R.string.dt_mail_invite_mail_content;
        public static final int dt_mail_invite_mail_content_without_account = R.string.dt_mail_invite_mail_content_without_account;
        public static final int dt_mail_invite_mail_subject = R.string.dt_mail_invite_mail_subject;
        public static final int dt_meeting_create_recorder_title = R.string.dt_meeting_create_recorder_title;
        public static final int dt_modify_event_op_modify = R.string.dt_modify_event_op_modify;
        public static final int dt_processing_please_wait = R.string.dt_processing_please_wait;
        public static final int dt_reaction_icon_comment = R.string.dt_reaction_icon_comment;
        public static final int dt_remind_at_fixed_time = R.string.dt_remind_at_fixed_time;
        public static final int dt_remind_fix_time_AT = R.string.dt_remind_fix_time_AT;
        public static final int dt_space_copy_text_success_message = R.string.dt_space_copy_text_success_message;
        public static final int dt_space_count_suffix = R.string.dt_space_count_suffix;
        public static final int dt_space_expired_time_duration_one_month = R.string.dt_space_expired_time_duration_one_month;
        public static final int dt_space_link_copy_link_extraction = R.string.dt_space_link_copy_link_extraction;
        public static final int dt_space_link_extraction_code = R.string.dt_space_link_extraction_code;
        public static final int dt_space_link_share_create_error_org_not_auth = R.string.dt_space_link_share_create_error_org_not_auth;
        public static final int dt_space_link_share_failed = R.string.dt_space_link_share_failed;
        public static final int dt_space_link_share_file_out = R.string.dt_space_link_share_file_out;
        public static final int dt_task_executor_at = R.string.dt_task_executor_at;
        public static final int dt_task_executor_etc_at = R.string.dt_task_executor_etc_at;
        public static final int dt_task_owner_title = R.string.dt_task_owner_title;
        public static final int dt_task_owner_title_me_and_someone = R.string.dt_task_owner_title_me_and_someone;
        public static final int dt_task_owner_title_me_and_someone_show_total = R.string.dt_task_owner_title_me_and_someone_show_total;
        public static final int dt_task_participant_people_tip = R.string.dt_task_participant_people_tip;
        public static final int dt_task_participant_title = R.string.dt_task_participant_title;
        public static final int dt_task_subtask_title = R.string.dt_task_subtask_title;
        public static final int dt_view_detail = R.string.dt_view_detail;
        public static final int icon_boss_fill = R.string.icon_boss_fill;
        public static final int icon_cc_fill = R.string.icon_cc_fill;
        /**
         * Same R.string entry as StringRes2.icon_checkbox_fill.
         */
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_clock_fill = R.string.icon_clock_fill;
        public static final int icon_clock_fill_two = R.string.icon_clock_fill_two;
        public static final int icon_delete_fill = R.string.icon_delete_fill;
        public static final int icon_ding_fill = R.string.icon_ding_fill;
        public static final int icon_dingplay_fill = R.string.icon_dingplay_fill;
        public static final int icon_dingstop_fill = R.string.icon_dingstop_fill;
        public static final int icon_face_fill = R.string.icon_face_fill;
        public static final int icon_gps_fill = R.string.icon_gps_fill;
        public static final int icon_meeting_fill = R.string.icon_meeting_fill;
        public static final int icon_meeting_signin_ = R.string.icon_meeting_signin_;
        public static final int icon_message_fill = R.string.icon_message_fill;
        public static final int icon_no_people_fill = R.string.icon_no_people_fill;
        public static final int icon_people_fill = R.string.icon_people_fill;
        public static final int icon_ping_fill = R.string.icon_ping_fill;
        public static final int icon_recorder_fill = R.string.icon_recorder_fill;
        /**
         * Same R.string entry as StringRes2.icon_task_fill.
         */
        public static final int icon_task_fill = R.string.icon_task_fill;
        public static final int icon_warn_fill = R.string.icon_warn_fill;
        public static final int icon_yes_people_fill = R.string.icon_yes_people_fill;
        /**
         * Same R.string entry as StringRes2.loading.
         */
        public static final int loading = R.string.loading;
        public static final int org_conv = R.string.org_conv;
        public static final int sdcard_unavailable = R.string.sdcard_unavailable;
        public static final int space_sort_letter = R.string.space_sort_letter;
        public static final int space_sort_time = R.string.space_sort_time;
        /**
         * Same R.string entry as StringRes2.sure and AppResource.string.sure.
         */
        public static final int sure = R.string.sure;
        public static final int voice_record_duration = R.string.voice_record_duration;
        public static final int voice_record_duration_long = R.string.voice_record_duration_long;
        public static final int voice_record_duration_short = R.string.voice_record_duration_short;
    }

    /**
     * Holds the same single string id as StringIds, under a lower-case holder name.
     */
    public static final class stringIds {

        private stringIds() {
        }

        /**
         * Same R.string entry as StringIds.wml_default_error_title.
         */
        public static final int wml_default_error_title = R.string.wml_default_error_title;
    }

    /**
     * Styleable ids for a second custom view. The int[] holds the attribute set for
     * obtainStyledAttributes, and the ints index into the resulting TypedArray.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * The same array object as R.styleable.DingVerticalAnimView, since only the reference is
         * copied.
         */
        public static final int[] DingVerticalAnimView = R.styleable.DingVerticalAnimView;
        /**
         * An index into a TypedArray obtained with DingVerticalAnimView, valid only for that
         * attribute set.
         */
        public static final int DingVerticalAnimView_color_end = R.styleable.DingVerticalAnimView_color_end;
        /**
         * An index into the same TypedArray as color_end, and a different slot from it.
         */
        public static final int DingVerticalAnimView_color_start = R.styleable.DingVerticalAnimView_color_start;
    }
}
