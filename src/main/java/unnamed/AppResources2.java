/*
 * Re-exports Android resource ids from the generated R class of package unnamed, grouped into
 * static nested holder classes. Most holders are named like R's own inner classes (color,
 * drawable, id, layout, string, style, styleable); Colors, Strings and tags also read R.color,
 * R.string and R.id. Every field is assigned directly from the R field of the same name, so its
 * value is whatever the resource build generated and nothing is computed here. Callers pass these
 * ints to Android APIs just as they would pass the R fields. The classes hold no state beyond
 * these copies and need no setup or call order.
 */
package unnamed;

/**
 * Resource ids of the app under the names callers use; each one is the generated
 * {@link unnamed.R} id of the same name.
 */
public final class AppResources2 {

    /**
     * The outer class is only a namespace. The private constructor stops code outside this class
     * from creating an instance, and each nested holder repeats the same pattern for its own
     * scope.
     */
    private AppResources2() {
    }

    /**
     * Colors and the lowercase color class below both read from R.color but declare different
     * fields. A caller must use whichever class declares the name it wants:
     * ui_common_level1_icon_bg_color exists only here, and the other color ids exist only in
     * color.
     */
    public static final class Colors {

        private Colors() {
        }

        /**
         * This is a color resource id, not a color value. Turning it into an ARGB int or a color
         * state list takes a lookup through Resources or Context, which returns the entry for the
         * current configuration.
         */
        public static final int ui_common_level1_icon_bg_color = R.color.ui_common_level1_icon_bg_color;
    }

    /**
     * Like Colors, this holder reads R.string, while the lowercase string class holds the other
     * string ids; the two share no field names.
     */
    public static final class Strings {

        private Strings() {
        }

        /**
         * The id becomes text only through getString or getText at runtime, which picks the value
         * for the current locale; the int itself is the same in every locale.
         */
        public static final int icon_roundclose_fill = R.string.icon_roundclose_fill;
    }

    public static final class color {

        private color() {
        }

        /**
         * Each field is copied from R.color when this nested class is initialized. If the R field
         * is itself a constant expression, javac inlines the value into every caller instead, and
         * the copy here is not read at runtime.
         */
        public static final int del_btn_gray = R.color.del_btn_gray;
        public static final int del_btn_gray_transparency_20 = R.color.del_btn_gray_transparency_20;
        public static final int gray = R.color.gray;
        public static final int icon_im_face_selector = R.color.icon_im_face_selector;
        public static final int icon_im_keyboard_selector = R.color.icon_im_keyboard_selector;
        public static final int icon_im_voice_selector = R.color.icon_im_voice_selector;
        public static final int ui_common_level1_plus_icon_bg_color = R.color.ui_common_level1_plus_icon_bg_color;
        public static final int ui_common_level1_text_color = R.color.ui_common_level1_text_color;
        public static final int ui_common_level4_text_color = R.color.ui_common_level4_text_color;
    }

    /**
     * These are drawable ids for any API that takes a drawable resource. The id does not load the
     * image; that happens only when a Context or Resources resolves it.
     */
    public static final class drawable {

        private drawable() {
        }

        /**
         * Removing or renaming a resource makes its R field disappear, so the build fails on the
         * matching line in this class. Renaming the field here instead breaks only the callers
         * that use the old name.
         */
        public static final int dynamic_emotion_reddot_icon_selected = R.drawable.dynamic_emotion_reddot_icon_selected;
        public static final int emotion_bg_action_btn_bg = R.drawable.emotion_bg_action_btn_bg;
        public static final int emotion_slide_dot_hover = R.drawable.emotion_slide_dot_hover;
        public static final int emotion_slide_dot_normal = R.drawable.emotion_slide_dot_normal;
        public static final int emotion_store_icon = R.drawable.emotion_store_icon;
        public static final int emotion_store_reddot_icon_selected = R.drawable.emotion_store_reddot_icon_selected;
        public static final int topic_gif = R.drawable.topic_gif;
        public static final int ui_translate_loading = R.drawable.ui_translate_loading;
    }

    /**
     * findViewById(AppResources2.id.btn_send) finds the same view as findViewById(R.id.btn_send),
     * since the two ints are equal. The same id can be declared in several layouts, so the view
     * found depends on which hierarchy is searched.
     */
    public static final class id {

        private id() {
        }

        /**
         * Whether these fields can serve as switch case labels depends on R. A case label needs a
         * constant expression, which holds here only if the R field is final with a constant
         * initializer; otherwise the caller must compare with if/else.
         */
        public static final int add_app = R.id.add_app;
        public static final int bottom_container = R.id.bottom_container;
        public static final int btn_face = R.id.btn_face;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_translate_setting = R.id.btn_translate_setting;
        public static final int btn_translate_setting_from = R.id.btn_translate_setting_from;
        public static final int btn_translate_setting_to = R.id.btn_translate_setting_to;
        public static final int btn_voice_record = R.id.btn_voice_record;
        public static final int btn_voice_switcher = R.id.btn_voice_switcher;
        public static final int calendar_bottom_view = R.id.calendar_bottom_view;
        public static final int calendar_list_view = R.id.calendar_list_view;
        public static final int calendar_ll_list_empty_view = R.id.calendar_ll_list_empty_view;
        public static final int calendar_month_pager = R.id.calendar_month_pager;
        public static final int calendar_week_pager = R.id.calendar_week_pager;
        public static final int cb_anonymous = R.id.cb_anonymous;
        public static final int chat_add_app_footer_container = R.id.chat_add_app_footer_container;
        public static final int date_btn_cancel = R.id.date_btn_cancel;
        public static final int date_btn_sure = R.id.date_btn_sure;
        public static final int divider_emotion_store = R.id.divider_emotion_store;
        public static final int dy_emotion_view = R.id.dy_emotion_view;
        public static final int edt_search = R.id.edt_search;
        public static final int edt_translate_result = R.id.edt_translate_result;
        public static final int emoji_grid = R.id.emoji_grid;
        public static final int emotion_del = R.id.emotion_del;
        public static final int emotion_footer_view = R.id.emotion_footer_view;
        public static final int emotion_pager = R.id.emotion_pager;
        public static final int emotion_pager_point = R.id.emotion_pager_point;
        public static final int emotion_setting = R.id.emotion_setting;
        public static final int emotion_store = R.id.emotion_store;
        public static final int emotion_tabs = R.id.emotion_tabs;
        public static final int empty_layout = R.id.empty_layout;
        public static final int et_evaluate = R.id.et_evaluate;
        public static final int et_sendmessage = R.id.et_sendmessage;
        public static final int et_sendmessage_banned = R.id.et_sendmessage_banned;
        public static final int fl_del_btn_container = R.id.fl_del_btn_container;
        public static final int fl_extend_container = R.id.fl_extend_container;
        public static final int fl_quick_parent = R.id.fl_quick_parent;
        public static final int fl_response_container = R.id.fl_response_container;
        public static final int fl_sendmessage_parent = R.id.fl_sendmessage_parent;
        public static final int fl_top_container = R.id.fl_top_container;
        public static final int horizontal_view = R.id.horizontal_view;
        public static final int icon_translate_retry = R.id.icon_translate_retry;
        public static final int img = R.id.img;
        public static final int img_clear = R.id.img_clear;
        public static final int img_dynamic_emotion = R.id.img_dynamic_emotion;
        public static final int img_emotion = R.id.img_emotion;
        public static final int img_translate_loading = R.id.img_translate_loading;
        public static final int input_divider_top = R.id.input_divider_top;
        public static final int input_footer_container = R.id.input_footer_container;
        public static final int input_root = R.id.input_root;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_dynamic_dot = R.id.iv_dynamic_dot;
        public static final int iv_image = R.id.iv_image;
        public static final int iv_quick_celebrate = R.id.iv_quick_celebrate;
        public static final int iv_quick_praise = R.id.iv_quick_praise;
        public static final int line_dynamic_emotion = R.id.line_dynamic_emotion;
        public static final int ll_content_container = R.id.ll_content_container;
        public static final int ll_middle_operation = R.id.ll_middle_operation;
        public static final int ll_translate_view = R.id.ll_translate_view;
        public static final int rating_bar = R.id.rating_bar;
        public static final int rl_comment_tip = R.id.rl_comment_tip;
        public static final int rl_content = R.id.rl_content;
        public static final int rl_dynamic_emotion = R.id.rl_dynamic_emotion;
        public static final int rl_empty = R.id.rl_empty;
        public static final int rl_input = R.id.rl_input;
        public static final int safe_icon = R.id.safe_icon;
        public static final int switch_to_menu = R.id.switch_to_menu;
        public static final int switch_to_menu_diver = R.id.switch_to_menu_diver;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_comment_content = R.id.tv_comment_content;
        public static final int tv_comment_tip = R.id.tv_comment_tip;
        public static final int tv_comment_type = R.id.tv_comment_type;
        public static final int tv_empty_tip = R.id.tv_empty_tip;
        public static final int tv_find_more = R.id.tv_find_more;
        public static final int tv_header_tips = R.id.tv_header_tips;
        public static final int tv_loading = R.id.tv_loading;
        /**
         * Reads R.id.tv_name, the same field that AppResources3.id.tv_name reads, so the two
         * holders give equal ints for this name.
         */
        public static final int tv_name = R.id.tv_name;
        public static final int tv_sendmessage_single_tips = R.id.tv_sendmessage_single_tips;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_translate_retry = R.id.tv_translate_retry;
        public static final int v_bottom_line = R.id.v_bottom_line;
        public static final int v_container_splitter = R.id.v_container_splitter;
        public static final int view_increased = R.id.view_increased;
        public static final int view_root = R.id.view_root;
        public static final int vs_comment = R.id.vs_comment;
        public static final int vs_dynamic = R.id.vs_dynamic;
        public static final int vs_translate = R.id.vs_translate;
        public static final int wheel_view_item1 = R.id.wheel_view_item1;
        public static final int wheel_view_item2 = R.id.wheel_view_item2;
    }

    /**
     * These layout ids work with APIs such as LayoutInflater.inflate or Activity.setContentView.
     * The XML is parsed only when one of those calls inflates it.
     */
    public static final class layout {

        private layout() {
        }

        public static final int dialog_rating = R.layout.dialog_rating;
        public static final int dingtalkbase_emotion_list_item = R.layout.dingtalkbase_emotion_list_item;
        public static final int dynamic_emotion_item = R.layout.dynamic_emotion_item;
        public static final int dynamic_emotion_view = R.layout.dynamic_emotion_view;
        public static final int emotion_footer_view = R.layout.emotion_footer_view;
        public static final int emotion_footer_view_v2 = R.layout.emotion_footer_view_v2;
        public static final int emotion_grid_item = R.layout.emotion_grid_item;
        public static final int emotion_single_grid_item = R.layout.emotion_single_grid_item;
        public static final int layout_input_panel = R.layout.layout_input_panel;
        public static final int layout_select_emoji_activity = R.layout.layout_select_emoji_activity;
        public static final int layout_select_emoji_item = R.layout.layout_select_emoji_item;
        public static final int layout_view_custom_language_picker_dialog = R.layout.layout_view_custom_language_picker_dialog;
    }

    /**
     * Field order in this holder has no effect on any value, because each id is taken from its own
     * R field regardless of position.
     */
    public static final class string {

        private string() {
        }

        /**
         * The seven and_calendar_* fields are independent ids in alphabetical order. Any ordering
         * a caller needs must be built by the caller, since nothing here links them.
         */
        public static final int and_calendar_friday = R.string.and_calendar_friday;
        public static final int and_calendar_monday = R.string.and_calendar_monday;
        public static final int and_calendar_saturday = R.string.and_calendar_saturday;
        public static final int and_calendar_sunday = R.string.and_calendar_sunday;
        public static final int and_calendar_thursday = R.string.and_calendar_thursday;
        public static final int and_calendar_tuesday = R.string.and_calendar_tuesday;
        public static final int and_calendar_wednesday = R.string.and_calendar_wednesday;
        public static final int dt_accessbility_conversation_keyboard = R.string.dt_accessbility_conversation_keyboard;
        public static final int dt_accessibility_conversation_switch_to_audio = R.string.dt_accessibility_conversation_switch_to_audio;
        public static final int dt_chatbox_toolbar_emotion = R.string.dt_chatbox_toolbar_emotion;
        public static final int dt_common_translate_en_US = R.string.dt_common_translate_en_US;
        public static final int dt_common_translate_es_ES = R.string.dt_common_translate_es_ES;
        public static final int dt_common_translate_ru_RU = R.string.dt_common_translate_ru_RU;
        public static final int dt_common_translate_zh_CN = R.string.dt_common_translate_zh_CN;
        public static final int dt_conversation_translate_refresh = R.string.dt_conversation_translate_refresh;
        public static final int dt_emotion_search_no_results = R.string.dt_emotion_search_no_results;
        public static final int icon_facestore = R.string.icon_facestore;
        public static final int icon_im_face = R.string.icon_im_face;
        public static final int icon_im_keyboard = R.string.icon_im_keyboard;
        public static final int icon_im_more = R.string.icon_im_more;
        public static final int icon_im_voice = R.string.icon_im_voice;
    }

    /**
     * A style id holds no attributes itself; the attributes are read from the style resource when
     * an API applies the id.
     */
    public static final class style {

        private style() {
        }

        /**
         * SelectDateDialogAnimation is a style resource id and passes unchanged to any API that
         * takes a style resource.
         */
        public static final int SelectDateDialogAnimation = R.style.SelectDateDialogAnimation;
    }

    /**
     * Styleable entries pair an attribute array with indexes into it.
     * obtainStyledAttributes(attrs, CalendarLayout) returns a TypedArray laid out in the same
     * order as that array.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * Copies the array reference, not its contents. This field and R.styleable.CalendarLayout
         * point at the same int[], so writing an element through either one changes what the other
         * returns.
         */
        public static final int[] CalendarLayout = R.styleable.CalendarLayout;
        /**
         * This is an index into CalendarLayout, not a resource id. Read the attribute with a
         * TypedArray getter at this position, then call recycle() on the TypedArray.
         */
        public static final int CalendarLayout_c_initial_type = R.styleable.CalendarLayout_c_initial_type;
    }

    /**
     * Holds an id resource under its own holder name; the field reads R.id, not a separate tag
     * resource class.
     */
    public static final class tags {

        private tags() {
        }

        /**
         * As an R.id value, icon_tag can serve as the key for View.setTag(int, Object) and
         * getTag(int), which reject keys that are not application resource ids.
         */
        public static final int icon_tag = R.id.icon_tag;
    }
}
