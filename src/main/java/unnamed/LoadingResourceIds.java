/*
 * Re-exposes some generated resource ids of unnamed.R under nested classes named as R's own (anim,
 * color, drawable, id, layout, string). A caller can then write LoadingResourceIds.id.title where
 * it would write R.id.title. Every field has the same name as the R field it copies, and its value
 * is read from R when its nested class is initialized. Nothing here is computed or changed at run
 * time. Adding a resource for these callers means adding a field to the matching nested class.
 * Removing a resource from the resources breaks the build at its reference here.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class LoadingResourceIds {
    /**
     * Within every nested class the fields are kept in ASCII order of name, and a new field should
     * keep that order. This class holds a single animation id.
     */
    public static final class anim {
        public static final int wml_temp = unnamed.R.anim.wml_temp;
    }
    /**
     * Color resource ids: each is a reference to be resolved through the Resources, not an ARGB
     * color value that can be used directly.
     */
    public static final class color {
        public static final int lightapp_actionbar_bg = unnamed.R.color.lightapp_actionbar_bg;
        public static final int text_color_black = unnamed.R.color.text_color_black;
        public static final int ui_common_inverse_content_fg_color = unnamed.R.color.ui_common_inverse_content_fg_color;
        public static final int ui_common_theme_icon_bg_color = unnamed.R.color.ui_common_theme_icon_bg_color;
        public static final int ui_common_theme_text_color = unnamed.R.color.ui_common_theme_text_color;
        public static final int white = unnamed.R.color.white;
    }
    /**
     * Drawable resource ids, for calls that load a drawable by resource, such as setImageResource.
     */
    public static final class drawable {
        public static final int four_ball = unnamed.R.drawable.four_ball;
        public static final int ic_actbar_light_white_setting = unnamed.R.drawable.ic_actbar_light_white_setting;
        public static final int menu_overflow = unnamed.R.drawable.menu_overflow;
        public static final int ui_common_action_icon_bg = unnamed.R.drawable.ui_common_action_icon_bg;
    }
    /**
     * View ids, matched against android:id values in an inflated layout, for example through
     * findViewById. An id finds a view only in a layout that declares it.
     */
    public static final class id {
        public static final int back_icon = unnamed.R.id.back_icon;
        public static final int back_layout = unnamed.R.id.back_layout;
        public static final int btn_retry = unnamed.R.id.btn_retry;
        public static final int btn_share = unnamed.R.id.btn_share;
        public static final int close_icon = unnamed.R.id.close_icon;
        public static final int close_layout = unnamed.R.id.close_layout;
        public static final int container = unnamed.R.id.container;
        public static final int h5_status_bar_adjust_view = unnamed.R.id.h5_status_bar_adjust_view;
        public static final int h_line = unnamed.R.id.h_line;
        public static final int horizontal_line = unnamed.R.id.horizontal_line;
        public static final int item_icon = unnamed.R.id.item_icon;
        public static final int item_text = unnamed.R.id.item_text;
        public static final int iv_ding_logo = unnamed.R.id.iv_ding_logo;
        public static final int iv_four_ball = unnamed.R.id.iv_four_ball;
        public static final int iv_miniapp_icon = unnamed.R.id.iv_miniapp_icon;
        public static final int list_item_layout = unnamed.R.id.list_item_layout;
        public static final int ll_miniapp_info_container = unnamed.R.id.ll_miniapp_info_container;
        public static final int ll_provider_info_container = unnamed.R.id.ll_provider_info_container;
        public static final int loading_net_error = unnamed.R.id.loading_net_error;
        public static final int menu_right_item_layout = unnamed.R.id.menu_right_item_layout;
        public static final int more_icon = unnamed.R.id.more_icon;
        public static final int more_layout = unnamed.R.id.more_layout;
        public static final int more_text = unnamed.R.id.more_text;
        public static final int nav_container = unnamed.R.id.nav_container;
        public static final int title = unnamed.R.id.title;
        public static final int toolbar = unnamed.R.id.toolbar;
        public static final int tv_error_subTitle = unnamed.R.id.tv_error_subTitle;
        public static final int tv_mapping_code = unnamed.R.id.tv_mapping_code;
        public static final int tv_miniapp_desc = unnamed.R.id.tv_miniapp_desc;
        public static final int tv_miniapp_title = unnamed.R.id.tv_miniapp_title;
        public static final int tv_provider_name = unnamed.R.id.tv_provider_name;
        public static final int tv_tips = unnamed.R.id.tv_tips;
        public static final int vertical_line = unnamed.R.id.vertical_line;
    }
    /**
     * Layout resource ids, each passed to a LayoutInflater or setContentView to build a view tree.
     */
    public static final class layout {
        public static final int activity_miniapp_app_info = unnamed.R.layout.activity_miniapp_app_info;
        public static final int activity_miniapp_loading = unnamed.R.layout.activity_miniapp_loading;
        public static final int miniapp_nav_drop_menu_item = unnamed.R.layout.miniapp_nav_drop_menu_item;
        public static final int miniapp_toolbar_layout = unnamed.R.layout.miniapp_toolbar_layout;
        public static final int wml_error_layout = unnamed.R.layout.wml_error_layout;
        public static final int wml_loading_layout = unnamed.R.layout.wml_loading_layout;
        public static final int wml_miniapp_layout = unnamed.R.layout.wml_miniapp_layout;
    }
    /**
     * String resource ids: the text is looked up per locale through getString or setText, so these
     * ints are not the text itself.
     */
    public static final class string {
        public static final int dt_lightapp_upload_menu_take_video = unnamed.R.string.dt_lightapp_upload_menu_take_video;
        public static final int dt_miniapp_share_external_title = unnamed.R.string.dt_miniapp_share_external_title;
        public static final int dt_miniapp_share_sharing = unnamed.R.string.dt_miniapp_share_sharing;
        public static final int h5_gallery_photo = unnamed.R.string.h5_gallery_photo;
        public static final int miniapp_loading = unnamed.R.string.miniapp_loading;
    }
}
