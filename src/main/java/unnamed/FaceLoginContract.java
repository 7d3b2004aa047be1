package unnamed;

/**
 * Contract of the face-login screens: capturing and checking the user's face, and recording that
 * face login is set up for the current user.
 */
public interface FaceLoginContract {

    interface Presenter {

        /** Captures the face for scene (1 set up, 4 try login); callback gets the result. */
        void startFaceCapture(String bizToken, int scene, DataCallback callback);

        /** Checks the face against the one on record for scene; callback gets the result. */
        void verifyFace(String bizToken, int scene, DataCallback callback);

        /** The face was checked: remembers face login as working for the current user. */
        void onFaceLoginVerified();

        /** Face login was set up for the current user. */
        void onFaceLoginEnabled();

        void showFailure(String code, String message);

        void showMessage(String code, String message);

        void showSuccess(String title, String content);
    }
}
