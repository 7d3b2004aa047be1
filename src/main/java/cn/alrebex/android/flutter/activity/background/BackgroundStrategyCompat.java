/*
 * Keeps a screenshot of the Flutter view on disk so the parallax back drag can show it behind the
 * page. On pause the view's drawing cache is captured and written, in a posted task, to a file
 * named after this object's hash code. A drag start reads that file back into mCacheBitmap, onDraw
 * paints it, and a drag end lays it over the content view in an ImageView. The base class later
 * runs clear, which detaches that view and recycles the bitmap, and destruction deletes the file.
 */
package cn.alrebex.android.flutter.activity.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.activity.FlutterActivity;
import cn.alrebex.android.flutter.utils.FlutterTextureUtils;
import cn.alrebex.android.flutter.utils.PubViewUtils;

import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import io.flutter.embedding.android.FlutterView;

import java.lang.ref.WeakReference;

public class BackgroundStrategyCompat extends AbstractBackgroundStrategy {

    /**
     * Created on the first drag end, then reused; it stays attached to the content view until
     * clear removes it.
     */
    private ImageView imageView;

    // on the first save the whole screenshot directory is wiped
    private static boolean firstLaunch = true;

    public BackgroundStrategyCompat(WeakReference<FlutterActivity> flutterActivityRef) {
        super(flutterActivityRef);
    }

    @Override
    protected void clear() {
        // View changes belong on the UI thread, so detaching the image is posted there, and the
        // bitmap is released only after the view no longer shows it.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeImageView();
                BackgroundStrategyCompat.super.clear();
            }
        });
    }

    @Override
    public void onActivityDestroyed() {
        // Only the file is deleted here; the bitmap and the overlay are left for clear.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                deleteCacheFileByName();
            }
        });
    }

    @Override
    public void onActivityPaused() {
        FlutterActivity flutterActivity = mFlutterActivityRef.get();
        if (flutterActivity == null) {
            return;
        }

        FlutterView flutterView = flutterActivity.getFlutterView();
        if (flutterView == null) {
            return;
        }

        // Captured before the task is posted, so the bitmap may be null or recycled by the time
        // the task runs, which is checked below.
        final Bitmap drawingCache = FlutterTextureUtils.getDrawingCache(flutterView);
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                Activity startedActivity = mFlutterActivityRef.get();
                // Goes on only while the monitor still reports this page as the started activity;
                // otherwise nothing is deleted or saved.
                if (startedActivity != AppLifeCycleMonitor.getStartedActivity()) {
                    return;
                }

                // The first save in the process wipes the whole directory, which removes files
                // left by earlier runs or by other instances; later saves replace only this
                // instance's file.
                if (firstLaunch) {
                    deleteCacheFile();
                    firstLaunch = false;
                } else {
                    deleteCacheFileByName();
                }

                // For a finishing page the old file is still deleted above, but no new one is
                // written.
                if (startedActivity.isFinishing()) {
                    return;
                }

                if (drawingCache == null || drawingCache.isRecycled()) {
                    return;
                }

                saveCacheBitmap(drawingCache);
            }
        });
    }

    @Override
    public boolean onDragEnd() {
        // The base call schedules clear, so the overlay added below is removed and the bitmap
        // recycled about 500 ms later, unless a new drag starts first.
        super.onDragEnd();
        Activity activity = mFlutterActivityRef.get();
        if (activity == null) {
            return true;
        }

        // mCacheBitmap is filled by the task from onDragStart; if that decode has not finished or
        // no file existed, no overlay is shown.
        if (mCacheBitmap == null || mCacheBitmap.isRecycled()) {
            return true;
        }

        showCacheImage(activity);
        return true;
    }

    @Override
    public boolean onDragStart() {
        super.onDragStart();
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Reads the file saved at this instance's last pause; null means none exists, and
                // mCacheBitmap is left unchanged.
                byte[] bytes = FileUtils.readBytes(getCacheDir() + getCacheFileName());
                if (bytes == null) {
                    return;
                }

                try {
                    BitmapFactory.Options options = null;
                    // Below API 23 the decode uses RGB_565, two bytes per pixel instead of four;
                    // for example, a 1080x1920 screen takes about 4 MB instead of 8 MB.
                    if (useRgb565()) {
                        options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    mCacheBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                } catch (Throwable t) {
                    // Any failure, out-of-memory included, is reported and leaves mCacheBitmap as
                    // it was.
                    AssertUtil.fail(t);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        // Returns true even when there is nothing to draw.
        if (mCacheBitmap == null || mCacheBitmap.isRecycled()) {
            return true;
        }

        canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        return true;
    }

    private void showCacheImage(@NonNull Activity activity) {
        // Created once and reused across drags. It fills the content view in
        // both dimensions.
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewGroup contentView = getContentView(activity);
        // Called on each drag end with the same view, which clear detaches in between; contentView
        // is null when the activity has no window.
        PubViewUtils.safeAddView(contentView, imageView);
        imageView.setImageBitmap(mCacheBitmap);
    }

    private void saveCacheBitmap(Bitmap bitmap) {
        // Must run off the UI thread, as the tasks posted from onActivityPaused do.
        AssertUtil.mustInNonUiThread();
        BitmapUtils.saveBitmap(getCacheDir(), getCacheFileName(), bitmap, 100);
    }

    private void deleteCacheFile() {
        AssertUtil.mustInNonUiThread();
        FileUtils.delete(getCacheDir());
    }

    private void deleteCacheFileByName() {
        AssertUtil.mustInNonUiThread();
        String cacheFilePath = getCacheDir() + getCacheFileName();
        FileUtils.delete(cacheFilePath);
    }

    private String getCacheDir() {
        // Lies under the app's private files directory; deleteCacheFile removes this whole
        // directory.
        return Foundation.getApplication().getFilesDir() + "/activity_screenshots/";
    }

    private String getCacheFileName() {
        // Uses the identity hash, giving a name such as 12345678.bmp, so each instance saves and
        // deletes only its own file.
        return hashCode() + ".bmp";
    }

    private ViewGroup getContentView(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
    }

    private boolean useRgb565() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    private void removeImageView() {
        // Removes the overlay only when it is attached; imageView itself is kept for the next
        // drag.
        if (imageView != null && imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
    }

}
