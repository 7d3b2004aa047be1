package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class ResourceIds3 {
    public static final class ColorIds {
        public static final int ui_common_theme_icon_bg_color = unnamed.R.color.ui_common_theme_icon_bg_color;
    }
    public static final class Dimens {
        public static final int im_topic_search_hls_height = unnamed.R.dimen.im_topic_search_hls_height;
        public static final int im_topic_search_hls_margin_bottom = unnamed.R.dimen.im_topic_search_hls_margin_bottom;
        public static final int im_topic_search_hls_margin_top = unnamed.R.dimen.im_topic_search_hls_margin_top;
    }
    public static final class DrawableIds {
        public static final int bg_robot_setting_status_running = unnamed.R.drawable.bg_robot_setting_status_running;
        public static final int bg_robot_setting_status_stopped = unnamed.R.drawable.bg_robot_setting_status_stopped;
        public static final int actbar_icon_emotion_settings = unnamed.R.drawable.actbar_icon_emotion_settings;
        public static final int emotion_bg_fav_add = unnamed.R.drawable.emotion_bg_fav_add;
        public static final int emotion_delete = unnamed.R.drawable.emotion_delete;
        public static final int ic_actbar_member_index = unnamed.R.drawable.ic_actbar_member_index;
        public static final int ic_actbar_more = unnamed.R.drawable.ic_actbar_more;
        public static final int menu_overflow = unnamed.R.drawable.menu_overflow;
        public static final int parent_conversation_guide = unnamed.R.drawable.parent_conversation_guide;
    }
    public static final class LayoutIds {
        public static final int activity_robot_setting = unnamed.R.layout.activity_robot_setting;
        public static final int activity_expand_msg = unnamed.R.layout.activity_expand_msg;
        public static final int activity_add_robot_complete = unnamed.R.layout.activity_add_robot_complete;
        public static final int activity_business_list = unnamed.R.layout.activity_business_list;
        public static final int activity_business_list_all = unnamed.R.layout.activity_business_list_all;
        public static final int activity_container = unnamed.R.layout.activity_container;
        public static final int activity_layout_at_me_list = unnamed.R.layout.activity_layout_at_me_list;
        public static final int activity_layout_member_shopping_settings = unnamed.R.layout.activity_layout_member_shopping_settings;
        public static final int burn_chat_intro_layout = unnamed.R.layout.burn_chat_intro_layout;
        public static final int burn_chat_session_list = unnamed.R.layout.burn_chat_session_list;
        public static final int dialog_edit = unnamed.R.layout.dialog_edit;
        public static final int dialog_share_emotion_package = unnamed.R.layout.dialog_share_emotion_package;
        public static final int footer_loading_view = unnamed.R.layout.footer_loading_view;
        public static final int fragment_category_session_empty = unnamed.R.layout.fragment_category_session_empty;
        public static final int fragment_im_list_burn_chat_empty = unnamed.R.layout.fragment_im_list_burn_chat_empty;
        public static final int fragment_member_session_empty = unnamed.R.layout.fragment_member_session_empty;
        public static final int item_emotion_package = unnamed.R.layout.item_emotion_package;
        public static final int layout_birth_conversation_settings = unnamed.R.layout.layout_birth_conversation_settings;
        public static final int layout_category_no_disturb_setting = unnamed.R.layout.layout_category_no_disturb_setting;
        public static final int layout_category_session_list = unnamed.R.layout.layout_category_session_list;
        public static final int layout_category_setting = unnamed.R.layout.layout_category_setting;
        public static final int layout_categroy_footer_add = unnamed.R.layout.layout_categroy_footer_add;
        public static final int layout_categroy_head_edit = unnamed.R.layout.layout_categroy_head_edit;
        public static final int layout_efficient_detail = unnamed.R.layout.layout_efficient_detail;
        public static final int layout_efficient_intro = unnamed.R.layout.layout_efficient_intro;
        public static final int view_business_list_header = unnamed.R.layout.view_business_list_header;
        public static final int activity_add_robot = unnamed.R.layout.activity_add_robot;
    }
    public static final class MenuIds {
        public static final int menu_category_move = unnamed.R.menu.menu_category_move;
    }
    public static final class StringIds {
        public static final int dt_robot_add_recieve_group_placeholder = unnamed.R.string.dt_robot_add_recieve_group_placeholder;
        public static final int dt_robot_add_robot_name = unnamed.R.string.dt_robot_add_robot_name;
        public static final int dt_robot_copy_webhook_success = unnamed.R.string.dt_robot_copy_webhook_success;
        public static final int dt_robot_remove_robot_tips = unnamed.R.string.dt_robot_remove_robot_tips;
        public static final int dt_robot_reset_webhook_tips = unnamed.R.string.dt_robot_reset_webhook_tips;
        public static final int dt_robot_status_run = unnamed.R.string.dt_robot_status_run;
        public static final int dt_robot_status_stop = unnamed.R.string.dt_robot_status_stop;
        public static final int dt_robot_tips_token_updated = unnamed.R.string.dt_robot_tips_token_updated;
        public static final int dt_robot_weather_push_time = unnamed.R.string.dt_robot_weather_push_time;
        public static final int icon_robot_creator = unnamed.R.string.icon_robot_creator;
        public static final int act_title_conference = unnamed.R.string.act_title_conference;
        public static final int action_create = unnamed.R.string.action_create;
        public static final int and_add_friend = unnamed.R.string.and_add_friend;
        public static final int cancel = unnamed.R.string.cancel;
        public static final int chat_action_bar_title_setting = unnamed.R.string.chat_action_bar_title_setting;
        public static final int conversation_not_found = unnamed.R.string.conversation_not_found;
        public static final int create_burn_chat_conversation = unnamed.R.string.create_burn_chat_conversation;
        public static final int dt_common_i_know = unnamed.R.string.dt_common_i_know;
        public static final int dt_contact_business_total_des_at2 = unnamed.R.string.dt_contact_business_total_des_at2;
        public static final int dt_external_business_list_title = unnamed.R.string.dt_external_business_list_title;
        public static final int dt_externalcontact_orgs_over_limit_AT = unnamed.R.string.dt_externalcontact_orgs_over_limit_AT;
        public static final int dt_im_at_me_messages = unnamed.R.string.dt_im_at_me_messages;
        public static final int dt_im_business_item_none = unnamed.R.string.dt_im_business_item_none;
        public static final int dt_im_category_contain_session = unnamed.R.string.dt_im_category_contain_session;
        public static final int dt_im_category_contain_session_AT = unnamed.R.string.dt_im_category_contain_session_AT;
        public static final int dt_im_category_create_input_placeholder = unnamed.R.string.dt_im_category_create_input_placeholder;
        public static final int dt_im_category_disband = unnamed.R.string.dt_im_category_disband;
        public static final int dt_im_category_disband_confirm = unnamed.R.string.dt_im_category_disband_confirm;
        public static final int dt_im_category_disband_success = unnamed.R.string.dt_im_category_disband_success;
        public static final int dt_im_category_disbanded = unnamed.R.string.dt_im_category_disbanded;
        public static final int dt_im_category_edit_name = unnamed.R.string.dt_im_category_edit_name;
        public static final int dt_im_category_setting = unnamed.R.string.dt_im_category_setting;
        public static final int dt_im_emotion_share_emotion_package_send = unnamed.R.string.dt_im_emotion_share_emotion_package_send;
        public static final int dt_im_secret_chat_add_friends_tips = unnamed.R.string.dt_im_secret_chat_add_friends_tips;
        public static final int dt_im_streamline_mode_only_at_msgs_tips = unnamed.R.string.dt_im_streamline_mode_only_at_msgs_tips;
        public static final int dt_im_trans_to_multiple_error_param_invalid = unnamed.R.string.dt_im_trans_to_multiple_error_param_invalid;
        public static final int dt_newretail_tab_center_replay_title = unnamed.R.string.dt_newretail_tab_center_replay_title;
        public static final int dt_record_continue_record = unnamed.R.string.dt_record_continue_record;
        public static final int dt_record_interrupted = unnamed.R.string.dt_record_interrupted;
        public static final int dt_robot_menu_add_finished = unnamed.R.string.dt_robot_menu_add_finished;
        public static final int guide_more = unnamed.R.string.guide_more;
        public static final int guide_text_i_know_that = unnamed.R.string.guide_text_i_know_that;
        public static final int icon_setting = unnamed.R.string.icon_setting;
        public static final int parent_conversation_guide_content = unnamed.R.string.parent_conversation_guide_content;
        public static final int parent_conversation_guide_title = unnamed.R.string.parent_conversation_guide_title;
        public static final int sure = unnamed.R.string.sure;
        public static final int title_activity_settings = unnamed.R.string.title_activity_settings;
        public static final int dt_im_bot_inner_disable_add = unnamed.R.string.dt_im_bot_inner_disable_add;
        public static final int dt_im_bot_outter_disable_add = unnamed.R.string.dt_im_bot_outter_disable_add;
        public static final int dt_robot_add_finish_add = unnamed.R.string.dt_robot_add_finish_add;
        public static final int dt_robot_error_tip_choose_avatar = unnamed.R.string.dt_robot_error_tip_choose_avatar;
        public static final int dt_robot_error_tip_choose_city = unnamed.R.string.dt_robot_error_tip_choose_city;
        public static final int dt_robot_error_tip_choose_group = unnamed.R.string.dt_robot_error_tip_choose_group;
        public static final int dt_robot_error_tip_choose_push_time = unnamed.R.string.dt_robot_error_tip_choose_push_time;
        public static final int dt_robot_error_tip_fill_name = unnamed.R.string.dt_robot_error_tip_fill_name;
        public static final int dt_robot_group_robot_over_limit = unnamed.R.string.dt_robot_group_robot_over_limit;
        public static final int dt_robot_only_manager_can_add = unnamed.R.string.dt_robot_only_manager_can_add;
        public static final int dt_robot_weather_please_select = unnamed.R.string.dt_robot_weather_please_select;
        public static final int unknown_error = unnamed.R.string.unknown_error;
    }
    public static final class ViewIds {
        public static final int _uidic_forms_item_arrow = unnamed.R.id._uidic_forms_item_arrow;
        public static final int btn_robot_webhook_copy = unnamed.R.id.btn_robot_webhook_copy;
        public static final int ll_setting_weather_robot = unnamed.R.id.ll_setting_weather_robot;
        public static final int ll_setting_webhook = unnamed.R.id.ll_setting_webhook;
        public static final int push_time_selector = unnamed.R.id.push_time_selector;
        public static final int region_selector = unnamed.R.id.region_selector;
        public static final int robot_name = unnamed.R.id.robot_name;
        public static final int robot_status = unnamed.R.id.robot_status;
        public static final int setting_message_push_toggle = unnamed.R.id.setting_message_push_toggle;
        public static final int setting_remove_robot = unnamed.R.id.setting_remove_robot;
        public static final int setting_reset_webhook = unnamed.R.id.setting_reset_webhook;
        public static final int setting_robot_avatar = unnamed.R.id.setting_robot_avatar;
        public static final int setting_robot_name = unnamed.R.id.setting_robot_name;
        public static final int setting_target_conv_group = unnamed.R.id.setting_target_conv_group;
        public static final int setting_webhook_tips = unnamed.R.id.setting_webhook_tips;
        public static final int sv_container = unnamed.R.id.sv_container;
        public static final int tv_robot_add_by = unnamed.R.id.tv_robot_add_by;
        public static final int tv_webhook = unnamed.R.id.tv_webhook;
        public static final int weather_warning_toggle = unnamed.R.id.weather_warning_toggle;
        public static final int ll_to_task = unnamed.R.id.ll_to_task;
        public static final int tv_expand_msg = unnamed.R.id.tv_expand_msg;
        public static final int aiv_header = unnamed.R.id.aiv_header;
        public static final int btn_add_session = unnamed.R.id.btn_add_session;
        public static final int btn_create_burn_chat = unnamed.R.id.btn_create_burn_chat;
        public static final int btn_start_chat = unnamed.R.id.btn_start_chat;
        public static final int burn_chat_list_empty_info_btn = unnamed.R.id.burn_chat_list_empty_info_btn;
        public static final int cell_edit_name = unnamed.R.id.cell_edit_name;
        public static final int chat_banner = unnamed.R.id.chat_banner;
        public static final int confetti = unnamed.R.id.confetti;
        public static final int conversation_sticky_toggle = unnamed.R.id.conversation_sticky_toggle;
        public static final int dialog_edittext = unnamed.R.id.dialog_edittext;
        public static final int edit_extra_message = unnamed.R.id.edit_extra_message;
        public static final int et_topic_emotion_search = unnamed.R.id.et_topic_emotion_search;
        public static final int fl_emotion_search_result = unnamed.R.id.fl_emotion_search_result;
        public static final int gv_emotion_search_result = unnamed.R.id.gv_emotion_search_result;
        public static final int hls_topic_emotion_hot_words = unnamed.R.id.hls_topic_emotion_hot_words;
        public static final int iv_emotion_thumbnail = unnamed.R.id.iv_emotion_thumbnail;
        public static final int iv_pc_guide = unnamed.R.id.iv_pc_guide;
        public static final int label_layout = unnamed.R.id.label_layout;
        public static final int list_business = unnamed.R.id.list_business;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int ll_business = unnamed.R.id.ll_business;
        public static final int ll_content = unnamed.R.id.ll_content;
        public static final int ll_empty_not_support = unnamed.R.id.ll_empty_not_support;
        public static final int ll_root_view = unnamed.R.id.ll_root_view;
        public static final int rl_emotion_search_error = unnamed.R.id.rl_emotion_search_error;
        public static final int rl_load_fail = unnamed.R.id.rl_load_fail;
        public static final int rl_loading_view = unnamed.R.id.rl_loading_view;
        public static final int rl_topic_search_empty = unnamed.R.id.rl_topic_search_empty;
        public static final int robot_avatar = unnamed.R.id.robot_avatar;
        public static final int root_view = unnamed.R.id.root_view;
        public static final int session_list = unnamed.R.id.session_list;
        public static final int setting_filter_at = unnamed.R.id.setting_filter_at;
        public static final int setting_qa = unnamed.R.id.setting_qa;
        public static final int shopping_conv_logo_indicator = unnamed.R.id.shopping_conv_logo_indicator;
        public static final int tv_avatar = unnamed.R.id.tv_avatar;
        public static final int tv_cancel_search = unnamed.R.id.tv_cancel_search;
        public static final int tv_category_contain = unnamed.R.id.tv_category_contain;
        public static final int tv_close = unnamed.R.id.tv_close;
        public static final int tv_desc = unnamed.R.id.tv_desc;
        public static final int tv_emotion_package_desc = unnamed.R.id.tv_emotion_package_desc;
        public static final int tv_empty_des = unnamed.R.id.tv_empty_des;
        public static final int tv_empty_tip = unnamed.R.id.tv_empty_tip;
        public static final int tv_exit_efficient_mode = unnamed.R.id.tv_exit_efficient_mode;
        public static final int tv_name = unnamed.R.id.tv_name;
        public static final int tv_retry = unnamed.R.id.tv_retry;
        public static final int tv_robot_name = unnamed.R.id.tv_robot_name;
        public static final int tv_total_des = unnamed.R.id.tv_total_des;
        public static final int tv_try = unnamed.R.id.tv_try;
        public static final int tv_username = unnamed.R.id.tv_username;
        public static final int uidic_forms_item_tip_text = unnamed.R.id.uidic_forms_item_tip_text;
        public static final int uidic_forms_item_toggle = unnamed.R.id.uidic_forms_item_toggle;
        public static final int btn_add_robot_next = unnamed.R.id.btn_add_robot_next;
        public static final int group_selector = unnamed.R.id.group_selector;
        public static final int icon_robot_avatar_edit = unnamed.R.id.icon_robot_avatar_edit;
        public static final int ll_weather_robot_setting_items = unnamed.R.id.ll_weather_robot_setting_items;
        public static final int tv_group_selector_tips = unnamed.R.id.tv_group_selector_tips;
    }
}
