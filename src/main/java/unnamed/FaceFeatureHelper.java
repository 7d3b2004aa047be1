package unnamed;

/**
 * Remote switches of the face check-in camera.
 */
public final class FaceFeatureHelper {

    /** Switch that hides the smile index on the check-in photo. */
    public static final String KEY_SMILE_INDEX_DISABLED = "f_face_smile_index_disabled";

    private FaceFeatureHelper() {
    }

    public static boolean isSmileIndexDisabled() {
        return ConfigManager.getInstance().getBoolean(KEY_SMILE_INDEX_DISABLED, false);
    }
}
