/*
 * Stand-in for io.flutter.embedding.android.DrawableSplashScreen (Flutter engine, a host; not served here).
 * Host stand-in: a splash screen that shows a drawable and fades it out when Flutter takes over.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public final class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;
    private final ImageView.ScaleType scaleType;
    private final long crossfadeDurationInMillis;
    private ImageView splashView;

    public DrawableSplashScreen(Drawable drawable) {
        this(drawable, ImageView.ScaleType.FIT_XY, 500);
    }

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationInMillis) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.crossfadeDurationInMillis = crossfadeDurationInMillis;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        splashView = new ImageView(context);
        splashView.setImageDrawable(drawable);
        splashView.setScaleType(scaleType);
        return splashView;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        if (splashView == null) {
            onTransitionComplete.run();
            return;
        }
        // If the fade is canceled, withEndAction does not run, so onTransitionComplete is skipped.
        // The engine's splash screen runs it on cancel as well.
        splashView.animate().alpha(0.0f).setDuration(crossfadeDurationInMillis).withEndAction(onTransitionComplete);
    }
}
