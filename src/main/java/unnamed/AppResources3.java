/*
 * Re-exports resource ids from the generated unnamed.R class, grouped in nested classes named like
 * R's own inner classes (anim, color, drawable, id, layout, string), plus a strings class that
 * also reads R.string. Each field is a direct copy of the R field with the same name, so values
 * come from the resource build and nothing is computed or cached beyond that assignment. Callers
 * read these ints in place of R and hand them to Android APIs; no method, shared mutable state or
 * call order is involved. Each nested class is initialized on its own, the first time one of its
 * non-constant fields is read.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class AppResources3 {
    /**
     * Unlike the holders in AppResources2, these nested classes declare no constructor, so each
     * gets Java's implicit default one. All members are static, so no instance is needed to read
     * them.
     */
    public static final class anim {
        /**
         * These are anim resource ids. An anim resource is loaded only when an API such as
         * AnimationUtils.loadAnimation or Activity.overridePendingTransition receives the id.
         */
        public static final int hold = unnamed.R.anim.hold;
        public static final int scale_out = unnamed.R.anim.scale_out;
    }
    /**
     * Only color ids live here. The actual color comes from a Resources or Context lookup on the
     * id, made at the time of use.
     */
    public static final class color {
        public static final int text_color_blue = unnamed.R.color.text_color_blue;
        /**
         * One id can resolve to different colors under different configurations, for example night
         * mode, when alternative resources exist. Any caller caching the resolved color must redo
         * the lookup after a configuration change.
         */
        public static final int uidic_global_color_c2 = unnamed.R.color.uidic_global_color_c2;
    }
    /**
     * The fully qualified unnamed.R names the same class a bare R would, since this file sits in
     * package unnamed.
     */
    public static final class drawable {
        /**
         * The function_icon_* fields form one prefix group and the search_homepage_icon_* fields
         * below form another. The grouping is by name only, and each field stands alone.
         */
        public static final int function_icon_addfriend = unnamed.R.drawable.function_icon_addfriend;
        public static final int function_icon_attend = unnamed.R.drawable.function_icon_attend;
        public static final int function_icon_attend_export_report = unnamed.R.drawable.function_icon_attend_export_report;
        public static final int function_icon_attend_scheduling = unnamed.R.drawable.function_icon_attend_scheduling;
        public static final int function_icon_attend_statistics = unnamed.R.drawable.function_icon_attend_statistics;
        public static final int function_icon_call = unnamed.R.drawable.function_icon_call;
        public static final int function_icon_chat = unnamed.R.drawable.function_icon_chat;
        public static final int function_icon_cmail = unnamed.R.drawable.function_icon_cmail;
        public static final int function_icon_create_org = unnamed.R.drawable.function_icon_create_org;
        public static final int function_icon_cspace = unnamed.R.drawable.function_icon_cspace;
        public static final int function_icon_cspace_knowledge = unnamed.R.drawable.function_icon_cspace_knowledge;
        public static final int function_icon_ding = unnamed.R.drawable.function_icon_ding;
        public static final int function_icon_ding_helper = unnamed.R.drawable.function_icon_ding_helper;
        public static final int function_icon_favorite = unnamed.R.drawable.function_icon_favorite;
        public static final int function_icon_file_helper = unnamed.R.drawable.function_icon_file_helper;
        public static final int function_icon_friend_request = unnamed.R.drawable.function_icon_friend_request;
        public static final int function_icon_join_group_apply = unnamed.R.drawable.function_icon_join_group_apply;
        public static final int function_icon_manage_assistant = unnamed.R.drawable.function_icon_manage_assistant;
        public static final int function_icon_org_square = unnamed.R.drawable.function_icon_org_square;
        public static final int function_icon_projection = unnamed.R.drawable.function_icon_projection;
        public static final int function_icon_promotion_helper = unnamed.R.drawable.function_icon_promotion_helper;
        public static final int function_icon_qrcode = unnamed.R.drawable.function_icon_qrcode;
        public static final int function_icon_red_package = unnamed.R.drawable.function_icon_red_package;
        public static final int function_icon_secretary = unnamed.R.drawable.function_icon_secretary;
        public static final int function_icon_security_chat = unnamed.R.drawable.function_icon_security_chat;
        public static final int function_icon_security_helper = unnamed.R.drawable.function_icon_security_helper;
        public static final int function_icon_service_center = unnamed.R.drawable.function_icon_service_center;
        public static final int function_icon_shopping_customer_message = unnamed.R.drawable.function_icon_shopping_customer_message;
        public static final int function_icon_sport = unnamed.R.drawable.function_icon_sport;
        public static final int function_icon_team_apply = unnamed.R.drawable.function_icon_team_apply;
        public static final int icon_org_hompage_footer = unnamed.R.drawable.icon_org_hompage_footer;
        /**
         * Each initializer names its R field explicitly, so a field here may carry any name as
         * long as its initializer still points at an existing R entry. Callers see only the name
         * used here.
         */
        public static final int search_homepage_icon_app = unnamed.R.drawable.search_homepage_icon_app;
        public static final int search_homepage_icon_cmail = unnamed.R.drawable.search_homepage_icon_cmail;
        public static final int search_homepage_icon_contact = unnamed.R.drawable.search_homepage_icon_contact;
        public static final int search_homepage_icon_cspace = unnamed.R.drawable.search_homepage_icon_cspace;
        public static final int search_homepage_icon_ding = unnamed.R.drawable.search_homepage_icon_ding;
        public static final int search_homepage_icon_function = unnamed.R.drawable.search_homepage_icon_function;
        public static final int search_homepage_icon_group = unnamed.R.drawable.search_homepage_icon_group;
        public static final int search_homepage_icon_message = unnamed.R.drawable.search_homepage_icon_message;
    }
    /**
     * View ids for findViewById and similar lookups. A lookup finds a view only if the inflated
     * hierarchy contains that id; otherwise findViewById returns null.
     */
    public static final class id {
        /**
         * Like every field here, this is a static final int set when AppResources3.id is
         * initialized. It is instead inlined into callers at compile time when
         * R.id.iv_clear_histories is a constant expression.
         */
        public static final int iv_clear_histories = unnamed.R.id.iv_clear_histories;
        public static final int iv_icon = unnamed.R.id.iv_icon;
        public static final int iv_profile = unnamed.R.id.iv_profile;
        public static final int layout_histories = unnamed.R.id.layout_histories;
        public static final int line_below_list_body = unnamed.R.id.line_below_list_body;
        public static final int line_below_list_sender = unnamed.R.id.line_below_list_sender;
        /**
         * list_view and listview are separate fields reading separate R.id entries, so similar
         * names do not make the ids equal.
         */
        public static final int list_view = unnamed.R.id.list_view;
        public static final int list_view_body = unnamed.R.id.list_view_body;
        public static final int list_view_sender = unnamed.R.id.list_view_sender;
        public static final int listview = unnamed.R.id.listview;
        public static final int ll_fragment_container = unnamed.R.id.ll_fragment_container;
        public static final int ll_histories = unnamed.R.id.ll_histories;
        /**
         * ll_loading and rl_loading are also distinct ids. A findViewById with one never returns a
         * view declared with the other.
         */
        public static final int ll_loading = unnamed.R.id.ll_loading;
        public static final int ll_root_fragment_container = unnamed.R.id.ll_root_fragment_container;
        public static final int ll_search_category_desc_header = unnamed.R.id.ll_search_category_desc_header;
        public static final int ll_search_ding = unnamed.R.id.ll_search_ding;
        public static final int ll_search_empty_tip = unnamed.R.id.ll_search_empty_tip;
        public static final int rl_loading = unnamed.R.id.rl_loading;
        public static final int rl_search_empty = unnamed.R.id.rl_search_empty;
        public static final int scroll_view = unnamed.R.id.scroll_view;
        public static final int search_grid_view = unnamed.R.id.search_grid_view;
        public static final int sv_homepage = unnamed.R.id.sv_homepage;
        public static final int tv_avatar = unnamed.R.id.tv_avatar;
        public static final int tv_empty_hint = unnamed.R.id.tv_empty_hint;
        /**
         * Reads the same R.id.tv_name as AppResources2.id.tv_name, so both holders yield one int
         * for this name.
         */
        public static final int tv_name = unnamed.R.id.tv_name;
        public static final int tv_search_result_empty_tip = unnamed.R.id.tv_search_result_empty_tip;
        public static final int tv_search_result_header = unnamed.R.id.tv_search_result_header;
        public static final int tv_search_title = unnamed.R.id.tv_search_title;
    }
    /**
     * Inflating one of these layout ids, for example with LayoutInflater.inflate, parses the XML
     * at that point. A layout missing from R stops this class from compiling.
     */
    public static final class layout {
        public static final int activity_external_contact_org_search_detail = unnamed.R.layout.activity_external_contact_org_search_detail;
        public static final int activity_fragment = unnamed.R.layout.activity_fragment;
        public static final int activity_mini_search_layout = unnamed.R.layout.activity_mini_search_layout;
        public static final int activity_more_search_list = unnamed.R.layout.activity_more_search_list;
        public static final int activity_org_homepage_search = unnamed.R.layout.activity_org_homepage_search;
        public static final int activity_search_ding = unnamed.R.layout.activity_search_ding;
        public static final int fragment_ding_search_home = unnamed.R.layout.fragment_ding_search_home;
        /**
         * The field order here is not alphabetical (footer_loading_view follows
         * fragment_ding_search_home). Order has no effect, since each value comes from its own R
         * field.
         */
        public static final int footer_loading_view = unnamed.R.layout.footer_loading_view;
        public static final int fragment_ding_search_result_category = unnamed.R.layout.fragment_ding_search_result_category;
        public static final int fragment_ding_search_result_converge = unnamed.R.layout.fragment_ding_search_result_converge;
        public static final int fragment_ding_search_result_detail = unnamed.R.layout.fragment_ding_search_result_detail;
        public static final int fragment_global_search_homepage_old = unnamed.R.layout.fragment_global_search_homepage_old;
        public static final int header_search_title = unnamed.R.layout.header_search_title;
        public static final int item_ding_search_result_footer = unnamed.R.layout.item_ding_search_result_footer;
        public static final int item_ding_search_result_header = unnamed.R.layout.item_ding_search_result_header;
        public static final int item_homepage_category = unnamed.R.layout.item_homepage_category;
    }
    /**
     * getString(id) returns the text for the current locale, and getString(id, args) formats it
     * when the resource holds placeholders.
     */
    public static final class string {
        /**
         * Each field is a plain id copy, so a string removed from R fails compilation at its line
         * here rather than at each caller.
         */
        public static final int act_title_contact = unnamed.R.string.act_title_contact;
        public static final int dt_contact_my_info_create_team = unnamed.R.string.dt_contact_my_info_create_team;
        public static final int dt_ding_search_bysender_section_at_at = unnamed.R.string.dt_ding_search_bysender_section_at_at;
        public static final int dt_functional_ding_assistant = unnamed.R.string.dt_functional_ding_assistant;
        public static final int dt_functional_redpocket_assistant = unnamed.R.string.dt_functional_redpocket_assistant;
        public static final int dt_homepage_search_result_guide = unnamed.R.string.dt_homepage_search_result_guide;
        public static final int dt_im_converation_taobao_list_title = unnamed.R.string.dt_im_converation_taobao_list_title;
        public static final int dt_miniapp_search_hint = unnamed.R.string.dt_miniapp_search_hint;
        public static final int dt_org_homepage_title = unnamed.R.string.dt_org_homepage_title;
        public static final int dt_public_group_conversation = unnamed.R.string.dt_public_group_conversation;
        public static final int dt_seach_hint_global_ding = unnamed.R.string.dt_seach_hint_global_ding;
        public static final int dt_seach_hint_global_external_contact = unnamed.R.string.dt_seach_hint_global_external_contact;
        public static final int dt_seach_hint_global_function = unnamed.R.string.dt_seach_hint_global_function;
        public static final int dt_seach_hint_global_mail = unnamed.R.string.dt_seach_hint_global_mail;
        public static final int dt_seach_hint_global_public_group = unnamed.R.string.dt_seach_hint_global_public_group;
        public static final int dt_seach_hint_global_space = unnamed.R.string.dt_seach_hint_global_space;
        public static final int dt_search_category_attachment = unnamed.R.string.dt_search_category_attachment;
        public static final int dt_search_category_body = unnamed.R.string.dt_search_category_body;
        public static final int dt_search_category_sender = unnamed.R.string.dt_search_category_sender;
        public static final int dt_search_dept_title = unnamed.R.string.dt_search_dept_title;
        public static final int dt_search_ding = unnamed.R.string.dt_search_ding;
        /**
         * dt_search_ding_result_empty_prefix and dt_search_ding_result_empty_suffix are two
         * separate string ids. Joining their texts with anything else is left to whoever resolves
         * them.
         */
        public static final int dt_search_ding_result_empty_prefix = unnamed.R.string.dt_search_ding_result_empty_prefix;
        public static final int dt_search_ding_result_empty_suffix = unnamed.R.string.dt_search_ding_result_empty_suffix;
        public static final int dt_search_external_contact = unnamed.R.string.dt_search_external_contact;
        public static final int dt_search_external_org_search_result_des_at2 = unnamed.R.string.dt_search_external_org_search_result_des_at2;
        public static final int dt_search_function_add_contacts = unnamed.R.string.dt_search_function_add_contacts;
        public static final int dt_search_function_attend = unnamed.R.string.dt_search_function_attend;
        public static final int dt_search_function_attend_admin = unnamed.R.string.dt_search_function_attend_admin;
        public static final int dt_search_function_attend_export_report = unnamed.R.string.dt_search_function_attend_export_report;
        public static final int dt_search_function_attend_statistics = unnamed.R.string.dt_search_function_attend_statistics;
        public static final int dt_search_function_call = unnamed.R.string.dt_search_function_call;
        public static final int dt_search_function_cmail = unnamed.R.string.dt_search_function_cmail;
        public static final int dt_search_function_cpace = unnamed.R.string.dt_search_function_cpace;
        public static final int dt_search_function_cspace_knowledge = unnamed.R.string.dt_search_function_cspace_knowledge;
        public static final int dt_search_function_ding = unnamed.R.string.dt_search_function_ding;
        public static final int dt_search_function_favorite = unnamed.R.string.dt_search_function_favorite;
        public static final int dt_search_function_file_assistant = unnamed.R.string.dt_search_function_file_assistant;
        public static final int dt_search_function_friend_request = unnamed.R.string.dt_search_function_friend_request;
        public static final int dt_search_function_group_chat = unnamed.R.string.dt_search_function_group_chat;
        public static final int dt_search_function_join_group_apply = unnamed.R.string.dt_search_function_join_group_apply;
        public static final int dt_search_function_manage_assistant = unnamed.R.string.dt_search_function_manage_assistant;
        public static final int dt_search_function_org_square = unnamed.R.string.dt_search_function_org_square;
        public static final int dt_search_function_projection = unnamed.R.string.dt_search_function_projection;
        public static final int dt_search_function_promotion_helper = unnamed.R.string.dt_search_function_promotion_helper;
        public static final int dt_search_function_scan = unnamed.R.string.dt_search_function_scan;
        public static final int dt_search_function_secretary = unnamed.R.string.dt_search_function_secretary;
        public static final int dt_search_function_security_chat = unnamed.R.string.dt_search_function_security_chat;
        public static final int dt_search_function_security_helper = unnamed.R.string.dt_search_function_security_helper;
        public static final int dt_search_function_sport = unnamed.R.string.dt_search_function_sport;
        public static final int dt_search_function_team_apply = unnamed.R.string.dt_search_function_team_apply;
        public static final int dt_search_group_most_seached_result = unnamed.R.string.dt_search_group_most_seached_result;
        public static final int dt_search_light_app_hint = unnamed.R.string.dt_search_light_app_hint;
        public static final int dt_search_new_retail_member_hint = unnamed.R.string.dt_search_new_retail_member_hint;
        public static final int dt_search_new_retail_title = unnamed.R.string.dt_search_new_retail_title;
        public static final int dt_search_no_result_tips_AT2 = unnamed.R.string.dt_search_no_result_tips_AT2;
        public static final int dt_search_org_homepage_hint = unnamed.R.string.dt_search_org_homepage_hint;
        public static final int dt_search_org_homepage_link = unnamed.R.string.dt_search_org_homepage_link;
        public static final int dt_setting_my_service = unnamed.R.string.dt_setting_my_service;
        public static final int more = unnamed.R.string.more;
        public static final int search_box_hint = unnamed.R.string.search_box_hint;
        /**
         * Only the id is stored. Any format arguments this string's text may take are supplied at
         * lookup time with getString(id, args), not here.
         */
        public static final int search_chat_message_relate_count = unnamed.R.string.search_chat_message_relate_count;
        public static final int search_cloud = unnamed.R.string.search_cloud;
        public static final int search_ding = unnamed.R.string.search_ding;
        public static final int search_function = unnamed.R.string.search_function;
        public static final int search_group_contact = unnamed.R.string.search_group_contact;
        public static final int search_group_group = unnamed.R.string.search_group_group;
        public static final int search_group_message = unnamed.R.string.search_group_message;
        public static final int search_light_app = unnamed.R.string.search_light_app;
        public static final int search_mail = unnamed.R.string.search_mail;
        public static final int tab_ding = unnamed.R.string.tab_ding;
    }
    /**
     * strings holds a second set of R.string ids next to string. search_cloud is declared in both,
     * and search_cloud_file only in strings.
     */
    public static final class strings {
        /**
         * Reads the same R field as string.search_cloud above, so the two always hold one value.
         * If R.string.search_cloud were 42, both fields would read 42.
         */
        public static final int search_cloud = unnamed.R.string.search_cloud;
        /**
         * Only this holder exposes search_cloud_file; referring to it through string does not
         * compile.
         */
        public static final int search_cloud_file = unnamed.R.string.search_cloud_file;
    }
}
