package unnamed;

/**
 * Web pages of an organisation.
 */
public final class OrgUrlUtils {

    private OrgUrlUtils() {
    }

    /** The organisation's certification page (as the "my organisation" row opens it). */
    public static String getCertifyUrl(long orgId) {
        return String.format("https://h5.office.example/home/auth.html?orgId=%s", String.valueOf(orgId));
    }
}
