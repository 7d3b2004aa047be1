/*
 * Draws an attachment thumbnail clipped to rounded corners and reports when image content appears
 * or goes away. Both image setters track whether content is present and notify an observer, which
 * EmailAttachmentView uses to swap its file card for the thumbnail. Rounding happens after the
 * normal image draw: a round-rect shape is drawn with a DST_IN paint, which keeps pixels only
 * where the shape covers them. The shape is built and sized in onLayout.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import unnamed.AppResources;

public class AttachmentImageView extends ImageView {

    /**
     * Starts in dp and is converted to pixels only once for the whole process, by the first view
     * created.
     */
    private static int cornerRadius = 3;
    private static boolean densityApplied = false;
    /**
     * Only modes 1 and 2 draw the rounded mask; the mode starts at 1 and nothing here changes it.
     */
    private int drawMode = 1;
    private Shape shape;
    private Paint paint;
    private boolean hasImageContent;
    private ImageContentObserver contentObserver;

    public AttachmentImageView(Context context) {
        super(context);
        init(context);
    }

    public AttachmentImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AttachmentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= 11) {
            // A hardware layer gives the DST_IN blend an offscreen buffer, so the mask cuts only
            // this view's own pixels.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(AppResources.ColorRes.cmail_color_f6f6f6));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (!densityApplied) {
            // The density is cast to int before the multiply, so a density of 2.75 gives 2 * 3 = 6
            // px.
            cornerRadius = (int) context.getResources().getDisplayMetrics().density * cornerRadius;
            densityApplied = true;
        }
    }

    public void setImageContentObserver(ImageContentObserver observer) {
        contentObserver = observer;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The observer fires for any non-null drawable, even when one image replaces another, and
        // fires for null only when content was present before.
        boolean preHasDrawable = hasImageContent;
        if (null == drawable) {
            hasImageContent = false;
        } else {
            hasImageContent = true;
        }

        if (null != drawable || preHasDrawable != hasImageContent) {
            if (null != contentObserver) {
                contentObserver.onImageContentChanged(hasImageContent);
            }
        }

        super.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bm) {
        boolean preHasDrawable = hasImageContent;
        if (null == bm) {
            hasImageContent = false;
        } else {
            hasImageContent = true;
        }

        if (null != bm || preHasDrawable != hasImageContent) {
            if (null != contentObserver) {
                contentObserver.onImageContentChanged(hasImageContent);
            }
        }
        // A null bitmap goes to ImageView's setImageDrawable directly, bypassing this class's
        // override, so the observer is not notified a second time.
        if (null == bm) {
            super.setImageDrawable(null);
        } else {
            super.setImageBitmap(bm);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Built once with all eight radii equal (x and y for four corners), then resized on
            // every size change so the mask matches the view.
            if (this.shape == null) {
                float[] corners = new float[8];
                Arrays.fill(corners, cornerRadius);
                this.shape = new RoundRectShape(corners, null, null);

            }
            this.shape.resize((float) this.getWidth(), (float) this.getHeight());
        }

    }

    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);
        switch (this.drawMode) {
            case 1:
            case 2:
                if (this.shape != null) {
                    this.shape.draw(canvas, this.paint);
                }
                break;
        }

        // Restoring to the count read before save also undoes any saves that super.onDraw left
        // behind.
        canvas.restoreToCount(saveCount);
    }

    public interface ImageContentObserver{
        void onImageContentChanged(boolean hasContent);
    }

}
