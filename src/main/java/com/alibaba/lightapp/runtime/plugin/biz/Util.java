package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.video.VideoEncoder;
import com.alibaba.android.dingtalkbase.video.VideoFileUtil;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util extends Plugin {
    /**
     * When a replacement is registered for a method id, each method forwards its call to it and
     * skips its own body. Methods returning a value return the replacement's result.
     */
    private static transient IpChange $ipChange;
    public static Pattern p = Pattern.compile("\\s*|\t|\r|\n");
    private static final String TAG = "biz.Util";
    private static final String SHARE_DEVICE_DIGNDING_EXTERNAL_KEY = "dingding";
    /**
     * 分享到QQ空间
     */
    private static final String SHARE_DEVICE_QQZONE_KEY = "qqkj";
    /**
     * 分享到钉钉
     */
    private static final String SHARE_DEVICE_DIGNGTALK_KEY = "dd";
    /**
     * 分享到钉钉工作圈
     */
    private static final String SHARE_DEVICE_DINGTALK_WORK_CIRCLE_KEY = "ddgzq";
    /**
     * 分享到朋友圈
     */
    private static final String SHARE_DEVICE_WXPYQ_KEY = "wxpyq";
    /**
     * 分享到微信好友
     */
    private static final String SHARE_DEVICE_WXHY_KEY = "wxhy";
    /**
     * 分享到新浪微博
     */
    private static final String SHARE_DEVICE_XLWB_KEY = "xlwb";
    /**
     * 短信分享的key
     */
    private static final String SHARE_DEVICE_SMS_KEY = "sms";
    /**
     * 分享到QQ好友
     */
    private static final String SHARE_DEVICE_QQHY_KEY = "qqhy";

    private static final String SHARE_DEVICE_ZFBYH_KEY = "zfbhy";

    /**
     * Only these channel keys are recognised. The external "dingding" key is accepted next to
     * "dd".
     */
    private static final HashSet<String> SHARE_DEVICES = new HashSet<String>() {
        {
            add(SHARE_DEVICE_DIGNGTALK_KEY);
            add(SHARE_DEVICE_DIGNDING_EXTERNAL_KEY);
            add(SHARE_DEVICE_WXHY_KEY);
            add(SHARE_DEVICE_WXPYQ_KEY);
            add(SHARE_DEVICE_XLWB_KEY);
            add(SHARE_DEVICE_ZFBYH_KEY);
            add(SHARE_DEVICE_SMS_KEY);
            add(SHARE_DEVICE_QQHY_KEY);
            add(SHARE_DEVICE_QQZONE_KEY);
        }
    };

    private int mImageCompressQuality = Integer.MAX_VALUE;

    private static final String KEY_IMAGE_UPLOAD_FILE_SIZE_EXCEED_TIPS = "image_upload_file_size_exceed_tips";
    private static final String KEY_IMAGE_UPLOAD_FILE_SIZE_LIMIT = "image_upload_file_size_limit";

    private boolean mIsDDResName = false;

    private static final int ERR_CODE_PARAMS_INVALID = 1;
    private static final int ERR_CODE_SYSTEM_ERR = 2;
    private static final int ERR_CODE_UNKNOWN_ERR = 3;
    private static final int ERR_CODE_SHARE_NO_APP = 4;
    private static final int ERR_CODE_SHARE_NOT_SUPPORT = 5;
    private static final int ERR_CODE_DOWNLOAD_IMAGE_ERR = 6;
    /**
     * This code has the same value as ERR_CODE_DOWNLOAD_IMAGE_ERR, so the page cannot tell these
     * two errors apart by number.
     */
    private static final int ERR_CODE_BASE64_DECODE_ERR = 6;

    /**
     * Share outcomes reported to the page: 0 fail, 1 success, 2 cancel.
     */
    private static final int SHARE_RESULT_FAIL = 0;
    private static final int SHARE_RESULT_SUCCESS = 1;
    private static final int SHARE_RESULT_CANCEL = 2;

    private static final int SHARE_STYLE_SHARE = 0;
    private static final int SHARE_STYLE_INVITE = 1;

    private static final String MEDIA_TYPE_KEY = "mediaType";

    /* 图片微应用常量定义 */
    private static final int DEFAULT_IMAGE_QUALITY = 85;

    private static final int IMAGE_DEFAULT_CHOOSE_SIZE = 9;

    private static final String THUMBNAILS_ENABLE = "1";
    private static final String PICK_RESULT = "com.workapp.choose.pictire.from.album.results";
    private static final String ACTION_CHOOSE_SPACE_FILE = "com.alibaba.ligthapp.choose.space";

    private static final String JSON_PARAM_KEY_IMAGE_EXPIRED_TIME = "expiredTime";
    private static final String JSON_PARAM_KEY_IMAGE_UPLOAD_TIME = "uploadTime";
    private static final String JSON_PARAM_KEY_IMAGE_BIZ_TYPE = "bizType";
    private static final String JSON_PARAM_KEY_IMAGE_QUALITY = "quality";
    private static final String JSON_PARAM_KEY_IMAGE_RESIZE = "resize";
    private static final String JSON_PARAM_KEY_RETRY_QUALITY = "retryQuality";
    private static final String JSON_PARAM_KEY_RETRY_RESIZE = "retryResize";
    private static final String JSON_PARAM_KEY_RETRY = "retry";
    private static final String JSON_PARAM_KEY_SHARE_CUSTOM = "custom";
    private static final String JSON_PARAM_KEY_SHARE_DESTCHANNEL = "destChannelStyle";
    private static final String JSON_PARAM_KEY_SHARE_ORDER = "order";
    private static final String JSON_PARAM_KEY_SHARE_SHOWSIMPLESHARES = "onlyShare";

    private static final String BIZ_TYPE_ACCOUNT_APPEAL = "account_appeal";
    private static final int PERMISSION_REQUEST_CODE = 1025;

    private static final int STATUS_INIT = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_FINISHED = 3;

    /**
     * These share modes are 0 to 3, but their numbers do not follow the order they are declared
     * in.
     */
    private static final int SHARE_APP_EXCEPT_DD = 3;
    private static final int JUST_SHARE_TO_DD = 1;
    private static final int NO_SHARE = 2;
    private static final int ALL_SHARE_TYPE = 0;

    UserDataProxy mUserDataSource;

    private boolean mFromImage;

    private boolean mIsCaptureCompress = true;
    private boolean mIsGetThumbnail;

    private LinkedList<String> mFileUrls;
    private String mAttachmentSpaceId;
    private String mAttachmentParentId;
    private String mPreviewCallbackName;
    private String mFetchImageDataCallbackName;

    /**
     * Holds a pending callback id. Its parameters start as an empty object, never null.
     */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            super();
            mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }

    JsapiMethod mUploadImageCallbackName;

    private Bitmap mParentBitmap;

    private BroadcastReceiver mSpaceReceiver;
    private BroadcastReceiver mPreviewReceiver;
    private BroadcastReceiver mChoosePictureReceiver;

    private boolean mSaveImageToLocal = false;

    private static final String KEY_SHARE_RESULT = "result";
    private static final String KEY_SHARE_TYPE = "shareType";
    private static final int SHARE_STYPE_CUSTOM = 4;
    private static final int REQUEST_VIDEO_RECORDING = 4;

    private static final int REQUEST_VIDEO_RECORDING_TO_SPACE = 6;

    private BroadcastReceiver mScanCardReceiver;
    private BroadcastReceiver mScanReceiver;
    private BroadcastReceiver mFileReceiver;
    private BroadcastReceiver mShareReceiver;
    private String mScanCardCallbackName;
    private String mScanCallbackName;
    private String mShareCallbackName;
    private String mVideoRecordCallbackName;
    private String mVideoRecordFileName;
    private String mScanCardUrl;

    private static final int UPLOAD_METHOD_IMAGE = 1;
    private static final int UPLOAD_METHOD_MEDIA = 2;

    private List<BaseShareUnit> mShareList = new ArrayList<>();

    private List<SpaceDo> mFileSpaceDos;

    private boolean mImageBroadCastInit = false;

    /* 上传接口错误码 */
    private static final int UPLOAD_IMAGE_PATH_NULL_CODE = 110003;
    private static final String UPLOAD_IMAGE_PATH_NULL_MSG = "path is null";
    private static final int UPLOAD_IMAGE_TIME_OUT_CODE = 110008;
    private static final String UPLOAD_IMAGE_TIME_OUT_MSG = "time out";
    private static final int UPLOAD_MEDIA_OUT_OF_LIMIT = 110004;
    private static final int UPLOAD_VIDEO_ENCODE_ERROR = 110005;
    private String mUploadAttachmentCallbackName;
    private String mVideoUploadUrl;
    private java.util.Map<String, String> mVideoUploadFormData;
    private String mUploadType;

    private final String STR_KEY = "key";
    private final String STR_VALUE = "value";

    private static final String PARAMETER_SHOW_PROGRESS = "progress";
    private boolean mIsShuiyin = false;
    private ShareReverseInterface mShareInterface;
    /**
     * Starts at STATUS_INIT; the other two states are RUNNING and FINISHED.
     */
    private int mJsapiStatus = STATUS_INIT;
    private int mUploadMethod = 0;
    /**
     * Image is the default media type, and high is the default video quality.
     */
    private String mMediaType = MEDIA_TYPE_VALUE_IMAGE;
    private Uri mCaptureUri;
    private java.util.Map<String, Integer> mFileProgressMap;

    private static final String MEDIA_TYPE_VALUE_ALL = "all";
    private static final String MEDIA_TYPE_VALUE_VIDEO = "video";
    private static final String MEDIA_TYPE_VALUE_IMAGE = "image";

    private static final String VIDEO_QUALITY_KEY = "videoQuality";
    private static final String VIDEO_QUALITY_VALUE_HIGH = "high";
    private static final String VIDEO_QUALITY_VALUE_MIDDLE = "middle";
    private static final String VIDEO_QUALITY_VALUE_LOW = "low";
    private String mVideoQuality = VIDEO_QUALITY_VALUE_HIGH;

    private static final int SYSTEM_SHARE_LINK = 1;
    private static final int SYSTEM_SHARE_IMAGE = 2;
    private static final int SYSTEM_SHARE_MULTI = 3;
    private static final int SYSTEM_SHARE_TEXT = 4;

    private boolean mShowProgress = false;
    private static final int DEFAULT_PROGRESS_REFRESH_STEP_LENGTH = 1;
    /**
     * 35 * 1024 = 35840 bytes.
     */
    private static final int MIN_SIZE = 35 * 1024;

    private static final String SCAN_ALL_TYPE = "all";
    private static final String SCAN_BAR_TYPE = "barCode";
    private static final String SCAN_QR_TYPE = "qrCode";


    /**
     * Sharing through this unit reloads the page and ignores the share info. clean does nothing
     * unless forwarded.
     */
    public class RefreshShareListener implements ShareListener {
        @Override
        public void clean() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "69818")) {
                ipChange.ipc$dispatch("69818", new Object[]{this});
            }
        }

        @Override
        public void share(ShareInfo info) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "69820")) {
                ipChange.ipc$dispatch("69820", new Object[]{this, info});
                return;
            }
            refreshWebView();
        }

        RefreshShareListener() {
        }
    }

    private Bitmap captureWebView(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69865")) {
            return (Bitmap) ipChange.ipc$dispatch("69865", new Object[]{this, rootView});
        }
        // A WebView is drawn through capturePicture so the whole page is captured, not only the
        // visible area.
        if (rootView instanceof WebView) {
            WebView tWebView = (WebView) rootView;
            try {
                Picture tPicture = tWebView.capturePicture();
                if (tPicture != null) {
                    int tWidth = tPicture.getWidth();
                    int tHeight = tPicture.getHeight();
                    // createBitmap throws on a zero width or height, so an empty page falls
                    // through to the drawing cache. RGB_565 takes 2 bytes per pixel with no alpha,
                    // so a 1080 x 5000 page needs about 10.8 MB.
                    if (tWidth > 0 && tHeight > 0) {
                        Bitmap tBitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.RGB_565);
                        tPicture.draw(new Canvas(tBitmap));
                        return tBitmap;
                    }
                }
            } catch (Throwable t) {
                TraceUtils.trace("lightapp", TAG, "captureWebView err " + CommonUtils.getStackMsg(t));
            }
        }

        // The drawing cache is switched on and left on. getDrawingCache can still return null, and
        // callers must handle that.
        if (!rootView.isDrawingCacheEnabled()) {
            rootView.setDrawingCacheEnabled(true);
        }
        return rootView.getDrawingCache();
    }

    private void autoCapture(final View rootView, final Context context, final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69852")) {
            ipChange.ipc$dispatch("69852", new Object[]{this, rootView, context, req});
            return;
        }
        // The view is read on the main thread. JPEG saving runs on a worker thread, and only the
        // toast is posted back to the main thread.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69608")) {
                    ipChange.ipc$dispatch("69608", new Object[]{this});
                    return;
                }
                // The capture is kept in a field that the worker thread reads, so a second call
                // before the first finishes replaces it.
                mParentBitmap = captureWebView(rootView);
                AndTools.createThread("bizUtil").start(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "69599")) {
                            ipChange.ipc$dispatch("69599", new Object[]{this});
                            return;
                        }
                        if (mParentBitmap == null) {
                            fail(buildErrorResult(ERR_CODE_UNKNOWN_ERR, "No image to save"), req.callbackId);
                            TraceUtils.trace("lightapp", TAG, "No bitmap to save");
                        } else {
                            final String savedPath = BitmapUtils.saveBitmap(mParentBitmap, DingtalkBase.getInstance().getApplication(), Bitmap.CompressFormat.JPEG, true);
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "69592")) {
                                        ipChange.ipc$dispatch("69592", new Object[]{this});
                                        return;
                                    }
                                    AndTools.showToast(context.getString(R.string.save_to_phone) + savedPath);
                                }
                            });
                            // Success is reported from the worker thread, possibly before the
                            // toast has been shown.
                            success(req.callbackId);
                        }

                    }
                });

            }
        });
    }

    private void clearShareList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69872")) {
            ipChange.ipc$dispatch("69872", new Object[]{this});
            return;
        }
        mShareList.clear();
        // The list is always left holding exactly one custom unit, which reloads the page when
        // used. mShareInterface must be set before this runs.
        mShareList.add(mShareInterface.newCustomShareUnit(getContext(), new RefreshShareListener()));
    }

    final void commitUploadImageUTData(long uploadSize, long uploadTime, String errorCode, boolean isRetry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69873")) {
            ipChange.ipc$dispatch("69873", new Object[]{this, uploadSize, uploadTime, errorCode, isRetry});
            return;
        }
        java.util.Map<String, String> utParam = new HashMap<String, String>();
        utParam.put("retry", String.valueOf(isRetry));
        // An empty or null error code counts as a successful upload and records size and interval.
        // Otherwise only the code is recorded, under the same event name.
        if (TextUtils.isEmpty(errorCode)) {
            utParam.put("size", String.valueOf(uploadSize));
            utParam.put("interval", String.valueOf(uploadTime));
        } else {
            utParam.put("code", errorCode);
        }
        DoraemonTools.getStatistics().ctrlClicked(null, "jsapi_biz_util_image_upload_succ", utParam);
    }

    /**
     * 压缩视频并上传
     *
     * @param dataPick  待处理文件
     * @param respArray 响应信息
     */
    private void compressAndUploadVideo(final PhotoPickResult dataPick, final List<JSONObject> respArray) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69877")) {
            ipChange.ipc$dispatch("69877", new Object[]{this, dataPick, respArray});
            return;
        }
        new VideoEncoder(dataPick.url, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String url) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69628")) {
                    ipChange.ipc$dispatch("69628", new Object[]{this, url});
                    return;
                }
                // From here on the item points at the encoded output instead of the picked file,
                // so the info and the upload below both use the compressed video.
                dataPick.url = url;
                VideoInfo dataIos = VideoFileUtil.getVideoInfo(url);
                //上传文件数量
                final AtomicInteger fileNum = new AtomicInteger(2);
                if (dataPick.extension instanceof VideoInfo) {
                    VideoInfo oldInfo = (VideoInfo) dataPick.extension;
                    // The new info is read from the encoded file, so the cover path is carried
                    // over from the picked item's info; otherwise the thumbnail would be lost.
                    dataIos.picUrl = oldInfo.picUrl;
                    dataPick.extension = dataIos;
                    // The cover upload starts before the video upload, and both share fileNum and
                    // respArray. The last flag marks this request as the cover.
                    uploadMedia(oldInfo.picUrl, dataPick, fileNum, respArray, true);
                } else {
                    dataPick.extension = dataIos;
                    fileNum.decrementAndGet();
                }
                uploadMedia(dataPick.url, dataPick, fileNum, respArray, false);
            }

            @Override
            public void onException(String exception, String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69629")) {
                    ipChange.ipc$dispatch("69629", new Object[]{this, exception, message});
                    return;
                }
                //视频压缩失败时判断是否是超过限制的文件
                if (VideoFileUtil.isSendLimited(dataPick.url, true)) {
                    handleMediaUploadFail("video file is too large", new AtomicInteger(1));
                    return;
                }
                // Same steps as onDataReceived, except dataPick.url still holds the original,
                // unencoded file.
                VideoInfo dataIos = VideoFileUtil.getVideoInfo(dataPick.url);
                //上传文件数量
                final AtomicInteger fileNum = new AtomicInteger(2);
                if (dataPick.extension instanceof VideoInfo) {
                    VideoInfo oldInfo = (VideoInfo) dataPick.extension;
                    dataIos.picUrl = oldInfo.picUrl;
                    dataPick.extension = dataIos;
                    uploadMedia(oldInfo.picUrl, dataPick, fileNum, respArray, true);
                } else {
                    dataPick.extension = dataIos;
                    fileNum.decrementAndGet();
                }
                uploadMedia(dataPick.url, dataPick, fileNum, respArray, false);
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69631")) {
                    ipChange.ipc$dispatch("69631", new Object[]{this, o, i});
                    return;
                }
                //目前没有进度
            }
        }).encodeVideo();
    }

    private void compressAndUploadVideoToSpace(final ArrayList<String> locals) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69879")) {
            ipChange.ipc$dispatch("69879", new Object[]{this, locals});
            return;
        }
        // With no usable path, nothing is encoded. When a callback is pending it receives OK with
        // an empty array.
        if (locals == null || locals.isEmpty() || TextUtils.isEmpty(locals.get(0))) {
            if (mUploadImageCallbackName != null) {
                JSONArray mvList = new JSONArray();

                callback(new ActionResponse(ActionResponse.Status.OK, mvList), mUploadAttachmentCallbackName);
            }
            return;
        }
        // mShowProgress chooses the compressing dialog over the plain loading dialog.
        if (mShowProgress) {
            ProgressDialogMagician.showCompressingDialog(getContext());
        } else {
            ProgressDialogMagician.showLoadingDialog(getContext());
        }
        // Only the first path is used; any further entries in the list are ignored.
        final String videoPath = locals.get(0);
        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("compressAndUploadVideoToSpace: ", videoPath));
        new VideoEncoder(videoPath, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(final String outputPath) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68972")) {
                    ipChange.ipc$dispatch("68972", new Object[]{this, outputPath});
                    return;
                }
                // Both dialog variants shown above are closed by this one call, on success and on
                // failure.
                ProgressDialogMagician.dismissLoadingDialog();

                // An empty output path is treated as an encode failure, so the original video is
                // uploaded instead.
                if (TextUtils.isEmpty(outputPath)) {
                    onException("", "null result");
                    return;
                }

                // Encoder callbacks can arrive off the main thread, so the upload is started on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68960")) {
                            ipChange.ipc$dispatch("68960", new Object[]{this});
                            return;
                        }
                        uploadFile(Collections.singletonList(outputPath));
                    }
                });
            }

            @Override
            public void onException(String errorCode, final String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68976")) {
                    ipChange.ipc$dispatch("68976", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                ProgressDialogMagician.dismissLoadingDialog();
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("compressAndUploadVideoToSpace: errorCode: ", errorCode,
                        ", errorMsg: ", errorMsg, ", videoPath: ", videoPath));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68966")) {
                            ipChange.ipc$dispatch("68966", new Object[]{this});
                            return;
                        }
                        /*以原始视频上传*/
                        uploadFile(Collections.singletonList(videoPath));
                    }
                });
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68980")) {
                    ipChange.ipc$dispatch("68980", new Object[]{this, o, i});
                    return;
                }

            }
        }).encodeVideo(0.5, genQualityForVideoEncoder());
    }

}
