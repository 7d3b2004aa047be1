/*
 * Shows a placeholder until the first draw asks the image handler from EventHandlerManager for the
 * picture at destination, then swaps in the loaded drawable and refreshes the attached view. The
 * placeholder, the result and this wrapper share one box that applyBounds computes from
 * lastCanvasWidth. The placeholder gets a 16:9 box. The result is shrunk to that width with its
 * aspect ratio kept. The load callback is reposted to the main looper, so setResult and its view
 * calls run on the UI thread. A view is only refreshed if setInvalidateTarget was called before
 * the load completes.
 */
package io.noties.markwon.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaren.afm.ContextHolder;
import com.gallaren.afm.handler.EventHandlerManager;

import java.lang.ref.WeakReference;

/**
 * Markdown 图片：先画占位图，首次绘制时通过 AFM 的 ImageHandler 异步加载，加载完成后按可用宽度等比显示
 * 并刷新所在的 TextView
 */
public class AsyncDrawable extends Drawable {

    /**
     * 最近一次测得的文本区宽度，图片按它等比缩放
     */
    public static volatile int lastCanvasWidth;

    /**
     * Shared by all instances; onSuccess reposts through it so setResult touches views on the main
     * thread, whatever thread the callback arrives on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destination;
    private final Drawable placeholder;
    @Nullable
    private Drawable result;
    /**
     * Set when the first load starts, so repeated draws without a result start no more loads; it
     * is never cleared, so after onFail the placeholder stays.
     */
    private boolean requested;
    @Nullable
    private WeakReference<View> target;

    public AsyncDrawable(String destination) {
        // A ColorDrawable has no intrinsic size, so applyBounds gives this placeholder the 16:9
        // box.
        this(destination, new ColorDrawable(0x0F000000));
    }

    public AsyncDrawable(String destination, @NonNull Drawable placeholder) {
        this.destination = destination;
        this.placeholder = placeholder;
        // Bounds exist from construction, so getIntrinsicWidth and the span's getSize have a size
        // before any draw.
        applyBounds(placeholder, true);
    }

    public String getDestination() {
        return destination;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public boolean hasResult() {
        return result != null;
    }

    @Nullable
    public Drawable getResult() {
        return result;
    }

    /**
     * 加载完成后需要刷新的控件
     */
    public void setInvalidateTarget(@Nullable View view) {
        target = view == null ? null : new WeakReference<>(view);
    }

    /**
     * After sizing, a TextView target gets its own text set again, which redoes layout so spans
     * are measured with the new bounds; any other view is only invalidated. A null drawable makes
     * draw fall back to the placeholder without a new load.
     */
    public void setResult(@Nullable Drawable drawable) {
        result = drawable;
        if (drawable != null) {
            applyBounds(drawable, false);
        }
        View view = target != null ? target.get() : null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(textView.getText());
        } else if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Width is lastCanvasWidth, or 600 before any width is known. Placeholders and drawables
     * without intrinsic size get width*9/16, e.g. 600 gives 337 by integer division. Otherwise
     * width only shrinks to the intrinsic width, never grows, and height keeps the ratio: 1200x800
     * at width 600 becomes 600x400, while 300x200 stays 300x200.
     */
    private void applyBounds(Drawable drawable, boolean isPlaceholder) {
        int width = lastCanvasWidth > 0 ? lastCanvasWidth : 600;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int height;
        if (isPlaceholder || intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            height = width * 9 / 16;
        } else {
            if (intrinsicWidth < width) {
                width = intrinsicWidth;
            }
            height = Math.round(width * (intrinsicHeight / (float) intrinsicWidth));
        }
        drawable.setBounds(0, 0, width, height);
        // The wrapper takes the same box, which AsyncDrawableSpan reads for its width and line
        // height.
        setBounds(0, 0, width, height);
    }

    private void requestLoad() {
        if (requested || destination == null || destination.isEmpty()) {
            return;
        }
        requested = true;
        // Falls back to the target view's context when the holder gives none.
        Context context = ContextHolder.getContext();
        View view = target != null ? target.get() : null;
        if (context == null && view != null) {
            context = view.getContext();
        }
        Rect bounds = getBounds();
        EventHandlerManager.getImageHandler().loadImage(context, destination, 0, 0, new com.gallaren.afm.func.Callback<Drawable>() {
            @Override
            public void onSuccess(final Drawable loaded) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(loaded);
                    }
                });
            }

            @Override
            public void onFail() {
                // keep the placeholder
            }
        });
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Loading starts lazily here, so only drawables that are actually drawn get fetched.
        if (result == null) {
            requestLoad();
            placeholder.draw(canvas);
        } else {
            result.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the box from applyBounds rather than the content's own size.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        // Goes to the placeholder and any current result; a result set later does not get earlier
        // alpha or filter calls.
        placeholder.setAlpha(alpha);
        if (result != null) {
            result.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        placeholder.setColorFilter(colorFilter);
        if (result != null) {
            result.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
