package unnamed;

import java.util.UUID;

/** Ids the client makes for what it sends, so the server can tell a resend from a new item. */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
