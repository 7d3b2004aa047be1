package unnamed;

import java.util.List;

/**
 * Faces tracked in the camera preview. Every method has a default, so a listener overrides only
 * what it needs.
 */
public interface FaceListener {

    default void onFacesDetected(List<Face> faces) {
    }

    default void onFaceLost() {
    }
}
