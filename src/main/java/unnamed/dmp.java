package unnamed;

/**
 * Resource ids of the projection dialogs under the short names their callers use (b drawable,
 * c id, d layout, f style); each field is the generated R value.
 */
public final class dmp {
    public static final class b {
        public static final int focus_menu_item_bottom_corner_selector = unnamed.R.drawable.focus_menu_item_bottom_corner_selector;
        public static final int focus_menu_item_selector = unnamed.R.drawable.focus_menu_item_selector;
        public static final int focus_menu_item_top_corner_selector = unnamed.R.drawable.focus_menu_item_top_corner_selector;
    }
    public static final class c {
        public static final int cancel_btn = unnamed.R.id.cancel_btn;
        public static final int fail_image = unnamed.R.id.fail_image;
        public static final int fail_tips = unnamed.R.id.fail_tips;
        public static final int fail_title = unnamed.R.id.fail_title;
        public static final int item_name = unnamed.R.id.item_name;
        public static final int item_right_icon = unnamed.R.id.item_right_icon;
        public static final int item_tip = unnamed.R.id.item_tip;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int sure_btn = unnamed.R.id.sure_btn;
        public static final int wifi_tips = unnamed.R.id.wifi_tips;
    }
    public static final class d {
        public static final int layout_focus_dialog_alert_menu = unnamed.R.layout.layout_focus_dialog_alert_menu;
        public static final int layout_focus_dialog_item_list_menu = unnamed.R.layout.layout_focus_dialog_item_list_menu;
        public static final int layout_focus_dialog_local_projection_detail_fail = unnamed.R.layout.layout_focus_dialog_local_projection_detail_fail;
    }
    public static final class f {
        public static final int CustomDialog = unnamed.R.style.CustomDialog;
    }
}
