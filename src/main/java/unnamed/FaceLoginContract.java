package unnamed;

/**
 * Contract of the face-login screens: capturing and checking the user's face, and recording that
 * face login is set up for the current user.
 */
public interface FaceLoginContract {

    interface Presenter {

        /** Captures the face for scene (1 set up, 4 try login); callback gets the result. */
        void startFaceCapture(String bizToken, int scene, DataCallback callback);

        /** The face record of the current user (a FaceIdObject), or null when none is set up. */
        void queryFaceId(DataCallback callback);

        /** Tells the user the password check failed. */
        void onPasswordRejected();

        /** Checks the face against a token the server handed out (scene as in verifyFace). */
        void verifyFaceWithToken(int scene, String token, DataCallback callback);

        /** Same as onPasswordRejected, for the reset flow. */
        void handlePasswordCheckFailed();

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
