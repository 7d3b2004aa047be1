package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class IconResources {
    public static final class id {
        public static final int list_view = unnamed.R.id.list_view;
    }
    public static final class string {
        public static final int icon_cspace_fill = unnamed.R.string.icon_cspace_fill;
        public static final int space_name = unnamed.R.string.space_name;
    }
}
