/*
 * Shows a square album cover centered over a larger shadow image. The shadow is added first, so
 * the cover is drawn on top of it. setAndGetCoverBitmap prepares a bitmap at the cover view's size
 * and shows it. It hides the shadow when it falls back to the built-in default image.
 */
package com.alibaba.android.uc.service.audio.detail.view.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.uc.utils.BitmapUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AudioDetailCoverLayout extends RelativeLayout {


    private ImageView coverView;
    private ImageView shadowView;

    public AudioDetailCoverLayout(Context context) {
        this(context, null);
    }

    public AudioDetailCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        addShadowImage(context);
        addCoverImage(context);
    }

    /**
     * Both images are centered horizontally and have no vertical rule, so both sit at the top. The
     * 210dp shadow therefore extends past the 180dp cover by 15dp on each side and by 30dp below
     * it.
     */
    private void addCoverImage(Context ctx) {
        coverView = new ImageView(ctx);
        int size = ResHelper.dpToPxI(180);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, lp);
    }

    private void addShadowImage(Context ctx) {
        shadowView = new ImageView(ctx);
        int size = ResHelper.dpToPxI(210);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageUtils.loadLocalImage(shadowView, R.drawable.st_audio_detail_cover_shadow);
        addView(shadowView, lp);
    }

    /**
     * INVISIBLE rather than GONE keeps the shadow's space, so the layout size is the same for
     * default and real covers.
     */
    private void updateCover(boolean isDefault, Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
        if (isDefault) {
            shadowView.setVisibility(INVISIBLE);
        } else {
            shadowView.setVisibility(VISIBLE);
        }
    }

    private ImageView getCoverView() {
        return coverView;
    }


    /**
     * Replaces only the cover image and leaves the shadow's visibility as it was. A null or
     * recycled bitmap is skipped and never set on the view.
     */
    public void refresh(Bitmap coverLayoutBitmap) {
        if (coverLayoutBitmap != null && !coverLayoutBitmap.isRecycled()) {
            coverView.setImageBitmap(coverLayoutBitmap);
        }
    }

    /**
     * A null input gives the decoded default drawable and hides the shadow. Any other bitmap is
     * scaled to the cover view's layout width and height, 180dp in pixels. It is then passed with
     * that size, white and the cover radius dimension to createBitmapWithColorBg. The result is
     * shown with the shadow visible and returned to the caller.
     */
    public Bitmap setAndGetCoverBitmap(Bitmap bitmap) {
        boolean nullBitmap = bitmap == null;
        if (nullBitmap) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.st_audio_detail_cover_default_large);
        } else {
            ViewGroup.LayoutParams coverlp = getCoverView().getLayoutParams();
            bitmap = BitmapUtils.getScaledBitmap(bitmap, coverlp.width, coverlp.height);
            bitmap = BitmapUtils.createBitmapWithColorBg(coverlp.width, coverlp.height, Color.WHITE,
                    ResHelper.getDimenInt(R.dimen.st_audio_detail_cover_radios), bitmap);
        }
        updateCover(nullBitmap, bitmap);
        return bitmap;
    }

}
