package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS API plugin for picking, previewing, scanning and opening profiles. Results from other screens
 * return through local broadcast receivers, and the saved callback ids route each result to the
 * request that started it.
 */
public class Util extends Plugin {
    private static transient IpChange $ipChange;
    private String mAttachmentSpaceId;
    private BroadcastReceiver mChoosePictureReceiver;
    private BroadcastReceiver mFileReceiver;
    private boolean mImageBroadCastInit;
    private boolean mIsGetThumbnail;
    private int mJsapiStatus = 0;
    private String mPreviewCallbackName;
    private BroadcastReceiver mPreviewReceiver;
    private String mUploadAttachmentCallbackName;
    JsapiMethod mUploadImageCallbackName;
    UserDataProxy mUserDataSource;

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
                        // A malformed URL list falls into the JSONException branch and is reported
                        // to the same callback as error 3.
                        JSONArray array = new JSONArray(removedUrls);
                        JSONObject result = new JSONObject();
                        result.put("removeImage", array);
                        PKLog.d("biz.Util", result.toString());
                        // Removals go to the callback id saved by previewImageInternal, so only
                        // the most recent preview request receives them.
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
        // Registered on the local manager of the application context, so only broadcasts from this
        // process arrive. Unregistering needs the same manager instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mPreviewReceiver, filter);
    }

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
                    // Picked files are ignored unless an attachment upload is pending, which is
                    // marked by a non-empty callback name.
                    if (TextUtils.isEmpty(Util.this.mUploadAttachmentCallbackName)) {
                        return;
                    }
                    ArrayList<Uri> uris = intent.getExtras().getParcelableArrayList("choose_files_uris");
                    // A missing or empty list uploads nothing and sends no callback.
                    if (uris != null && uris.size() > 0) {
                        List<String> paths = new ArrayList<>();
                        for (Uri uri : uris) {
                            // Only the path component of each URI is passed on. Scheme and
                            // authority are dropped.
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
                    // The flag is cleared before dispatching, so a second crop, album or cancel
                    // broadcast is ignored even if the handler below throws. Only code that raises
                    // the flag again re-arms the receiver.
                    Util.this.mImageBroadCastInit = false;
                    if (TextUtils.equals(action, "com.workapp.choose.pictire.from.crop")) {
                        Util.this.handleChooseCropPicture(intent);
                    } else if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                        Util.this.handleChoosePictureList(intent);
                    } else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")
                            && Util.this.mUploadImageCallbackName != null) {
                        Util.this.fail(Plugin.buildErrorResult(-1, "onCancel"), Util.this.mUploadImageCallbackName.mCallbackId);
                    }
                }
                // This runs for every broadcast, including ones dropped by the flag check above.
                // openCamera sets the value 2 when the camera starts.
                Util.this.mJsapiStatus = 3;
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.pictire.from.crop");
        filter.addAction("com.workapp.choose.pictire.from.album");
        filter.addAction("com.workapp.choose.picture.from.album.cancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.mChoosePictureReceiver, filter);
    }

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
        // Only the exact string "1" enables thumbnails. optString gives "" for a missing key,
        // which leaves them off.
        this.mIsGetThumbnail = TextUtils.equals(object.optString("thumbnail"), "1");
        // Proceeds unless copy mode is requested without a spaceId. A non-copy request accepts an
        // empty spaceId.
        if (!isCopy || !TextUtils.isEmpty(spaceId)) {
            int max = object.optInt("max");
            long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
            // The target space id is kept only in copy mode. It is cleared otherwise so that a
            // value from an earlier copy request does not carry over.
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
            // getContext() must be an Activity here; the cast throws otherwise. Failures above go
            // to the upload-attachment callback.
            SpaceInterface.getInterfaceImpl().navForSendContainCopy((Activity) getContext(), spaceFileSendParam);
            return;
        }
        fail(buildErrorResult(3, "spaceId can't be null"), this.mUploadAttachmentCallbackName);
    }

    private void navigatorToScan(boolean keepScan, String tips, boolean needResult, String type) {
        if (AndroidInstantRuntime.support($ipChange, "70166")) {
            $ipChange.ipc$dispatch("70166", new Object[]{this, Boolean.valueOf(keepScan), tips, Boolean.valueOf(needResult), type});
            return;
        }
        Bundle arg = new Bundle();
        arg.putBoolean("qrcode_jump_activity_key", needResult);
        arg.putBoolean("keep_scan_key", keepScan);
        // Any type other than "barCode" or "qrCode" leaves the code-type key out of the bundle.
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
     * Returns the URI the camera will write to, or null when the context is null, storage is
     * unusable or the launch fails. resultCode is passed as the request code of
     * startActivityForResult.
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
                // The file name is the current time in milliseconds, e.g. 1234567890123.jpg. Two
                // calls within the same millisecond get the same name.
                String tmpPhotoPath = System.currentTimeMillis() + ".jpg";
                File photoFile = new File(FileUtil.getBasePath(getContext()), tmpPhotoPath);
                File parent = photoFile.getParentFile();
                // Creates the base directory when it does not exist yet.
                if (!(parent == null || parent.exists())) {
                    parent.mkdirs();
                }
                Uri tmpUri = Uri.fromFile(photoFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image
                // to tmpUri instead of returning a small bitmap in the result.
                intent.putExtra("output", tmpUri);
                if (selectCameraType) {
                    // The value 1 is the front-facing id in Camera.CameraInfo. Only camera apps
                    // that read this extra honour it.
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }
                context.startActivityForResult(intent, resultCode);
                // The status changes only after the launch succeeded. A throw above returns null
                // and leaves it untouched.
                this.mJsapiStatus = 2;
                return tmpUri;
            } catch (Exception e) {
                e.printStackTrace();
                TraceUtils.trace("lightapp", "openCamera", StringUtils.getAppendString("start err:", e.getMessage()));
                return null;
            }
        }
    }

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
            // A session without a corp id takes the requested corpId as is. A session with one
            // rejects any other corpId with error 8, using the requested corpId as the message.
            if (savedCorpId == null) {
                savedCorpId = corpId;
            } else if (!TextUtils.equals(savedCorpId, corpId)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, corpId)), callbackId);
                return;
            }
            // A missing or non-array "users" throws JSONException, which is reported as error 3.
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
                        // Going through onException keeps every lookup failure on the same error-4
                        // path.
                        onException("0", "receive no data");
                        return;
                    }
                    List<Long> validUidList = new ArrayList<>();
                    for (Long uid : list) {
                        // Zero uids are dropped. If nothing is left, the request fails through
                        // onException with error 4.
                        if (uid.longValue() != 0) {
                            validUidList.add(uid);
                        }
                    }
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

    private void openCustomer(JSONObject args, String callbackId) {
        if (AndroidInstantRuntime.support($ipChange, "70204")) {
            $ipChange.ipc$dispatch("70204", new Object[]{this, args, callbackId});
            return;
        }
        try {
            // "name" is required (getString throws, giving error 3). "phone" may be absent from
            // the JSON, but an empty phone is still rejected.
            String name = args.getString("name");
            String phone = args.optString("phone");
            if (TextUtils.isEmpty(phone)) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "手机号不能为空")), callbackId);
                return;
            }
            ContactInterface.getInterfaceImpl().navToUserProfile((Activity) getContext(), phone, name);
            // OK is sent as soon as navToUserProfile returns, not when the profile page closes.
            callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage())), callbackId);
        }
    }

    private boolean openDingRecord(JSONObject args) {
        if (AndroidInstantRuntime.support($ipChange, "70207")) {
            return ((Boolean) $ipChange.ipc$dispatch("70207", new Object[]{this, args})).booleanValue();
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getContext()).to(TelConfInterface.getInterfaceImpl().getTelConfRecordPageUri());
        return true;
    }

    private void openFriendAdd(JSONObject args, String callbackId) {
        if (AndroidInstantRuntime.support($ipChange, "70210")) {
            $ipChange.ipc$dispatch("70210", new Object[]{this, args, callbackId});
            return;
        }
        ContactInterface.getInterfaceImpl().nav2AddFriendPage(getContext(), null);
    }

    private ActionResponse openManageOrg(JSONObject obj, String action) {
        if (AndroidInstantRuntime.support($ipChange, "70223")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70223", new Object[]{this, obj, action});
        }
        try {
            if (obj == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "args null"));
            }
            // orgId stays 0 when corpId is empty, which leads to the "invalid corpId" error. Only
            // a positive orgId navigates.
            long orgId = 0;
            int isManager = obj.optInt("isManager");
            String corpId = obj.optString("corpId", "");
            if (!TextUtils.isEmpty(corpId)) {
                orgId = this.mUserDataSource.getOrgIdByCorpId(corpId);
            }
            if (orgId > 0) {
                // Exactly 1 opens the manager page. Any other value, including a missing key
                // (optInt gives 0), opens the normal page.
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

    private void openProfile(final JSONObject args, final String callbackId, String sessionKey) {
        if (AndroidInstantRuntime.support($ipChange, "70228")) {
            $ipChange.ipc$dispatch("70228", new Object[]{this, args, callbackId, sessionKey});
            return;
        }
        try {
            // "id" is required. A missing value throws and is reported as error 3.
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
                    // Navigation needs an Activity context. Any other context ends the request
                    // with error 4 "invalid context".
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

    private ActionResponse previewImageInternal(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "70234")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70234", new Object[]{this, request});
        }
        try {
            int[] currentIndex = new int[1];
            // This is saved before parsing. The remove receiver reports to whichever request set
            // it last, even one that failed below.
            this.mPreviewCallbackName = request.callbackId;
            String current = request.args.optString("current");
            JSONArray array = request.args.getJSONArray("urls");
            boolean onlyPreview = request.args.optBoolean("onlyPreview", false);
            boolean showDelete = request.args.optBoolean("showRemoveButton", false);
            PhotoObject[] objects = new PhotoObject[array.length()];
            for (int i = 0; i < objects.length; i++) {
                String path = array.getString(i);
                PhotoObject object = new PhotoObject();
                // Ids are the negated positions, e.g. the third URL gets -2.
                object.id = -i;
                object.url = path;
                objects[i] = object;
                // If several URLs equal current, the last match wins. With no match, index 0 stays
                // and the first image is shown.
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
            // getContext() must be an Activity, or the cast throws.
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage((Activity) getContext(), objects, objects[currentIndex[0]], false, extra);
            // The request stays open: later removals are delivered through mPreviewCallbackName.
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
    }

    private ActionResponse previewVideoInternal(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "70246")) {
            return (ActionResponse) $ipChange.ipc$dispatch("70246", new Object[]{this, request});
        }
        try {
            // All three values are trimmed, so a whitespace-only value counts as empty.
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
}
