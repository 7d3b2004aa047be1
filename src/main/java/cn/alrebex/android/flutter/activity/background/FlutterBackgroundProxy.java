/*
 * Binds a Flutter activity's parallax back layout to a background strategy. The constructor
 * registers this proxy as the layout's drawable proxy and creates a BackgroundStrategyCompat that
 * holds the activity through a weak reference. The drag and draw callbacks from the layout,
 * together with the pause and destroy hooks the activity calls, pass straight to that strategy and
 * return its results.
 */
package cn.alrebex.android.flutter.activity.background;

import android.graphics.Canvas;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.IDrawableProxy;

import java.lang.ref.WeakReference;

public class FlutterBackgroundProxy implements IDrawableProxy {

    private final AbstractBackgroundStrategy backgroundStrategy;

    public FlutterBackgroundProxy(FlutterActivity activity) {
        WeakReference<FlutterActivity> flutterActivityRef = new WeakReference<>(activity);
        ParallaxHelper.getParallaxBackLayout(activity).setDrawableProxy(this);
        backgroundStrategy = new BackgroundStrategyCompat(flutterActivityRef);
    }

    public void onActivityDestroyed() {
        backgroundStrategy.onActivityDestroyed();
    }

    public void onActivityPaused() {
        backgroundStrategy.onActivityPaused();
    }

    @Override
    public boolean onDragEnd() {
        return backgroundStrategy.onDragEnd();
    }

    @Override
    public boolean onDragStart() {
        return backgroundStrategy.onDragStart();
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        return backgroundStrategy.onDraw(canvas);
    }

    @Override
    public void onRelease() {
        backgroundStrategy.onRelease();
    }
}
