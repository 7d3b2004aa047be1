/*
 * Shares content to a WeChat friend. share() sends image infos down one path and everything else
 * down a link path. Link shares get a bitmap from the info or from a downloaded picture. The
 * bitmap is compressed to thumbnail bytes on a background thread, and shareHypeLink is called back
 * on the main thread. Image shares either compress a local file, download a URL and then compress
 * the downloaded file, or send an in-memory bitmap straight to the executor. Local-file results
 * come back to shareLocalImage. Every share path checks for WeChat first and reports success or
 * failure through toasts, traces, statistics and ShareResultStateUtil.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.utils.ShareResultStateUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareListener;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.google.webp.libwebp;

import java.util.HashMap;
import java.util.Map;

public class WeixinFriendShareUnit extends DTBaseShareUnit {

    /**
     * This is passed to urlAddlwfrom for every shared link and is also used as the perf tag of the
     * thumbnail download request.
     */
    private String lwfromParam = "lwfrom=user_wechat";

    public WeixinFriendShareUnit(Context context) {
        this(context, null, null);
    }

    public WeixinFriendShareUnit(Context context, String sharePlatformName) {
        this(context, sharePlatformName, null);
    }

    /**
     * The unit info comes from ShareUnitInfoFactory for the given platform name. The listener may
     * be null, as the shorter constructors pass.
     */
    public WeixinFriendShareUnit(Context context, String sharePlatformName, com.alibaba.dingtalk.sharebase.ShareListener shareListener) {
        super(context, ShareUnitInfoFactory.createWeixinFriendInfo(context, sharePlatformName));
        setShareListener(shareListener);
    }

    /**
     * 在后台线程压缩缩略图，再分享链接
     */
    private void shareBitmap(final String title, final String content, final String link, final Bitmap bitmap) {
        // The work goes onto the thread from genSingleGroupThread under the name "share-impl-wxf".
        // That task compresses the bitmap and posts back to the main thread, which calls
        // shareHypeLink.
        genSingleGroupThread().start("share-impl-wxf", new WeixinFriendShareUnit$2(this, bitmap, title, content, link));
    }

    /**
     * 在后台线程对本地图像进行压缩（宽和高的较大值缩小到150左右），再分享
     *
     * @param localPath 本地图片路径
     */
    private void compressLocalBitmap(final String localPath) {
        // The task either ends in shareLocalImage on the main thread or posts a failure toast when
        // the file is missing.
        genSingleGroupThread().start("wxf-compressLocalBitmap", new WeixinFriendShareUnit$5(this, localPath));
    }

    /**
     * Returns null when the 9-patch safety check on the stream fails. Otherwise it tries libwebp
     * for paths ending in a webp suffix, then falls back to the platform decoder.
     */
    private Bitmap decodeBitmap(RequestInputStream inputStream, String localPath) {
        if (!PngUtil.is9patchSafety(inputStream)) {
            return null;
        }

        // The suffix is everything after the last dot. For "a/b/photo.WEBP" it is "WEBP", which
        // matches "webp" case-insensitively. For "photo.webp?x=1" it is "webp?x=1", which does not
        // match, so decoding goes to BitmapFactory.
        String suffix = null;
        if (!TextUtils.isEmpty(localPath)) {
            int index = localPath.lastIndexOf(".");
            if (index >= 0) {
                suffix = localPath.substring(index + 1, localPath.length());
            }
        }

        // libwebp is used only when its native library reports loaded. A null result from it drops
        // through to the platform decoder below.
        if (!TextUtils.isEmpty(suffix) && "webp".compareToIgnoreCase(suffix) == 0) {
            if (libwebp.testLibraryLoaded()) {
                byte[] bytes = inputStream.toBytes();
                Bitmap bitmap = libwebp.WebPDecode(bytes);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * 下载图片到本地，并进行压缩
     */
    private void downloadPicture(final String url) {
        // Empty URLs are ignored without any toast or trace.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ShareInnerDownloadManager.getInstance().downloadImage(DingtalkBase.getInstance().getApplication(), url, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(final String localPath) {
                // The downloaded path is checked again before compressing. A missing file is only
                // traced, and the user sees no message.
                if (FileUtil.isExist(localPath)) {
                    compressLocalBitmap(localPath);
                } else {
                    TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", "after download url to local path, but file not exist"));
                }
            }

            @Override
            public void onException(String code, String msg) {
                // Download failures show the error code and message from the listener, then trace
                // them.
                AndTools.showErrorToast(code, msg);
                TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", "download url to local path failed, code:", code, ",msg:", msg));
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    public void share(ShareInfo shareInfo) {
        TraceUtils.trace("share", null, "[WeixinFriendShareUnit] share clicked");
        // The base class share runs before the null check, so it also sees a null shareInfo.
        super.share(shareInfo);

        if (shareInfo == null) {
            TraceUtils.trace("share", null, "[WeixinFriendShareUnit] shareInfo is null, cancelShare");
            return;
        }

        // ShareImageInfo takes the image path. Every other ShareInfo, including ShareInfoImpl, is
        // shared as a link with a thumbnail.
        if (shareInfo instanceof ShareManager.ShareImageInfo) {
            shareImageInfo((ShareManager.ShareImageInfo) shareInfo);
        } else {
            shareLinkInfo(shareInfo);
        }
    }

    private void shareWithBitmap(String title, String content, String url, Bitmap bitmap) {

        // The default share bitmap replaces a missing or recycled thumbnail before the background
        // compression step.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ShareManager.getDefaultBitmap(mContext);
        }
        shareBitmap(title, content, url, bitmap);
    }

    private void shareLinkInfo(final ShareInfo shareInfo) {

        final String title = shareInfo.getTitle();
        final String content = shareInfo.getContent();
        String linkUrl = shareInfo.getLinkUrl();
        // The link is decorated twice in order: first with lwfromParam, then with the channel
        // value "wx_single". The final value is captured for the callbacks and the statistics
        // report.
        linkUrl = urlAddlwfrom(linkUrl, lwfromParam);
        linkUrl = urlAddShareToChannel(linkUrl, "wx_single");
        final String url = linkUrl;
        Bitmap bitmap = null;
        // Only ShareInfoImpl can supply a bitmap directly. For other types the picture URL is the
        // only thumbnail source.
        if (shareInfo instanceof ShareManager.ShareInfoImpl) {
            bitmap = ((ShareManager.ShareInfoImpl) shareInfo).makeSureBitmap();
        }

        final String picUrl = shareInfo.getPictureUrl();
        // A network download happens only when no bitmap is available and a picture URL exists.
        // Otherwise the share proceeds at once, with the default bitmap if none was found.
        if (bitmap == null && !TextUtils.isEmpty(picUrl)) {
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
            // The request is cacheable and carries the app's web user agent as its User-Agent
            // header.
            request.setCacheable(true);
            request.setRequestUrl(picUrl);
            request.setPerfTag(lwfromParam);

            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " before download"));
            request.setResponseReceiver(new ResponseReceiver() {
                @Override
                public void onRequestStarted(Request request) {
                }

                @Override
                public void onProgressChange(Request request, long l, long l1) {
                }

                @Override
                public void onRequestFinsh(Request request, Response response) {
                    Bitmap resultBitmap = null;
                    // A null or unsuccessful response leaves resultBitmap null. Decode failures
                    // are caught as Throwable so they cannot escape the callback.
                    if (null == response || !response.isSuccess()) {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " download fail"));
                    } else {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " download suc"));
                        RequestInputStream responseBody = response.getResponseBody();
                        try {
                            resultBitmap = decodeBitmap(responseBody, picUrl);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " decode exception:", e.toString()));
                        }
                    }

                    // The share continues whether or not the download or decode succeeded.
                    // shareWithBitmap substitutes the default bitmap for a null result.
                    shareWithBitmap(title, content, url, resultBitmap);
                }
            });
            request.start();
        } else {
            shareWithBitmap(title, content, url, bitmap);
        }
    }


    /**
     * Returns early when WeChat is not installed. Otherwise it asks the WeChat executor for a link
     * share with the compressed thumbnail bytes, wrapping the listener with butlerShareListener.
     */
    final void shareHypeLink(String title, String content, final String url, byte[] thumdData) {
        if (!checkWeChatInstalled("wxf")) {
            return;
        }
        boolean result = ShareToManager.getInstance().getWeiXinExecutor().doShareHypeLink(title, content, null, thumdData, url, false,
                butlerShareListener(mContext, new ShareListener() {
                    @Override
                    public void onCancel() {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " default cancel"));
                    }

                    @Override
                    public void onException(String s, String s1) {
                        ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, false, s, s1);
                        AndTools.showToast(R.string.share_fail);
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " default exception:", s1));
                    }

                    @Override
                    public void onSuccess() {
                        // Success records a "share_to" click with the "to" and "url" parameters,
                        // then reports a positive result. This path shows no success toast.
                        Map<String, String> params = new HashMap<>();
                        params.put("to", "wechat");
                        params.put("url", url);
                        Statistics report = (Statistics) Doraemon.getArtifact("STATISTICS");
                        report.ctrlClicked(null, "share_to", params);
                        ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, true, "", "");
                    }
                }));

        // A false return from doShareHypeLink means the share was not started. The failure toast
        // is shown here, separately from the listener's onException.
        if (!result) {
            AndTools.showToast(R.string.share_fail);
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " share failed when call shareImpl"));
        }
    }

    /**
     * Called on the main thread with the bitmap from the background decode. It releases the bitmap
     * on every path: at the early return, and after the share call or its caught failure.
     */
    final void shareLocalImage(String localPath, Bitmap bitmap) {
        boolean handled = false;
        try {
            // When WeChat is missing the bitmap is recycled right away, because the early return
            // skips the release at the end.
            if (!checkWeChatInstalled("wxf")) {
                tryRecyleBitmap(bitmap);
                return;
            }
            // handled stays false if the executor call throws, so a caught exception also leads to
            // the share-failure toast below as well as the unknown-error toast.
            handled = ShareToManager.getInstance().getWeiXinExecutor().doShareLocalImage(localPath, bitmap, false,
                    butlerShareListener(mContext, new ShareListener() {
                        @Override
                        public void onCancel() {
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " local cancel"));
                        }

                        @Override
                        public void onException(String s, String s1) {
                            AndTools.showToast(R.string.share_fail);
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " local exception:", s1));
                            ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, false, s, s1);
                        }

                        @Override
                        public void onSuccess() {
                            Map<String, String> params = new HashMap<>();
                            params.put("to", "wechat");
                            Statistics report = (Statistics) Doraemon.getArtifact("STATISTICS");
                            report.ctrlClicked(null, "share_to", params);
                            AndTools.showToast(R.string.st_share_result_success);
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " local suc"));
                            ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, true, "", "");
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", "local path failed shareLocalImage exception: ", e.toString()));
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", "local path failed shareLocalImage OutOfMemoryError: ", outOfMemoryError.toString()));
        }
        if (!handled) {
            AndTools.showToast(R.string.share_fail);
            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " share failed when call doShareLocalImage"));
        }
        // The bitmap is recycled right after doShareLocalImage returns, not in the listener
        // callbacks.
        tryRecyleBitmap(bitmap);
    }

    /**
     * Only a ready info is shared. A local path wins over a URL, and a URL wins over an in-memory
     * bitmap. Every branch ends the trace before handing off.
     */
    private void shareImageInfo(final ShareManager.ShareImageInfo info) {
        Trace t = TraceUtils.getTrace("share", null);
        t.info(StringUtils.getAppendString("wxf", " share img"));
        if (info != null && info.isReady()) {
            final Bitmap bitmap = info.getBitmap();
            if (!TextUtils.isEmpty(info.localPath)) {
                // The in-memory bitmap is not used by the local-path or URL branches, so it is
                // recycled before they start.
                tryRecyleBitmap(bitmap);
                t.info(StringUtils.getAppendString("wxf", " local path"));
                t.endTrace();
                compressLocalBitmap(info.localPath);
            } else if (!TextUtils.isEmpty(info.url)) {
                tryRecyleBitmap(bitmap);
                t.info(StringUtils.getAppendString("wxf", " url"));
                t.endTrace();
                downloadPicture(info.url);
            } else if (info.getBitmap() != null) {
                t.info(StringUtils.getAppendString("wxf", " bitmap"));
                t.endTrace();

                // This check comes after the trace has ended, so a missing WeChat install adds no
                // further trace line here.
                if(!checkWeChatInstalled("wxf")){
                    return;
                }
                // The third argument to doShareByteImage is the negation of the
                // "exclude_thumb_enable" switch. The switch defaults to true, so false is passed
                // unless the switch turns it off.
                boolean excludeThumb = AguaEntry.getInstance().getDictValue("share_image", "exclude_thumb_enable", Boolean.TRUE).booleanValue();
                boolean result = ShareToManager.getInstance().getWeiXinExecutor().doShareByteImage(info.getBitmap(), false, !excludeThumb,
                    butlerShareListener(mContext, new ShareListener() {
                        @Override
                        public void onCancel() {
                            // In this branch the bitmap is recycled only from the listener
                            // callbacks: cancel, exception and success.
                            tryRecyleBitmap(bitmap);
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " bitmap cancel"));
                        }

                        @Override
                        public void onException(String s, String s1) {
                            AndTools.showToast(R.string.share_fail);
                            tryRecyleBitmap(bitmap);
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " bitmap exception:", s1));
                            ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, false, s, s1);
                        }

                        @Override
                        public void onSuccess() {
                            Map<String, String> params = new HashMap<>();
                            // This success report uses the key "share_to" for the channel, while
                            // the link and local-image paths use "to".
                            params.put("share_to", "wechat");
                            Statistics report = (Statistics) Doraemon.getArtifact("STATISTICS");
                            report.ctrlClicked(null, "share_to", params);

                            AndTools.showToast(R.string.st_share_result_success);
                            tryRecyleBitmap(bitmap);
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " bitmap suc"));
                            ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_FRIEND, true, "", "");
                        }
                    }));
                // A false return shows the failure toast, but the bitmap is not recycled here.
                if (!result) {
                    AndTools.showToast(R.string.share_fail);
                    TraceUtils.trace("share", null, StringUtils.getAppendString("wxf", " share failed when call doShareByteImage"));
                }
            } else {
                // A ready info with no local path, no URL and no bitmap is dropped after tracing.
                t.info(StringUtils.getAppendString("wxf", " invalid not share"));
                t.endTrace();
            }
        } else {
            t.info(StringUtils.getAppendString("wxf", " not ready"));
            t.endTrace();
        }
    }
}
