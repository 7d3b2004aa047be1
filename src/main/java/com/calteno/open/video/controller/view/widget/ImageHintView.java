/*
 * Builds a centered vertical hint box on a rounded dark background, with a square image on top and
 * a thin progress bar below it. Sizes, margins and drawables come from resources in the
 * constructor. Afterwards callers change only the image and the fill level.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

public class ImageHintView extends LinearLayout {

    private transient static IpChange $ipChange;

    private ImageView hintImageView;

    private SeekBar progressBar;

    public ImageHintView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // FIT_CENTER scales the drawable to fit inside the square without cropping.
        this.hintImageView = new ImageView(context);
        this.hintImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The same dimension is used for width and height, which keeps the image square.
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_image_size);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(dimenInt, dimenInt);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_image_margin_top);
        addView(this.hintImageView, layoutParams);
        // Inflating with a null root means the XML root's layout params are not applied; the
        // params passed to addView below set the size.
        this.progressBar = (SeekBar) LayoutInflater.from(context).inflate(R.layout.st_feeds_videoplayer_seekbar, null, false);
        // No thumb is drawn, so the bar shows only a fill level.
        this.progressBar.setThumb(null);
        // The 0..100 range matches the scaling in setPercent.
        this.progressBar.setMax(100);
        this.progressBar.setProgressDrawable(ResHelper.getDrawable(R.drawable.st_feeds_videoplayer_simple_progress));
        // Zero padding lets the progress drawable fill the full width of the bar.
        this.progressBar.setPadding(0, 0, 0, 0);
        int dimenInt2 = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_hint_seek_bar_width);
        LinearLayout.LayoutParams layoutParams2 = new LayoutParams(dimenInt2, LayoutParams.MATCH_PARENT);
        layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_seek_bar_margin_top);
        layoutParams2.bottomMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_seek_bar_margin_bottom);
        addView(this.progressBar, layoutParams2);
        // Corner radius and color both come from resources; the color combines an alpha resource
        // with black.
        setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)));
    }

    public void setHintImage(Drawable drawable) {
        if (AndroidInstantRuntime.support($ipChange, "42168")) {
            $ipChange.ipc$dispatch("42168", new Object[]{this, drawable});
            return;
        }
        this.hintImageView.setImageDrawable(drawable);
    }

    public void setPercent(float f) {
        if (AndroidInstantRuntime.support($ipChange, "42178")) {
            $ipChange.ipc$dispatch("42178", new Object[]{this, Float.valueOf(f)});
            return;
        }
        // A fraction from 0 to 1 maps to 0..100 and is truncated, so 0.456 becomes 45. ProgressBar
        // clamps values outside its range, so 1.3 shows full and a negative value shows empty.
        this.progressBar.setProgress((int) (f * 100.0f));
    }
}
