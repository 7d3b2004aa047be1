/*
 * Runs as a transient activity that obtains camera and storage permissions, shows a system chooser
 * combining a document picker with camera, video and sound-recording apps, and broadcasts the
 * picked Uri back. onCreate reads appId, isCaptureEnabled and acceptTypes from the launching
 * intent, then calls checkPermissionAndOpenChooser, which starts the chooser at once or after a
 * permission request. The capture intents store their target file paths in imagePath and
 * videoPath, and onActivityResult falls back to those paths when the capturing app returns no
 * data. The result and cancel paths send a FILE_CHOOSER_RESULT broadcast synchronously before
 * finishing, carrying an empty or null Uri when nothing was picked.
 */
package com.mpaas.mriver.engine.misc.proxy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.PermissionUtil;
import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.mpaas.mriver.engine.misc.R;

import java.io.File;

public class H5FileChooserActivity extends BaseFragmentActivity {
    public static final String TAG = "H5FileChooserActivity";
    public static final int FILE_CHOOSER_REQUEST_CODE = 1;
    private String imagePath;
    private String videoPath;
    private boolean captureEnabled;
    private String[] acceptTypes;
    private final String[] requiredPermissions = new String[] {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String appId = null;

    /**
     * Returns false as soon as any permission reports -1, which is
     * PackageManager.PERMISSION_DENIED. An empty array yields true.
     */
    public static boolean hasSelfPermissions(Context context, String[] permissions) {
        int count = permissions.length;

        for(int i = 0; i < count; ++i) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permission) == -1) {
                return false;
            }
        }

        return true;
    }

    private boolean hasImageAcceptType(String[] acceptTypes) {
        if (acceptTypes == null) {
            return false;
        } else {
            int count = acceptTypes.length;

            for(int i = 0; i < count; ++i) {
                String type = acceptTypes[i];
                if (type != null) {
                    type = type.toLowerCase();
                    if (type.contains("image")) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * On API 30 and up, the recording goes to a timestamped .mp4 in DCIM/browser-photos and its
     * path is kept in videoPath. Below that, no output is set, videoPath stays null, and only the
     * data returned by the recorder is used.
     */
    private Intent createVideoCaptureIntent() {
        Intent videoCaptureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        int acceptTypesVersion = Build.VERSION.SDK_INT;
        // If sdk >= 30, record the video path.
        if (acceptTypesVersion >= 30) {
            File externalDataDir = Environment.getExternalStoragePublicDirectory("DCIM");
            File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                    + File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            videoPath =  cameraDataDir.getAbsolutePath() + File.separator
                    + System.currentTimeMillis() + ".mp4";
            videoCaptureIntent.putExtra("output", getFileUri(new File(videoPath)));
        }
        return videoCaptureIntent;
    }

    /**
     * Always sets imagePath, even if the user ends up choosing an existing file instead.
     * onActivityResult uses that path only when the returned data is null and the file exists.
     */
    private Intent createImageCaptureIntent() {
        Intent pictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File externalDataDir = Environment.getExternalStoragePublicDirectory("DCIM");
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        imagePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        pictureIntent.putExtra("output", getFileUri(new File(imagePath)));
        return pictureIntent;
    }

    /**
     * The initial intents appear as extra options beside the target intent, which the caller adds
     * as EXTRA_INTENT.
     */
    private Intent createChooserIntent(Context context, Intent... intents) {
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
        chooser.putExtra("android.intent.extra.TITLE", context.getString(R.string.mr_file_chooser));
        return chooser;
    }

    private Intent createFileChooserIntent(Context context) {
        Intent intent;
        int acceptTypesVersion = Build.VERSION.SDK_INT;
        // Uses OPEN_DOCUMENT on API 19 and up, so onActivityResult can take persistable permission
        // on the returned Uri.
        if (acceptTypesVersion >= 19) {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            if (acceptTypesVersion >= 30) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
        }

        intent.addCategory("android.intent.category.OPENABLE");
        Intent returnIntent;
        if (captureEnabled && hasImageAcceptType(acceptTypes)) {
            intent.setType("image/*");
            returnIntent = this.createChooserIntent(context, new Intent[] {this.createImageCaptureIntent()});
            returnIntent.putExtra("android.intent.extra.INTENT", intent);
            return returnIntent;
        } else {
            intent.setType("*/*");
            returnIntent = this.createChooserIntent(context, new Intent[] {this.createImageCaptureIntent(), this.createVideoCaptureIntent(), 
                    this.createSoundRecordIntent()});
            returnIntent.putExtra("android.intent.extra.INTENT", intent);
            return returnIntent;
        }
    }

    private Intent createSoundRecordIntent() {
        Intent recordIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        return recordIntent;
    }

    /**
     * Without a registered H5FileProviderProxy, no Uri counts as permitted.
     */
    private boolean hasUriPermission(Uri uri) {
        H5FileProviderProxy fileProvider = RVProxy.get(H5FileProviderProxy.class);
        if (fileProvider != null) {
            return fileProvider.checkUriPermission(uri);
        }
        return false;
    }

    private Uri getFileUri(File file) {
        Uri uri = null;
        H5FileProviderProxy provider = RVProxy.get(H5FileProviderProxy.class);
        if (provider != null) {
            uri = provider.getUriForFile(file);
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void checkPermissionAndOpenChooser() {
        if (hasSelfPermissions(this, requiredPermissions)) {
            RVLogger.d(TAG, "get CAMERA permission success!");
            try {
                // Request code 1 is the value onActivityResult matches on.
                startActivityForResult(createFileChooserIntent(this), FILE_CHOOSER_REQUEST_CODE);
            } catch (final ActivityNotFoundException e) {
                RVLogger.e(TAG, "exception detail", e);
            }
        } else {
            // Wait for the permission result callback.
            PermissionUtil.requestPermissions(this, this.requiredPermissions, new IPermissionRequestCallback() {
                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // If every permission is granted, the chooser starts. Otherwise the first
                    // entry decides which handler runs: onPermissionDenied if the first permission
                    // was not granted, onPermissionRefused if it was. Both handlers end in the
                    // same empty result. An empty array counts as granted.
                    if (H5FileChooserActivity.verifyPermissions(grantResults)) {
                        RVLogger.d(TAG, "get CAMERA permission success!");
                        try {
                            startActivityForResult(createFileChooserIntent(H5FileChooserActivity.this), FILE_CHOOSER_REQUEST_CODE);
                        } catch (final ActivityNotFoundException e) {
                            RVLogger.e(TAG, "exception detail", e);
                        }

                    } else if (grantResults[0] != 0){
                        onPermissionDenied();
                    } else {
                        onPermissionRefused();
                    }
                }
            });
        }
    }

    /**
     * Only -1 counts as a refusal, so an empty result array passes.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        int count = grantResults.length;

        for(int i = 0; i < count; ++i) {
            int result = grantResults[i];
            if (result == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sent synchronously, so the waiting receiver answers the page callback with the empty Uri
     * before the activity finishes.
     */
    private void sendCancelResult() {
        Intent intent = new Intent();
        intent.setAction(DefaultWebChromeClientProxyImpl.FILE_CHOOSER_RESULT);
        Uri resultUri = Uri.parse("");
        intent.putExtra("fileUri", resultUri);
        LocalBroadcastManager.getInstance(ProcessUtils.getContext()).sendBroadcastSync(intent);
        finish();
    }

    private void onPermissionDenied() {
        sendCancelResult();
    }

    private void onPermissionRefused() {
        sendCancelResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int acceptTypesVersion = Build.VERSION.SDK_INT;
        //Authorize uri permanently.
        if (acceptTypesVersion >= 30 && resultCode == -1 && requestCode == 1 && intent != null) {
            Uri uri = intent.getData();
            boolean videoFilePathExists = false;
            // videoPath is null when only the image chooser was built. In that case the File
            // constructor throws, and the flag stays false.
            try {
                videoFilePathExists = new File(videoPath).exists();
            } catch (Exception e) {
                RVLogger.e(TAG, "videoFilePathExists error", e);
            }
            // && binds tighter than ||. Persistable access is therefore requested when a Uri came
            // back and no video file was recorded, or whenever the provider reports permission for
            // the Uri.
            if (uri != null && !videoFilePathExists || hasUriPermission(uri)) {
                try {
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException e) {
                    RVLogger.e(TAG, "takePersistableUriPermission error", e);
                }
            }
        }
        if (requestCode == 1) {
            Uri uri = null;
            RVLogger.d(TAG, "onActivityResult intent " + intent);
            if (intent != null && resultCode == -1) {
                uri = intent.getData();
            }
            // Captures written to an output file come back without data, so the saved paths are
            // checked: the image first, then the video.
            if (resultCode == -1) {
                File imageFile = null;
                if (imagePath != null) {
                    imageFile = new File(imagePath);
                }
                boolean imageFileExists = false;
                if (imageFile != null && imageFile.exists()) {
                    imageFileExists = true;
                }
                //如果是照片拍摄的情况，这时data为空，直接用之前保存的路径
                if (uri == null && imageFileExists) {
                    uri = getFileUri(imageFile);
                    // 处理图库不刷新问题
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                }
                // A video recorded to the given output also comes back without data.
                if (uri == null && videoPath != null && new File(videoPath).exists()) {
                    uri = getFileUri(new File(videoPath));
                }
            }
            // A null uri is still broadcast, and the receiver converts it to an empty Uri.
            if (uri == null) {
                RVLogger.e(TAG, "result uri is null");
            }
            Intent intent2=new Intent();
            intent2.setAction(DefaultWebChromeClientProxyImpl.FILE_CHOOSER_RESULT);
            intent2.putExtra("fileUri", uri);
            // sendBroadcastSync delivers to the receiver before finish() runs.
            LocalBroadcastManager.getInstance(ProcessUtils.getContext()).sendBroadcastSync(intent2);
        }
        RVLogger.d(TAG, "onActivityResult finish");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            captureEnabled = intent.getBooleanExtra("isCaptureEnabled", false);
            acceptTypes = intent.getStringArrayExtra("acceptTypes");
        }

        // No content view is set, because the activity only hosts the permission request and the
        // chooser.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkPermissionAndOpenChooser();
    }

    @Override
    protected void onDestroy() {
        RVLogger.d(TAG, "EditAvatarModActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RVProxy.get(RVNativePermissionRequestProxy.class).onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
