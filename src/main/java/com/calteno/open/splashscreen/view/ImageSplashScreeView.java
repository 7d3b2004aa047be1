/*
 * Shows a splash image from a local file in a center-cropped ImageView and records each display
 * for count and frequency tracking before decoding. After a successful decode, the
 * background-refresh listener runs, then the load-state listener gets onLoadSuccess. A failure in
 * decoding or in either callback goes to onLoadError instead.
 */
package com.calteno.open.splashscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.FreqHelper;
import com.calteno.open.splashscreen.utils.TimesHelper;

public class ImageSplashScreeView extends ImageView implements ISplashScreenView {
    private IRefreshSplashBgListener refreshBackgroundListener;
    private ILoadStateListener loadStateListener;

    public ImageSplashScreeView(Context context) {
        super(context);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void loadSource(@NonNull SplashScreenSource screenSource, SplashResource sourceFileInfo) {
        // A times value of 0 skips the per-id count refresh; any other value, negative included,
        // refreshes it.
        if (screenSource.times != 0) {
            TimesHelper.refreshSplashScreenSourceCountById(screenSource.id);
        }

        // The show time is saved before decoding, so it is recorded even when the image then fails
        // to load.
        FreqHelper.saveShowScreenSourceTime(screenSource.id);
        try {
            // A file that cannot be decoded gives a null bitmap, not an exception, so it is
            // turned into an exception here and reported as an error.
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFileInfo.localPath);
            if (bitmap == null) {
                throw new IllegalStateException("Splash image could not be decoded");
            }
            this.setImageBitmap(bitmap);
            this.refreshBackgroundListener.refreshSplashBackground();
            if (this.loadStateListener != null) {
                this.loadStateListener.onLoadSuccess(screenSource);
            }
        } catch (Throwable e) {
            if (this.loadStateListener != null) {
                this.loadStateListener.onLoadError(screenSource);
            }
        }

    }

    @Override
    public void setLoadStateListener(ILoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    public void setRefreshBackgroundListener(IRefreshSplashBgListener refreshBackgroundListener) {
        this.refreshBackgroundListener = refreshBackgroundListener;
    }

    /**
     * Nothing is released here; the bitmap stays on the view.
     */
    @Override
    public void stop() {

    }
}
