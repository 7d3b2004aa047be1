package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The member page's buyer id of a user: the uid as URL-safe Base64, so no raw uid is on the link. */
public final class BuyerIdEncoder {

    private BuyerIdEncoder() {
    }

    public static String encode(long uid) {
        return Base64.encodeToString(String.valueOf(uid).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
