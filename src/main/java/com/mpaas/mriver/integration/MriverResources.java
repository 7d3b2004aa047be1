/*
 * Mirrors selected ids of unnamed.R in nested classes named after the Android resource types, so
 * callers write for example MriverResources.string.mriver_close instead of naming unnamed.R. Each
 * field copies the field of the same name in the matching R type class. A new resource needs a
 * line in the matching nested class under the identical name, or it won't be reachable through
 * this class.
 */
package com.mpaas.mriver.integration;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class MriverResources {
    /**
     * These ints are color resource ids, not ARGB values; resolve them through Resources.getColor
     * or ContextCompat before drawing.
     */
    public static final class color {
        public static final int tiny_menu_item_add_to_home = unnamed.R.color.tiny_menu_item_add_to_home;
        public static final int tiny_menu_item_backHome = unnamed.R.color.tiny_menu_item_backHome;
        public static final int tiny_menu_item_default = unnamed.R.color.tiny_menu_item_default;
        public static final int tiny_menu_item_favorite = unnamed.R.color.tiny_menu_item_favorite;
        public static final int tiny_menu_item_message = unnamed.R.color.tiny_menu_item_message;
        public static final int tiny_menu_item_relaunch = unnamed.R.color.tiny_menu_item_relaunch;
        public static final int tiny_menu_item_share = unnamed.R.color.tiny_menu_item_share;
        public static final int tiny_menu_item_shortcut = unnamed.R.color.tiny_menu_item_shortcut;
    }
    /**
     * Dimension resource ids: getDimensionPixelSize or getDimension turns them into pixels for the
     * current display, and using the int itself as a size would be wrong.
     */
    public static final class dimen {
        public static final int mriver_right_view_divider_padding = unnamed.R.dimen.mriver_right_view_divider_padding;
        public static final int mriver_right_view_divider_width = unnamed.R.dimen.mriver_right_view_divider_width;
        public static final int mriver_right_view_icon_size = unnamed.R.dimen.mriver_right_view_icon_size;
        public static final int mriver_right_view_margin_horizontal = unnamed.R.dimen.mriver_right_view_margin_horizontal;
        public static final int mriver_right_view_margin_vertical = unnamed.R.dimen.mriver_right_view_margin_vertical;
        public static final int mriver_right_view_width = unnamed.R.dimen.mriver_right_view_width;
        public static final int mriver_right_view_width_one_button = unnamed.R.dimen.mriver_right_view_width_one_button;
        public static final int tiny_modal_menu_item_first_padding = unnamed.R.dimen.tiny_modal_menu_item_first_padding;
        public static final int tiny_modal_menu_item_width = unnamed.R.dimen.tiny_modal_menu_item_width;
    }
    /**
     * Drawable resource ids, passed to setBackgroundResource or getDrawable; the int is not itself
     * an image.
     */
    public static final class drawable {
        public static final int mriver_close_btn_bg = unnamed.R.drawable.mriver_close_btn_bg;
        public static final int mriver_close_btn_bg_white = unnamed.R.drawable.mriver_close_btn_bg_white;
        public static final int mriver_title_btn_bg_r_left = unnamed.R.drawable.mriver_title_btn_bg_r_left;
        public static final int mriver_title_btn_bg_r_right = unnamed.R.drawable.mriver_title_btn_bg_r_right;
    }
    /**
     * View ids for findViewById; they find a view only inside a layout that declares them, and
     * otherwise findViewById returns null.
     */
    public static final class id {
        public static final int tiny_menu_item_iconfont = unnamed.R.id.tiny_menu_item_iconfont;
        public static final int tiny_menu_item_image = unnamed.R.id.tiny_menu_item_image;
        public static final int tiny_menu_item_title = unnamed.R.id.tiny_menu_item_title;
        public static final int tiny_menu_red_dot = unnamed.R.id.tiny_menu_red_dot;
        public static final int tiny_menu_red_dot_number = unnamed.R.id.tiny_menu_red_dot_number;
        public static final int tiny_menu_red_dot_tips = unnamed.R.id.tiny_menu_red_dot_tips;
    }
    /**
     * A layout resource id, passed to LayoutInflater.inflate to build the view.
     */
    public static final class layout {
        public static final int tiny_modal_menu_item = unnamed.R.layout.tiny_modal_menu_item;
    }
    /**
     * String resource ids; getString resolves them to text for the current locale at run time.
     */
    public static final class string {
        public static final int menu_item_back_to_home = unnamed.R.string.menu_item_back_to_home;
        public static final int menu_item_debug = unnamed.R.string.menu_item_debug;
        public static final int menu_item_default = unnamed.R.string.menu_item_default;
        public static final int menu_item_favorite_icon_font_unicode = unnamed.R.string.menu_item_favorite_icon_font_unicode;
        public static final int menu_item_performance = unnamed.R.string.menu_item_performance;
        public static final int menu_item_unfavorite_icon_font_unicode = unnamed.R.string.menu_item_unfavorite_icon_font_unicode;
        public static final int menu_my_favorite_tiny_app = unnamed.R.string.menu_my_favorite_tiny_app;
        public static final int menu_setting_icon = unnamed.R.string.menu_setting_icon;
        public static final int modal_menu_item_about = unnamed.R.string.modal_menu_item_about;
        public static final int modal_menu_item_add_to_home = unnamed.R.string.modal_menu_item_add_to_home;
        public static final int modal_menu_item_custom_service = unnamed.R.string.modal_menu_item_custom_service;
        public static final int modal_menu_item_desktop_shortcut = unnamed.R.string.modal_menu_item_desktop_shortcut;
        public static final int modal_menu_item_feedback = unnamed.R.string.modal_menu_item_feedback;
        public static final int modal_menu_item_go_to_homepage = unnamed.R.string.modal_menu_item_go_to_homepage;
        public static final int modal_menu_item_message = unnamed.R.string.modal_menu_item_message;
        public static final int modal_menu_item_refresh = unnamed.R.string.modal_menu_item_refresh;
        public static final int modal_menu_item_remove_from_home = unnamed.R.string.modal_menu_item_remove_from_home;
        public static final int modal_menu_item_setting = unnamed.R.string.modal_menu_item_setting;
        public static final int modal_menu_item_share = unnamed.R.string.modal_menu_item_share;
        public static final int mriver_close = unnamed.R.string.mriver_close;
        public static final int mriver_more = unnamed.R.string.mriver_more;
        public static final int mriver_title_close_icon_font_unicode = unnamed.R.string.mriver_title_close_icon_font_unicode;
        public static final int mriver_title_more_icon_font_unicode = unnamed.R.string.mriver_title_more_icon_font_unicode;
    }
}
