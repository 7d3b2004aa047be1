/*
 * Makes sure a native library is downloaded and loaded for document scanning. Finished scans,
 * either a list of images or one PDF, go back to the album screen by local broadcast or on to the
 * forward page. Scans can also be saved to a folder in the personal cloud space: the folder is
 * requested first, then the files upload one at a time, each next upload started from the previous
 * one's success callback. One progress dialog field is shared by the library check and the upload
 * chain. A static flag, shared by all instances, records whether the library is loaded.
 */
package com.alibaba.android.rimet.biz.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalkbase.dso.DynamicSoManager;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.forward.extra.DocScanForwardExtra;
import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.doclens.DocFileType;
import com.alibaba.dingtalk.doclens.DocLensNavFrom;
import com.alibaba.dingtalk.doclens.DocLensProxy;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocLensProxyImpl implements DocLensProxy {

    private static final String TAG = "DocLensProxyImpl";
    /**
     * Created on the first start call with the activity given then, and reused by later calls even
     * for other activities; stopProgressDialog only dismisses it and never clears the field.
     */
    private DDProgressDialog mProgressDialog;
    /**
     * Static, so once any instance has loaded the library, later checks from every instance skip
     * the download and report success at once. It turns true only after the load call returns
     * without throwing.
     */
    private static boolean mLoadLib = false;

    @Override
    public void checkDynamicSo(final String soName, final Callback<Void> callback) {
        // With the library already loaded, the callback gets onSuccess straight away, with no
        // progress reports and no dialog.
        if (mLoadLib) {
            if (null != callback) {
                callback.onSuccess(null);
            }
        } else {
            DynamicSoManager.getInstance().checkDynamicSo(soName, new DynamicSoManager.OnDynamicSoLoadCallback() {
                @Override
                public void onProgress(Void data, int progress) {
                    if (callback != null) {
                        callback.onProgress(data, progress);
                    }
                }

                @Override
                public void onStart() {
                    // The dialog goes over whichever activity is topmost in the foreground; if
                    // there is none, the download goes on with no dialog.
                    Activity activity = ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
                    if (null != activity) {
                        startProgressDialog(activity, activity.getString(R.string.loading));
                    }
                }

                @Override
                public void onSuccess(Void data) {
                    stopProgressDialog();
                    // loadLibrary runs before the caller hears of the result. It only traces a
                    // failure, so mLoadLib tells whether the library is in, and a failed load
                    // reaches the caller as an exception.
                    loadLibrary(soName);
                    if (null != callback) {
                        if (mLoadLib) {
                            callback.onSuccess(data);
                        } else {
                            callback.onException("load_library_failed", soName);
                        }
                    }
                }

                @Override
                public void onException(String s, String s2) {
                    stopProgressDialog();

                    TraceUtils.trace("im", TAG, StringUtils.getAppendString("checkDynamicSo exception : ", s, " msg : ", s2));
                    if (null != callback) {
                        callback.onException(s, s2);
                    }
                }
            });
        }
    }

    /**
     * Runs the load call at most once while the flag stays false. Any Throwable is caught and
     * traced, which leaves the flag false, so a later checkDynamicSo goes through the download
     * manager again instead of short-circuiting.
     */
    private void loadLibrary(String soName) {
        if (!mLoadLib) {
            try {
                SystemClazzUtil.loadLibraryCalled(soName);
                mLoadLib = true;
            } catch (Throwable throwable) {
                TraceUtils.trace("im", TAG, StringUtils.getAppendString("load library : ", soName, " exception : ", throwable.getMessage()));
            }
        }
    }

    @Override
    public void onSendWithImages(final Activity activity, ArrayList<String> docs, DocLensNavFrom navFrom) {
        // For the album source the paths return by a local broadcast tagged as images, and the
        // scan activity finishes 200 ms later. For the scan source the paths are wrapped in a
        // forward extra and the forward page opens. Any other source does nothing.
        if (navFrom == DocLensNavFrom.ALBUM) {
            Intent scanIntent = new Intent();
            scanIntent.setAction(Constant.ACTION_DOCS_SCAN_DONE);
            scanIntent.putExtra(Constant.KEY_DOCS_FILES, docs);
            scanIntent.putExtra(Constant.KEY_DOCS_FILE_TYPE, DocFileType.IMAGE);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(scanIntent);
            //finish scan
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AndTools.isActivityActive(activity)) {
                        activity.finish();
                    }
                }
            }, 200);
        } else if (navFrom == DocLensNavFrom.SCAN) {
            DocScanForwardExtra extra = new DocScanForwardExtra();
            extra.setDocImagePath(docs);
            extra.setType(DocFileType.IMAGE);
            navToForward(activity, extra);
        }
    }

    private void navToForward(final Activity activity, final DocScanForwardExtra extra) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // The forward page is opened by URL through the navigator. The rewriter marks the intent
        // with the doc-scan action, the extra and forward mode 2, and setFlags replaces all
        // existing flags with NEW_TASK.
        navigator.from(activity).to("https://qr.dingtalk.com/im/forward.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.setAction("intent_action_forward_doclens");
                intent.putExtra("intent_key_forward_doclens_extra", extra);
                intent.putExtra("intent_key_im_forward_mode", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }

    @Override
    public void onSaveImagesToSpace(Activity activity, ArrayList<String> docs, DocLensNavFrom navFrom) {
        // navFrom is not read, so album and scan sources save the same way.
        createFolderAndUpload(activity, docs);
    }

    /**
     * A null or empty list stops here with a toast and no dialog. Otherwise the uploading dialog
     * shows and the scan folder is requested. A received folder starts the chained upload; a
     * failure dismisses the dialog and shows an upload-failed toast.
     */
    private void createFolderAndUpload(final Activity activity, final List<String> filePaths) {
        if (filePaths == null || filePaths.isEmpty()) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString("create space folder and upload fail : no files to upload"));
            AndTools.showToast(R.string.alm_cspace_no_files);
            return;
        }
        startProgressDialog(activity, activity.getString(R.string.msg_space_uploading));
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        createDocScanSpaceFolder(activity, eventButler.newCallback(new ApiEventListener<SpaceDo>() {
            @Override
            public void onDataReceived(SpaceDo data) {
                uploadFile2Space(data, filePaths, activity);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String s, String s2) {
                TraceUtils.trace("im", TAG, StringUtils.getAppendString("create space folder exception : ", s, " msg : ", s2));
                stopProgressDialog();
                AndTools.showToast(R.string.and_cspace_upload_fail);
            }
        }, ApiEventListener.class, activity));

    }

    /**
     * A null or empty message keeps the dialog's current text, so the upload step can call this
     * without overwriting the uploading message. The showing check stops a second show on a dialog
     * already visible.
     */
    private void startProgressDialog(Activity activity, String message) {
        if (null == mProgressDialog) {
            mProgressDialog = new DDProgressDialog(activity);
        }

        if (!TextUtils.isEmpty(message)) {
            mProgressDialog.setMessage(message);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    private void stopProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSavePDFToSpace(Activity activity, String pdf, DocLensNavFrom navFrom) {
        // An empty path only traces, with no toast, unlike the image flow. Otherwise the single
        // PDF goes through the same folder-and-upload path as a one-element list.
        if (TextUtils.isEmpty(pdf)) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString("save PDF to space fail : no files to save"));
            return;
        }
        List<String> filePdfs = new ArrayList<>(1);
        filePdfs.add(pdf);
        createFolderAndUpload(activity, filePdfs);
    }

    private void alertSaveSuccess(Activity activity) {
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity);
        // The message is filled with the same string resource that names the scan folder in
        // createDocScanSpaceFolder, so the text matches the folder the user will find.
        builder.setMessage(String.format(activity.getString(R.string.doc_has_been_saved_space_my_file_scan), activity.getString(R.string.dt_photo_scan_doc)));
        builder.setPositiveButton(R.string.guide_text_i_know_that, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Copies the paths into a queue and starts the first upload. Each success posts the next one
     * 300 ms later through the same listener, so files go up one at a time in list order. With
     * files A, B and C: A uploads, its success posts B, B's success posts C, and C's success finds
     * the queue empty and shows the saved dialog. An error on any file ends the chain with a
     * failure toast, and later files are not tried.
     */
    private void uploadFile2Space(SpaceDo spaceDo, List<String> filePaths, final Activity activity) {
        if (filePaths == null || filePaths.isEmpty() || spaceDo == null) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString("upload file to space fail : params null"));
            return;
        }
        LinkedList<String> linkedList = new LinkedList<>();
        linkedList.addAll(filePaths);
        if (!linkedList.isEmpty()) {
            startProgressDialog(activity, null);
            String path = linkedList.remove();
            SpaceFileUploadParam spaceFileUploadParam = new SpaceFileUploadParam();
            spaceFileUploadParam.setLocalPath(path);
            spaceFileUploadParam.setSpaceId(spaceDo.spaceId);
            // Space id and parent path both come from the folder result, so every file lands
            // inside the scan folder.
            spaceFileUploadParam.setParentPath(spaceDo.path);
            spaceFileUploadParam.setSaveToDb(false);
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            // uploads the remaining files one after another, reusing this listener
            SpaceUploadListener spaceUploadListener = eventButler.newCallback(new SpaceUploadListener() {
                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onSuccess(SpaceDo data) {
                    if (linkedList.isEmpty()) {
                        stopProgressDialog();
                        alertSaveSuccess(activity);

                    } else {
                        // Inside the Runnable below, this would mean the Runnable, so the listener
                        // is captured here to be passed to the next upload.
                        final SpaceUploadListener me = this;
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once the activity is no longer active, the remaining files are
                                // not uploaded and the dialog is dismissed.
                                if (AndTools.isActivityActive(activity)) {
                                    if (linkedList.isEmpty()) {
                                        stopProgressDialog();
                                    }
                                    String path = linkedList.remove();
                                    SpaceFileUploadParam spaceFileUploadParam = new SpaceFileUploadParam();
                                    spaceFileUploadParam.setLocalPath(path);
                                    spaceFileUploadParam.setSpaceId(spaceDo.spaceId);
                                    spaceFileUploadParam.setParentPath(spaceDo.path);
                                    spaceFileUploadParam.setSaveToDb(false);
                                    SpaceInterface.getInterfaceImpl().uploadFile2Space(activity, spaceFileUploadParam, me);
                                } else {
                                    TraceUtils.trace("im", TAG, StringUtils.getAppendString("upload file to space stopped : activity inactive"));
                                    stopProgressDialog();
                                }
                            }
                        },300);

                    }
                }

                @Override
                public void onError(String s, String s2) {
                    TraceUtils.trace("im", TAG, StringUtils.getAppendString("upload file to space exception : ", s, " msg: ", s2));
                    stopProgressDialog();
                    ToastUtils.show(activity, activity.getString(R.string.dt_save_failed));
                }
            }, SpaceUploadListener.class, activity);

            // Only the first file starts here; each later file is started from onSuccess.
            SpaceInterface.getInterfaceImpl().uploadFile2Space(activity, spaceFileUploadParam, spaceUploadListener);
        }
    }

    @Override
    public void onSendWithPDF(Activity activity, String pdf, DocLensNavFrom navFrom) {
        // Routed like the image variant, except that the broadcast carries one path string instead
        // of a list and the forward extra gets a PDF path.
        if (navFrom == DocLensNavFrom.ALBUM) {
            Intent scanIntent = new Intent();
            scanIntent.setAction(Constant.ACTION_DOCS_SCAN_DONE);
            scanIntent.putExtra(Constant.KEY_DOCS_FILES, pdf);
            scanIntent.putExtra(Constant.KEY_DOCS_FILE_TYPE, DocFileType.PDF);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(scanIntent);
            //finish scan
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AndTools.isActivityActive(activity)) {
                        activity.finish();
                    }
                }
            }, 200);
        } else if (navFrom == DocLensNavFrom.SCAN) {
            DocScanForwardExtra extra = new DocScanForwardExtra();
            extra.setDocPdfPath(pdf);
            extra.setType(DocFileType.PDF);
            navToForward(activity, extra);
        }
    }

    /**
     * Root prefix for the folder path; with a folder name of Scan the path becomes "/Scan".
     */
    private static final String DOC_SCAN_DIR = "/";

    /**
     * The folder sits at the root of the user's personal space and is named from a string
     * resource, so the name follows the app language. Both the save flow and onOpenSpace use this
     * call, and the listener receives the folder's SpaceDo.
     */
    private void createDocScanSpaceFolder(Context context, ApiEventListener<SpaceDo> listener) {
        String spaceId = SpaceInterface.getInterfaceImpl().getPersonalSpaceId();
        String folderName = context.getString(R.string.dt_photo_scan_doc);
        String path = StringUtils.getAppendString(DOC_SCAN_DIR, folderName);
        SpaceInterface.getInterfaceImpl().createFolder(spaceId, path , null, 4, listener);
    }

    @Override
    public void onOpenSpace(final Activity activity) {
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        ApiEventListener<SpaceDo> spaceListener = eventButler.newCallback(new ApiEventListener<SpaceDo>() {
            @Override
            public void onDataReceived(SpaceDo data) {
                if (data != null) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_space_admin", true);
                    SpaceInterface.getInterfaceImpl().nav2SpaceDetail(activity, data, ConvertVoUtil.toLong(data.orgId), 0L, null, extras);
                } else {
                    TraceUtils.trace("im", TAG, StringUtils.getAppendString("openSpaceOfDocScan fail spaceDo null"));
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String s, String s2) {
                TraceUtils.trace("im", TAG, StringUtils.getAppendString("create Doc Scan SpaceFolder exception : ", s, ", msg ", s2) );            }
        }, ApiEventListener.class, activity);
        createDocScanSpaceFolder(activity, spaceListener);
    }

}
