/*
 * Glide data fetcher that downloads an LwpUrl through Downloader and delivers the result as an
 * InputStream. loadData checks cancellation and network, then starts a download from offset 0 and
 * routes each progress segment to a GlideFileDLHandler's processSegment and the final segment to
 * its finishSegment. The handler reports back through an inner callback, which stores the stream
 * for cleanup and forwards it, or forwards the failure. When the handler rejects a segment, huge
 * downloads have their transfer cancelled and the error is reported with ERROR_CODE_LWP_HANDLE;
 * every error reaches Glide wrapped in ImageKnifeException with an integer code.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.doraemon.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.glide.exception.ImageKnifeException;
import com.calteno.open.imageknife.glide.loader.model.KnifeRequestRecorder;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * @Describe 实现一个 InputStream Fetcher
 */

public class LwpPathFetcher implements DataFetcher<InputStream> {
    private static transient IpChange $ipChange;

    private final static String TAG = "LwpPathFetcher";

    /**
     * Code for failures inside download handling, and the fallback used for string-only errors and
     * by LwpUrlImageLoader when no ImageKnifeException cause is found.
     */
    public final static int ERROR_CODE_LWP_HANDLE = -21;

    /**
     * Reported when loadData finds no network before starting.
     */
    public final static int ERROR_CODE_NO_NETWORK = -22;
    /**
     * 是否是大图
     */
    private boolean mIsHuge;

    /**
     * 鉴权扩展参数
     */
    private Map<String, String> mRequestParams;
    /**
     * 中止fetch
     */
    private volatile boolean mIsCancelled;
    /**
     * Stream last delivered to Glide, kept so that cleanup can close it.
     */
    private InputStream mInputStream;
    private String mUri;

    /**
     * Created with the fetcher, using the Doraemon application context.
     */
    private Downloader mDownloader = new Downloader(Doraemon.getContext());

    private LwpUrl mLwpUrl;

    LwpPathFetcher(LwpUrl fetcher) {
        // The uri, huge flag and auth parameters are copied out of the model; the model itself is
        // kept for the handler and for recording cancellation.
        mLwpUrl = Preconditions.checkNotNull(fetcher, "params = null");
        mUri = fetcher.getUri();
        mIsHuge = fetcher.isIsHuge();
        mRequestParams = fetcher.getRequestParams();
    }

    @Override
    public void cancel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31118")) {
            change.ipc$dispatch("31118", new Object[]{this});
            return;
        }
        if (Logger.isShowLog()) {
            Logger.d("LwpPathFetcher cancel");
        }
        // The flag only stops a load that has not started yet; the request is also recorded as
        // cancelled.
        mIsCancelled = true;
        onCancel();
    }

    @Override
    public void cleanup() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31127")) {
            change.ipc$dispatch("31127", new Object[]{this});
            return;
        }
        try {
            // Only a stream that was delivered is closed; close errors are ignored because the
            // data has already been handed over.
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {
            //NOTHING
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31166")) {
            return (Class) change.ipc$dispatch("31166", new Object[]{this});
        }
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31172")) {
            return (DataSource) change.ipc$dispatch("31172", new Object[]{this});
        }
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31185")) {
            change.ipc$dispatch("31185", new Object[]{this, priority, callback});
            return;
        }
        // A fetcher cancelled before loading returns without calling the callback.
        if (mIsCancelled) {
            return;
        }

        if (Logger.isShowLog()) {
            Logger.i(TAG + " loadData:" + mUri);
        }

        if (!NetworkUtils.isNetWorkAvailable(Doraemon.getContext())) {
            notifyOnError(ERROR_CODE_NO_NETWORK, "no network", callback);
            return;
        }

        // The handler gets the original LwpUrl and reports through this wrapper, which turns a
        // null stream into an ERROR_CODE_LWP_HANDLE failure via notifyOnDataReady.
        final GlideFileDLHandler handler = new GlideFileDLHandler(mLwpUrl, new DataCallback<InputStream>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReady(@Nullable InputStream data) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "31055")) {
                    change1.ipc$dispatch("31055", new Object[]{this, data});
                    return;
                }
                if (Logger.isShowLog()) {
                    Logger.i("LwpPathFetcher:onDataReady:");
                }
                mInputStream = data;
                notifyOnDataReady(mInputStream, callback);
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "31064")) {
                    change1.ipc$dispatch("31064", new Object[]{this, e});
                    return;
                }
                if (Logger.isShowLog()) {
                    Logger.i("LwpPathFetcher: onLoadFailed:" + e.getMessage());
                }
                notifyOnError(e.getMessage(), callback);
            }
        });

        // The range starts at 0 with end -1, while the large flag and auth parameters come from
        // the model.
        FileItem item = new FileItem(mUri);
        item.setStart(0);
        item.setEnd(-1);
        item.setLarge(mIsHuge);
        item.setAuthInfo(mRequestParams);
        mDownloader.download(item, new Downloader.DownloadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onFinish(FileSegment segment) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "31100")) {
                    change1.ipc$dispatch("31100", new Object[]{this, segment});
                    return;
                }
                if (Logger.isShowLog()) {
                    Logger.d("LwpPathFetcher onFinish:" + segment.getFilePath() + "|size:" + segment.getTotalLength());
                }
                // False means the handler rejected the last segment; a huge transfer is cancelled
                // through the segment's controller when one exists, and the error goes out through
                // this listener's own onException.
                if (!handler.finishSegment(segment)) {
                    if (mIsHuge) {
                        DownloadController controller = segment.getController();
                        if (controller != null) {
                            controller.cancel();
                        }
                    }
                    onException(String.valueOf(ERROR_CODE_LWP_HANDLE), "onFinish error");
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "31095")) {
                    change1.ipc$dispatch("31095", new Object[]{this, errorCode, reason});
                    return;
                }
                if (Logger.isShowLog()) {
                    Logger.d("LwpPathFetcher onException:" + errorCode + "|reason:" + reason);
                }
                // The downloader's string code is parsed to an int before being wrapped.
                notifyOnError(StringUtil.parseInt(errorCode), reason, callback);
            }

            @Override
            public void onProgress(FileSegment segment, int progress) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "31106")) {
                    change1.ipc$dispatch("31106", new Object[]{this, segment, Integer.valueOf(progress)});
                    return;
                }
                // Once true, mIsHuge stays true; for example, a segment reporting total length
                // 65536 flips it, while 65535 does not.
                if (!mIsHuge) {
                    mIsHuge = segment.getTotalLength() >= HugeGlideDownloadHandler.ADMIN_SIZE;
                }
                // Progress is announced only for segments the handler accepted.
                if (!handler.processSegment(segment)) {
                    if (mIsHuge) {
                        DownloadController controller = segment.getController();
                        if (controller != null) {
                            controller.cancel();
                        }
                    }
                    onException(String.valueOf(ERROR_CODE_LWP_HANDLE), "onProcess error");
                } else {
                    notifyProgress(mUri, progress);
                }
            }
        });
    }

    private void notifyProgress(String url, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31290")) {
            change.ipc$dispatch("31290", new Object[]{this, url, Integer.valueOf(progress)});
            return;
        }
        // Goes to the global listener dispatcher keyed by the uri, not to the Glide callback.
        ImageLoadListenerDispatcher.getInstance().onProgress(url, progress);
    }

    private void onCancel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31326")) {
            change.ipc$dispatch("31326", new Object[]{this});
            return;
        }
        KnifeRequestRecorder.getInstance().onCancel(mLwpUrl);
    }

    private void notifyOnError(int errorCode, String reason, DataCallback<? super InputStream> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31250")) {
            change.ipc$dispatch("31250", new Object[]{this, Integer.valueOf(errorCode), reason, callback});
            return;
        }
        // A null callback drops the error; any Throwable thrown by the callback is caught and
        // passed to AssertUtil.fail rather than propagating into the download listener.
        if (callback != null) {
            try {
                callback.onLoadFailed(ImageKnifeException.create(errorCode, reason));
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
            }
        }
    }

    private void notifyOnError(String reason, DataCallback<? super InputStream> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31243")) {
            change.ipc$dispatch("31243", new Object[]{this, reason, callback});
            return;
        }
        // String-only failures, such as those from the handler, always carry
        // ERROR_CODE_LWP_HANDLE.
        notifyOnError(ERROR_CODE_LWP_HANDLE, reason, callback);
    }

    private void notifyOnDataReady(@Nullable InputStream data, DataCallback<? super InputStream> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31201")) {
            change.ipc$dispatch("31201", new Object[]{this, data, callback});
            return;
        }
        // Null data becomes a failure, so Glide never receives a null stream here.
        if (data == null) {
            notifyOnError("data = null", callback);
            return;
        }
        if (callback != null) {
            callback.onDataReady(data);
        }
    }
}
