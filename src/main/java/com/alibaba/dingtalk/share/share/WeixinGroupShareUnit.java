/*
 * Shares content into a WeChat group, either as a link card with a thumbnail or as a plain image.
 * share() sends image payloads to shareImageInfo, which tries a local file first, then a
 * downloadable URL, then an in-memory bitmap. All other payloads go to shareLink, which may
 * download a picture before building the card. Decoding, downscaling and JPEG encoding run on
 * threads from genSingleGroupThread, and the final sends (shareHypeLink, shareLocalImage) are
 * posted back to the main looper. Every method first offers the call to the $ipChange handler and
 * returns early if the handler takes it.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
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
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareListener;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Success and error outcomes from the share callbacks are reported to ShareResultStateUtil under
 * SOURCE_WEIXIN_GROUP; a cancel is only traced.
 */
public class WeixinGroupShareUnit extends DTBaseShareUnit {

    /**
     * Query fragment that shareLink adds to the link URL through urlAddlwfrom; it is also the perf
     * tag on the picture download request.
     */
    private String lwFrom = "lwfrom=user_wechat";

    /**
     * Passes a null parameter to the factory, so the unit info is built the same way as with the
     * two-argument constructor given null.
     */
    public WeixinGroupShareUnit(Context context) {
        super(context, ShareUnitInfoFactory.createWeixinGroupInfo(context, null));
    }

    public WeixinGroupShareUnit(Context context, String param) {
        super(context, ShareUnitInfoFactory.createWeixinGroupInfo(context, param));
    }

    /**
     * Makes the link-card thumbnail off the main thread and then shares the hyperlink on the main
     * thread. A null or recycled bitmap is replaced by the default bitmap, and a large one is
     * shrunk before encoding, so shareHypeLink always gets JPEG bytes.
     */
    private void shareBitmapAsync(final String title, final String content, final String url, final Bitmap bitmap) {
        // When a patch handler is installed and reports support for this method's key, the call
        // and its arguments are forwarded to it and the body below does not run; the same check
        // opens every method and callback in this class.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22696")){
            ipChange.ipc$dispatch("22696",new Object[]{this,title,content,url,bitmap});
            return;
        }
        // The named task runs on a thread supplied by the base class, so the bitmap work below
        // never blocks the caller.
        genSingleGroupThread().start("share-impl-wxg",new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22069")){
                    ipChange.ipc$dispatch("22069",new Object[]{this});
                    return;
                }
                ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                Bitmap compressedBmp = bitmap;
                // Checked again here, and not only in shareWithBitmapOrDefault, because compress
                // on a recycled bitmap would fail.
                if(bitmap == null || bitmap.isRecycled()) {
                    compressedBmp = ShareManager.getDefaultBitmap(mContext);
                } else {
                    int bitmapSize = BitmapUtil.getSizeInBytes(bitmap);
                    // The threshold is 35 * 1024 = 35840 bytes as measured by BitmapUtil; smaller
                    // bitmaps are encoded as they are.
                    if (bitmapSize > 35 * 1024) {
                        try {
                            // Forces 150x150 whatever the source shape, so a 600x300 image is
                            // stretched to a square. If scaling throws, including out of memory,
                            // the default bitmap is used so encoding can still go ahead.
                            compressedBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        } catch (Throwable e) {
                            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," compressBitmap exception:",e.toString()));
                            compressedBmp = ShareManager.getDefaultBitmap(mContext);
                        }
                    }
                }
                // JPEG at quality 80 keeps the thumbnail payload small. The stream is read later
                // inside the posted runnable, after this thread has finished writing it.
                compressedBmp.compress(Bitmap.CompressFormat.JPEG, 80, compressedStream);
                // The share call goes through the main looper, so the executor and its listeners
                // run on the UI thread.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if(AndroidInstantRuntime.support(ipChange,"21991")){
                            ipChange.ipc$dispatch("21991",new Object[]{this});
                            return;
                        }
                        shareHypeLink(title, content, url, compressedStream.toByteArray());
                    }
                });
            }
        });
    }

    /**
     * Turns an image file into a bitmap scaled for sharing, on a background thread, then calls
     * shareLocalImage on the main thread with both the path and the bitmap. It is reached from
     * shareImageInfo for a local path and from downloadImageAndShare after a download finishes.
     */
    private void compressLocalBitmap(final String path) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22717")){
            ipChange.ipc$dispatch("22717",new Object[]{this,path});
            return;
        }

        genSingleGroupThread().start("wxf-compressLocalBitmap",new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22406")){
                    ipChange.ipc$dispatch("22406",new Object[]{this});
                    return;
                }

                // A missing file ends the flow here with a failure toast. The toast is posted to
                // the main looper because this code runs on a worker thread.
                if(!FileUtil.isExist(path)) {
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if(AndroidInstantRuntime.support(ipChange,"22286")){
                                ipChange.ipc$dispatch("22286",new Object[]{this});
                                return;
                            }
                            AndTools.showToast(R.string.share_fail);
                        }
                    });
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," compressLocalBitmap file not exist:"));
                    return;
                }

                Bitmap shareBitmap = null;
                ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                try{
                    int SAMPLE_SIZE = 150;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions into options and allocates no
                    // pixels, so the sample size can be picked before a full decode.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path,options);
                    options.inJustDecodeBounds = false;
                    // Example: a 1200x900 file gives radioX = 8 and radioY = 6, so inSampleSize =
                    // 8 and the decode is about 150x112. The larger ratio is used so that both
                    // sides end up near 150 or below.
                    if(options.outWidth > SAMPLE_SIZE || options.outHeight > SAMPLE_SIZE) {
                        int radioX = options.outWidth / SAMPLE_SIZE;
                        int radioY = options.outHeight / SAMPLE_SIZE;
                        options.inSampleSize = Math.max(radioX, radioY);
                        options.inJustDecodeBounds = false;
                        shareBitmap = BitmapFactory.decodeFile(path, options);
                    }else{
                        // Images already within 150x150 on both sides are decoded at full size.
                        shareBitmap = BitmapFactory.decodeFile(path);
                    }
                    // The bitmap is encoded to JPEG quality 80 and decoded back from those bytes,
                    // so shareBitmap now holds the JPEG-compressed pixels.
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 80, compressedStream);
                    byte[] rawBytes = compressedStream.toByteArray();
                    shareBitmap = BitmapFactory.decodeByteArray(rawBytes,0,rawBytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," compressLocalBitmap exception:",e.toString()));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," compressLocalBitmap oom:",e.toString()));
                }

                // A second size check catches bitmaps still over 35840 bytes after sampling and
                // shrinks them further to 75x75. If that scaling fails, the earlier bitmap is
                // kept.
                int bitmapSize = BitmapUtil.getSizeInBytes(shareBitmap);
                if (bitmapSize > 35*1024) {
                    try {
                        shareBitmap = Bitmap.createScaledBitmap(shareBitmap, 75, 75, true);
                    } catch(Throwable e) {
                        TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString("wxf"," compressLocalBitmap scale exception:",e.toString()));
                    }
                }
                final Bitmap result = shareBitmap;
                // result is a final copy of the bitmap so the main-thread runnable can capture it.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if(AndroidInstantRuntime.support(ipChange,"22387")){
                            ipChange.ipc$dispatch("22387",new Object[]{this});
                            return;
                        }
                        shareLocalImage(path, result);
                    }
                });
            }
        });
    }

    /**
     * Decodes a downloaded image stream and returns null when PngUtil.is9patchSafety rejects the
     * stream. A URL whose text after the last dot is "webp", compared ignoring case, is decoded
     * with libwebp if the native library is loaded. If that path returns null, or is not taken,
     * BitmapFactory decodes the stream.
     */
    private Bitmap decodeDownloadedBitmap(RequestInputStream input, String url) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22723")){
            return (Bitmap)ipChange.ipc$dispatch("22723",new Object[]{this,input,url});
        }
        Bitmap bitmap = null;
        if(PngUtil.is9patchSafety(input)){
            String resourceTypeName = null;
            if (!TextUtils.isEmpty(url)) {
                int lastIndexOf = url.lastIndexOf(".");
                if (lastIndexOf >= 0) {
                    resourceTypeName = url.substring(lastIndexOf + 1, url.length());
                }
            }
            if (!TextUtils.isEmpty(resourceTypeName) && "webp".compareToIgnoreCase(resourceTypeName) == 0 && libwebp.testLibraryLoaded()) {
                // input.toBytes() reads the stream. If WebP decoding returns null, BitmapFactory
                // below reads the same input object.
                bitmap = libwebp.WebPDecode(input.toBytes());
                if (bitmap != null) {
                    return bitmap;
                }
            }
            bitmap = BitmapFactory.decodeStream(input);
        }
        return bitmap;
    }

    /**
     * Downloads an image URL to a local file through ShareInnerDownloadManager, then hands the
     * file to compressLocalBitmap, so a URL image is shared by the same path as a local one.
     */
    private void downloadImageAndShare(String url) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22731")){
            ipChange.ipc$dispatch("22731",new Object[]{this,url});
            return;
        }
        // An empty URL returns without any toast or trace.
        if(TextUtils.isEmpty(url)){
            return;
        }
        ShareInnerDownloadManager.getInstance().downloadImage(DingtalkBase.getInstance().getApplication(), url, new ApiEventListener<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22571")){
                    ipChange.ipc$dispatch("22571",new Object[]{this,errorCode,msg});
                    return;
                }
                // A download failure shows the manager's error code and message to the user and
                // ends the flow.
                AndTools.showErrorToast(errorCode,msg);
                TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2,"download url to local path failed, code:",errorCode,",msg:",msg));
            }

            @Override
            public void onDataReceived(String path) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22484")){
                    ipChange.ipc$dispatch("22484",new Object[]{this,path});
                    return;
                }
                // The reported path is checked on disk before compressLocalBitmap starts another
                // background task, and a missing file is only traced.
                if(!FileUtil.isExist(path)){
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2,"after download url to local path, but file not exist"));
                    return;
                }
                compressLocalBitmap(path);
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22628")){
                    ipChange.ipc$dispatch("22628",new Object[]{this,o,i});
                    return;
                }
            }
        });
    }

    /**
     * Shares a non-image ShareInfo as a link card. The link URL gets the lwFrom fragment and then
     * the "wx_feed" channel through base-class helpers. The thumbnail comes from the bitmap of a
     * ShareInfoImpl, or from downloading getPictureUrl(), or falls back to the default bitmap.
     */
    private void shareLink(ShareInfo shareInfo) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22874")){
            ipChange.ipc$dispatch("22874",new Object[]{this,shareInfo});
            return;
        }
        final String title = shareInfo.getTitle();
        final String content = shareInfo.getContent();
        String url = urlAddlwfrom(shareInfo.getLinkUrl(),lwFrom);
        final String shareUrl = urlAddShareToChannel(url,"wx_feed");

        Bitmap bitmap = null;
        // Only ShareManager.ShareInfoImpl carries an in-memory bitmap; for any other ShareInfo
        // type, bitmap stays null here.
        if(shareInfo instanceof ShareManager.ShareInfoImpl){
            bitmap = ((ShareManager.ShareInfoImpl)shareInfo).getBitmap();
        }
        final String pictureUrl = shareInfo.getPictureUrl();
        // The picture URL is downloaded only when there is no bitmap. If both are present, the
        // bitmap wins and no request is made.
        if(bitmap == null && !TextUtils.isEmpty(pictureUrl)) {
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
            // The request is marked cacheable, so a picture fetched before may be served without a
            // new download, and it carries the app's web user agent.
            request.setCacheable(true);
            request.setRequestUrl(pictureUrl);
            request.setPerfTag(lwFrom);
            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," before download"));
            request.setResponseReceiver(new ResponseReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgressChange(Request request, long current, long total) {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"21893")){
                        ipChange.ipc$dispatch("21893",new Object[]{this,request,current,total});
                        return;
                    }
                }

                @Override
                public void onRequestStarted(Request request) {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"21970")){
                        ipChange.ipc$dispatch("21970",new Object[]{this,request});
                        return;
                    }
                }

                @Override
                public void onRequestFinsh(Request request, Response response) {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"21908")){
                        ipChange.ipc$dispatch("21908",new Object[]{this,request,response});
                        return;
                    }
                    Bitmap bitmap = null;
                    // Only a non-null, successful response is decoded. Decode errors are caught
                    // and traced, leaving bitmap null.
                    if(response != null && response.isSuccess()){
                        TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," download suc"));

                        RequestInputStream input = response.getResponseBody();
                        try{
                            bitmap = decodeDownloadedBitmap(input, pictureUrl);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," decode exception:",e.toString()));
                        }

                    } else {
                        TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," download fail"));
                    }

                    // Runs after both success and failure, so the link is still shared, with the
                    // default thumbnail when no picture could be decoded.
                    shareWithBitmapOrDefault(title, content, shareUrl, bitmap);
                }
            });
            request.start();
        } else {
            // Reached when a bitmap was supplied or there is no picture URL; a null bitmap here
            // becomes the default one.
            shareWithBitmapOrDefault(title, content, shareUrl, bitmap);
        }
    }

    /**
     * Swaps a null or recycled bitmap for the default bitmap and then starts the background
     * thumbnail encoding in shareBitmapAsync.
     */
    private void shareWithBitmapOrDefault(final String title, final String content, final String shareUrl, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22883")){
            ipChange.ipc$dispatch("22883",new Object[]{this,title,content,shareUrl,bitmap});
            return;
        }
        if(bitmap == null || bitmap.isRecycled()){
            bitmap = ShareManager.getDefaultBitmap(mContext);
        }
        shareBitmapAsync(title, content, shareUrl, bitmap);
    }

    /**
     * Routes an image payload in a fixed priority: a non-empty localPath, then a non-empty url,
     * then a bitmap. Only the first match is used. When a path or URL is used, any bitmap the
     * payload also holds is recycled first, because it will not be shared. A null payload, or one
     * where isReady() is false, is traced and dropped.
     */
    private void shareImageInfo(ShareManager.ShareImageInfo shareInfo) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22892")){
            ipChange.ipc$dispatch("22892",new Object[]{this,shareInfo});
            return;
        }
        Trace trace = TraceUtils.getTrace(LOGTAG,null);
        trace.info(StringUtils.getAppendString(LOGTAG2," share img"));

        // The trace is ended on every branch before any asynchronous work starts.
        if(shareInfo == null  || !shareInfo.isReady()){
            trace.info(StringUtils.getAppendString(LOGTAG2," local path"));
            trace.endTrace();
            return;
        }

        final Bitmap bitmap = shareInfo.getBitmap();
        if(!TextUtils.isEmpty(shareInfo.localPath)) {
            tryRecyleBitmap(bitmap);
            trace.info(StringUtils.getAppendString(LOGTAG2," local path"));
            trace.endTrace();
            compressLocalBitmap(shareInfo.localPath);
        } else if(!TextUtils.isEmpty(shareInfo.url)){
            tryRecyleBitmap(bitmap);
            trace.info(StringUtils.getAppendString(LOGTAG2," url"));
            trace.endTrace();
            downloadImageAndShare(shareInfo.url);
        } else if(shareInfo.getBitmap() != null){
            trace.info(StringUtils.getAppendString(LOGTAG2," bitmap"));
            trace.endTrace();

            // If checkWeChatInstalled returns false, the method returns at once and nothing is
            // shared.
            if (!checkWeChatInstalled(LOGTAG2)) {
                return;
            }

            // The bitmap is shared directly with both boolean flags set to true.
            // butlerShareListener wraps the listener using mContext before it is given to the
            // executor.
            boolean result = ShareToManager.getInstance().getWeiXinExecutor().doShareByteImage(shareInfo.getBitmap(), true, true, butlerShareListener(mContext, new ShareListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22241")){
                        ipChange.ipc$dispatch("22241",new Object[]{this,code,message});
                        return;
                    }
                    AndTools.showToast(R.string.share_fail);
                    tryRecyleBitmap(bitmap);
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," bitmap exception:",message));
                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, false, code, message);
                }

                @Override
                public void onCancel() {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22229")){
                        ipChange.ipc$dispatch("22229",new Object[]{this});
                        return;
                    }
                    tryRecyleBitmap(bitmap);
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," bitmap cancel"));
                }

                @Override
                public void onSuccess() {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22274")){
                        ipChange.ipc$dispatch("22274",new Object[]{this});
                        return;
                    }
                    Map<String, String> args = new HashMap<String, String>();
                    // Success is recorded with share_to=wechat before the success toast is shown.
                    args.put("share_to", "wechat");
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null,
                            "share_to", args);
                    AndTools.showToast(R.string.st_share_result_success);
                    tryRecyleBitmap(bitmap);
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," bitmap suc"));
                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, true, "", "");
                }
            }));


            // A false return means the executor did not start the share. Only a failure toast and
            // a trace follow, and no result state is reported.
            if (!result) {
                AndTools.showToast(R.string.share_fail);
                TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," share failed when call doShareByteImage"));
                return;
            }
        } else {
            trace.info(StringUtils.getAppendString(LOGTAG2," invalid not share"));
            trace.endTrace();
        }
    }

    /**
     * Sends a link card whose thumbnail is JPEG bytes, returning early if checkWeChatInstalled
     * fails. It is called on the main looper from shareBitmapAsync.
     */
    final void shareHypeLink(final String title, final String content, final String url, byte[] picBytes) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22950")){
            ipChange.ipc$dispatch("22950",new Object[]{this,title,content,url,picBytes});
            return;
        }

        if (!checkWeChatInstalled(LOGTAG2)) {
            return;
        }

        // The null argument fills the executor's third parameter. The trailing true flag is passed
        // to the executor as is.
        boolean result = ShareToManager.getInstance().getWeiXinExecutor().doShareHypeLink(title, content, null, picBytes, url, true, butlerShareListener(mContext, new ShareListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String message) {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22125")){
                    ipChange.ipc$dispatch("22125",new Object[]{this,code,message});
                    return;
                }
                AndTools.showToast(R.string.share_fail);
                TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," default exception:",message));

                ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, false, code, message);
            }

            @Override
            public void onCancel() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22084")){
                    ipChange.ipc$dispatch("22084",new Object[]{this});
                    return;
                }
                TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," default cancel"));
            }

            @Override
            public void onSuccess() {
                IpChange ipChange = $ipChange;
                if(AndroidInstantRuntime.support(ipChange,"22164")){
                    ipChange.ipc$dispatch("22164",new Object[]{this});
                    return;
                }
                Map<String, String> args = new HashMap<String, String>();
                // The statistics for a successful link share record to=wechatcircle together with
                // the shared URL.
                args.put("to", "wechatcircle");
                args.put("url", url);
                ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to",
                        args);

                ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, true, "", "");
            }
        }));
        // The executor reported that it did not start the share, so the user gets a failure toast;
        // the listener is not called for this case.
        if (!result) {
            AndTools.showToast(R.string.share_fail);
            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," share failed when call shareImpl"));
        }
    }

    /**
     * Shares an image file along with its scaled preview bitmap. The preview is recycled on every
     * exit: in the early return when checkWeChatInstalled fails, and after the executor call
     * returns.
     */
    final void shareLocalImage(String path, Bitmap compressedBmp) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"23070")){
            ipChange.ipc$dispatch("23070",new Object[]{this,path,compressedBmp});
            return;
        }

        boolean result = false;
        try {
            if (!checkWeChatInstalled(LOGTAG2)) {
                // The bitmap is recycled here because this return inside the try skips the recycle
                // at the end of the method.
                tryRecyleBitmap(compressedBmp);
                return;
            }

            // result stays false if the call throws, so the failure toast below follows the error
            // toast in that case.
            result = ShareToManager.getInstance().getWeiXinExecutor().doShareLocalImage(path, compressedBmp, true, butlerShareListener(mContext, new ShareListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess() {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22465")){
                        ipChange.ipc$dispatch("22465",new Object[]{this});
                        return;
                    }
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("to", "wechat");
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked(null, "share_to",
                            args);
                    AndTools.showToast(R.string.st_share_result_success);
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," local suc"));

                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, true, "", "");
                }

                @Override
                public void onException(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22458")){
                        ipChange.ipc$dispatch("22458",new Object[]{this,code,message});
                        return;
                    }
                    AndTools.showToast(R.string.share_fail);
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," local exception:",message));
                    ShareResultStateUtil.shareResultState(ShareResultStateUtil.SOURCE_WEIXIN_GROUP, false, code, message);
                }

                @Override
                public void onCancel() {
                    IpChange ipChange = $ipChange;
                    if(AndroidInstantRuntime.support(ipChange,"22446")){
                        ipChange.ipc$dispatch("22446",new Object[]{this});
                        return;
                    }
                    TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," local cancel"));
                }
            }));
        } catch (Exception e) {
            // Exceptions and out-of-memory errors from the send each show a generic unknown-error
            // toast and are traced.
            e.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(
                    R.string.unknown_error));
            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2,"local path failed shareLocalImage exception: ",e.toString()));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(
                    R.string.unknown_error));
            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2,"local path failed shareLocalImage OutOfMemoryError: ",e.toString()));
        }
        // This check runs after a thrown failure as well as after a false return, so both cases
        // end in a share_fail toast.
        if (!result) {
            AndTools.showToast(R.string.share_fail);
            TraceUtils.trace(LOGTAG,null, StringUtils.getAppendString(LOGTAG2," share failed when call doShareLocalImage"));
        }
        // Runs once the executor call has returned, whatever its result.
        tryRecyleBitmap(compressedBmp);
    }

    @Override
    public void clean() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22655")){
            ipChange.ipc$dispatch("22655",new Object[]{this});
            return;
        }
        // Adds no cleanup of its own; the patch check comes before the base-class cleanup.
        super.clean();
    }

    /**
     * Entry point. The base class sees the ShareInfo before the null check, so super.share also
     * receives a null. Image payloads are then routed by type and everything else is shared as a
     * link.
     */
    @Override
    public void share(ShareInfo shareInfo) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"22794")){
            ipChange.ipc$dispatch("22794",new Object[]{this,shareInfo});
            return;
        }
        TraceUtils.trace(LOGTAG,null, "[WeixinGroupShareUnit] share clicked");
        super.share(shareInfo);

        if (shareInfo == null) {
            TraceUtils.trace(LOGTAG,null, "[WeixinGroupShareUnit] shareInfo is null, cancelShare");
            return;
        }

        if(shareInfo instanceof ShareManager.ShareImageInfo){
            ShareManager.ShareImageInfo imageInfo = (ShareManager.ShareImageInfo) shareInfo;
            shareImageInfo(imageInfo);
        } else {
            shareLink(shareInfo);
        }
    }

    /**
     * Tag passed to TraceUtils for every trace in this class; LOGTAG2 is the prefix on each
     * message.
     */
    private static final String LOGTAG = "share";
    private static final String LOGTAG2 = "wxg";
    /**
     * Patch handler checked at the top of every method; while it is null, the normal method bodies
     * run.
     */
    private static transient IpChange $ipChange;
}
