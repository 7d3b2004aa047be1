/*
 * Starts background downloads of card images through the Doraemon image artifact and records each
 * url it handed over, so callers can ask isPreloaded first.
 */
package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads card images ahead of display through the Doraemon image artifact, once per url.
 */
public final class ImagePreloader {

    private static final ImagePreloader INSTANCE = new ImagePreloader();

    /**
     * Synchronized so adds and lookups from several threads do not collide; it only grows, since
     * nothing here removes urls.
     */
    private final Set<String> preloaded = Collections.synchronizedSet(new HashSet<String>());

    private ImagePreloader() {
    }

    public static ImagePreloader getInstance() {
        return INSTANCE;
    }

    public boolean isPreloaded(String url) {
        return url != null && preloaded.contains(url);
    }

    public void preload(String url, Map<String, String> params) {
        if (url == null) {
            return;
        }
        // A url is recorded only when the artifact exists, and counts as preloaded once handed
        // off, not when its download finishes.
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact(ImageMagician.IMAGE_ARTIFACT);
        if (magician != null) {
            magician.preDownloadImage(url, false, params);
            preloaded.add(url);
        }
    }
}
