package unnamed;

import java.util.UUID;

/**
 * The id of one quick-connect attempt: {@link #getUuidV2()} starts a new attempt and returns its
 * id; {@link #getUuid()} returns the id of the attempt under way (a new one if none started), so
 * the begin and end events of an attempt carry the same id.
 */
public class UuidHelper {

    private static String current;

    private UuidHelper() {
    }

    public static synchronized String getUuidV2() {
        current = UUID.randomUUID().toString();
        return current;
    }

    public static synchronized String getUuid() {
        if (current == null) {
            current = UUID.randomUUID().toString();
        }
        return current;
    }
}
