package unnamed;

/**
 * Whether the face SDK (on-device face tracking and smile scoring, a native host) runs on this
 * device. Stand-in: the SDK's native libraries are not part of this build, so it reports no
 * support and the screens use their own tracking and server-side scoring.
 */
public final class FaceUtils {

    private FaceUtils() {
    }

    public static boolean isSupported() {
        return false;
    }
}
