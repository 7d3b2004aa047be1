package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.FaceIdObject;

/**
 * The current user's face login record on this device: set up once face capture succeeded (see
 * {@link FaceLoginPresenterImpl#onFaceLoginEnabled}). The callback gets a FaceIdObject, or null
 * when face login was never set up.
 */
public final class FaceIdService {

    private static final FaceIdService INSTANCE = new FaceIdService();

    private FaceIdService() {
    }

    public static FaceIdService getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void queryFaceId(DataCallback callback) {
        if (callback == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        boolean enabled = context != null && PreferenceHelper.getBoolean(context,
                FaceLoginPresenterImpl.PREF_FACE_LOGIN_ENABLED + FaceLoginPresenterImpl.currentUid(), false);
        FaceIdObject faceId = null;
        if (enabled) {
            faceId = new FaceIdObject();
            faceId.enabled = true;
        }
        callback.onDataReceived(faceId);
    }
}
