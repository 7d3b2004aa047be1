/*
 * Adapts the ImageMagicianImpl image service to the ImageKnife loader. The constructor initializes
 * ImageKnife with the given config and registers a single load listener, and the setImageDrawable
 * overloads become ImageKnife.with(...).into(target) requests. Cache and memory queries add the
 * loader's own figures to the base class figures, and getImageCache falls back to the loader's
 * cached file, copied into pooled byte buffers. URL loads record their target view in
 * mBindViewMap, so the listener can turn loader callbacks, keyed by a placeholder mapped back to
 * the original URL, into events for the registered ImageEventListeners.
 */
package com.alibaba.doraemon.impl.image.imageknife;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.impl.image.ImageInputStreamImpl;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.doraemon.impl.image.ImageMemoryCache;
import com.alibaba.doraemon.impl.request.RequestClient;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.loader.key.GlideCacheKeyHelper;
import com.calteno.open.imageknife.glide.utils.ContextUtil;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageMagicianKnifeImpl extends ImageMagicianImpl {
    /**
     * Hook checked at the start of every method here; when AndroidInstantRuntime.support accepts
     * it for that method's key, the body is skipped and ipc$dispatch supplies the result.
     */
    private transient static IpChange $ipChange;
    private Context mContext;

    /**
     * ImageKnife is set up with the config before the listener is registered on it;
     * mImageLoadListener is a field initializer, so it is already assigned when this body runs
     * even though it is declared further down.
     */
    public ImageMagicianKnifeImpl(Context mContext, ImageKnifeConfig config) {
        super(mContext);
        this.mContext = mContext;
        ImageKnifeInitial.init(mContext, config);
        ImageKnife.registerImageLoadListener(mImageLoadListener);
    }

    /**
     * Only display mode 1 is remapped, to 0; every other value passes through unchanged, e.g. 1 →
     * 0, 2 → 2, 0 → 0.
     */
    public static int adaptMagicianDisplayMode(final int originDisplayMode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29555")) {
            return (Integer) change.ipc$dispatch("29555", new Object[]{originDisplayMode});
        }
        final int displayMode = originDisplayMode;
        if (displayMode == 1) {
            return 0;
        }
        return displayMode;
    }

    /**
     * Only input 1 yields transform 1; any other value, including 0 or negatives, yields 0. So
     * displayMode 1 gives a request transform 1 with display mode 0, while displayMode 2 gives
     * transform 0 with display mode 2.
     */
    public static int convertTransform(int transformStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29729")) {
            return (Integer) change.ipc$dispatch("29729", new Object[]{transformStyle});
        }
        int transFormStyle = 0;
        if (transformStyle == 1) {
            transFormStyle = 1;
        }
        return transFormStyle;
    }

    /**
     * Sums file lengths recursively; null or missing paths give 0. Example: a folder holding a
     * 100-byte file and a subfolder with a 50-byte file gives 100 + 50 = 150.
     */
    private static long getFolderSize(File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29785")) {
            return (Long) change.ipc$dispatch("29785", new Object[]{file});
        }
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                // listFiles returns null when the directory cannot be listed; that folder then
                // counts as 0 instead of failing the whole sum.
                if (fileList == null) {
                    return 0;
                }
                for (File child : fileList) {
                    size = size + (child.isFile() ? child.length() : getFolderSize(child));
                }
            } else if (file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Returns null when the file is absent or reading it throws IOException; otherwise the file
     * content ends up in a second pooled buffer owned by the returned ImageInputStreamImpl.
     */
    private ImageInputStream getImageInputStream(String url, File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29858")) {
            return (ImageInputStream) change.ipc$dispatch("29858", new Object[]{this, url, file});
        }
        ImageInputStream inputStream = null;
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ImageMemoryCache.ImageBytes byteBuffer = new ImageMemoryCache.ImageBytes();
            byteBuffer.mUrl = url;
            // The file is read fully into a first pooled buffer, tagged with the URL and a pixel
            // count of 0.
            byteBuffer.mByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(fileInputStream);
            byteBuffer.mPiexls = 0;
            // The content is copied into a fresh pooled buffer for the returned stream, so the
            // first buffer can be closed right after.
            inputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(
                    new PooledByteBufferInputStream(byteBuffer.mByteBuffer)));
            byteBuffer.mByteBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The file stream is closed on both the success and the IOException path.
            IOUtils.close(fileInputStream);
        }
        return inputStream;
    }

    /**
     * Guards every loader call below; a destroyed context makes the caller skip the loader work.
     */
    private boolean contextDestroyed(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29652")) {
            return (Boolean) change.ipc$dispatch("29652", new Object[]{this, context});
        }
        return ContextUtil.contextDestroyed(context);
    }

    private boolean receivedModelIsEmpty(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29916")) {
            return (Boolean) change.ipc$dispatch("29916", new Object[]{this, url});
        }
        return TextUtils.isEmpty(url);
    }

    /**
     * Shared path for URL loads. It returns without loading for an empty URL, a null target or a
     * destroyed target context, and it binds the view before starting the request so progress
     * callbacks can find it.
     */
    private void setImageDrawableWithParams(ImageView target, String url, int displayMode, int cacheStrategy, AbsListView absListView, boolean isHuge, Map<String, String> requestParams, Map<String, String> requestHeaders) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30059")) {
            change.ipc$dispatch("30059", new Object[]{this, target, url, displayMode, cacheStrategy, absListView, isHuge, requestParams, requestHeaders});
            return;
        }
        if (receivedModelIsEmpty(url) || target == null || contextDestroyed(target.getContext())) {
            return;
        }
        // A second load of the same URL overwrites the entry, so progress for that URL is then
        // reported against the newest view only.
        mBindViewMap.put(url, new WeakReference<View>(target));
        int transform = convertTransform(displayMode);
        int compatMode = adaptMagicianDisplayMode(displayMode);
        // The request headers go through RequestClient.getCookie before reaching the loader;
        // displayMode is split into the transform and the adapted display mode computed above.
        ImageKnife.with(target.getContext())
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(requestParams)
                .isHuge(isHuge)
                .requestHeaders(RequestClient.getCookie(requestHeaders))
                .displayMode(compatMode)
                .transform(transform)
                .cacheStrategy(cacheStrategy)
                .into(target);
    }

    /**
     * The returned flag comes from the base class clear only; the loader's disk cache is cleared
     * afterwards unless the app context is destroyed.
     */
    @Override
    public boolean clearDiskCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29575")) {
            return (Boolean) change.ipc$dispatch("29575", new Object[]{this});
        }
        boolean result = super.clearDiskCache();
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return result;
        }
        ImageKnife.getLoader().clearDiskCache(context);
        return result;
    }

    /**
     * targetPercent applies only to the base class cache; the loader's memory cache is cleared
     * without a limit.
     */
    @Override
    public void clearMemoryCache(float targetPercent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29628")) {
            change.ipc$dispatch("29628", new Object[]{this, targetPercent});
            return;
        }
        super.clearMemoryCache(targetPercent);
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        ImageKnife.getLoader().clearMemoryCache(context);
    }

    /**
     * As with the percentage overload, maxMemoryCacheSize limits only the base class cache; the
     * loader's memory cache is cleared outright.
     */
    @Override
    public void clearMemoryCache(long maxMemoryCacheSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29598")) {
            change.ipc$dispatch("29598", new Object[]{this, maxMemoryCacheSize});
            return;
        }
        super.clearMemoryCache(maxMemoryCacheSize);
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        ImageKnife.getLoader().clearMemoryCache(context);
    }

    @Override
    public ImageMemoryStatus dumpImageMemory() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29748")) {
            return (ImageMemoryStatus) change.ipc$dispatch("29748", new Object[]{this});
        }
        return super.dumpImageMemory();
    }

    /**
     * Adds the size of the loader's disk cache folder to the base class figure; with a destroyed
     * context only the base figure is returned.
     */
    @Override
    public long getDiskCacheSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29767")) {
            return (Long) change.ipc$dispatch("29767", new Object[]{this});
        }
        long result = super.getDiskCacheSize();
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return result;
        }
        File cacheDir = context.getCacheDir();
        // "image_manager_disk_cache" is Glide's default disk cache folder name, inside the app's
        // cache directory.
        File imageCacheDir = new File(cacheDir, "image_manager_disk_cache");
        result += getFolderSize(imageCacheDir);
        return result;
    }

    @Override
    public long getImageBitmapMemorySize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29798")) {
            return (Long) change.ipc$dispatch("29798", new Object[]{this});
        }
        return super.getImageBitmapMemorySize();
    }

    /**
     * Lookup order is the base class cache first, then the loader's cached file for the URL. An
     * empty URL or a destroyed context ends the fallback with null.
     */
    @Override
    public ImageInputStream getImageCache(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29832")) {
            return (ImageInputStream) change.ipc$dispatch("29832", new Object[]{this, url});
        }
        ImageInputStream imageInputStream = super.getImageCache(url);
        if (imageInputStream != null) {
            return imageInputStream;
        }
        Context context = Doraemon.getContext();
        if (receivedModelIsEmpty(url) || contextDestroyed(context)) {
            return null;
        }
        // A file that is null or no longer exists makes getImageInputStream return null, so a
        // cache miss is reported as null.
        File file = ImageKnife.getLoader().getImageFileCache(context, url);
        imageInputStream = getImageInputStream(url, file);
        return imageInputStream;
    }

    @Override
    public long getImageMaxMemSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29886")) {
            return (Long) change.ipc$dispatch("29886", new Object[]{this});
        }
        return super.getImageMaxMemSize();
    }

    /**
     * Total is the base class figure plus the loader's reported memory size, e.g. 2 MB + 3 MB
     * gives 5 MB; the loader part is skipped when the context is destroyed.
     */
    @Override
    public long getImageMemorySize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29906")) {
            return (Long) change.ipc$dispatch("29906", new Object[]{this});
        }
        long result = super.getImageMemorySize();
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return result;
        }
        return result + ImageKnife.getLoader().getImageMemorySize(context);
    }

    /**
     * mEventListeners is a plain ArrayList that the load callbacks iterate. The thread check runs
     * before the list changes, and the same listener added twice is notified twice.
     */
    @Override
    public void registerEventListener(ImageEventListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29941")) {
            change.ipc$dispatch("29941", new Object[]{this, listener});
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        super.registerEventListener(listener);
        mEventListeners.add(listener);
    }

    /**
     * Loads a drawable resource. Ids of 0 or below, a null target or a destroyed context are
     * ignored. transitionStyle feeds both convertTransform and adaptMagicianDisplayMode, and no
     * view is bound, so progress callbacks for this load get a null view.
     */
    @Override
    public void setImageDrawable(ImageView target, int resourceId, int transitionStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29947")) {
            change.ipc$dispatch("29947", new Object[]{this, target, resourceId, transitionStyle});
            return;
        }
        if (resourceId <= 0 || target == null || contextDestroyed(target.getContext())) {
            return;
        }
        int transform = convertTransform(transitionStyle);
        int compatMode = adaptMagicianDisplayMode(transitionStyle);
        ImageKnife.with(target.getContext())
                .setUseOriginUrl(true)
                .drawable(resourceId)
                .displayMode(compatMode)
                .transform(transform)
                .into(target);
    }

    /**
     * Delegates with transitionStyle 0 to the overload below.
     */
    @Override
    public void setImageDrawable(ImageView target, String url, int displayMode, AbsListView absListView, Map<String, String> requestParams, Map<String, String> requestHeaders) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30002")) {
            change.ipc$dispatch("30002", new Object[]{this, target, url, displayMode, absListView, requestParams, requestHeaders});
            return;
        }
        setImageDrawable(target, url, displayMode, 0, absListView, requestParams, requestHeaders);
    }

    /**
     * Delegates with cache strategy 0 and isHuge false; displayMode alone decides the transform
     * and the display mode.
     */
    @Override
    public void setImageDrawable(ImageView target, String url, int displayMode, int transitionStyle, AbsListView absListView, Map<String, String> requestParams, Map<String, String> requestHeaders) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30024")) {
            change.ipc$dispatch("30024", new Object[]{this, target, url, displayMode, transitionStyle, absListView, requestParams, requestHeaders});
            return;
        }
        setImageDrawableWithParams(target, url, displayMode, 0, absListView, false, requestParams, requestHeaders);
    }

    /**
     * Same thread check as registration; removal deletes one occurrence of the listener.
     */
    @Override
    public void unregisterEventListener(ImageEventListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30080")) {
            change.ipc$dispatch("30080", new Object[]{this, listener});
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        super.unregisterEventListener(listener);
        mEventListeners.remove(listener);
    }

    /**
     * Maps the original URL to a weak reference of the view it is loading into, so a pending entry
     * does not keep the view alive. Entries are added on URL loads and removed on cancel, ready or
     * failure.
     */
    private Map<String, WeakReference<View>> mBindViewMap = new HashMap<String,
            WeakReference<View>>();

    /**
     * Receivers of the load, error and progress events forwarded by mImageLoadListener; null
     * entries are skipped.
     */
    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<>();

    /**
     * Registered with ImageKnife in the constructor. Each callback maps the loader's placeholder
     * key back to the original URL with GlideCacheKeyHelper.getOriginUrl, so it matches the
     * mBindViewMap keys.
     */
    private ImageLoadListener mImageLoadListener = new ImageLoadListener() {
        private transient static IpChange $ipChange;

        @Override
        public void onCancel(String placeholder) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "29477")) {
                change.ipc$dispatch("29477", new Object[]{this, placeholder});
                return;
            }
            // Cancellation only drops the view binding; listeners are not notified.
            String url = GlideCacheKeyHelper.getOriginUrl(placeholder);
            mBindViewMap.remove(url);
        }

        @Override
        public void onLoadFailed(int errorCode, String errorMessage, String placeholder, View view) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "29488")) {
                change.ipc$dispatch("29488", new Object[]{this, errorCode, errorMessage, placeholder, view});
                return;
            }
            // An empty placeholder carries no URL to report, so the event is dropped.
            if (TextUtils.isEmpty(placeholder)) {
                return;
            }
            String url = GlideCacheKeyHelper.getOriginUrl(placeholder);
            if (Logger.isShowLog()) {
                Logger.d("onLoadFailed:" + errorCode + "-" + errorMessage + "-" + url);
            }
            // Each non-null listener gets the error code, message, original URL and view.
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onError(errorCode, errorMessage, url, view);
                // The binding is removed inside the loop, so it is only cleared when at least one
                // non-null listener is registered.
                mBindViewMap.remove(url);
            }
        }

        @Override
        public void onLoadReady(Object m, View view, String placeholder, long loadTime, DataSource source) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "29499")) {
                change.ipc$dispatch("29499", new Object[]{this, m, view, placeholder, loadTime, source});
                return;
            }
            if (TextUtils.isEmpty(placeholder)) {
                return;
            }
            String url = GlideCacheKeyHelper.getOriginUrl(placeholder);
            if (Logger.isShowLog()) {
                Logger.i("onLoadReady:" + loadTime + "-" + source + "-" + url);
            }
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null) {
                    continue;
                }
                // Listeners receive stage value 3 together with the view, URL and load time; as on
                // failure, the binding is removed only when a non-null listener exists.
                listener.onImageProcessListener(3, view, url, loadTime);
                mBindViewMap.remove(url);
            }
        }

        @Override
        public void onProgress(String placeholder, int progress) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "29505")) {
                change.ipc$dispatch("29505", new Object[]{this, placeholder, progress});
                return;
            }
            if (TextUtils.isEmpty(placeholder)) {
                return;
            }
            if (Logger.isShowLog()) {
                Logger.d("ImageMagicianKnifeImpl onProgress:" + progress + "-" + placeholder);
            }
            String url = GlideCacheKeyHelper.getOriginUrl(placeholder);
            // The view may be missing because the URL was never bound, was already removed, or its
            // view has been garbage collected; listeners then receive null.
            WeakReference<View> viewWeakReference = mBindViewMap.get(url);
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null) {
                    continue;
                }
                // The weak reference is read again for each listener, so the view passed can
                // become null partway through the loop if it is collected.
                View v = viewWeakReference != null ? viewWeakReference.get() : null;
                listener.onDownloadProgressListener(v, progress, url);
            }
        }
    };
}
