/*
 * Provides a frame layout with a zoomable photo view inside, where the user pans and zooms a video
 * cover image. Everything outside a fixed-ratio clip region is dimmed, and the chosen area can be
 * cropped out of the source bitmap. Bitmaps come either decoded from a file path or passed in
 * directly. They are cached under one of two keys (captured photo or video frame), and showBitmap
 * switches which one is displayed. onDrawForeground recomputes clipRect on each draw from the
 * photo view size and coverRatio. getResult later reads that same clipRect, together with the
 * photo view's display matrix, to map view coordinates back to bitmap pixels.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.browser.view.photoview.PhotoView;
import com.alibaba.android.uc.business.browser.view.photoview.PhotoViewAttacher;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class VideoCoverEditor extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Holds video_thumbnail_type_photo or video_thumbnail_type_frame once showBitmap has run; it
     * is null before that, so both show methods treat it as not matching.
     */
    private String currentKey;// 当前bitmap类型标记

    private InternalPhotoView photoView;
    /**
     * Overwritten by each onDrawForeground while clipping is on, in photo view pixels; getResult
     * reads it, so it stays all zeros until the first foreground draw.
     */
    private Rect clipRect = new Rect();
    /**
     * Holds at most two entries, keyed by the photo and frame type strings; a second bitmap under
     * the same key replaces the first.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private boolean clipEnabled = true;
    /**
     * Handed to UgcUtils.getVideoCoverClipRegion on each draw; it is 1.5 until setClipCoverInfo
     * changes it.
     */
    private float coverRatio = 1.5F;
    /**
     * Fills the dimming bands drawn outside the clip region.
     */
    private Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoCoverEditor(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        clipPaint.setColor(ResHelper.getColor(R.color.common_default_black75_color));

        // The photo view is centred in this layout, so after its onMeasure trims one side it may
        // sit offset inside it; onDrawForeground adds that left and top offset.
        photoView = new InternalPhotoView(context);
        // CENTER_CROP matches the default clipEnabled of true; setClipCoverInfo switches to
        // FIT_CENTER when clipping is off.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(photoView, params);
    }

    /**
     * Displays the bitmap, stores it under key and marks it current; every caller passes one of
     * the two type strings.
     */
    private void showBitmap(@NonNull Bitmap bitmap, @NonNull String key) {
        // When the runtime reports support for this id, the call and its arguments go to $ipChange
        // and the body is skipped; most methods below open with the same check.
        if (AndroidInstantRuntime.support($ipChange, "91635")) {
            $ipChange.ipc$dispatch("91635", new Object[]{this, bitmap, key});
            return;
        }
        photoView.setImageBitmap(bitmap);
        bitmapCache.put(key, bitmap);
        currentKey = key;
    }

    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "91626")) {
            $ipChange.ipc$dispatch("91626", new Object[]{this});
            return;
        }
        // Only the cache references are dropped; afterwards getResult, hasFrameBitmap and both
        // show methods see an empty cache.
        bitmapCache.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "91627")) {
            return ((Boolean) $ipChange.ipc$dispatch("91627", new Object[]{this, ev})).booleanValue();
        }
        // Every touch goes straight to the photo view and its answer is returned, so normal
        // dispatch never reaches this layout's own onTouchEvent.
        return photoView.dispatchTouchEvent(ev);
    }

    /**
     * 获取编辑结果，如果没有可用的bitmap则返回null
     */
    public @Nullable EditResult getResult(String key) {
        if (AndroidInstantRuntime.support($ipChange, "91628")) {
            return (EditResult) $ipChange.ipc$dispatch("91628", new Object[]{this, key});
        }
        // key selects which cached source to crop; an unknown key or a recycled bitmap gives null.
        Bitmap originBitmap = bitmapCache.get(key);
        if (null == originBitmap || originBitmap.isRecycled()) {
            return null;
        }

        if (!clipEnabled) {
            // With clipping off, the whole source becomes the cover and thumbnail stays null.
            return new EditResult(originBitmap, null);
        }
        //-- 获取bitmap的缩放比，比如2K照片在手机上显示的时候，基本都是缩小过的
        float[] values = new float[9];
        photoView.getDisplayMatrix().getValues(values);
        // Only MSCALE_X is read, so both axes are taken to share one scale; for example, a
        // 2160-pixel-wide image shown 1080 wide gives 0.5.
        float scale = values[Matrix.MSCALE_X];
        if (Foundation.isDebug()) {
            new StringBuilder().append("bitmap scale:").append(scale);
        }


        //-- 获取bitmap显示在控件里的实际坐标区域，可能会出现缩放为负值、坐标为负值的情况
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        // Coordinates are relative to the photo view; after panning left or up, left or top goes
        // negative.
        RectF displayRect = photoView.getDisplayRect();
        if (Foundation.isDebug()) {
            RectF bitmapRect = new RectF(0, 0, width, height);
            new StringBuilder().append("bitmapRect:").append(bitmapRect).append(" -> displayRect:").append(displayRect);
        }


        //-- 检查是否有超出控件范围，此时retError
        if (displayRect.left > 1 || displayRect.top > 1 ||
                displayRect.right < (photoView.getWidth() - 1) || displayRect.bottom < (photoView.getHeight() - 1)) {
            if (Foundation.isDebug()) {
                new StringBuilder().append("viewRect:").append(new Rect(0, 0, photoView.getWidth(), photoView.getHeight()));
            }
            return null;
        }


        //-- 对原图进行裁剪
        int left = (int) Math.abs(displayRect.left / scale);
        int top = (int) Math.abs(displayRect.top / scale);
        // The view size divided by scale, clamped to what remains of the bitmap: a 1080-wide view
        // at 0.5 wants 2160, but a 2400-wide source starting at 400 has only 2000 left.
        int bitmapClipWidth = Math.min(width - left, (int) (photoView.getWidth() / scale));
        int bitmapClipHeight = Math.min(height - top, (int) (photoView.getHeight() / scale));
        if (Foundation.isDebug()) {
            new StringBuilder().append("bitmap clip:").append(new RectF(0, 0, width, height))
                    .append(" -> ").append(new RectF(left, top, bitmapClipWidth, bitmapClipHeight));
        }
        try {
            // result is exactly the part of the source visible in the photo view and becomes the
            // cover.
            Bitmap result = Bitmap.createBitmap(originBitmap, left, top, bitmapClipWidth, bitmapClipHeight);

            // 对封面图片进行裁剪
            left = (int) (clipRect.left / scale);
            top = (int) (clipRect.top / scale);
            width = (int) (clipRect.width() / scale);
            // Each side is clamped again to what result has left, so truncation in the integer
            // casts cannot push the crop past result's edge.
            bitmapClipWidth = Math.min(result.getWidth() - left, width);
            height = (int) (clipRect.height() / scale);
            bitmapClipHeight = Math.min(result.getHeight() - top, height);
            Bitmap clip = Bitmap.createBitmap(result, left, top, bitmapClipWidth, bitmapClipHeight);
            return new EditResult(result, clip);
        } catch (Exception e) {
            // Any exception from createBitmap, including a zero-sized clip when no foreground draw
            // has happened yet, is reported through AssertUtil.fail and gives null.
            AssertUtil.fail(e);
            return null;
        }
    }

    /**
     * 是否有视频帧图片
     */
    public boolean hasFrameBitmap() {
        if (AndroidInstantRuntime.support($ipChange, "91629")) {
            return ((Boolean) $ipChange.ipc$dispatch("91629", new Object[]{this})).booleanValue();
        }
        // Only the frame key is checked; a cached photo does not count.
        return bitmapCache.get("video_thumbnail_type_frame") != null;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "91630")) {
            $ipChange.ipc$dispatch("91630", new Object[]{this, canvas});
            return;
        }
        // With clipping off, no mask is drawn, in line with getResult returning the uncropped
        // source.
        if (!clipEnabled) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int photoWidth = photoView.getWidth();
        int photoHeight = photoView.getHeight();
        // Drawing is skipped until both this layout and the photo view have a size, and clipRect
        // then keeps its previous value.
        if (photoWidth <= 0 || photoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }

        // Recomputed on every draw so it follows size and coverRatio changes; it is relative to
        // the photo view, hence the photoLeft and photoTop offsets added below.
        clipRect = UgcUtils.getVideoCoverClipRegion(photoWidth, photoHeight, coverRatio);
        int photoLeft = photoView.getLeft();
        int photoTop = photoView.getTop();
        // left
        canvas.drawRect(0, 0, clipRect.left + photoLeft, height, clipPaint);
        // top
        canvas.drawRect(0, 0, width, clipRect.top + photoTop, clipPaint);
        // right
        canvas.drawRect(clipRect.right + photoLeft, 0, width, height, clipPaint);
        // bottom
        canvas.drawRect(0, clipRect.bottom + photoTop, width, height, clipPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "91631")) {
            return ((Boolean) $ipChange.ipc$dispatch("91631", new Object[]{this, ev})).booleanValue();
        }
        // Like dispatchTouchEvent, this forwards to the photo view and returns its answer.
        return photoView.onTouchEvent(ev);
    }

    /**
     * 设置封面图片相关参数
     *
     * @param clipEnabled 是否开启裁剪
     * @param coverRatio  开启裁剪的时候用的宽高比
     */
    public void setClipCoverInfo(boolean clipEnabled, float coverRatio) {
        if (AndroidInstantRuntime.support($ipChange, "91632")) {
            $ipChange.ipc$dispatch("91632", new Object[]{this, Boolean.valueOf(clipEnabled), Float.valueOf(coverRatio)});
            return;
        }
        // coverRatio takes effect on the next onDrawForeground; the scale type pairs CENTER_CROP
        // with cropping and FIT_CENTER with returning the whole image.
        this.clipEnabled = clipEnabled;
        this.coverRatio = coverRatio;
        photoView.setScaleType(clipEnabled ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 通过图片路径设置图片，用于默认显示的拍摄图片
     */
    public void setImageBitmap(@NonNull String path) {
        if (AndroidInstantRuntime.support($ipChange, "91633")) {
            $ipChange.ipc$dispatch("91633", new Object[]{this, path});
            return;
        }
        try {
            // decodeFile returns null for a file it cannot decode, and then nothing changes;
            // without options it decodes at full resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (null != bitmap) {
                showBitmap(bitmap, "video_thumbnail_type_photo");
            }
        } catch (Exception e) {
            // Exceptions are asserted and also reported as a UGC.Video.CoverEdit error carrying
            // the exception message.
            AssertUtil.fail(e);
            UgcFireTrace.error(
                    TOCTrackerMsgBean.builder()
                            .setBizType("UGC.Video.CoverEdit")
                            .setInvokeInfo("VideoCoverEditor", "setImageBitmap")
                            .setMsg(e.getMessage())
                            .build()
            );
        }
    }

    /**
     * 设置视频的宽高比，主要是用来在onMeasure的时候计算合适的宽高
     */
    public void setVideoSize(@NonNull Point size) {
        if (AndroidInstantRuntime.support($ipChange, "91636")) {
            $ipChange.ipc$dispatch("91636", new Object[]{this, size});
            return;
        }
        // Only the photo view's ratio is stored and a layout requested; cache and clip region
        // change at the next measure and draw.
        photoView.setVideoSize(size);
    }

    /**
     * 调整到视频帧图片显示
     */
    public void showFrameBitmap() {
        if (AndroidInstantRuntime.support($ipChange, "91637")) {
            $ipChange.ipc$dispatch("91637", new Object[]{this});
            return;
        }
        // Does nothing if the frame is already current or was never set; otherwise the cached
        // frame is shown again and becomes current.
        if (!"video_thumbnail_type_frame".equals(currentKey) && bitmapCache.containsKey("video_thumbnail_type_frame")) {
            showBitmap(bitmapCache.get("video_thumbnail_type_frame"), "video_thumbnail_type_frame");
        }
    }

    /**
     * 调整到拍摄图片显示
     */
    public void showPhotoBitmap() {
        if (AndroidInstantRuntime.support($ipChange, "91638")) {
            $ipChange.ipc$dispatch("91638", new Object[]{this});
            return;
        }
        // Same rule for the photo key: no effect when it is current or absent.
        if (!"video_thumbnail_type_photo".equals(currentKey) && bitmapCache.containsKey("video_thumbnail_type_photo")) {
            showBitmap(bitmapCache.get("video_thumbnail_type_photo"), "video_thumbnail_type_photo");
        }
    }

    /**
     * 用来设置视频帧图片
     */
    public void setImageBitmap(@NonNull Bitmap bitmap) {
        if (AndroidInstantRuntime.support($ipChange, "91634")) {
            $ipChange.ipc$dispatch("91634", new Object[]{this, bitmap});
            return;
        }
        // Replaces any earlier frame in the cache and makes it current, even while the photo was
        // showing.
        showBitmap(bitmap, "video_thumbnail_type_frame");
    }

    /**
     * A PhotoView that installs InternalAttacher, sizes itself to the video aspect ratio and
     * resets the attacher matrices whenever its drawable changes.
     */
    public static class InternalPhotoView extends PhotoView {
        private static transient IpChange $ipChange;
        /**
         * Width over height; it stays 0 until setVideoSize, and onMeasure leaves the specs
         * unchanged while it is 0.
         */
        private float videoAspectRatio;

        public InternalPhotoView(Context context) {
            super(context, 0);
            setNeedExitByOverScrollY(false);
        }

        @Override
        protected void init(int gravity) {
            if (AndroidInstantRuntime.support($ipChange, "91622")) {
                $ipChange.ipc$dispatch("91622", new Object[]{this, Integer.valueOf(gravity)});
                return;
            }
            // An attacher still bound to a view is kept; otherwise an InternalAttacher is created,
            // which the cast in setImageDrawable expects.
            if (mAttacher == null || mAttacher.getImageView() == null) {
                mAttacher = new InternalAttacher(this, gravity);
            }
            // Finally update the scale type to match initial config
            if (null != mPendingScaleType) {
                setScaleType(mPendingScaleType);
                mPendingScaleType = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (AndroidInstantRuntime.support($ipChange, "91623")) {
                $ipChange.ipc$dispatch("91623", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
                return;
            }
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Adjusts only when both sizes and the ratio are positive, keeping each spec's mode
            // and shrinking only one side.
            if (widthSize > 0 && heightSize > 0 && videoAspectRatio > 0) {
                float actualRatio = 1f * widthSize / heightSize;
                // A 1920x1080 slot with a 4:3 video gives 1.778 > 1.333, so the width becomes
                // 1440; a 1080x1920 slot with 16:9 takes the else branch and the height becomes
                // 1080 / 1.778 = 607.
                if (actualRatio > videoAspectRatio) {
                    // 假如控件比视频更宽，视频部分会显示在控件中心位置
                    int newWidth = (int) (heightSize * videoAspectRatio);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(widthMeasureSpec));
                } else {
                    // 假如视频比控件更宽，视频部分会以上下对齐的位置显示在控件中心位置
                    int newHeight = (int) (widthSize / videoAspectRatio);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec));
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void setImageDrawable(@Nullable Drawable drawable) {
            if (AndroidInstantRuntime.support($ipChange, "91624")) {
                $ipChange.ipc$dispatch("91624", new Object[]{this, drawable});
                return;
            }
            // Check if we need to reset the view
            if (null != mAttacher && mAttacher.getDrawMatrix() != null) {
                ((InternalAttacher) mAttacher).resetMatrices();
            }
            // The matrices are cleared before the new drawable is set, so the next image does not
            // inherit the previous one's matrices.
            super.setImageDrawable(drawable);
        }

        public void setVideoSize(@NonNull Point size) {
            if (AndroidInstantRuntime.support($ipChange, "91625")) {
                $ipChange.ipc$dispatch("91625", new Object[]{this, size});
                return;
            }
            // Stored as width over height, for example 1280x720 gives about 1.78; requestLayout
            // makes onMeasure apply it.
            videoAspectRatio = 1f * size.x / size.y;
            requestLayout();
        }

        public static class InternalAttacher extends PhotoViewAttacher {
            private static transient IpChange $ipChange;

            InternalAttacher(ImageView imageView, int gravity) {
                super(imageView, gravity);
            }

            void resetMatrices() {
                if (AndroidInstantRuntime.support($ipChange, "91621")) {
                    $ipChange.ipc$dispatch("91621", new Object[]{this});
                    return;
                }
                // All three attacher matrices return to identity; within this code only
                // setImageDrawable calls this.
                mBaseMatrix.reset();
                mDrawMatrix.reset();
                mSuppMatrix.reset();
            }
        }
    }

    /**
     * cover is the area that was visible in the photo view and thumbnail is the fixed-ratio clip
     * cut from it; thumbnail is null when clipping is off, and only getResult builds one.
     */
    public static final class EditResult {
        private static transient IpChange $ipChange;
        public Bitmap cover;
        public Bitmap thumbnail;

        @Override
        public String toString() {
            if (AndroidInstantRuntime.support($ipChange, "91620")) {
                return (String) $ipChange.ipc$dispatch("91620", new Object[]{this});
            }
            return "{" +
                    "cover=" + cover +
                    ", thumbnail=" + thumbnail +
                    '}';
        }

        private EditResult(Bitmap cover, Bitmap thumbnail) {
            this.cover = cover;
            this.thumbnail = thumbnail;
        }
    }
}
