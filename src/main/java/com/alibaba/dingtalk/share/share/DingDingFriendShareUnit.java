/*
 * Sends shares to friends through the IDDShareApi held by each instance, split by share() into an
 * image route and a web-link route. Image infos go through shareImageInfo. It prefers a content
 * uri, then bigLocalPath, then localPath (compressed into a thumbnail first), then a remote url
 * (downloaded, then compressed), then the in-memory bitmap. A bitmap with no localPath is first
 * saved to a file and exposed through FileProvider. Every other ShareInfo becomes a webpage
 * message whose thumbnail comes from the info, from a download of its picture URL, or from a
 * default bitmap. Decoding and compression run on worker threads, and most sends are posted back
 * to the main looper.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.dingtalk.share.utils.Util;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.DDShareConfiguration;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.google.webp.libwebp;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Every method first asks AndroidInstantRuntime whether its key is supported. If so, the call is
 * forwarded to $ipChange with the receiver and arguments, and the body below is skipped.
 */
public class DingDingFriendShareUnit extends DTBaseShareUnit {

    /**
     * Only this constructor writes to DDShareConfiguration, pinning the target package and forcing
     * it before ddShareApi is created. The other two constructors leave that configuration as it
     * is.
     */
    public DingDingFriendShareUnit(Context context) {
        super(context, ShareUnitInfoFactory.createDingDingFriendInfo(context, null));
        DDShareConfiguration.get().setTargetPackageName("com.alibaba.android.rimet").setForceTarget(true);
        ddShareApi = DDShareApiFactory.createDDShareApi(context,
            new ShareConstants(context).getDDAppId(), true);
        this.context = context;
    }

    /**
     * Same as the one-argument form but passes the channel to the unit info and skips the
     * DDShareConfiguration step.
     */
    public DingDingFriendShareUnit(Context context, String channel) {
        super(context, ShareUnitInfoFactory.createDingDingFriendInfo(context, channel));
        ddShareApi = DDShareApiFactory.createDDShareApi(context,
            new ShareConstants(context).getDDAppId(), true);
        this.context = context;
    }

    /**
     * Also registers the given listener through setShareListener, so this is the constructor to
     * use when the caller needs share callbacks.
     */
    public DingDingFriendShareUnit(Context context, String channelCode, ShareListener listener) {
        super(context, ShareUnitInfoFactory.createDingDingFriendInfo(context, channelCode));
        this.context = context;
        ddShareApi = DDShareApiFactory.createDDShareApi(context, new ShareConstants(context).getDDAppId(), true);
        setShareListener(listener);
    }

    /**
     * Releases the context after the base cleanup. Asynchronous steps started earlier still read
     * this field when they fall back to the default bitmap, so call this only once sharing is
     * finished.
     */
    @Override
    public void clean() {
        if (AndroidInstantRuntime.support($ipChange, "10536")) {
            $ipChange.ipc$dispatch("10536", new Object[]{this});
            return ;
        }
        super.clean();
        context = null;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if (AndroidInstantRuntime.support($ipChange, "10821")) {
            $ipChange.ipc$dispatch("10821", new Object[]{this, shareInfo});
            return ;
        }
        // The base class sees the info before any routing happens here.
        super.share(shareInfo);
        // A ShareImageInfo with no localPath is saved to disk first. saveBitmapAndShare then gives
        // it a FileProvider uri, so shareImageInfo later takes its uri branch.
        if (shareInfo instanceof ShareManager.ShareImageInfo) {
            ShareManager.ShareImageInfo ShareImageInfo = (ShareManager.ShareImageInfo)shareInfo;
            if (TextUtils.isEmpty(ShareImageInfo.localPath)) {
                //如果本地路径为空，先保存bitmap再分享
                saveBitmapAndShare(ShareImageInfo.getBitmap(), ShareImageInfo);
            } else {
                shareImageInfo(ShareImageInfo);
            }
        } else {
            // Anything that is not a ShareImageInfo, including a ShareInfoImpl, is shared as a web
            // link.
            shareWebInfo(shareInfo);
        }
    }

    /**
     * Turns the chosen bitmap into JPEG thumbnail bytes on a worker thread, then builds and sends
     * the webpage message on the main looper. Callers normally pass a non-null bitmap already, but
     * a null or recycled one is still replaced by the default.
     */
    private void shareBitmapInThread(final String linkTitle, final String linkDescription, final String linkUrl, final Bitmap targetBitmap) {
        if (AndroidInstantRuntime.support($ipChange, "10563")) {
            $ipChange.ipc$dispatch("10563", new Object[]{this, linkTitle, linkDescription, linkUrl, targetBitmap});
            return ;
        }
        /** 被压缩完发出的Bitmap  */
        genSingleGroupThread().start("share-impl-ddef", new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "10052")) {
                    $ipChange.ipc$dispatch("10052", new Object[]{this});
                    return ;
                }
                // The stream is captured by the main-looper runnable below, so it must stay final
                // and be filled completely before the post.
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap temp = targetBitmap;
                if (temp == null || temp.isRecycled()) {
                    temp = ShareManager.getDefaultBitmap(context);
                } else {
                    /** 如果当前bitmap 图片字节大于35K，则进行缩放 */
                    if (BitmapUtil.getSizeInBytes(targetBitmap) > 0x8C00) {
                        try {
                            temp = Bitmap.createScaledBitmap(targetBitmap, 150, 150, true);
                        } catch (Throwable t) {
                            TraceUtils.trace("share", null, StringUtils.getAppendString("dingding",
                                " compressBitmap exception:", t.toString()));
                            // If scaling throws, the default bitmap is used instead, so a
                            // thumbnail is still produced.
                            temp = ShareManager.getDefaultBitmap(context);
                        }
                    }
                }
                // JPEG at quality 80 shrinks the bytes further; the result becomes mThumbData of
                // the webpage message.
                temp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "9912")) {
                            $ipChange.ipc$dispatch("9912", new Object[]{this});
                            return ;
                        }
                        shareWebpageMessage(linkTitle,linkDescription,linkUrl, baos.toByteArray());
                    }
                });
            }
        });
    }


    /**
     * Assembles a DDWebpageMessage carrying only the URL, and wraps it in a media message holding
     * the title, description and thumbnail bytes. The request is then handed to sendMessage, which
     * reports a failed send with a toast.
     */
    final void shareWebpageMessage(String linkTitle,String linkDescription,String linkUrl, byte[] bitmapByteArray) {
        if (AndroidInstantRuntime.support($ipChange, "11035")) {
            $ipChange.ipc$dispatch("11035", new Object[]{this, linkTitle, linkDescription, linkUrl, bitmapByteArray});
            return ;
        }
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl =  linkUrl;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webpageObject;
        mediaMessage.mTitle = linkTitle;
        mediaMessage.mContent = linkDescription;
        mediaMessage.mThumbData = bitmapByteArray;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        sendMessage(req);
    }

    /**
     * Sends the file at localPath as the image itself; the bitmap only supplies the thumbnail.
     * compressLocalBitmap calls this on the main looper with its prepared thumbnail. A null bitmap
     * makes this method decode the whole file and scale it to 150x150 itself.
     */
    final void shareLocalImage(String localPath, Bitmap bitmap) {
        if (AndroidInstantRuntime.support($ipChange, "11126")) {
            $ipChange.ipc$dispatch("11126", new Object[]{this, localPath, bitmap});
            return ;
        }
        try {
            // 分享图片消息对象
            DDImageMessage imageMessage = new DDImageMessage();
            imageMessage.mImagePath = localPath;
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = imageMessage;
            if (bitmap == null) {
                // The full-size decode is recycled right after scaling, so only the 150x150 copy
                // stays in memory.
                Bitmap decodedBitmap = BitmapFactory.decodeFile(localPath);
                bitmap = Bitmap.createScaledBitmap(decodedBitmap, 150, 150, true);
                decodedBitmap.recycle();
                mediaMessage.mThumbData = Util.bmpToByteArray(bitmap, true);
            } else {
                mediaMessage.mThumbData = Util.bmpToByteArray(bitmap, false);
            }
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = mediaMessage;
            sendMessage(req);
        } catch (Exception e) {
            e.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            TraceUtils.trace("share", null, StringUtils.getAppendString("dingding","local path failed shareLocalImage exception: ",e.toString()));
        } catch (OutOfMemoryError ope) {
            ope.printStackTrace();
            AndTools.showErrorToast(null, DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            TraceUtils.trace("share", null, StringUtils.getAppendString("dingding","local path failed shareLocalImage OutOfMemoryError: ",ope.toString()));
        }
        // This runs after success and after either catch, so the thumbnail source is always handed
        // to tryRecyleBitmap before returning.
        tryRecyleBitmap(bitmap);
    }


    /**
     * Prepares a thumbnail for a local image file on a worker thread, then posts shareLocalImage
     * with the same path on the main looper. Callers are the localPath branch of shareImageInfo
     * and the download callback.
     */
    private void compressLocalBitmap(final String path) {
        if (AndroidInstantRuntime.support($ipChange, "10645")) {
            $ipChange.ipc$dispatch("10645", new Object[]{this, path});
            return ;
        }
        genSingleGroupThread().start("wxf-compressLocalBitmap", new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "10248")) {
                    $ipChange.ipc$dispatch("10248", new Object[]{this});
                    return ;
                }
                // A missing file stops the share here: a failure toast is posted to the main
                // looper, since this code is on a worker thread, and a trace line is written.
                if (!FileUtil.isExist(path)) {
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "10106")) {
                                $ipChange.ipc$dispatch("10106", new Object[]{this});
                                return ;
                            }
                            AndTools.showToast(R.string.share_fail);
                        }
                    });
                    TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," compressLocalBitmap file not exist:"));
                    return;
                }
                Bitmap tempBitmap = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    //打开图片,使用BitmapFactory.Options参数，可能下面这堆代码会报错，所以在外面有个try/catch
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode reads only the dimensions, so a large image is never fully
                    // loaded just to measure it.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    opts.inJustDecodeBounds = false;
                    int w = opts.outWidth;
                    int h = opts.outHeight;
                    // The sample size is the larger of the integer quotients by 150. For a
                    // 1200x800 image that is max(8, 5) = 8, decoding about 150x100. BitmapFactory
                    // rounds the sample size down to a power of two.
                    if (w > 150 || h > 150) {
                        int ratio = Math.max(w / 150, h / 150);
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = ratio;
                        tempBitmap = BitmapFactory.decodeFile(path, opts);
                    } else {
                        tempBitmap = BitmapFactory.decodeFile(path);
                    }
                    // The JPEG round trip at quality 80 means the decoded result is the compressed
                    // version.
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] imageData = baos.toByteArray();
                    tempBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," compressLocalBitmap exception:",e.toString()));
                } catch (OutOfMemoryError ope) {
                    ope.printStackTrace();
                    TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," compressLocalBitmap oom:", ope.toString()));
                }
                // A thumbnail still above 35840 bytes after sampling is scaled again to 75x75.
                // This is half the size used for webpage thumbnails.
                if (BitmapUtil.getSizeInBytes(tempBitmap) > 0x8C00) {
                    try {
                        tempBitmap = Bitmap.createScaledBitmap(tempBitmap, 75, 75, true);
                    } catch (Throwable t) {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," compressLocalBitmap scale exception:",t.toString()));
                    }
                }
                // The final thumbnail is copied into a final local so the main-looper runnable can
                // capture it.
                final Bitmap bitmap = tempBitmap;
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "10230")) {
                            $ipChange.ipc$dispatch("10230", new Object[]{this});
                            return ;
                        }
                        shareLocalImage(path, bitmap);
                    }
                });
            }
        });
    }

    /**
     * Returns null when PngUtil.is9patchSafety rejects the stream. Otherwise it tries the native
     * WebP decoder only for URLs whose last dot is followed by "webp" in any case (for example
     * "pic.WEBP"), and only when libwebp reports its library is loaded. Every other case,
     * including a null WebP result, falls back to BitmapFactory.decodeStream.
     */
    private Bitmap decodeDownloadedBitmap(RequestInputStream inputStream, String urlStr) {
        if (AndroidInstantRuntime.support($ipChange, "10669")) {
            return (Bitmap)$ipChange.ipc$dispatch("10669", new Object[]{this, inputStream, urlStr});
        }
        if (!PngUtil.is9patchSafety(inputStream)) {
            return null;
        }
        Bitmap targetBitmap = null;
        String extension = null;
        if (!TextUtils.isEmpty(urlStr)) {
            int pos = urlStr.lastIndexOf(".");
            if (pos >= 0) {
                extension = urlStr.substring(pos + 1, urlStr.length());
            }
        }
        if (!TextUtils.isEmpty(extension) && "webp".compareToIgnoreCase(extension) == 0) {
            if (libwebp.testLibraryLoaded()) {
                targetBitmap = libwebp.WebPDecode(inputStream.toBytes());
                if (targetBitmap != null) {
                    return targetBitmap;
                }
            }
        }
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Downloads a remote image to a local file through ShareInnerDownloadManager, then hands the
     * resulting path to compressLocalBitmap. An empty url returns at once with no toast or trace.
     */
    private void downloadImageToLocal(final String url) {
        if (AndroidInstantRuntime.support($ipChange, "10728")) {
            $ipChange.ipc$dispatch("10728", new Object[]{this, url});
            return ;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareInnerDownloadManager.getInstance().downloadImage(DingtalkBase.getInstance().getApplication(), url, new ApiEventListener<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(String s) {
                if (AndroidInstantRuntime.support($ipChange, "10397")) {
                    $ipChange.ipc$dispatch("10397", new Object[]{this, s});
                    return ;
                }
                // The callback's string is the local path. The file is checked again, because
                // compressLocalBitmap would otherwise only toast after starting a worker.
                if (!FileUtil.isExist(s)) {
                    TraceUtils.trace("share", null, StringUtils.getAppendString("dingding","after download url to local path, but file not exist"));
                    return;
                }
                compressLocalBitmap(s);
            }

            @Override
            public void onException(String code, String message) {
                if (AndroidInstantRuntime.support($ipChange, "10416")) {
                    $ipChange.ipc$dispatch("10416", new Object[]{this, code, message});
                    return ;
                }
                // Download failures show the code and message from the downloader, then trace
                // them; no share happens.
                AndTools.showErrorToast(code, message);
                TraceUtils.trace("share", null, StringUtils.getAppendString("dingding","download url to local path failed, code:",code,",msg:",message));
            }

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "10438")) {
                    $ipChange.ipc$dispatch("10438", new Object[]{this, o, Integer.valueOf(i)});
                    return ;
                }

            }
        });
    }

    /**
     * Writes the bitmap to a file on a Doraemon worker thread and stores a FileProvider uri for it
     * in the info. It then calls shareImageInfo from that same worker thread, where the uri branch
     * sends the image.
     */
    private void saveBitmapAndShare(final Bitmap bitmap, final ShareManager.ShareImageInfo shareImageInfo) {
        if (AndroidInstantRuntime.support($ipChange, "10737")) {
            $ipChange.ipc$dispatch("10737", new Object[]{this, bitmap, shareImageInfo});
            return ;
        }
        // The share type is set before the worker starts, so it is already on the info when
        // shareImageInfo reads it.
        shareImageInfo.setShareType(2);
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "10077")) {
                    $ipChange.ipc$dispatch("10077", new Object[]{this});
                    return ;
                }
               String path = ShareUtils.saveBitmap(bitmap, "dd");
                // A failed save returns null: a failure toast is shown and nothing is shared.
                if (path == null) {
                    MainLooperHandler.instance().post(new Runnable() {
                        public void run() {
                            AndTools.showToast(R.string.share_fail);
                        }
                    });
                    return;
                }
                // The authority string must match a FileProvider declared for the application, or
                // getUriForFile throws.
                shareImageInfo.uri = FileProvider.getUriForFile(DingtalkBase.getInstance().getApplication(),
                    "cn.alrebex.android.file.provider", new File(path));
               shareImageInfo(shareImageInfo);
            }
        });

    }

    /**
     * Every send in this class goes through here. When sendReq returns false, a guidance toast is
     * shown instead of any other error handling.
     */
    private void sendMessage(SendMessageToDD.Req req) {
        if (AndroidInstantRuntime.support($ipChange, "10749")) {
            $ipChange.ipc$dispatch("10749", new Object[]{this, req});
            return ;
        }
        if (!ddShareApi.sendReq(req)) {
            AndTools.showToast(R.string.study_uninstall_dingding_guide);
        }
    }

    /**
     * Collects title, description and a channel-tagged link, then chooses a thumbnail source. A
     * bitmap comes only from ShareInfoImpl.makeSureBitmap. A picture URL is downloaded only when
     * no bitmap was obtained. With neither, the default image is used.
     */
    private void shareWebInfo(ShareInfo shareInfo) {
        if (AndroidInstantRuntime.support($ipChange, "10875")) {
            $ipChange.ipc$dispatch("10875", new Object[]{this, shareInfo});
            return ;
        }
        final String linkTitle = shareInfo.getTitle();
        final String linkDescription = shareInfo.getContent();
        final String linkUrl = urlAddShareToChannel(shareInfo.getLinkUrl(), "dd");
        final Bitmap targetBitmap = shareInfo instanceof ShareManager.ShareInfoImpl ?
                ((ShareManager.ShareInfoImpl) shareInfo).makeSureBitmap() : null;
        final String pictureUrl = shareInfo.getPictureUrl();

        if (targetBitmap == null && !TextUtils.isEmpty(pictureUrl)) {
            // The request carries the web user agent and the perfTag field, and is marked
            // cacheable, before it is started.
            final Request httpDownloadImage = (Request) Doraemon.getArtifact("REQUEST");
            httpDownloadImage.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl()
                .getWKUserAgent());
            httpDownloadImage.setCacheable(true);
            httpDownloadImage.setRequestUrl(pictureUrl);
            httpDownloadImage.setPerfTag(perfTag);
            TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," before download"));
            httpDownloadImage.setResponseReceiver(new ResponseReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgressChange(Request request, long l, long l1) {
                    if (AndroidInstantRuntime.support($ipChange, "9793")) {
                        $ipChange.ipc$dispatch("9793", new Object[]{this, request, l, l1});
                        return ;
                    }
                }

                @Override
                public void onRequestFinsh(Request request, Response response) {
                    if (AndroidInstantRuntime.support($ipChange, "9825")) {
                        $ipChange.ipc$dispatch("9825", new Object[]{this, request, response});
                        return ;
                    }
                    // A null response, an unsuccessful response, or a throw while decoding all
                    // leave downloadBitmap null. The share still goes ahead, with the default
                    // bitmap.
                    Bitmap downloadBitmap = null;
                    if (response != null && response.isSuccess()) {
                        TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," download suc"));
                        RequestInputStream inputStream = response.getResponseBody();
                        try {
                            downloadBitmap = decodeDownloadedBitmap(inputStream, pictureUrl);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," decode exception:",t.toString()));
                        }
                    }else{
                        TraceUtils.trace("share", null, StringUtils.getAppendString("dingding"," download fail"));
                    }
                    // The link fields captured as finals are reused here, so the callback needs no
                    // other state from the info.
                    shareWithBitmapOrDefault(linkTitle, linkDescription, linkUrl, downloadBitmap);
                }

                @Override
                public void onRequestStarted(Request request) {
                    if (AndroidInstantRuntime.support($ipChange, "9875")) {
                        $ipChange.ipc$dispatch("9875", new Object[]{this, request});
                        return ;
                    }

                }
            });

            httpDownloadImage.start();
        } else {
            // Without a download, the bitmap from the info, possibly null, goes straight to the
            // default check.
            shareWithBitmapOrDefault(linkTitle, linkDescription, linkUrl, targetBitmap);
        }
    }

    /**
     * 有bitmap则分享，没有bitmap使用默认图片分享
     * @param linkTitle 标题
     * @param linkDescription 描述
     * @param linkUrl url
     * @param inBitmap 图片
     */
    private void shareWithBitmapOrDefault(String linkTitle, String linkDescription, String linkUrl, Bitmap inBitmap) {
        if (AndroidInstantRuntime.support($ipChange, "10911")) {
            $ipChange.ipc$dispatch("10911", new Object[]{this, linkTitle, linkDescription, linkUrl, inBitmap});
            return ;
        }
           // This replacement happens on the calling thread, so shareBitmapInThread's own null and
           // recycled check only matters for bitmaps that change state afterwards.
           Bitmap temp = inBitmap;
           if (temp == null || temp.isRecycled()) {
               temp = ShareManager.getDefaultBitmap(context);
           }
           shareBitmapInThread(linkTitle, linkDescription, linkUrl, temp);
    }

    /**
     * Chooses one source per call in a fixed order: uri, bigLocalPath, localPath, url, then the
     * in-memory bitmap. Each branch ends the trace before sending or handing off. A null or
     * not-ready info ends the trace and sends nothing.
     */
    private void shareImageInfo(final ShareManager.ShareImageInfo shareInfo) {
        if (AndroidInstantRuntime.support($ipChange, "10974")) {
            $ipChange.ipc$dispatch("10974", new Object[]{this, shareInfo});
            return ;
        }
        Trace trace = TraceUtils.getTrace("share", null);
        trace.info(StringUtils.getAppendString("dingding"," share img"));
        if (null == shareInfo || !shareInfo.isReady()) {
            /** 一直没有生成 */
            trace.info(StringUtils.getAppendString("dingding"," not ready"));
            trace.endTrace();
            return;
        }
        Bitmap bitmap = shareInfo.getBitmap();
        // A uri is set by saveBitmapAndShare or by the caller, and is sent as the image without a
        // thumbnail.
        if(shareInfo.uri != null){
            trace.info(StringUtils.getAppendString("dingding"," local uri"));
            trace.endTrace();

            DDImageMessage imageMessage = new DDImageMessage();
            imageMessage.mImageUri = shareInfo.uri;
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = imageMessage;
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = mediaMessage;
            sendMessage(req);
        } else if (!TextUtils.isEmpty(shareInfo.bigLocalPath)) {
            trace.info(StringUtils.getAppendString("dingding"," local bigLocalPath"));
            trace.endTrace();

            // 分享图片消息对象
            DDImageMessage imageMessage = new DDImageMessage();
            imageMessage.mImagePath = shareInfo.bigLocalPath;
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = imageMessage;
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = mediaMessage;
            sendMessage(req);
        } else if (!TextUtils.isEmpty(shareInfo.localPath)) {
            // The localPath and url branches reload the image from a file. The in-memory bitmap is
            // therefore passed to tryRecyleBitmap before handing off.
            tryRecyleBitmap(bitmap);
            trace.info(StringUtils.getAppendString("dingding"," local path"));
            trace.endTrace();

            compressLocalBitmap(shareInfo.localPath);
        } else if (!TextUtils.isEmpty(shareInfo.url)) {
            tryRecyleBitmap(bitmap);
            trace.info(StringUtils.getAppendString("dingding"," url"));
            trace.endTrace();

            downloadImageToLocal(shareInfo.url);
        } else {
            if (shareInfo.getBitmap() != null) {
                // For the "giftShare" business the bitmap only gates the branch; the message
                // carries imageUrl instead, or an empty string when imageUrl is empty.
                if("giftShare".equals(shareInfo.business)) {
                    trace.info(StringUtils.getAppendString("dingding"," imageUrl"));
                    trace.endTrace();

                    DDImageMessage imageMessage = new DDImageMessage();
                    imageMessage.mImageUrl = TextUtils.isEmpty(shareInfo.imageUrl) ? "" : shareInfo.imageUrl;
                    DDMediaMessage mediaMessage = new DDMediaMessage();
                    mediaMessage.mMediaObject = imageMessage;
                    SendMessageToDD.Req req = new SendMessageToDD.Req();
                    req.mMediaMessage = mediaMessage;
                    sendMessage(req);
                } else {
                    trace.info(StringUtils.getAppendString("dingding"," bitmap"));
                    trace.endTrace();

                    Bitmap tmp = shareInfo.getBitmap();
                    // The message is built from the bitmap before it is recycled, so the bitmap is
                    // read while still valid; it is unusable after this point.
                    DDImageMessage imageMessage = new DDImageMessage(tmp);
                    if (tmp != null) {
                        tmp.recycle();
                    }
                    DDMediaMessage mediaMessage = new DDMediaMessage();
                    mediaMessage.mMediaObject = imageMessage;
                    SendMessageToDD.Req req = new SendMessageToDD.Req();
                    req.mMediaMessage = mediaMessage;
                    sendMessage(req);
                }
            } else {
                // With no source at all the share is dropped, leaving only this trace line.
                trace.info(StringUtils.getAppendString("dingding"," invalid not share"));
                trace.endTrace();
            }
        }
    }



    /**
     * Hook checked at the top of each method of this class; when the runtime supports a method's
     * key, the call goes here instead.
     */
    private static transient IpChange $ipChange;
    /**
     * Created in every constructor with the app id from ShareConstants; sendMessage depends on it
     * being set.
     */
    private IDDShareApi ddShareApi;
    /**
     * Passed to the picture download request in shareWebInfo through setPerfTag.
     */
    private String perfTag = "lwfrom=user_dingding";
    /**
     * Used for the default bitmap fallback in the thumbnail paths; set to null by clean().
     */
    Context context;

}
