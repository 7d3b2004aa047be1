package unnamed;

/** Positions of the ad views that AdsInterface.update refreshes. */
public final class AdsKeys {

    /** The new-version badges of the micro apps. */
    public static final String MICRO_APP_UPDATE = "micro_app_update";

    private AdsKeys() {
    }
}
