package unnamed;

/**
 * Which account has face login switched on (its uid as text; empty when none), kept in
 * preferences so the login screen can offer face login for it.
 */
public final class FaceLoginStore {

    static final String KEY_FACE_LOGIN_UID = "pref_key_face_login_uid";

    private FaceLoginStore() {
    }

    public static void setFaceLoginUid(String uid) {
        PreferenceHelper.putString(KEY_FACE_LOGIN_UID, uid == null ? "" : uid);
    }

    public static String getFaceLoginUid() {
        return PreferenceHelper.getString(KEY_FACE_LOGIN_UID, "");
    }
}
