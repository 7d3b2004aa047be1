package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class FeedsR {
    public static final class alpha {
        public static final int alpha_75 = unnamed.R.integer.alpha_75;
    }
    public static final class color {
        public static final int common_default_black_color = unnamed.R.color.common_default_black_color;
        public static final int common_default_white_color = unnamed.R.color.common_default_white_color;
    }
    public static final class dimen {
        public static final int infoflow_common_dimen_12 = unnamed.R.dimen.infoflow_common_dimen_12;
        public static final int infoflow_common_dimen_124 = unnamed.R.dimen.infoflow_common_dimen_124;
        public static final int infoflow_common_dimen_18 = unnamed.R.dimen.infoflow_common_dimen_18;
        public static final int st_feeds_common_text_size_18 = unnamed.R.dimen.st_feeds_common_text_size_18;
    }
    public static final class drawable {
        public static final int st_guide_arrow_right = unnamed.R.drawable.st_guide_arrow_right;
        public static final int st_guide_arrow_up = unnamed.R.drawable.st_guide_arrow_up;
    }
    public static final class string {
        public static final int st_feeds_bailing_guide_direction_right = unnamed.R.string.st_feeds_bailing_guide_direction_right;
        public static final int st_feeds_bailing_guide_direction_up = unnamed.R.string.st_feeds_bailing_guide_direction_up;
    }
}
