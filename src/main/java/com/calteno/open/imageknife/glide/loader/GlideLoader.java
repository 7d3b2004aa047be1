/*
 * Glide-backed ILoader. execute drops requests whose context is destroyed and otherwise hands them
 * to the protocol loader that ImageLoaderManager resolves. Other methods wrap Glide directly:
 * clearing a view's load, clearing the memory and disk caches on the thread each requires, pausing
 * and resuming a context's requests, and fetching a cached source file synchronously off the main
 * thread.
 */
package com.calteno.open.imageknife.glide.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.util.Util;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ILoader;
import com.calteno.open.imageknife.glide.utils.ContextUtil;
import com.calteno.open.imageknife.utils.Assert;

import java.io.File;

public class GlideLoader implements ILoader{
    @Override
    public void clear(View view) {
        if (view == null) return;
        // Glide rejects requests for a destroyed Activity, so clearing is skipped once the
        // Activity is destroyed or finishing. A view with no context is ignored.
        if (view.getContext() != null) {
            if (view.getContext() instanceof Activity) {
                Activity context = (Activity) view.getContext();
                if(context.isDestroyed() || context.isFinishing()){
                    return;
                }
            }
            Glide.with(view).clear(view);
        }
    }

    @Override
    public void clearDiskCache(Context context) {
        // Glide's disk clear must run off the main thread. On the UI thread the assertion helper
        // is called instead and nothing is cleared.
        if (ContextUtil.isOnUiThread()) {
            Assert.mustInNonUiThread();
            return;
        }
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide's memory clear must run on the main thread, so it is posted there and may run
        // after this method returns.
        ContextUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }

    @Override
    public void cloneBitmapInCache(Context context, String key, String targetKey) {
        if (context == null) return;
        if (TextUtils.isEmpty(key)) return;
        if(TextUtils.isEmpty(targetKey))return;
    }

    @Override
    public void execute(@NonNull KnifeRequest request) {
        // A request whose context is already destroyed is dropped without notice.
        if (ContextUtil.contextDestroyed(request.getContext())) {
            return;
        }
        // The loader is chosen by ImageLoaderManager's rules; for example, a drawable id wins over
        // any URL.
        ImageLoader urlLoader = ImageLoaderManager.getUrlLoader(request);
        urlLoader.execute(request);
    }

    @Override
    public void fill2Cache(Context context, String url, Bitmap bitmap) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) return;
    }

    @Override
    public Bitmap getImageBitmapCache(Context context, View target, String url) {
        if(context==null)return null;
        if(TextUtils.isEmpty(url)){return null;}
        return null;
    }

    @Override
    public File getImageFileCache(Context context, String url) {
        // target.get() blocks until Glide finishes, so a call from the main thread returns null
        // instead of blocking it.
        if (Util.isOnMainThread()) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        FutureTarget<File> target = null;
        try {
            // DATA keeps the unmodified source bytes on disk, so the returned File holds the
            // original data, not a transformed image.
            target = Glide.with(context).asFile().load(url).
                    diskCacheStrategy(DiskCacheStrategy.DATA).submit();
            return target.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The future target is cleared whether get succeeded or threw, so Glide can release
            // it.
            if (target != null) {
                Glide.with(context).clear(target);
            }
        }
        return null;
    }

    @Override
    public void init() {

    }

    @Override
    public void pause(Context context) {
        RequestManager manager = Glide.with(context);
        // Pauses only the requests tracked by this context's RequestManager; resume reverses this
        // for the same context.
        manager.pauseRequests();
    }

    @Override
    public boolean removeImageCache(Context context, String key) {
        if (context == null)return false;
        if (TextUtils.isEmpty(key)) return false;
        return true;
    }

    @Override
    public void removeImageCacheAsync(Context context, String url) {
    }

    @Override
    public void resume(Context context) {
        RequestManager manager = Glide.with(context);
        manager.resumeRequests();
    }

    @Override
    public void fill2Cache(Context context, String url, byte[] imageData) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) return;
    }

    @Override
    public void fill2Cache(Context context, String key, Bitmap bitmap, byte[] imageData2CacheByte) {
        // A non-null bitmap takes precedence; the byte array is used only when the bitmap is null.
        if (bitmap != null) {
            fill2Cache(context, key, bitmap);
        } else {
            fill2Cache(context, key, imageData2CacheByte);
        }
    }


    @Override
    public void fill2Cache(Context context, String url, String srcImagePath) {
        // Decoding a file is blocking work, so a call on the UI thread returns without caching
        // anything.
        if (ContextUtil.isOnUiThread()) {
            return;
        }
        if (context == null) return;
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(srcImagePath)) return;
        try{
            // decodeFile returns null for an unreadable or non-image file. Throwable is caught so
            // that an OutOfMemoryError from a large file does not escape.
            Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath);

            if (bitmap != null) {
                fill2Cache(context, url, bitmap);
            }
        }catch (Throwable tt){
            tt.printStackTrace();
        }
    }

    @Override
    public void cancel(Context context, String url) {
    }

    @Override
    public void fillImage2MemoryCache(Context context, String url, Bitmap bitmap, byte[] imageData) {
    }

    @Override
    public long getImageMemorySize(Context context) {

        return 0;
    }


}
