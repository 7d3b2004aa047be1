package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class AccountR {
    public static final class string {
        public static final int sure = unnamed.R.string.sure;
        public static final int tip = unnamed.R.string.tip;
    }
}
