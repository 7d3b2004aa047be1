/*
 * Binds images to Android views, either as an ImageView drawable or as a view background, from a
 * decoded-bitmap memory cache, a cache of raw encoded bytes of at most 500 KB, a file cache, or a
 * network request. setImage tries these sources in turn: a drawable already bound for the same key
 * and display mode, a decoded bitmap, a re-decode of cached bytes, and finally a request. Every
 * view waiting for the same cache key is collected in mDownloadingPool, so one request serves all
 * of them. ImageRequestReceiver decodes each response body into a DownloadResult and sends it to a
 * main-looper Handler; its ImageDownloadListener fills the caches, binds the waiting views and
 * notifies the registered ImageEventListeners. Per-view state lives in view tags, and mViewPool
 * and mListPool group views and list views by activity so the lifecycle callbacks can pause,
 * resume, flush or cancel their work.
 */
package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.utils.PngUtil;
import com.alibaba.doraemon.impl.image.imageknife.face.ISupplyListener;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.service.hub.ServiceHub;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements
        ImageMagician, APPStateListener {
    /**
     * Runtime hook read at the start of the methods below: when AndroidInstantRuntime.support
     * accepts the method's id, the call and its arguments go to ipc$dispatch and the local body is
     * skipped. Inner classes and anonymous runnables keep their own copy of this field.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "ImageMagicianImpl";

    /**
     * Byte limit for keeping encoded image bytes in the memory cache: 500 * 1024 = 512000. The
     * download path keeps a body of exactly 512000 bytes (it uses <=), while the fill methods
     * below need a length strictly under 512000 and above 0.
     */
    private static final int LEVEL2_MEMORY_IMAGE_MAX_SIZE = 500 * 1024;

    /**
     * View-tag keys holding the MagicianDrawable currently bound to a view, one for the ImageView
     * content and one for the background. cancelBinded recycles the drawable stored under these
     * tags.
     */
    private static final int TAG_DRAWABLE = 427951653;
    private static final int TAG_BACKGROUND = 428216579;
    /**
     * View-tag keys holding the Request a view is waiting on. bindDrawable and bindBackground
     * reset them to null once an image is bound, and setImage reads them from the first waiting
     * view to find the shared request.
     */
    private static final int TAG_DRAWABLE_REQ = 427951654;
    private static final int TAG_BACKGROUND_REQ = 428216580;
    /**
     * Used as a Request tag, not a view tag: it holds the synchronized list of display modes that
     * onRequestFinsh decodes the response into. setImage adds each requesting view's mode to this
     * list.
     */
    private static final int TAG_DISPLAY_MODE = 538182405;
    /**
     * Boolean markers set the first time setImage touches a view's foreground or background. They
     * make sure the PRIMITIVE tags capture only the view's own drawable, never a MagicianDrawable
     * bound later.
     */
    private static final int TAG_DRAWABLE_CACHED = 538183191;
    private static final int TAG_BACKGROUND_CACHED = 537920277;
    /**
     * The view's original drawable or background, saved before the first bind. It is shown again
     * when resetprevious is set while a download is pending, and when unBindedImage clears a
     * binding.
     */
    private static final int TAG_DRAWABLE_PRIMITIVE = 538247944;
    private static final int TAG_BACKGROUND_PRIMITIVE = 538247940;

    /**
     * Per-view display mode last requested for the background and for the foreground. A missing
     * tag is treated as mode 0 wherever it is read.
     */
    private static final int TAG_DISPLAY_MODE_BKG = 538247942;
    private static final int TAG_DISPLAY_MODE_DWB = 538247943;

    /**
     * Public view-tag key for a Long byte limit. When a .gif response for a waiting view is longer
     * than this limit, onRequestFinsh decodes that pass in display mode 0 instead of the requested
     * mode.
     */
    public static final int TAG_GIF_MAX_SIZE = 538313479;

    /**
     * Two-level memory cache. hireBitmap and remandBitmap lend and return decoded drawables per
     * key and display mode, and getBitmapBytes and fillBytes2Cache hold the encoded bytes per key.
     */
    private ImageMemoryCache mMemoryCache;

    /**
     * Main-looper handler. Its callback, ImageDownloadListener, handles DOWNLOAD_SUCCESS and
     * DOWNLOAD_FAILED messages, and the handler also runs delayed tasks such as the scroll-resume
     * runnable and the background GC task.
     */
    private Handler mMainHandler;

    /**
     * Message.what codes sent by onRequestFinsh. DOWNLOAD_SUCCESS is also used when decoding
     * failed; in that case the DownloadResult carries mErrorCode -3.
     */
    protected static final int DOWNLOAD_SUCCESS = 0x00001999;

    protected static final int DOWNLOAD_FAILED = 0x00002010;

    /**
     * View-tag keys holding the cache key a view's foreground or background is bound to or waiting
     * for. The handler compares them with DownloadResult.mUrlKey to decide which side of a waiting
     * view a download belongs to.
     */
    protected static final int TAG_DRAWABLE_KEY = 425070865;

    protected static final int TAG_BACKGROUND_KEY = 538052376;

    /**
     * The view's parent for grouping: the AbsListView passed to setImage or, when none is passed,
     * the view's Context. The request group name is derived from it through listView2String or
     * activity2String.
     */
    protected static final int TAG_PARENT = 425071122;

    /**
     * Set in onActivityResumed and cleared in onActivityDestroyed. Views belonging to any other
     * activity receive an empty wrapper instead of a bitmap when their download finishes, and
     * reportStates prunes them.
     */
    private Activity mForegroundActivity;

    /**
     * String ids from listView2String of lists marked for fast scrolling. setImage skips the
     * costly re-decode of cached bytes for views whose parent is one of these lists and goes
     * straight to the request path.
     */
    private List<String> mFastScrollListViews = new LinkedList<String>();

    /**
     * App-wide key parser, used by url2Key when the view's activity has no parser of its own.
     * setUrlParser replaces it when given the application context.
     */
    private UrlParser mAppUrlParser = new UrlWithDataParser();

    /**
     * Per-activity key parsers keyed by activity2String. Entries are removed in
     * onActivityDestroyed.
     */
    private Map<String, UrlParser> mContextUrlparser = new HashMap<String, UrlParser>();

    /**
     * Decoder for network bodies and cached bytes. setDecoder may set it to null, which setImage
     * turns into an exception and onRequestFinsh into error -3.
     */
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();

    /**
     * Activity string to the ids of list views whose scroll listener was hooked. Lifecycle
     * callbacks use it to pause, resume and cancel each list's request group together with the
     * activity's own group.
     */
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();

    /**
     * Activity string to every view bound through setParentStateListener. Lifecycle callbacks,
     * reportStates, unBindView, unBindViews and dumpImageMemory walk it.
     */
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();

    /**
     * Cache key to the views waiting for that key's download. The list is created by the first
     * setImage for the key, shrunk by cancelBinded, and removed by the handler when the result
     * arrives.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();

    /**
     * Requests started by preDownloadImage, keyed by cache key. setImage removes and adopts the
     * entry when a view asks for the same key before it finishes, and the handler removes the
     * entry on completion.
     */
    private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();

    /**
     * Posted 10 seconds after the app goes to the background, where it calls forceGC(0L) on the
     * memory cache. onEnterForeground removes it, so it runs only if the app stays in the
     * background for the full delay.
     */
    private Runnable mEnterBackgourndTask = new Runnable() {
        private static transient IpChange $ipChange;
        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21025")) {
                ipChange.ipc$dispatch("21025", new Object[]{this});
                return;
            }
            mMemoryCache.forceGC(0L);
        }
    };

    /**
     * Listeners for process, error, progress and memory events. They are changed only on the main
     * thread; each notification walks a copy, so a listener can unregister from inside its own
     * callback.
     */
    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();

    /**
     * Carries a decode outcome from onRequestFinsh to the main-thread handler. mBitmapDrawables is
     * keyed by display mode, mByteBuffer holds the encoded bytes for the byte cache, and
     * mErrorCode stays 0 on success, is -3 for a decode problem, and is -4 to -8 for the mapped
     * HTTP statuses.
     */
    class DownloadResult {
        public String mErrorDescription;
        public int mErrorCode;
        public SparseArray<BitmapDrawable> mBitmapDrawables;
        public String mImageUrl;
        public String mUrlKey;
        public PooledByteBuffer mByteBuffer;
    }

    /**
     * Puts a drawable back into the memory cache only when the cache already has an entry for this
     * key and display mode; otherwise the drawable is not stored.
     */
    protected void releaseDrawable(String key, int displayMode, BitmapDrawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24550")) {
            ipChange.ipc$dispatch("24550", new Object[]{this, key, displayMode, drawable});
            return;
        }

        if (mMemoryCache.hasBitmap(key, displayMode)) {
            mMemoryCache.remandBitmap(key, displayMode, drawable);
        }
    }

    /**
     * Adapts the memory cache's state callbacks to ImageEventListener events. Allocation, release,
     * bytes filled and bytes released become process events 4, 5, 6 and 7 with a null view; an
     * overflow first runs reportStates.
     */
    public class MemoryStateReporter implements ImageMemoryStateListener {
        private static transient IpChange $ipChange;

        MemoryStateReporter() {
        }

        /**
         * Delivers a process event with no view to every non-null listener, walking a copy of the
         * list so listeners may change the real list during the callback.
         */
        private void notifyBitmapEvent(int event, String url, long size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21685")) {
                ipChange.ipc$dispatch("21685", new Object[]{this, event, url, size});
                return;
            }

            if (mEventListeners.size() > 0) {
                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                        mEventListeners.size());
                listeners.addAll(mEventListeners);

                Iterator<ImageEventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ImageEventListener listener = iterator.next();
                    if (listener == null) {
                        continue;
                    }
                    listener.onImageProcessListener(event, null, url, size);
                }
            }
        }

        /**
         * Passes the overflow sizes and reportStates' list of activity names to each non-null
         * listener. The temporary copy is cleared afterwards.
         */
        private void notifyMemoryOverflow(long size, long max, String[] reportMessage) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21803")) {
                ipChange.ipc$dispatch("21803", new Object[]{this, size, max, reportMessage});
                return;
            }

            if (mEventListeners.size() > 0) {
                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                        mEventListeners.size());
                listeners.addAll(mEventListeners);

                Iterator<ImageEventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ImageEventListener listener = iterator.next();

                    if (listener != null) {
                        listener.onMemoryOverflow(size, max, reportMessage);

                    }
                }
                listeners.clear();
            }

        }

        @Override
        public void onAllocateBitmap(String url, long size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21910")) {
                ipChange.ipc$dispatch("21910", new Object[]{this, url, size});
                return;
            }

            notifyBitmapEvent(4, url, size);
        }

        @Override
        public void onImageBytesFilled(String url, long size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21952")) {
                ipChange.ipc$dispatch("21952", new Object[]{this, url, size});
                return;
            }

            notifyBitmapEvent(6, url, size);
        }

        @Override
        public void onImageBytesReleased(String url, long size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21957")) {
                ipChange.ipc$dispatch("21957", new Object[]{this, url, size});
                return;
            }

            notifyBitmapEvent(7, url, size);
        }

        /**
         * Triggers a reportStates sweep, which also prunes stale views from mViewPool as a side
         * effect. Listeners are told only when some activity other than the foreground one still
         * holds live drawables.
         */
        @Override
        public void onMemoryOverflow(long size, long max) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22023")) {
                ipChange.ipc$dispatch("22023", new Object[]{this, size, max});
                return;
            }

            String[] reportMessage = reportStates();
            if (reportMessage != null && reportMessage.length > 0) {
                notifyMemoryOverflow(size, max, reportMessage);
            }
        }

        @Override
        public void onReleaseBitmap(String url, long size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22037")) {
                ipChange.ipc$dispatch("22037", new Object[]{this, url, size});
                return;
            }

            notifyBitmapEvent(5, url, size);
        }
    }

    /**
     * The memory cache gets its state listener before anything can be cached, so allocation events
     * are reported from the start. The handler is created on the main looper, so results are
     * handled on the UI thread whichever thread builds this object.
     */
    public ImageMagicianImpl(Context context) {
        mMemoryCache = new ImageMemoryCache(context);
        mMemoryCache.setStateListener(new MemoryStateReporter());
        mMainHandler = new Handler(Looper.getMainLooper(), new ImageDownloadListener());
        // mImageFileCache, mResponseReceiver and mRes are declared below the constructor. Java
        // runs field initializers before this body, so the collections declared above already
        // exist here.
        mImageFileCache = new ImageCache();
        mResponseReceiver = new ImageRequestReceiver();
        mRes = context.getResources();
        // Registers for activity and app foreground/background callbacks. Without a lifecycle
        // monitor the error is logged, and outside release mode the constructor throws.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon
                .getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerActivityLifecycleCallbacks(this);
            lifecycleMonitor.registerAppStateListener(this);
        } else {
            DDStringBuilder warningMessage = DDStringBuilderProxy.getDDStringBuilder();
            warningMessage.append(TAG).append(" Warnning: lifecycleMonitor is null !!!");
            String message = warningMessage.toString();
            DoraemonLog.outLogError(TAG, message);
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(message);
            }
        }
    }

    /**
     * File cache set as the cache client of every request this class starts; it is also read and
     * written directly by the cache query and fill methods.
     */
    private ImageCache mImageFileCache;

    /**
     * Single receiver shared by all image requests; it turns responses into DownloadResult
     * messages.
     */
    private ImageRequestReceiver mResponseReceiver;

    /**
     * Resources used to wrap caller-supplied Bitmaps into BitmapDrawables.
     */
    private Resources mRes;

    /**
     * Checks the body length against the response headers. On a mismatch it reports error -9 with
     * the compacted headers to the views waiting on the key, but decoding continues. An exception
     * thrown during the check is rethrown only in debug mode and printed otherwise.
     */
    private void verifyImageContentLength(String url, String key, RequestInputStream is, Map<String, String> respHeaders) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25521")) {
            ipChange.ipc$dispatch("25521", new Object[]{this, url, key, is, respHeaders});
            return;
        }
        try{
            if (!MagicianHelper.verifyResponseLength(is, respHeaders)) {
                notifyError(-9, MagicianHelper.compactMap(respHeaders), url, mDownloadingPool.get(key));
            }
        }catch(Exception e){
            if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                throw e;
            }else{
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the length check, applied to the MD5 of the buffered bytes and reported as
     * -10. It runs only when the body was small enough to be buffered.
     */
    private void verifyImageContentMd5(String url, String key, PooledByteBuffer byteBuffer, Map<String, String> respHeaders){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25529")) {
            ipChange.ipc$dispatch("25529", new Object[]{this, url, key, byteBuffer, respHeaders});
            return;
        }
        try{
            if (!MagicianHelper.verifyResponseMd5(byteBuffer, respHeaders)) {
                notifyError(-10, MagicianHelper.compactMap(respHeaders), url, mDownloadingPool.get(key));
            }
        }catch(Exception e){
            if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                throw e;
            }else{
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives request callbacks. Progress and start events are moved to the UI thread; the finish
     * event decodes the body in the calling thread and then sends the outcome to mMainHandler.
     */
    public class ImageRequestReceiver implements ResponseReceiver {
        private static transient IpChange $ipChange;
        @Override
        public void onProgressChange(final Request request, final long totalSize,
                final long downloadSize) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21405")) {
                ipChange.ipc$dispatch("21405", new Object[]{this, request, totalSize, downloadSize});
                return;
            }

            CallbackUtils.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21384")) {
                        ipChange.ipc$dispatch("21384", new Object[]{this});
                        return;
                    }

                    // Percentage from bytes received. For example, 256 of 1024 bytes gives 256 *
                    // 100 / 1024.0 = 25.
                    int progress = (int) (downloadSize * 100 / (float) totalSize);
                    notifyRequestProgress(request, progress);
                }
            });
        }

        @Override
        public void onRequestStarted(final Request request) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21584")) {
                ipChange.ipc$dispatch("21584", new Object[]{this, request});
                return;
            }

            CallbackUtils.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21373")) {
                        ipChange.ipc$dispatch("21373", new Object[]{this});
                        return;
                    }

                    // State 2 is the request-started event, sent with size 0 to each view waiting
                    // on the request's key.
                    notifyRequestState(request, 2, 0);
                }
            });
        }

        @Override
        public void onRequestFinsh(Request request, Response result) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21556")) {
                ipChange.ipc$dispatch("21556", new Object[]{this, request, result});
                return;
            }

            // The key locates the waiting views in mDownloadingPool. The url reported to listeners
            // is the notify-auth url when the request has one, and the request url otherwise.
            String key = request.getCacheKey();
            String url = getNotifyUrl(request);

            DownloadResult downResult = new DownloadResult();
            downResult.mImageUrl = url;
            downResult.mUrlKey = key;

            // One Message is sent on every path through this method, each ending in sendMessage. A
            // failure inside the decode block still uses DOWNLOAD_SUCCESS and marks the problem
            // with mErrorCode -3.
            Message msg = Message.obtain();
            msg.obj = downResult;
            PooledByteBuffer pooledByteBuffer = null;

            if (result != null && result.isSuccess()) {
                RequestInputStream is = result.getResponseBody();
                if (is != null) {
                    msg.what = DOWNLOAD_SUCCESS;
                    // Bodies that fail the 9-patch safety check are not decoded at all. The result
                    // keeps DOWNLOAD_SUCCESS with error -3, so the handler reports a decode error
                    // to the waiting views.
                    if(PngUtil.is9patchSafety(is)){
                        SparseArray<BitmapDrawable> drawables = new SparseArray<BitmapDrawable>();

                        verifyImageContentLength(url, key, is, result.getResponseHeaders());

                        // Only bodies of at most 512000 bytes are copied into a pooled buffer for
                        // the byte cache. mark(length) lets the finally block rewind the stream,
                        // so the decoder below still reads the body from its first byte.
                        if(is.length() <= LEVEL2_MEMORY_IMAGE_MAX_SIZE){
                            try{
                                is.mark(is.length());
                                pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(is);

                                verifyImageContentMd5(url, key, pooledByteBuffer, result.getResponseHeaders());
                            }catch(PooledByteBuffer.ClosedException e){
                                if(pooledByteBuffer != null){
                                    pooledByteBuffer.close();
                                    pooledByteBuffer = null;
                                }

                                // Fall back to the copy stored in the file cache
                                Response cacheResponse = mImageFileCache.onReadData(request);

                                if (cacheResponse != null) {
                                    is = cacheResponse.getResponseBody();
                                } else {
                                    msg.what = DOWNLOAD_FAILED;
                                    downResult.mBitmapDrawables = null;
                                    downResult.mByteBuffer = null;
                                    downResult.mErrorDescription = "response body is null !";

                                    mMainHandler.sendMessage(msg);
                                    return;
                                }
                            }catch(Throwable e){
                                try {
                                    ITraceService traceService = ServiceHub.getService(ITraceService.class);
                                    traceService.trace("ImageMagicianImpl", "error", Log.getStackTraceString(e));
                                } catch(Throwable tte) { }
                                notifyError(-3, "Image decoded error when newByteBuffer", url, mDownloadingPool.get(key));
                                if(pooledByteBuffer != null){
                                    pooledByteBuffer.close();
                                    pooledByteBuffer = null;
                                }
                            }finally{
                                // Runs on every path through the try block, so the decoder starts
                                // at the marked position whether or not the copy into the buffer
                                // succeeded.
                                try{
                                    is.reset();
                                }catch(IOException ie){
                                    ie.printStackTrace();
                                }
                            }
                        }

                        if (mAppImageDecoder != null) {
                            // Display modes collected from every view that joined this request.
                            // The lock matches the one setImage takes while appending modes, so
                            // the list cannot grow during this loop.
                            List<Integer> displayModes = (List<Integer>) request.getTag(ImageMagicianImpl.TAG_DISPLAY_MODE);

                            if (displayModes != null) {
                                synchronized (displayModes) {
                                    int size = displayModes.size();
                                    for (int i = 0; i < size; i++) {
                                        int displayType = displayModes.get(i);
                                        // For .gif urls, the first waiting view whose key tag
                                        // matches and whose GIF size limit is below the body
                                        // length changes this pass to mode 0. For example, with a
                                        // limit of 1,000,000 and a 1,500,000-byte body, mode 2 is
                                        // decoded and stored as mode 0.
                                        if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {

                                            List<View> viewList = mDownloadingPool.get(key);
                                            if (viewList != null) {
                                                int count = viewList.size();
                                                // A GIF larger than a bound view's size limit is decoded in display mode 0
                                                for (int j = 0; j < count; j++) {
                                                    View view_ = viewList.get(j);
                                                    if (view_ != null) {
                                                        Object object = view_
                                                                .getTag(ImageMagicianImpl.TAG_DRAWABLE_KEY);
                                                        Object tagGIFSize = view_.getTag(ImageMagicianImpl.TAG_GIF_MAX_SIZE);
                                                        if ((object instanceof String)
                                                                && tagGIFSize instanceof Long) {
                                                            String urlString = (String) object;
                                                            Long tagGIFSize_ = (Long) tagGIFSize;
                                                            if (TextUtils.equals(urlString, key)
                                                                    && null != tagGIFSize_
                                                                    && is.length() > tagGIFSize_) {
                                                                displayType = 0;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        BitmapDrawable drawable = null;
                                        // Each display mode is decoded from the same stream,
                                        // wrapped with its full length. A mode that yields no
                                        // drawable or no bitmap is reported as -3, and the other
                                        // modes are kept.
                                        drawable = mAppImageDecoder.decode(new ImageInputStreamImpl(is, is.length()), url, displayType);

                                        if (drawable != null && drawable.getBitmap() != null) {
                                            drawables.put(displayType, drawable);
                                        } else {
                                            notifyError(-3, "Image displayMode=" + displayType + "decoded error drawable is null or drawable.getBitmap() is null", url, mDownloadingPool.get(key));
                                        }

                                    }
                                }

                                // If no mode decoded, the result carries -3 and the handler
                                // reports a decode error instead of binding. A request with no
                                // display-mode tag, such as a pre-download, skips this check and
                                // arrives as a success with an empty SparseArray.
                                if (drawables.size() == 0) {
                                        downResult.mErrorCode = -3;
                                        downResult.mErrorDescription = "image decode error drawables size is 0";
                                        DoraemonLog.e(TAG, "ImageMagician "
                                                + " url " + url
                                                + " decode error !");
                                }
                            }
                        } else {
                            // With no decoder set, a -3 result is sent right away, still under
                            // DOWNLOAD_SUCCESS and without buffered bytes.
                            downResult.mErrorCode = -3;
                            downResult.mErrorDescription = "App Image Decoder is null";
                            mMainHandler.sendMessage(msg);
                            return;
                        }

                        // The buffer may be null here: when the body was larger than the limit, or
                        // when buffering failed. The handler then skips filling the byte cache.
                        downResult.mByteBuffer = pooledByteBuffer;
                        downResult.mBitmapDrawables = drawables;

                    }else{
                        downResult.mErrorCode = -3;
                        downResult.mErrorDescription = "Image decoded error is9patchSafety false!";
                    }
                } else {
                    // A successful response with no body is reported to the waiting views as a
                    // generic failure (-2 in the handler), with the description below.
                    msg.what = DOWNLOAD_FAILED;
                    downResult.mBitmapDrawables = null;
                    downResult.mByteBuffer = null;
                    downResult.mErrorDescription = "response body is null !";
                }
            } else {
                // Maps HTTP statuses to error codes: 401 to -4, 410 to -5, 421 to -6, 422 to -7
                // and 403 to -8. Any other status, or a null response, leaves 0, which the handler
                // reports as -2.
                msg.what = DOWNLOAD_FAILED;
                downResult.mBitmapDrawables = null;
                downResult.mByteBuffer = null;
                if (result != null) {
                    if (result.getStatusCode() == 401) {
                        downResult.mErrorCode = -4;
                    } else if (result.getStatusCode() == 410) {
                        downResult.mErrorCode = -5;
                    } else if (result.getStatusCode() == 421) {
                        downResult.mErrorCode = -6;
                    } else if (result.getStatusCode() == 422) {
                        downResult.mErrorCode = -7;
                    } else if (result.getStatusCode() == 403) {
                        downResult.mErrorCode = -8;
                    }
                    downResult.mErrorDescription = result.getErrorDescription();
                }
            }
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Throttled scroll hook for one list view. A scroll event more than 50 ms after the last one
     * it handled pauses the list's request group and reschedules the resume task for 100 ms later,
     * so downloads restart about 100 ms after the last handled event.
     */
    public class ListStateListener extends ScrollListenerHooker.OnScrollHookListener {
        private static transient IpChange $ipChange;
        /**
         * Time of the last handled event. It starts at 0, so the first scroll event after creation
         * always qualifies.
         */
        private long mTimestamp = 0;

        /**
         * Group name (the list's hash string) that the resume task resumes. It is written before
         * the task is posted.
         */
        private String name = null;

        ListStateListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21653")) {
                ipChange.ipc$dispatch("21653", new Object[]{this, view, firstVisibleItem, visibleItemCount, totalItemCount});
                return;
            }

            long now = System.currentTimeMillis();
            // Example: events at 0, 30, 60 and 90 ms. The events at 0 and 60 ms are handled (each
            // gap above 50 ms) and the others are skipped; the resume set up at 0 ms is replaced,
            // so it runs at 160 ms if scrolling stops.
            if (now - mTimestamp > 50) {
                name = listView2String(view);

                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if (request != null) {
                    request.addReqest2Group(name);
                    request.pauseGroupRequset();
                }

                // The pending resume is removed before reposting, so only one resume is ever
                // queued per listener.
                mMainHandler.removeCallbacks(runnable);
                mTimestamp = now;
                mMainHandler.postDelayed(runnable, 100);
            }

            // Runs on every event, throttled or not, so the hook chain continues to see all scroll
            // events.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21664")) {
                ipChange.ipc$dispatch("21664", new Object[]{this, view, scrollState});
                return;
            }

            super.onScrollStateChanged(view, scrollState);
        }

        /**
         * Resumes the request group of the list that scrolled. It is posted on mMainHandler and
         * runs on the main thread.
         */
        private Runnable runnable = new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21618")) {
                    ipChange.ipc$dispatch("21618", new Object[]{this});
                    return;
                }

                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if (request != null) {
                    request.addReqest2Group(name);
                    request.resumeGroupRequest();
                }
            }
        };

    }

    /**
     * No per-activity setup is needed at creation; views are registered lazily when setImage first
     * binds them.
     */
    @Override
    public void onActivityCreated(Activity paramAnonymousActivity,
            Bundle paramAnonymousBundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24034")) {
            ipChange.ipc$dispatch("24034", new Object[]{this, paramAnonymousActivity, paramAnonymousBundle});
            return;
        }
    }

    /**
     * Releases everything tied to a destroyed activity: the foreground reference, its key parser,
     * the drawables and pending requests of its views, every view tag, and the request groups of
     * its lists and of the activity itself, which are cancelled with true. The pools for the
     * activity are dropped last.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24041")) {
            ipChange.ipc$dispatch("24041", new Object[]{this, activity});
            return;
        }

        if (activity == mForegroundActivity) {
            mForegroundActivity = null;
        }

        String context = activity2String(activity);
        mContextUrlparser.remove(context);
        // For each pooled view, the background and the ImageView content are recycled or detached
        // from their requests and then cleared. All thirteen tags are reset, so a later setImage
        // on a reused view starts fresh and captures a new primitive drawable.
        List<View> viewList = mViewPool.get(context);
        if (viewList != null) {
            Iterator<View> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                cancelBinded(view.getTag(TAG_BACKGROUND), view);
                cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(null);
                } else {
                    view.setBackgroundDrawable(null);
                }
                if (view instanceof ImageView) {
                    cancelBinded(view.getTag(TAG_DRAWABLE), view);
                    cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                    ((ImageView) view).setImageDrawable(null);
                }
                view.setTag(TAG_BACKGROUND, null);
                view.setTag(TAG_BACKGROUND_REQ, null);
                view.setTag(TAG_DRAWABLE, null);
                view.setTag(TAG_DRAWABLE_REQ, null);
                view.setTag(TAG_DRAWABLE_KEY, null);
                view.setTag(TAG_BACKGROUND_KEY, null);
                view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                view.setTag(TAG_DISPLAY_MODE_DWB, null);
                view.setTag(TAG_DISPLAY_MODE_BKG, null);
                view.setTag(TAG_BACKGROUND_CACHED, null);
                view.setTag(TAG_DRAWABLE_CACHED, null);
                view.setTag(TAG_PARENT, null);
            }
        }

        // List request groups are cancelled before the activity's own group. Each
        // getArtifact("REQUEST") result is used only to select a group by name with
        // addReqest2Group before acting on it.
        List<String> arrayList = mListPool.get(context);
        if (arrayList != null) {
            Iterator<String> listIterator = arrayList.iterator();
            while (listIterator.hasNext()) {
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.addReqest2Group(listIterator.next());
                request.cancelGroupRequest(true);
            }
        }
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.addReqest2Group(context);
        request.cancelGroupRequest(true);
        mListPool.remove(context);
        mViewPool.remove(context);
    }

    /**
     * Marks the activity as foreground, so downloads finishing from now on bind real bitmaps to
     * its views. It also asks hardware-accelerated views to redraw and resumes the request groups
     * that onActivityStopped paused.
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24073")) {
            ipChange.ipc$dispatch("24073", new Object[]{this, activity});
            return;
        }

        mForegroundActivity = activity;

        String context = activity2String(activity);

        List<View> viewList = mViewPool.get(context);
        if (viewList != null) {
            Iterator<View> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (Build.VERSION.SDK_INT >= 11 && view.isHardwareAccelerated()) {
                    view.invalidate();
                }
            }
        }

        List<String> arrayList = mListPool.get(context);
        if (arrayList != null) {
            Iterator<String> listIterator = arrayList.iterator();
            while (listIterator.hasNext()) {
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.addReqest2Group(listIterator.next());
                request.resumeGroupRequest();
            }
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        if (request != null) {
            request.addReqest2Group(context);
            request.resumeGroupRequest();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity paramAnonymousActivity,
            Bundle paramAnonymousBundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24143")) {
            ipChange.ipc$dispatch("24143", new Object[]{this, paramAnonymousActivity, paramAnonymousBundle});
            return;
        }
    }

    /**
     * When the activity is stopped, every MagicianDrawable on its views is asked to
     * flushImg2Cache, and its list and activity request groups are paused. onActivityResumed
     * resumes the same groups.
     */
    @Override
    public final void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24177")) {
            ipChange.ipc$dispatch("24177", new Object[]{this, activity});
            return;
        }

        String context = activity2String(activity);

        List<View> viewList = mViewPool.get(context);
        if (viewList != null) {
            Iterator<View> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                View view1 = iterator.next();
                Drawable drawable1 = view1.getBackground();
                if ((drawable1 != null) && (drawable1 instanceof MagicianDrawable)) {
                    ((MagicianDrawable) drawable1).flushImg2Cache();
                }
                if (view1 instanceof ImageView) {
                    drawable1 = ((ImageView) view1).getDrawable();
                    if ((drawable1 != null) && (drawable1 instanceof MagicianDrawable)) {
                        ((MagicianDrawable) drawable1).flushImg2Cache();
                    }
                }
            }
        }

        List<String> arrayList = mListPool.get(context);
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<String> listIterator = arrayList.iterator();
            while (listIterator.hasNext()) {
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                if (request != null) {
                    request.addReqest2Group(listIterator.next());
                    request.pauseGroupRequset();
                }
            }
        }

        Request request = (Request) Doraemon.getArtifact("REQUEST");
        if (request != null) {
            request.addReqest2Group(context);
            request.pauseGroupRequset();
        }
    }

    /**
     * Defers the GC by 10 seconds, so a short trip to the background followed by onEnterForeground
     * leaves the memory cache untouched.
     */
    @Override
    public void onEnterBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24193")) {
            ipChange.ipc$dispatch("24193", new Object[]{this});
            return;
        }

        mMainHandler.postDelayed(mEnterBackgourndTask, 10000L);
    }

    @Override
    public void onEnterForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24198")) {
            ipChange.ipc$dispatch("24198", new Object[]{this});
            return;
        }

        mMainHandler.removeCallbacks(mEnterBackgourndTask);
    }

    /**
     * Sweeps mViewPool. A view that is GONE, INVISIBLE or not in the foreground activity is
     * removed from its pool with its TAG_PARENT cleared, and its live drawables are logged and
     * flushed. Entries left empty are removed after the loop. Returns the short names of other
     * activities still holding unrecycled drawables, or null when there are none.
     */
    protected String[] reportStates() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24662")) {
            return (String[]) ipChange.ipc$dispatch("24662", new Object[]{this});
        }

        Set<Map.Entry<String, List<View>>> entrys = mViewPool.entrySet();

        List<String> infos = new ArrayList<String>();
        List<String> deleteKeys = new ArrayList<String>();
        List<View> deleteViews = new ArrayList<View>();
        Set<String> contexts = new HashSet<String>();
        for (Map.Entry<String, List<View>> entry : entrys) {
            List<View> views = entry.getValue();
            Iterator<View> iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();

                boolean delete = false;

                // Such a view leaves the pool, so a later setImage re-registers it through
                // setParentStateListener, which sees the cleared TAG_PARENT.
                if (view.getVisibility() == View.GONE
                        || view.getVisibility() == View.INVISIBLE
                        || view.getContext() != mForegroundActivity) {
                    delete = true;
                    deleteViews.add(view);
                    view.setTag(TAG_PARENT, null);
                }

                Object obj = view.getTag(TAG_DRAWABLE);
                // Null when no activity is in the foreground. In that case no activity names are
                // collected, and the method returns null even if leaks are logged.
                String key = mForegroundActivity != null ? activity2String(
                        mForegroundActivity) : null;
                if (obj instanceof MagicianDrawable) {
                    MagicianDrawable drawable = (MagicianDrawable) obj;
                    if (!drawable.isRecycled()) {

                        // Records the text after the last dot of the pool key, which is the class
                        // simple name plus hash code. For example, "com.example.MainActivity12345"
                        // gives "MainActivity12345".
                        if (key != null && !key.equals(entry.getKey())) {
                            String context = entry.getKey();
                            contexts.add(context.substring(context.lastIndexOf('.') + 1));
                        }

                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append("leak background, memory size: ");
                        builder.append(drawable.getByteCount());
                        builder.append(" url: ");
                        builder.append(drawable.getBindedUrl());
                        builder.append(" view: ");
                        builder.append(view.getClass().getName());
                        builder.append("@");
                        builder.append(view.hashCode());

                        infos.add(builder.toString());

                        // Only views being removed from the pool have their drawables flushed;
                        // visible foreground views keep theirs.
                        if (delete) {
                            drawable.flushImg2Cache();
                        }
                    }
                }

                // Same leak check for the background tag, so a view with both a foreground and a
                // background drawable can produce two lines.
                obj = view.getTag(TAG_BACKGROUND);
                if (obj instanceof MagicianDrawable) {
                    MagicianDrawable drawable = (MagicianDrawable) obj;
                    if (!drawable.isRecycled()) {
                        if (key != null && !key.equals(entry.getKey())) {
                            String context = entry.getKey();
                            contexts.add(context.substring(context.lastIndexOf('.') + 1));
                        }

                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append("leak background, memory size: ");
                        builder.append(drawable.getByteCount());
                        builder.append(" url: ");
                        builder.append(drawable.getBindedUrl());
                        builder.append(" view: ");
                        builder.append(view.getClass().getName());
                        builder.append("@");
                        builder.append(view.hashCode());

                        infos.add(builder.toString());

                        if (delete) {
                            drawable.flushImg2Cache();
                        }
                    }
                }

            }
            // Removal happens after walking the list. Keys to delete are collected and removed
            // after the loop over entrySet, so the map is not changed while it is being iterated.
            views.removeAll(deleteViews);
            if (views.size() == 0) {
                deleteKeys.add(entry.getKey());
            }

            // Log lines are grouped under the activity they came from, then cleared for the next
            // entry.
            if (infos.size() > 0) {
                DoraemonLog.w("image_memory_state", "Activity :" + entry.getKey());

                Iterator<String> infoIterator = infos.iterator();
                while (infoIterator.hasNext()) {
                    String line = infoIterator.next();
                    DoraemonLog.w("image_memory_state", line);
                }

                infos.clear();
            }
        }

        Iterator<String> iterator = deleteKeys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            mViewPool.remove(key);
        }

        if (contexts.size() > 0) {
            return contexts.toArray(new String[contexts.size()]);
        } else {
            return null;
        }

    }

    /**
     * No work is needed when an activity starts; requests resume in onActivityResumed.
     */
    @Override
    public void onActivityStarted(Activity paramAnonymousActivity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24169")) {
            ipChange.ipc$dispatch("24169", new Object[]{this, paramAnonymousActivity});
            return;
        }
    }

    /**
     * Pausing is handled in onActivityStopped instead, so nothing happens here.
     */
    @Override
    public void onActivityPaused(Activity paramAnonymousActivity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24046")) {
            ipChange.ipc$dispatch("24046", new Object[]{this, paramAnonymousActivity});
            return;
        }
    }

    /**
     * Sets the resource drawable directly, with no caching and no tag changes. A previous
     * MagicianDrawable tag is left untouched.
     */
    @Override
    public void setImageDrawable(ImageView imageview, int resId, int rapid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24884")) {
            ipChange.ipc$dispatch("24884", new Object[]{this, imageview, resId, rapid});
            return;
        }

        imageview.setImageDrawable(ResourcesCompat.getDrawable(imageview.getResources(), resId, null));
    }

    /**
     * Foreground bind that replaces any previous image with the primitive while downloading; the
     * request is neither cache-only nor huge.
     */
    @Override
    public void setImageDrawable(ImageView imageview, String url, int displayMode,
            AbsListView listview, Map<String, String> headers, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24959")) {
            ipChange.ipc$dispatch("24959", new Object[]{this, imageview, url, displayMode, listview, headers, requestParams});
            return;
        }

        setImage(imageview, url, false, listview, displayMode, true, false, false, headers, requestParams);
    }

    /**
     * Same delegation as the overload above, with the same display mode and flags.
     */
    @Override
    public void setImageDrawable(ImageView imageview, String url, int displayMode, int rapid,
            AbsListView listview, Map<String, String> headers, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24969")) {
            ipChange.ipc$dispatch("24969", new Object[]{this, imageview, url, displayMode, rapid, listview, headers, requestParams});
            return;
        }

        setImage(imageview, url, false, listview, displayMode, true, false, false, headers, requestParams);
    }

    /**
     * Foreground bind in display mode 0 with default flags and no extra maps.
     */
    @Override
    public void setImageDrawable(ImageView paramImageView, String paramString,
            AbsListView paramAbsListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24981")) {
            ipChange.ipc$dispatch("24981", new Object[]{this, paramImageView, paramString, paramAbsListView});
            return;
        }

        setImage(paramImageView, paramString, false, paramAbsListView, 0, true, false, false, null, null);
    }

    /**
     * Cache-only foreground bind: the request is started with setReadCacheOnly(true), so no
     * network fetch is requested.
     */
    @Override
    public void setLocalImageDrawalbe(ImageView paramImageView, String paramString,
            AbsListView paramAbsListView, int paramInt, boolean paramBoolean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25138")) {
            ipChange.ipc$dispatch("25138", new Object[]{this, paramImageView, paramString, paramAbsListView, paramInt, paramBoolean});
            return;
        }

        setImage(paramImageView, paramString, false, paramAbsListView, paramInt, paramBoolean, true, false, null, null);
    }

    /**
     * Cache-only background bind, with the caller choosing the display mode and whether the
     * previous image is reset.
     */
    @Override
    public void setLocalImageBackground(View paramView, String paramString,
            AbsListView paramAbsListView, int paramInt, boolean paramBoolean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25121")) {
            ipChange.ipc$dispatch("25121", new Object[]{this, paramView, paramString, paramAbsListView, paramInt, paramBoolean});
            return;
        }

        setImage(paramView, paramString, true, paramAbsListView, paramInt, paramBoolean, true, false, null, null);
    }

    /**
     * Foreground bind with caller-chosen mode, reset flag and huge-download flag; the single map
     * is forwarded and the second map slot is null.
     */
    @Override
    public void setImageDrawable(ImageView paramImageView, String paramString,
            AbsListView paramAbsListView, int paramInt, boolean paramBoolean1, boolean paramBoolean2,
            Map<String, String> paramMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24999")) {
            ipChange.ipc$dispatch("24999", new Object[]{this, paramImageView, paramString, paramAbsListView, paramInt, paramBoolean1, paramBoolean2, paramMap});
            return;
        }

        setImage(paramImageView, paramString, false, paramAbsListView, paramInt, paramBoolean1, false, paramBoolean2, paramMap, null);
    }

    /**
     * Foreground bind in display mode 0 with default flags, forwarding both maps.
     */
    @Override
    public void setImageDrawable(ImageView paramImageView, String paramString,
            AbsListView paramAbsListView, Map<String, String> headers, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24990")) {
            ipChange.ipc$dispatch("24990", new Object[]{this, paramImageView, paramString, paramAbsListView, headers, requestParams});
            return;
        }

        setImage(paramImageView, paramString, false, paramAbsListView, 0, true, false, false, headers, requestParams);
    }

    /**
     * Foreground bind with all options forwarded.
     */
    @Override
    public void setImageDrawable(ImageView paramImageView, String paramString,
            AbsListView paramAbsListView, int paramInt, boolean paramBoolean1, boolean paramBoolean2,
            Map<String, String> headers, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25035")) {
            ipChange.ipc$dispatch("25035", new Object[]{this, paramImageView, paramString, paramAbsListView, paramInt, paramBoolean1, paramBoolean2, headers, requestParams});
            return;
        }

        setImage(paramImageView, paramString, false, paramAbsListView, paramInt, paramBoolean1, false, paramBoolean2, headers, requestParams);
    }

    /**
     * Background bind in display mode 0 with default flags and no extra maps.
     */
    @Override
    public void setImageBackground(View paramView, String paramString,
            AbsListView paramAbsListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24804")) {
            ipChange.ipc$dispatch("24804", new Object[]{this, paramView, paramString, paramAbsListView});
            return;
        }

        setImage(paramView, paramString, true, paramAbsListView, 0, true, false, false, null, null);
    }

    /**
     * Background bind with caller-chosen mode and flags; only the first map slot is filled.
     */
    @Override
    public void setImageBackground(View paramView, String paramString,
            AbsListView paramAbsListView, int paramInt, boolean paramBoolean1, boolean paramBoolean2,
            Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24844")) {
            ipChange.ipc$dispatch("24844", new Object[]{this, paramView, paramString, paramAbsListView, paramInt, paramBoolean1, paramBoolean2, headers});
            return;
        }

        setImage(paramView, paramString, true, paramAbsListView, paramInt, paramBoolean1, false, paramBoolean2, headers, null);
    }

    /**
     * Background bind with all options forwarded.
     */
    @Override
    public void setImageBackground(View paramView, String paramString, AbsListView paramAbsListView, int paramInt,
                                   boolean paramBoolean1, boolean paramBoolean2, Map<String, String> paramMap1, Map<String, String> paramMap2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24854")) {
            ipChange.ipc$dispatch("24854", new Object[]{this, paramView, paramString, paramAbsListView, paramInt, paramBoolean1, paramBoolean2, paramMap1, paramMap2});
            return;
        }

        setImage(paramView, paramString, true, paramAbsListView, paramInt, paramBoolean1, false, paramBoolean2, paramMap1, paramMap2);

    }

    /**
     * Background bind in display mode 0 with default flags, forwarding both maps.
     */
    @Override
    public void setImageBackground(View paramView, String paramString,
            AbsListView paramAbsListView, Map<String, String> headers, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24834")) {
            ipChange.ipc$dispatch("24834", new Object[]{this, paramView, paramString, paramAbsListView, headers, requestParams});
            return;
        }

        setImage(paramView, paramString, true, paramAbsListView, 0, true, false, false, headers, requestParams);
    }

    /**
     * Core bind. paramBoolean1 selects the background (true) or the ImageView content (false).
     * resetprevious shows the primitive drawable while waiting, readCacheOnly makes a new request
     * cache-only, and hugeDownload marks the request. Must run on the main thread.
     */
    private void setImage(View paramView, String paramString, boolean paramBoolean1,
            AbsListView paramAbsListView, int displayMode, boolean resetprevious, boolean readCacheOnly,
            boolean hugeDownload, Map<String, String> requestParams, Map<String, String> requestHeaders) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24725")) {
            ipChange.ipc$dispatch("24725", new Object[]{this, paramView, paramString, paramBoolean1, paramAbsListView, displayMode, resetprevious, readCacheOnly, hugeDownload, requestParams, requestHeaders});
            return;
        }

        if (paramView == null) {
            DoraemonLog.i(TAG, "setImageDrawable has null param: " + paramString);
            return;
        }
        CommonUtils.throwExceptionNotMainThread();

        Context context = paramView.getContext();
        // A destroyed or finishing activity stops the bind early. A non-activity context is only
        // logged, with a toast in debug mode, and binding continues.
        if (context instanceof Activity) {
            if (!CommonUtils.isActivityActive((Activity) context)) {
                final String text = "View Context" + ((Activity) context).getClass().getName()
                        + " is destroyed or finished !!!";
                DoraemonLog.outLogError(TAG, text);
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    Log.e(TAG, text);
                }
                return;
            }
        } else {
            DoraemonLog.outLogError(TAG, "context is not Activity view="
                    + paramView.getClass().getName());
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append(context.getClass().getName());
                builder.append(" Context is not Activity");
                final String text = builder.toString();
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }

        }

        // The original drawable is captured only on the first call for each side, guarded by the
        // CACHED marker. With paramBoolean1 false the view must be an ImageView, because of the
        // cast below.
        if (paramBoolean1) {
            if (paramView.getTag(TAG_BACKGROUND_CACHED) == null) {
                paramView.setTag(TAG_BACKGROUND_CACHED, true);
                paramView.setTag(TAG_BACKGROUND_PRIMITIVE, paramView.getBackground());
            }
        } else {
            if (paramView.getTag(TAG_DRAWABLE_CACHED) == null) {
                paramView.setTag(TAG_DRAWABLE_CACHED, true);
                paramView.setTag(TAG_DRAWABLE_PRIMITIVE, ((ImageView) paramView).getDrawable());
            }
        }

        // A null url clears the binding and restores the primitive drawable, which gives callers a
        // way to reset a reused view.
        if (null == paramString) {
            unBindedImage(paramView, paramBoolean1);
            return;
        }

        Request request = null;
        Object drawable;
        Object obj;

        // No key means the active parser rejected the url; url2Key has already logged it, and the
        // view is left as it is.
        String key = url2Key(paramView, paramString);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String indexKey;
        int mDisplayMode;
        // Reads the view's previous key, drawable, request and mode for the side being bound, for
        // the duplicate check below.
        if (paramBoolean1) {
            drawable = paramView.getTag(TAG_BACKGROUND);
            obj = paramView.getTag(TAG_BACKGROUND_REQ);
            indexKey = (String) paramView.getTag(TAG_BACKGROUND_KEY); // 历史图片
            Integer displayModeBkgObj = (Integer) paramView.getTag(TAG_DISPLAY_MODE_BKG);
            mDisplayMode = displayModeBkgObj != null ? displayModeBkgObj : 0;
        } else {
            indexKey = (String) paramView.getTag(TAG_DRAWABLE_KEY); // 历史图片
            drawable = paramView.getTag(TAG_DRAWABLE);
            obj = paramView.getTag(TAG_DRAWABLE_REQ);
            Integer displayModeDwbObj = (Integer) paramView.getTag(TAG_DISPLAY_MODE_DWB);
            mDisplayMode = displayModeDwbObj != null ? displayModeDwbObj : 0;
        }

        // Same key and display mode already bound or downloading: keep it
        if (key.equals(indexKey) && displayMode == mDisplayMode) {
            boolean  drawableFlag = (drawable instanceof MagicianDrawable);
            boolean  objFlag = (obj instanceof Request);
            // The early return needs a MagicianDrawable or a Request in the tags. A matching key
            // left without either, for example after the handler cleared the request tag on a
            // failure, falls through and tries again.
            if ((drawableFlag || objFlag)) {
                if (drawableFlag) {
                    Drawable settedDrawable = paramBoolean1 ? paramView.getBackground()
                            : ((ImageView) paramView).getDrawable();
                    // Re-apply the bound drawable if the view shows a different one
                    if (drawable != settedDrawable) {
                        if (paramBoolean1) {
                            if (Build.VERSION.SDK_INT >= 16) {
                                paramView.setBackground((MagicianDrawable) drawable);
                            } else {
                                paramView.setBackgroundDrawable((MagicianDrawable) drawable);
                            }
                        } else {
                            ((ImageView) paramView).setImageDrawable((MagicianDrawable) drawable);
                        }

                        // Animated content is restarted when it is re-applied to the view.
                        Drawable current = ((MagicianDrawable) drawable).getCurrent();
                        if (current instanceof Animatable) {
                            ((Animatable) current).start();
                        }
                    }
                }

                return; // 不用重新设置图片,直接返回
            }
        }

        // Must run before TAG_PARENT is read below: it sets that tag when missing and registers
        // the view and its list for lifecycle and scroll handling.
        setParentStateListener(paramView, paramAbsListView);

        // 从以解码Bitmap缓存取图片，如果有，则直接Bind
        BitmapDrawable cacheDrawable = mMemoryCache.hireBitmap(key, displayMode);
        // A decoded bitmap for this key and mode is bound at once, with no request or tag
        // juggling.
        if (cacheDrawable != null) {
            if (paramBoolean1) {
                bindBackground(cacheDrawable, paramView, paramString, key, displayMode); // 绑定背景
            } else {
                bindDrawable(cacheDrawable, paramView, paramString, key, displayMode);
            }
            return;
        }

        Object obj_ = paramView.getTag(TAG_PARENT);
        boolean checkBitmapBytes = true;

        // Views in a list marked for fast scrolling skip the re-decode of cached bytes and go
        // straight to the request path.
        if (obj_ instanceof AbsListView) {
            String key_ = listView2String((AbsListView) obj_);
            if (mFastScrollListViews.contains(key_)) {
                checkBitmapBytes = false;
            }
        }

        if (checkBitmapBytes && mMemoryCache.hasBitmapBytes(key)) {
            ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(key);

            // A missing decoder is a hard failure here, unlike in onRequestFinsh, which reports
            // -3.
            if (mAppImageDecoder == null) {
                throw new RuntimeException("image decoder is null");
            }

            if (imageBytes != null && !imageBytes.mByteBuffer.isClosed()) {//有可能流已经被清除了吧
                InputStream is = null;
                try {
                    // The cached buffer is copied into a fresh PooledByteBuffer, so closing the
                    // decode stream in finally closes only the copy and the cached bytes stay
                    // usable.
                    PooledByteBuffer byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(imageBytes.mByteBuffer));
                    ImageInputStreamImpl imageInputStream = new ImageInputStreamImpl(byteBuffer);
                    is = imageInputStream;
                    BitmapDrawable drawable_ = mAppImageDecoder.decode(imageInputStream, paramString, displayMode);
                    if (drawable_ != null && !mMemoryCache.hasBitmap(key, displayMode)) { //有可能被回收掉了,所以加这个判定
                        // The new drawable is stored in the cache and then borrowed back through
                        // hireBitmap, so the view binds the cache's instance. If another path
                        // cached the same key and mode meanwhile, the decoded drawable is not used
                        // and the code falls through to the request path.
                        mMemoryCache.remandBitmap(key, displayMode, drawable_);
                        drawable_ = mMemoryCache.hireBitmap(key, displayMode);

                        if (drawable_ != null) {
                            if (paramBoolean1) {
                                bindBackground(drawable_, paramView, paramString, key, displayMode);// 绑定背景
                            } else {
                                bindDrawable(drawable_, paramView, paramString, key, displayMode);
                            }
                            return;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // Out-of-memory during decode is reported as -1 to the views waiting on the
                    // key, with the url, mode and activity, and is then rethrown to the caller.
                    notifyError(-1, "Decode OutOfMemoryError\t url: " + paramString
                            + "\t displayMode: " + displayMode + "\n in Activity: " + paramView.getContext(),
                            paramString, mDownloadingPool.get(key));
                    throw e;
                }catch(IOException e){
                    // An I/O failure while copying or decoding is only printed; the bind continues
                    // to the request path.
                    e.printStackTrace();
                } finally{
                    // Closes the copied buffer on every path, including after the OutOfMemoryError
                    // is rethrown.
                    try{
                        if(is != null){
                            is.close();
                        }
                    }catch(IOException ie){
                        ie.printStackTrace();
                    }
                }
            }
        }

        // 二级缓存中没有图片，下载
        List<View> viewList = mDownloadingPool.get(key);
        // First view for this key: a pending pre-download for the key, if any, is adopted so no
        // second request is started.
        if (viewList == null) {
            request = mPreDownloadingRequests.remove(key);
            viewList = new ArrayList<View>();
            mDownloadingPool.put(key, viewList);
        } else {
            // Later views find the shared request in the first waiting view's tags, checking the
            // background tag before the drawable tag. A request whose cache key no longer matches
            // is ignored.
            request = (Request) viewList.get(0).getTag(TAG_BACKGROUND_REQ);
            if (request == null || !key.equals(request.getCacheKey())) {
                request = (Request) viewList.get(0).getTag(TAG_DRAWABLE_REQ);
                if (request == null || !key.equals(request.getCacheKey())) {
                    request = null;
                }
            }
        }

        // Adding the view only once means a repeated setImage for the same pending key gets a
        // single completion callback.
        if (!viewList.contains(paramView)) {
            viewList.add(paramView);
        }

        // An existing request is reused unless it is cache-only and this call is not. For example,
        // a cache-only request already running for the key plus a normal call for the same key
        // starts a new, network-capable request.
        if (request != null && (!request.isReadCacheOnly() || readCacheOnly)) {
            // TAG_PARENT was set just above, so obj_ is either a Context or an AbsListView.
            // Joining that group lets scroll and lifecycle handling pause or cancel this request.
            if (obj_ instanceof Context) {
                request.addReqest2Group(activity2String((Context) obj_));
            } else {
                request.addReqest2Group(listView2String((AbsListView) obj_));
            }
        } else {
            request = (Request) Doraemon.getArtifact("REQUEST");
            if(request == null){
                return;
            }

            // A new request begins with this call's display mode. Other views joining later append
            // theirs through the synchronized block at the end of this method.
            ArrayList<Integer> displayModes = new ArrayList<Integer>();
            displayModes.add(displayMode);
            // Low priority, the file cache as cache client, and the shared receiver, so the
            // response ends up in onRequestFinsh.
            request.setCacheKey(key).setTag(ImageMagicianImpl.TAG_DISPLAY_MODE, displayModes)
                    .setCacheClient(mImageFileCache)
                    .setRequestUrl(paramString).setPriority(Priority.LOW).setReadCacheOnly(readCacheOnly)
                    .setPerfTag(paramView.getContext().getClass().getSimpleName()).setResponseReceiver(mResponseReceiver);
            if (requestParams != null) {
                request.setRequestParams(requestParams);
            }
            if(requestHeaders != null){
                request.setRequestHeaders(requestHeaders);
            }
            if (hugeDownload) {
                request.markHugeDownload();
            }
            if (obj_ instanceof Context) {
                request.addReqest2Group(activity2String((Context) obj_));
            } else {
                request.addReqest2Group(listView2String((AbsListView) obj_));
            }
            request.start();
        }

        // With resetprevious, the old MagicianDrawable is recycled and the primitive background is
        // shown while waiting. The view is then detached from the request its old tag held, before
        // the new key, request and mode tags are written.
        if (paramBoolean1) {
            if (resetprevious) {
                cancelBinded(paramView.getTag(TAG_BACKGROUND), paramView);
                paramView.setTag(TAG_BACKGROUND, null);
                if (Build.VERSION.SDK_INT >= 16) {
                    paramView.setBackground((Drawable) paramView.getTag(TAG_BACKGROUND_PRIMITIVE));
                } else {
                    paramView.setBackgroundDrawable((Drawable) paramView.getTag(TAG_BACKGROUND_PRIMITIVE));
                }
            }
            cancelBinded(paramView.getTag(TAG_BACKGROUND_REQ), paramView);
            paramView.setTag(TAG_BACKGROUND_KEY, key);
            paramView.setTag(TAG_BACKGROUND_REQ, request);
            paramView.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
        } else {
            // Same reset for the ImageView content, using the drawable primitive.
            if (resetprevious) {
                cancelBinded(paramView.getTag(TAG_DRAWABLE), paramView);
                paramView.setTag(TAG_DRAWABLE, null);
                if (paramView instanceof ImageView) {
                    ((ImageView) paramView).setImageDrawable((Drawable) paramView.getTag(TAG_DRAWABLE_PRIMITIVE));
                }
            }
            cancelBinded(paramView.getTag(TAG_DRAWABLE_REQ), paramView);
            paramView.setTag(TAG_DRAWABLE_KEY, key);
            paramView.setTag(TAG_DRAWABLE_REQ, request);
            paramView.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        }

        // Adds this view's display mode to the request's list under the lock that onRequestFinsh
        // also takes. For example, a request started for mode 0 that a mode 2 view joins before
        // the response arrives decodes [0, 2].
        ArrayList<Integer> imageviews = (ArrayList<Integer>) request.getTag(TAG_DISPLAY_MODE);
        if (imageviews == null) {
            imageviews = new ArrayList<Integer>();
            request.setTag(ImageMagicianImpl.TAG_DISPLAY_MODE, imageviews);
        }
        synchronized (imageviews) {
            if (!imageviews.contains(displayMode)) {
                imageviews.add(displayMode);
            }
        }

    }

    /**
     * Runs the first time a view is bound, or again after its TAG_PARENT was cleared. It records
     * the parent (the list view if one is given, else the context) and adds the view to its
     * activity's pool. A list view gets a ListStateListener hooked only once, checked by listener
     * class, and is recorded in mListPool.
     */
    private void setParentStateListener(View paramView, AbsListView paramAbsListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25197")) {
            ipChange.ipc$dispatch("25197", new Object[]{this, paramView, paramAbsListView});
            return;
        }

        // 滑动时暂停下载
        Context context = paramView.getContext();
        Object parentObj = paramView.getTag(TAG_PARENT);
        // A view already bound keeps its first parent; a different list passed on a later call is
        // not recorded.
        if (parentObj == null) {
            paramView.setTag(TAG_PARENT, paramAbsListView == null ? context : paramAbsListView);
            parentObj = paramView.getTag(TAG_PARENT);

            String contextString = activity2String(context);
            List<View> viewList = mViewPool.get(contextString);
            if (viewList == null) {
                viewList = new ArrayList<View>();
                mViewPool.put(contextString, viewList);
            }
            viewList.add(paramView);
        }

        if (parentObj instanceof AbsListView) {
            AbsListView listView = (AbsListView) parentObj;
            boolean hooked = ScrollListenerHooker.examHookedbyClass(listView,
                    ListStateListener.class);
            // examHookedbyClass prevents stacking several throttling listeners on the same list
            // view.
            if (!hooked) {
                ScrollListenerHooker.hookScrollListener(listView, new ListStateListener());
                String contextString = activity2String(context);
                List<String> listView_ = mListPool.get(contextString);
                if (listView_ == null) {
                    listView_ = new ArrayList<String>();
                    mListPool.put(contextString, listView_);
                }
                String listViewString = listView2String(listView);
                if (!listView_.contains(listViewString)) {
                    listView_.add(listViewString);
                }
            }
        }
    }

    /**
     * Clears the tags for one side, restores that side's primitive drawable, and then recycles the
     * old drawable and detaches the view from the old request. The tags are read before they are
     * cleared, so the cleanup still has the old objects.
     */
    private void unBindedImage(View view, boolean isBackground) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25437")) {
            ipChange.ipc$dispatch("25437", new Object[]{this, view, isBackground});
            return;
        }

        Object drawable;
        Object request;
        if (isBackground) {
            drawable = view.getTag(TAG_BACKGROUND);
            request = view.getTag(TAG_BACKGROUND_REQ);
            view.setTag(TAG_BACKGROUND_KEY, null);
            view.setTag(TAG_BACKGROUND, null);
            view.setTag(TAG_BACKGROUND_REQ, null);
            view.setTag(TAG_DISPLAY_MODE_BKG, null);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
            } else {
                view.setBackgroundDrawable((Drawable) view.getTag(TAG_BACKGROUND_PRIMITIVE));
            }
        } else {
            drawable = view.getTag(TAG_DRAWABLE);
            request = view.getTag(TAG_DRAWABLE_REQ);
            view.setTag(TAG_DRAWABLE, null);
            view.setTag(TAG_DRAWABLE_REQ, null);
            view.setTag(TAG_DRAWABLE_KEY, null);
            view.setTag(TAG_DISPLAY_MODE_DWB, null);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable((Drawable) view.getTag(TAG_DRAWABLE_PRIMITIVE));
            }
        }
        cancelBinded(drawable, view);
        cancelBinded(request, view);
    }

    /**
     * Identity string for a context: class name followed directly by the decimal hash code. For
     * example, "com.example.MainActivity" with hash 12345 gives "com.example.MainActivity12345".
     * Two instances of the same activity class therefore get different pool keys.
     */
    private String activity2String(Context activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22076")) {
            return (String) ipChange.ipc$dispatch("22076", new Object[]{this, activity});
        }

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(activity.getClass().getName());
        builder.append(activity.hashCode());

        return builder.toString();
    }

    /**
     * Identity string for a list view: its hash code in decimal, for example 31 gives "31".
     */
    private String listView2String(AbsListView listView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23865")) {
            return (String) ipChange.ipc$dispatch("23865", new Object[]{this, listView});
        }

        return String.valueOf(listView.hashCode());
    }

    /**
     * The parser registered for the view's activity has priority over the app-wide parser. With a
     * null view only the app-wide parser is used. A null key is logged and returned, and callers
     * treat it as nothing to do.
     */
    private String url2Key(View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25509")) {
            return (String) ipChange.ipc$dispatch("25509", new Object[]{this, view, url});
        }

        String key = null;
        UrlParser parser = null;

        if (view != null) {
            Context context = view.getContext();
            parser = mContextUrlparser.get(activity2String(context));
        }

        if (parser != null) {
            key = parser.url2Key(view, url);
        } else if (mAppUrlParser != null) {
            key = mAppUrlParser.url2Key(view, url);
        }

        if (key == null) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            builder.append("url 2 key result is null,");
            builder.append("urlparser: ");
            builder.append(parser);
            builder.append("|");
            builder.append("appUrlParser:");
            builder.append(mAppUrlParser);
            DoraemonLog.outLogError(TAG, builder.toString());
        }
        return key;
    }

    /**
     * Wraps the drawable in a MagicianDrawable and installs it as the ImageView content. A
     * non-Magician drawable already shown is passed to obtain as mForeground. The drawable may be
     * null; the handler does this for views whose activity is not in the foreground.
     */
    private void bindDrawable(Drawable drawable, View view, String url, String key,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22154")) {
            ipChange.ipc$dispatch("22154", new Object[]{this, drawable, view, url, key, displayMode});
            return;
        }

        Drawable mForeground = null;
        Drawable currentDrawable = ((ImageView) view).getDrawable();
        if (!(currentDrawable instanceof MagicianDrawable)) {
            mForeground = currentDrawable;
        }

        // Animated drawables are started before they are wrapped.
        if(drawable != null) {
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        drawable = MagicianDrawable.obtain(drawable, url, key, this, mForeground, view, displayMode);

        // The previous wrapper is recycled and the view is detached from its previous request
        // before the new tags are written. Otherwise the old request would still count this view
        // among its waiters.
        cancelBinded(view.getTag(TAG_DRAWABLE), view);
        cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);

        drawable.setVisible(true, false);

        // The request tag is cleared because the view no longer waits. The key and mode tags are
        // what setImage's duplicate check reads next time.
        view.setTag(TAG_DRAWABLE_KEY, key);
        view.setTag(TAG_DRAWABLE, drawable);
        view.setTag(TAG_DRAWABLE_REQ, null);
        view.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        ((ImageView) view).setImageDrawable(drawable);
    }

    /**
     * Background counterpart of bindDrawable: it wraps the drawable, keeps a non-Magician
     * background as mForeground, and sets the background before writing the tags.
     */
    private void bindBackground(Drawable drawable, View view, String url, String key,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22117")) {
            ipChange.ipc$dispatch("22117", new Object[]{this, drawable, view, url, key, displayMode});
            return;
        }
        Drawable mForeground = null;
        Drawable currentDrawable = view.getBackground();
        if (!(currentDrawable instanceof MagicianDrawable)) {
            mForeground = currentDrawable;
        }

        if(drawable != null) {
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        drawable = MagicianDrawable.obtain(drawable, url, key, this, mForeground, view, displayMode);

        cancelBinded(view.getTag(TAG_BACKGROUND), view);
        cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);

        drawable.setVisible(true, false);

        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setTag(TAG_BACKGROUND_KEY, key);
        view.setTag(TAG_BACKGROUND, drawable);
        view.setTag(TAG_BACKGROUND_REQ, null);
        view.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
    }

    /**
     * Releases whatever a tag held. A MagicianDrawable is recycled. A Request loses this view from
     * its waiting list, and when the list becomes empty the key is removed from mDownloadingPool
     * and the request is cancelled: cancel(true) for huge downloads, cancel(false) otherwise. Null
     * or other objects are ignored.
     */
    private void cancelBinded(Object obj, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22180")) {
            ipChange.ipc$dispatch("22180", new Object[]{this, obj, view});
            return;
        }

        if (obj != null) {
            if (obj instanceof MagicianDrawable) {
                ((MagicianDrawable) obj).recycle();
            } else if (obj instanceof Request) {
                Request oldRequest = (Request) obj;
                List<View> viewList = mDownloadingPool.get(oldRequest.getCacheKey());
                // No waiting list means the request was already completed or cancelled, so there
                // is nothing to detach.
                if (viewList == null) {
                    return;
                }
                viewList.remove(view);
                if (viewList.size() == 0) {
                    mDownloadingPool.remove(oldRequest.getCacheKey());
                    if (oldRequest.isHugeDownload()) {
                        oldRequest.cancel(true);
                    } else {
                        oldRequest.cancel(false);
                    }
                }
            }
        }
    }

    /**
     * Computes the answer synchronously, hands it to the listener, and returns it as well.
     */
    @Override
    public boolean hasImageCache(String url, ISupplyListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23658")) {
            return (Boolean) ipChange.ipc$dispatch("23658", new Object[]{this, url, listener});
        }

        boolean flag = hasImageCache(url);
        listener.onGet(flag);
        return flag;
    }

    @Override
    public boolean hasImageCache(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23599")) {
            return (Boolean) ipChange.ipc$dispatch("23599", new Object[]{this, url});
        }

        return hasImageCache(null, url);
    }

    /**
     * True when the encoded bytes are in the memory cache or the key is in the file cache; the
     * decoded-bitmap cache is not checked.
     */
    @Override
    public boolean hasImageCache(View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23618")) {
            return (Boolean) ipChange.ipc$dispatch("23618", new Object[]{this, view, url});
        }

        String key = url2Key(view, url);

        boolean flag = mMemoryCache.getBitmapBytes(key) != null || mImageFileCache.hasCache(key);
        return flag;
    }

    @Override
    public ImageInputStream getImageCache(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23320")) {
            return (ImageInputStream) ipChange.ipc$dispatch("23320", new Object[]{this, url});
        }

        return getImageCache(null, url);
    }

    /**
     * Must run off the main thread. Prefers a copy of the cached bytes and falls back to a
     * file-cache stream. Returns null for an empty key or when neither source has the image.
     */
    @Override
    public ImageInputStream getImageCache(View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23327")) {
            return (ImageInputStream) ipChange.ipc$dispatch("23327", new Object[]{this, view, url});
        }

        CommonUtils.throwExceptionIfInMainThread();

        ImageInputStream result = null;

        String key = url2Key(view, url);
        if (TextUtils.isEmpty(key)) {
            return result;
        }

        ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(key);
        if (imageBytes != null) {
            try {
                // The cached buffer is copied, so the caller owns and may close the returned
                // stream without affecting the cache.
                result = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (result == null) {

            RequestInputStream is = mImageFileCache.getCache(key);
            if (is != null) {
                result = new ImageInputStreamImpl(is, is.length());
            }
        }

        return result;
    }

    /**
     * Removes the key from the IMAGECACHE artifact synchronously, off the main thread. The memory
     * caches are not touched.
     */
    @Override
    public void removeImageCache(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24562")) {
            ipChange.ipc$dispatch("24562", new Object[]{this, url});
            return;
        }

        removeImageCache(null, url);
    }

    @Override
    public void removeImageCache(View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24588")) {
            ipChange.ipc$dispatch("24588", new Object[]{this, view, url});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        String key = url2Key(view, url);
        if(TextUtils.isEmpty(key)){
            return;
        }
        Cache mCache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        mCache.remove(key);
    }

    /**
     * Shared thread group named after TAG, limited to 4 concurrent tasks, for cache writes and
     * removals.
     */
    private com.alibaba.doraemon.threadpool.Thread getToCacheThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23571")) {
            return (com.alibaba.doraemon.threadpool.Thread) ipChange.ipc$dispatch("23571", new Object[]{this});
        }

        com.alibaba.doraemon.threadpool.Thread mThreadArtifact = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        mThreadArtifact.addThread2Group(TAG);
        mThreadArtifact.setGroupConcurrents(4);
        return mThreadArtifact;
    }

    @Override
    public void removeImageCacheAsync(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24596")) {
            ipChange.ipc$dispatch("24596", new Object[]{this, url});
            return;
        }

        removeImageCacheAsync(null, url);
    }

    /**
     * Resolves the key on the calling thread, then removes it from the IMAGECACHE artifact on the
     * cache thread group.
     */
    @Override
    public void removeImageCacheAsync(View view, final String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24599")) {
            ipChange.ipc$dispatch("24599", new Object[]{this, view, url});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
            return;
        }

        final String mUrlKey = url2Key(view, url);
        if (TextUtils.isEmpty(mUrlKey)) {
            return;
        }

        getToCacheThread().start(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21083")) {
                    ipChange.ipc$dispatch("21083", new Object[]{this});
                    return;
                }

                Cache mCache = (Cache) Doraemon.getArtifact("IMAGECACHE");
                mCache.remove(mUrlKey);
            }
        });
    }

    /**
     * Size reported by the IMAGECACHE artifact.
     */
    @Override
    public long getDiskCacheSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23186")) {
            return (Long) ipChange.ipc$dispatch("23186", new Object[]{this});
        }

        Cache mCache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        return mCache.getCacheSize();
    }

    /**
     * Clears the whole IMAGECACHE artifact and returns its result.
     */
    @Override
    public boolean clearDiskCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22309")) {
            return (Boolean) ipChange.ipc$dispatch("22309", new Object[]{this});
        }

        Cache mCache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        return mCache.clear();
    }

    @Override
    public Map<String, String> getImageDescription(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23451")) {
            return (Map<String, String>) ipChange.ipc$dispatch("23451", new Object[]{this, url});
        }

        return getImageDescription(null, url);
    }

    /**
     * Reads the description bytes stored with the file-cache entry and parses them as JSON into a
     * map. Returns null for an empty url or key, a missing entry, or no description.
     */
    @Override
    public Map<String, String> getImageDescription(View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23458")) {
            return (Map<String, String>) ipChange.ipc$dispatch("23458", new Object[]{this, view, url});
        }

        if(!TextUtils.isEmpty(url)) {
            String key = url2Key(view, url);
            if(TextUtils.isEmpty(key)){
                return null;
            }
            Cache mCache = (Cache) Doraemon.getArtifact("IMAGECACHE");
            CacheEntity cacheEntity = mCache.read(key);
            if(cacheEntity != null){
                byte[] data = cacheEntity.getCacheDescription();
                if(data != null){
                    return CommonUtils.json2Map(new String(data));
                }
            }
        }
        return null;
    }

    /**
     * Limit and usage figures come straight from the memory cache.
     */
    @Override
    public long getImageMaxMemSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23480")) {
            return (Long) ipChange.ipc$dispatch("23480", new Object[]{this});
        }

        return mMemoryCache.getMaxMemorySize();
    }

    @Override
    public long getImageMemorySize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23489")) {
            return (Long) ipChange.ipc$dispatch("23489", new Object[]{this});
        }

        return mMemoryCache.getMemorySize();
    }

    @Override
    public long getImageBitmapMemorySize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23281")) {
            return (Long) ipChange.ipc$dispatch("23281", new Object[]{this});
        }

        return mMemoryCache.getBitmapMemorySize();
    }

    /**
     * Main-thread only; forceGC is called with the given size.
     */
    @Override
    public void clearMemoryCache(long size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22370")) {
            ipChange.ipc$dispatch("22370", new Object[]{this, size});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        mMemoryCache.forceGC(size);
    }

    /**
     * Main-thread only; forceGC is called with the given proportion.
     */
    @Override
    public void clearMemoryCache(float proportion) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22459")) {
            ipChange.ipc$dispatch("22459", new Object[]{this, proportion});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        mMemoryCache.forceGC(proportion);
    }

    /**
     * Borrows a drawable from the memory cache for this key and display mode.
     */
    protected BitmapDrawable getDrawableInMem(String key, int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23268")) {
            return (BitmapDrawable) ipChange.ipc$dispatch("23268", new Object[]{this, key, displayMode});
        }

        return mMemoryCache.hireBitmap(key, displayMode);
    }

    /**
     * Main-thread only, so additions cannot race with the notification loops that copy the list.
     */
    @Override
    public void registerEventListener(ImageEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24543")) {
            ipChange.ipc$dispatch("24543", new Object[]{this, listener});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        mEventListeners.add(listener);
    }

    @Override
    public void unregisterEventListener(ImageEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25443")) {
            ipChange.ipc$dispatch("25443", new Object[]{this, listener});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        mEventListeners.remove(listener);
    }

    /**
     * Fully releases one view: recycles its drawables, detaches its requests, clears its images
     * and all tags, and removes it from its activity's pool. Does nothing if the view's activity
     * has no pool entry.
     */
    @Override
    public void unBindView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25385")) {
            ipChange.ipc$dispatch("25385", new Object[]{this, view});
            return;
        }

        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        String contextString = activity2String(context);
        List<View> viewList = mViewPool.get(contextString);
        if (viewList == null) {
            return;
        }

        cancelBinded(view.getTag(TAG_BACKGROUND), view);
        cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(null);
        } else {
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ImageView) {
            cancelBinded(view.getTag(TAG_DRAWABLE), view);
            cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
            ((ImageView) view).setImageDrawable(null);
        }
        view.setTag(TAG_BACKGROUND, null);
        view.setTag(TAG_BACKGROUND_REQ, null);
        view.setTag(TAG_DRAWABLE, null);
        view.setTag(TAG_DRAWABLE_REQ, null);
        view.setTag(TAG_DRAWABLE_KEY, null);
        view.setTag(TAG_BACKGROUND_KEY, null);
        view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
        view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
        view.setTag(TAG_DISPLAY_MODE_DWB, null);
        view.setTag(TAG_DISPLAY_MODE_BKG, null);
        view.setTag(TAG_BACKGROUND_CACHED, null);
        view.setTag(TAG_DRAWABLE_CACHED, null);
        view.setTag(TAG_PARENT, null);
        viewList.remove(view);
    }

    /**
     * Releases only hidden views, whose own or window visibility is GONE or INVISIBLE. With an
     * activity, its pool is scanned. With null, every pool is scanned but only views of the
     * foreground activity are touched. iterator.remove keeps the walk valid while views are
     * dropped.
     */
    @Override
    public void unBindViews(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25421")) {
            ipChange.ipc$dispatch("25421", new Object[]{this, activity});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();
        if (activity != null) {
            String context = activity2String(activity);

            List<View> viewList = mViewPool.get(context);
            if (viewList == null) {
                return;
            }
            Iterator<View> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();

                if (
                    view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                        || view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE
                ) {

                    cancelBinded(view.getTag(TAG_BACKGROUND), view);
                    cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                    if (Build.VERSION.SDK_INT >= 16) {
                        view.setBackground(null);
                    } else {
                        view.setBackgroundDrawable(null);
                    }
                    if (view instanceof ImageView) {
                        cancelBinded(view.getTag(TAG_DRAWABLE), view);
                        cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                        ((ImageView) view).setImageDrawable(null);
                    }
                    view.setTag(TAG_BACKGROUND, null);
                    view.setTag(TAG_BACKGROUND_REQ, null);
                    view.setTag(TAG_DRAWABLE, null);
                    view.setTag(TAG_DRAWABLE_REQ, null);
                    view.setTag(TAG_DRAWABLE_KEY, null);
                    view.setTag(TAG_BACKGROUND_KEY, null);
                    view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                    view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                    view.setTag(TAG_DISPLAY_MODE_DWB, null);
                    view.setTag(TAG_DISPLAY_MODE_BKG, null);
                    view.setTag(TAG_BACKGROUND_CACHED, null);
                    view.setTag(TAG_DRAWABLE_CACHED, null);
                    view.setTag(TAG_PARENT, null);
                    iterator.remove();
                }
            }
        } else {
            Set<Map.Entry<String, List<View>>> entrys = mViewPool.entrySet();
            Iterator<Map.Entry<String, List<View>>> entryIterator = entrys.iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<View>> entry = entryIterator.next();
                List<View> views = entry.getValue();

                if (views == null) {
                    continue;
                }
                Iterator<View> iterator = views.iterator();
                while (iterator.hasNext()) {
                    View view = iterator.next();
                    if (view.getContext() == mForegroundActivity) {
                        if (
                            view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                                || view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE
                        ) {

                            cancelBinded(view.getTag(TAG_BACKGROUND), view);
                            cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                            if (Build.VERSION.SDK_INT >= 16) {
                                view.setBackground(null);
                            } else {
                                view.setBackgroundDrawable(null);
                            }
                            if (view instanceof ImageView) {
                                cancelBinded(view.getTag(TAG_DRAWABLE), view);
                                cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                                ((ImageView) view).setImageDrawable(null);
                            }
                            view.setTag(TAG_BACKGROUND, null);
                            view.setTag(TAG_BACKGROUND_REQ, null);
                            view.setTag(TAG_DRAWABLE, null);
                            view.setTag(TAG_DRAWABLE_REQ, null);
                            view.setTag(TAG_DRAWABLE_KEY, null);
                            view.setTag(TAG_BACKGROUND_KEY, null);
                            view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                            view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                            view.setTag(TAG_DISPLAY_MODE_DWB, null);
                            view.setTag(TAG_DISPLAY_MODE_BKG, null);
                            view.setTag(TAG_BACKGROUND_CACHED, null);
                            view.setTag(TAG_DRAWABLE_CACHED, null);
                            view.setTag(TAG_PARENT, null);
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels a pre-download that no view has adopted yet; setImage removes adopted requests from
     * mPreDownloadingRequests.
     */
    @Override
    public void cancelPreDownloadImage(String url, boolean mayInterruptIfRunning) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22219")) {
            ipChange.ipc$dispatch("22219", new Object[]{this, url, mayInterruptIfRunning});
            return;
        }

        cancelPreDownloadImage(null, url, mayInterruptIfRunning);
    }

    @Override
    public void cancelPreDownloadImage(View view, String url, boolean mayInterruptIfRunning) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22299")) {
            ipChange.ipc$dispatch("22299", new Object[]{this, view, url, mayInterruptIfRunning});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        String key = url2Key(view, url);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Request request = mPreDownloadingRequests.get(key);
        if (request != null) {
            request.cancel(mayInterruptIfRunning);
            mPreDownloadingRequests.remove(key);
        }
    }

    /**
     * Clones under display mode 0 with no views, so both keys come from the app-wide parser.
     */
    @Override
    public void cloneBitmpaInCache(String oldUrl, String newUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22540")) {
            ipChange.ipc$dispatch("22540", new Object[]{this, oldUrl, newUrl});
            return;
        }

        cloneBitmpaInCache(oldUrl, null, newUrl, null);
    }

    /**
     * Clones under the given display mode with no views.
     */
    @Override
    public void cloneBitmpaInCache(String oldUrl, String newUrl, int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22552")) {
            ipChange.ipc$dispatch("22552", new Object[]{this, oldUrl, newUrl, displayMode});
            return;
        }

        cloneBitmpaInCache(oldUrl, null, newUrl, null, displayMode);
    }

    /**
     * Clones under display mode 0 using each url's own view for key parsing.
     */
    @Override
    public void cloneBitmpaInCache(String oldUrl, View oldView, String newUrl, View newView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22543")) {
            ipChange.ipc$dispatch("22543", new Object[]{this, oldUrl, oldView, newUrl, newView});
            return;
        }

        cloneBitmpaInCache(oldUrl, oldView, newUrl, newView, 0);
    }

    /**
     * Main-thread only. Both urls are turned into keys, each through its own view's parser, and
     * the memory cache copies the decoded bitmap from the old key to the new key under one display
     * mode.
     */
    @Override
    public void cloneBitmpaInCache(String oldUrl, View oldView, String newUrl, View newView,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22560")) {
            ipChange.ipc$dispatch("22560", new Object[]{this, oldUrl, oldView, newUrl, newView, displayMode});
            return;
        }

        if (TextUtils.isEmpty(oldUrl) || TextUtils.isEmpty(newUrl)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        String key = url2Key(oldView, oldUrl);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String newKey = url2Key(newView, newUrl);
        if (TextUtils.isEmpty(newKey)) {
            return;
        }

        mMemoryCache.cloneBitmap(key, newKey, displayMode);

    }

    /**
     * Pre-download with no view, no tag and no extra parameters.
     */
    @Override
    public void preDownloadImage(String url, boolean hugeDownload, Map<String, String> extraHead) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24202")) {
            ipChange.ipc$dispatch("24202", new Object[]{this, url, hugeDownload, extraHead});
            return;
        }

        preDownloadImage(url, null, hugeDownload, extraHead);
    }

    /**
     * Pre-download with no view and no extra parameters.
     */
    @Override
    public void preDownloadImage(String url, String tag, boolean hugeDownload,
            Map<String, String> extraHead) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24372")) {
            ipChange.ipc$dispatch("24372", new Object[]{this, url, tag, hugeDownload, extraHead});
            return;
        }

        preDownloadImage(url, tag, hugeDownload, extraHead, null);
    }

    /**
     * Pre-download with no view.
     */
    @Override
    public void preDownloadImage(String url, String tag, boolean hugeDownload,
            Map<String, String> extraHead, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24391")) {
            ipChange.ipc$dispatch("24391", new Object[]{this, url, tag, hugeDownload, extraHead, requestParams});
            return;
        }

        preDownloadImage(null, url, tag, hugeDownload, extraHead, requestParams);
    }

    /**
     * Pre-download with no tag and no extra parameters.
     */
    @Override
    public void preDownloadImage(View view, String url, boolean hugeDownload,
            Map<String, String> extraHead) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24399")) {
            ipChange.ipc$dispatch("24399", new Object[]{this, view, url, hugeDownload, extraHead});
            return;
        }

        preDownloadImage(view, url, null, hugeDownload, extraHead, null);
    }

    /**
     * Pre-download with no extra parameters.
     */
    @Override
    public void preDownloadImage(View view, String url, String tag, boolean hugeDownload,
            Map<String, String> extraHead) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24424")) {
            ipChange.ipc$dispatch("24424", new Object[]{this, view, url, tag, hugeDownload, extraHead});
            return;
        }

        preDownloadImage(view, url, tag, hugeDownload, extraHead, null);
    }

    /**
     * Starts a background fetch with no views attached. It is skipped if the key is already
     * pre-downloading or already has waiting views. The request has no display-mode tag, so unless
     * setImage adopts it first, onRequestFinsh decodes nothing and only the byte cache and file
     * cache receive the image.
     */
    @Override
    public void preDownloadImage(View view, String url, String tag, boolean hugeDownload,
            Map<String, String> extraHead, Map<String, String> requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24440")) {
            ipChange.ipc$dispatch("24440", new Object[]{this, view, url, tag, hugeDownload, extraHead, requestParams});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "preDownloadImage: url should not be null !");
            return;
        }

        CommonUtils.throwExceptionNotMainThread();
        String key = url2Key(view, url);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (mPreDownloadingRequests.get(key) != null) {
            return;
        }

        if (mDownloadingPool.get(key) != null) {
            return;
        }

        // The request is registered before it starts, so a setImage issued right after can adopt
        // it instead of starting another one.
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        mPreDownloadingRequests.put(key, request);
        request.setCacheKey(key).setCacheClient(mImageFileCache).setRequestUrl(url)
                .setPriority(Priority.LOW).setPerfTag(tag)
                .setResponseReceiver(mResponseReceiver);
        if (hugeDownload) {
            request.markHugeDownload();
        }
        if (extraHead != null) {
            request.setRequestParams(extraHead);
        }
        if(requestParams != null){
            request.setRequestHeaders(requestParams);
        }
        request.start();
    }

    /**
     * Fill with display mode 0, the full array length and no view.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22703")) {
            ipChange.ipc$dispatch("22703", new Object[]{this, bitmap, bytes, url});
            return;
        }

        fillImage2Cache(bitmap, bytes, url, 0);
    }

    /**
     * Fill with the full array length; bytes must not be null here.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22869")) {
            ipChange.ipc$dispatch("22869", new Object[]{this, bitmap, bytes, url, displayMode});
            return;
        }

        fillImage2Cache(bitmap, bytes, bytes.length, url, displayMode);
    }

    /**
     * Fill with display mode 0 and no view.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22726")) {
            ipChange.ipc$dispatch("22726", new Object[]{this, bitmap, bytes, length, url});
            return;
        }

        fillImage2Cache(bitmap, bytes, length, url, 0);
    }

    /**
     * Fill with no view.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, String url,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22888")) {
            ipChange.ipc$dispatch("22888", new Object[]{this, bitmap, bytes, length, url, displayMode});
            return;
        }

        fillImage2Cache(bitmap, bytes, length, null, url, displayMode);
    }

    /**
     * Fill with display mode 0 and the full array length.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22718")) {
            ipChange.ipc$dispatch("22718", new Object[]{this, bitmap, bytes, view, url});
            return;
        }

        fillImage2Cache(bitmap, bytes, view, url, 0);
    }

    /**
     * Fill with the full array length; bytes must not be null here.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, View view, String url,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22879")) {
            ipChange.ipc$dispatch("22879", new Object[]{this, bitmap, bytes, view, url, displayMode});
            return;
        }

        fillImage2Cache(bitmap, bytes, bytes.length, view, url, displayMode);
    }

    /**
     * Main-thread fill with no view, the full array length and display mode 0.
     */
    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] bytes, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23035")) {
            ipChange.ipc$dispatch("23035", new Object[]{this, bitmap, bytes, url});
            return;
        }

        fillImage2CacheInMainThread(null, bitmap, bytes, url);
    }

    /**
     * Main-thread fill with display mode 0 and the full array length.
     */
    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] bytes, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23039")) {
            ipChange.ipc$dispatch("23039", new Object[]{this, view, bitmap, bytes, url});
            return;
        }

        fillImage2CacheInMainThread(view, bitmap, bytes, bytes.length, url, 0);
    }

    /**
     * Main-thread fill with no view.
     */
    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] bytes, int length, String url,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23043")) {
            ipChange.ipc$dispatch("23043", new Object[]{this, bitmap, bytes, length, url, displayMode});
            return;
        }

        fillImage2CacheInMainThread(null, bitmap, bytes, length, url, displayMode);
    }

    /**
     * Main-thread variant. The bitmap is wrapped and cached unless this key and mode already
     * exist, and bytes of length 1 to 511999 are copied into the byte cache. The file-cache write
     * is handed to the cache thread group.
     */
    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] bytes, int length,
            String url, int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23087")) {
            ipChange.ipc$dispatch("23087", new Object[]{this, view, bitmap, bytes, length, url, displayMode});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String key = url2Key(view, url);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final Bitmap cacheBitmap = bitmap;
        final byte[] cacheBytes = bytes;
        final int cacheLength = length;

        CommonUtils.throwExceptionNotMainThread();

        if (cacheBitmap != null && !mMemoryCache.hasBitmap(key, displayMode)) {
            mMemoryCache
                    .remandBitmap(key, displayMode, new BitmapDrawable(mRes, cacheBitmap));
        }

        if (cacheBytes != null && cacheLength > 0 && cacheLength < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
            PooledByteBuffer PooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(cacheBytes);
            mMemoryCache.fillBytes2Cache(key, PooledByteBuffer, 0);
        }

        getToCacheThread().start(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21268")) {
                    ipChange.ipc$dispatch("21268", new Object[]{this});
                    return;
                }

                // The file write uses the values captured above, so it is not affected by the
                // caller reusing its variables after this method returns.
                mImageFileCache.fillCache(null, cacheBytes, cacheLength, key);
            }
        });
    }

    /**
     * Memory-only fill with no view.
     */
    @Override
    public void fillImage2MemoryCache(Bitmap bitmap, byte[] bytes, int length, String url,
            int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23097")) {
            ipChange.ipc$dispatch("23097", new Object[]{this, bitmap, bytes, length, url, displayMode});
            return;
        }

        fillImage2MemoryCache(null, bitmap, bytes, length, url, displayMode);
    }

    /**
     * Same memory steps as the main-thread fill, with no file-cache write.
     */
    @Override
    public void fillImage2MemoryCache(View view, Bitmap bitmap, byte[] bytes, int length,
            String url, int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23103")) {
            ipChange.ipc$dispatch("23103", new Object[]{this, view, bitmap, bytes, length, url, displayMode});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        String key = url2Key(view, url);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (bitmap != null && !mMemoryCache.hasBitmap(key, displayMode)) {
            mMemoryCache.remandBitmap(key, displayMode, new BitmapDrawable(mRes, bitmap));
        }

        if (bytes != null && length > 0 && length < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
            PooledByteBuffer PooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(bytes);
            mMemoryCache.fillBytes2Cache(key, PooledByteBuffer, 0);
        }
    }

    /**
     * File fill with no view and no descriptions.
     */
    @Override
    public void fillImage2Cache(String url, String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23017")) {
            ipChange.ipc$dispatch("23017", new Object[]{this, url, filePath});
            return;
        }

        fillImage2Cache(url, filePath, null);
    }

    /**
     * File fill with no descriptions.
     */
    @Override
    public void fillImage2Cache(View view, String url, String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23018")) {
            ipChange.ipc$dispatch("23018", new Object[]{this, view, url, filePath});
            return;
        }

        fillImage2Cache(view, url, filePath, null);
    }

    /**
     * File fill with no view.
     */
    @Override
    public void fillImage2Cache(String url, String filePath, Map<String, String> descriptions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23021")) {
            ipChange.ipc$dispatch("23021", new Object[]{this, url, filePath, descriptions});
            return;
        }

        fillImage2Cache(null, url, filePath, descriptions);
    }

    /**
     * Only paths starting with "file" or "/" are accepted; anything else is ignored. Must run off
     * the main thread. The file is stored in the file cache under the url's key, with the
     * descriptions as JSON bytes.
     */
    @Override
    public void fillImage2Cache(View view, String url, String filePath,
            final Map<String, String> descriptions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23024")) {
            ipChange.ipc$dispatch("23024", new Object[]{this, view, url, filePath, descriptions});
            return;
        }

        if (!TextUtils.isEmpty(filePath)
                && (filePath.startsWith("file") || filePath.startsWith("/"))) {
            final String newUrlKey;

            CommonUtils.throwExceptionIfInMainThread();

            newUrlKey = url2Key(view, url);
            if (TextUtils.isEmpty(newUrlKey)) {
                return;
            }

            // The file path is itself turned into a key, so a bitmap already decoded for that path
            // can be cloned to the new url's key.
            final String oldUrlKey = url2Key(view, filePath);
            if (TextUtils.isEmpty(oldUrlKey)) {
                return;
            }

            byte[] cacheBytes = mImageFileCache.fillCache(filePath, null, 0, newUrlKey,
                    descriptions != null ? CommonUtils.map2JSONString(descriptions).getBytes()
                            : null);

            final byte[] bytes = cacheBytes;
            // Memory-cache changes are posted to the main thread: the decoded bitmap is cloned in
            // mode 0, and the bytes returned by fillCache are cached when 1 to 511999 bytes long.
            mMainHandler.post(new Runnable() {
                private static transient IpChange $ipChange;
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21274")) {
                        ipChange.ipc$dispatch("21274", new Object[]{this});
                        return;
                    }

                    mMemoryCache.cloneBitmap(oldUrlKey, newUrlKey, 0);

                    if (bytes != null && bytes.length > 0
                            && bytes.length < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                        PooledByteBuffer PooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(bytes);
                        mMemoryCache.fillBytes2Cache(newUrlKey, PooledByteBuffer, 0);
                    }
                }
            });
        }
    }

    /**
     * Background fill with display mode 0.
     */
    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, int length, View view, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22737")) {
            ipChange.ipc$dispatch("22737", new Object[]{this, bitmap, bytes, length, view, url});
            return;
        }

        fillImage2Cache(bitmap, bytes, length, view, url, 0);
    }

    /**
     * Must run off the main thread. The bytes are written to the file cache first; the
     * memory-cache work is then posted to the main thread, caching the bytes that fillCache
     * returned.
     */
    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] bytes, final int length,
            View view, String url, final int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22976")) {
            ipChange.ipc$dispatch("22976", new Object[]{this, bitmap, bytes, length, view, url, displayMode});
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonUtils.throwExceptionIfInMainThread();
        final String key = url2Key(view, url);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        final byte[] data = mImageFileCache.fillCache(null, bytes, length, key);
        final Bitmap cacheBitmap = bitmap;
        final byte[] cacheData = data;
        final int cacheLength = length;

        mMainHandler.post(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21172")) {
                    ipChange.ipc$dispatch("21172", new Object[]{this});
                    return;
                }

                // An immutable copy of the bitmap is cached, not the caller's instance. When
                // getConfig() returns null, ARGB_8888 is used on API 21 and later, and RGB_565
                // below that.
                if (cacheBitmap != null && !mMemoryCache.hasBitmap(key, displayMode)) {
                    Bitmap.Config config = cacheBitmap.getConfig();
                    if (config == null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            config = Bitmap.Config.ARGB_8888;
                        } else {
                            config = Bitmap.Config.RGB_565;
                        }
                    }
                    mMemoryCache.remandBitmap(key, displayMode, new BitmapDrawable(mRes, cacheBitmap.copy(config, false)));
                }

                // The length check uses the caller's length, but the bytes copied are the array
                // returned by fillCache.
                if (cacheData != null && cacheLength > 0
                        && cacheLength < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                    PooledByteBuffer PooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(cacheData);
                    mMemoryCache.fillBytes2Cache(key, PooledByteBuffer, 0);
                }
            }
        });
    }

    /**
     * A parser given with the application context becomes the app-wide default. One given with an
     * Activity applies only to that activity's views until it is destroyed. Any other context is
     * rejected, with an exception outside release mode. Null arguments are ignored.
     */
    @Override
    public void setUrlParser(Context context, UrlParser parser) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25380")) {
            ipChange.ipc$dispatch("25380", new Object[]{this, context, parser});
            return;
        }

        if (context == null || parser == null) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        if (context.getApplicationContext() == context) {
            mAppUrlParser = parser;
        } else if (context instanceof Activity) {
            mContextUrlparser.put(activity2String(context), parser);
        } else {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("Warnning: setUrlParser Context is not Activity");
            }
        }
    }

    /**
     * Main-thread only. The decoder is used for both network responses and cached-byte re-decodes.
     */
    @Override
    public void setDecoder(ImageDecoder decoder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24674")) {
            ipChange.ipc$dispatch("24674", new Object[]{this, decoder});
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        mAppImageDecoder = decoder;
    }

    /**
     * Adds to the memory cache's dump the views and activities currently bound to each bitmap.
     * Each status is indexed by mUrl joined with its display mode, and each pooled view's key tag
     * is joined with its mode tag the same way. For example, key "abc" in mode 2 gives "abc2".
     */
    @Override
    public ImageMemoryStatus dumpImageMemory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22666")) {
            return (ImageMemoryStatus) ipChange.ipc$dispatch("22666", new Object[]{this});
        }

        ImageMemoryStatus stuffs = mMemoryCache.dumpMemoryInfo();

        Map<String, ImageMemoryStatus.BitmapStatus> linked = new HashMap<String, ImageMemoryStatus.BitmapStatus>();

        for (ImageMemoryStatus.BitmapStatus bitmapStatus : stuffs.mBitmapStatus) {
            String key_ = bitmapStatus.mUrl + bitmapStatus.mDisplayMode;
            linked.put(key_, bitmapStatus);
        }

        Set<Map.Entry<String, List<View>>> entrys = mViewPool.entrySet();
        Iterator<Map.Entry<String, List<View>>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<View>> entry = iterator.next();
            List<View> vs = entry.getValue();
            String activity = entry.getKey();
            Iterator<View> iterator_ = vs.iterator();
            while (iterator_.hasNext()) {
                View view = iterator_.next();

                String key_ = (String) view.getTag(TAG_BACKGROUND_KEY);

                Integer temp_ = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
                int displayMode = (temp_ == null) ? 0 : temp_;

                // The background binding is attached first, then the foreground, so a view bound
                // on both sides can appear under two statuses.
                if (key_ != null) {
                    ImageMemoryStatus.BitmapStatus bindedViews = linked.get(key_ + displayMode);
                    if (bindedViews != null) {
                        if (bindedViews.mViews == null) {
                            bindedViews.mViews = new ArrayList<>();
                        }
                        bindedViews.mViews.add(view);

                        if (bindedViews.mActivitys == null) {
                            bindedViews.mActivitys = new ArrayList<>();
                        }
                        if (!bindedViews.mActivitys.contains(activity)) {
                            bindedViews.mActivitys.add(activity);
                        }
                    }

                }

                key_ = (String) view.getTag(TAG_DRAWABLE_KEY);

                temp_ = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
                displayMode = (temp_ == null) ? 0 : temp_;

                if (key_ != null) {
                    ImageMemoryStatus.BitmapStatus bindedViews = linked.get(key_ + displayMode);
                    if (bindedViews != null) {
                        if (bindedViews.mViews == null) {
                            bindedViews.mViews = new ArrayList<>();
                        }
                        bindedViews.mViews.add(view);

                        if (bindedViews.mActivitys == null) {
                            bindedViews.mActivitys = new ArrayList<>();
                        }
                        if (!bindedViews.mActivitys.contains(activity)) {
                            bindedViews.mActivitys.add(activity);
                        }
                    }
                }
            }
        }

        return stuffs;
    }

    /**
     * Adds or removes the list's id; adding the same list twice leaves a single entry.
     */
    @Override
    public void setFastScrollEnabled(AbsListView view, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24699")) {
            ipChange.ipc$dispatch("24699", new Object[]{this, view, enable});
            return;
        }

        String key = listView2String(view);
        if (enable) {
            if (!mFastScrollListViews.contains(key)) {
                mFastScrollListViews.add(key);
            }
        } else {
            mFastScrollListViews.remove(key);
        }
    }

    /**
     * Handles download results on the main thread, where caches, view tags and pools are changed.
     * Returning false from handleMessage lets the Handler's own handleMessage run after it.
     */
    public class ImageDownloadListener implements Handler.Callback {
        private static transient IpChange $ipChange;

        ImageDownloadListener() {
        }

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21283")) {
                return (Boolean) ipChange.ipc$dispatch("21283", new Object[]{this, msg});
            }

            final DownloadResult result = (DownloadResult) msg.obj;

            // Decoded drawables are cached for every display mode not yet present, before any view
            // is bound, so the bind step below can borrow them with hireBitmap.
            if (result.mBitmapDrawables != null) {
                final int size = result.mBitmapDrawables.size();
                for (int j = 0; j < size; j++) {
                    final BitmapDrawable drawable = result.mBitmapDrawables.valueAt(j);
                    final int displayType = result.mBitmapDrawables.keyAt(j);
                    if (!mMemoryCache.hasBitmap(result.mUrlKey, displayType)) {
                        mMemoryCache.remandBitmap(result.mUrlKey, displayType, drawable);
                    }
                }
            }

            if (msg.what == DOWNLOAD_SUCCESS) {
                Bitmap bitmap = null;
                // The byte cache receives the width times height of the first decoded bitmap, or 0
                // when nothing decoded. For example, a 200x300 bitmap gives 60000.
                if (result.mBitmapDrawables != null && result.mBitmapDrawables.size() != 0) {
                    bitmap = result.mBitmapDrawables.valueAt(0).getBitmap();
                }
                int size = 0;
                if (bitmap != null) {
                    size = bitmap.getWidth() * bitmap.getHeight();
                }

                if (result.mByteBuffer != null) {
                    mMemoryCache.fillBytes2Cache(result.mUrlKey, result.mByteBuffer, size);
                }
            }

            // The waiting list and the pre-download entry are both removed, so a later setImage
            // for this key starts from the caches or a new request.
            List<View> viewList = mDownloadingPool.remove(result.mUrlKey);
            mPreDownloadingRequests.remove(result.mUrlKey);

            if (viewList != null) {
                final int size = viewList.size();
                if (msg.what == DOWNLOAD_SUCCESS) {

                    // Decode failure: errors are reported, then each view gets process event 3 and
                    // has the key, request and mode tags cleared on the side whose key matches.
                    // That lets a later setImage with the same url retry.
                    if (result.mErrorCode == -3) {
                        notifyError(-3, result.mErrorDescription, result.mImageUrl, viewList);

                        for (int i = 0; i < size; i++) {
                            View view = viewList.get(i);

                            if (mEventListeners.size() > 0) {
                                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                                        mEventListeners.size());
                                listeners.addAll(mEventListeners);

                                Iterator<ImageEventListener> iterator = listeners.iterator();
                                while (iterator.hasNext()) {
                                    ImageEventListener listener = iterator.next();
                                    if (listener != null) {
                                       int size_ = result.mByteBuffer != null && !result.mByteBuffer.isClosed() ? result.mByteBuffer.size() : 0;
                                        listener.onImageProcessListener(3, view, result.mImageUrl, size_);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(result.mUrlKey) && result.mUrlKey.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                                view.setTag(TAG_DRAWABLE_KEY, null);
                                view.setTag(TAG_DRAWABLE_REQ, null);
                                view.setTag(TAG_DISPLAY_MODE_DWB, null);

                            } else {
                                view.setTag(TAG_BACKGROUND_KEY, null);
                                view.setTag(TAG_BACKGROUND_REQ, null);
                                view.setTag(TAG_DISPLAY_MODE_BKG, null);
                            }
                        }
                    } else {
                        for (int i = 0; i < size; i++) {
                            View view = viewList.get(i);
                            // The side is chosen by comparing the result key with the foreground
                            // key tag; any other view is treated as a background waiter.
                            if (!TextUtils.isEmpty(result.mUrlKey) && result.mUrlKey.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                                Integer displayMode = (Integer) view
                                        .getTag(TAG_DISPLAY_MODE_DWB);
                                int mDisplayMode = (displayMode == null) ? 0
                                        : displayMode;
                                Context context = view.getContext();
                                // Views in an activity that is not in the foreground get a wrapper
                                // with no bitmap. Foreground views bind the cached drawable for
                                // their own mode; a view whose mode was not decoded is left as it
                                // is.
                                if (context instanceof Activity
                                        && context != mForegroundActivity) {

                                    bindDrawable(null, view,
                                            result.mImageUrl,
                                            result.mUrlKey,
                                            mDisplayMode);
                                } else if (mMemoryCache
                                        .hasBitmap(result.mUrlKey, mDisplayMode)) {
                                    BitmapDrawable drawable = mMemoryCache
                                            .hireBitmap(result.mUrlKey,
                                                    mDisplayMode);
                                    bindDrawable(drawable, view,
                                            result.mImageUrl,
                                            result.mUrlKey,
                                            mDisplayMode);
                                }
                            } else {
                                Integer displayMode = (Integer) view
                                        .getTag(TAG_DISPLAY_MODE_BKG);
                                int mDisplayMode = (displayMode == null) ? 0
                                        : displayMode;
                                Context context = view.getContext();
                                if (context instanceof Activity
                                        && context != mForegroundActivity) {

                                    bindBackground(
                                            null, view,
                                            result.mImageUrl,
                                            result.mUrlKey,
                                            mDisplayMode);
                                } else if (mMemoryCache
                                        .hasBitmap(result.mUrlKey, mDisplayMode)) {
                                    BitmapDrawable drawable = mMemoryCache
                                            .hireBitmap(result.mUrlKey,
                                                    mDisplayMode);
                                    bindBackground(drawable, view,
                                            result.mImageUrl,
                                            result.mUrlKey,
                                            mDisplayMode);
                                }
                            }

                            // Event 3 reports the buffered byte size, or 0 when no open buffer
                            // exists, once per view per listener.
                            if (mEventListeners.size() > 0) {
                                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                                        mEventListeners.size());
                                listeners.addAll(mEventListeners);

                                Iterator<ImageEventListener> iterator = listeners.iterator();
                                while (iterator.hasNext()) {
                                    ImageEventListener listener = iterator.next();
                                    if (listener != null) {
                                        int size_ = result.mByteBuffer != null && !result.mByteBuffer.isClosed() ? result.mByteBuffer.size() : 0;
                                        listener.onImageProcessListener(3, view, result.mImageUrl, size_);
                                    }
                                }
                            }
                        }
                    }

                } else { // no find or error
                    // On failure the request and key tags of each waiting view are cleared, so the
                    // duplicate check in setImage does not block a retry.
                    for (int i = 0; i < size; i++) {
                        View view = viewList.get(i);
                        if (!TextUtils.isEmpty(result.mUrlKey) && result.mUrlKey.equals(view.getTag(TAG_DRAWABLE_KEY))) {
                            view.setTag(TAG_DRAWABLE_KEY, null);
                            view.setTag(TAG_DRAWABLE_REQ, null);
                            view.setTag(TAG_DISPLAY_MODE_DWB, null);

                        } else {
                            view.setTag(TAG_BACKGROUND_KEY, null);
                            view.setTag(TAG_BACKGROUND_REQ, null);
                            view.setTag(TAG_DISPLAY_MODE_BKG, null);
                        }
                    }
                    // Mapped codes -4 to -8 are forwarded; -8 is also logged. Anything else,
                    // including an unmapped HTTP status, becomes -2.
                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -8) {
                        DoraemonLog.outLogError(TAG, "img download auth entity fail url:" + result.mImageUrl);
                        notifyError(-8, result.mErrorDescription, result.mImageUrl, viewList);
                    }else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -6) {
                        notifyError(-6, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -7) {
                        notifyError(-7, result.mErrorDescription, result.mImageUrl, viewList);
                    } else {
                        notifyError(-2, result.mErrorDescription, result.mImageUrl, viewList);
                    }
                }
            } else {
                // No views were waiting, as with pre-downloads or after every view was detached.
                // Animated drawables decoded for this result are stopped, since none of them is
                // shown.
                if (result.mBitmapDrawables != null) {

                    final int size = result.mBitmapDrawables.size();
                    for (int j = 0; j < size; j++) {
                        final BitmapDrawable drawable = result.mBitmapDrawables.valueAt(j);
                        if (drawable != null) {
                            if (drawable instanceof Animatable) {
                                ((Animatable) drawable).stop();
                            }
                        }
                    }
                }

                // Listeners still get event 3 with a null view on success, or the mapped error
                // with a null view list on failure.
                if (msg.what == DOWNLOAD_SUCCESS) {
                    if (mEventListeners.size() > 0) {
                        List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                                mEventListeners.size());
                        listeners.addAll(mEventListeners);

                        Iterator<ImageEventListener> iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            ImageEventListener listener = iterator.next();
                            if (listener != null) {
                                int size_ = result.mByteBuffer !=null && !result.mByteBuffer.isClosed() ? result.mByteBuffer.size() : 0;
                                listener.onImageProcessListener(3, null, result.mImageUrl, size_);
                            }
                        }
                    }
                } else { // no find or error

                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -8) {
                        notifyError(-8, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -6) {
                        notifyError(-6, result.mErrorDescription, result.mImageUrl, viewList);
                    } else if (result.mErrorCode == -7) {
                        notifyError(-7, result.mErrorDescription, result.mImageUrl, viewList);
                    } else {
                        notifyError(-2, result.mErrorDescription, result.mImageUrl, viewList);
                    }
                }
            }

            return false;

        }
    }

    /**
     * Runs on the UI thread. Each non-null listener gets one onError per waiting view, or a single
     * call with a null view when there are none.
     */
    private void notifyError(final int errorCode, final String errorDescription,
            final String url, final List<View> viewList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23910")) {
            ipChange.ipc$dispatch("23910", new Object[]{this, errorCode, errorDescription, url, viewList});
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21159")) {
                    ipChange.ipc$dispatch("21159", new Object[]{this});
                    return;
                }

                if (mEventListeners.size() > 0) {
                    List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                            mEventListeners.size());
                    listeners.addAll(mEventListeners);

                    Iterator<ImageEventListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        ImageEventListener listener = iterator.next();
                        if (listener == null) {
                            continue;
                        }

                        if (viewList != null && viewList.size() > 0) {
                            Iterator<View> views_ = viewList.iterator();
                            while (views_.hasNext()) {
                                View view = views_.next();
                                listener.onError(errorCode, errorDescription, url, view);
                            }
                        } else {
                            listener.onError(errorCode, errorDescription, url, null);
                        }
                    }

                    listeners.clear();
                }

            }
        });

    }

    /**
     * Sends a request state to listeners once per waiting view. It does nothing when no view waits
     * on the request's key.
     */
    private void notifyRequestState(Request request, int state, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23988")) {
            ipChange.ipc$dispatch("23988", new Object[]{this, request, state, size});
            return;
        }

        String url = getNotifyUrl(request);
        List<View> viewList = mDownloadingPool.get(request.getCacheKey());

        if (viewList == null || viewList.size() == 0) {
            return;
        }

        Iterator<View> viewIterator = viewList.iterator();
        while (viewIterator.hasNext()) {
            View view = viewIterator.next();

            if (mEventListeners.size() > 0) {
                List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                        mEventListeners.size());
                listeners.addAll(mEventListeners);

                Iterator<ImageEventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ImageEventListener listener = iterator.next();
                    if (listener != null) {
                        listener.onImageProcessListener(state, view, url, size);
                    }
                }

                listeners.clear();
            }
        }
    }

    /**
     * Unlike the state notification, progress still reaches listeners when no view is waiting,
     * with a null view.
     */
    private void notifyRequestProgress(Request request, int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23976")) {
            ipChange.ipc$dispatch("23976", new Object[]{this, request, progress});
            return;
        }

        String url = getNotifyUrl(request);
        String key = request.getCacheKey();
        List<View> viewList = mDownloadingPool.get(key);

        if (mEventListeners.size() > 0) {
            List<ImageEventListener> listeners = new ArrayList<ImageEventListener>(
                    mEventListeners.size());
            listeners.addAll(mEventListeners);

            Iterator<ImageEventListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ImageEventListener listener = iterator.next();
                if (listener != null) {
                    if (viewList != null && viewList.size() > 0) {
                        Iterator<View> views_ = viewList.iterator();
                        while (views_.hasNext()) {
                            View view = views_.next();
                            listener.onDownloadProgressListener(view, progress, url);
                        }
                    } else {
                        listener.onDownloadProgressListener(null, progress, url);
                    }
                }
            }

            listeners.clear();
        }

    }

    /**
     * The notify-auth url wins when it is non-empty; otherwise the request url is reported to
     * listeners.
     */
    private String getNotifyUrl(Request request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23495")) {
            return (String) ipChange.ipc$dispatch("23495", new Object[]{this, request});
        }

        return TextUtils.isEmpty(request.getNotifyAuthUrl()) ? request.getRequestUrl() : request
                .getNotifyAuthUrl();
    }

}
