/*
 * Implements a web-page bridge plugin whose @PluginAction methods let a page pick, capture,
 * upload, preview, save and share images, videos and files, show pickers and dialogs, scan codes,
 * record video, and open chats, profiles and links. Most actions store the request's callback id
 * in a field, then start a native page, a permission prompt or a background task, and return
 * furtherResponse. The answer arrives later through a local broadcast receiver registered in
 * onCreate, or through onActivityResult, and goes back through callback, success or fail. Upload
 * flows share per-instance fields such as mUploadImageCallbackName, mFromImage and mUploadType, so
 * a new request replaces the callback of one still in flight. onDestroy unregisters the receivers.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.aether.api.Aether;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HttpFileUploader;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkbase.video.VideoEncoder;
import com.alibaba.android.dingtalkbase.video.VideoFileUtil;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.VideoRecordResult;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.dingtalk.sharebase.AbstractShareUnit;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.faceverify.FaceVerifyServiceImpl;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.WebViewController;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.plugin.monitor.RuntimeMonitor;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.MessageNotificationProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.UserProfileProxy;
import com.alibaba.lightapp.runtime.safe.ShareRemoteParams;
import com.alibaba.lightapp.runtime.safe.ShareUrlIdentify;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.BitmapMagician;
import com.alibaba.lightapp.runtime.util.CommonPluginUtil;
import com.alibaba.lightapp.runtime.util.JSONFormatter;
import com.alibaba.lightapp.runtime.util.LauncherUtil;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alibaba.lightapp.runtime.util.PikerMagician;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.alibaba.selrovel.photokit.MessageSender;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.VideoUtils;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.uc.webview.export.WebView;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Plugin {
    /**
     * Hook read at the top of nearly every method: when AndroidInstantRuntime.support accepts the
     * method's string key, the call goes to ipc$dispatch with this and the arguments, its value is
     * returned where the method returns one, and the body below is skipped. Otherwise the body
     * runs as written. Inner classes declare their own $ipChange fields, so each class checks its
     * own hook.
     */
    private static transient IpChange $ipChange;
    /**
     * Matches runs of whitespace (the \s* branch also matches empty spans, which replaceAll turns
     * into nothing). stringToMap uses it to strip every space, tab and line break before
     * splitting, so "a = 1,\n b=2" becomes "a=1,b=2".
     */
    public static Pattern p = Pattern.compile("\\s*|\t|\r|\n");
    /**
     * Tag for trace calls; LOG_TAG further down holds the same text and is used by the later
     * methods.
     */
    private static final String TAG = "biz.Util";
    /**
     * Channel key that initShareAppCustomDDList maps to newDingDingFriendShareUnit; the key "dd"
     * below maps to newXueXiFriendShareUnit instead, so the two must not be swapped.
     */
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

    /**
     * Accepted by SHARE_DEVICES like the qqkj and qqhy keys, but initShareAppCustomDDList builds
     * units only for dd, dingding, wxhy, wxpyq, xlwb and sms.
     */
    private static final String SHARE_DEVICE_ZFBYH_KEY = "zfbhy";

    /**
     * Channel keys a page may send as destChannelStyle. A value in this set makes
     * initShareAppCustomDDList order that channel alone, and makes doShare for flag 4 call doShare
     * on the first unit instead of showing the action box. Filled by the instance initializer of
     * an anonymous HashSet subclass with the nine keys above.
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

    /**
     * Integer.MAX_VALUE marks "no fetchImageData in progress". handleChoosePictureList uploads the
     * picked images while it holds the sentinel, and returns the first image as base64 at this
     * quality otherwise. fetchImageData sets 1..100 and handleFetchImageData puts the sentinel
     * back.
     */
    private int mImageCompressQuality = Integer.MAX_VALUE;

    /**
     * Extra names nav2ImageInternal copies from the request JSON into the album extras.
     * uploadImage writes a limit of 20971520 bytes (20 MiB, 20*1024*1024) and a tip string under
     * these names before the album opens.
     */
    private static final String KEY_IMAGE_UPLOAD_FILE_SIZE_EXCEED_TIPS = "image_upload_file_size_exceed_tips";
    private static final String KEY_IMAGE_UPLOAD_FILE_SIZE_LIMIT = "image_upload_file_size_limit";

    private boolean mIsDDResName = false;

    /**
     * Codes passed to buildErrorResult. Much of the code below uses bare numbers instead, for
     * example 3 for a general error, 6 for download or decode failures and 7 for a denied
     * permission.
     */
    private static final int ERR_CODE_PARAMS_INVALID = 1;
    private static final int ERR_CODE_SYSTEM_ERR = 2;
    private static final int ERR_CODE_UNKNOWN_ERR = 3;
    private static final int ERR_CODE_SHARE_NO_APP = 4;
    private static final int ERR_CODE_SHARE_NOT_SUPPORT = 5;
    private static final int ERR_CODE_DOWNLOAD_IMAGE_ERR = 6;
    private static final int ERR_CODE_BASE64_DECODE_ERR = 6;

    /**
     * Values of the result field sent by the share receiver: 1 after a share broadcast and 2 after
     * a cancel broadcast.
     */
    private static final int SHARE_RESULT_FAIL = 0;
    private static final int SHARE_RESULT_SUCCESS = 1;
    private static final int SHARE_RESULT_CANCEL = 2;

    /**
     * Values of the style argument. doShare passes it as pageType, and the list builders give
     * units the invite titles when it equals 1.
     */
    private static final int SHARE_STYLE_SHARE = 0;
    private static final int SHARE_STYLE_INVITE = 1;

    /**
     * Request key for the media type; nav2CameraInternal and nav2ImageInternal read the same name
     * as a literal.
     */
    private static final String MEDIA_TYPE_KEY = "mediaType";

    /* 图片微应用常量定义 */
    private static final int DEFAULT_IMAGE_QUALITY = 85;

    /**
     * Default selection count; the upload actions use the literal 9 when the request carries no
     * args.
     */
    private static final int IMAGE_DEFAULT_CHOOSE_SIZE = 9;

    /**
     * Value of the thumbnail option that turns thumbnails on. The nav methods compare against the
     * literal "1", so "1" enables thumbnails and "true" does not.
     */
    private static final String THUMBNAILS_ENABLE = "1";
    /**
     * Extra under which the album broadcast carries the ArrayList of PhotoPickResult that
     * handleChoosePictureList reads for uploadMedia.
     */
    private static final String PICK_RESULT = "com.workapp.choose.pictire.from.album.results";
    /**
     * Action that nav2SpaceInternal tells the space picker to broadcast, and that mSpaceReceiver
     * listens for. The spelling must match on both sides.
     */
    private static final String ACTION_CHOOSE_SPACE_FILE = "com.alibaba.ligthapp.choose.space";

    /**
     * Option keys buildUploadImageMethod copies from the request into JsapiMethod.mParamJson.
     * resize, quality, retryResize, retryQuality and uploadTime are brought into 1..100 there.
     */
    private static final String JSON_PARAM_KEY_IMAGE_EXPIRED_TIME = "expiredTime";
    private static final String JSON_PARAM_KEY_IMAGE_UPLOAD_TIME = "uploadTime";
    private static final String JSON_PARAM_KEY_IMAGE_BIZ_TYPE = "bizType";
    private static final String JSON_PARAM_KEY_IMAGE_QUALITY = "quality";
    private static final String JSON_PARAM_KEY_IMAGE_RESIZE = "resize";
    private static final String JSON_PARAM_KEY_RETRY_QUALITY = "retryQuality";
    private static final String JSON_PARAM_KEY_RETRY_RESIZE = "retryResize";
    private static final String JSON_PARAM_KEY_RETRY = "retry";
    /**
     * Share request keys: custom forces doShare flag 4, destChannelStyle picks one channel, order
     * lists channels, and onlyShare leaves out the favorite and custom units.
     */
    private static final String JSON_PARAM_KEY_SHARE_CUSTOM = "custom";
    private static final String JSON_PARAM_KEY_SHARE_DESTCHANNEL = "destChannelStyle";
    private static final String JSON_PARAM_KEY_SHARE_ORDER = "order";
    private static final String JSON_PARAM_KEY_SHARE_SHOWSIMPLESHARES = "onlyShare";

    private static final String BIZ_TYPE_ACCOUNT_APPEAL = "account_appeal";
    /**
     * Request code for the camera and storage permission request in nav2Camera. The other
     * permission requests in this class pass 1.
     */
    private static final int PERMISSION_REQUEST_CODE = 1025;

    /**
     * States of mJsapiStatus: INIT at creation, RUNNING once the album or camera page starts,
     * FINISHED after a picture broadcast or a request code 1 result. onDestroy compares the status
     * with JSAPI_READY_FAILED (2) and JSAPI_CHECK_SUCCESS (3), which share the RUNNING and
     * FINISHED values.
     */
    private static final int STATUS_INIT = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_FINISHED = 3;

    /**
     * Flag values doShare switches on: 0 the full or onlyShare list, 1 initShareToDDList, 2
     * clearShareList (only the refreshing custom unit), 3 initShareAppExceptDDList, and 4
     * (SHARE_STYPE_CUSTOM) the page-customised list.
     */
    private static final int SHARE_APP_EXCEPT_DD = 3;
    private static final int JUST_SHARE_TO_DD = 1;
    private static final int NO_SHARE = 2;
    private static final int ALL_SHARE_TYPE = 0;

    /**
     * Set in onCreate and nulled in onDestroy. openChat, openProfile and openManageOrg use it to
     * turn corp and staff ids into uids or org ids, so those calls need the plugin to be between
     * the two.
     */
    UserDataProxy mUserDataSource;

    /**
     * True for the media-service flows (uploadImage, getDDRes, fetchImageData,
     * uploadImageFromCamera, uploadMedia), which answer mUploadImageCallbackName. False for
     * uploadAttachment, whose files go to a space and whose answer goes to
     * mUploadAttachmentCallbackName.
     */
    private boolean mFromImage;

    /**
     * From the compression option, default true. compressUrl uses it to choose between H5
     * compression and the sender's file, and the image timeout and failure paths only take the
     * retry branch while it is true.
     */
    private boolean mIsCaptureCompress = true;
    /**
     * True when thumbnail is "1" or the media type is video. getSpaceObj then adds a thumbnail
     * object, and the space upload and send parameters ask for thumbnails.
     */
    private boolean mIsGetThumbnail;

    /**
     * Local paths still waiting for a space upload. upload2Space polls one per call and is called
     * again from that file's success or error callback, so files go up one after another.
     */
    private LinkedList<String> mFileUrls;
    /**
     * Target space of attachment uploads. When non-empty it also replaces the spaceId reported for
     * every result in getSpaceObj.
     */
    private String mAttachmentSpaceId;
    /**
     * Folder id passed as the parent of each space upload.
     */
    private String mAttachmentParentId;
    /**
     * Callback id of previewImage, answered by the preview receiver whenever the browser removes
     * pictures.
     */
    private String mPreviewCallbackName;
    /**
     * Callback id of fetchImageData, answered by handleFetchImageData.
     */
    private String mFetchImageDataCallbackName;

    /**
     * Pairs the callback id of an image or media upload with the validated options from
     * buildUploadImageMethod. mParamJson starts empty, so has() checks elsewhere stay false for
     * options the page did not send.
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

    /**
     * The upload request now being served, or null when buildUploadImageMethod rejected it. Read
     * from upload callbacks, timeout tasks and the picture receiver.
     */
    JsapiMethod mUploadImageCallbackName;

    /**
     * Recycled in onDestroy when set.
     */
    private Bitmap mParentBitmap;

    /**
     * Receivers registered in onCreate and released by unregisterReceiver.
     */
    private BroadcastReceiver mSpaceReceiver;
    private BroadcastReceiver mPreviewReceiver;
    private BroadcastReceiver mChoosePictureReceiver;

    /**
     * From saveLocal in the camera options. When true, onActivityResult also inserts the captured
     * photo into the system gallery before uploading it.
     */
    private boolean mSaveImageToLocal = false;

    /**
     * Field names of the object the share receiver sends back.
     */
    private static final String KEY_SHARE_RESULT = "result";
    private static final String KEY_SHARE_TYPE = "shareType";
    /**
     * Type value share() uses when the request has custom, routing doShare to
     * initShareAppCustomDDList.
     */
    private static final int SHARE_STYPE_CUSTOM = 4;
    /**
     * Request code recordVideoToUpload's recorder returns under. onActivityResult copies the clip
     * and posts it to mVideoUploadUrl.
     */
    private static final int REQUEST_VIDEO_RECORDING = 4;

    /**
     * Request code of the recorder that nav2CameraInternal starts for an attachment video.
     * onActivityResult passes the result to uploadVideoToSpace.
     */
    private static final int REQUEST_VIDEO_RECORDING_TO_SPACE = 6;

    /**
     * Receivers for card recognition, scan results, picked files and share results.
     */
    private BroadcastReceiver mScanCardReceiver;
    private BroadcastReceiver mScanReceiver;
    private BroadcastReceiver mFileReceiver;
    private BroadcastReceiver mShareReceiver;
    /**
     * Callback ids saved by the scan, share and record actions and answered later by the receivers
     * or onActivityResult. A new request of the same kind overwrites the id.
     */
    private String mScanCardCallbackName;
    private String mScanCallbackName;
    private String mShareCallbackName;
    private String mVideoRecordCallbackName;
    /**
     * Name from the record request, passed to asyncUploadVideoFile together with the form data.
     */
    private String mVideoRecordFileName;
    /**
     * Url reported with the card recognition success or failure.
     */
    private String mScanCardUrl;

    /**
     * Values of mUploadMethod. With 2 (uploadMedia) the album offers video and
     * handleChoosePictureList reads PhotoPickResult items instead of paths.
     */
    private static final int UPLOAD_METHOD_IMAGE = 1;
    private static final int UPLOAD_METHOD_MEDIA = 2;

    /**
     * Units for the share action box. The init*ShareList methods rebuild it on each share.
     * initShareAppWithShareInfo only appends, relying on initShareAppCustomDDList to clear it
     * first.
     */
    private List<BaseShareUnit> mShareList = new ArrayList<>();

    /**
     * SpaceDo results collected by upload2Space for the current batch; uploadFile starts a new
     * list for each batch.
     */
    private List<SpaceDo> mFileSpaceDos;

    /**
     * Armed when the album or camera opens. The picture receiver handles only the first broadcast
     * after arming and clears it, so later broadcasts are ignored until the next open.
     */
    private boolean mImageBroadCastInit = false;

    /* 上传接口错误码 */
    private static final int UPLOAD_IMAGE_PATH_NULL_CODE = 110003;
    /**
     * Codes and messages that uploadImage reports through handleImageUploadFail: 110003 for an
     * empty path and 110008 for the uploadTime timeout.
     */
    private static final String UPLOAD_IMAGE_PATH_NULL_MSG = "path is null";
    private static final int UPLOAD_IMAGE_TIME_OUT_CODE = 110008;
    private static final String UPLOAD_IMAGE_TIME_OUT_MSG = "time out";
    private static final int UPLOAD_MEDIA_OUT_OF_LIMIT = 110004;
    private static final int UPLOAD_VIDEO_ENCODE_ERROR = 110005;
    /**
     * Callback id of uploadAttachment. The space and file receivers drop broadcasts while it is
     * empty, and handleAttachmentResult answers it.
     */
    private String mUploadAttachmentCallbackName;
    /**
     * Target url and string form fields of recordVideoToUpload; kept until the recording result
     * arrives in onActivityResult.
     */
    private String mVideoUploadUrl;
    private java.util.Map<String, String> mVideoUploadFormData;
    /**
     * Source label ("image", "file" or "space") set by handleSingleAttachment and sent back as
     * type by handleAttachmentResult.
     */
    private String mUploadType;

    /**
     * Names of the fields every entry of chosen's source array must have.
     */
    private final String STR_KEY = "key";
    private final String STR_VALUE = "value";

    /**
     * Option name for showing upload progress as a percentage.
     */
    private static final String PARAMETER_SHOW_PROGRESS = "progress";
    /**
     * When true, onActivityResult reads the photo path from the result intent's data uri instead
     * of mCaptureUri. nav2CameraInternal sets it false before opening the camera.
     */
    private boolean mIsShuiyin = false;
    /**
     * Share service taken from InterfaceFactory in onCreate; every share list builder creates its
     * units through it.
     */
    private ShareReverseInterface mShareInterface;
    /**
     * Progress marker read by onDestroy to count outcomes; see STATUS_INIT.
     */
    private int mJsapiStatus = STATUS_INIT;
    /**
     * 0 until an image or media action sets 1 or 2.
     */
    private int mUploadMethod = 0;
    /**
     * "image", "video" or "all". Video makes the album result go to compressAndUploadVideoToSpace,
     * and makes the attachment camera start a recorder instead of taking a photo.
     */
    private String mMediaType = MEDIA_TYPE_VALUE_IMAGE;
    /**
     * File uri returned by openCamera, where the camera writes its photo. Null when the camera did
     * not start.
     */
    private Uri mCaptureUri;
    /**
     * Last reported percent per file, keyed by local path. handleSpaceProgress averages these over
     * the batch.
     */
    private java.util.Map<String, Integer> mFileProgressMap;

    /**
     * Media type values compared as literals in the nav and album code.
     */
    private static final String MEDIA_TYPE_VALUE_ALL = "all";
    private static final String MEDIA_TYPE_VALUE_VIDEO = "video";
    private static final String MEDIA_TYPE_VALUE_IMAGE = "image";

    /**
     * Option that chooses the quality used for video compression and recording.
     */
    private static final String VIDEO_QUALITY_KEY = "videoQuality";
    private static final String VIDEO_QUALITY_VALUE_HIGH = "high";
    private static final String VIDEO_QUALITY_VALUE_MIDDLE = "middle";
    private static final String VIDEO_QUALITY_VALUE_LOW = "low";
    /**
     * Read by genQualityForVideoEncoder and genQualityForVideoRecording; reset from each camera or
     * album request.
     */
    private String mVideoQuality = VIDEO_QUALITY_VALUE_HIGH;

    /**
     * Type values systemShare handles; the method compares against the literals 1 to 4 and rejects
     * 1.
     */
    private static final int SYSTEM_SHARE_LINK = 1;
    private static final int SYSTEM_SHARE_IMAGE = 2;
    private static final int SYSTEM_SHARE_MULTI = 3;
    private static final int SYSTEM_SHARE_TEXT = 4;

    /**
     * From the progress option. When true, space uploads show a percentage dialog fed by
     * handleSpaceProgress; otherwise a plain loading dialog is shown. handleSingleAttachment
     * resets it before each attachment flow.
     */
    private boolean mShowProgress = false;
    private static final int DEFAULT_PROGRESS_REFRESH_STEP_LENGTH = 1;
    /**
     * 35 KiB. shareImageInternal compares bitmap.getByteCount() with the same 35*1024 value to
     * choose shareBigPic over shareBitmap.
     */
    private static final int MIN_SIZE = 35 * 1024;

    /**
     * Type values of scan. barCode and qrCode restrict the capture page; any other value,
     * including all, leaves the code type unset.
     */
    private static final String SCAN_ALL_TYPE = "all";
    private static final String SCAN_BAR_TYPE = "barCode";
    private static final String SCAN_QR_TYPE = "qrCode";


    /**
     * Listener given to custom share units: share() reloads the page through refreshWebView, and
     * clean() only passes through the dispatch hook.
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

    /**
     * Renders the page into a bitmap. For a WebView it draws capturePicture() into an RGB_565
     * bitmap of the picture's size. It falls back to the view's drawing cache, enabling it first,
     * when the view is not a WebView, the picture is null or has a zero side, or the capture
     * throws. The cache can be null, which the callers check. Both callers post this call to the
     * main looper.
     */
    private Bitmap captureWebView(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69865")) {
            return (Bitmap) ipChange.ipc$dispatch("69865", new Object[]{this, rootView});
        }
        if (rootView instanceof WebView) {
            WebView tWebView = (WebView) rootView;
            try {
                Picture tPicture = tWebView.capturePicture();
                if (tPicture != null) {
                    int tWidth = tPicture.getWidth();
                    int tHeight = tPicture.getHeight();
                    if (tWidth > 0 && tHeight > 0) {
                        // RGB_565 uses 2 bytes per pixel: a 1080x5000 page needs about 10.8 MB
                        // instead of 21.6 MB with ARGB_8888.
                        Bitmap tBitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.RGB_565);
                        tPicture.draw(new Canvas(tBitmap));
                        return tBitmap;
                    }
                }
            } catch (Throwable t) {
                TraceUtils.trace("lightapp", TAG, "captureWebView err " + CommonUtils.getStackMsg(t));
            }
        }

        // The drawing cache is turned on only when off; the returned bitmap belongs to the view's
        // cache.
        if (!rootView.isDrawingCacheEnabled()) {
            rootView.setDrawingCacheEnabled(true);
        }
        return rootView.getDrawingCache();
    }

    /**
     * Saves a screenshot for saveImage. The capture runs on the main looper. The JPEG is written
     * on a new "bizUtil" thread through BitmapUtils.saveBitmap. A toast with the saved path is
     * posted back to the main looper. A null capture fails the request with code 3.
     */
    private void autoCapture(final View rootView, final Context context, final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69852")) {
            ipChange.ipc$dispatch("69852", new Object[]{this, rootView, context, req});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69608")) {
                    ipChange.ipc$dispatch("69608", new Object[]{this});
                    return;
                }
                // The capture is kept in a local that only this call's worker thread reads.
                final Bitmap capturedBitmap = captureWebView(rootView);
                AndTools.createThread("bizUtil").start(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "69599")) {
                            ipChange.ipc$dispatch("69599", new Object[]{this});
                            return;
                        }
                        if (capturedBitmap == null) {
                            fail(buildErrorResult(ERR_CODE_UNKNOWN_ERR, "No image to save"), req.callbackId);
                            TraceUtils.trace("lightapp", TAG, "No bitmap to save");
                        } else {
                            // saveBitmap chooses the location; the returned path is used only in
                            // the toast and is not sent to the page.
                            final String savedPath = BitmapUtils.saveBitmap(capturedBitmap, DingtalkBase.getInstance().getApplication(), Bitmap.CompressFormat.JPEG, true);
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
                            // success is sent from the worker thread right after the toast is
                            // queued.
                            success(req.callbackId);
                        }

                    }
                });

            }
        });
    }

    /**
     * Flag 2 of doShare: only a custom unit whose listener refreshes the page remains. Uses
     * mShareInterface, so it depends on onCreate having run.
     */
    private void clearShareList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69872")) {
            ipChange.ipc$dispatch("69872", new Object[]{this});
            return;
        }
        mShareList.clear();
        mShareList.add(mShareInterface.newCustomShareUnit(getContext(), new RefreshShareListener()));
    }

    /**
     * Sends one statistics click per upload outcome. With an empty errorCode it reports size and
     * interval as passed; otherwise it reports only the code; retry is always included. Example:
     * size 204800, time 850 and a null code give {retry=false, size=204800, interval=850}.
     */
    final void commitUploadImageUTData(long uploadSize, long uploadTime, String errorCode, boolean isRetry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69873")) {
            ipChange.ipc$dispatch("69873", new Object[]{this, uploadSize, uploadTime, errorCode, isRetry});
            return;
        }
        java.util.Map<String, String> utParam = new HashMap<String, String>();
        utParam.put("retry", String.valueOf(isRetry));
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
        // Called by handleUploadMedia for a single picked video. VideoEncoder compresses it; then
        // the cover picture, when the pick carries a VideoInfo, and the video are uploaded in
        // parallel under one counter. When encoding fails the original file is uploaded the same
        // way, unless it is over the send limit, which fails the request at once.
        new VideoEncoder(dataPick.url, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String url) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69628")) {
                    ipChange.ipc$dispatch("69628", new Object[]{this, url});
                    return;
                }
                // The pick now points at the compressed output, so the upload and the reported
                // VideoInfo describe the compressed file.
                dataPick.url = url;
                VideoInfo dataIos = VideoFileUtil.getVideoInfo(url);
                //上传文件数量
                final AtomicInteger fileNum = new AtomicInteger(2);
                if (dataPick.extension instanceof VideoInfo) {
                    VideoInfo oldInfo = (VideoInfo) dataPick.extension;
                    // The cover path comes from the album's VideoInfo, while the other fields come
                    // from getVideoInfo on the compressed file.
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
                // Fallback upload of the original file, with the same cover and counter handling
                // as onDataReceived.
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

    /**
     * Attachment path for a picked video; only the first path is used. An empty list answers the
     * attachment callback with an empty array. Otherwise it shows a compressing dialog in progress
     * mode or a loading dialog, encodes with genQualityForVideoEncoder's level, and passes the
     * output to uploadFile on the UI thread. If encoding fails or returns no path, the original
     * video is uploaded instead.
     */
    private void compressAndUploadVideoToSpace(final ArrayList<String> locals) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69879")) {
            ipChange.ipc$dispatch("69879", new Object[]{this, locals});
            return;
        }
        if (locals == null || locals.isEmpty() || TextUtils.isEmpty(locals.get(0))) {
            if (!TextUtils.isEmpty(mUploadAttachmentCallbackName)) {
                JSONArray mvList = new JSONArray();

                callback(new ActionResponse(ActionResponse.Status.OK, mvList), mUploadAttachmentCallbackName);
            }
            return;
        }
        if (mShowProgress) {
            ProgressDialogMagician.showCompressingDialog(getContext());
        } else {
            ProgressDialogMagician.showLoadingDialog(getContext());
        }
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
                ProgressDialogMagician.dismissLoadingDialog();

                // An empty output goes through onException, so the original video is uploaded.
                if (TextUtils.isEmpty(outputPath)) {
                    onException("", "null result");
                    return;
                }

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






    /**
     * Creates a conversation with the resolved uids. On success it opens it from the home page
     * with to_page=to_chat, clears its unread count and cancels message notifications, then
     * answers OK. Fails with 3 when the context is not an Activity, and with 6 when there is no
     * conversation object or the service fails; the service failure also shows a toast.
     * requetUserProfileList passes the icon text as description.
     */
    private void createConversation(final String title, String description, final List<Long> uids,
                                    final String callbackId) {
        int uidSize = uids.size();
        // more than one member makes a group conversation
        int chatType = uidSize > 1 ? 2 : 1;

        // Arguments after the callback: title, description, a null value, the chat type and the
        // uids as a Long array of exactly uidSize.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    if (getContext() instanceof android.app.Activity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("to_page", "to_chat");
                        bundle.putString("conversation_id", conversation.conversationId());
                        bundle.putSerializable("conversation", conversation);
                        MainModuleInterface.getInterfaceImpl().nav2HomePage((Activity) getContext(), bundle);

                        if (conversation.unreadMessageCount() > 0) {
                            conversation.resetUnreadCount();
                        }
                        ProxyFactory2.get(MessageNotificationProxy.class).cancelMessageNotification();
                        callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
                    } else {
                        callback(new ActionResponse(ActionResponse.Status.ERROR,
                                buildErrorResult(3, "invalid context")), callbackId);
                    }
                } else {
                    callback(new ActionResponse(ActionResponse.Status.ERROR,
                            buildErrorResult(6, "no conversation object")), callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.showToast(getContext().getString(com.alibaba.lightapp.runtime.R.string.create_con_error));
                callback(new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(6, reason)), callbackId);
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        }, title, description, null, chatType, uids.toArray(new Long[uidSize]));
    }

    /**
     * Shared by datetimepicker and monthPicker (isOnlyChooseMonth). Reads format, value and
     * interval, which defaults to INTERVAL_ONE's value. On the UI thread it shows
     * DateTimePickDialogUtil; the chosen text answers {value}, while cancel or a non-Activity
     * context fails with 3. Returns furtherResponse because the dialog answers later.
     */
    private ActionResponse datetimeAndMonthPicker(final ActionRequest req, final boolean isOnlyChooseMonth) {
        JSONObject data = req.args;
        final String format = data.optString("format");
        final String value = data.optString("value");
        final int interval = data.optInt("interval", DateTimePickDialogUtil.INTERVAL.INTERVAL_ONE.getValue());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null && context instanceof Activity) {
                    DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(context, format, value, DateTimePickDialogUtil.INTERVAL.fromValue(interval), isOnlyChooseMonth);
                    dialogUtil.setOnDateAndTimeChooseListener(new DateTimePickDialogUtil.OnDateAndTimeChooseListener() {
                        @Override
                        public void onChooseTime(String dateAndtimeString) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("value", dateAndtimeString);
                                success(result, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                            }
                        }

                        @Override
                        public void onCancel() {
                            fail(buildErrorResult(3, "cancel"), req.callbackId);
                        }

                    });
                    dialogUtil.dateTimePicKDialog();
                } else {
                    fail(buildErrorResult(3, "context is not activity"), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }


    /**
     * Builds mShareList for the flag chosen by share() and shows it. Flag 4 also fills
     * shareInfoList with one ShareInfo per channel through initShareAppCustomDDList; the other
     * flags use one ShareInfo built from url, image, title and content. Each AbstractShareUnit
     * gets a listener that reports its channel and link through the broadcast share listener for
     * req. The box is shown on the UI thread.
     */
    private void doShare(final ActionRequest req, final int flag) {
        String linkUrl = req.args.optString("url");
        String picUrl = req.args.optString("image");
        String title = req.args.optString("title");
        String content = req.args.optString("content");
        int pageType = req.args.optInt("style");

        final List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
        final ShareInfo commonShareInfo = initShareInfo(title, content, linkUrl, picUrl);

        switch (flag) {
            case 0:
                if (req.args.optBoolean("onlyShare")) {
                    initOnlyShareList(pageType);
                } else {
                    initAllShareList(pageType);
                }
                break;
            case 1:
                initShareToDDList(pageType);
                break;
            case 2:
                clearShareList();
                break;
            case 3:
                initShareAppExceptDDList();
                break;
            case 4:
                initShareAppCustomDDList(req.args, shareInfoList, commonShareInfo);
                break;
        }
        // Every unit reports to the same broadcast listener. A DINGDING_REFRESH action also
        // reloads the page when the remote switch share_fix_config/fix_jsapi_refresh is on, with
        // true as its default.
        if (getContext() != null && mShareList != null && mShareList.size() > 0) {
            final IShareManager.ShareListener  broadcastShareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), req);
            for (final BaseShareUnit shareUnit : mShareList) {
                if (shareUnit instanceof  AbstractShareUnit) {
                    ((AbstractShareUnit) shareUnit).setShareListener(new com.alibaba.dingtalk.sharebase.ShareListener() {
                        @Override
                        public void share(ShareInfo shareInfo) {
                            String action = shareUnit.getmShareUnitInfo().getValue();
                            String shareUrl = shareInfo != null ? shareInfo.getLinkUrl() : "";
                            broadcastShareListener.onShare(action, shareUrl);
                            if (AguaEntry.getInstance().getDictValue("share_fix_config", "fix_jsapi_refresh", Boolean.TRUE)
                                    && "DINGDING_REFRESH".equals(action)) {
                                refreshWebView();
                            }
                        }

                        @Override
                        public void clean() {

                        }
                    });
                }

            }
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getContext() != null) {
                    // Flag 4 with a destChannelStyle from SHARE_DEVICES skips the box and shares
                    // through the first unit with the first ShareInfo; initShareAppCustomDDList
                    // put that channel first when it has a unit. Otherwise the box shows all units
                    // with their per-channel infos.
                    if (flag == 4) {
                        if (req.args.has("destChannelStyle")) {
                            String destChannelStyle = req.args.optString("destChannelStyle");
                            if (shareInfoList.size() > 0 && mShareList.size() > 0 && SHARE_DEVICES.contains(destChannelStyle)) {
                                mShareInterface.doShare(getContext(), mShareList.get(0), shareInfoList.get(0));
                            } else {
                                mShareInterface.showShareActionBox(getContext(), mShareList, shareInfoList);
                            }
                        } else {
                            mShareInterface.showShareActionBox(getContext(), mShareList, shareInfoList);
                        }

                    } else {
                        // A fresh ShareInfo from the same four request fields is shown for every
                        // unit.
                        mShareInterface.showShareActionBox(getContext(), mShareList,
                                initShareInfo(title, content, linkUrl, picUrl));
                    }
                }
            }
        });
    }


    /**
     * Returns the file to upload for a captured photo. With compression on and resize or quality
     * in the upload options, both percentages are divided by 100 for compressImageForH5; for
     * example resize 50 and quality 80 give 0.5 and 0.8, and an absent one gives 1.0. Otherwise
     * the message sender's file is used, asking for the original when compression is off. Returns
     * an empty string when no file comes back.
     */
    private String compressUrl(String url) {
        String path = "";
        MessageSender proxy = PhotoMagician.getMessageSender();
        if (mIsCaptureCompress && mUploadImageCallbackName != null && (mUploadImageCallbackName.mParamJson.has("resize")
                || mUploadImageCallbackName.mParamJson.has("quality"))) {
            float resize = mUploadImageCallbackName.mParamJson.optInt("resize", 100) / 100.0f;
            float quality = mUploadImageCallbackName.mParamJson.optInt("quality", 100) / 100.0f;
            path = Compressor.getInstance().compressImageForH5(url, resize, quality);
        } else {
            File file = proxy.getCompressImageFile(url, !mIsCaptureCompress);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }

        return path;
    }


    // encoder quality levels: 1 high, 2 middle, 3 low
    private int genQualityForVideoEncoder() {
        if (TextUtils.equals(mVideoQuality, "high")) {
            return 1;
        } else if (TextUtils.equals(mVideoQuality, "middle")) {
            return 2;
        } else if (TextUtils.equals(mVideoQuality, "low")) {
            return 3;
        } else {
            // Any other text, including an empty string, falls back to level 1, the same as high.
            return 1;
        }
    }

    /**
     * Maps mVideoQuality to the recorder's quality argument: high 0, middle 1, low 3, anything
     * else 3. nav2CameraInternal passes it as the last argument of startVideoRecording; the
     * fallback differs from the encoder's.
     */
    private int genQualityForVideoRecording() {
        if (TextUtils.equals(mVideoQuality, "high")) {
            return 0;
        } else if (TextUtils.equals(mVideoQuality, "middle")) {
            return 1;
        } else if (TextUtils.equals(mVideoQuality, "low")) {
            return 3;
        } else {
            return 3;
        }
    }

    /**
     * Receivers are registered with this context while unregisterReceiver passes getContext().
     * LocalBroadcastManager.getInstance returns one shared instance built from the application
     * context either way.
     */
    private Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    /**
     * Turns the types array into localized menu labels in array order. Entries other than camera,
     * photo, file and space are skipped, so ["photo","foo","space"] gives two labels. Returns null
     * only for a null array, and an empty array when nothing matches. handleSingleAttachment maps
     * a label back to its flow by comparing against the same strings.
     */
    private CharSequence[] getAttachmentItems(JSONArray sources) {
        if (sources == null) {
            return null;
        }

        List<CharSequence> cs = new ArrayList<CharSequence>();
        for (int i = 0; i < sources.length(); i++) {
            try {
                Object s = sources.get(i);
                switch (s.toString()) {
                    case "camera":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_camera));
                        break;
                    case "photo":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_image));
                        break;
                    case "file":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_file));
                        break;
                    case "space":
                        cs.add(getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_space));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cs.toArray(new CharSequence[cs.size()]);
    }

    private String getDDResUrl(String mediaID) {
        if (!TextUtils.isEmpty(mediaID)) {
            return DDStringBuilderProxy.getDDStringBuilder().append("ddres://").append(mediaID).toString();
        }
        return "";
    }

    /**
     * Wraps an action text in the tracker bean that TraceUtilsV2.imInfo takes.
     */
    private TOCTrackerMsgBean getMsgBean(final String action) {
        return TOCTrackerMsgBean.builder().setMsg(action).build();
    }

    /**
     * Turns a result uri into a file path. No scheme or the file scheme uses the uri path. The
     * content scheme reads the _data column through the Activity's managedQuery, so the context
     * must be an Activity there. Other schemes and failed queries give null.
     */
    private String getRealFilePath(Uri uri) {

        if (uri == null) {
            TraceUtils.trace("lightapp", "biz.Util", "Shuiyin camera return null");
            return null;
        }
        String path = null;

        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            String[] filePathColumns = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = ((Activity) getContext()).managedQuery(uri, filePathColumns, null, null, null);

            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
                    path = cursor.getString(columnIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Picks the media id to report. An empty mediaId falls back to the authorized id; with
     * TEMP_AUTH and a non-empty authorized id, the authorized id wins; otherwise mediaId is used.
     * Examples: ("m1","a1",TEMP_AUTH) gives "a1", ("m1","a1",another type) gives "m1", and
     * ("","a1",any) gives "a1".
     */
    final String getRealMediaId(UploadParams.AuthType authType, String mediaId, String authMeadiaID) {
        return TextUtils.isEmpty(mediaId) ? authMeadiaID : authType == UploadParams.AuthType.TEMP_AUTH && !TextUtils.isEmpty(authMeadiaID) ? authMeadiaID : mediaId;
    }

    /**
     * Converts one space result into the JSON the page receives: spaceId (mAttachmentSpaceId when
     * set), fileId, fileName, fileSize, fileType, and a thumbnail object when thumbnails were
     * asked for. A null entry gives an empty object; a JSON error keeps the fields put before it.
     */
    private JSONObject getSpaceObj(SpaceDo sd) {
        JSONObject result = new JSONObject();
        if (sd == null) {
            return result;
        }
        try {
            if (!TextUtils.isEmpty(mAttachmentSpaceId)) {
                result.put("spaceId", mAttachmentSpaceId);
            } else {
                result.put("spaceId", sd.spaceId);
            }
            result.put("fileId", sd.fileId);
            result.put("fileName", sd.fileName);
            result.put("fileSize", sd.fileSize);
            result.put("fileType", sd.fileType);
            if (mIsGetThumbnail) {
                JSONObject thumbnail = new JSONObject();
                thumbnail.put("mediaId", sd.picUrl);
                thumbnail.put("authMediaId", sd.picAuthUrl);
                thumbnail.put("authCode", sd.picAuthCode);
                thumbnail.put("width", sd.picWidth);
                thumbnail.put("height", sd.picHeight);
                thumbnail.put("rotation", sd.rotation);
                result.put("thumbnail", thumbnail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upload parameters for one local file. A positive expiredTime in the current options switches
     * on temporary authorization with V2 media ids and adds bizType when it is non-empty;
     * otherwise UploadParams keeps its defaults. getRealMediaId later reads the auth type to
     * choose which id to report.
     */
    final UploadParams getUploadParams(String filePath) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        if (mUploadImageCallbackName != null && mUploadImageCallbackName.mParamJson.has("expiredTime")) {
            int expiredTime = mUploadImageCallbackName.mParamJson.optInt("expiredTime");
            if (expiredTime > 0) {
                uploadParams.setAuthType(UploadParams.AuthType.TEMP_AUTH);
                uploadParams.setExpiredTime(expiredTime);
                uploadParams.setAuth(true);
                uploadParams.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
                if (mUploadImageCallbackName.mParamJson.has("bizType")) {
                    String bizType = mUploadImageCallbackName.mParamJson.optString("bizType");
                    if (!TextUtils.isEmpty(bizType)) {
                        uploadParams.setBizType(bizType);
                    }
                }
            }
        }
        return uploadParams;
    }

    /**
     * One-shot form: the response is sent without keep-callback.
     */
    private void handleAttachmentResult(JSONArray attachs) {
        handleAttachmentResult(attachs, false);
    }

    /**
     * Handles the crop broadcast, where choose_picture_ids is a single path string rather than the
     * album's list. An empty value returns without answering. Image flows upload the path with a
     * counter of 1; attachment flows send it to the space.
     */
    private void handleChooseCropPicture(Intent data) {
        String ids = data.getStringExtra("choose_picture_ids");
        TraceUtils.trace("lightapp", "biz.Util", "crop img:" + ids);
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        ProgressDialogMagician.showLoadingDialog(getContext());
        List<String> choosedPhotoIds = new ArrayList<String>();
        List<String> chooseDDResPhotoIds = new ArrayList<String>();
        if (mFromImage) {
            AtomicInteger photoLoadCount = new AtomicInteger(1);
            uploadImage(ids, choosedPhotoIds, chooseDDResPhotoIds, photoLoadCount);
        } else {
            List<String> files = new ArrayList<String>();
            files.add(ids);
            uploadFile(files);
        }
    }


    /**
     * Routes an album result. A video media type goes to space video compression. uploadMedia
     * (method 2) reads the PhotoPickResult list from PICK_RESULT. Image flows either upload the
     * picked paths or, during fetchImageData, return the first image as base64.
     */
    private void handleChoosePictureList(Intent data) {
        if (AndroidInstantRuntime.support($ipChange, "69976")) {
            $ipChange.ipc$dispatch("69976", new Object[]{this, data});
            return;
        }
        ArrayList<String> imgs = data.getStringArrayListExtra("choose_picture_ids");
        if (TextUtils.equals(mMediaType, "video")) {
            compressAndUploadVideoToSpace(imgs);
        } else if (mUploadMethod == 2) {
            try {
                // The extra is cast to the list type here; an extra of another type throws and the
                // request fails below.
                handleUploadMedia((ArrayList<PhotoPickResult>) data.getSerializableExtra("com.workapp.choose.pictire.from.album.results"));
            } catch (Exception e) {
                if (mUploadImageCallbackName != null) {
                    TraceUtils.trace("lightapp", "biz.Util",
                            StringUtils.getAppendString("handle uploadMedia err ", mUploadImageCallbackName.mCallbackId,
                            e.getMessage()));
                    fail("handle uploadMedia fail", mUploadImageCallbackName.mCallbackId);
                }
            }
        } else {
            if (mImageCompressQuality == Integer.MAX_VALUE) {
                // 原图
                handleUploadImage(imgs);
            } else {
                handleFetchImageData(imgs);
            }
        }
    }

    /**
     * Encodes only the first picked image: BitmapMagician loads a reduced bitmap, which is turned
     * into base64 at mImageCompressQuality and answered as {value}. No pick answers an empty
     * array. The bitmap is recycled in finally, and on both normal paths the quality goes back to
     * the MAX_VALUE sentinel, so the next album result is treated as an upload.
     */
    private void handleFetchImageData(List<String> imgPaths) {
        if (AndroidInstantRuntime.support($ipChange, "69981")) {
            $ipChange.ipc$dispatch("69981", new Object[]{this, imgPaths});
            return;
        }
        if (imgPaths == null || imgPaths.size() == 0) {
            mImageCompressQuality = Integer.MAX_VALUE;
            JSONArray arrImgUrl = new JSONArray();
            callback(new ActionResponse(ActionResponse.Status.OK, arrImgUrl), mFetchImageDataCallbackName);
            return;
        }
        String imgPath = imgPaths.get(0);
        Bitmap bitmap = null;

        try {
            bitmap = BitmapMagician.getCompressOption(getContext(), imgPath);
            if (bitmap != null) {
                final String dataString = BitmapMagician.getBitmapStrBase64(bitmap, mImageCompressQuality);
                try {
                    JSONObject result = new JSONObject();
                    result.put("value", dataString);
                    success(result, mFetchImageDataCallbackName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fail(Plugin.buildErrorResult(3, e.getMessage()), mFetchImageDataCallbackName);
                }
            } else {
                fail(Plugin.buildErrorResult(3, "the data of choosen file is null"), mFetchImageDataCallbackName);
            }
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mImageCompressQuality = Integer.MAX_VALUE;
    }

    /**
     * Called once per failed image. It traces the request id, code and remaining count, then
     * decrements the shared counter. Only the call that brings it to 0 or below closes the dialog
     * and reports failure through uploadImageListFail with the urls collected so far. A null
     * counter reports nothing.
     */
    final void handleImageUploadFail(final List<String> imgPaths, final List<String> imgDDResPaths,
                               final AtomicInteger imgNum, final String requestId,
                               final int errorCode, final String errorDesc, final boolean isRetry) {
        if (AndroidInstantRuntime.support($ipChange, "69986")) {
            $ipChange.ipc$dispatch("69986", new Object[]{this, imgPaths, imgDDResPaths, imgNum, requestId, errorCode, errorDesc, isRetry});
            return;
        }
        String recordMsg = DDStringBuilderProxy.getDDStringBuilder()
                .append("doUploadFile fail ")
                .append("requestId=").append(requestId)
                .append("errorCode=").append(errorCode)
                .append("errorDesc=").append(errorDesc)
                .append("isRetry=").append(isRetry)
                .append("imgNum=").append(imgNum != null ? imgNum.get() : 0)
                .append("endTime=").append(System.currentTimeMillis())
                .toString();
        TraceUtils.trace("lightapp", "biz.Util", recordMsg);
        // decrementAndGet makes the last arrival the one that answers, whichever thread it runs
        // on; <= 0 also covers extra calls after the count hit 0.
        if (imgNum != null && imgNum.decrementAndGet() <= 0) {
            ProgressDialogMagician.dismissLoadingDialog();
            if (mIsDDResName) {
                uploadImageListFail(imgPaths, recordMsg);
            } else {
                uploadImageListFail(imgPaths, recordMsg);
            }
        }
    }

    /**
     * Called once per uploaded image. It turns the media id into an http url, and into a ddres url
     * for getDDRes, appends it, then decrements the counter; the last call closes the dialog and
     * reports the whole list. Urls are appended as uploads finish, not in pick order. An id that
     * fails to convert is skipped but still counts as done.
     */
    final void handleImageUploadFinished(final List<String> imgPaths,
                                   final List<String> imgDDResPaths,
                                   final AtomicInteger imgNum, final String mediaId) {
        if (AndroidInstantRuntime.support($ipChange, "69992")) {
            $ipChange.ipc$dispatch("69992", new Object[]{this, imgPaths, imgDDResPaths, imgNum, mediaId});
            return;
        }
        try {
            imgPaths.add(MediaIdManager.transferToHttpUrl(mediaId));
            if (mIsDDResName) {
                imgDDResPaths.add(getDDResUrl(mediaId));
            }
        } catch (MediaIdEncodingException e) {
            TraceUtils.trace("lightapp", "biz.Util",
                    StringUtils.getAppendString("MediaIdEncodingException ", e.getMessage()));
            e.printStackTrace();
        }
        if (imgNum != null && imgNum.decrementAndGet() <= 0) {
            ProgressDialogMagician.dismissLoadingDialog();
            TraceUtils.trace("lightapp", "biz.Util",
                    StringUtils.getAppendString("doUploadFile stop ", String.valueOf(System.currentTimeMillis())));
            if (mIsDDResName) {
                uploadDDResImageListSuccess(imgDDResPaths);
            } else {
                updaloadImageListSuccess(imgPaths);
            }
        }
    }

    /**
     * Decrements the media counter and, at 0, closes the dialog and fails the upload request.
     * Since successes share the counter, whichever of handleMediaUploadFinished or this method
     * brings it to 0 decides whether the page gets OK with the successful items or a failure.
     */
    private void handleMediaUploadFail(String msg, AtomicInteger fileNum) {
        if (AndroidInstantRuntime.support($ipChange, "69995")) {
            $ipChange.ipc$dispatch("69995", new Object[]{this, msg, fileNum});
            return;
        }
        if (fileNum != null && fileNum.decrementAndGet() <= 0) {
            ProgressDialogMagician.dismissLoadingDialog();
            TraceUtils.trace("lightapp", "biz.Util",
                    StringUtils.getAppendString("handleMediaUploadFail ", msg, mUploadImageCallbackName.mCallbackId));
            if (mUploadImageCallbackName != null) {
                fail("doUploadFile fail", mUploadImageCallbackName.mCallbackId);
            }
        }
    }

    /**
     * Records one finished upload in respList under the instance lock. Each image gets its own
     * entry. A video's cover and file share entry 0: the cover writes the thumbnail fields, and
     * the video writes type, ids, url and the VideoInfo fields, in whichever order they finish. At
     * 0 the list is sent as {medias:[...]}; a build error goes to handleMediaUploadFail with the
     * same counter.
     */
    private void handleMediaUploadFinished(final PhotoPickResult ret, final List<JSONObject> respList,
                                           final AtomicInteger fileNum, final String mediaId, boolean thumb) {
        if (AndroidInstantRuntime.support($ipChange, "69996")) {
            $ipChange.ipc$dispatch("69996", new Object[]{this, ret, respList, fileNum, mediaId, thumb});
            return;
        }
        try {
            String httpUrl = MediaIdManager.transferToHttpUrl(mediaId);

            synchronized (this) {
                // type 1 is a video
                if (ret.type == 1) {
                    JSONObject respJson = null;
                    // Whichever of the cover or video upload finishes first creates entry 0;
                    // holding the lock keeps both from creating it.
                    if (respList.isEmpty() || (respJson = respList.get(0)) == null) {
                        respJson = new JSONObject();
                        respList.add(respJson);
                    }

                    if (thumb) {
                        respJson.put("thumbnailMediaId", mediaId);
                        respJson.put("thumbnailUrl", httpUrl);
                    } else {
                        respJson.put("type", "video");
                        respJson.put("mediaId", mediaId);
                        respJson.put("mediaUrl", httpUrl);

                        if (ret.extension instanceof VideoInfo) {
                            VideoInfo videoInfo = (VideoInfo) ret.extension;
                            respJson.put("videoHeight", videoInfo.height);
                            respJson.put("videoWidth", videoInfo.width);
                            respJson.put("videoDuration", videoInfo.duration);
                            respJson.put("videoFileSize", videoInfo.size);
                            respJson.put("videoFileName", videoInfo.fileName);
                        }
                    }
                } else {
                    JSONObject respJson = new JSONObject();
                    respList.add(respJson);
                    respJson.put("type", "image");
                    respJson.put("mediaId", mediaId);
                    respJson.put("mediaUrl", httpUrl);
                }
            }
        } catch (Exception e) {
            TraceUtils.trace("lightapp", "biz.Util",
                    StringUtils.getAppendString("handleMediaUploadFinished err ", e.getMessage()));
        }
        // The counter is decremented even when building the entry threw above, so the batch still
        // completes.
        if (fileNum != null && fileNum.decrementAndGet() <= 0) {
            ProgressDialogMagician.dismissLoadingDialog();
            TraceUtils.trace("lightapp", "biz.Util",
                    StringUtils.getAppendString("doUploadFile stop ", String.valueOf(System.currentTimeMillis())));
            try {
                JSONObject result = new JSONObject();
                JSONArray arr = new JSONArray();
                for (JSONObject resp : respList) {
                    arr.put(resp);
                }
                result.put("medias", arr);

                if (mUploadImageCallbackName != null) {
                    TraceUtils.trace("lightapp", "biz.Util",
                            StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, result.toString()));
                    callback(new ActionResponse(ActionResponse.Status.OK, result), mUploadImageCallbackName.mCallbackId);
                }
            } catch (Exception e) {
                TraceUtils.trace("lightapp", "biz.Util",
                        StringUtils.getAppendString("build result err ", mUploadImageCallbackName.mCallbackId, " ",
                        e.getMessage()));
                handleMediaUploadFail("build result err", fileNum);
            }
        }
    }

    /**
     * Starts the flow for one chosen source by comparing the label with the localized strings from
     * getAttachmentItems. Photo opens the album with image.max: 9 when image is absent, and 0 when
     * image has no max. Camera opens the camera, and file and space open their pickers with their
     * sub-objects. Each branch sets mUploadType for the final answer.
     */
    private void handleSingleAttachment(JSONObject params, String type) {
        if (AndroidInstantRuntime.support($ipChange, "70009")) {
            $ipChange.ipc$dispatch("70009", new Object[]{this, params, type});
            return;
        }
        mShowProgress = false;
        if (getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_image).equals(type)) {
            DoraemonTools.getStatistics().ctrlClicked("space_micro_upload_pic");
            mUploadType = "image";
            JSONObject imageParams = params.optJSONObject("image");
            int maxSelectSize = 9;
            if (imageParams != null) {
                maxSelectSize = imageParams.optInt("max");
            }
            boolean showVideo = false;
            if (imageParams != null) {
                showVideo = imageParams.optBoolean("showVideo", false);
            }
            nav2Image(imageParams, maxSelectSize, false, showVideo);
        } else if (getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_camera).equals(type)) {
            DoraemonTools.getStatistics().ctrlClicked("space_micro_upload_pic");
            mUploadType = "image";
            nav2Camera(params.optJSONObject("image"), false);
        } else if (getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_file).equals(type)) {
            DoraemonTools.getStatistics().ctrlClicked("space_micro_upload_file");
            mUploadType = "file";
            nav2File(params.optJSONObject("file"));
        } else if (getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_space).equals(type)) {
            DoraemonTools.getStatistics().ctrlClicked("space_micro_upload_space");
            mUploadType = "space";
            nav2Space(params.optJSONObject("space"));
        }
    }

    /**
     * Updates the dialog during space uploads. The file's percent is progress*100/size, and
     * updates less than 1 point above the stored value are dropped. With one tracked file its
     * percent is shown; with more, the average of all stored percents. Example: files at 40 and 80
     * give (120*100)/(2*100) = 60.
     */
    private void handleSpaceProgress(String name, long size, long progress) {
        if (AndroidInstantRuntime.support($ipChange, "70015")) {
            $ipChange.ipc$dispatch("70015", new Object[]{this, name, size, progress});
            return;
        }
        if (TextUtils.isEmpty(name) || size <= 0) {
            return;
        }
        if (mFileProgressMap == null) {
            mFileProgressMap = new HashMap<>();
        }
        int percent = (int) (progress * 100 / size);
        if (percent - ConvertVoUtil.convertInteger(mFileProgressMap.get(name)) < 1) {
            return;
        }
        mFileProgressMap.put(name, percent);
        // uploadFile seeds every path, so this branch is taken only for single-file batches.
        if (mFileProgressMap.size() == 1) {
            ProgressDialogMagician.showUploadProgressDialog(getContext(), percent);
            return;
        }
        int currentPercent = 0;
        for (Map.Entry<String, Integer> entry : mFileProgressMap.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                currentPercent += ConvertVoUtil.convertInteger(entry.getValue());
            }
        }
        currentPercent = currentPercent * 100 / (mFileProgressMap.size() * 100);
        ProgressDialogMagician.showUploadProgressDialog(getContext(), currentPercent);
    }

    /**
     * Answers the attachment callback with an array of getSpaceObj entries. With no results it
     * only closes the loading dialog, and no answer is sent.
     */
    private void handleSpaceResult(List<SpaceDo> resultDosList) {
        if (AndroidInstantRuntime.support($ipChange, "70024")) {
            $ipChange.ipc$dispatch("70024", new Object[]{this, resultDosList});
            return;
        }
        final JSONArray result = new JSONArray();
        if (resultDosList != null && resultDosList.size() > 0) {
            for (SpaceDo resultDo : resultDosList) {
                result.put(getSpaceObj(resultDo));
            }
            handleAttachmentResult(result);
        } else {
            ProgressDialogMagician.dismissLoadingDialog();
        }
    }

    /**
     * Uploads picked images as they are. Image flows upload each path in parallel under a counter
     * equal to the list size; attachment flows pass the list to uploadFile. An empty pick answers
     * the image request with an empty array.
     */
    private void handleUploadImage(List<String> imgPaths) {
        if (AndroidInstantRuntime.support($ipChange, "70027")) {
            $ipChange.ipc$dispatch("70027", new Object[]{this, imgPaths});
            return;
        }
        if (imgPaths != null && imgPaths.size() != 0) {
            final List<String> imgDDResPaths = new ArrayList<String>();
            final List<String> httpUrls = new ArrayList<String>();

            TraceUtils.trace("lightapp", "biz.Util", "pick img:" + (imgPaths.size()));
            ProgressDialogMagician.showLoadingDialog(getContext());
            if (mFromImage) {
                final AtomicInteger imgNum = new AtomicInteger(imgPaths.size());
                for (final String imgUrl : imgPaths) {
                    uploadImage(imgUrl, httpUrls, imgDDResPaths, imgNum);
                }
            } else {
                uploadFile(imgPaths);
            }
        } else if (mUploadImageCallbackName != null) {
            JSONArray arrImgUrl = new JSONArray();
            callback(new ActionResponse(ActionResponse.Status.OK, arrImgUrl), mUploadImageCallbackName.mCallbackId);
        }
    }

    /**
     * Uploads picked media on a new "biz.Util" thread. A single video is checked against the send
     * limit and then compressed; anything else is uploaded item by item under a counter equal to
     * the list size. A null item fails once and breaks the loop, so the items after it are not
     * started.
     */
    private void handleUploadMedia(final ArrayList<PhotoPickResult> rets) {
        if (AndroidInstantRuntime.support($ipChange, "70036")) {
            $ipChange.ipc$dispatch("70036", new Object[]{this, rets});
            return;
        }
        if (rets == null || rets.isEmpty()) {
            if (mUploadImageCallbackName != null) {
                JSONArray arrImgUrl = new JSONArray();
                callback(new ActionResponse(ActionResponse.Status.OK, arrImgUrl), mUploadImageCallbackName.mCallbackId);
            }
            return;
        }
        TraceUtils.trace("lightapp", "biz.Util", "pick media: " + rets.size());
        ProgressDialogMagician.showLoadingDialog(getContext());
        final List<JSONObject> respList = new ArrayList<JSONObject>();
        AndTools.createThread("biz.Util").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "69620")) {
                    $ipChange.ipc$dispatch("69620", new Object[]{this});
                    return;
                }
                // a single video is compressed before upload
                if (rets.size() == 1 && rets.get(0) != null && rets.get(0).type == 1) {
                    String videoPath = rets.get(0).url;

                    if (VideoFileUtil.isSendLimited(videoPath, false)) {
                        handleMediaUploadFail("video file is too large", new AtomicInteger(1));
                        return;
                    }
                    compressAndUploadVideo(rets.get(0), respList);
                } else {
                    final AtomicInteger fileNum = new AtomicInteger(rets.size());
                    for (PhotoPickResult url : rets) {
                        if (url == null) {
                            handleMediaUploadFail("path is null", fileNum);
                            break;
                        }
                        uploadMedia(url.url, url, fileNum, respList, false);
                    }
                }
            }
        });
    }

    /**
     * Full list for flag 0, also built in onCreate. With style 1 the units carry the invite titles
     * and the DingDing unit is left out; otherwise default units are used with it included. Both
     * end with the favorite unit and a refreshing custom unit.
     */
    private void initAllShareList(int platform) {
        if (AndroidInstantRuntime.support($ipChange, "70040")) {
            $ipChange.ipc$dispatch("70040", new Object[]{this, platform});
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        mShareList.clear();

        if (platform == 1) {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_dingtalk)));
            mShareList.add(mShareInterface.newWeixinFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weixin_friend)));
            mShareList.add(mShareInterface.newWeixinGroupShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weixin_group)));
            mShareList.add(mShareInterface.newSinaWeiboShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weibo)));
            mShareList.add(mShareInterface.newSmsShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_sms)));
        } else {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(context));
            mShareList.add(mShareInterface.newDingDingFriendShareUnit(context));
            mShareList.add(mShareInterface.newWeixinFriendShareUnit(context));
            mShareList.add(mShareInterface.newWeixinGroupShareUnit(context));
            mShareList.add(mShareInterface.newSinaWeiboShareUnit(context));
            mShareList.add(mShareInterface.newSmsShareUnit(context));
        }
        mShareList.add(mShareInterface.newFavoriteUnit(context, null));
        mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
    }

    /**
     * Same channels as initAllShareList without the favorite and custom units; used when onlyShare
     * is true.
     */
    private void initOnlyShareList(int platform) {
        if (AndroidInstantRuntime.support($ipChange, "70045")) {
            $ipChange.ipc$dispatch("70045", new Object[]{this, platform});
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        mShareList.clear();

        if (platform == 1) {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_dingtalk)));
            mShareList.add(mShareInterface.newWeixinFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weixin_friend)));
            mShareList.add(mShareInterface.newWeixinGroupShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weixin_group)));
            mShareList.add(mShareInterface.newSinaWeiboShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_weibo)));
            mShareList.add(mShareInterface.newSmsShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_sms)));
        } else {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(context));
            mShareList.add(mShareInterface.newDingDingFriendShareUnit(context));
            mShareList.add(mShareInterface.newWeixinFriendShareUnit(context));
            mShareList.add(mShareInterface.newWeixinGroupShareUnit(context));
            mShareList.add(mShareInterface.newSinaWeiboShareUnit(context));
            mShareList.add(mShareInterface.newSmsShareUnit(context));
        }
    }








    /*
     * 根据H5传入的参数初始化要显示的分享按钮
     */
    private void initShareAppCustomDDList(JSONObject destObj, List<ShareInfo> shareInfo,
        ShareInfo defaultShareInfo) {
        if (AndroidInstantRuntime.support($ipChange, "70048")) {
            $ipChange.ipc$dispatch("70048", new Object[]{this, destObj, shareInfo, defaultShareInfo});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Builds the flag 4 list. It creates one unit per channel key in fixed order (dd,
        // dingding, wxhy, wxpyq, xlwb, sms) and one ShareInfo per channel copied from the request;
        // custom.<channel> fields replace title, content, url or image when non-empty. The order
        // comes from destChannelStyle when it is in SHARE_DEVICES, else from the order array.
        // initShareAppWithShareInfo then fills mShareList and the caller's list.
        mShareList.clear();
        Map<String, BaseShareUnit> units = new LinkedHashMap();
        units.put("dd", mShareInterface.newXueXiFriendShareUnit(context));
        units.put("dingding", mShareInterface.newDingDingFriendShareUnit(context));
        units.put("wxhy", mShareInterface.newWeixinFriendShareUnit(context));
        units.put("wxpyq", mShareInterface.newWeixinGroupShareUnit(context));
        units.put("xlwb", mShareInterface.newSinaWeiboShareUnit(context));
        units.put("sms", mShareInterface.newSmsShareUnit(context));

        Map<String, ShareInfo> shareInfoMap = new HashMap();
        for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
            String channel = entry.getKey().toString();
            // Each channel gets its own copy, so an override for one channel leaves the others
            // unchanged.
            ShareInfo info = initShareInfo(defaultShareInfo.getTitle(), defaultShareInfo.getContent(),
                defaultShareInfo.getLinkUrl(), defaultShareInfo.getPictureUrl());
            info.setShareKey(channel);
            shareInfoMap.put(channel, info);
        }
        if (destObj.has("custom")) {
            JSONObject customJson = destObj.optJSONObject("custom");
            if (customJson != null) {
                for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
                    String channel = entry.getKey().toString();
                    JSONObject customInfos = customJson.optJSONObject(channel);
                    if (customInfos == null) {
                        continue;
                    }
                    ShareInfo info = shareInfoMap.get(channel);
                    // Unreachable for the unit keys, since the loop above filled every one; kept
                    // so a channel without an info still gets one.
                    if (info == null) {
                        info = new ShareInfo();
                        shareInfoMap.put(channel, info);
                    }
                    info.setShareKey(channel);

                    String content = customInfos.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        info.setContent(content);
                    }
                    String link = customInfos.optString("url");
                    if (!TextUtils.isEmpty(link)) {
                        info.setLinkUrl(link);
                    }
                    String picUrl = customInfos.optString("image");
                    if (!TextUtils.isEmpty(picUrl)) {
                        info.setPictureUrl(picUrl);
                    }
                    String title = customInfos.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        info.setTitle(title);
                    }
                }
            }

        }

        // onlyShare is passed as isRefresh: when true the favorite and custom units are not
        // appended.
        boolean refresh = destObj.optBoolean("onlyShare");

        boolean isDefaultOrder = false;
        JSONArray shareOrderArr = new JSONArray();
        if (destObj.has("destChannelStyle")) {
            String destChannelStyle = destObj.optString("destChannelStyle");
            if (!TextUtils.isEmpty(destChannelStyle) && SHARE_DEVICES.contains(destChannelStyle)) {
                shareOrderArr.put(destChannelStyle);
                isDefaultOrder = true;
            }
        }

        // order is read only when destChannelStyle did not pick a channel; for example
        // {order:["wxhy","dd"]} shows those two channels in that order.
        if (!isDefaultOrder && destObj.has("order")) {
            shareOrderArr = destObj.optJSONArray("order");
        }
        initShareAppWithShareInfo(context, refresh, shareInfoMap, shareInfo, shareOrderArr, units);

    }

    /**
     * Flag 3: the default units without the XueXiFriend one, then favorite and the refreshing
     * custom unit.
     */
    private void initShareAppExceptDDList() {
        if (AndroidInstantRuntime.support($ipChange, "70055")) {
            $ipChange.ipc$dispatch("70055", new Object[]{this});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mShareList.clear();
        mShareList.add(mShareInterface.newDingDingFriendShareUnit(context));
        mShareList.add(mShareInterface.newWeixinFriendShareUnit(context));
        mShareList.add(mShareInterface.newWeixinGroupShareUnit(context));
        mShareList.add(mShareInterface.newSinaWeiboShareUnit(context));
        mShareList.add(mShareInterface.newSmsShareUnit(context));
        mShareList.add(mShareInterface.newFavoriteUnit(context, null));
        mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
    }

    /**
     * Appends units and infos in the requested order, skipping empty, repeated and unknown keys.
     * Units and infos stay index-aligned because shareInfoMap holds exactly the unit keys. If
     * nothing matched, every unit is used in map order. Examples: ["xlwb","xlwb","qq"] gives
     * [xlwb], and ["qq"] gives all six. Unless isRefresh, favorite and custom units follow, with
     * no info entries.
     */
    private void initShareAppWithShareInfo(Context context, boolean isRefresh, Map<String, ShareInfo> shareInfoMap,
        List<ShareInfo> shareInfo,
        JSONArray shareOrderArr, Map<String, BaseShareUnit> units) {
        if (AndroidInstantRuntime.support($ipChange, "70059")) {
            $ipChange.ipc$dispatch("70059",
                new Object[]{this, context, isRefresh, shareInfoMap, shareInfo, shareOrderArr, units});
            return;
        }

        if (shareOrderArr != null && shareOrderArr.length() > 0) {
            List<String> orderList = new ArrayList<>();
            for (int i = 0; i < shareOrderArr.length(); i++) {
                try {
                    Object obj = shareOrderArr.get(i);
                    String deviceId = "";
                    if (obj != null) {
                        deviceId = obj.toString();
                    }
                    if (!TextUtils.isEmpty(deviceId) && !orderList.contains(deviceId)) {
                        if (units.containsKey(deviceId)) {
                            orderList.add(deviceId);
                            mShareList.add(units.get(deviceId));
                        }
                        if (shareInfoMap.containsKey(deviceId)) {
                            shareInfo.add(shareInfoMap.get(deviceId));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mShareList.size() == 0) {
            for (Map.Entry<String, BaseShareUnit> entry : units.entrySet()) {
                String key = entry.getKey();
                mShareList.add(entry.getValue());
                if (shareInfoMap.containsKey(key)) {
                    shareInfo.add(shareInfoMap.get(key));
                }
            }
        }

        if (!isRefresh) {
            mShareList.add(mShareInterface.newFavoriteUnit(context, null));
            mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
        }
    }

    /**
     * Plain ShareInfo from the four request fields, used both as the common info and as the
     * per-channel copies.
     */
    private ShareInfo initShareInfo(String title, String content, String link, String picUrl) {
        if (AndroidInstantRuntime.support($ipChange, "70065")) {
            return (ShareInfo)$ipChange.ipc$dispatch("70065", new Object[]{this, title, content, link, picUrl});
        }

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setPictureUrl(picUrl);
        shareInfo.setLinkUrl(link);
        return shareInfo;
    }

    /**
     * Flag 1: only the XueXiFriend unit, with the invite title when style is 1, plus the
     * refreshing custom unit.
     */
    private void initShareToDDList(int chatType) {
        if (AndroidInstantRuntime.support($ipChange, "70068")) {
            $ipChange.ipc$dispatch("70068", new Object[]{this, chatType});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        mShareList.clear();
        if (chatType == 1) {
            mShareList.add(
                mShareInterface.newXueXiFriendShareUnit(context,
                    context.getString(com.alibaba.lightapp.runtime.R.string.dt_invite_title_share_dingtalk)));
        } else {
            mShareList.add(mShareInterface.newXueXiFriendShareUnit(getContext()));
        }
        mShareList.add(mShareInterface.newCustomShareUnit(getContext(), new RefreshShareListener()));
    }

    /**
     * On Android 6.0 and above, camera and storage permissions are requested before the camera is opened.
     */
    private void nav2Camera(final JSONObject params, final boolean mFromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70078")) {
            $ipChange.ipc$dispatch("70078", new Object[]{this, params, mFromImage});
            return;
        }

        // Below API 23, or without an Activity, the camera opens directly; otherwise only the
        // grant callback continues the flow.
        if (!(getContext() instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            nav2CameraInternal(params, mFromImage);
            return;
        }

        PermissionCompat.checkRequestPermissions((Activity)getContext(), 1025,
            new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE},
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69085")) {
                        $ipChange.ipc$dispatch("69085", new Object[]{this});
                        return;
                    }
                    nav2CameraInternal(params, mFromImage);
                }
            });
    }

    /**
     * Reads the camera options into fields, then takes one of three paths. An attachment flow
     * without spaceId fails. An attachment video starts the recorder with request code 6 and
     * thumbnails forced on. Everything else opens the still camera with request code 1 and keeps
     * the output uri for onActivityResult. mImageBroadCastInit is armed here as well.
     */
    private void nav2CameraInternal(JSONObject params, boolean mFromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70083")) {
            $ipChange.ipc$dispatch("70083", new Object[]{this, params, mFromImage});
            return;
        }

        TraceUtils.trace("lightapp", "nav2Camera", "params: " + (params == null ? "" : params.toString()));

        mImageBroadCastInit = true;
        this.mFromImage = mFromImage;
        mIsCaptureCompress = params == null ? true : params.optBoolean("compression", true);

        // A cameraDevice value above 0 selects the front camera.
        boolean useFrontCamera = params == null ? false : params.optInt("cameraDevice", 0) > 0;
        mAttachmentSpaceId = params == null ? null : params.optString("spaceId");
        mAttachmentParentId = params == null ? null : params.optString("folderId");
        mSaveImageToLocal = (params == null ? false : params.optBoolean("saveLocal"));
        mIsGetThumbnail = TextUtils.equals(params == null ? null : params.optString("thumbnail"), "1");
        mMediaType = params == null ? "image" : params.optString("mediaType", "image");
        mVideoQuality = params == null ? "high" : params.optString("videoQuality", "high");
        mShowProgress = (params == null ? false : params.optBoolean("progress", false));
        if (!mFromImage && TextUtils.isEmpty(mAttachmentSpaceId)) {
            fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
        } else {
            if (!mFromImage && TextUtils.equals(mMediaType, "video")) {
                mIsGetThumbnail = true;
                if (IMInterface.getInterfaceImpl().isVideoRecordingSupport()) {
                    // Request code 6 routes the result to uploadVideoToSpace; the recorder
                    // settings are passed as given, and the quality comes from
                    // genQualityForVideoRecording.
                    IMInterface.getInterfaceImpl().startVideoRecording((Activity) getContext(), 6, 2, 1, Integer.MAX_VALUE, 3000, genQualityForVideoRecording());
                } else {
                    fail(buildErrorResult(3, "video record not support"), mUploadAttachmentCallbackName);
                }
                return;
            }

            JSONObject aJSONObject = null != params ? params.optJSONObject("stickers") : null;
            if (null != aJSONObject) {
                aJSONObject.optString("time");
                aJSONObject.optString("dateWeather");
                aJSONObject.optString("username");
                aJSONObject.optString("address");
                aJSONObject.optInt("i18nlogo", 0);
            }

            mIsShuiyin = false;

            // Request code 1 is handled in onActivityResult, which reads the photo from this uri.
            mCaptureUri = openCamera((Activity) getContext(), 1, useFrontCamera);
        }

    }

    /**
     * Asks for storage permission and opens the file picker on grant. Without an Activity it
     * returns without answering.
     */
    private void nav2File(final JSONObject file) {
        if (AndroidInstantRuntime.support($ipChange, "70091")) {
            $ipChange.ipc$dispatch("70091", new Object[]{this, file});
            return;
        }

        if (!(getContext() instanceof Activity)) {
            return;
        }

        PermissionCompat.checkRequestPermissions((Activity) getContext(),
            1,
            Constants.STORAGE_PERMISSIONS,
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69615")) {
                        $ipChange.ipc$dispatch("69615", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2FileInternal(file);
                }
            });
    }

    /**
     * Needs a file object with spaceId, which is stored with folderId and the thumbnail flag for
     * upload2Space; max becomes the picker's selection count. Picked files come back through the
     * file receiver, which uploads them.
     */
    private void nav2FileInternal(JSONObject miniFile) {
        if (AndroidInstantRuntime.support($ipChange, "70095")) {
            $ipChange.ipc$dispatch("70095", new Object[]{this, miniFile});
            return;
        }

        if (miniFile != null) {
            mAttachmentSpaceId = miniFile.optString("spaceId");
            mAttachmentParentId = miniFile.optString("folderId");
            mIsGetThumbnail = TextUtils.equals(miniFile.optString("thumbnail"), "1");
            if (TextUtils.isEmpty(mAttachmentSpaceId)) {
                fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
            } else {
                int selectSize = miniFile.optInt("max");
                MainModuleInterface.getInterfaceImpl().nav2FilePage((Activity) getContext(), getContext().getPackageName(), null, selectSize);
            }
        } else {
            fail(buildErrorResult(3, "file object can't be null"), mUploadAttachmentCallbackName);
        }
    }

    /**
     * Overload that does not force video into the album.
     */
    private void nav2Image(final JSONObject imageObj, final int maxSelectSize, final boolean fromImage) {
        if (AndroidInstantRuntime.support($ipChange, "70100")) {
            $ipChange.ipc$dispatch("70100", new Object[]{this, imageObj, maxSelectSize, fromImage});
            return;
        }

        nav2Image(imageObj, maxSelectSize, fromImage, false);
    }

    /**
     * Turns the image options into album extras and opens the album; the pick comes back as a
     * picture broadcast. With no options it uses single select, pre-compression, no crop and
     * quality 85. Attachment flows need a spaceId. Video is offered for uploadMedia or media type
     * all/video.
     */
    private void nav2ImageInternal(JSONObject imageObj, int maxSelectSize, boolean fromImage,
        boolean isContainVideo) {
        if (AndroidInstantRuntime.support($ipChange, "70111")) {
            $ipChange.ipc$dispatch("70111",
                new Object[]{this, imageObj, maxSelectSize, fromImage, isContainVideo});
            return;
        }

        TraceUtils.trace("lightapp", "nav2Image", "params: " + (imageObj == null ? "" : imageObj.toString()));

        mImageBroadCastInit = true;
        this.mFromImage = fromImage;
        // multiple=false, the default, means single selection.
        boolean fromSingle = imageObj == null ? true : !imageObj.optBoolean("multiple", false);
        boolean needPreCompress = imageObj == null ? true : imageObj.optBoolean("compression", true);
        boolean canCrop = imageObj == null ? false : imageObj.optBoolean("crop", false);
        mAttachmentSpaceId = imageObj == null ? null : imageObj.optString("spaceId");
        mAttachmentParentId = imageObj == null ? null : imageObj.optString("folderId");
        mIsGetThumbnail = TextUtils.equals(imageObj == null ? null : imageObj.optString("thumbnail"), "1");
        boolean showOrigin = imageObj == null ? false : imageObj.optBoolean("origin", false);
        boolean showFrontCamera = imageObj == null ? false : imageObj.optInt("cameraDevice", 0) > 0;
        int quality = imageObj == null ? 85 : imageObj.optInt("quality", 85);
        if (!fromImage && TextUtils.isEmpty(mAttachmentSpaceId)) {
            fail(buildErrorResult(3, "spaceId can't be null"), mUploadAttachmentCallbackName);
        } else {
            int outPutWidth = imageObj == null ? 0 : imageObj.optInt("cropWidth", 0);
            int outPutHeight = imageObj == null ? 0 : imageObj.optInt("cropHeight", 0);
            int aspectXRatio = imageObj == null ? 0 : imageObj.optInt("aspectX", 0);
            int aspectYRatio = imageObj == null ? 0 : imageObj.optInt("aspectY", 0);
            boolean nGriffiti = imageObj == null ? false : imageObj.optBoolean("hideGriffiti", false);
            // An absent mediaType becomes all when video is forced, else image.
            mMediaType = imageObj == null ? null : imageObj.optString("mediaType");
            if (TextUtils.isEmpty(mMediaType)) {
                mMediaType = isContainVideo ? "all" : "image";
            }
            mVideoQuality = imageObj == null ? "high" : imageObj.optString("videoQuality", "high");
            mShowProgress = (imageObj == null ? false : imageObj.optBoolean("progress", false));
            Bundle extras = new Bundle();
            extras.putBoolean("send_origin_picture", showOrigin);
            extras.putBoolean("album_single", fromSingle);
            extras.putBoolean("album_need_crop", canCrop);
            extras.putInt("album_choose_num", maxSelectSize);
            extras.putBoolean("album_need_pre_compress", needPreCompress);
            extras.putBoolean("album_need_pre_decode", true);
            extras.putBoolean("front_camera", showFrontCamera);
            if (nGriffiti) {
                extras.putBoolean("album_allow_edit_picture", false);
            }
            extras.putInt("outputX", outPutWidth);
            extras.putInt("outputY", outPutHeight);

            extras.putInt("aspectX", aspectXRatio);
            extras.putInt("aspectY", aspectYRatio);
            extras.putInt("album_compress_quality", quality);

            // When video can be picked, a single-select request becomes multi mode limited to one
            // item, and the video type hides extra functions and forces thumbnails.
            if (mUploadMethod == 2 || TextUtils.equals(mMediaType, "all") || TextUtils.equals(mMediaType, "video")) {
                extras.putBoolean("video_compress", true);
                extras.putBoolean("album_show_video", true);
                extras.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());
                if (fromSingle) {
                    extras.putInt("album_choose_num", 1);
                    extras.putBoolean("album_single", false);
                }
                if (TextUtils.equals(mMediaType, "video")) {
                    mIsGetThumbnail = true;
                    extras.putInt("album_mode", 2);
                    extras.putBoolean("album_hide_function_button", true);
                    extras.putBoolean("allow_check_origin_origin_picture", false);
                } else {
                    extras.putInt("album_mode", 1);
                }
            }
            try {
                if (null != imageObj) {
                    JSONObject aJSONObject = imageObj.optJSONObject("stickers");
                    if (null != aJSONObject) {
                        String _time = aJSONObject.optString("time");
                        String _dateWeather = aJSONObject.optString("dateWeather");
                        String _userName = aJSONObject.optString("username");
                        String _address = aJSONObject.optString("address");
                        extras.putString("time", _time);
                        extras.putString("dateWeather", _dateWeather);
                        extras.putString("username", _userName);
                        extras.putString("address", _address);
                    }
                    // 增加上传文件大小限制
                    long sizeLimit = imageObj.optLong("image_upload_file_size_limit", -1);
                    // Both a positive limit and a non-empty tip are needed. uploadImage always
                    // sets both; the other actions pass them only when the page sends them.
                    String sizeExceedTips = imageObj.optString("image_upload_file_size_exceed_tips", null);
                    if (sizeLimit > 0 && StringUtil.isNotEmpty(sizeExceedTips)) {
                        extras.putLong("image_upload_file_size_limit", sizeLimit);
                        extras.putString("image_upload_file_size_exceed_tips", sizeExceedTips);
                    }
                }
            } catch (Exception e) {
                TraceUtils.trace("lightapp", "nav2Image", ("parse params err: " + CommonUtils.getStackMsg(e)));
                e.printStackTrace();
            }
            MainModuleInterface.getInterfaceImpl().nav2AlbumPage((Activity) getContext(), getContext().getPackageName(), extras);
            // Status stays RUNNING until a picture broadcast or a request code 1 result sets
            // FINISHED.
            mJsapiStatus = 2;
        }
    }

    /**
     * Asks for storage permission and opens the space picker on grant; without an Activity it
     * returns without answering.
     */
    private void nav2Space(final JSONObject spaceObj) {
        if (AndroidInstantRuntime.support($ipChange, "70135")) {
            $ipChange.ipc$dispatch("70135", new Object[]{this, spaceObj});
            return;
        }

        if (!(getContext() instanceof Activity)) {
            return;
        }

        PermissionCompat.checkRequestPermissions(
            (Activity)getContext(),
            1,
            Constants.STORAGE_PERMISSIONS,
            new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    if (AndroidInstantRuntime.support($ipChange, "69788")) {
                        $ipChange.ipc$dispatch("69788", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2SpaceInternal(spaceObj);
                }
            });
    }


    /**
     * Forwards the photo browser's remove broadcast to the previewImage callback as
     * {removeImage:[...]}. The urls extra must be a JSON array string; a JSON error answers with
     * code 3.
     */
    private void registerPreviewReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "70259")) {
            $ipChange.ipc$dispatch("70259", new Object[]{this});
            return;
        }
        this.mPreviewReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "68920")) {
                    $ipChange.ipc$dispatch("68920", new Object[]{this, context, intent});
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "com.alibaba.selrovel.photokit.browser.remove")) {
                    String removedUrls = intent.getStringExtra("com.alibaba.selrovel.photokit.browser.remove.urls");
                    try {
                        JSONArray array = new JSONArray(removedUrls);
                        JSONObject result = new JSONObject();
                        result.put("removeImage", array);
                        PKLog.d("biz.Util", result.toString());
                        Util.this.callback(new ActionResponse(ActionResponse.Status.OK, result), Util.this.mPreviewCallbackName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage())), Util.this.mPreviewCallbackName);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.selrovel.photokit.browser.remove");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mPreviewReceiver, filter);
    }

    /**
     * Takes the file picker's uris and uploads their paths to the space, but only while an
     * attachment callback is pending. Uri.getPath is used as the local path.
     */
    private void registerFileReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "70257")) {
            $ipChange.ipc$dispatch("70257", new Object[]{this});
            return;
        }
        this.mFileReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "68925")) {
                    $ipChange.ipc$dispatch("68925", new Object[]{this, context, intent});
                    return;
                }
                if (intent != null && "com.workapp.choose.file.from.picker".equals(intent.getAction())) {
                    if (TextUtils.isEmpty(Util.this.mUploadAttachmentCallbackName)) {
                        return;
                    }
                    ArrayList<Uri> uris = intent.getExtras().getParcelableArrayList("choose_files_uris");
                    if (uris != null && uris.size() > 0) {
                        List<String> paths = new ArrayList<>();
                        for (Uri uri : uris) {
                            paths.add(uri.getPath());
                        }
                        Util.this.uploadFile(paths);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.file.from.picker");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mFileReceiver, filter);
    }

    /**
     * Dispatches the crop, album and cancel broadcasts of the album page to their handlers. Every
     * broadcast sets status FINISHED, whether it was handled or not.
     */
    private void registerChoosePictureReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "70255")) {
            $ipChange.ipc$dispatch("70255", new Object[]{this});
            return;
        }
        this.mChoosePictureReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "68899")) {
                    $ipChange.ipc$dispatch("68899", new Object[]{this, context, intent});
                    return;
                }
                String action = intent.getAction();
                TraceUtils.trace("lightapp", "biz.Util", "img onReceive " + action);
                // Only the first broadcast after the picker was opened is handled
                if (Util.this.mImageBroadCastInit) {
                    Util.this.mImageBroadCastInit = false;
                    if (TextUtils.equals(action, "com.workapp.choose.pictire.from.crop")) {
                        Util.this.handleChooseCropPicture(intent);
                    } else if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                        Util.this.handleChoosePictureList(intent);
                    } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")
                            && Util.this.mUploadImageCallbackName != null) {
                        // Cancel answers with -1 only when an image upload request is set.
                        Util.this.fail(Plugin.buildErrorResult(-1, "onCancel"), Util.this.mUploadImageCallbackName.mCallbackId);
                    }
                }
                Util.this.mJsapiStatus = 3;
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.pictire.from.crop");
        filter.addAction("com.workapp.choose.pictire.from.album");
        filter.addAction("com.workapp.choose.picture.from.album.cancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mChoosePictureReceiver, filter);
    }

    /**
     * Opens the space picker to send or copy files. isCopy==1 needs a spaceId, which is kept as
     * the spaceId override for results; otherwise any earlier override is cleared. corpId is
     * converted to an org id. The picker broadcasts ACTION_CHOOSE_SPACE_FILE, which mSpaceReceiver
     * handles.
     */
    private void nav2SpaceInternal(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "70141")) {
            $ipChange.ipc$dispatch("70141", new Object[]{this, object});
            return;
        }
        if (object == null) {
            fail(buildErrorResult(3, "space object can't be null"), this.mUploadAttachmentCallbackName);
            return;
        }
        String corpId = object.optString("corpId");
        boolean isCopy = object.optInt("isCopy") == 1;
        String spaceId = object.optString("spaceId");
        this.mIsGetThumbnail = TextUtils.equals(object.optString("thumbnail"), "1");
        // Continues unless it is a copy without spaceId; isCopy 0 with an empty spaceId still
        // opens the picker.
        if (!isCopy || !TextUtils.isEmpty(spaceId)) {
            int max = object.optInt("max");
            long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            if (isCopy) {
                this.mAttachmentSpaceId = spaceId;
            } else {
                this.mAttachmentSpaceId = null;
            }
            SpaceFileSendParam spaceFileSendParam = new SpaceFileSendParam();
            spaceFileSendParam.setCopy(isCopy);
            spaceFileSendParam.setTargetSpaceId(spaceId);
            spaceFileSendParam.setOrgId(orgId);
            spaceFileSendParam.setIntentAction("com.alibaba.ligthapp.choose.space");
            spaceFileSendParam.setMax(max);
            spaceFileSendParam.setNeedThumbnail(this.mIsGetThumbnail);
            SpaceInterface.getInterfaceImpl().navForSendContainCopy((Activity) getContext(), spaceFileSendParam);
            return;
        }
        fail(buildErrorResult(3, "spaceId can't be null"), this.mUploadAttachmentCallbackName);
    }

    /**
     * Opens the capture page. needResult and keepScan are passed as given; barCode and qrCode
     * restrict the code type; tips are added only when non-empty. The text comes back through the
     * qrcode broadcast.
     */
    private void navigatorToScan(boolean keepScan, String tips, boolean needResult, String type) {
        if (AndroidInstantRuntime.support($ipChange, "70166")) {
            $ipChange.ipc$dispatch("70166", new Object[]{this, Boolean.valueOf(keepScan), tips, Boolean.valueOf(needResult), type});
            return;
        }
        Bundle arg = new Bundle();
        arg.putBoolean("qrcode_jump_activity_key", needResult);
        arg.putBoolean("keep_scan_key", keepScan);
        if (TextUtils.equals(type, "barCode")) {
            arg.putInt("intent_key_ma_code_type", QRCodeInterface.MaCodeType.BarCode.value());
        } else if (TextUtils.equals(type, "qrCode")) {
            arg.putInt("intent_key_ma_code_type", QRCodeInterface.MaCodeType.QrCode.value());
        }
        if (!TextUtils.isEmpty(tips)) {
            arg.putString("intent_key_tips", tips);
        }
        QRCodeInterface.getInterfaceImpl().nav2CapturePage(getContext(), arg);
    }

    /**
     * Starts the system image capture writing to <basePath>/<millis>.jpg, creating the folder
     * first, and returns that file uri for onActivityResult. Returns null with a toast when the
     * storage card cannot be used, and null when starting fails. selectCameraType adds a
     * camera-facing extra of 1.
     */
    private Uri openCamera(Activity context, int resultCode, boolean selectCameraType) {
        if (AndroidInstantRuntime.support($ipChange, "70195")) {
            return (Uri) $ipChange.ipc$dispatch("70195", new Object[]{this, context, Integer.valueOf(resultCode), Boolean.valueOf(selectCameraType)});
        } else if (context == null) {
            return null;
        } else {
            if (!FileUtil.isCanUseSDCard()) {
                AndTools.showToast(com.alibaba.lightapp.runtime.R.string.sdcard_unavailable);
                TraceUtils.trace("lightapp", "openCamera", "sdcard unavailable");
                return null;
            }
            try {
                String tmpPhotoPath = System.currentTimeMillis() + ".jpg";
                File photoFile = new File(FileUtil.getBasePath(getContext()), tmpPhotoPath);
                File parent = photoFile.getParentFile();
                if (!(parent == null || parent.exists())) {
                    parent.mkdirs();
                }
                Uri tmpUri = Uri.fromFile(photoFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", tmpUri);
                if (selectCameraType) {
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }
                context.startActivityForResult(intent, resultCode);
                // Status becomes RUNNING only after the capture intent started.
                this.mJsapiStatus = 2;
                return tmpUri;
            } catch (Exception e) {
                e.printStackTrace();
                TraceUtils.trace("lightapp", "openCamera", StringUtils.getAppendString("start err:", e.getMessage()));
                return null;
            }
        }
    }

    /**
     * open with name chat. args.corpId must equal the corp of the page's permission session, or is
     * adopted when there is no session; a mismatch fails with 8. The users staff ids become uids,
     * zero uids are dropped, profiles are fetched and a conversation is created. An absent users
     * array fails with 3.
     */
    private void openChat(final JSONObject args, final String callbackId, String sessionKey) {
        if (AndroidInstantRuntime.support($ipChange, "70200")) {
            $ipChange.ipc$dispatch("70200", new Object[]{this, args, callbackId, sessionKey});
            return;
        }
        try {
            String savedCorpId = null;
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(sessionKey);
            if (session != null) {
                savedCorpId = session.getCorpId();
            }
            String corpId = args.optString("corpId", "");
            if (savedCorpId == null) {
                savedCorpId = corpId;
            } else if (!TextUtils.equals(savedCorpId, corpId)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, corpId)), callbackId);
                return;
            }
            JSONArray staffIds = args.getJSONArray("users");
            String[] id = new String[staffIds.length()];
            for (int i = 0; i < staffIds.length(); i++) {
                id[i] = staffIds.getString(i);
            }
            this.mUserDataSource.getUidListByCorpIdAndStaffId(savedCorpId, Arrays.asList(id), new ProxyCallback2<List<Long>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(List<Long> list) {
                    if (AndroidInstantRuntime.support($ipChange, "68862")) {
                        $ipChange.ipc$dispatch("68862", new Object[]{this, list});
                        return;
                    }
                    if (list == null) {
                        onException("0", "receive no data");
                        return;
                    }
                    List<Long> validUidList = new ArrayList<>();
                    for (Long uid : list) {
                        if (uid.longValue() != 0) {
                            validUidList.add(uid);
                        }
                    }
                    // Only non-zero uids are kept; for example [12, 0, 34] keeps two, and two
                    // members make createConversation build a group.
                    if (validUidList.size() == 0) {
                        onException("0", "no valid user");
                    } else {
                        Util.this.requetUserProfileList(validUidList, callbackId);
                    }
                }

                @Override
                public void onException(String errorType, String errorMessage) {
                    if (AndroidInstantRuntime.support($ipChange, "68858")) {
                        $ipChange.ipc$dispatch("68858", new Object[]{this, errorType, errorMessage});
                        return;
                    }
                    Util.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), callbackId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage())), callbackId);
        }
    }

    /**
     * Needs name (absent gives code 3) and a non-empty phone, then opens the profile page for that
     * phone and answers OK.
     */
    private void openCustomer(JSONObject args, String callbackId) {
        if (AndroidInstantRuntime.support($ipChange, "70204")) {
            $ipChange.ipc$dispatch("70204", new Object[]{this, args, callbackId});
            return;
        }
        try {
            String name = args.getString("name");
            String phone = args.optString("phone");
            if (TextUtils.isEmpty(phone)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "手机号不能为空")), callbackId);
                return;
            }
            ContactInterface.getInterfaceImpl().navToUserProfile((Activity) getContext(), phone, name);
            callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage())), callbackId);
        }
    }

    /**
     * Navigates to TelConfInterface's record page and returns true when that call does not throw;
     * args are not read.
     */
    private boolean openDingRecord(JSONObject args) {
        if (AndroidInstantRuntime.support($ipChange, "70207")) {
            return ((Boolean) $ipChange.ipc$dispatch("70207", new Object[]{this, args})).booleanValue();
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getContext()).to(TelConfInterface.getInterfaceImpl().getTelConfRecordPageUri());
        return true;
    }

    /**
     * Opens the add-friend page and answers OK right away.
     */
    private void openFriendAdd(JSONObject args, String callbackId) {
        if (AndroidInstantRuntime.support($ipChange, "70210")) {
            $ipChange.ipc$dispatch("70210", new Object[]{this, args, callbackId});
            return;
        }
        ContactInterface.getInterfaceImpl().nav2AddFriendPage(getContext(), null);
        callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
    }

    /**
     * Resolves corpId to an org id and opens the manager score page when isManager is 1, else the
     * member score page. An empty or unknown corp id, meaning an org id of 0 or less, fails with
     * 8; exceptions also give 8.
     */
    private ActionResponse openManageOrg(JSONObject obj, String action) {
        if (AndroidInstantRuntime.support($ipChange, "70223")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70223", new Object[]{this, obj, action});
        }
        try {
            if (obj == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "args null"));
            }
            long orgId = 0;
            int isManager = obj.optInt("isManager");
            String corpId = obj.optString("corpId", "");
            if (!TextUtils.isEmpty(corpId)) {
                orgId = this.mUserDataSource.getOrgIdByCorpId(corpId);
            }
            if (orgId > 0) {
                if (isManager == 1) {
                    ContactInterface.getInterfaceImpl().nav2ManagerOrgScore(getContext(), orgId, "");
                } else {
                    ContactInterface.getInterfaceImpl().nav2OrgScore(getContext(), orgId);
                }
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "Exception:" + e.getMessage()));
        }
    }

    /**
     * Same corp check as openChat. It then resolves the staff id to a uid and opens the profile,
     * which needs an Activity context (else 4). An absent id fails with 3.
     */
    private void openProfile(final JSONObject args, final String callbackId, String sessionKey) {
        if (AndroidInstantRuntime.support($ipChange, "70228")) {
            $ipChange.ipc$dispatch("70228", new Object[]{this, args, callbackId, sessionKey});
            return;
        }
        try {
            final String staffId = args.getString("id");
            String savedCorpId = null;
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(sessionKey);
            if (session != null) {
                savedCorpId = session.getCorpId();
            }
            String corpId = args.optString("corpId", "");
            if (savedCorpId == null) {
                savedCorpId = corpId;
            } else if (!TextUtils.equals(savedCorpId, corpId)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, corpId)), callbackId);
                return;
            }
            this.mUserDataSource.getUidByCorpIdAndStaffId(savedCorpId, staffId, new ProxyCallback2<Long>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Long uid) {
                    if (AndroidInstantRuntime.support($ipChange, "68848")) {
                        $ipChange.ipc$dispatch("68848", new Object[]{this, uid});
                        return;
                    }
                    if (Util.this.getContext() instanceof Activity) {
                        ContactInterface.getInterfaceImpl().navToUserProfile((Activity) Util.this.getContext(), uid.longValue());
                        Util.this.callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
                    } else {
                        Util.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, "invalid context")), callbackId);
                    }
                }

                @Override
                public void onException(String errorType, String errorMessage) {
                    if (AndroidInstantRuntime.support($ipChange, "68844")) {
                        $ipChange.ipc$dispatch("68844", new Object[]{this, errorType, errorMessage});
                        return;
                    }
                    Util.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMessage)), callbackId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage())), callbackId);
        }
    }

    /**
     * Opens the picture preview for urls, starting at the entry equal to current; the last match
     * wins, and the first entry is used when none match. Entries get ids 0, -1, -2 and so on. The
     * callback id is kept for remove broadcasts. Empty urls fail through the callback and also
     * return ERROR.
     */
    private ActionResponse previewImageInternal(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "70234")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70234", new Object[]{this, request});
        }
        try {
            int[] currentIndex = new int[1];
            this.mPreviewCallbackName = request.callbackId;
            String current = request.args.optString("current");
            JSONArray array = request.args.getJSONArray("urls");
            if (array.length() == 0) {
                fail(buildErrorResult(3, "urls is empty"), request.callbackId);
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "urls is empty"));
            }
            boolean onlyPreview = request.args.optBoolean("onlyPreview", false);
            boolean showDelete = request.args.optBoolean("showRemoveButton", false);
            PhotoObject[] objects = new PhotoObject[array.length()];
            for (int i = 0; i < objects.length; i++) {
                String path = array.getString(i);
                PhotoObject object = new PhotoObject();
                object.id = -i;
                object.url = path;
                objects[i] = object;
                if (TextUtils.equals(current, path)) {
                    currentIndex[0] = i;
                }
            }
            Bundle extra = new Bundle();
            extra.putBoolean("showRemove", showDelete);
            extra.putBoolean("hide_list_button", true);
            if (onlyPreview) {
                extra.putBoolean(Constant.INTENT_KEY_ONLY_PREVIEW, true);
            }
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage((Activity) getContext(), objects, objects[currentIndex[0]], false, extra);
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            fail(buildErrorResult(3, e.getMessage()), request.callbackId);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * Both url and fileName are trimmed. A local url must be an existing file, and fileName is
     * required for local and remote urls alike. Url, name and thumbnail go to the IM video
     * preview. previewVideo sends the returned response through callback.
     */
    private ActionResponse previewVideoInternal(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "70246")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70246", new Object[]{this, request});
        }
        try {
            String url = request.args.optString("url", "").trim();
            String fileName = request.args.optString("fileName", "").trim();
            String thumbnailUrl = request.args.optString("thumbnail", "").trim();
            if (TextUtils.isEmpty(url)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "video url cannot be null or empty"));
            } else if (FileUtil.isLocalUrl(url)) {
                File file = new File(url);
                if (!file.exists() || !file.isFile()) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "video url(local file) not exist"));
                }
                if (TextUtils.isEmpty(fileName)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "fileName cannot be null or empty"));
                }
                IMInterface.getInterfaceImpl().previewVideo(getContext(), url, fileName, thumbnailUrl);
                return new ActionResponse(ActionResponse.Status.OK);
            } else if (TextUtils.isEmpty(fileName)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "fileName cannot be null or empty"));
            } else {
                IMInterface.getInterfaceImpl().previewVideo(getContext(), url, fileName, thumbnailUrl);
                return new ActionResponse(ActionResponse.Status.OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
    }






    /**
     * Handles card recognition only when activity_identify is "biz.Util". It parses the result
     * JSON, using an empty object when absent, adds IMAGE as the http url of media_id, reports
     * success and answers OK. A failed id conversion leaves IMAGE out but still answers OK; a JSON
     * error answers with 3.
     */
    private void registerScanCardReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70260")) {
            change.ipc$dispatch("70260", new Object[]{this});
            return;
        }

        mScanCardReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "69078")) {
                    change.ipc$dispatch("69078", new Object[]{this, context, intent});
                    return;
                }

                String action = intent.getAction();
                String identifier = intent.getStringExtra("activity_identify");
                if ("com.workapp.recognize.card.from.camera".equals(action) && "biz.Util".equals(identifier)) {
                    try {

                        String jsRecognizeCardResultStr = intent.getStringExtra("recognize_card_result");
                        JSONObject jsRecognizeCardResult;
                        if (!TextUtils.isEmpty(jsRecognizeCardResultStr)) {

                            jsRecognizeCardResult = new JSONObject(jsRecognizeCardResultStr);
                        } else {

                            jsRecognizeCardResult = new JSONObject();
                        }
                        String mediaId = intent.getStringExtra("media_id");
                        try {
                            jsRecognizeCardResult.put("IMAGE", MediaIdManager.transferToHttpUrl(mediaId));
                        } catch (MediaIdEncodingException e) {
                            TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("MediaIdEncodingException ", e.getMessage()));
                            e.printStackTrace();
                        }

                        reportInvokeSuccess("JsApi", "biz.util.scanCard", mScanCardUrl);
                        callback( new ActionResponse(ActionResponse.Status.OK, jsRecognizeCardResult), mScanCardCallbackName);

                    } catch (JSONException e) {

                        e.printStackTrace();

                        reportInvokeFail("JsApi",
                               "biz.util.scanCard",
                                e.getMessage(),
                                mScanCardUrl);
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mScanCardCallbackName);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.recognize.card.from.camera");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mScanCardReceiver, intentFilter);
    }

    /**
     * Answers the scan or qrcode callback with {text: qrcode_key}; the filter admits only the
     * qrcode action, so the action is not checked again.
     */
    private void registerScanReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70262")) {
            change.ipc$dispatch("70262", new Object[]{this});
            return;
        }

        mScanReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68909")) {
                    change.ipc$dispatch("68909", new Object[]{this, context, intent});
                    return;
                }

                String qrResult = intent.getStringExtra("qrcode_key");
                JSONObject result = new JSONObject();

                try {
                    result.put("text", qrResult);
                    callback( new ActionResponse(ActionResponse.Status.OK, result), mScanCallbackName);
                } catch (JSONException e) {
                    e.printStackTrace();

                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mScanCallbackName);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.action.qrcode");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mScanReceiver, intentFilter);
    }

    /**
     * 监听分享结果，提供给前端
     */
    private void registerShareReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70264")) {
            change.ipc$dispatch("70264", new Object[]{this});
            return;
        }

        mShareReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "69071")) {
                    change.ipc$dispatch("69071", new Object[]{this, context, intent});
                    return;
                }

                // A share broadcast answers {shareType: shareKey extra, result: 1} and a cancel
                // answers {shareType: "", result: 2}, both with OK status; other actions are
                // ignored.
                String action = intent.getAction();


                JSONObject data = new JSONObject();
                if ("intent.action.jsapi.share".equals(action)) {

                    try {
                        data.put("shareType", intent.getStringExtra("shareKey"));
                        data.put("result", 1);
                        callback( new ActionResponse(ActionResponse.Status.OK, data), mShareCallbackName);
                    } catch (JSONException e) {
                        callback( new ActionResponse(ActionResponse.Status.ERROR, e.getMessage()), mShareCallbackName);
                    }

                } else if ("intent.action.jsapi.share.cancel".equals(action)) {

                    try {
                        data.put("shareType", "");
                        data.put("result", 2);
                        callback( new ActionResponse(ActionResponse.Status.OK, data), mShareCallbackName);
                    } catch (JSONException e) {
                        callback( new ActionResponse(ActionResponse.Status.ERROR, e.getMessage()), mShareCallbackName);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.action.jsapi.share");
        intentFilter.addAction("intent.action.jsapi.share.cancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mShareReceiver, intentFilter);
    }

    /**
     * Passes msg_entity_list from the space picker to handleSpaceResult, but only while an
     * attachment callback is pending.
     */
    private void registerSpaceReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70265")) {
            change.ipc$dispatch("70265", new Object[]{this});
            return;
        }

        mSpaceReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68936")) {
                    change.ipc$dispatch("68936", new Object[]{this, context, intent});
                    return;
                }

                if (intent == null || !"com.alibaba.ligthapp.choose.space".equals(intent.getAction())) {

                    return;
                }
                if (TextUtils.isEmpty(mUploadAttachmentCallbackName)) {

                    return;
                }
                ArrayList entryList = intent.getParcelableArrayListExtra("msg_entity_list");
                handleSpaceResult(entryList);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.ligthapp.choose.space");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSpaceReceiver, intentFilter);

    }

    /**
     * Fetches profiles for the uids and creates a conversation whose title and icon text come from
     * them. A failure is only logged, and a null result returns; neither path calls the callback.
     */
    private void requetUserProfileList( List<Long> users, final String callbackId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70268")) {
            change.ipc$dispatch("70268", new Object[]{this, users, callbackId});
            return;
        }

        ProxyFactory2.get(UserProfileProxy.class).getUserProfileList(users, new ProxyCallback2<List<UserProfileObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "68870")) {
                    change.ipc$dispatch("68870", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                Log.e("biz.Util", "getUserProfileList failed: " + errorCode + ", " + errorMsg);
            }

            @Override
            public void onSuccess(final List<UserProfileObject> result) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "68874")) {
                    change1.ipc$dispatch("68874", new Object[]{this, result});
                    return;
                }

                if (result == null) {
                    return;
                }

                String convTitle = IMInterface.getInterfaceImpl().getConversationTitleFromUserList(result, true);
                String convIcon = IMInterface.getInterfaceImpl().getConversationIconFromUserList(result, false);
                createConversation(convTitle, convIcon, users, callbackId);
            }
        });
    }


    private void retryImageUpload( final List<String> mSuccessMediaIds,  final List<String> users, final AtomicInteger mTag, final String convName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70270")) {
            change.ipc$dispatch("70270", new Object[]{this, mSuccessMediaIds, users, mTag, convName});
            return;
        }

        AndTools.createThread("biz.Util", 1).start(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Writes the bitmap under DCIM/Camera with a random name on a ThreadManager task. It then
     * inserts the file into MediaStore, sends a media scan for the returned uri, and posts a
     * success or failure toast to the main looper. saveImageByBase64 has already answered the
     * page, so errors here show only in the toast.
     */
    private void saveBase64Bitmap(final Bitmap base64Bitmap, final Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70273")) {
            change.ipc$dispatch("70273", new Object[]{this, base64Bitmap, context});
            return;
        }
        ThreadManager.post(3, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "69694")) {
                    change1.ipc$dispatch("69694", new Object[]{this});
                    return;
                }
                boolean success = false;
                try {
                    //save to local
                    String dir = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    String fileName = UUID.randomUUID().toString() + ".jpg";
                    final String filePathLocal = BitmapUtils.saveJpeg(base64Bitmap, dir, fileName, Bitmap.CompressFormat.PNG);

                    //save to media path
                    String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filePathLocal, fileName, null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                    success = filePathLocal != null;
                } catch (Exception e) {

                    AssertUtil.fail(e.getMessage());
                    TraceUtils.trace("lightapp", "biz.Util", "save image err:" + e.getMessage());
                }

                final String resultMsg = context.getString(success
                        ? com.alibaba.lightapp.runtime.R.string.dt_lightapp_webview_save_photo_success
                        : com.alibaba.lightapp.runtime.R.string.and_cspace_save_error);
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "69684")) {
                            change2.ipc$dispatch("69684", new Object[]{this});
                            return;
                        }
                        AndTools.showToast(resultMsg);
                    }
                });
            }
        });
    }

    /**
     * Answers once the data decodes and the save task is queued. Empty input or an undecodable
     * string fails with 6, and success does not wait for the file write.
     */
    private void saveImageByBase64(@NonNull String base64, Context context,  ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70279")) {
            change.ipc$dispatch("70279", new Object[]{this, base64, context, request});
            return;
        }
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(base64)) {
            fail(buildErrorResult(6, "Base64 str is empty"), request.callbackId);
            TraceUtils.trace("lightapp", "biz.Util", "Base64 str is empty");

            return;
        }

        try {
            bitmap = base64ToBitmap(base64);
            if (bitmap == null) {
                fail(buildErrorResult(6, "Base64 decode failed"), request.callbackId);
                return;
            }
            saveBase64Bitmap(bitmap, context);
            success(request.callbackId);
        } catch (IllegalArgumentException e) {
            fail(buildErrorResult(6, "Base64 decode failed"), request.callbackId);

            TraceUtils.trace("lightapp", "biz.Util", "base64 decode failed");
        }
    }

    /**
     * 根据图片url地址下载图片并保存到本地SDcard
     */
    private void saveImageByUrl(String url, final Context context, final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70286")) {
            change.ipc$dispatch("70286", new Object[]{this, url, context, req});
            return;
        }
        //request
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // Downloads the url through a cacheable request keyed by the url. It writes the body to
        // DCIM/Camera/<uuid>.jpg on external storage, adds it to the media content as image/jpeg,
        // toasts the path and answers success. A failed response fails with 6, a failed write with
        // 3, and an exception with 2.
        request.setCacheable(true)
                .setCacheKey(url).setRequestUrl(url)
                .setPerfTag("biz.Util")
                .setResponseReceiver(new ResponseReceiver() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onRequestFinsh(Request arg0, Response response) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "69580")) {
                            change1.ipc$dispatch("69580", new Object[]{this, arg0, response});
                            return;
                        }
                        if (response == null || !response.isSuccess()) {
                            fail(buildErrorResult(6, "Download image error"), req.callbackId);

                            TraceUtils.trace("lightapp", "biz.Util", "Fetch image err " + (response == null ? null : response.getErrorDescription()));
                            return;
                        }
                        try {
                            RequestInputStream requestInputStream = response.getResponseBody();
                            String name = UUID.randomUUID().toString() + ".jpg";

                            //保存到Android默认的拍照目录
                            final String savePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + name;
                            File file = new File(savePath);
                            if (com.alibaba.lightapp.runtime.core.util.FileUtil.write2File(requestInputStream, file)) {
                                BitmapUtils.insertIntoContent(context, savePath, "image/jpeg");

                                //提示用户已保存
                                MainLooperHandler.instance().post(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange change2 = $ipChange;
                                        if (AndroidInstantRuntime.support(change2, "69571")) {
                                            change2.ipc$dispatch("69571", new Object[]{this});
                                            return;
                                        }
                                        AndTools.showToast(context.getString(R.string.save_to_phone) + savePath);
                                    }
                                });

                                success(req.callbackId);
                            } else {
                                fail(buildErrorResult(3, "Save image error"), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util", "Save image err ");
                            }
                        } catch (Exception e) {
                            fail(buildErrorResult(2, e.getMessage()), req.callbackId);

                            TraceUtils.trace("lightapp", "biz.Util", "Save image err " + CommonUtils.getStackMsg(e));
                        }
                    }

                    @Override
                    public void onProgressChange(Request arg0, long arg1, long arg2) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "69577")) {
                            change.ipc$dispatch("69577", new Object[]{this, arg0, arg1, arg2});
                        }
                    }

                    @Override
                    public void onRequestStarted(Request arg0) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "69583")) {
                            change.ipc$dispatch("69583", new Object[]{this, arg0});
                        }
                    }
                });

        request.start();
    }

    /**
     * Writes the bitmap to <cacheDir>/shareImageTemp/<uuid>.jpg at quality 100 and returns that
     * path; a null bitmap gives null.
     */
    private static String saveShareBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70290")) {
            return (String) change.ipc$dispatch("70290", new Object[]{bitmap, context, format});
        }

        if (bitmap != null) {
            String dir = FileUtil.getCacheDir(context).getAbsolutePath() + "/shareImageTemp/";
            String fileName = UUID.randomUUID().toString() + ".jpg";
            BitmapUtils.saveBitmap(dir, fileName, bitmap, 100);
            return new File(dir, fileName).getAbsolutePath();
        }
        return null;
    }

    /**
     * Path for large base64 images. It saves the file on one ThreadManager task, then calls
     * shareNativeBigImageWithSave with the path and a broadcast share listener on another. An
     * empty path fails with 2; other exceptions are only printed.
     */
    private void shareBigPic( final Bitmap base64Bitmap, final ActionRequest req,  final Activity context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70301")) {
            change.ipc$dispatch("70301", new Object[]{this, base64Bitmap, req, context});
            return;
        }
        ThreadManager.post(3, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "69715")) {
                    change1.ipc$dispatch("69715", new Object[]{this});
                    return;
                }
                try {
                    final String filePath = Util.saveShareBitmap(base64Bitmap, context, Bitmap.CompressFormat.PNG);
                    if (TextUtils.isEmpty(filePath)) {

                        fail(buildErrorResult(2, "file save fail"), req.callbackId);

                        TraceUtils.trace("lightapp", "biz.Util", "Share image err file save fail");
                        return;
                    }

                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change2 = $ipChange;
                            if (AndroidInstantRuntime.support(change2, "69705")) {
                                change2.ipc$dispatch("69705", new Object[]{this});
                                return;
                            }
                            ShareReverseInterface sri = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
                            IShareManager.ShareListener shareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), req);
                            sri.shareNativeBigImageWithSave(context, filePath, " ", true, shareListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares a bitmap on the main looper; the business value giftShare also passes business and
     * image url as extra data. The share call's result decides the answer: 0 fails with 4, -2
     * fails with 5, and any other value succeeds. A null bitmap fails with 3 without posting.
     */
    private void shareBitmap(final Bitmap bitmap, final ActionRequest request, final Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70306")) {
            change.ipc$dispatch("70306", new Object[]{this, bitmap, request, activity});
            return;
        }

        if (bitmap == null) {
            fail(buildErrorResult(3, "No image to share"), request.callbackId);
            TraceUtils.trace("lightapp", "biz.Util","No bitmap to share");
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "69540")) {
                        change1.ipc$dispatch("69540", new Object[]{this});
                        return;
                    }
                    ShareReverseInterface sri = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
                    IShareManager.ShareListener shareListener = CommonPluginUtil.getBroadcastShareListener(getContext(), request);

                    // check if the share is from gift
                    int ret;
                    String business = request.args.optString("business");
                    String imageUrl = request.args.optString("image");

                    Map<String, String> extraData = new HashMap<>();
                    extraData.put("business", business);
                    extraData.put("imageUrl", imageUrl);

                    if ("giftShare".equals(business)) {
                        ret = sri.shareNativeImageWithSave(activity, bitmap, " ", true, extraData, shareListener);
                    } else {
                        ret = sri.shareNativeImageWithSave(activity, bitmap, " ", true, shareListener);
                    }

                    TraceUtils.trace("lightapp", "biz.Util", "Share result=" + ret);

                    if (ret == 0) {
                        fail(buildErrorResult(4, "No app to share"), request.callbackId);
                    } else if (ret == -2) {
                        fail(buildErrorResult(5, "Not support share"), request.callbackId);
                    } else {
                        success(request.callbackId);
                    }
                }
            });
        }
    }







    /**
     * Picks the image source in order: a screenshot when autoCapture, else base64 bitmapPic, else
     * a download of image. Decoded bitmaps over 35*1024 bytes go to shareBigPic: a 100x100
     * ARGB_8888 bitmap is 40000 bytes, already over 35840. Smaller ones go to shareBitmap.
     * Downloads are written to DCIM/Camera, run through compressImageForH5 at 1.0/1.0 and decoded.
     */
    private void shareImageInternal(final Context context,
            boolean isScreenshot,
            final String url,
            final ActionRequest req,
            final String dataStream,
            final View view) {
        if (AndroidInstantRuntime.support($ipChange, "70312")) {
            $ipChange.ipc$dispatch("70312", new Object[]{this, context, Boolean.valueOf(isScreenshot), url, req, dataStream, view});
            return;
        }
        if (isScreenshot) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "69472")) {
                        $ipChange.ipc$dispatch("69472", new Object[]{this});
                        return;
                    }
                    // The capture is kept in a local that only this call's worker thread reads.
                    final Bitmap capturedBitmap = captureWebView(view);
                    AndTools.createThread("bizUtil").start(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69122")) {
                                $ipChange.ipc$dispatch("69122",
                                        new Object[] { this });
                                return;
                            }
                            shareBitmap(capturedBitmap, req, (Activity) context);
                        }
                    });
                }
            });
        } else if (!TextUtils.isEmpty(dataStream)) {
            try {
                Bitmap bitmap = base64ToBitmap(dataStream);
                if (bitmap != null && bitmap.getByteCount() > 35 * 1024) {
                    shareBigPic(bitmap, req, (Activity) context);
                    // For a big picture, success is reported as soon as the share call returns,
                    // not when the user finishes sharing.
                    success(req.callbackId);
                } else {
                    shareBitmap(bitmap, req, (Activity) context);
                }
            } catch (IllegalArgumentException exception) {
                fail(buildErrorResult(6, "Base64 decode failed"), req.callbackId);
                TraceUtils.trace("lightapp", "biz.Util", "base64 decode failed");
            }
        } else {
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.setCacheable(true).setCacheKey(url).setRequestUrl(url).setPerfTag(TAG)
                    .setResponseReceiver(new ResponseReceiver() {
                        private static transient IpChange $ipChange;

                        public void onRequestStarted(Request request) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69490")) {
                                $ipChange.ipc$dispatch("69490",
                                        new Object[] { this, request });
                            }
                        }

                        public void onProgressChange(Request req, long current, long total) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69480")) {
                                $ipChange.ipc$dispatch("69480",
                                        new Object[] { this, req, current, total });
                            }
                        }

                        public void onRequestFinsh(Request request, Response response) {
                            if (AndroidInstantRuntime
                                    .support($ipChange, "69484")) {
                                $ipChange.ipc$dispatch("69484",
                                        new Object[] { this, request, response });
                                return;
                            }
                            if (response == null || !response.isSuccess()) {
                                fail(buildErrorResult(6, "Download image error"), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util",
                                        "Fetch image err " + (response == null ? null : response.getErrorDescription()));
                                return;
                            }
                            try {
                                RequestInputStream stream = response.getResponseBody();
                                String fileName = UUID.randomUUID().toString() + ".jpg";
                                String bigPicPath = Environment.getExternalStorageDirectory().toString()
                                        + "/DCIM/Camera/" + fileName;
                                boolean isWriteSuccess = com.alibaba.lightapp.runtime.core.util.FileUtil
                                        .write2File(stream, new File(bigPicPath));
                                if (isWriteSuccess) {
                                    String compressPath = Compressor.getInstance()
                                            .compressImageForH5(bigPicPath, 1.0f, 1.0f);
                                    if (!TextUtils.isEmpty(compressPath)) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(compressPath);
                                        shareBitmap(bitmap, req, (Activity) context);
                                    } else {
                                        fail(buildErrorResult(3, "Compress image error"), req.callbackId);
                                        TraceUtils.trace("lightapp", "biz.Util", "Compress image err");
                                    }
                                } else {
                                    fail(buildErrorResult(3, "Save image error"), req.callbackId);
                                    TraceUtils.trace("lightapp", "biz.Util", "Save image err");
                                }
                            } catch (Exception e) {
                                fail(buildErrorResult(2, e.getMessage()), req.callbackId);
                                TraceUtils.trace("lightapp", "biz.Util", "Share image err " + CommonUtils.getStackMsg(e));
                            }
                        }
                    });
            request.start();
        }
    }

    /**
     * Parses "k1=v1,k2=v2" into a HashMap after removing all whitespace. Pieces without "=" are
     * skipped, and text after a second "=" is dropped: "a = 1, b=2=3, c" gives {a=1, b=2}. Empty
     * input gives null.
     */
    private Map stringToMap(String encodeString) {
        if (AndroidInstantRuntime.support($ipChange, "70322")) {
            return (Map) $ipChange.ipc$dispatch("70322", new Object[]{this, encodeString});
        }
        Map map = null;
        if (!TextUtils.isEmpty(encodeString)) {
            String tempString = "";
            Matcher decodeMatcher = p.matcher(encodeString);
            tempString = decodeMatcher.replaceAll("");
            String[] appInfo = tempString.split(",");
            if (appInfo != null && appInfo.length > 0) {
                map = new HashMap();
                for (String setting : appInfo
                        ) {
                    String[] tmpArr = setting.split("=");
                    if (tmpArr != null && tmpArr.length >= 2) {
                        map.put(tmpArr[0], tmpArr[1]);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Called from onDestroy; unregisters each receiver onCreate registered and clears the fields
     * it nulls.
     */
    private void unregisterReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "70343")) {
            $ipChange.ipc$dispatch("70343", new Object[]{this});
            return;
        }
        if (mChoosePictureReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mChoosePictureReceiver);
            mChoosePictureReceiver = null;
        }

        if (mScanReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mScanReceiver);
            mScanReceiver = null;
        }

        if (mPreviewReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPreviewReceiver);
            mPreviewReceiver = null;
        }

        if (mFileReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mFileReceiver);
            mFileReceiver = null;
        }

        if (mSpaceReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mSpaceReceiver);
            mSpaceReceiver = null;
        }

        if (mScanCardReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScanCardReceiver);
            mScanCardReceiver = null;
        }

        if (mShareReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShareReceiver);
        }
    }

    /**
     * Image flows answer the upload callback with the http urls; attachment flows send them
     * through handleAttachmentResult.
     */
    private void updaloadImageListSuccess(List<String> urls) {
        if (AndroidInstantRuntime.support($ipChange, "70348")) {
            $ipChange.ipc$dispatch("70348", new Object[]{this, urls});
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : urls
                ) {
            array.put(s);
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG,
                        StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, array.toString()));
                callback(new ActionResponse(ActionResponse.Status.OK, array),
                        mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    /**
     * 上传文件到空间
     */
    private void upload2Space() {
        if (AndroidInstantRuntime.support($ipChange, "70352")) {
            $ipChange.ipc$dispatch("70352", new Object[]{this});
            return;
        }
        // Sends mFileUrls up one at a time. Each call polls the next path and starts its upload.
        // Success stores the SpaceDo and calls this method again; an error shows a toast and also
        // calls again. When nothing is left, the collected results go to handleSpaceResult.
        // Without a context it reports what it has so far.
        if (getContext() == null) {
            handleSpaceResult(mFileSpaceDos);
            ProgressDialogMagician.dismissLoadingDialog();
            return;
        }
        boolean haveNext = false;
        if (mFileUrls != null) {
            // pollFirst removes the path now, so a file that fails is not uploaded again.
            final String localPath = mFileUrls.pollFirst();
            if (!TextUtils.isEmpty(localPath)) {
                haveNext = true;
                SpaceUploadListener callback = DoraemonTools.newCallback(new SpaceUploadListener() {
                    private static transient IpChange $ipChange;

                    public void onProgress(long current, long total) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68950")) {
                            $ipChange.ipc$dispatch("68950",
                                    new Object[] { this, current, total });
                            return;
                        }
                        if (!mShowProgress) {
                            return;
                        }

                        handleSpaceProgress(localPath, current, total);
                    }

                    public void onSuccess(SpaceDo spaceDo) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68954")) {
                            $ipChange.ipc$dispatch("68954",
                                    new Object[] { this, spaceDo });
                            return;
                        }
                        if (spaceDo != null) {
                            if (mFileSpaceDos == null) {
                                mFileSpaceDos = new ArrayList<SpaceDo>();
                            }

                            mFileSpaceDos.add(spaceDo);
                        }
                        upload2Space();
                    }

                    public void onError(String errorCode, String errorMessage) {
                        if (AndroidInstantRuntime
                                .support($ipChange, "68946")) {
                            $ipChange.ipc$dispatch("68946",
                                    new Object[] { this, errorCode, errorMessage });
                            return;
                        }
                        if (TextUtils.isEmpty(errorCode)) {
                            AndTools.showToast(errorMessage);
                        } else {
                            AndTools.showErrorToast(errorCode, errorMessage);
                        }
                        upload2Space();
                    }
                }, SpaceUploadListener.class, (Activity) getContext());
                SpaceFileUploadParam param = new SpaceFileUploadParam();
                param.setSpaceId(mAttachmentSpaceId);
                param.setParentId(mAttachmentParentId);
                param.setNeedThumbnail(mIsGetThumbnail);
                param.setLocalPath(localPath);
                SpaceInterface.getInterfaceImpl().
                        uploadFile2Space(getContext(), param, callback);
            }
        }

        // Reached with haveNext false once the queue is empty, so the batch is reported from the
        // call after the last upload finishes.
        if (!haveNext && (mFileUrls == null || mFileUrls.size() == 0)) {
            handleSpaceResult(mFileSpaceDos);
        }
    }

    private void uploadDDResImageListSuccess(List<String> urls) {
        if (AndroidInstantRuntime.support($ipChange, "70360")) {
            $ipChange.ipc$dispatch("70360", new Object[]{this, urls});
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : urls
                ) {
            array.put(s);
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG,
                        StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, array.toString()));
                callback(new ActionResponse(ActionResponse.Status.OK, array),
                        mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    /**
     * Starts a space batch. It shows the progress dialog at 0 or a loading dialog, resets the
     * results, queue and progress map, records a count event and calls upload2Space. Seeding every
     * path with 0 makes handleSpaceProgress average over the whole batch: with 4 files and one at
     * 100, the dialog shows 25. A null or empty list does nothing.
     */
    private void uploadFile(List<String> filePaths) {
        if (AndroidInstantRuntime.support($ipChange, "70364")) {
            $ipChange.ipc$dispatch("70364", new Object[]{this, filePaths});
            return;
        }
        if (filePaths != null && filePaths.size() > 0) {
            if (mShowProgress) {
                ProgressDialogMagician.showUploadProgressDialog(getContext(), 0);
            } else {
                ProgressDialogMagician.showLoadingDialog(getContext());
            }
            mFileSpaceDos = new ArrayList<SpaceDo>(filePaths.size());
            mFileUrls = new LinkedList<>();
            mFileProgressMap = new HashMap<>(filePaths.size());

            for (String s :
                    filePaths) {
                mFileUrls.add(s);
                mFileProgressMap.put(s, 0);
            }

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("type", "app");
            paramsMap.put("num", Integer.toString(filePaths.size()));
            DoraemonTools.getStatistics().ctrlClicked("space_upload_success_click", paramsMap);

            upload2Space();
        }
    }

    /**
     * Image flows fail the callback with "doUploadFile fail"; attachment flows still answer OK
     * through handleAttachmentResult with the urls uploaded so far.
     */
    private void uploadImageListFail(List<String> urls, String desc) {
        if (AndroidInstantRuntime.support($ipChange, "70375")) {
            $ipChange.ipc$dispatch("70375", new Object[]{this, urls, desc});
            return;
        }
        JSONArray array = new JSONArray();
        if (urls != null) {
            for (String s : urls
                    ) {
                array.put(s);
            }
        }
        if (mFromImage) {
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("req ", mUploadImageCallbackName.mCallbackId, desc));
                fail("doUploadFile fail", mUploadImageCallbackName.mCallbackId);
            }
        } else {
            handleAttachmentResult(array);
        }
    }

    /**
     * Renames the recorded file to <name>_<millis><ext> in the same folder, adding .mp4 when there
     * is no extension, and uploads it to the space; if the rename fails the original path is used.
     * For example v.mp4 becomes v_<millis>.mp4. A null result or path fails with 3.
     */
    private void uploadVideoToSpace(VideoRecordResult videoRecordResult) {
        if (AndroidInstantRuntime.support($ipChange, "70381")) {
            $ipChange.ipc$dispatch("70381", new Object[]{this, videoRecordResult});
            return;
        }
        if (videoRecordResult == null || TextUtils.isEmpty(videoRecordResult.tempVideoPath)) {
            fail(buildErrorResult(3, "uploadVideoToSpace: videoRecordResult or its path is null"),
                    mUploadAttachmentCallbackName);
            return;
        }
        File videoFile = new File(videoRecordResult.tempVideoPath);
        if (!videoFile.exists()) {
            return;
        }
        String filename = videoFile.getName();
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        int index = filename.lastIndexOf(".");
        String newPath = filename;
        if (index < 0) {
            newPath = StringUtils.getAppendString(filename, "_", String.valueOf(System.currentTimeMillis()), ".mp4");
        } else {
            newPath = StringUtils.getAppendString(filename.substring(0, index), "_",
                    String.valueOf(System.currentTimeMillis()), filename.substring(index));
        }
        String dir = videoFile.getParent();
        if (!TextUtils.isEmpty(dir)) {
            newPath = StringUtils.getAppendString(dir, File.separator, newPath);
        }
        String path = videoFile.renameTo(new File(newPath)) ? newPath : videoRecordResult.tempVideoPath;
        uploadFile(Collections.singletonList(path));
    }

    /**
     * Checks corpId, name and a non-zero appId (else 3). On the Aether pool it then builds an
     * INSTALL_SHORTCUT broadcast whose target intent opens this package's transfer scheme with the
     * corp and app ids. If a shortcut with the same title and intent exists it fails with -1;
     * otherwise success is sent before the broadcast.
     */
    @Deprecated
    @PluginAction(async = true)
    public ActionResponse addDesktopShortcuts(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69849")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69849", new Object[]{this, request});
        }
        final String callbackId = request.callbackId;
        final String corpId = request.args.optString("corpId");
        final long appId = request.args.optLong("appId");
        final String title = request.args.optString("name");
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(title) || appId == 0) {
            fail(buildErrorResult(3, "parameter invalid"), callbackId);
            return ActionResponse.furtherResponse();
        }
        Aether.getThreadPool().start(TAG, new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "69061")) {
                    $ipChange.ipc$dispatch("69061", new Object[]{this});
                    return;
                }
                Intent actionIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        (appId == 158 ? Intent.ShortcutIconResource.fromContext(getContext(),
                                com.alibaba.lightapp.runtime.R.drawable.shortcut_attendance_icon) : Intent.ShortcutIconResource
                                .fromContext(getContext(), com.alibaba.lightapp.runtime.R.drawable.shortcut_attendance_icon)));

                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                actionIntent.putExtra("duplicate", false);


                //设计跳转的intent对象
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                shortcutIntent.setPackage(getContext().getPackageName());
                shortcutIntent.setData(Uri.parse(
                        MainModuleInterface.getInterfaceImpl().getBokuiTransferSchema()));
                shortcutIntent.addCategory(
                        MainModuleInterface.getInterfaceImpl().getIntentCategoryTransfer());
                shortcutIntent.putExtra("corp_id", corpId);
                shortcutIntent.putExtra("intent_key_transfer_type", "transfer_type_shortcut");
                shortcutIntent.putExtra("intent_key_app_id", appId);
                actionIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                if (LauncherUtil.isShortCutExist(getContext(), title, shortcutIntent)) {
                    fail(buildErrorResult(-1, "shortcut exist"), callbackId);
                } else {
                    success(callbackId);
                    getContext().sendBroadcast(actionIntent);
                }
            }

        });

        return ActionResponse.furtherResponse();

    }


    /**
     * Avatar Decode
     */
    @PluginAction(async = false)
    public ActionResponse avatarDecode(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69853")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69853", new Object[]{this, request});
        }

        // Whatever Feeds returns, null included, is wrapped as an OK response.
        JSONObject ret = Feeds.syncFeedApiCall(request);

        return new ActionResponse(ActionResponse.Status.OK, ret);
    }


    /**
     * Avatar Generate
     */
    @PluginAction(async = false)
    public ActionResponse avatarGenerate(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "69855")) {
            return (ActionResponse) $ipChange.ipc$dispatch("69855", new Object[]{this, request});
        }

        // Same delegation to Feeds as avatarDecode.
        JSONObject ret = Feeds.syncFeedApiCall(request);

        return new ActionResponse(ActionResponse.Status.OK, ret);
    }

    /**
     * Accepts plain base64 or a data url: with a comma, only the text after the first comma (up to
     * any second one) is decoded, so "data:image/png;base64,AAA" gives "AAA". Any exception,
     * including one from a null argument, is caught and gives null.
     */
    public Bitmap base64ToBitmap(String base64) {
        if (AndroidInstantRuntime.support($ipChange, "69856")) {
            return (Bitmap) $ipChange.ipc$dispatch("69856", new Object[]{this, base64});
        }
        Bitmap bitmap = null;
        try {
            if (base64.contains(",")) {
                base64 = base64.split(",")[1];
            }
            byte[] decodeByte = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }





    /**
     * Validates the upload options into a new JsapiMethod. resize, quality, retryResize,
     * retryQuality and uploadTime outside 1..100 become 100, so quality 0 or 150 gives 100 and 60
     * stays 60. expiredTime and bizType are copied as given, and options of the wrong type are
     * skipped. Returns null without a callback id or args, and the callers then do nothing.
     */
    JsapiMethod buildUploadImageMethod(String jsapiCallbackName, JSONObject originJsapiMethod) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69860")) {
            return (JsapiMethod) change.ipc$dispatch("69860", new Object[]{this, jsapiCallbackName, originJsapiMethod});
        }
        if (TextUtils.isEmpty(jsapiCallbackName) || originJsapiMethod == null) {
            return null;
        }
        JsapiMethod jsapiMethod = new JsapiMethod(jsapiCallbackName);
        if (originJsapiMethod.has("retry")) {
            try {
                boolean retry = originJsapiMethod.getBoolean("retry");
                jsapiMethod.mParamJson.put("retry", retry);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("retryResize")) {
            try {
                int retryPicResize = originJsapiMethod.getInt("retryResize");
                if (retryPicResize > 100 || retryPicResize <= 0) {
                    retryPicResize = 100;
                }
                jsapiMethod.mParamJson.put("retryResize", retryPicResize);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("retryQuality")) {
            try {
                int retryPicQuality = originJsapiMethod.getInt("retryQuality");
                if (retryPicQuality > 100 || retryPicQuality <= 0) {
                    retryPicQuality = 100;
                }
                jsapiMethod.mParamJson.put("retryQuality", retryPicQuality);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("resize")) {
            try {
                int picResize = originJsapiMethod.getInt("resize");
                if (picResize > 100 || picResize <= 0) {
                    picResize = 100;
                }
                jsapiMethod.mParamJson.put("resize", picResize);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("quality")) {
            try {
                int picQuality = originJsapiMethod.getInt("quality");
                if (picQuality > 100 || picQuality <= 0) {
                    picQuality = 100;
                }
                jsapiMethod.mParamJson.put("quality", picQuality);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("uploadTime")) {
            try {
                int uploadTime = originJsapiMethod.getInt("uploadTime");
                if (uploadTime > 100 || uploadTime <= 0) {
                    uploadTime = 100;
                }
                jsapiMethod.mParamJson.put("uploadTime", uploadTime);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("expiredTime")) {
            try {
                int expiredTime = originJsapiMethod.getInt("expiredTime");
                jsapiMethod.mParamJson.put("expiredTime", expiredTime);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("bizType")) {
            try {
                String bizType = originJsapiMethod.getString("bizType");
                jsapiMethod.mParamJson.put("bizType", bizType);
            } catch (JSONException e) {
                TraceUtils.trace("lightapp", "biz.Util", "buildUploadImageMethod get bizType error: " + e);
            }
        }
        return jsapiMethod;
    }
    /**
     * Single-choice picker. source is an array of {key, value} in display order, and selectedKey
     * marks the starting row, or -1 when none matches. A choice answers {key, value}; cancel, bad
     * source data or any other throwable fails with 3. A repeated key keeps its first position
     * with the last value, as LinkedHashMap keeps insertion order on re-put.
     */
    @PluginAction(async = true)
    public ActionResponse chosen(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69870")) {
            return (ActionResponse) change.ipc$dispatch("69870", new Object[]{this, req});
        }
        final JSONObject args = req.args;
        final Map<String,String> itemMap = new LinkedHashMap<String, String>();
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run()
            {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "68749")) {
                    runChange.ipc$dispatch("68749", new Object[]{this});
                    return;
                }
                try
                {
                    JSONArray jsonArray = args.getJSONArray("source");
                    int jLen = jsonArray.length();
                    String selectedKey = args.optString("selectedKey",  "");
                    int selectedItem = -1;
                    for (int i = 0; i < jLen; i++)
                    {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String key = jo.getString("key");
                        String value = jo.getString("value");
                        if (selectedKey.equals(key)) {
                            selectedItem = i;
                        }
                        itemMap.put(key, value);
                    }
                    boolean showConfirm = args.optBoolean("showConfirm", false);
                    boolean showCancel = args.optBoolean("showCancel", false);
                    PullWidgetUtil util = new PullWidgetUtil(Util.this.getContext(), itemMap, selectedItem);
                    util.setShowComfirm(showConfirm);
                    util.setShowCancel(showCancel);
                    util.showPullWidget(new PullWidgetUtil.OnItemSelectedListener()
                    {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onItemSelected(String key, String value)
                        {
                            IpChange listenerChange = $ipChange;
                            if (AndroidInstantRuntime.support(listenerChange, "68741")) {
                                listenerChange.ipc$dispatch("68741", new Object[]{this, key, value});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try
                            {
                                jo.put("key", key);
                                jo.put("value", value);

                                Util.this.success(jo, req.callbackId);
                            }
                            catch (JSONException je)
                            {
                                je.printStackTrace();
                                Util.this.fail(Plugin.buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            IpChange listenerChange = $ipChange;
                            if (AndroidInstantRuntime.support(listenerChange, "68738")) {
                                listenerChange.ipc$dispatch("68738", new Object[]{this});
                                return;
                            }
                            Util.this.fail(Plugin.buildErrorResult(3, "cancel"), req.callbackId);
                        }
                    });
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Util.this.fail(Plugin.buildErrorResult(3, e.getMessage()), req.callbackId);
                }
                catch (Throwable e)
                {
                    Util.this.fail(Plugin.buildErrorResult(3, e.getMessage()), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Parses value with format into year, month (0-based) and day, defaulting to the current date
     * when value is empty. It then opens the date picker bounded by start and end, and the chosen
     * date answers {value}. A year or day of 0 or less fails with 3.
     */
    @PluginAction(async = true)
    public ActionResponse datepicker(final ActionRequest req)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69891")) {
            return (ActionResponse) change.ipc$dispatch("69891", new Object[]{this, req});
        }
        final JSONObject args = req.args;
        final String format = args.optString("format");
        final String minDate = args.optString("start");
        final String maxDate = args.optString("end");
        String value = args.optString("value");

        int year = 0;
        int month = 0;
        int day = 0;
        try
        {
            //value 可以为空，默认时间为当前时间
            Calendar c = CalendarProxy.getCalendar();
            if (!TextUtils.isEmpty(value)) {
                c.setTime(new SimpleDateFormat(format).parse(value));
            }
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException | IllegalArgumentException e) {
            e.printStackTrace();
            fail(buildErrorResult(3, "value does not match format"), req.callbackId);
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "68731")) {
                        runChange.ipc$dispatch("68731", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickDate(Util.this.getContext(), format, minDate, maxDate, new PikerMagician.PickCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void pickCallback(String date) {
                            IpChange pickChange = $ipChange;
                            if (AndroidInstantRuntime.support(pickChange, "68724")) {
                                pickChange.ipc$dispatch("68724", new Object[]{this, date});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("value", date);

                                Util.this.success(jo, req.callbackId);
                            } catch (JSONException je) {
                                je.printStackTrace();
                                Util.this.fail(buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
            return ActionResponse.furtherResponse();
        }
        final int pickYear = year;
        final int pickMonth = month;
        final int pickDay = day;
        if (year <= 0 || month < 0 || day <= 0) {
            fail(buildErrorResult(3, "time value is wrong"), req.callbackId);
        } else {
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "68719")) {
                        runChange.ipc$dispatch("68719", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickDate(Util.this.getContext(), format, minDate, maxDate, pickYear, pickMonth, pickDay, new PikerMagician.PickCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void pickCallback(String date) {
                            IpChange pickChange = $ipChange;
                            if (AndroidInstantRuntime.support(pickChange, "68715")) {
                                pickChange.ipc$dispatch("68715", new Object[]{this, date});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("value", date);

                                Util.this.success(jo, req.callbackId);
                            } catch (JSONException je) {
                                je.printStackTrace();
                                Util.this.fail(buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
        }
        return ActionResponse.furtherResponse();
    }
    /**
     * Date-and-time variant of datetimeAndMonthPicker.
     */
    @PluginAction(async = true)
    public ActionResponse datetimepicker(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69899")) {
            return (ActionResponse) change.ipc$dispatch("69899", new Object[]{this, request});
        }
        return datetimeAndMonthPicker(request, false);
    }
    /**
     * 解密
     */
    @PluginAction(async = false)
    public ActionResponse decrypt(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69901")) {
            return (ActionResponse) change.ipc$dispatch("69901", new Object[]{this, request});
        }
        try {
            JSONObject paramJson = request.args.getJSONObject("data");
            JSONFormatter.jsonToStringMap(paramJson);
            request.args.getString("corpId");
            JSONObject resJson = JSONFormatter.mapToJson(null);
            return new ActionResponse(ActionResponse.Status.OK, resJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.ERROR);
    }
    /**
     * 加密
     */
    @PluginAction(async = false)
    public ActionResponse encrypt(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69905")) {
            return (ActionResponse) change.ipc$dispatch("69905", new Object[]{this, request});
        }
        try {
            JSONObject paramJson = request.args.getJSONObject("data");
            JSONFormatter.jsonToStringMap(paramJson);
            request.args.getString("corpId");
            JSONObject resJson = JSONFormatter.mapToJson(null);
            return new ActionResponse(ActionResponse.Status.OK, resJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.ERROR);
    }
    /**
     * 自然人认证
     */
    @PluginAction(async = false)
    public ActionResponse faceCertify(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69908")) {
            return (ActionResponse) change.ipc$dispatch("69908", new Object[]{this, request});
        }
        // internalFaceCertify answers through the callback later.
        return internalFaceCertify(request);
    }
    /**
     * Finds mediaAccessToken in the cached message info, a JSON array of {mediaAccessToken,
     * content} where the last match wins, then fetches that content's bytes and returns them as
     * base64. A missing token fails with 2, an unknown one or empty data with 12, and encoded text
     * over 1*1024*1024 characters with 14. With base64's 4/3 growth plus line breaks, files a
     * little under 768 KiB already exceed it.
     */
    @PluginAction(async = false)
    public ActionResponse fetchFileData(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69911")) {
            return (ActionResponse) change.ipc$dispatch("69911", new Object[]{this, req});
        }
        JSONObject args = req.args;
        String mediaId = null;
        if (args != null) {
            mediaId = args.optString("mediaAccessToken");
        }
        if (TextUtils.isEmpty(mediaId)) {
            fail(buildErrorResult(2, "mediaAccessToken is null"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        TraceUtils.trace("lightapp", "biz.Util", "fetchFileData meida:" + mediaId);
        //1. 根据mediaIdId 找媒体资源
        String mediaContent = "";
        String mediaInfo = PreferenceUtils.getString(getContext(), "EXTRA_IM_MESSAGES_INFO");
        if (TextUtils.isEmpty(mediaInfo)) {
            fail(buildErrorResult(12, "mediaAccessToken is invalidate"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        try {
            JSONArray array = new JSONArray(mediaInfo);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    String tmp_mediaId = jo.optString("mediaAccessToken");
                    if (mediaId.equals(tmp_mediaId)) {
                        mediaContent = jo.optString("content");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mediaContent)) {
            fail(buildErrorResult(12, "mediaAccessToken is invalidate"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        //2. 通过mediaId得到文件内容
        TraceUtils.trace("lightapp", "biz.Util", "fetchFileData start meida:" + mediaId);
        final String finalMediaAccessToken = mediaId;
        IMInterface.getInterfaceImpl().fetchFileDataByMediaId(mediaContent, new ApiEventListener<byte[]>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(final byte[] bytes) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69103")) {
                    listenerChange.ipc$dispatch("69103", new Object[]{this, bytes});
                    return;
                }
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "69093")) {
                            runChange.ipc$dispatch("69093", new Object[]{this});
                            return;
                        }
                        if (bytes == null || bytes.length == 0) {
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData bytes is null meida:" + finalMediaAccessToken);
                            fail(buildErrorResult(12, "file data is null"), req.callbackId);
                            return;
                        }
                        String fileData = Base64.encodeToString(bytes, Base64.DEFAULT);
                        if (fileData != null && fileData.length() > 1*1024*1024) {
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData bytes is too large mediaId:" + finalMediaAccessToken + " size:" + fileData.length());
                            fail(buildErrorResult(14, "file is too large"), req.callbackId);
                            return;
                        }

                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("mediaAccessToken", finalMediaAccessToken);
                            jo.put("fileData", fileData);

                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData success meida:" + finalMediaAccessToken + " length=" + (fileData != null ? fileData.length() : 0));
                            success(jo, req.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData json exceptipn meida:" + finalMediaAccessToken);
                            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                        }

                    }
                });
            }
            @Override
            public void onException(final String s, final String s1) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69105")) {
                    listenerChange.ipc$dispatch("69105", new Object[]{this, s, s1});
                    return;
                }
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "69097")) {
                            runChange.ipc$dispatch("69097", new Object[]{this});
                            return;
                        }
                        fail(Plugin.buildErrorResult(12, StringUtils.getAppendString("errorCode:", s, " errorMsg:", s1)), req.callbackId);
                    }
                });
            }
            @Override
            public void onProgress(Object o, int i) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69107")) {
                    listenerChange.ipc$dispatch("69107", new Object[]{this, o, i});
                }
            }
        });
        return ActionResponse.furtherResponse();
    }
    /**
     * Picks one image and returns it as base64. Quality outside 1..100 becomes 100 and is stored
     * in mImageCompressQuality, which makes handleChoosePictureList take the base64 path. The
     * album opens with the args as options and a maximum of 1.
     */
    @PluginAction(async = false)
    public ActionResponse fetchImageData(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69913")) {
            return (ActionResponse) change.ipc$dispatch("69913", new Object[]{this, request});
        }
        mFetchImageDataCallbackName = request.callbackId;
        mUploadMethod = 1;
        TraceUtils.trace("lightapp", "biz.Util", "request fetchImageData " + mFetchImageDataCallbackName);
        mImageCompressQuality = request.args.optInt("quality");
        if (mImageCompressQuality > 100 || mImageCompressQuality <= 0) {
            mImageCompressQuality = 100;
        }
        nav2Image(request.args, 1, true);
        return ActionResponse.furtherResponse();
    }
    @PluginAction(async = false)
    public ActionResponse getDDRes(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69931")) {
            return (ActionResponse) change.ipc$dispatch("69931", new Object[]{this, request});
        }
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName != null) {
            mIsDDResName = true;
            mUploadMethod = 1;
            TraceUtils.trace("lightapp", "biz.Util", "request uploadImage " + mUploadImageCallbackName.mCallbackId);
            int maxSelectSize = request.args == null ? 9 : request.args.optInt("max");
            nav2Image(request.args, maxSelectSize, true);
        }
        return ActionResponse.furtherResponse();
    }
    /**
     * 通过Feeds同步调用获取功能开关状态
     */
    @PluginAction
    public ActionResponse getFunctionEnable(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69939")) {
            return (ActionResponse) change.ipc$dispatch("69939", new Object[]{this, request});
        }
        // Feeds' result is returned as an OK response.
        JSONObject result = Feeds.syncFeedApiCall(request);
        return new ActionResponse(ActionResponse.Status.OK, result);
    }
    /**
     * 根据corpId获取对应企业的国籍和语种
     */
    @PluginAction(async = false)
    public ActionResponse getLocaleAndNationByCorpId(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69941")) {
            return (ActionResponse) change.ipc$dispatch("69941", new Object[]{this, request});
        }
        // Looks through the current user's org entries for the one whose corpId matches and
        // returns its locale and nation; the first match wins. No corpId, no profile data or no
        // match gives ERROR "org not found".
        if (request != null && request.args != null) {
            String corpId = request.args.optString("corpId");
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "org not found");
            }
            UserProfileExtensionObject userProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (userProfileExtentionObject != null && userProfileExtentionObject.orgEmployees != null) {
                for (OrgEmployeeExtensionObject orgEmp : userProfileExtentionObject.orgEmployees) {
                    if (orgEmp != null && orgEmp.orgDetail != null && !TextUtils.isEmpty(orgEmp.orgDetail.corpId) && orgEmp.orgDetail.corpId.equals(corpId)) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("locale", orgEmp.orgDetail.getLocale());
                            result.put("nation", orgEmp.orgDetail.getNation());
                            return new ActionResponse(ActionResponse.Status.OK, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
                        }
                    }
                }
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "org not found");
    }


    private static final String LOG_TAG = "biz.Util";
    /**
     * Compared with mJsapiStatus in onDestroy: 2 (RUNNING) counts "false", and 3 (FINISHED) counts
     * "true".
     */
    private final int JSAPI_READY_FAILED = 2;
    private final int JSAPI_CHECK_SUCCESS = 3;



    /**
     * Builds share parameters from the args with the flag set to true and answers {token, code}
     * when the token callback fires; putOpt leaves out null values.
     */
    @PluginAction(async = false)
    public ActionResponse getShareToken(final ActionRequest req) {
        ShareRemoteParams shareParams = ShareRemoteParams.buildFromJsArgs(req.args, true);
        ShareUrlIdentify.getShareToken(shareParams, new ShareUrlIdentify.OnShareTokenCallback() {
            @Override
            public void onShare2Token(String token, String sign) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("token", token);
                    jsonObject.putOpt("code", sign);
                } catch (JSONException e) {
                    RLog.e("H5", "share", e.getMessage());
                    AssertUtil.fail(e);
                }
                RLog.i("H5", "share", "share with token:" + token);
                success(jsonObject, req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 二次认证
     **/
    @PluginAction(async = false)
    public ActionResponse internalFaceCertify(ActionRequest request) {
        final String callbackId = request.callbackId;
        // Runs face verification on the UI thread for the top activity and the current mobile,
        // with the current millis as a string id. A response whose resultStatus equals "9000"
        // succeeds; any other response or an error fails with 3, and cancel fails with -1.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mobile = UserEngine.getInstance().getCurrentMobile();
                FaceVerifyServiceImpl.getInstance().faceCertify(AppLifeCycleMonitor.getTopActivity(), mobile, String.valueOf(System.currentTimeMillis()), new DefaultFaceVerifyCallback() {

                    @Override
                    public void onCancel(String phoneTransferId, String hints) {
                        fail(buildErrorResult(-1, hints), callbackId);
                    }

                    @Override
                    public void onError(String phoneTransferId, int code, String hints) {
                        super.onError(phoneTransferId, code, hints);
                        fail(buildErrorResult(3, phoneTransferId + " reason " + hints), callbackId);

                    }

                    @Override
                    public void onResponse(String phoneTransferId, String msg, boolean isCache, String bizCode, java.util.Map<String, String> bizResultMaps) {
                        if (bizResultMaps != null && "9000".equals(bizResultMaps.get("resultStatus"))) {
                            success(callbackId);
                        } else {
                            fail(buildErrorResult(3, "resultStatus error"), callbackId);
                        }
                    }
                });
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Month-only variant of datetimeAndMonthPicker.
     */
    @PluginAction(async = true)
    public ActionResponse monthPicker(final ActionRequest request) {
        return datetimeAndMonthPicker(request, true);
    }

    /**
     * Shows a multi-choice dialog of options, pre-checking selectOption values matched by text at
     * their first occurrence. The confirm button answers the checked indexes in order, so options
     * [a,b,c] with b and c checked give [1,2]; cancel fails with 3. Both arrays are required, and
     * an absent one fails with 3.
     */
    @PluginAction(async = true)
    public ActionResponse multiSelect(final ActionRequest req) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray optionsList;
                JSONArray selectArray;
                try {
                    optionsList = req.args.getJSONArray("options");
                    selectArray = req.args.getJSONArray("selectOption");
                    if (optionsList == null || optionsList.length() <= 0) {
                        fail(buildErrorResult(3, "no data"), req.callbackId);
                        return;
                    }

                    final int optionsSize = optionsList.length();
                    String[] items = new String[optionsSize];
                    final boolean[] selctedItems = new boolean[optionsSize];
                    ArrayList<String> optionsArray = new ArrayList<String>(optionsSize);

                    //init
                    for (int i = 0; i < optionsSize; i++) {
                        items[i] = optionsList.optString(i);
                        selctedItems[i] = false;
                        optionsArray.add(optionsList.optString(i));
                    }

                    // init select items
                    if (selectArray != null && selectArray.length() > 0) {
                        for (int j = 0; j < selectArray.length(); j++) {
                            String selected = selectArray.optString(j);
                            int index = optionsArray.indexOf(selected);
                            if (index >= 0 && index < optionsSize) {
                                selctedItems[index] = true;
                            }
                        }
                    }

                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                    builder.setMultiChoiceItems(items, selctedItems, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                            if (isChecked) {
                                selctedItems[position] = true;
                            } else {
                                selctedItems[position] = false;
                            }
                        }
                    });
                    builder.setNegativeButton(com.alibaba.lightapp.runtime.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fail(buildErrorResult(3, "cancel"), req.callbackId);

                        }
                    });
                    builder.setPositiveButton(com.alibaba.lightapp.runtime.R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONArray selectedJSONArray = new JSONArray();
                            for (int i = 0; i < selctedItems.length; i++) {
                                if (selctedItems[i]) {
                                    selectedJSONArray.put(i);
                                }
                            }
                            success(selectedJSONArray, req.callbackId);

                        }
                    });
                    builder.setTitle(com.alibaba.lightapp.runtime.R.string.please_choose);
                    builder.show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    fail(buildErrorResult(3, e1.getMessage()), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Opens url, or a fixed home link when url is empty, with ACTION_VIEW restricted to one
     * package. Returns true only when an activity resolves and starts without throwing.
     */
    public boolean navToDingTalkWebView(Context ctx, String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.alibaba.android.rimet");
            intent.setData(Uri.parse(TextUtils.isEmpty(url) ? "dingtalk://qr.dingtalk.com/ding/home.html" : url));
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            TraceUtils.trace(LOG_TAG, LOG_TAG, StringUtils.getAppendString("navToDingTalkWebView error", e.getMessage()));
            result = false;
        }
        return result;
    }

    /**
     * Handles three request codes. 1 is the camera photo, uploaded to the media service for image
     * flows or to the space for attachments. 4 is recordVideoToUpload's clip, copied to the cache
     * and posted to its url. 6 is an attachment recording, renamed and uploaded to the space.
     * Request code 1 sets status FINISHED whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Activity ret ", String.valueOf(requestCode), String.valueOf(resultCode)));
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//选择图片返回
            if (mUploadImageCallbackName != null) {
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mUploadImageCallbackName.mCallbackId));
            }
            // compressUrl gives the file to upload. For image flows an empty result reaches
            // uploadImage, which reports 110003.
            if (!mIsShuiyin && mCaptureUri != null && !TextUtils.isEmpty(mCaptureUri.getPath())) {
                if (mSaveImageToLocal) {
                    ImageUtils.insertImageToSystem(getContext(), mCaptureUri.getPath());
                }
                String paths = null;
                paths = compressUrl(mCaptureUri.getPath());
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Util path path=", paths != null ? paths : ""));
                ProgressDialogMagician.showLoadingDialog(getContext());
                List<String> filePathList = new ArrayList<>();
                List<String> imageUrlList = new ArrayList<>();
                if (mFromImage) {
                    uploadImage(paths, filePathList, imageUrlList, new AtomicInteger(1));
                } else {
                    filePathList.add(paths);
                    uploadFile(filePathList);
                }
            } else if (mIsShuiyin) {
                String path = getRealFilePath(data.getData());
                if (TextUtils.isEmpty(path)) {
                    TraceUtils.trace("lightapp", LOG_TAG, "Shuiyin camera return null");
                    return;
                }
                if (mSaveImageToLocal) {
                    ImageUtils.insertImageToSystem(getContext(), path);
                }
                String paths = null;
                paths = compressUrl(getRealFilePath(data.getData()));
                TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Util path path=", paths != null ? paths : ""));
                ProgressDialogMagician.showLoadingDialog(getContext());
                List<String> filePathList = new ArrayList<>();
                List<String> imageUrlList = new ArrayList<>();
                if (mFromImage) {
                    uploadImage(paths, filePathList, imageUrlList, new AtomicInteger(1));
                } else {
                    filePathList.add(paths);
                    uploadFile(filePathList);
                }
            }
        } else if (requestCode == 4) {
            TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mVideoRecordCallbackName));
            if (resultCode != Activity.RESULT_OK) {
                fail(buildErrorResult(-1, "Cancel recording"), mVideoRecordCallbackName);
                TraceUtils.trace("lightapp", LOG_TAG, "Recording cancel");
                java.util.Map<String, String> params = new HashMap<>();
                params.put("code", "-1");
                DoraemonTools.getStatistics().ctrlClicked(null, "ding_card_active_upload_fail", params);
            } else {
                // The copy and upload run on a new thread. The clip is moved into
                // <cache>/videoRecordTemp/<millis>.mp4, preferring the external cache dir, before
                // it is posted with the saved form data.
                AndTools.createThread(LOG_TAG, 1).start(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecordResult videoRecordResult = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(data.getExtras());
                        if (videoRecordResult == null) {
                            fail(buildErrorResult(3, "Unknown error"), mVideoRecordCallbackName);
                            return;
                        }
                        File cacheFile = Util.this.getContext().getExternalCacheDir();
                        if (cacheFile == null) {
                            cacheFile = Util.this.getContext().getCacheDir();
                        }
                        File desDir = new File(cacheFile.getAbsolutePath() + File.separator + "videoRecordTemp");
                        if (!desDir.exists()) {
                            desDir.mkdirs();
                        }
                        String path = cacheFile.getAbsolutePath() + File.separator + "videoRecordTemp" + File.separator + System.currentTimeMillis() + ".mp4";
                        if (!TextUtils.isEmpty(videoRecordResult.tempVideoPath)) {
                            File tempVideo = new File(videoRecordResult.tempVideoPath);
                            File videoFile = new File(path);
                            if (tempVideo.exists() && FileUtil.copyFile(tempVideo, videoFile)) {
                                tempVideo.delete();
                                // A server response answers {code, data}; an upload error fails
                                // with 11 and records the code in statistics.
                                HttpFileUploader.asyncUploadVideoFile(path, mVideoUploadUrl, null, mVideoUploadFormData, mVideoRecordFileName, 60000, new HttpFileUploader.OnFileUploadListener() {

                                    @Override
                                    public void onError(int code, String msg) {
                                        fail(buildErrorResult(11, msg), mVideoRecordCallbackName);
                                        TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("Upload fail ", String.valueOf(code), ",", msg));
                                        java.util.Map<String, String> params = new HashMap<>();
                                        params.put("code", String.valueOf(code));
                                        DoraemonTools.getStatistics().ctrlClicked(null, "ding_card_active_upload_fail", params);
                                    }

                                    @Override
                                    public void onResponse(int code, String res) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("code", code);
                                            jsonObject.put("data", res);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        success(jsonObject, mVideoRecordCallbackName);
                                        TraceUtils.trace("lightapp", LOG_TAG, "Upload success");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else if (requestCode == 6) {
            TraceUtils.trace("lightapp", LOG_TAG, StringUtils.getAppendString("activity ret req=", mUploadAttachmentCallbackName));
            if (resultCode != Activity.RESULT_OK) {
                fail(buildErrorResult(-1, "Cancel recording"), mUploadAttachmentCallbackName);
                TraceUtils.trace("lightapp", LOG_TAG, "Recording cancel");
            } else {
                VideoRecordResult videoRecordResult = IMInterface.getInterfaceImpl().bundle2VideoRecordResult(data.getExtras());
                uploadVideoToSpace(videoRecordResult);
            }
        }

        if (requestCode == 1) {
            mJsapiStatus = JSAPI_CHECK_SUCCESS;
        }
    }

    /**
     * mShareInterface must be set before initAllShareList builds units. The receivers are
     * registered here because every picker result arrives as a local broadcast.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TraceUtils.trace("lightapp", LOG_TAG, "onCreate " + hashCode());
        mUserDataSource = ProxyFactory2.get(UserDataProxy.class);
        mShareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        ShareToManager.init(getContext().getApplicationContext(), mShareInterface.newShareConstants(getContext().getApplicationContext()));
        initAllShareList(0);
        registerChoosePictureReceiver();
        registerScanReceiver();
        registerPreviewReceiver();
        registerFileReceiver();
        registerSpaceReceiver();
        registerScanCardReceiver();
        registerShareReceiver();
    }

    /**
     * Drops the data proxy, unregisters the receivers, counts the status outcome, recycles
     * mParentBitmap ignoring errors, and calls super last.
     */
    @Override
    public void onDestroy() {
        TraceUtils.trace("lightapp", LOG_TAG, "[" + LOG_TAG + "] onDestroy " + hashCode());
        mUserDataSource = null;
        unregisterReceiver();
        if (JSAPI_READY_FAILED == mJsapiStatus) {
            DoraemonTools.getStatistics().commitCountEvent("lightapp", LOG_TAG, "false", 1.0D);
        } else if (JSAPI_CHECK_SUCCESS == mJsapiStatus) {
            DoraemonTools.getStatistics().commitCountEvent("lightapp", LOG_TAG, "true", 1.0D);
        }
        if (mParentBitmap != null) {
            try {
                mParentBitmap.recycle();
            } catch (Throwable ex) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Routes open by name. chat, profile and friendAdd answer later through callback;
     * mailAttachment, call and manageOrg answer directly. customer runs only when the remote
     * switch st_light_util/can_open_customer is on, which defaults to off. Unknown names and a
     * switched-off customer return NO_RESULT. name and params are required. request.url serves as
     * the permission session key.
     */
    @PluginAction(async = false)
    public ActionResponse open(ActionRequest request) {
        try {
            String type = request.args.getString("name");
            JSONObject params = request.args.getJSONObject("params");
            if ("chat".equals(type)) {
                openChat(params, request.callbackId, request.url);
                return ActionResponse.furtherResponse();
            } else if ("mailAttachment".equals(type)) {
                return openAttachment(params) ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
            } else if ("call".equals(type)) {
                return openDingRecord(params) ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
            } else if ("profile".equals(type)) {
                openProfile(params, request.callbackId, request.url);
                return ActionResponse.furtherResponse();
            } else if ("friendAdd".equals(type)) {
                openFriendAdd(params, request.callbackId);
                return ActionResponse.furtherResponse();
            } else if ("manageOrg".equals(type)) {
                return openManageOrg(params, request.callbackId);
            } else if ("customer".equals(type)) {
                boolean canOpen = AguaEntry.getInstance().getDictValue("st_light_util", "can_open_customer", Boolean.FALSE).booleanValue();
                LightLogUtil.d("BIZ_UTIL", "open customer " + canOpen + " params = " + params);
                Seer.getAlarm().alarm("biz_util_open_customer", "");
                if (canOpen) {
                    openCustomer(params, request.callbackId);
                    return ActionResponse.furtherResponse();
                } else {
                    return new ActionResponse(ActionResponse.Status.NO_RESULT);
                }
            }
            return new ActionResponse(ActionResponse.Status.NO_RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Opens the personal certification page and answers OK right away.
     */
    @PluginAction(async = false)
    public ActionResponse openCertify(ActionRequest request) {
        ContactInterface.getInterfaceImpl().navToPersionCertifyPage(getContext());
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * When the current page belongs to a SafeTunnelManager micro app, url must pass its open-link
     * or path checks, else 15. Otherwise the web view dialog opens on the UI thread and OK is
     * returned at once.
     */
    @PluginAction(async = false)
    public ActionResponse openFloatWindow(ActionRequest request) {
        final String url = request.args.optString("url");
        String currUrl = getOriginalUrl(request.url);
        SafeTunnelMicroAppInfo safeTunnelMicroAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currUrl);
        if (safeTunnelMicroAppInfo != null &&
                !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, safeTunnelMicroAppInfo)
                && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, safeTunnelMicroAppInfo)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15,"url is not in safePaths"));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToWebViewDialog(getContext(), url);
                }
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * http and https urls open in the common HsWeb view, marking ignore_on_pause when the style is
     * half_web_inside. Other urls with an HsWeb scheme open in the common web view, and anything
     * else falls back to openLink. An empty url or absent args fail.
     */
    @PluginAction(async = false)
    public ActionResponse openHalfWeb(ActionRequest request) {
        try {
            if (request != null && request.args != null){
                String url = request.args.getString("url");
                if (StringUtil.isEmpty(url)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, "url empty!!!");
                }
                if (url.startsWith("http")) {
                    if("half_web_inside".equals(HsWebHelper.getHsWebSchemeInfo(url).hsStyle)) {
                        VideoUtils.addTempExtraForContext(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonHsWebView(getContext(), bundle);
                }else if (HsWebHelper.getHsWebSchemeInfo(url).isHsWeb) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
                }else {
                    return openLink(request);
                }
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, "req or args empty!!!");
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Guards in order: the openLink interval check (444), HsWeb urls to openHalfWeb, a non-null
     * Feeds result, WebViewController.canOpen, then the SafeTunnelManager path check (15). It then
     * opens the common web view with title, url and ddAppId/ddAgentId (Long.MAX_VALUE when
     * absent). Sticky urls outside CommonWebViewActivity start a new cleared task; appId 158 also
     * records monitor info; isForceInvokeDD goes through navToDingTalkWebView.
     */
    @PluginAction(async = false)
    public ActionResponse openLink(ActionRequest request) {
        try {
            if (!isOutIntervalTime("openLink")) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(444,"invoke too fast"));
            }
            String url = request.args.getString("url");
            if (HsWebHelper.getHsWebSchemeInfo(url).isHsWeb) {
                return openHalfWeb(request);
            }
            Object result = Feeds.syncFeedApiCall(request);
            if (result != null) {
                return new ActionResponse(ActionResponse.Status.OK);
            }
            if (!WebViewController.canOpen()) {
                return new ActionResponse(ActionResponse.Status.ERROR, "too many links to open");
            }
            String currUrl = getOriginalUrl(request.url);
            boolean hasForceInvokeDingTalkWeb = request.args.optBoolean("isForceInvokeDD", false);
            SafeTunnelMicroAppInfo safeTunnelMicroAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currUrl);
            if (safeTunnelMicroAppInfo != null &&
                    !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, safeTunnelMicroAppInfo)
                    && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, safeTunnelMicroAppInfo)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(15,"url is not in safePaths"));
            }
            long agentId = request.args.optLong("ddAgentId", Long.MAX_VALUE);
            long appId = request.args.optLong("ddAppId", Long.MAX_VALUE);

            LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            Bundle args = new Bundle();
            args.putString("title", request.args.optString("title"));
            args.putString("url", url);
            args.putLong("micro_app", appId);
            args.putLong("micro_agent", agentId);
            if (StickPageDelegate.showSticky(url) && !(getContext() instanceof CommonWebViewActivity)){
                interfaceImpl.navToCommonWebView(getContext(),args,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }else if(appId == 158l){
                java.util.Map<String,String> monitorInfo = new HashMap<>();
                monitorInfo.put("app_id",String.valueOf(appId));
                monitorInfo.put("startDate",String.valueOf(LauncherUtil.getCurrentTime()));
                monitorInfo.put("preload_keep_enable","false");
                monitorInfo.put("hit_preload","false");
                monitorInfo.put("hit_keep_alive","false");
                interfaceImpl.navToCommonWebView(getContext(), args);
                RuntimeMonitor.setMonitorInfo(monitorInfo);
            } else if (request.fromType == 3) {
                interfaceImpl.navToCommonWebView(getContext(), args);
                TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("openLink from wml fail", mUploadImageCallbackName != null ? mUploadImageCallbackName.mCallbackId : "", request.url));
            } else {
                if (hasForceInvokeDingTalkWeb) {
                    if (navToDingTalkWebView(getContext(), url)) {
                        return new ActionResponse(ActionResponse.Status.OK);
                    }else {
                        return new ActionResponse(ActionResponse.Status.ERROR);
                    }
                }
                interfaceImpl.navToCommonWebView(getContext(), args);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    /**
     * Same as openLink.
     */
    @PluginAction(async = false)
    public ActionResponse presentWindow(ActionRequest request) {
        return openLink(request);
    }

    /**
     * Needs a parent view and an Activity. After storage permission it runs previewImageInternal;
     * denial, never-ask and the rationale prompt fail with 7.
     */
    @PluginAction(async = false)
    public ActionResponse previewImage(final ActionRequest req) {
        if (getParentView() != null && getContext() instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                @Override
                public void grant() {
                    Logger.d("biz.Util", "grant");
                    previewImageInternal(req);
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    super.showRation();
                   fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
    }



    /**
     * Same permission handling as previewImage; on grant the result of previewVideoInternal is
     * sent through the callback.
     */
    @PluginAction(async = false)
    public ActionResponse previewVideo(final ActionRequest req){
        if (getParentView() != null && getContext() instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                @Override
                public void grant() {
                    Logger.d("biz.Util", "grant");
                    callback(previewVideoInternal(req), req.callbackId);
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
    }



    /**
     * Scans any code type and returns the text through the scan receiver; keep and tips are passed
     * to the capture page.
     */
    @PluginAction(async = false)
    public ActionResponse qrcode(ActionRequest request) {
        mScanCallbackName = request.callbackId;
        boolean needKeepPage = request.args.optBoolean("keep");
        String qrcodeTips = request.args.optString("tips");
        navigatorToScan(needKeepPage, qrcodeTips, false, "all");
        return ActionResponse.furtherResponse();
    }

    /**
     * Requires url. The minimum and maximum seconds default to 1 and 6, and the minimum is capped
     * at the maximum, so min 10 with max 5 gives 5. String values in formData are kept as form
     * fields and other types are dropped. The recorder starts on the UI thread with request code 4
     * and millisecond durations.
     */
    @PluginAction(async = false)
    public ActionResponse recordVideoToUpload(final ActionRequest req) {
        mVideoRecordCallbackName = req.callbackId;
        int minDuration = req.args.optInt("minDuration");//最小时长,单位为秒
        int maxDuration = req.args.optInt("maxDuration");//最大时长,单位为秒
        mVideoRecordFileName = req.args.optString("name");//文件名
        mVideoUploadUrl = req.args.optString("url");//上传url
        JSONObject params = req.args.optJSONObject("formData");//表单的其余参数
        if (TextUtils.isEmpty(mVideoUploadUrl)) {
            fail(buildErrorResult(2, "parameter invalid"), mVideoRecordCallbackName);
        } else {
            int min = minDuration > 0 ? minDuration : 1;
            int max = maxDuration > 0 ? maxDuration : 6;
            int minDurationParam = min > max ? max : min;
            if (TextUtils.isEmpty(mVideoUploadUrl)) {
                mVideoUploadUrl = "video";
            }
            if (params != null) {
                mVideoUploadFormData = new HashMap<>();
                try {
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object val = params.get(key);
                        if (val instanceof String) {
                            mVideoUploadFormData.put(key, String.valueOf(val));
                        }
                    }
                } catch (JSONException e) {
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (IMInterface.getInterfaceImpl().isVideoRecordingSupport()) {
                        IMInterface.getInterfaceImpl().startVideoRecording((Activity) getContext(), 4, max * 1000, 1, minDurationParam * 1000);
                        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("Video record req ", mVideoRecordCallbackName, req.url));
                    } else {
                        fail(buildErrorResult(4, "video record not support"), mVideoRecordCallbackName);
                    }
                }
            });
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Requires autoCapture, image or imageBase64. After storage permission, autoCapture saves a
     * screenshot, then image is downloaded, or else imageBase64 is decoded. Denial answers 7; no
     * parent view or no Activity returns 3 directly.
     */
    @PluginAction(async = false)
    public ActionResponse saveImage(final ActionRequest req) {
        boolean autoCapture = req.args.optBoolean("autoCapture", false);
        final String imageUrl = req.args.optString("image");
        final String imageBase64 = req.args.optString("imageBase64");
        if (!autoCapture && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imageBase64)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }
        final android.content.Context context = getContext();
        final View view = getParentView();
        if (view != null && context instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                @Override
                public void grant() {
                    if (autoCapture) {
                        autoCapture(view, context, req);
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        saveImageByUrl(imageUrl, context, req);
                    } else {
                        saveImageByBase64(imageBase64, context, req);
                    }
                }
                @Override
                public void onDenied() {
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    super.showRation();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } else {

            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view or context err"));
        }
    }

    /**
     * Passes type and keep to the capture page; needResult is the negation of shouldCallback,
     * which defaults to true.
     */
    @PluginAction(async = false)
    public ActionResponse scan(ActionRequest request) {
        mScanCallbackName = request.callbackId;
        boolean needKeepPage = request.args.optBoolean("keep");
        String qrcodeTips = request.args.optString("tips");
        String type = request.args.optString("type", "all");
        navigatorToScan(needKeepPage, qrcodeTips, !request.args.optBoolean("shouldCallback", true), type);
        return ActionResponse.furtherResponse();
    }




    /**
     * brightness defaults to 0.8 and is clamped to 0.1..1.0, so 1.5 gives 1.0 and 0.05 gives 0.1;
     * isKeep defaults to true. It is applied on the main looper when the context is an Activity,
     * and OK is returned at once.
     */
    @PluginAction(async = false)
    public ActionResponse setScreenBrightnessAndKeepOn(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70296")) {
            return (ActionResponse) ipChange.ipc$dispatch("70296", new Object[]{this, request});
        }
        final JSONObject args = request.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        final boolean isKeep = args.optBoolean("isKeep", true);
        double doubleBrightness = args.optDouble("brightness",0.8f);
        if(doubleBrightness < 0.1f){
            doubleBrightness = 0.1f;
        }else if(doubleBrightness > 1.d){
            doubleBrightness = 1.d;
        }
        final float finalBrightness = (float) doubleBrightness;

        MainLooperHandler.instance().post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69669")) {
                    ipChange.ipc$dispatch("69669", new Object[]{this});
                } else if (getContext() instanceof Activity) {
                    AndTools.setScreenBrightnessAndKeepOn((Activity) getContext(), isKeep, finalBrightness);
                }
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * type 1 -> link   type 2 -> image  type 3 -> image&text type 4 -> text
     */
    @PluginAction(async = false)
    public ActionResponse share(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70299")) {
            return (ActionResponse) ipChange.ipc$dispatch("70299", new Object[]{this, req});
        }
        // Offline requests only show a toast and return furtherResponse without calling the
        // callback.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT);
            return ActionResponse.furtherResponse();
        }

        // Feeds may handle the whole share; a non-null result returns OK.
        if (Feeds.syncFeedApiCall(req) != null) {
            return new ActionResponse(ActionResponse.Status.OK);
        }
        mShareCallbackName = req.callbackId;

        // custom forces flag 4 (SHARE_STYPE_CUSTOM); otherwise the page's type picks the doShare
        // flag.
        final int type = req.args.has("custom") ? 4 : req.args.optInt("type");

        // The share is checked remotely first. On allow, the list is shown and success sent at
        // once. On deny, success carries {code}, and a toast is shown whose text differs for code
        // -2.
        ShareUrlIdentify.remoteCheckShare(ShareRemoteParams.buildFromJsArgs(req.args, false), new ShareUrlIdentify.OnShareIdentifyCallback() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAllow() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68636")) {
                    ipChange.ipc$dispatch("68636", new Object[]{this});
                    return;
                }
                RLog.i("H5","share","share with token allow");
                doShare(req, type);
                success(req.callbackId);
            }

            @Override
            public void onDeny(String code, String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68640")) {
                    ipChange.ipc$dispatch("68640", new Object[]{this, code, message});
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("code", code);
                } catch (JSONException e) {
                    AssertUtil.fail(e);
                }
                success(jsonObject, req.callbackId);

                if("-2".equals(code)){
                    ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT);
                }else{
                    ToastManager.getInstance().showToast("分享失败", Toast.LENGTH_SHORT);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Shares the captured page, a base64 bitmap or an image url, after the storage permission is granted.
     */
    @PluginAction(async = false)
    public ActionResponse shareImage(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70309")) {
            return (ActionResponse) ipChange.ipc$dispatch("70309", new Object[]{this, req});
        }
        final boolean autoCapture = req.args.optBoolean("autoCapture", false);
        final String imageUrl = req.args.optString("image");
        final String byte64Str = req.args.optString("bitmapPic");
        String bitmapPicMd5 = req.args.optString("bitmapPicMd5");
        // The check runs only when both the given bitmapPicMd5 and the computed md5 are non-empty;
        // a mismatch fails with 1.
        String md5 = Md5Utils.getMD5(byte64Str);
        if(!TextUtils.isEmpty(bitmapPicMd5) && !TextUtils.isEmpty(md5) && !bitmapPicMd5.equals(md5)){
            LightLogUtil.d("biz.Util", "shareImage " + " bitmapPicMd5 = " + bitmapPicMd5 + "   md5 = " + md5);
            LightLogUtil.d("biz.Util", "shareImage " + " bitmapPic = " + byte64Str);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "bitmapPicMd5 check is fail"));
        }
        if (!autoCapture && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(byte64Str)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }

        final Context context = getContext();
        final View view = getParentView();
        // Needs a parent view and an Activity context, else 3.
        if (view == null || !(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Capture view err"));
        }
        PermissionCompat.checkRequestPermissions((Activity) context,
            1,
            Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69111")) {
                        ipChange.ipc$dispatch("69111", new Object[]{this});
                    } else {
                        Logger.d("biz.Util", "grant");
                        shareImageInternal(context, autoCapture, imageUrl, req, byte64Str, view);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69113")) {
                        ipChange.ipc$dispatch("69113", new Object[]{this});
                        return;
                    }
                    super.onDenied();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void onNeverAsk() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69115")) {
                        ipChange.ipc$dispatch("69115", new Object[]{this});
                        return;
                    }
                    super.onNeverAsk();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }

                @Override
                public void showRation() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69117")) {
                        ipChange.ipc$dispatch("69117", new Object[]{this});
                        return;
                    }
                    super.showRation();
                    fail(buildErrorResult(7, "Not authorized"), req.callbackId);
                }
            });
        return ActionResponse.furtherResponse();
    }

    /**
     * Broadcasts url and title with the TOP action, then navigates to the home link with
     * to_page=to_session as a new task clearing the top. It moves the current task to the back and
     * answers OK without waiting.
     */
    @PluginAction(async = false)
    public ActionResponse stickPage(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70320")) {
            return (ActionResponse) ipChange.ipc$dispatch("70320", new Object[]{this, request});
        }
        JSONObject args = request.args;
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        String url = args.optString("url");
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "link url is null!"));
        }
        String title = args.optString("title", "");

        // Broadcast the page to be stuck to the top
        Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(getContext()).to("https://qr.dingtalk.com/ding/home.html", new IntentRewriter() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "69813")) {
                    intent.putExtra("to_page", "to_session");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
                return (Intent) ipChange.ipc$dispatch("69813", new Object[]{this, intent});
            }
        });

        if (getContext() instanceof Activity) {
            MultiTaskManager.moveTaskToBack((Activity) this.getContext(), false, true);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * type 1 link (not supported), 2 images, 3 images with title, 4 text
     */
    @PluginAction(async = false)
    public ActionResponse systemShare(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70327")) {
            return (ActionResponse) ipChange.ipc$dispatch("70327", new Object[]{this, req});
        }

        // Null args or a non-Activity context fail with 1; type 1 fails with 5.
        if (null == req || null == req.args || !(getContext() instanceof Activity)) {
            TraceUtils.trace("lightapp", "biz.Util", "system share param is invalid context=" + (getContext() instanceof Activity));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Params is invalid"));
        }

        int type = req.args.optInt("type");
        if (type == 1) {
            TraceUtils.trace("lightapp", "biz.Util", "system share link type is not support");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(5, "Android not support link type"));
        }

        // Type 4 sends the trimmed title as text/plain through ACTION_SEND; an empty title fails
        // with 1.
        if (type == 4) {
            String shareText = req.args.optString("title");
            if (shareText != null) {
                shareText = shareText.trim();
            }
            if (TextUtils.isEmpty(shareText)) {
                TraceUtils.trace("lightapp", "biz.Util", "system share param title is null");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "param title must be not null"));
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                ((Activity) getContext()).startActivity(intent);
            } catch (Throwable throwable) {
                TraceUtils.trace("lightapp", "biz.Util", "system share text fail: " + CommonUtils.getStackMsg(throwable));
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param title must be not null"));
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }

        // Types 2 and 3 pass the image urls, and the title for type 3, to
        // systemShareMultiNetImage; any other type fails with 1.
        if (type == 2 || type == 3) {
            JSONArray images = req.args.optJSONArray("images");
            if (null == images || images.length() == 0) {
                TraceUtils.trace("lightapp", "biz.Util", "share param images is empty type:" + type);
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "param images array must be not empty"));
            }

            final int count = images.length();
            String[] shareImages = new String[count];

            for (int i = 0; i < count; i++) {
                shareImages[i] = images.optString(i);
            }
            String title = null;
            if (type == 3) {
                title = req.args.optString("title");
            }
            final Activity context = (Activity) getContext();
            // The listener is wrapped by the event butler together with the activity. true answers
            // success, false fails with 6, and an exception passes its code and message on.
            ShareReverseInterface.getInterfaceImpl().systemShareMultiNetImage(context, shareImages, title, DoraemonTools.getEventButler().newCallback(new ApiEventListener<Boolean>() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean aBoolean) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "69547")) {
                        if (ConvertVoUtil.convertBoolean(aBoolean)) {
                            success(req.callbackId);
                        } else {
                            TraceUtils.trace("lightapp", "biz.Util", "system share download image fail");
                            fail(buildErrorResult(6, "system share download image fail"), req.callbackId);
                        }
                    } else {
                        ipChange.ipc$dispatch("69547", new Object[]{this, aBoolean});
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "69555")) {
                    } else {
                        ipChange.ipc$dispatch("69555", new Object[]{this, o, new Integer(i)});
                    }
                }

                @Override
                public void onException(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "69552")) {
                        ipChange.ipc$dispatch("69552", new Object[]{this, code, message});
                        return;
                    }
                    TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("system share fail code: ", code, " reason: ", message));
                    fail(buildErrorResult(code, message), req.callbackId);
                }
            }, ApiEventListener.class, context));

        } else {
            TraceUtils.trace("lightapp", "biz.Util", "share param type is invalid: " + type);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "share type is invalid"));
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Parses hour and minute from value and shows the time picker only when both are 0 or more;
     * the chosen time answers {value}.
     */
    @PluginAction(async = true)
    public ActionResponse timepicker(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70333")) {
            return (ActionResponse) ipChange.ipc$dispatch("70333", new Object[]{this, req});
        }

        JSONObject args = req.args;
        final String format = args.optString("format");
        final String value = args.optString("value");
        final int hourOfDay = PikerMagician.parseTimeForHour(value);
        final int minuteOfHour = PikerMagician.parseTimeForMinute(value);

        if (hourOfDay >= 0 && minuteOfHour >= 0) {
            runOnUiThread(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68811")) {
                        ipChange.ipc$dispatch("68811", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickTime(getContext(), format, hourOfDay, minuteOfHour, new PikerMagician.PickCallback() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void pickCallback(String data) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "68803")) {
                                ipChange.ipc$dispatch("68803", new Object[]{this, data});
                                return;
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("value", data);
                                success(jsonObject, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Returns {timestamp, local}: the server time from LWP when positive, else the local millis.
     * local is the string "true" or "false", not a boolean.
     */
    @PluginAction(async = false)
    public ActionResponse timestamp(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70339")) {
            return (ActionResponse) ipChange.ipc$dispatch("70339", new Object[]{this, request});
        }

        long time = LWP.currentServerTime();
        boolean hit = false;
        if (0 >= time) {
            // server time unavailable, fall back to the local clock
            hit = true;
            time = System.currentTimeMillis();
        }

        JSONObject timeStamp = new JSONObject();
        try {
            timeStamp.put("timestamp", time);
            timeStamp.put("local", String.valueOf(hit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, timeStamp);
    }

    /**
     * 上传单个或多个附件
     */
    @PluginAction(async = false)
    public ActionResponse uploadAttachment(final ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70356")) {
            return (ActionResponse) ipChange.ipc$dispatch("70356", new Object[]{this, request});
        }
        // Stores the callback and offers the requested sources. One valid type starts that flow
        // directly; several show a cancelable list dialog. No types, no valid types or no args
        // fail with 3. Results come later through the space, file, picture or activity result
        // paths and are sent by handleAttachmentResult.
        if (request != null) {
            mUploadAttachmentCallbackName = request.callbackId;
            final JSONObject args = request.args;
            if (args != null) {
                JSONArray types = args.optJSONArray("types");
                if (types == null || types.length() <= 0) {
                    fail(buildErrorResult(3, "types can't be null"), mUploadAttachmentCallbackName);
                } else {
                    final CharSequence[] items = getAttachmentItems(types);
                    if (items == null || items.length <= 0) {
                        fail(buildErrorResult(3, "types paramters wrong"), mUploadAttachmentCallbackName);
                    } else if (items.length == 1) {
                        final String typeItem = items[0].toString();
                        runOnUiThread(new Runnable() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "69795")) {
                                    ipChange.ipc$dispatch("69795", new Object[]{this});
                                    return;
                                }
                                handleSingleAttachment(args, typeItem);
                            }
                        });
                        return ActionResponse.furtherResponse();
                    } else {
                        runOnUiThread(new Runnable() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void run(){
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "69807")) {
                                    ipChange.ipc$dispatch("69807", new Object[]{this});
                                    return;
                                }
                                final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                                builder.setCancelable(true);
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    private static transient /* synthetic */ IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "69800")) {
                                            ipChange.ipc$dispatch("69800", new Object[]{this, dialog, new Integer(which)});
                                            return;
                                        }
                                        CharSequence selectedItem = items[which];
                                        String itemStr = selectedItem.toString();
                                        handleSingleAttachment(args, itemStr);
                                        if (builder != null) {
                                            builder.dismiss();
                                        }
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                }
            } else {
                fail(buildErrorResult(3, "param is null"), mUploadAttachmentCallbackName);
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Sets method 1 and turns ddres off. It then opens the album with args.max (0 when absent, 9
     * without args), after putting a 20971520-byte (20 MiB) size limit and tip into the args for
     * nav2ImageInternal to copy. Picks come back through the picture receiver and are uploaded by
     * handleUploadImage.
     */
    @PluginAction(async = false)
    public ActionResponse uploadImage(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70369")) {
            return (ActionResponse) ipChange.ipc$dispatch("70369", new Object[]{this, request});
        }
        mUploadMethod = 1;
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName != null) {
            mIsDDResName = false;
            TraceUtils.trace("lightapp", "biz.Util", "request uploadImage " + mUploadImageCallbackName);
            int maxNumberOfPhotos;
            if (request.args == null) {
                maxNumberOfPhotos = 9;
            } else {
                maxNumberOfPhotos = request.args.optInt("max");
            }

            if (request.args != null) {
                try {
                    request.args.put("image_upload_file_size_limit",
                            20971520);
                    request.args.put("image_upload_file_size_exceed_tips",
                            ResHelper.getString(com.alibaba.lightapp.runtime.R.string.upload_img_jsapi_file_size_limit_tips));
                } catch (JSONException e) {
                    AssertUtil.fail(e);
                }
            }
            nav2Image(request.args, maxNumberOfPhotos, true);
        }

        return ActionResponse.furtherResponse();
    }





    /**
     * Opens the camera for an image upload; the photo returns through onActivityResult with
     * request code 1 and is uploaded by uploadImage.
     */
    @PluginAction(async = false)
    public ActionResponse uploadImageFromCamera(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70373")) {
            return (ActionResponse)ipChange.ipc$dispatch("70373", new Object[]{this, request});
        }
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName == null) {
            return ActionResponse.furtherResponse();
        }
        mIsDDResName = false;
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("camera req ", mUploadImageCallbackName.mCallbackId, request.url));
        nav2Camera(request.args, true);
        return ActionResponse.furtherResponse();
    }

    /**
     * Method 2 makes the album offer video and return PhotoPickResult items, which
     * handleUploadMedia uploads and answers as {medias:[...]}.
     */
    @PluginAction(async = false)
    public ActionResponse uploadMedia(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70377")) {
            return (ActionResponse)ipChange.ipc$dispatch("70377", new Object[]{this, request});
        }
        mUploadMethod = 2;
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName == null) {
            return ActionResponse.furtherResponse();
        }
        mIsDDResName = false;
        TraceUtils.trace("lightapp", "biz.Util", "request uploadMedia " + mUploadImageCallbackName);
        JSONObject pickResultJson = request.args;
        int max;
        if (null == pickResultJson) {
            max = 9;
        } else {
            max = pickResultJson.optInt("max");
        }
        nav2Image(request.args, max, true);
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends a statistics click named by key, with value parsed by stringToMap as comma-separated
     * k=v pairs. key and value are required.
     */
    @PluginAction(async = false)
    public ActionResponse ut(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70384")) {
            return (ActionResponse)ipChange.ipc$dispatch("70384", new Object[]{this, request});
        }
        try {
            String key = request.args.getString("key");
            String stringMapValue = request.args.getString("value");
            java.util.Map map = stringToMap(stringMapValue);
            DoraemonTools.getStatistics().ctrlClicked(null, key, map);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    /**
     * Raises an analytics alarm from moduleName, subtype, desc and extra, with extra parsed like
     * ut; all four are required.
     */
    @PluginAction(async = false)
    public ActionResponse vip(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70386")) {
            return (ActionResponse)ipChange.ipc$dispatch("70386", new Object[]{this, request});
        }
        try {
            String module = request.args.getString("moduleName");
            int subtype = request.args.getInt("subtype");
            String description = request.args.getString("desc");
            String extra = request.args.getString("extra");
            WKAlarm alarm = new WKAlarm();
            alarm.moduleName = module;
            alarm.subtype = subtype;
            alarm.desc = description;
            alarm.extra = stringToMap(extra);
            IMEngine.getIMService(AnalyticsService.class).alarm(alarm);
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    /**
     * Sends message as a type "5" warning with the session's corp and agent ids. args.corpId must
     * equal the session corp, or is adopted when there is no session; a mismatch fails with 8. The
     * warning is also logged through WebLogger.
     */
    @PluginAction(async = false)
    public ActionResponse warn(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70388")) {
            return (ActionResponse)ipChange.ipc$dispatch("70388", new Object[]{this, request});
        }
        JSONObject jsonObject = request.args.optJSONObject("message");
        if (jsonObject == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid message "));
        }
        JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        String corpId = session != null ? session.getCorpId() : null;
        String corpId2 = request.args.optString("corpId", "");
        if (corpId == null) {
            corpId = corpId2;
        }
        if (!TextUtils.equals(corpId, corpId2)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId2));
        }
        String agentId = session != null ? session.getAgentId() : "";
        final String warnContent = jsonObject.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        String warnType = "5";
        params.put("type", warnType);
        params.put("corpId", corpId);
        params.put("agentId", agentId);
        params.put("url", request.url);
        params.put("content", warnContent);
        AlarmManager.getInstance().warn(params);
        WebLogger.getInstance().logMiddle(request.url, request.url, "biz.Util", "warn from jsapi", ";content:", warnContent, ";corpId:", corpId, ";agentId:", agentId, ":type:", "type_from_jsapi");
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Wraps attachment results as {type: mUploadType, data}, closes the dialog and answers the
     * attachment callback with OK. isSuccess sets keep-callback; the one-argument form passes
     * false.
     */
    private void handleAttachmentResult(JSONArray result, boolean isSuccess) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69967")) {
            ipChange.ipc$dispatch("69967", new Object[]{this, result, isSuccess});
            return;
        }
        JSONObject stateAndData = new JSONObject();
        try {
            stateAndData.put("type", mUploadType);
            stateAndData.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialogMagician.dismissLoadingDialog();
        new StringBuilder().append("uploadattachment=").append(stateAndData.toString());
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, stateAndData);
        response.setKeepCallback(isSuccess);
        callback(response, mUploadAttachmentCallbackName);
    }

    /**
     * Opens the album only with a parent view and an Activity, after storage permission; otherwise
     * nothing runs and no answer is sent.
     */
    private void nav2Image(final JSONObject imageObj, final int maxSelectSize, final boolean fromImage, final boolean forceShowVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70104")) {
            ipChange.ipc$dispatch("70104", new Object[]{this, imageObj, Integer.valueOf(maxSelectSize), Boolean.valueOf(fromImage), Boolean.valueOf(forceShowVideo)});
            return;
        }
        if (getParentView() != null && (getContext() instanceof Activity)) {
            PermissionCompat.checkRequestPermissions((Activity)getContext(), 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "68942")) {
                        ipChange2.ipc$dispatch("68942", new Object[]{this});
                        return;
                    }
                    Logger.d("biz.Util", "grant");
                    nav2ImageInternal(imageObj, maxSelectSize, fromImage, forceShowVideo);
                }
            });
        }
    }

    /**
     * Uploads one file to the media service. When uploadTime is set and positive, a timeout task
     * is posted with that value on the statistics handler. The isFinished flag, claimed under its
     * own lock, makes only the first of timeout, success or failure act, so the shared counter
     * drops once per file.
     */
    private void uploadMedia(String path, final PhotoPickResult result, final AtomicInteger fileNum, final List<JSONObject> resps, final boolean isVideoPic) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70379")) {
            ipChange.ipc$dispatch("70379", new Object[]{this, path, result, fileNum, resps, Boolean.valueOf(isVideoPic)});
            return;
        }
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("uploadMedia start ", String.valueOf(System.currentTimeMillis())));
        if (TextUtils.isEmpty(path)) {
            handleMediaUploadFail("path is null", fileNum);
            return;
        }
        // One-element array, so the anonymous classes can share and change the flag.
        final boolean[] isFinished = new boolean[] { false };
        final Runnable timeoutRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69637")) {
                    ipChange.ipc$dispatch("69637", new Object[]{this});
                    return;
                }
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                handleMediaUploadFail("time out", fileNum);
            }
        };

        if (null != mUploadImageCallbackName && mUploadImageCallbackName.mParamJson.has("uploadTime")) {
            int timeout = mUploadImageCallbackName.mParamJson.optInt("uploadTime", -1);
            if (timeout > 0) {
                StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, timeout);
            }
        }
        final UploadParams params = getUploadParams(path);
        UploadService.getInstance().doUploadFile(params, new UploadObserver() {
            private static transient IpChange $ipChange;

            @Override
            public void onUploadFinished(String requestId, String mediaId, String locatedMediaId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69650")) {
                    ipChange.ipc$dispatch("69650", new Object[]{this, requestId, mediaId, locatedMediaId});
                    return;
                }
                // The timeout is removed first, then the flag is claimed; a result arriving after
                // the timeout fired is dropped.
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                final String realMediaId = getRealMediaId(params.getAuthType(), mediaId, locatedMediaId);
                handleMediaUploadFinished(result, resps, fileNum, realMediaId, isVideoPic);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69644")) {
                    ipChange.ipc$dispatch("69644", new Object[]{this, requestId, errorCode, errorMessage});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                handleMediaUploadFail(StringUtils.getAppendString(String.valueOf(errorCode), errorMessage), fileNum);
            }

            @Override
            public void updateUploadProgress(String requestId, int totalSize, int alreadySendSize, int uploadSpeed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69656")) {
                    ipChange.ipc$dispatch("69656", new Object[]{this, requestId, totalSize, alreadySendSize, uploadSpeed});
                }
            }
        });
    }


    /**
     * Uploads one image and feeds the shared url lists and counter. An empty path fails at once
     * with 110003. Timeout, success and failure are guarded by isFinished as in uploadMedia. On
     * timeout or failure, when retry is set and compression is on, it calls retryImageUpload
     * instead of handleImageUploadFail. Success and failure also send commitUploadImageUTData with
     * the size and elapsed ms.
     */
    private void uploadImage(final String path, final List<String> urlDing, final List<String> urlLWP, final AtomicInteger imgNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70371")) {
            ipChange.ipc$dispatch("70371", new Object[]{this, path, urlDing, urlLWP, imgNum});
            return;
        }
        TraceUtils.trace("lightapp", "biz.Util", StringUtils.getAppendString("doUploadFile start ", String.valueOf(System.currentTimeMillis())));
        final long firstStartTime = System.currentTimeMillis();
        final long firstSize;
        if (TextUtils.isEmpty(path)) {
            handleImageUploadFail(urlDing, urlLWP, imgNum, "-1", 110003, "path is null", false);
            commitUploadImageUTData(0,0, String.valueOf(110003), false);
            return;
        }
        // The size is read before the upload for statistics; File.length gives 0 for a file that
        // does not exist.
        firstSize = new File(path).length();
        final boolean[] isFinished = new boolean[] { false };
        final Runnable timeoutRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68990")) {
                    ipChange.ipc$dispatch("68990", new Object[]{this});
                    return;
                }
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                boolean retry = false;
                if (null != mUploadImageCallbackName) {
                    retry = mUploadImageCallbackName.mParamJson.optBoolean("retry", false);
                }
                if (mIsCaptureCompress && retry) {
                    retryImageUpload(urlDing, urlLWP, imgNum, path);
                }
                else {
                    handleImageUploadFail(urlDing, urlLWP, imgNum, "null", 110008, "time out", false);
                }
            }
        };

        if (null != mUploadImageCallbackName && mUploadImageCallbackName.mParamJson.has("uploadTime")) {
            int timeout = mUploadImageCallbackName.mParamJson.optInt("uploadTime", -1);
            if (timeout > 0) {
                StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, timeout);
            }
        }
        TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean("start upload"));
        final UploadParams params =  getUploadParams(path);
        UploadService.getInstance().doUploadFile(params, new UploadObserver() {
            private static transient IpChange $ipChange;

            @Override
            public void onUploadFinished(String requestId, String mediaId, String locatedMediaId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68997")) {
                    ipChange.ipc$dispatch("68997", new Object[]{this, requestId, mediaId, locatedMediaId});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                final String realMediaId = getRealMediaId(params.getAuthType(), mediaId, locatedMediaId);
                handleImageUploadFinished(urlDing, urlLWP, imgNum, realMediaId);
                String msg = StringUtils.getAppendString("size:", String.valueOf(firstSize), ", interval:" + (System.currentTimeMillis() - firstStartTime),
                                                         ",requestId:", String.valueOf(requestId), ",mediaId:", mediaId, ",authMediaId:", locatedMediaId);
                TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean(msg));
                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, null, false);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68995")) {
                    ipChange.ipc$dispatch("68995", new Object[]{this, requestId, errorCode, errorMessage});
                    return;
                }
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                synchronized (isFinished) {
                    if (isFinished[0])
                        return;
                    isFinished[0] = true;
                }
                boolean retry = false;
                if (null != mUploadImageCallbackName) {
                    retry = mUploadImageCallbackName.mParamJson.optBoolean("retry", false);
                }
                if (mIsCaptureCompress && retry) {
                    retryImageUpload(urlDing, urlLWP, imgNum, path);
                }
                else {
                    handleImageUploadFail(urlDing, urlLWP, imgNum, requestId, errorCode, errorMessage, false);
                }
                String msg = StringUtils.getAppendString("uploadFailed, size:", String.valueOf(firstSize), ", interval:", String.valueOf(System.currentTimeMillis() - firstStartTime),
                                                         "errCode:", String.valueOf(errorCode), ",errMsg:", errorMessage, ", uploadRetry:" + retry);
                TraceUtilsV2.imInfo("jsapiUploadFile", getMsgBean(msg));
                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, String.valueOf(errorCode), false);
            }

            @Override
            public void updateUploadProgress(String requestId, int totalSize,  int alreadySendSize, int uploadSpeed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68999")) {
                    ipChange.ipc$dispatch("68999", new Object[]{this, requestId, totalSize, alreadySendSize, uploadSpeed});
                }
            }
        });
    }


    /**
     * Returns false after the dispatch hook, so open with mailAttachment answers ERROR.
     */
    private boolean openAttachment(JSONObject data){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70192")) {
            return ((Boolean)ipChange.ipc$dispatch("70192", new Object[]{this, data}));
        }
        return false;

    }

}
