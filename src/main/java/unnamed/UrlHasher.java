package unnamed;

/**
 * File names for cached web resources: the MD5 of the resource URL (see HashUtils.hash).
 */
public final class UrlHasher extends HashUtils {

    private UrlHasher() {
    }
}
