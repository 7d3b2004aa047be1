/*
 * Keeps one process-wide list of picked photos between an add and the matching remove. Every
 * method locks on the single instance, and getPhotos hands out a copy, so a caller can iterate it
 * while other threads add or remove.
 */
package unnamed;

import com.alibaba.selrovel.photokit.picker.PhotoPickResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The local pictures of pending circle posts, until their upload ends. */
public final class PendingPhotoManager {

    private static final PendingPhotoManager INSTANCE = new PendingPhotoManager();

    private final List<PhotoPickResult> photos = new ArrayList<>();

    private PendingPhotoManager() {
    }

    public static PendingPhotoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPhotos(Collection<PhotoPickResult> pending) {
        photos.addAll(pending);
    }

    public synchronized void removePhotos(Collection<PhotoPickResult> done) {
        // List.removeAll drops every element equal by equals to any element of done, so a photo
        // added twice goes in one call.
        photos.removeAll(done);
    }

    public synchronized List<PhotoPickResult> getPhotos() {
        return new ArrayList<>(photos);
    }
}
