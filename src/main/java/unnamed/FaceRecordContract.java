package unnamed;

import android.app.Activity;
import android.graphics.RectF;

import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;

/**
 * The face record screen: the activity (this interface) hosts a loading fragment and then a record
 * view; the record view and its presenter talk through {@link RecordView} and {@link Presenter}.
 */
public interface FaceRecordContract {

    /** Replaces the loading fragment with the record fragment. */
    void showRecordFragment();

    void showTitle(String title);

    void showSubTitle(String title);

    /** Counts a recording that ran out of time. */
    void reportOvertime();

    /** Registers the recorded face of the user; the outcome goes to the listener (main thread). */
    void registerUserFace(RegisterUserModel model, RegisterListener listener);

    interface RegisterListener {
        void onSuccess();

        void onFailure(String code, String msg);
    }

    /** The camera record view. */
    interface RecordView {
        Activity getActivity2();

        void setPresenter(BasePresenter presenter);

        void requestCameraPermission();

        void showLoading();

        void hideLoading();

        void showError(String errCode, String errMessage);

        boolean isAlive();

        void showTimeoutDialog();

        void onUploadStart();

        void onFinished();

        void onUploadFailed(String errCode, String errMsg);
    }

    /** Drives the record view: checks the camera frames for a face and registers it. */
    interface Presenter extends BasePresenter<RecordView> {
        void submit();

        void resume();

        void pause();

        void destroy();

        void onPreviewStarted();

        void onPreviewStopped();

        void onFrame(byte[] data, int width, int height, int rotateDegree, boolean isMirrored, int format);

        /** The part of the preview (fractions 0..1 of its width and height) a face must be in. */
        void onPreviewRectChanged(RectF rect);
    }
}
