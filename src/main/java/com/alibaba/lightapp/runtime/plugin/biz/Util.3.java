package com.alibaba.lightapp.runtime.plugin.biz;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.video.VideoFileUtil;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.util.BitmapMagician;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Plugin {

    private static transient IpChange $ipChange;
    private String mFetchImageDataCallbackName;
    /**
     * Maps a file name to the last percent shown for it.
     */
    private Map<String, Integer> mFileProgressMap;
    private boolean mFromImage;
    private ShareReverseInterface mShareInterface;
    JsapiMethod mUploadImageCallbackName;
    private String mUploadType;
    /**
     * Integer.MAX_VALUE means the original image. Any other value is a base64 compression quality.
     */
    private int mImageCompressQuality;
    private boolean mIsDDResName;
    private List<BaseShareUnit> mShareList;
    private int mUploadMethod;
    private String mMediaType;
    private boolean mShowProgress;

    private void handleChoosePictureList(Intent data) {
        if (AndroidInstantRuntime.support($ipChange, "69976")) {
            $ipChange.ipc$dispatch("69976", new Object[]{this, data});
            return;
        }
        ArrayList<String> imgs = data.getStringArrayListExtra("choose_picture_ids");
        // Order matters: the video media type wins over mUploadMethod, and method 2 wins over the
        // quality check.
        if (TextUtils.equals(mMediaType, "video")) {
            compressAndUploadVideoToSpace(imgs);
        } else if (mUploadMethod == 2) {
            try {
                // This path reads the album results extra, not the chosen ids read above.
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
            // Integer.MAX_VALUE marks "no compression". Any other value returns compressed base64
            // data instead of uploading.
            if (mImageCompressQuality == Integer.MAX_VALUE) {
                // 原图
                handleUploadImage(imgs);
            } else {
                handleFetchImageData(imgs);
            }
        }
    }

    private void handleFetchImageData(List<String> imgPaths) {
        if (AndroidInstantRuntime.support($ipChange, "69981")) {
            $ipChange.ipc$dispatch("69981", new Object[]{this, imgPaths});
            return;
        }
        if (imgPaths == null || imgPaths.size() == 0) {
            // The empty case also resets the quality and reports OK with an empty array rather
            // than a failure.
            mImageCompressQuality = Integer.MAX_VALUE;
            JSONArray arrImgUrl = new JSONArray();
            callback(new ActionResponse(ActionResponse.Status.OK, arrImgUrl), mFetchImageDataCallbackName);
            return;
        }
        // Only the first path is read. Any further picks are ignored for fetched image data.
        String imgPath = imgPaths.get(0);
        Bitmap bitmap = null;

        try {
            bitmap = BitmapMagician.getCompressOption(getContext(), imgPath);
            if (bitmap != null) {
                // The base64 string is built before the finally block recycles the bitmap. The
                // bitmap must not be touched after that.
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
        // Resets to the original-image value so the next pick uploads originals unless a quality
        // is set again. An exception thrown out of the try skips this reset.
        mImageCompressQuality = Integer.MAX_VALUE;
    }

    final void handleImageUploadFail(final List<String> imgPaths, final List<String> imgDDResPaths,
                               final AtomicInteger imgNum, final String requestId,
                               final int errorCode, final String errorDesc, final boolean isRetry) {
        if (AndroidInstantRuntime.support($ipChange, "69986")) {
            $ipChange.ipc$dispatch("69986", new Object[]{this, imgPaths, imgDDResPaths, imgNum, requestId, errorCode, errorDesc, isRetry});
            return;
        }
        // The count is logged before the decrement below, so it includes this failure.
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
        // A null counter means no final callback is ever sent from here.
        if (imgNum != null && imgNum.decrementAndGet() <= 0) {
            ProgressDialogMagician.dismissLoadingDialog();
            if (mIsDDResName) {
                uploadImageListFail(imgPaths, recordMsg);
            } else {
                uploadImageListFail(imgPaths, recordMsg);
            }
        }
    }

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
        // Success and failure share one counter, so whichever finishes last sends the final
        // result. The DDRes list is sent when mIsDDResName is set, otherwise the http URLs.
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

    private void handleMediaUploadFinished(final PhotoPickResult ret, final List<JSONObject> respList,
                                           final AtomicInteger fileNum, final String mediaId, boolean thumb) {
        if (AndroidInstantRuntime.support($ipChange, "69996")) {
            $ipChange.ipc$dispatch("69996", new Object[]{this, ret, respList, fileNum, mediaId, thumb});
            return;
        }
        try {
            String httpUrl = MediaIdManager.transferToHttpUrl(mediaId);

            // Every upload of one pick adds to the same ArrayList. This lock serializes those
            // updates and the read-or-create of the shared video entry.
            synchronized (this) {
                // type 1 is a video
                if (ret.type == 1) {
                    JSONObject respJson = null;
                    // A video's thumbnail and main file can finish in either order. Both merge
                    // into element 0, which is created by whichever arrives first.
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
        // Only the call that brings the shared counter to zero or below dismisses the dialog and
        // sends the collected medias.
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
                // Reached after fileNum is already at zero or below, so the extra decrement still
                // passes the check there (0 becomes -1) and the fail callback fires.
                handleMediaUploadFail("build result err", fileNum);
            }
        }
    }

    private void handleSingleAttachment(JSONObject params, String type) {
        if (AndroidInstantRuntime.support($ipChange, "70009")) {
            $ipChange.ipc$dispatch("70009", new Object[]{this, params, type});
            return;
        }
        mShowProgress = false;
        // type is matched against localized resource text, so it must equal the display string in
        // the current locale. An unmatched type does nothing.
        if (getContext().getString(com.alibaba.lightapp.runtime.R.string.attach_image).equals(type)) {
            DoraemonTools.getStatistics().ctrlClicked("space_micro_upload_pic");
            mUploadType = "image";
            JSONObject imageParams = params.optJSONObject("image");
            int maxSelectSize = 9;
            if (imageParams != null) {
                // org.json optInt returns 0 for a missing key, so an image object without "max"
                // gives 0, not the default 9.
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

    private void handleSpaceProgress(String name, long size, long progress) {
        if (AndroidInstantRuntime.support($ipChange, "70015")) {
            $ipChange.ipc$dispatch("70015", new Object[]{this, name, size, progress});
            return;
        }
        // A size of zero or less is rejected here, so the division below never divides by zero.
        if (TextUtils.isEmpty(name) || size <= 0) {
            return;
        }
        if (mFileProgressMap == null) {
            mFileProgressMap = new HashMap<>();
        }
        // The multiply happens in long before the int cast. For example, progress 512 of size 2048
        // gives 51200 / 2048 = 25.
        int percent = (int) (progress * 100 / size);
        // A missing name counts as 0, so the first report needs at least 1 percent. Gains under
        // one point and any drop are ignored, which limits dialog redraws.
        if (percent - ConvertVoUtil.convertInteger(mFileProgressMap.get(name)) < 1) {
            return;
        }
        mFileProgressMap.put(name, percent);
        // With only one file tracked, its own percent is shown and the averaging loop is skipped.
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
        // Average of all files' percents: sum * 100 / (count * 100) equals sum / count, so 40 and
        // 60 give 10000 / 200 = 50.
        currentPercent = currentPercent * 100 / (mFileProgressMap.size() * 100);
        ProgressDialogMagician.showUploadProgressDialog(getContext(), currentPercent);
    }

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
            // Image mode uploads each path separately with one shared countdown. Otherwise the
            // whole list goes to uploadFile.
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

    private void handleUploadMedia(final ArrayList<PhotoPickResult> rets) {
        if (AndroidInstantRuntime.support($ipChange, "70036")) {
            $ipChange.ipc$dispatch("70036", new Object[]{this, rets});
            return;
        }
        // An empty or null pick still answers OK, with an empty array, when a callback is
        // registered.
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
        // Upload work runs on a separate thread, so the callbacks above can arrive off the main
        // thread.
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
                        // A fresh counter of 1 drops to 0 at once, so the fail callback fires
                        // immediately.
                        handleMediaUploadFail("video file is too large", new AtomicInteger(1));
                        return;
                    }
                    compressAndUploadVideo(rets.get(0), respList);
                } else {
                    final AtomicInteger fileNum = new AtomicInteger(rets.size());
                    for (PhotoPickResult url : rets) {
                        // A null entry stops the loop. Items before it have already started
                        // uploading and share the same counter.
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

    private void initAllShareList(int platform) {
        if (AndroidInstantRuntime.support($ipChange, "70040")) {
            $ipChange.ipc$dispatch("70040", new Object[]{this, platform});
            return;
        }
        Context context = getContext();
        // With no context the previous list is kept, because the return comes before the clear.
        if (context == null) {
            return;
        }
        mShareList.clear();

        // Platform 1 uses units with explicit titles and has no DingDing unit.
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
        // Only the full list adds the favorite unit and the custom unit that refreshes the web
        // view.
        mShareList.add(mShareInterface.newFavoriteUnit(context, null));
        mShareList.add(mShareInterface.newCustomShareUnit(context, new RefreshShareListener()));
    }

    /**
     * Same units as initAllShareList, but without the favorite and custom refresh units.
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

    /**
     * Holds the JS callback id that results are reported to. mParamJson starts empty.
     */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            this.mCallbackId = callbackId;
            this.mParamJson = new JSONObject();
        }
    }

    public class RefreshShareListener implements ShareListener {
        private transient static IpChange $ipChange;

        RefreshShareListener() {
        }

        @Override
        public void clean() {
            if (AndroidInstantRuntime.support($ipChange, "69818")) {
                $ipChange.ipc$dispatch("69818", new Object[]{this});
            }
        }

        @Override
        public void share(ShareInfo info) {
            if (AndroidInstantRuntime.support($ipChange, "69820")) {
                $ipChange.ipc$dispatch("69820", new Object[]{this, info});
            } else {
                refreshWebView();
            }
        }
    }
}
