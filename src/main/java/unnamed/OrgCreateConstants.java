package unnamed;

/**
 * Limits of the pages that set up a new organisation.
 */
public final class OrgCreateConstants {

    private OrgCreateConstants() {
    }

    /** The most people one pick in the contact chooser may add. */
    public static final int MAX_SELECT_COUNT = 100;
}
