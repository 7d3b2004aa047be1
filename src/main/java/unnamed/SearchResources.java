package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class SearchResources {
    public static final class string {
        public static final int act_title_contact = unnamed.R.string.act_title_contact;
        public static final int search_ding = unnamed.R.string.search_ding;
    }
}
