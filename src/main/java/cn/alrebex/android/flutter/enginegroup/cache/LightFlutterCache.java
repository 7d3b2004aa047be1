/*
 * Keeps a per-container snapshot of the FlutterView's rendering and a cached layout height, both
 * stored in LightFlutterGlobalCache under the key given to setKey. On pause, it grabs the
 * FlutterView's drawing cache, shows it in an overlay ImageView above the container, and posts a
 * task that stores the bitmap. On resume, it loads the stored image file for the container's
 * current size into the overlay. The overlay stays until the first touch after resume. Separately,
 * offerLayoutHeight records a height that preLayoutContainer applies to a view's layout params
 * before layout.
 */
package cn.alrebex.android.flutter.enginegroup.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterConfigHelper;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils;
import cn.alrebex.android.flutter.utils.FlutterTextureUtils;
import cn.alrebex.android.flutter.utils.PubViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import io.flutter.embedding.android.FlutterView;

import java.io.File;

/**
 * 轻量级视图缓存，用于缓存高度和渲染截图，需要成对调用 {@link #onFragmentResumed()}
 * 和 {@link #onFragmentPaused(Fragment)}。
 */
public class LightFlutterCache {
    /**
     * Set through setKey; when empty or null, saveSnapshot and restoreSnapshot skip the global
     * cache.
     */
    private String uniqueKey;

    /**
     * Stores snapshots through ThreadManager.post instead of inline, so saveSnapshot returns as
     * soon as the overlay is showing.
     */
    private void postTask(Runnable runnable) {
        ThreadManager.post(1, runnable);
    }

    private ImageView snapshotView;
    /**
     * Read by hideSnapshot; true from onFragmentPaused until onFragmentResumed, so a touch cannot
     * remove the overlay while paused.
     */
    private volatile boolean paused = false;
    private final ViewGroup container;

    public LightFlutterCache(ViewGroup container) {
        this.container = container;
    }

    /**
     * Creates the overlay once, sized MATCH_PARENT and added to the container. Every call then
     * brings it to the front so it covers the FlutterView, clears any old bitmap, and makes it
     * visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    private ImageView ensureSnapshotView() {
        if (snapshotView == null) {
            snapshotView = new ImageView(container.getContext());
            snapshotView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Returning false leaves the touch unconsumed, so it still reaches the views below
            // while the overlay hides itself.
            snapshotView.setOnTouchListener((v, event) -> {
                hideSnapshot();
                return false;
            });
            PubViewUtils.safeAddView(container, snapshotView);
        }
        snapshotView.bringToFront();
        snapshotView.setImageBitmap(null);
        snapshotView.setVisibility(View.VISIBLE);
        return snapshotView;
    }

    /**
     * Debug aid that draws a red "SNAPSHOT" label on a copy of the bitmap. The text is 20dp tall
     * and its baseline sits at 90% of the height; a 1000px-high bitmap gets its baseline at y=900.
     */
    @NonNull
    private static Bitmap markSnapshot(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bitmap.createBitmap rejects zero or negative sizes, so an empty bitmap is returned
        // unmarked.
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ResHelper.dpToPxI(20f));
        Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(Color.RED);
        canvas.drawText("SNAPSHOT", 0, height * 0.9f, paint);
        return newBitmap;
    }

    /**
     * The measured size is part of the key, so a save from a 1080x600 FlutterView under key "card"
     * is stored as "card_1080_600". It is found on restore only if the container measures the
     * same.
     */
    private static String buildCacheKey(String uniqueKey, @NonNull View view) {
        return uniqueKey + "_" + view.getMeasuredWidth() + "_" + view.getMeasuredHeight();
    }

    private static void cacheSnapshot(String uniqueKey, FlutterView flutterView, Bitmap bitmap) {
        LightFlutterGlobalCache.getInstance().putImage(buildCacheKey(uniqueKey, flutterView), bitmap);
    }

    public void hideSnapshot() {
        // Does nothing while paused, when the overlay was never created, or when it is already
        // hidden, so repeated touches log only once.
        if (snapshotView != null && snapshotView.getVisibility() == View.VISIBLE && !paused) {
            snapshotView.setVisibility(View.GONE);
            logSnapshotEvent("hideSnapshot: " + hashCode());
        }
    }

    private static void logSnapshotEvent(String msg) {
        if (Foundation.isDebug()) {
            LightFlutterUtils.logD(msg);
        }
    }

    /**
     * Fragment可见时，尝试加载截图。
     */
    private void restoreSnapshot() {
        // The overlay is made visible before any lookup. With an empty key or no stored file, it
        // stays visible but blank until a touch hides it.
        ImageView imageView = ensureSnapshotView();
        String uniqueKey = this.uniqueKey;
        // Cancels any Glide load still pending on the overlay, so an older request cannot
        // overwrite the image after this one.
        Glide.with(imageView).clear(imageView);
        imageView.setImageBitmap(null);
        if (TextUtils.isEmpty(uniqueKey)) {
            return;
        }
        File file = LightFlutterGlobalCache.getInstance().fetchImageFile(buildCacheKey(uniqueKey, container));
        if (file == null) {
            logSnapshotEvent("loadSnapshot: " + hashCode() + " uniqueKey: " + uniqueKey + " bitmap is null");
            return;
        }
        try {
            // Both Glide caches are bypassed, so the image is always decoded from the stored file
            // itself. Load failures are passed to AssertUtil.fail instead of propagating.
            Glide.with(imageView)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Fragment不可见时，尝试保存截图。
     */
    private void saveSnapshot(@NonNull Fragment fragment) {
        FlutterView flutterView = FlutterTextureUtils.findFlutterView(fragment.getView());
        // Copied to a final local so that the posted task stores under the key in force now, even
        // if setKey runs before the task does.
        final String uniqueKey = this.uniqueKey;
        // A missing view, key or FlutterView returns before the overlay is shown. A null bitmap,
        // checked later, leaves the overlay shown but empty.
        if (fragment.getView() == null
                || TextUtils.isEmpty(uniqueKey)
                || flutterView == null) {
            return;
        }
        logSnapshotEvent("saveSnapshot: " + hashCode() + " uniqueKey: " + uniqueKey);
        ImageView imageView = ensureSnapshotView();
        Bitmap bitmap = FlutterTextureUtils.getDrawingCache(flutterView);
        if (bitmap == null) {
            logSnapshotEvent("saveSnapshot: " + hashCode() + " uniqueKey: " + uniqueKey + " drawingCache or imageView is null");
            return;
        }
        // The label is added only when both the debug build and the enable_render_cache_mark flag
        // hold. The labelled copy is both shown and stored.
        if (Foundation.isDebug() && LightFlutterConfigHelper.enableCustomRenderCacheMark()) {
            bitmap = markSnapshot(bitmap);
        }
        // The bitmap is shown right away; storing it in the global cache is deferred to the posted
        // task.
        Glide.with(imageView).clear(imageView);
        Glide.with(imageView).load(bitmap).into(imageView);
        final Bitmap finalBitmap = bitmap;
        postTask(() -> cacheSnapshot(uniqueKey, flutterView, finalBitmap));
    }

    public void setKey(@Nullable String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void onFragmentPaused(@NonNull Fragment fragment) {
        // Set before saving, so the overlay that saveSnapshot shows cannot be hidden by a touch
        // until the fragment resumes.
        paused = true;
        saveSnapshot(fragment);
    }

    public void onFragmentResumed() {
        // Cleared before restoring, so the restored overlay can be dismissed by the next touch.
        paused = false;
        restoreSnapshot();
    }

    public void offerLayoutHeight(Integer height) {
        // When the layout cache flag is off, no height is recorded and preLayoutContainer also
        // leaves views untouched.
        if (!LightFlutterConfigHelper.enableLayoutCache()) {
            return;
        }
        LightFlutterGlobalCache.getInstance().offerLayoutHeight(uniqueKey, height);
    }

    public void preLayoutContainer(View view) {
        if (!LightFlutterConfigHelper.enableLayoutCache()) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // 高度顺序优先级：1. 缓存高度 2. 用户指定高度；高度为0时使用MATCH_PARENT
        Integer height = LightFlutterGlobalCache.getInstance().fetchLayoutHeight(uniqueKey);
        if (height == null) {
            height = params.height;
        }
        // A cached or declared height of 0 becomes MATCH_PARENT (-1). Other values such as 480 or
        // WRAP_CONTENT (-2) pass through unchanged.
        if (height == 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
