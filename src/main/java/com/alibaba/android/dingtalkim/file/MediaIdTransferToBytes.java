/*
 * Turns a media id into the bytes of its image file and hands them to an ApiEventListener.
 * fetchFileBytes chooses a URL: for a media-id URI it tries the emotion path, then IMPathUrlMap,
 * then MediaIdManager; otherwise, or if those all fail, it asks TFSImageStrategy for an adapted
 * URL. A local URL goes straight to deliverLocalFile. A cached remote image is saved to a file.
 * Otherwise preDownload registers an ImageEventListener and starts a download. When the download
 * completes, the image is saved to a file and the save callback passes the path to
 * deliverLocalFile. That method reads the file on a worker thread, checks it against sizeLimit,
 * and posts the bytes or an error to the main looper.
 */
package com.alibaba.android.dingtalkim.file;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;

public class MediaIdTransferToBytes {
    private static transient IpChange $ipChange;
    /**
     * Only image events whose URL equals this field are handled, so events for other downloads on
     * the shared ImageMagician are ignored.
     */
    private String currentUrl;
    private String mediaId;
    private ApiEventListener<byte[]> dataCallback;
    private ImageEventListener imageListener;
    private ImageMagician imageMagician;
    /**
     * Upper bound in bytes; a file must be strictly smaller than this to be delivered.
     */
    private long sizeLimit;

    public MediaIdTransferToBytes(String mediaId,ApiEventListener<byte[]> dataCallback){
        // The default limit is 1024*1024 = 1048576 bytes, or 1 MiB.
        this(mediaId, 1024*1024,dataCallback);
    }


    public MediaIdTransferToBytes(String mediaId,long limit,ApiEventListener<byte[]> dataCallback){
        this.mediaId = mediaId;
        this.dataCallback = dataCallback;
        this.sizeLimit = limit;
        // The IMAGE artifact may be null. Every use checks it, and when it is null preDownload
        // starts no download.
        imageMagician=(ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * The URL is stored and the listener registered before the download starts, so a completion
     * event cannot arrive before the listener can match it.
     */
    private void preDownload(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64770")) {
            change.ipc$dispatch("64770", new Object[]{this, url});
        } else {
            currentUrl = url;
            registerImageListener();
            if (imageMagician != null) {
                imageMagician.preDownloadImage(currentUrl, "MediaIdTransferToBytes_BIG", true, null, null);
            }
        }
    }

    /**
     * Each call builds a new callback. A failed save is turned into deliverLocalFile(null), which
     * reports "404" / "file fetch error".
     */
    private Callback<String> createSaveCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64780")) {
            return (Callback) change.ipc$dispatch("64780", new Object[]{this});
        } else {
            Callback<String> callback = new Callback<String>() {
                private static transient IpChange $ipChange;

                public void onException(String s, String s1) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64751")) {
                        change.ipc$dispatch("64751", new Object[]{this, s, s1});
                    } else {
                        MediaIdTransferToBytes.this.deliverLocalFile(null);
                    }
                }

                public void onSuccess(String path) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64759")) {
                        change.ipc$dispatch("64759", new Object[]{this, path});
                    } else {
                        MediaIdTransferToBytes.this.deliverLocalFile(path);
                    }
                }

                public void onProgress(String s, int i) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64755")) {
                        change.ipc$dispatch("64755", new Object[]{this, s, i});
                    }
                }
            };
            return callback;
        }
    }

    /**
     * The name comes from mediaId, not from the URL, so the same media always maps to the same
     * cache file. Emotion object type 2 gets ".gif" and every other type gets ".jpg". For example,
     * a hashCode of -12345 gives "-12345.jpg"; the hash can be negative.
     */
    private String cacheFileName(String u) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64783")) {
            return (String) change.ipc$dispatch("64783", new Object[]{this, u});
        }
        return QuickPraiseController.getEmotionObjectType(u) == 2 ? mediaId.hashCode() + ".gif" : mediaId.hashCode() + ".jpg";
    }

    private void registerImageListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64786")) {
            change.ipc$dispatch("64786", new Object[]{this});
        } else {
            imageListener = new ImageEventListener() {
                private static transient IpChange $ipChange;

                public void onImageProcessListener(int type, View imageView, String url, long size) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64716")) {
                        change.ipc$dispatch("64716", new Object[]{this, type, imageView, url, size});
                    } else {
                        // Only event type 3 with a positive size for the current URL starts the
                        // save. Other types and zero-size events are ignored and the listener
                        // stays registered.
                        if (type == 3 && size > 0L && url != null && url.equals(currentUrl)) {
                            PhotoMagician.getMessageShower().saveOriginImage2File(url, null, cacheFileName(url), createSaveCallback());
                            // The listener is removed after the first match, so a later event for
                            // the same URL does not start a second save.
                            unregisterImageListener();
                        }

                    }
                }

                public void onDownloadProgressListener(View view, int progress, String url) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64706")) {
                        change.ipc$dispatch("64706", new Object[]{this, view, progress, url});
                    }
                }

                public void onError(int errorCode, String errorMsg, String imgUrl, View view) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64712")) {
                        change.ipc$dispatch("64712", new Object[]{this, errorCode, errorMsg, imgUrl, view});
                    } else {
                        // A download error for the current URL ends the request with "404" / "file
                        // fetch error" and removes the listener.
                        if (imgUrl != null && imgUrl.equals(currentUrl)) {
                            deliverLocalFile(null);
                            unregisterImageListener();
                        }

                    }
                }

                public void onMemoryOverflow(long used, long max, String[] urls) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64720")) {
                        change.ipc$dispatch("64720", new Object[]{this, used, max, urls});
                    }
                }
            };
            if (imageMagician != null) {
                imageMagician.registerEventListener(this.imageListener);
            }
        }
    }

    private void deliverLocalFile(String localPath) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64789")) {
            change.ipc$dispatch("64789", new Object[]{this, localPath});
        } else if (TextUtils.isEmpty(localPath)) {
            this.dataCallback.onException("404", "file fetch error");
        } else {
            // The file read runs on the single worker from ShareFileUtils so the caller's thread
            // is not blocked.
            ShareFileUtils.getFileSingleTread().start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "64744")) {
                        change.ipc$dispatch("64744", new Object[]{this});
                    } else {
                        File file = new File(localPath);
                        // A limit of zero or less is reset to 1048576 here, so
                        // setTransferSizeLimited(0) means 1 MiB.
                        if (sizeLimit <= 0L)
                            sizeLimit = 1048576L;

                        // The comparison is strict: with the default limit, a file of exactly
                        // 1048576 bytes is rejected as "file is too large or not exist".
                        if (file.exists() && file.length() < sizeLimit) {
                            final byte[] fileBytesByPath = ShareFileUtils.getFileBytesByPath(localPath);
                            // Both outcomes are posted to the main looper, so dataCallback
                            // receives bytes or errors from a local file on the main thread.
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "64732")) {
                                        change.ipc$dispatch("64732", new Object[]{this});
                                    } else {
                                        dataCallback.onDataReceived(fileBytesByPath);
                                    }
                                }
                            });
                        } else {
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "64739")) {
                                        change.ipc$dispatch("64739", new Object[]{this});
                                    } else {
                                        dataCallback.onException("404", "file is too large or not exist");
                                    }
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    private void unregisterImageListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64794")) {
            change.ipc$dispatch("64794", new Object[]{this});
        } else {
            // The listener and imageMagician are both set to null, so after this the instance no
            // longer checks the cache or downloads.
            if (imageMagician != null && imageListener != null) {
                imageMagician.unregisterEventListener(imageListener);
                imageMagician = null;
                imageListener = null;
            }

        }
    }

    /**
     * Nothing happens when dataCallback is null. An empty mediaId is reported at once as "404" /
     * "mediaId is null".
     */
    public void fetchFileBytes() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64774")) {
            change.ipc$dispatch("64774", new Object[]{this});
        } else if (dataCallback != null) {
            if (TextUtils.isEmpty(this.mediaId)) {
                this.dataCallback.onException("404", "mediaId is null");
            } else {
                if (MediaIdManager.isMediaIdUri(this.mediaId)) {
                    // The sources are tried in order: emotion path, IMPathUrlMap, then
                    // MediaIdManager conversion. Each later one runs only if the earlier ones gave
                    // an empty result.
                    String url = EmotionParser.findEmotionPath(this.mediaId);
                    if (TextUtils.isEmpty(url)) {
                        url = IMPathUrlMap.getInstance().findPath(this.mediaId);
                    }

                    if (TextUtils.isEmpty(url)) {
                        try {
                            url = MediaIdManager.transferToHttpUrl(this.mediaId);
                        } catch (MediaIdEncodingException e) {
                            // A conversion failure is only logged. url stays empty and control
                            // falls through to the TFS adaptation below.
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(url)) {
                        if (FileUtil.isLocalUrl(url)) {
                            deliverLocalFile(url);
                        } else if (imageMagician != null && imageMagician.hasImageCache(url)) {
                            PhotoMagician.getMessageShower().saveOriginImage2File(url, null, cacheFileName(url), createSaveCallback());
                        } else {
                            preDownload(url);
                        }

                        // Once a URL is found for a media-id URI, the TFS adaptation below is
                        // skipped.
                        return;
                    }
                }

                String adaptedUrl;
                // GIF ids are adapted with the last argument false and other ids with true; both
                // use 790 and 10000 as the other arguments.
                if (ShareFileUtils.isGif(this.mediaId)) {
                    adaptedUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(this.mediaId, 790, 10000, false);
                } else {
                    adaptedUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(this.mediaId, 790, 10000, true);
                }

                if (adaptedUrl != null) {
                    if (imageMagician != null && imageMagician.hasImageCache(adaptedUrl)) {
                        PhotoMagician.getMessageShower().saveOriginImage2File(adaptedUrl, null, cacheFileName(adaptedUrl), createSaveCallback());
                    } else {
                        preDownload(adaptedUrl);
                    }
                } else {
                    // When adaptation returns null, the raw mediaId is used as the download URL.
                    preDownload(this.mediaId);
                }

            }
        }
    }

    /**
     * Zero or a negative value is not rejected here; deliverLocalFile later replaces it with
     * 1048576.
     */
    public void setTransferSizeLimited(long limited) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64792")) {
            change.ipc$dispatch("64792", new Object[]{this, limited});
        } else {
            this.sizeLimit = limited;
        }
    }
}
