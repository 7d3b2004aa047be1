package unnamed;

/**
 * Checks the APIs a mini app calls against the licences its server granted.
 */
public interface LicenseAdapter {
    /** Called when an app with the given key starts, with the licence text the server sent. */
    void onLicenseLaunch(String appKey, String licenses);

    RequestValidator getValidator();
}
