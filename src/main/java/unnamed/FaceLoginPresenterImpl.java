/*
 * Implements the face-login presenter for one activity: both face-check entry points fail at once
 * through the callback with CODE_FACE_SDK_UNAVAILABLE, while the set-up and verified flags are
 * stored as preference booleans keyed by a prefix plus the current uid. queryFaceId builds a
 * FaceIdObject only when the enabled flag is set, and the show methods open an OK dialog unless
 * the activity is absent or finishing. verifyFaceWithToken goes to verifyFace,
 * handlePasswordCheckFailed to onPasswordRejected, and showFailure to showMessage.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.FaceIdObject;

/**
 * Face-login presenter. The face-check SDK is a host that is not present here: capture and
 * verification report failure ("FACE_SDK_UNAVAILABLE") and never pass by themselves.
 * Whether face login is set up is kept per user in preferences.
 */
public class FaceLoginPresenterImpl implements FaceLoginContract.Presenter {

    public static final String CODE_FACE_SDK_UNAVAILABLE = "FACE_SDK_UNAVAILABLE";
    /**
     * Package-visible so FaceIdService reads the same key; the uid is appended, so for uid 42 the
     * key is "pref_face_login_enabled_42".
     */
    static final String PREF_FACE_LOGIN_ENABLED = "pref_face_login_enabled_";
    /**
     * Written by onFaceLoginVerified with the uid appended, in the same way as the enabled key.
     */
    private static final String PREF_FACE_LOGIN_VERIFIED = "pref_face_login_verified_";

    private final Activity activity;

    public FaceLoginPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startFaceCapture(String bizToken, int scene, DataCallback callback) {
        // Fails at once through the callback, so capture never yields a result.
        faceSdkUnavailable(callback);
    }

    @Override
    public void verifyFace(String bizToken, int scene, DataCallback callback) {
        faceSdkUnavailable(callback);
    }

    private void faceSdkUnavailable(DataCallback callback) {
        UserTracker.log("FaceLoginPresenterImpl", "face check requested, no face SDK on this device");
        if (callback != null) {
            // Runs on the caller's thread before startFaceCapture or verifyFace returns; with a
            // null callback the request is only logged.
            callback.onException(CODE_FACE_SDK_UNAVAILABLE, "face check is not available on this device");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void queryFaceId(DataCallback callback) {
        if (callback == null) {
            return;
        }
        FaceIdObject faceId = null;
        // A FaceIdObject with enabled true when the flag is set, otherwise null; the verified flag
        // plays no part.
        if (isFaceLoginEnabled()) {
            faceId = new FaceIdObject();
            faceId.enabled = true;
        }
        callback.onDataReceived(faceId);
    }

    @Override
    public void verifyFaceWithToken(int scene, String token, DataCallback callback) {
        // The order of arguments differs: token is passed as verifyFace's bizToken.
        verifyFace(token, scene, callback);
    }

    @Override
    public void handlePasswordCheckFailed() {
        onPasswordRejected();
    }

    @Override
    public void onPasswordRejected() {
        // With no activity nothing is shown; the code is null, so the dialog shows the
        // password-wrong text.
        if (activity != null) {
            showFailure(null, activity.getString(com.alibaba.android.user.R.string.password_wrong));
        }
    }

    @Override
    public void onFaceLoginVerified() {
        // The key uses the uid at call time, so each user keeps separate flags; nothing in this
        // presenter clears them.
        PreferenceHelper.putBoolean(activity, PREF_FACE_LOGIN_VERIFIED + currentUid(), true);
    }

    @Override
    public void onFaceLoginEnabled() {
        PreferenceHelper.putBoolean(activity, PREF_FACE_LOGIN_ENABLED + currentUid(), true);
    }

    public boolean isFaceLoginEnabled() {
        return PreferenceHelper.getBoolean(activity, PREF_FACE_LOGIN_ENABLED + currentUid(), false);
    }

    @Override
    public void showFailure(String code, String message) {
        showMessage(code, message);
    }

    @Override
    public void showMessage(String code, String message) {
        // No dialog when the activity is absent or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An empty or null message falls back to the code as text, and a null code shows as "null"
        // through String.valueOf.
        new DialogHelper.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? String.valueOf(code) : message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showSuccess(String title, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new DialogHelper.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    static long currentUid() {
        // Read on every call, so a change of signed-in user takes effect at once for the
        // preference keys.
        return com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }
}
