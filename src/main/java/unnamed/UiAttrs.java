package unnamed;

/** Theme attribute ids under the name the callers use; each field is the generated R value. */
public final class UiAttrs {

    private UiAttrs() {
    }

    public static final class Attr {
        public static final int ui_common_base_ui_attr_toolbarForegroundColor = R.attr.ui_common_base_ui_attr_toolbarForegroundColor;

        private Attr() {
        }
    }
}
