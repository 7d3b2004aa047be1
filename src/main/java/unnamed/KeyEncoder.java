package unnamed;

/**
 * Encodes a part of a fast check-in plan key: "_" separates the parts, so it is escaped; encoding
 * an encoded part changes nothing (FCDataManager rebuilds keys from stored ones).
 */
public final class KeyEncoder {

    private KeyEncoder() {
    }

    public static String encode(String part) {
        return part == null ? "" : part.replace("_", "%5F");
    }
}
