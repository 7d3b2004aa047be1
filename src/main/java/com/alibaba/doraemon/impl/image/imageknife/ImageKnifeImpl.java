/*
 * Adapts the ImageMagician interface onto the ImageKnife loader. Display calls check the url or
 * path and the context, store a weak url-to-view binding in mBindViewMap, and then build an
 * ImageKnife request that loads into a view or preloads. Cache calls pass keys to
 * ImageKnife.getLoader() with either the view's context or mContext. The constructor initialises
 * ImageKnife and registers mImageLoadListener, whose callbacks normalise the reported url, look up
 * or drop the binding, and send progress, ready and error events to the ImageEventListeners in
 * mEventListeners. Many overloads funnel into a few workers: setImageDrawableWithParams for url
 * images and the six-argument fillImage2Cache for bitmap fills. Every method other than the
 * constructor first asks AndroidInstantRuntime.support about its own id and, when that returns
 * true, hands its arguments to ipChange.ipc$dispatch instead of running its body.
 */
package com.alibaba.doraemon.impl.image.imageknife;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.impl.image.ImageInputStreamImpl;
import com.alibaba.doraemon.impl.image.ImageMemoryCache;
import com.alibaba.doraemon.impl.image.imageknife.face.ISupplyListener;
import com.alibaba.doraemon.impl.request.RequestClient;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.loader.key.GlideCacheKeyHelper;
import com.calteno.open.imageknife.glide.utils.ContextUtil;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageKnifeImpl implements ImageMagician {
    /**
     * Shared by every method of this class for the dispatch check at its start. When
     * AndroidInstantRuntime.support(ipChange, id) is true, the receiver and boxed arguments go to
     * ipc$dispatch, and its result is unboxed and returned instead of running the method body.
     * Each anonymous class below declares its own field of the same kind.
     */
    private static transient IpChange $ipChange;

    /**
     * Context captured at construction. The loader receives it in the cache operations that do not
     * take their context from a view.
     */
    private Context mContext;
    /**
     * Listeners told about progress, ready and failure by mImageLoadListener. CopyOnWriteArrayList
     * gives each loop a snapshot, so adding or removing a listener during dispatch does not throw
     * ConcurrentModificationException. The list also accepts duplicates and null elements, which
     * is why the loops skip null entries.
     */
    private List<ImageEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a url or local path to the view that asked for it. WeakReference keeps this map from
     * holding views alive, and onProgress reports a null view once the referent is gone. A second
     * request for the same url from another view overwrites the first entry. The ready, failed and
     * cancel callbacks remove entries by url.
     */
    private Map<String, WeakReference<View>> mBindViewMap = new HashMap<>();

    /**
     * ImageManager init, include the ImageManager proprties
     */
    ImageKnifeImpl(Context context, ImageKnifeConfig config) {
        // The context is stored, then ImageKnifeInitial.init receives it with the config, and only
        // after that is mImageLoadListener registered. That field is initialised at its
        // declaration, which Java runs before this constructor body, so the registered reference
        // is not null even though the field is declared at the end of the class.
        this.mContext = context;
        ImageKnifeInitial.init(context,config);
        ImageKnife.registerImageLoadListener(mImageLoadListener);
    }

    /**
     * context isFinish
     */
    private boolean contextDestroyed(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27539")) {
            return ((Boolean) ipChange.ipc$dispatch("27539", new Object[]{this, context})).booleanValue();
        }
        // The answer comes from ContextUtil.contextDestroyed. Callers use it as a gate: they
        // return early, or return 0 in getImageMemorySize, rather than start a request on a
        // finished context.
        return ContextUtil.contextDestroyed(context);
    }

    /**
     * Cancels through the loader keyed by the url with mContext. This is the same loader call the
     * view-taking overload further down makes.
     */
    @Override
    public void cancelPreDownloadImage(String url, boolean isHuge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27124")) {
            ipChange.ipc$dispatch("27124", new Object[]{this, url, Boolean.valueOf(isHuge)});
            return;
        }
        ImageKnife.getLoader().cancel(mContext, url);
    }

    /**
     * Returns true once loader.clearDiskCache(mContext) has returned. An exception thrown by the
     * loader propagates instead of producing a false result.
     */
    @Override
    public boolean clearDiskCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27195")) {
            return ((Boolean) ipChange.ipc$dispatch("27195", new Object[]{this})).booleanValue();
        }
        ImageKnife.getLoader().clearDiskCache(mContext);
        return true;
    }

    /**
     * Clears the loader's whole memory cache for mContext. The float overload further down makes
     * the same call.
     */
    @Override
    public void clearMemoryCache(long level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27253")) {
            ipChange.ipc$dispatch("27253", new Object[]{this, Long.valueOf(level)});
            return;
        }
        ImageKnife.getLoader().clearMemoryCache(mContext);
    }

    /**
     * Both keys must be non-empty; a null or empty key returns without touching the cache. The
     * loader call receives targetKey before sourceKey, and the other cloneBitmpaInCache overloads
     * pass them in the same order.
     */
    @Override
    public void cloneBitmpaInCache(String sourceKey, String targetKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27275")) {
            ipChange.ipc$dispatch("27275", new Object[]{this, sourceKey, targetKey});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        ImageKnife.getLoader().cloneBitmapInCache(mContext, targetKey, sourceKey);
    }

    /**
     * First link of a delegation chain. This overload adds a null view, the next adds level 0, and
     * the one after that adds func 0, ending in the six-argument fillImage2Cache, which picks the
     * context and checks the key.
     */
    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27627")) {
            ipChange.ipc$dispatch("27627", new Object[]{this, sourceBitmap, sourceByte, key});
            return;
        }
        fillImage2Cache(sourceBitmap, sourceByte, null, key);

    }

    /**
     * Writes to the loader with mContext. Unlike the six-argument fillImage2Cache it does not
     * check for a destroyed context, so only an empty or null key stops it.
     */
    @Override
    public void fillImage2CacheInMainThread(Bitmap sourceBitmap, byte[] sourceByte, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28034")) {
            ipChange.ipc$dispatch("28034", new Object[]{this, sourceBitmap, sourceByte, cacheKey});
            return;
        }
        if (receivedModelIsEmpty(cacheKey)) {
            return;
        }
        ImageKnife.getLoader().fill2Cache(mContext, cacheKey, sourceBitmap, sourceByte);
    }

    /**
     * Targets the loader's memory-cache fill rather than fill2Cache. An empty key returns early,
     * and the bitmap and bytes go to the loader with mContext.
     */
    @Override
    public void fillImage2MemoryCache(Bitmap sourceBitmap, byte[] sourceByte, int level, String key, int cacheStrategy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28087")) {
            ipChange.ipc$dispatch("28087", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(level), key, Integer.valueOf(cacheStrategy)});
            return;
        }
        if (receivedModelIsEmpty(key)) {
            return;
        }
        ImageKnife.getLoader().fillImage2MemoryCache(mContext, key, sourceBitmap, sourceByte);
    }

    /**
     * Measures Glide's default disk cache folder, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR under
     * the app cache directory, by summing file lengths. A folder that does not exist yields 0.
     */
    @Override
    public long getDiskCacheSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28158")) {
            return ((Long) ipChange.ipc$dispatch("28158", new Object[]{this})).longValue();
        }
        File cacheFile = new File(mContext.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return getFolderSize(cacheFile);
    }

    /**
     * Recursive sum of file lengths. A null or missing file gives 0 and a plain file gives its own
     * length. A directory adds the length of each child file and recurses into every other child.
     * Example: a folder holding a 100-byte file and a subfolder with a 50-byte file gives 100 + 50
     * = 150.
     */
    private static long getFolderSize(final File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28169")) {
            return ((Long) ipChange.ipc$dispatch("28169", new Object[]{file})).longValue();
        }
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be listed. Size is still 0 at
                // this point, so nothing already counted is lost, and that folder adds 0 to its
                // parent.
                if (files == null) return 0;
                for (File singleFile : files) {
                    // A child that is neither a file nor a directory goes through the recursive
                    // call and adds 0, because it matches neither branch there.
                    size += singleFile.isFile() ? singleFile.length() : getFolderSize(singleFile);
                }
            } else if (file.isFile()) {
                //file is a file!
                size += file.length();
            }
        }
        return size;
    }

    @Override
    public ImageInputStream getImageCache(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28229")) {
            return (ImageInputStream) ipChange.ipc$dispatch("28229", new Object[]{this, cacheKey});
        }
        // A null or empty key yields null before the loader is asked.
        if (receivedModelIsEmpty(cacheKey))
            return null;
        // The loader maps the key to its cached file using mContext. The view overload further
        // down uses the view's context for this lookup instead.
        final File cacheFile = ImageKnife.getLoader().getImageFileCache(mContext, cacheKey);
        return getImageInputStream(cacheKey, cacheFile);
    }

    /**
     * Copies a cached file into pooled memory. The file is read into one pooled buffer, which is
     * then read again through a PooledByteBufferInputStream into a second pooled buffer that backs
     * the returned ImageInputStreamImpl. Returns null when the file is null or missing, or when
     * reading throws IOException.
     */
    private ImageInputStream getImageInputStream(String cacheKey, File cacheFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28330")) {
            return (ImageInputStream) ipChange.ipc$dispatch("28330", new Object[]{this, cacheKey, cacheFile});
        }
        ImageInputStream imageInputStream = null;
        // A null or missing file leaves imageInputStream null, and callers receive that as a cache
        // miss.
        if (cacheFile != null && cacheFile.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(cacheFile);
                // The ImageBytes record carries the key as mUrl and the first pooled buffer, with
                // mPiexls set to 0 for this file-based copy.
                ImageMemoryCache.ImageBytes imageBytes = new ImageMemoryCache.ImageBytes();
                imageBytes.mUrl = cacheKey;
                imageBytes.mByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(inputStream);
                imageBytes.mPiexls = 0;
                imageInputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
            } catch (IOException e) {
                // On IOException the stack trace is printed and the null initial value is
                // returned.
                e.printStackTrace();
            } finally {
                // Runs after success and after failure, closing the file stream once its bytes are
                // in pooled memory.
                IOUtils.close(inputStream);
            }
        }
        return imageInputStream;
    }
    @Override
    public long getImageMemorySize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28375")) {
            return ((Long) ipChange.ipc$dispatch("28375", new Object[]{this})).longValue();
        }
        // Uses Doraemon.getContext() rather than mContext. A destroyed context returns 0 instead
        // of querying the loader.
        Context context = Doraemon.getContext();
        if (contextDestroyed(context)) {
            return 0;
        }
        return ImageKnife.getLoader().getImageMemorySize(context);
    }

    @Override
    public boolean hasImageCache(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28391")) {
            return ((Boolean) ipChange.ipc$dispatch("28391", new Object[]{this, cacheKey})).booleanValue();
        }
        // Delegates with a null view, so the check runs against mContext.
        return hasImageCache(null, cacheKey);
    }

    @Override
    public void preDownloadImage(String url, boolean isBackGroundModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28471")) {
            ipChange.ipc$dispatch("28471",
                    new Object[]{this, url, Boolean.valueOf(isBackGroundModel), rawParams});
            return;
        }
        // Preloads without a view, using Doraemon.getContext(), the url as given
        // (setUseOriginUrl(true)), isBackGroundModel as the isHuge flag, and headers from
        // RequestClient.getCookie(null). No binding is stored here, so progress events for this
        // url report a null view unless a display call has bound one.
        Context context = Doraemon.getContext();
        // An empty url or a destroyed context skips the preload without any signal to the caller.
        if (receivedModelIsEmpty(url) || contextDestroyed(context)) {
            return;
        }
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .isHuge(isBackGroundModel)
                .requestParams(rawParams)
                .requestHeaders(RequestClient.getCookie(null))
                .preload(context);
    }

    @Override
    public void registerEventListener(ImageEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28654")) {
            ipChange.ipc$dispatch("28654", new Object[]{this, listener});
            return;
        }
        // Guarded by CommonUtils.throwExceptionNotMainThread before the add. Registering the same
        // listener twice delivers each event to it twice, and one unregisterEventListener call
        // removes only one of those entries.
        CommonUtils.throwExceptionNotMainThread();
        this.mEventListeners.add(listener);
    }

    @Override
    public void removeImageCache(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28664")) {
            ipChange.ipc$dispatch("28664", new Object[]{this, cacheKey});
            return;
        }
        // Removes the key's entry through the loader with mContext. The key is passed on as is,
        // even when empty; removeImageCacheAsync below does the same through the async loader
        // call.
        ImageKnife.getLoader().removeImageCache(mContext, cacheKey);
    }

    @Override
    public void removeImageCacheAsync(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28681")) {
            ipChange.ipc$dispatch("28681", new Object[]{this, cacheKey});
            return;
        }
        ImageKnife.getLoader().removeImageCacheAsync(mContext, cacheKey);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView absListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28748")) {
            ipChange.ipc$dispatch("28748", new Object[]{this, view, url, absListView});
            return;
        }
        // A null or empty url, or a null view, returns first; a destroyed view context returns
        // next. Only after both checks is the binding stored, so rejected calls leave mBindViewMap
        // unchanged.
        if (receivedModelIsEmpty(url) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        // The binding is stored before into(view) starts the load, so onProgress can find the view
        // while the download runs. This overload loads as a background with headers from
        // RequestClient.getCookie(null) and no request params.
        mBindViewMap.put(url, new WeakReference<View>(view));
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestHeaders(RequestClient.getCookie(null))
                .isBackground(true)
                .into(view);
    }

    @Override
    public void setImageDrawable(ImageView iv, int resId, int bizSence) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28880")) {
            ipChange.ipc$dispatch("28880", new Object[]{this, iv, Integer.valueOf(resId), Integer.valueOf(bizSence)});
            return;
        }
        // Only a positive resId with a non-null ImageView proceeds; resId 0 or a negative id does
        // nothing. No binding is stored for resource loads, since the map is keyed by url strings.
        if (resId > 0 && iv != null) {
            Context context = iv.getContext();
            if (contextDestroyed(context)) {
                return;
            }

            // bizSence drives both values. A value of 1 gives transform 1 and display mode 0,
            // while 2 gives transform 0 and display mode 2.
            int transform = convertTransform(bizSence);
            int displaymode = adaptMagicianDisplayMode(bizSence);
            // iv.getContext() names the same context already checked above.
            ImageKnife.with(iv.getContext())
                    .setUseOriginUrl(true)
                    .drawable(resId)
                    .displayMode(displaymode)
                    .transform(transform)
                    .into(iv);
        }
    }

    @Override
    public void setLocalImageBackground(View view, String path, AbsListView listView, int bizScence, boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29120")) {
            ipChange.ipc$dispatch("29120", new Object[]{this, view, path, listView, Integer.valueOf(bizScence), Boolean.valueOf(show)});
            return;
        }
        // Same checks and order as setImageBackground, but the path is loaded as a local file with
        // isLoadLocal(true) and isBackground(true). Transform and display mode come from
        // bizScence, and the path is the binding key.
        if (receivedModelIsEmpty(path) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }

        mBindViewMap.put(path, new WeakReference<View>(view));

        int transform = convertTransform(bizScence);
        int displaymode = adaptMagicianDisplayMode(bizScence);
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(path)
                .requestHeaders(RequestClient.getCookie(null))
                .displayMode(displaymode)
                .transform(transform)
                .isLoadLocal(true)
                .isBackground(true)
                .into(view);
    }

    @Override
    public void setLocalImageDrawalbe(ImageView view, String path, AbsListView listView, int bizScence, boolean isCache) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29127")) {
            ipChange.ipc$dispatch("29127", new Object[]{this, view, path, listView, Integer.valueOf(bizScence), Boolean.valueOf(isCache)});
            return;
        }
        // Same flow as setLocalImageBackground, except that isBackground is not set, so the path
        // loads into the ImageView's content.
        if (receivedModelIsEmpty(path) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }

        mBindViewMap.put(path, new WeakReference<View>(view));

        int transform = convertTransform(bizScence);
        int displaymode = adaptMagicianDisplayMode(bizScence);
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(path)
                .requestHeaders(RequestClient.getCookie(null))
                .displayMode(displaymode)
                .transform(transform)
                .isLoadLocal(true)
                .into(view);
    }

    /**
     * True when the string is null or has length 0, as decided by TextUtils.isEmpty. Example: null
     * and an empty string give true, while a single space gives false and passes every guard that
     * uses this check.
     */
    private boolean receivedModelIsEmpty(String model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28635")) {
            return ((Boolean) ipChange.ipc$dispatch("28635", new Object[]{this, model})).booleanValue();
        }
        if(TextUtils.isEmpty(model)){
            return true;
        }
        return false;
    }

    @Override
    public void unregisterEventListener(ImageEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29137")) {
            ipChange.ipc$dispatch("29137", new Object[]{this, listener});
            return;
        }
        // Same main-thread guard as registration. Removing a listener that is not in the list
        // leaves the list unchanged.
        CommonUtils.throwExceptionNotMainThread();
        this.mEventListeners.remove(listener);
    }

    @Override
    public void cancelPreDownloadImage(View view, String cacheKey, boolean remove) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27147")) {
            ipChange.ipc$dispatch("27147", new Object[]{this, view, cacheKey, Boolean.valueOf(remove)});
            return;
        }
        // Cancels by key using mContext, the same loader call as the url-only overload.
        ImageKnife.getLoader().cancel(mContext, cacheKey);
    }

    @Override
    public void clearMemoryCache(float level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27260")) {
            ipChange.ipc$dispatch("27260", new Object[]{this, Float.valueOf(level)});
            return;
        }
        // Clears the whole memory cache through mContext, matching the long overload.
        ImageKnife.getLoader().clearMemoryCache(mContext);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, View view, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27637")) {
            ipChange.ipc$dispatch("27637", new Object[]{this, sourceBitmap, sourceByte, view, key});
            return;
        }
        // Adds level 0 and continues down the chain to the six-argument overload.
        fillImage2Cache(sourceBitmap, sourceByte, 0, view, key);
    }

    @Override
    public boolean hasImageCache(View view, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28419")) {
            return ((Boolean) ipChange.ipc$dispatch("28419", new Object[]{this, view, cacheKey})).booleanValue();
        }
        // Synchronous check: the result is true when the loader returns a non-null bitmap for the
        // key. The view's context is used when a view is given and mContext otherwise, and the
        // view itself is also handed to the loader.
        Context _context = null;
        if (null != view) {
            _context = view.getContext();
        } else {
            _context = mContext;
        }
        return ImageKnife.getLoader().getImageBitmapCache(_context, view, cacheKey) != null;
    }

    @Override
    public void removeImageCache(View view, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28671")) {
            ipChange.ipc$dispatch("28671", new Object[]{this, view, cacheKey});
            return;
        }
        // The view's context is used when a view is present, otherwise mContext, and the key is
        // then removed through the loader.
        Context _context = null;
        if (null != view) {
            _context = view.getContext();
        } else {
            _context = mContext;
        }
        ImageKnife.getLoader().removeImageCache(_context, cacheKey);
    }

    @Override
    public void removeImageCacheAsync(View view, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28704")) {
            ipChange.ipc$dispatch("28704", new Object[]{this, view, cacheKey});
            return;
        }
        // Same context choice as removeImageCache(View, String), followed by the loader's async
        // removal.
        Context _context = null;
        if (null != view) {
            _context = view.getContext();
        } else {
            _context = mContext;
        }
        ImageKnife.getLoader().removeImageCacheAsync(_context, cacheKey);
    }

    @Override
    public void cloneBitmpaInCache(String sourceKey, View sourceView, String targetKey, View targetView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27314")) {
            ipChange.ipc$dispatch("27314", new Object[]{this, sourceKey, sourceView, targetKey, targetView});
            return;
        }
        // Like the two-key overload: an empty key returns early, and the loader receives mContext,
        // then targetKey, then sourceKey.
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        ImageKnife.getLoader().cloneBitmapInCache(mContext, targetKey, sourceKey);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, int level, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27716")) {
            ipChange.ipc$dispatch("27716", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(level), key});
            return;
        }
        // A null view makes the six-argument overload fall back to mContext.
        fillImage2Cache(sourceBitmap, sourceByte, level, null, key);
    }

    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap sourceBitmap, byte[] sourceByte, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28044")) {
            ipChange.ipc$dispatch("28044", new Object[]{this, view, sourceBitmap, sourceByte, cacheKey});
            return;
        }
        // Writes through mContext with the given bitmap and bytes; only an empty or null key
        // returns early.
        if (receivedModelIsEmpty(cacheKey)) {
            return;
        }
        ImageKnife.getLoader().fill2Cache(mContext, cacheKey, sourceBitmap, sourceByte);
    }

    @Override
    public void fillImage2MemoryCache(View view, Bitmap sourceBitmap, byte[] sourceByte, int level, String key, int cacheStrategy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28100")) {
            ipChange.ipc$dispatch("28100", new Object[]{this, view, sourceBitmap, sourceByte, Integer.valueOf(level), key, Integer.valueOf(cacheStrategy)});
            return;
        }
        // Memory-cache fill with mContext, guarded only by the key check.
        if (receivedModelIsEmpty(key)) {
            return;
        }
        ImageKnife.getLoader().fillImage2MemoryCache(mContext, key, sourceBitmap, sourceByte);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, int level, View view, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27794")) {
            ipChange.ipc$dispatch("27794", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(level), view, key});
            return;
        }
        // Adds func 0 and calls the six-argument overload, where the view decides the context.
        fillImage2Cache(sourceBitmap, sourceByte, level, view, key, 0);
    }

    @Override
    public ImageInputStream getImageCache(View view, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28267")) {
            return (ImageInputStream) ipChange.ipc$dispatch("28267", new Object[]{this, view, cacheKey});
        }
        // Same as getImageCache(String), except that a non-null view supplies the context for the
        // loader's file lookup.
        if (receivedModelIsEmpty(cacheKey)) {
            return null;
        }
        Context _context = null;
        if (null != view) {
            _context = view.getContext();
        } else {
            _context = mContext;
        }
        final File cacheFile = ImageKnife.getLoader().getImageFileCache(_context, cacheKey);
        return getImageInputStream(cacheKey, cacheFile);
    }

    @Override
    public boolean hasImageCache(final String cacheKey, final ISupplyListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28441")) {
            return ((Boolean) ipChange.ipc$dispatch("28441", new Object[]{this, cacheKey, listener})).booleanValue();
        }
        // The answer arrives through listener; the return value is false on every path, so callers
        // must wait for onGet. A null key calls onGet(false) at once on the calling thread. An
        // empty string is not rejected here and goes on to Glide. Each call starts a new Thread.
        if (cacheKey == null) {
            listener.onGet(false);
            return false;
        }
        // checks the disk cache off the main thread, answers on the main thread
        new Thread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "26833")) {
                    ipChange.ipc$dispatch("26833", new Object[]{this});
                    return;
                }
                try {
                    // onlyRetrieveFromCache(true) keeps Glide from fetching the key over the
                    // network. submit().get() blocks this worker thread until the lookup ends, and
                    // a failed load throws from get() into the catch branch below.
                    final File file = Glide.with(mContext).asFile().onlyRetrieveFromCache(true).load(cacheKey).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).submit().get();
                    // file is final, which lets the main-thread Runnable read it after this thread
                    // moves on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "26773")) {
                                ipChange.ipc$dispatch("26773", new Object[]{this});
                                return;
                            }
                            // True for any non-null cached file.
                            listener.onGet(file != null);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including a failed load or an interrupted get(), is printed
                    // and reported as false. Both outcomes therefore reach the listener on the
                    // main thread.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "26819")) {
                                ipChange.ipc$dispatch("26819", new Object[]{this});
                                return;
                            }
                            listener.onGet(false);
                        }
                    });
                }
            }
        }).start();

        return false;
    }

    @Override
    public void cloneBitmpaInCache(String sourceKey, String targetKey, int level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27464")) {
            ipChange.ipc$dispatch("27464", new Object[]{this, sourceKey, targetKey, Integer.valueOf(level)});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // Same key checks and loader argument order (targetKey, then sourceKey) as the other clone
        // overloads.
        ImageKnife.getLoader().cloneBitmapInCache(mContext, targetKey, sourceKey);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, String key, int level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27825")) {
            ipChange.ipc$dispatch("27825", new Object[]{this, sourceBitmap, sourceByte, key, Integer.valueOf(level)});
            return;
        }
        // Parameter order differs from the int-first overload, but this forwards the same values:
        // level, a null view and the key.
        fillImage2Cache(sourceBitmap, sourceByte, level, null, key);
    }

    @Override
    public void fillImage2CacheInMainThread(Bitmap sourceBitmap, byte[] sourceByte, int cacheStrategy, String cacheKey, int func) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28066")) {
            ipChange.ipc$dispatch("28066", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(cacheStrategy), cacheKey, Integer.valueOf(func)});
            return;
        }
        if (receivedModelIsEmpty(cacheKey)) {
            return;
        }
        // Same loader call as the other fillImage2CacheInMainThread overloads, keyed by cacheKey
        // with mContext.
        ImageKnife.getLoader().fill2Cache(mContext, cacheKey, sourceBitmap, sourceByte);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, View view, String cacheKey, int func) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27831")) {
            ipChange.ipc$dispatch("27831", new Object[]{this, sourceBitmap, sourceByte, view, cacheKey, Integer.valueOf(func)});
            return;
        }
        // Inserts level 0 and keeps func for the six-argument overload.
        fillImage2Cache(sourceBitmap, sourceByte, 0, view, cacheKey, func);
    }

    @Override
    public void cloneBitmpaInCache(String sourceKey, View sourceView, String targetKey, View targetView, int level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27473")) {
            ipChange.ipc$dispatch("27473", new Object[]{this, sourceKey, sourceView, targetKey, targetView, Integer.valueOf(level)});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // An empty key returns early; otherwise the loader gets mContext with targetKey before
        // sourceKey, as in the shorter clone overloads.
        ImageKnife.getLoader().cloneBitmapInCache(mContext, targetKey, sourceKey);
    }

    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, int level, String key, int func) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27852")) {
            ipChange.ipc$dispatch("27852", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(level), key, Integer.valueOf(func)});
            return;
        }
        // A null view makes the six-argument overload use mContext.
        fillImage2Cache(sourceBitmap, sourceByte, level, null, key, func);
    }

    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap sourceBitmap, byte[] sourceByte, int level, String key, int func) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28077")) {
            ipChange.ipc$dispatch("28077", new Object[]{this, view, sourceBitmap, sourceByte, Integer.valueOf(level), key, Integer.valueOf(func)});
            return;
        }
        if (receivedModelIsEmpty(key)) {
            return;
        }
        // Writes with mContext; an empty or null key is the only early return.
        ImageKnife.getLoader().fill2Cache(mContext, key, sourceBitmap, sourceByte);
    }

    /**
     * The view's context is handed to the loader when a view is given, otherwise mContext, and a
     * destroyed context skips the fill. An empty or null key also skips it.
     */
    @Override
    public void fillImage2Cache(Bitmap sourceBitmap, byte[] sourceByte, int level, View view, String key, int func) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27886")) {
            ipChange.ipc$dispatch("27886", new Object[]{this, sourceBitmap, sourceByte, Integer.valueOf(level), view, key, Integer.valueOf(func)});
            return;
        }
        if (receivedModelIsEmpty(key)) {
            return;
        }
        Context context = view != null ? view.getContext() : mContext;
        if (contextDestroyed(context)) {
            return;
        }
        ImageKnife.getLoader().fill2Cache(context, key, sourceBitmap, sourceByte);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView absListView, Map<String, String> rawParams, Map<String, String> headerParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28757")) {
            ipChange.ipc$dispatch("28757", new Object[]{this, view, url, absListView, rawParams, headerParams});
            return;
        }
        // Unlike the three-argument overload, this one forwards rawParams as request params and
        // builds headers from headerParams through RequestClient.getCookie.
        if (receivedModelIsEmpty(url) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        mBindViewMap.put(url, new WeakReference<View>(view));
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isBackground(true)
                .requestHeaders(RequestClient.getCookie(headerParams))
                .into(view);
    }

    @Override
    public void fillImage2Cache(String sourceKey, String targetKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27908")) {
            ipChange.ipc$dispatch("27908", new Object[]{this, sourceKey, targetKey});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // Key-to-key fill. Both keys must be non-empty, then the loader's two-key fill2Cache runs
        // with mContext and sourceKey first, the reverse of the clone overloads' order.
        ImageKnife.getLoader().fill2Cache(mContext, sourceKey, targetKey);
    }

    @Override
    public void preDownloadImage(String url, String options, boolean isBackGroundModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28483")) {
            ipChange.ipc$dispatch("28483", new Object[]{this, url, options, Boolean.valueOf(isBackGroundModel), rawParams});
            return;
        }
        Context context = Doraemon.getContext();
        // The context check comes before the url check here. Either failure still ends in the same
        // silent return as the three-argument preload.
        if (contextDestroyed(context) || receivedModelIsEmpty(url)) {
            return;
        }
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .requestHeaders(RequestClient.getCookie(null))
                .isHuge(isBackGroundModel)
                .preload(context);
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, int bizScence, AbsListView absListView, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28905")) {
            ipChange.ipc$dispatch("28905", new Object[]{this, iv, url, Integer.valueOf(bizScence), absListView, rawParams, headers});
        } else {
            // Forwards to setImageDrawableWithParams with options 0 and isBackGroundModel false.
            setImageDrawableWithParams(iv, url, bizScence, 0, absListView, false, rawParams, headers);
        }
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, int bizScence, int options, AbsListView absListView, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28920")) {
            ipChange.ipc$dispatch("28920", new Object[]{this, iv, url, Integer.valueOf(bizScence), Integer.valueOf(options), absListView, rawParams, headers});
        } else {
            // Passes options through; setImageDrawableWithParams uses it as the cacheStrategy
            // value.
            setImageDrawableWithParams(iv, url, bizScence, options, absListView, false, rawParams, headers);
        }
    }

    @Override
    public void fillImage2Cache(View view, String sourceKey, String targetKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27922")) {
            ipChange.ipc$dispatch("27922", new Object[]{this, view, sourceKey, targetKey});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // Same key checks and two-key loader fill as fillImage2Cache(sourceKey, targetKey).
        ImageKnife.getLoader().fill2Cache(mContext, sourceKey, targetKey);
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, AbsListView absListView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28937")) {
            ipChange.ipc$dispatch("28937", new Object[]{this, iv, url, absListView});
        } else {
            // Simplest url load. bizScence 0 gives transform 0 and display mode 0, options 0
            // becomes cache strategy 0, and headers come from RequestClient.getCookie(null).
            setImageDrawableWithParams(iv, url, 0, 0, absListView, false, null, null);
        }
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, AbsListView absListView, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28966")) {
            ipChange.ipc$dispatch("28966", new Object[]{this, iv, url, absListView, rawParams, headers});
        } else {
            // Same as the three-argument url overload, plus caller params and headers.
            setImageDrawableWithParams(iv, url, 0, 0, absListView, false, rawParams, headers);
        }
    }

    @Override
    public void fillImage2Cache(String sourceKey, String targetKey, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27937")) {
            ipChange.ipc$dispatch("27937", new Object[]{this, sourceKey, targetKey, rawParams});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // Same key checks and two-key loader fill as the other key-to-key overloads.
        ImageKnife.getLoader().fill2Cache(mContext, sourceKey, targetKey);
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, AbsListView absListView, int bizScence, boolean viewForGif, boolean isBackGroundModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29005")) {
            ipChange.ipc$dispatch("29005", new Object[]{this, iv, url, absListView, Integer.valueOf(bizScence), Boolean.valueOf(viewForGif), Boolean.valueOf(isBackGroundModel), rawParams});
        } else {
            // isBackGroundModel becomes the isHuge flag inside setImageDrawableWithParams. Headers
            // are null here, so RequestClient.getCookie(null) supplies them.
            setImageDrawableWithParams(iv, url, bizScence, 0, absListView, isBackGroundModel, rawParams, null);
        }
    }

    @Override
    public void setImageDrawable(ImageView iv, String url, AbsListView absListView, int bizScence, boolean viewForGif, boolean isBackGroundModel, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29040")) {
            ipChange.ipc$dispatch("29040", new Object[]{this, iv, url, absListView, Integer.valueOf(bizScence), Boolean.valueOf(viewForGif), Boolean.valueOf(isBackGroundModel), rawParams, headers});
        } else {
            // Same as the previous overload, but the caller's headers go through
            // RequestClient.getCookie.
            setImageDrawableWithParams(iv, url, bizScence, 0, absListView, isBackGroundModel, rawParams, headers);
        }
    }

    @Override
    public void fillImage2Cache(View view, String sourceKey, String targetKey, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27980")) {
            ipChange.ipc$dispatch("27980", new Object[]{this, view, sourceKey, targetKey, rawParams});
            return;
        }
        if (receivedModelIsEmpty(sourceKey) || receivedModelIsEmpty(targetKey)) {
            return;
        }
        // Same key checks and two-key loader fill with mContext as the other key-to-key overloads.
        ImageKnife.getLoader().fill2Cache(mContext, sourceKey, targetKey);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView absListView, int bizScence, boolean viewForGif, boolean isBackGroundModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28788")) {
            ipChange.ipc$dispatch("28788", new Object[]{this, view, url, absListView, Integer.valueOf(bizScence), Boolean.valueOf(viewForGif), Boolean.valueOf(isBackGroundModel), rawParams});
            return;
        }
        if (receivedModelIsEmpty(url) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }

        // Transform and display mode are computed before the binding is stored. This order has no
        // effect, because both values depend only on bizScence.
        int transform = convertTransform(bizScence);
        int displaymode = adaptMagicianDisplayMode(bizScence);

        mBindViewMap.put(url, new WeakReference<View>(view));
        // Background load with isBackGroundModel as isHuge and headers from
        // RequestClient.getCookie(null).
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isHuge(isBackGroundModel)
                .displayMode(displaymode)
                .transform(transform)
                .requestHeaders(RequestClient.getCookie(null))
                .isBackground(true)
                .into(view);
    }

    @Override
    public void preDownloadImage(String url, String tag, boolean isBackGroundModel, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28535")) {
            ipChange.ipc$dispatch("28535", new Object[]{this, url, tag, Boolean.valueOf(isBackGroundModel), rawParams, headers});
            return;
        }
        // Preload through Doraemon.getContext(), with the caller's headers passed to
        // RequestClient.getCookie.
        Context context = Doraemon.getContext();
        if (contextDestroyed(context) || receivedModelIsEmpty(url)) {
            return;
        }
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isHuge(isBackGroundModel)
                .requestHeaders(RequestClient.getCookie(headers))
                .preload(context);
    }

    @Override
    public void preDownloadImage(View hostView, String url, boolean backGroudModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28550")) {
            ipChange.ipc$dispatch("28550", new Object[]{this, hostView, url, Boolean.valueOf(backGroudModel), rawParams});
        } else {
            // Adds an empty tag and chains into the five-argument view overload, which adds null
            // headers and reaches the six-argument one.
            preDownloadImage(hostView, url, "", backGroudModel, rawParams);
        }
    }

    @Override
    public void preDownloadImage(View hostView, String url, String tag, boolean backGroudModel, Map<String, String> rawParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28575")) {
            ipChange.ipc$dispatch("28575", new Object[]{this, hostView, url, tag, Boolean.valueOf(backGroudModel), rawParams});
        } else {
            // Adds null headers, which RequestClient.getCookie receives in the six-argument
            // overload.
            preDownloadImage(hostView, url, tag, backGroudModel, rawParams, null);
        }
    }

    @Override
    public void preDownloadImage(View view, String url, String options, boolean isBackGroundModel, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28601")) {
            ipChange.ipc$dispatch("28601", new Object[]{this, view, url, options, Boolean.valueOf(isBackGroundModel), rawParams, headers});
            return;
        }
        // The view-based preload overloads all end here. A null view is rejected, the view's
        // context is used, and a binding is stored so progress events for this url can report the
        // view; preload(context) then runs as in the context-only overloads.
        if (receivedModelIsEmpty(url) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        mBindViewMap.put(url, new WeakReference<View>(view));
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isHuge(isBackGroundModel)
                .requestHeaders(RequestClient.getCookie(headers))
                .preload(context);
    }

    @Override
    public void setImageBackground(View view, String url, AbsListView absListView, int bizScence, boolean viewForGif, boolean isBackGroundModel, Map<String, String> rawParams, Map<String, String> header) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28820")) {
            ipChange.ipc$dispatch("28820", new Object[]{this, view, url, absListView, Integer.valueOf(bizScence), Boolean.valueOf(viewForGif), Boolean.valueOf(isBackGroundModel), rawParams, header});
            return;
        }
        if (receivedModelIsEmpty(url) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        // Stored after both checks, as in the other background loads. The caller's header map goes
        // through RequestClient.getCookie instead of null.
        mBindViewMap.put(url, new WeakReference<View>(view));

        int transform = convertTransform(bizScence);
        int displaymode = adaptMagicianDisplayMode(bizScence);

        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isHuge(isBackGroundModel)
                .displayMode(displaymode)
                .transform(transform)
                .isBackground(true)
                .requestHeaders(RequestClient.getCookie(header))
                .into(view);
    }

    /**
     * Common worker for the url-based setImageDrawable overloads. After rejecting an empty url, a
     * null ImageView or a destroyed context, it stores the binding, derives transform and display
     * mode from bizScence, and starts a request with options as its cacheStrategy and
     * isBackGroundModel as isHuge. Example: bizScence 1 with options 0 gives transform 1, display
     * mode 0 and cache strategy 0.
     */
    private void setImageDrawableWithParams(ImageView iv, String url, int bizScence, int options, AbsListView absListView, boolean isBackGroundModel, Map<String, String> rawParams, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29064")) {
            ipChange.ipc$dispatch("29064", new Object[]{this, iv, url, Integer.valueOf(bizScence), Integer.valueOf(options), absListView, Boolean.valueOf(isBackGroundModel), rawParams, headers});
            return;
        }
        if (receivedModelIsEmpty(url) || iv == null) {
            return;
        }
        Context context = iv.getContext();
        if (contextDestroyed(context)) {
            return;
        }
        mBindViewMap.put(url, new WeakReference<View>(iv));
        int transform = convertTransform(bizScence);
        int displaymode = adaptMagicianDisplayMode(bizScence);
        ImageKnife.with(context)
                .setUseOriginUrl(true)
                .url(url)
                .requestParams(rawParams)
                .isHuge(isBackGroundModel)
                .requestHeaders(RequestClient.getCookie(headers))
                .displayMode(displaymode)
                .transform(transform)
                .cacheStrategy(options)
                .into(iv);
    }

    /**
     * Only bizScence 1 maps to transform 1. Every other value, including 0 and negatives, maps to
     * 0.
     */
    public static int convertTransform(int bizScence) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27548")) {
            return ((Integer) ipChange.ipc$dispatch("27548", new Object[]{Integer.valueOf(bizScence)})).intValue();
        } else if (bizScence == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Rewrites display mode 1 to 0 and returns any other value unchanged, so bizScence 1 yields 0
     * and bizScence 3 yields 3. Callers pass it the same bizScence they pass to convertTransform.
     */
    public static int adaptMagicianDisplayMode(int displayMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27109")) {
            return ((Integer) ipChange.ipc$dispatch("27109", new Object[]{Integer.valueOf(displayMode)})).intValue();
        } else if (displayMode == 1) {
            return 0;
        }
        return displayMode;
    }

    @Override
    public ImageMemoryStatus dumpImageMemory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27623")) {
            return (ImageMemoryStatus) ipChange.ipc$dispatch("27623", new Object[]{this});
        }
        return null;
    }

    @Override
    public long getImageBitmapMemorySize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28181")) {
            return ((Long) ipChange.ipc$dispatch("28181", new Object[]{this})).longValue();
        }
        return 0;
    }

    @Override
    public Map<String, String> getImageDescription(View view, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28311")) {
            return (Map) ipChange.ipc$dispatch("28311", new Object[]{this, view, cacheKey});
        }
        return null;
    }

    @Override
    public Map<String, String> getImageDescription(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28286")) {
            return (Map) ipChange.ipc$dispatch("28286", new Object[]{this, cacheKey});
        }
        return null;
    }

    @Override
    public long getImageMaxMemSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28359")) {
            return ((Long) ipChange.ipc$dispatch("28359", new Object[]{this})).longValue();
        }
        return 0;
    }

    @Override
    public void setDecoder(ImageDecoder imageDecoder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28723")) {
            ipChange.ipc$dispatch("28723", new Object[]{this, imageDecoder});
        }
    }

    @Override
    public void setFastScrollEnabled(AbsListView absListView, boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28733")) {
            ipChange.ipc$dispatch("28733", new Object[]{this, absListView, Boolean.valueOf(enabled)});
        }
    }

    @Override
    public void setUrlParser(Context context, UrlParser urlParser) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29131")) {
            ipChange.ipc$dispatch("29131", new Object[]{this, context, urlParser});
        }
    }

    @Override
    public void unBindView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29133")) {
            ipChange.ipc$dispatch("29133", new Object[]{this, view});
        }
    }

    @Override
    public void unBindViews(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29135")) {
            ipChange.ipc$dispatch("29135", new Object[]{this, activity});
        }
    }

    /**
     * Registered with ImageKnife in the constructor. Each callback passes the reported url through
     * GlideCacheKeyHelper.getOriginUrl before using it as a map key or handing it on. onProgress
     * leaves the binding in place, while the ready, failed and cancel callbacks remove it.
     */
    private ImageLoadListener mImageLoadListener = new ImageLoadListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onCancel(String originUrl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26880")) {
                ipChange.ipc$dispatch("26880", new Object[]{this, originUrl});
                return;
            }
            // Cancel only drops the binding; no ImageEventListener hears about it. Unlike the
            // other callbacks, there is no empty-url guard before getOriginUrl.
            originUrl = GlideCacheKeyHelper.getOriginUrl(originUrl);
            mBindViewMap.remove(originUrl);
        }

        @Override
        public void onLoadFailed(int code, String message, String originUrl, View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26889")) {
                ipChange.ipc$dispatch("26889", new Object[]{this, Integer.valueOf(code), message, originUrl, view});
                return;
            }
            // An empty url returns before any listener is told, and any binding stays in the map.
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            originUrl = GlideCacheKeyHelper.getOriginUrl(originUrl);
            if (Logger.isShowLog()) {
                Logger.d("onLoadFailed:" + code + "-" + message + "-" + originUrl);
            }
            // Each non-null listener gets onError with the code, the message, the normalised url
            // and the view the loader reported.
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null)
                    continue;
                listener.onError(code, message, originUrl, view);
            }
            // The binding is dropped after the listeners run, which ends progress lookups for this
            // url.
            mBindViewMap.remove(originUrl);
        }

        @Override
        public void onLoadReady(Object bitmap, View view, String originUrl, long loadTime, DataSource dataSource) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26902")) {
                ipChange.ipc$dispatch("26902", new Object[]{this, bitmap, view, originUrl, Long.valueOf(loadTime), dataSource});
                return;
            }
            // An empty url returns before logging or notification, leaving any binding in place.
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            // Normalised before logging, so the log shows the same url the listeners receive.
            originUrl = GlideCacheKeyHelper.getOriginUrl(originUrl);
            if (Logger.isShowLog()) {
                Logger.i("onLoadReady:" + loadTime + "-" + dataSource + "-" + originUrl);
            }
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null)
                    continue;
                // The binding is removed once after the loop, whether or not any listener is
                // registered.
                listener.onImageProcessListener(3, view, originUrl, loadTime);
            }
            mBindViewMap.remove(originUrl);
        }

        @Override
        public void onProgress(String originUrl, int progress) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26915")) {
                ipChange.ipc$dispatch("26915", new Object[]{this, originUrl, Integer.valueOf(progress)});
                return;
            }
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            // The log line uses the url as reported, before getOriginUrl is applied to it.
            if (Logger.isShowLog()) {
                Logger.d("ImageKnifeImpl onProgress:" + progress + "-" + originUrl);
            }
            originUrl = GlideCacheKeyHelper.getOriginUrl(originUrl);
            // Looked up once before the loop, so every listener sees the same view. That view is
            // null when the url has no binding or its view has been collected.
            WeakReference<View> viewWeakReference = mBindViewMap.get(originUrl);
            for (ImageEventListener listener : mEventListeners) {
                if (listener == null)
                    continue;
                // The binding is not removed on progress. It stays for later progress events and
                // is removed in onLoadReady, onLoadFailed or onCancel.
                listener.onDownloadProgressListener(viewWeakReference != null ? viewWeakReference.get() : null, progress, originUrl);
            }
        }
    };
}
