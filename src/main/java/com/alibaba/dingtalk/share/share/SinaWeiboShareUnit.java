/*
 * Shares a ShareInfo to Sina Weibo. share() checks for input and an installed Weibo app, then
 * sends image-only infos to the Sina executor's doShareImage and all others through shareDefault.
 * shareDefault builds the title, the truncated text and the tagged link. It takes a bitmap from
 * the info, from the default picture or from a download of picUrl, and passes it to shareAsync.
 * shareAsync shrinks large bitmaps on a background thread and posts doShare to the main looper.
 * doShare calls the Sina executor with a listener that shows a toast, logs and reports the result,
 * and each image step falls back to ShareManager's default bitmap when no usable image exists.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.utils.ShareResultStateUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareListener;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.alibaba.selrovel.tide.share.business.excutor.sina.SinaWeiboUtils;
import com.google.webp.libwebp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SinaWeiboShareUnit extends DTBaseShareUnit {
    /**
     * Query parameter appended to the shared link, and reused as the perf tag of the picture
     * download.
     */
    private String lwFromParam = "lwfrom=user_weibo";
    private final boolean shareable = true;

    public SinaWeiboShareUnit(Context context) {
        // No custom title; the factory receives null.
        super(context, ShareUnitInfoFactory.createSinaWeiboInfo(context, null));
    }

    public SinaWeiboShareUnit(Context context, String title) {
        super(context, ShareUnitInfoFactory.createSinaWeiboInfo(context, title));
    }

    /**
     * Same as the titled constructor, then registers the listener on the base unit.
     */
    public SinaWeiboShareUnit(Context context, String title, com.alibaba.dingtalk.sharebase.ShareListener shareListener) {
        super(context, ShareUnitInfoFactory.createSinaWeiboInfo(context, title));
        setShareListener(shareListener);
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    // Counts characters above U+0100 as two units and cuts the text at 258 units.
    private String truncateText(String text) {
        // Empty or null text returns an empty string, so callers never get null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char[] charArray = text.toCharArray();
        int length = charArray.length;
        int asciiFlag = 0;

        // Units only grow by 1 or 2, so a text longer than 258 units either lands exactly on 258
        // or jumps from 257 to 259, and the two checks below cover both cases.
        for (int i = 0; i < length; i++) {
            int charWidth;
            if (charArray[i] > 0x0100) {
                asciiFlag += 2;
                charWidth = 2;
            } else {
                asciiFlag++;
                charWidth = 1;
            }

            // Example: 129 wide characters reach 258 at i = 128, so all 129 are kept and '...' is
            // added; a text of exactly 258 units also ends with '...'.
            if (asciiFlag == 258) {
                return text.substring(0, i + 1) + "...";
            }

            // A wide character that lifts 257 to 259 would pass the limit, so it is dropped and
            // the cut is made before it.
            if (asciiFlag == 259 && charWidth == 2) {
                return text.substring(0, i) + "...";
            }
        }

        // Texts under 258 units come back unchanged.
        return text;
    }

    /**
     * Prepares the image on the single-group thread named share-impl-wb, so scaling stays off the
     * caller's thread, then hands over to the main looper for doShare.
     */
    private void shareAsync(final String title, final String text, final String url, final Bitmap bitmap) {
        genSingleGroupThread().start("share-impl-wb", new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                // A missing or recycled bitmap cannot be shared, so the default picture replaces
                // it.
                if (bitmap == null || bitmap.isRecycled()) {
                    result = ShareManager.getDefaultBitmap(mContext);
                } else {
                    // Bitmaps over 32 KiB of pixel data are resized to 150 by 150 whatever their
                    // aspect ratio; smaller ones pass through unchanged.
                    if (BitmapUtil.getSizeInBytes(bitmap) > 32 * 1024) {
                        try {
                            // 注意比例
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            // createScaledBitmap can return the same object, so the source is
                            // recycled only when a new bitmap was made and the global switch
                            // allows recycling.
                            if (scaledBitmap != bitmap) {
                                if (!ShareConstants.isBitmapRecycleForbidden()) {
                                    bitmap.recycle();
                                }
                            }
                            result = scaledBitmap;
                        } catch (Throwable t) {
                            // Any scaling failure, out-of-memory errors included since Throwable
                            // is caught, is logged and the default picture is shared instead.
                            TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " compressBitmap exception:", t.toString()));
                            result = ShareManager.getDefaultBitmap(mContext);
                        }
                    } else {
                        result = bitmap;
                    }
                }
                final Bitmap toShare = result;
                // toShare is a final copy so the inner Runnable can capture it; doShare then runs
                // on the main thread.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        doShare(toShare, url, title, text);
                    }
                });
            }
        });
    }

    /**
     * Returns null when PngUtil rejects the stream, which makes shareWithDefaultBitmap fall back
     * to the default picture.
     */
    private Bitmap decodeBitmap(RequestInputStream input, String picUrl) {
        if (!PngUtil.is9patchSafety(input)) {
            return null;
        }

        String ext = null;
        if (!TextUtils.isEmpty(picUrl)) {
            // The extension is everything after the last dot of the URL; for example, a path
            // ending in pic.WEBP yields WEBP, which matches webp ignoring case.
            int index = picUrl.lastIndexOf(".");
            if (index >= 0) {
                ext = picUrl.substring(index + 1, picUrl.length());
            }
        }

        // WebP goes through libwebp only when its native library is loaded; a null result falls
        // through to the platform decoder.
        if (!TextUtils.isEmpty(ext) && "webp".compareToIgnoreCase(ext) == 0 && libwebp.testLibraryLoaded()) {
            byte[] sliceData = input.toBytes();
            Bitmap bitmap = libwebp.WebPDecode(sliceData);

            if (bitmap != null) {
                return bitmap;
            }
        }

        return BitmapFactory.decodeStream(input);
    }

    /**
     * Null becomes the default picture here; recycled bitmaps pass this test, so shareAsync checks
     * them again.
     */
    private void shareWithDefaultBitmap(Bitmap bitmap, final String url, final String title, final String text) {
        final Bitmap toShare = bitmap == null ? ShareManager.getDefaultBitmap(mContext) : bitmap;
        shareAsync(title, text, url, toShare);
    }

    /**
     * Runs on the main thread as posted by shareAsync. An invalid bitmap is only logged and
     * nothing is shared, but the trace is ended in every case.
     */
    final void doShare(Bitmap bitmap, final String url, final String title, final String text) {
        Trace trace = TraceUtils.getTrace("share", null);
        trace.info(StringUtils.getAppendString("wb", " do share"));

        Bitmap toShare = bitmap;
        boolean isBitmapVaild = toShare != null && !toShare.isRecycled();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!isBitmapVaild) {
            trace.info(StringUtils.getAppendString("wb", " bitmap error"));
        } else {
            try {
                // The same bitmap is passed in both bitmap positions, with empty strings between
                // them, and the url is attached as the link.
                ShareToManager.getInstance().getSinaExecutor(mContext).doShareMultiAttachLink(title, toShare, "", "",
                        toShare, url, new ShareListener() {
                            @Override
                            public void onSuccess() {
                                // Success is counted as a share_to click with the target and link,
                                // then a toast is shown and the result is reported as successful.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("to", "weibo");
                                params.put("url", url);
                                ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to", params);

                                AndTools.showToast(R.string.st_share_result_success);
                                TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " do share suc"));
                                ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIBO, true, "", "");
                            }

                            @Override
                            public void onException(String errorSource, String errorMsg) {
                                // Failures show a toast and forward the executor's error source
                                // and message to the result reporter.
                                AndTools.showToast(R.string.share_fail);
                                TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " do share fail:" + errorMsg));
                                ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIBO, false, errorSource, errorMsg);
                            }

                            @Override
                            public void onCancel() {
                                // Cancel is only logged, with no toast and no result report.
                                TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " do share cancel"));
                            }
                        });

            } catch (Exception e) {
                // Exceptions thrown while starting the share go to the trace, not to the user.
                e.printStackTrace();
                trace.info(StringUtils.getAppendString("wb", " doShare exception:", e.toString()));
            } finally {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        trace.endTrace();
    }

    private void shareDefault(ShareInfo shareInfo) {
        TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " share default"));
        // A null info does nothing beyond the trace line.
        if (shareInfo != null) {
            String title = shareInfo.getTitle();
            // Content is cut to the length limit before any formatting uses it.
            final String text = truncateText(shareInfo.getContent());
            if (!CollectionUtil.isEmpty(shareInfo.getExtention())) {
                // When present, the ANDROID_DEFAUTL extension is a format string that receives the
                // title and then the truncated text; for example, "%s %s" gives the title, a space
                // and the text.
                String formatTitle = shareInfo.getExtention().get("ANDROID_DEFAUTL");
                if (!TextUtils.isEmpty(formatTitle)) {
                    title = String.format(formatTitle, title, text);
                }
            }
            // The link gets the lwfrom parameter first, then the weibo channel tag.
            final String url = urlAddShareToChannel(urlAddlwfrom(shareInfo.getLinkUrl(), lwFromParam), "weibo");
            final String picUrl = shareInfo.getPictureUrl();
            final String finalTitle = title;
            // The bitmap comes from one of three sources: the in-memory info's own bitmap, the
            // default picture when no picUrl exists, or a download of picUrl.
            if (shareInfo instanceof ShareManager.ShareInfoImpl) {
                final ShareManager.ShareInfoImpl info = (ShareManager.ShareInfoImpl) shareInfo;
                Bitmap bitmap = info.getBitmap();
                // makeSureBitmap is tried when no bitmap is cached; a null result still falls back
                // to the default picture later.
                if (bitmap == null) {
                    bitmap = info.makeSureBitmap();
                }

                String shortUrl = info.getShortUrl();
                // A non-empty short URL replaces the full link and only gets the lwfrom parameter,
                // not the channel tag.
                final String displayUrl = !TextUtils.isEmpty(shortUrl) ? urlAddlwfrom(shortUrl, "lwfrom=user_weibo") : url;
                shareWithDefaultBitmap(bitmap, displayUrl, finalTitle, text);

            } else if (TextUtils.isEmpty(picUrl)) {
                Bitmap defaultBitmap = ShareManager.getDefaultBitmap(mContext);
                shareWithDefaultBitmap(defaultBitmap, url, finalTitle, text);

            } else {
                TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " share default picUrl"));

                // The download is cacheable and carries the web-view user agent; the share starts
                // only once the response arrives.
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
                request.setCacheable(true);
                request.setRequestUrl(picUrl);
                request.setPerfTag(lwFromParam);
                final String[] urls = new String[] { url };
                request.setResponseReceiver(new ResponseReceiver() {

                    @Override
                    public void onRequestFinsh(Request request, Response response) {
                        // A failed or missing response, like an undecodable image, still leads to
                        // a share with the default picture.
                        if (response != null && response.isSuccess()) {
                            RequestInputStream input = response.getResponseBody();
                            Bitmap bitmap = decodeBitmap(input, picUrl);
                            shareWithDefaultBitmap(bitmap, urls[0], finalTitle, text);
                        } else {
                            shareWithDefaultBitmap(null, urls[0], finalTitle, text);
                        }
                    }

                    @Override
                    public void onRequestStarted(Request request) {
                    }

                    @Override
                    public void onProgressChange(Request request, long arg1, long arg2) {
                    }
                });
                request.start();
            }
        }
    }

    private void shareImage(ShareManager.ShareImageInfo shareImageInfo) {
        Trace trace = TraceUtils.getTrace("share", null);
        trace.info(StringUtils.getAppendString("wb", " share img"));

        // A null or not-ready image info ends the trace and shares nothing.
        if (shareImageInfo == null || !shareImageInfo.isReady()) {
            trace.info(StringUtils.getAppendString("wb", " not ready"));
            trace.endTrace();
            return;
        }

        // The trace ends before the share starts, so listener results are logged with separate
        // trace calls.
        trace.endTrace();
        final Bitmap bitmap = shareImageInfo.getBitmap();
        // The executor call always runs on the main looper, whatever thread called shareImage.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                ShareToManager.getInstance().getSinaExecutor(mContext).doShareImage(bitmap, new ShareListener() {
                    @Override
                    public void onSuccess() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The statistic here uses the key share_to, while doShare uses to and also
                        // sends the url.
                        params.put("share_to", "weibo");
                        ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to", params);

                        AndTools.showToast(R.string.st_share_result_success);
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " share img suc"));
                        ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIBO, true, "", "");
                    }

                    @Override
                    public void onException(String errorSource, String errorMsg) {
                        AndTools.showToast(R.string.share_fail);
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " share img exception:" + errorMsg));
                        ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIBO, false, errorSource, errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("wb", " share img cancel"));
                    }
                });
            }
        });
    }

    @Override
    public void share(ShareInfo shareInfo) {
        // The base class sees the info before the null check, so it also receives null.
        super.share(shareInfo);
        TraceUtils.trace("share", null, "[SinaWeiboShareUnit] share clicked");

        if (null == shareInfo) {
            TraceUtils.trace("share", null, "[SinaWeiboShareUnit] shareInfo is null, cancelShare");
            return;
        }
        // Without the Weibo app only a guide toast is shown.
        if (!SinaWeiboUtils.isWBAppInstalled()) {
            AndTools.showToast(R.string.study_uninstall_weibo_guide);
            return;
        }

        // Image-only infos skip all link and text handling.
        if (shareInfo instanceof ShareManager.ShareImageInfo) {
            shareImage((ShareManager.ShareImageInfo) shareInfo);
        } else {
            shareDefault(shareInfo);
        }
    }
}
