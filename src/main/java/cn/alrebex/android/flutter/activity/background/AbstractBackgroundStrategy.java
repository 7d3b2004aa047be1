/*
 * Base for strategies that paint a saved background behind a parallax back drag, holding the
 * activity weakly and a cached bitmap that subclasses fill. A drag start cancels any pending
 * release, and a drag end schedules clear after 500 ms, so a quick new drag keeps the cache.
 */
package cn.alrebex.android.flutter.activity.background;

import android.graphics.Bitmap;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.parallax.widget.IDrawableProxy;

import java.lang.ref.WeakReference;

public abstract class AbstractBackgroundStrategy implements IDrawableProxy {
    protected final WeakReference<FlutterActivity> mFlutterActivityRef;

    protected Bitmap mCacheBitmap;

    /**
     * One shared instance, so onDragStart can remove the exact task that onDragEnd posted.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public AbstractBackgroundStrategy(WeakReference<FlutterActivity> mFlutterActivityRef) {
        this.mFlutterActivityRef = mFlutterActivityRef;
    }

    /**
     * Recycles the bitmap before dropping the reference, and does nothing when nothing is cached.
     */
    protected void clear() {
        if (mCacheBitmap != null) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
    }

    public void onActivityDestroyed() {
    }

    public void onActivityPaused() {
    }

    @Override
    public boolean onDragEnd() {
        // release the cached background shortly after the drag ends
        ThreadManager.postDelayed(2, clearTask, 500L);
        return true;
    }

    @Override
    public boolean onDragStart() {
        ThreadManager.removeRunnable(clearTask);
        return true;
    }

    @Override
    public void onRelease() {
    }
}
