/*
 * Lets a web page inside the activity pick files: it holds the page's pending upload callback,
 * shows a menu of album, device files or video capture, and answers the callback with the chosen
 * Uris or with Uri.EMPTY. Either onShowFileChooser (array callback) or updateFileChooser
 * (single-Uri callback) stores the callback first, and showChooseFileDialog then starts one of
 * three routes. Album and file picks come back as local broadcasts to the receiver registered in
 * onCreate and removed in onDestroy, while video capture returns through onActivityResult. Every
 * delivery path clears both callbacks, so a callback that has been answered is not answered again.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileChooserDelegate extends RuntimeActivityDelegate {

    /**
     * When AndroidInstantRuntime.support accepts this object for a method's id string, each method
     * here forwards its arguments to ipc$dispatch and returns that result instead of running its
     * own body; the inner classes carry their own copy of this field.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "FileChooserDelegate";

    /**
     * Pending callback for the multi-Uri chooser; onShowFileChooser and updateFileChooser each
     * null the other field, so at most one of the two is set, and every delivery tries this one
     * first.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Pending single-Uri callback; when several Uris arrive it receives only the first.
     */
    private ValueCallback<Uri> fileCallback;

    private BroadcastReceiver actionReceiver;

    /**
     * Set true when a menu item is clicked, telling the dismiss handler that a route was started
     * and must not be answered with an empty result; the dismiss handler resets it.
     */
    private boolean chooseActionOn = false;

    /**
     * Output file handed to the camera for the latest video capture; onActivityResult falls back
     * to it when the result carries no Uri.
     */
    private File videoFile;

    private Activity activity;

    public FileChooserDelegate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Answers whichever callback is pending with Uri.EMPTY, as a one-element array for the multi
     * callback, then clears both; used when the user backs out without choosing.
     */
    private void sendEmptyResult() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52813")) {
            change.ipc$dispatch("52813", new Object[]{this});
            return;
        }
        Uri[] uris = new Uri[]{Uri.EMPTY};
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(uris);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(uris[0]);
        }
        filePathsCallback = null;
        fileCallback = null;
    }

    /**
     * Runs on dialog dismiss. With no item clicked the dismiss means a cancel, so an empty result
     * is sent; after a click the route started there will answer, so only the flag is reset for
     * the next dialog.
     */
    private void handleChooseException() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52824")) {
            change.ipc$dispatch("52824", new Object[]{this});
            return;
        }
        RuntimeTrace.trace("H5", null, TAG, "handleChooseFileException mChooseActionOn=>", chooseActionOn);
        if (!chooseActionOn) {
            sendEmptyResult();
        } else {
            chooseActionOn = false;
        }
    }

    private void registerChooseReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52849")) {
            change.ipc$dispatch("52849", new Object[]{this});
            return;
        }
        // Handles the result and cancel actions broadcast by the album and file pages.
        actionReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52800")) {
                    change.ipc$dispatch("52800", new Object[]{this, context, intent});
                    return;
                }
                String action = intent.getAction();
                // Photo picks arrive as file paths; each is turned into a MediaStore content Uri,
                // falling back to a file Uri.
                if (TextUtils.equals(action, "lightapp.runtime.webview.action.CHOOSE_PHOTO")) {
                    List<String> choosePhotoIds = intent.getStringArrayListExtra("choose_picture_ids");
                    if (choosePhotoIds != null && choosePhotoIds.size() > 0) {
                        Uri[] uris = new Uri[choosePhotoIds.size()];
                        for (int i = 0; i < choosePhotoIds.size(); i++) {
                            try {
                                Uri uri = getImageContentUri(activity, choosePhotoIds.get(i));
                                if (uri == Uri.EMPTY) {
                                    uri = Uri.parse("file://" + choosePhotoIds.get(i));
                                }

                                if (uri == null) {
                                    uri = Uri.EMPTY;
                                }

                                uris[i] = uri;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                uris[i] = Uri.EMPTY;
                            }
                        }
                        if (filePathsCallback != null) {
                            filePathsCallback.onReceiveValue(uris);
                        } else if (fileCallback != null) {
                            fileCallback.onReceiveValue(uris[0]);
                        }
                    }
                } else if (TextUtils.equals(action, "lightapp.runtime.webview.action.CHOOSE_FILE")) {
                    List<Uri> filePaths = intent.getExtras().getParcelableArrayList("choose_files_uris");
                    if (filePaths != null && filePaths.size() > 0) {
                        Uri[] uris = new Uri[filePaths.size()];
                        for (int i = 0; i < filePaths.size(); i++) {
                            Uri uri = filePaths.get(i);
                            if (TextUtils.isEmpty(uri.getScheme())) {
                                uri = Uri.parse("file://" + uri);
                            }
                            if (uri == null) {
                                uri = Uri.EMPTY;
                            }
                            uris[i] = uri;
                        }
                        if (filePathsCallback != null) {
                            filePathsCallback.onReceiveValue(uris);
                        } else if (fileCallback != null) {
                            fileCallback.onReceiveValue(uris[0]);
                        }
                    }
                } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")) {
                    sendEmptyResult();
                } else if (TextUtils.equals(action, "com.workapp.choose.file.from.picker.cancel")) {
                    sendEmptyResult();
                } else {
                    sendEmptyResult();
                }
                // Both callbacks are cleared whatever branch ran, including a pick whose id or Uri
                // list is empty and so delivers nothing.
                filePathsCallback = null;
                fileCallback = null;
            }
        };

        // Only these four actions are registered, and on the local broadcast manager, so only
        // broadcasts sent within this process reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lightapp.runtime.webview.action.CHOOSE_PHOTO");
        intentFilter.addAction("lightapp.runtime.webview.action.CHOOSE_FILE");
        intentFilter.addAction("com.workapp.choose.picture.from.album.cancel");
        intentFilter.addAction("com.workapp.choose.file.from.picker.cancel");
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, intentFilter);
    }

    private void unregisterChooseReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52874")) {
            change.ipc$dispatch("52874", new Object[]{this});
            return;
        }
        // The null check makes a second call, or a call with nothing registered, do nothing.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    public Uri getImageContentUri(Context context, String imagePath) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52821")) {
            return (Uri) change.ipc$dispatch("52821", new Object[]{this, context, imagePath});
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            return baseUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return Uri.EMPTY;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52826")) {
            change.ipc$dispatch("52826", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        RuntimeTrace.trace("H5", null, TAG, " onActivityResult requestCode=>", requestCode, " resultCode=>", resultCode, " mUploadFileChooserCallback is null:", filePathsCallback == null
                , " mUploadFileCallback is null:", fileCallback == null);
        // 2 is the request code used when recording a video
        if (requestCode == 2) {
            Uri result = null;
            // -1 is Activity.RESULT_OK; any other result code, such as a cancel, yields Uri.EMPTY.
            if (resultCode == -1) {
                if (data != null) {
                    result = data.getData();
                }
                // A camera app given EXTRA_OUTPUT may return no data Uri, so the Uri of the file
                // handed to the camera is used instead.
                if (result == null && videoFile != null) {
                    result = Uri.fromFile(videoFile);
                }
                if (result == null) {
                    result = Uri.EMPTY;
                }
            } else {
                result = Uri.EMPTY;
            }

            // The multi callback gets a one-element array, the single callback the Uri itself.
            Uri[] results = new Uri[]{result};
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(results);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
            }
            filePathsCallback = null;
            fileCallback = null;
        }
    }

    @Override
    public void onCreate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52836")) {
            change.ipc$dispatch("52836", new Object[]{this});
            return;
        }
        // Registered here and removed in onDestroy, so choice broadcasts are only received between
        // these two lifecycle calls.
        registerChooseReceiver();
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52840")) {
            change.ipc$dispatch("52840", new Object[]{this});
            return;
        }
        unregisterChooseReceiver();
    }

    /**
     * Stores the WebView's multi-Uri callback; a still-pending earlier one is answered with an
     * empty array first so that request is not left open, and any single callback is dropped
     * without an answer.
     */
    public void onShowFileChooser(ValueCallback<Uri[]> uploadFile) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52843")) {
            change.ipc$dispatch("52843", new Object[]{this, uploadFile});
            return;
        }
        RuntimeTrace.trace("H5", null, TAG, "onShowFileChooser uploadFile is null:", uploadFile == null, " mUploadFileChooserCallback is null:", filePathsCallback == null);
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
        }
        filePathsCallback = uploadFile;
        fileCallback = null;
    }

    /**
     * Shows the source menu. With acceptVideo the three items are album, device files and take
     * video; otherwise the labels come from the st_lightapp_upload_menu array, and its length
     * decides which of the click routes can be reached.
     */
    public void showChooseFileDialog(boolean acceptVideo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52857")) {
            change.ipc$dispatch("52857", new Object[]{this, acceptVideo});
            return;
        }
        RuntimeTrace.trace("H5", null, TAG, "showChooseFileDialog acceptVideo=>", acceptVideo);
        if (activity == null) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(R.string.dt_lightapp_upload_menu_title).setCancelable(true);
        String[] array = null;
        if (acceptVideo) {
            array = new String[]{activity.getResources().getString(R.string.dt_lightapp_upload_menu_photo_or_video),
                    activity.getResources().getString(R.string.dt_lightapp_upload_menu_device_files),
                    activity.getResources().getString(R.string.dt_lightapp_upload_menu_take_video)
            };
        } else {
            array = activity.getResources().getStringArray(R.array.st_lightapp_upload_menu);
        }
        if (array != null && array.length > 0) {
            RuntimeTrace.trace("H5", null, TAG, "showChooseFileDialog array length=>", array.length);
            builder.setItems(array, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "52732")) {
                        change.ipc$dispatch("52732", new Object[]{this, dialog, which});
                        return;
                    }
                    RuntimeTrace.trace("H5", null, TAG, " onChoose File which=>", which);
                    // Set before any route starts, so a dismiss that follows this click does not
                    // send an empty result.
                    chooseActionOn = true;

                    // Item 0 opens the album for up to 9 pictures; the bundle carries the
                    // CHOOSE_PHOTO action that the receiver filters on, and the picks return
                    // through it.
                    if (which == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("album_single", false);
                        bundle.putBoolean("album_need_crop", false);
                        bundle.putInt("album_choose_num", 9);
                        bundle.putBoolean("album_need_pre_compress", true);
                        bundle.putBoolean("send_origin_picture", true);
                        bundle.putBoolean("album_need_pre_decode", false);
                        bundle.putString("completed_back_to_target_action", "lightapp.runtime.webview.action.CHOOSE_PHOTO");
                        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), bundle);
                    } else if (which == 1) {
                        // Item 1 opens the file page with the CHOOSE_FILE action and a limit of 9;
                        // results return through the receiver.
                        MainModuleInterface.getInterfaceImpl().nav2FilePage(activity, activity.getPackageName(), "lightapp.runtime.webview.action.CHOOSE_FILE", 9);
                    } else if (which == 2) {
                        // Item 2 builds a unique output path, <external files dir>/<current
                        // millis>.mp4, creates the file and starts video capture with request code
                        // 2, which onActivityResult handles.
                        String path = DDStringBuilderProxy.getDDStringBuilder().append(StorageUtil.getApplicationExternalFilesDir().getAbsolutePath())
                                .append(File.separator).append(System.currentTimeMillis())
                                .append(".mp4").toString();
                        final File newFile = new File(path);
                        videoFile = newFile;
                        // Creation failures are only printed; the capture is started anyway.
                        if (!newFile.exists()) {
                            try {
                                newFile.createNewFile();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
                        activity.startActivityForResult(intent, 2);
                    }
                }
            });
            builder.setDismissOnPaused(true);
            // Any dismissal, whether after a click, a back press or an outside touch, reaches
            // handleChooseException, which answers empty unless an item was clicked.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "52791")) {
                        change.ipc$dispatch("52791", new Object[]{this, dialog});
                        return;
                    }
                    handleChooseException();
                }
            });
            // Outside touches cancel the dialog, as setCancelable(true) above allows back presses
            // to.
            builder.show().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Single-Uri counterpart of onShowFileChooser: answers a pending single callback with
     * Uri.EMPTY, stores the new one and drops any multi callback without an answer.
     */
    public void updateFileChooser(ValueCallback<Uri> uploadFile) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52879")) {
            change.ipc$dispatch("52879", new Object[]{this, uploadFile});
            return;
        }
        RuntimeTrace.trace("H5", null, TAG, "updateFileChooser uploadFile is null:", uploadFile == null, " mUploadFileCallback is null:", fileCallback == null);
        if (fileCallback != null) {
            fileCallback.onReceiveValue(Uri.EMPTY);
        }
        fileCallback = uploadFile;
        filePathsCallback = null;
    }

}
