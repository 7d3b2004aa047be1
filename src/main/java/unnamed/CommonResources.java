package unnamed;

/**
 * Shared style and colour resource ids of the UI kit under the names the mail module uses; each
 * is the generated {@link unnamed.R} id of the same name.
 */
public final class CommonResources {

    private CommonResources() {
    }

    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int SelectDateDialogAnimation = R.style.SelectDateDialogAnimation;
    }

    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int ui_common_level1_text_color = R.color.ui_common_level1_text_color;
        public static final int ui_common_level2_text_color = R.color.ui_common_level2_text_color;
    }
}
