package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.dingtalk.facebox.ui.view.FaceCameraRecordFragment;

/**
 * Runs the record screen's camera start ({@code @NeedsPermission(CAMERA)}) once the camera
 * permission is held, asking the user for it first when it is not.
 */
public final class CameraPermissionHelper {

    private static final int REQUEST_START_CAMERA = 0x0F0C;
    private static final String[] PERMISSION_START_CAMERA = {Manifest.permission.CAMERA};

    private CameraPermissionHelper() {
    }

    public static void startCameraWithCheck(FaceCameraRecordFragment target) {
        Context context = target.getContext();
        if (context == null) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            target.startCamera();
        } else {
            target.requestPermissions(PERMISSION_START_CAMERA, REQUEST_START_CAMERA);
        }
    }

    public static void onRequestPermissionsResult(FaceCameraRecordFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_START_CAMERA) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.startCamera();
        } else if (target.getContext() != null) {
            // Without the permission the camera cannot open; the user can grant it and retry.
            Context context = target.getContext();
            ToastHelper.show(context, context.getString(FaceResources.string.dt_facebox_camera_open_nopermission_error));
        }
    }
}
