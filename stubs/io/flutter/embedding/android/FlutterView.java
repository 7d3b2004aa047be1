/*
 * Stand-in for io.flutter.embedding.android.FlutterView (Flutter engine, a host; not served here). Host stand-in: the view that shows an engine's UI; with no Dart UI it stays empty, and first-frame listeners wait on the renderer.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;
    private final RenderMode renderMode;
    private final Set<FlutterUiDisplayListener> firstFrameListeners = new CopyOnWriteArraySet<>();

    public FlutterView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderMode = RenderMode.surface;
    }

    public FlutterView(Context context, RenderMode renderMode) {
        super(context);
        this.renderMode = renderMode;
    }

    public FlutterView(Context context, FlutterImageView imageView) {
        super(context);
        renderMode = RenderMode.image;
        addView(imageView);
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine == engine) {
            return;
        }
        if (flutterEngine != null) {
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
        for (FlutterUiDisplayListener l : firstFrameListeners) {
            engine.getRenderer().addIsDisplayingFlutterUiListener(l);
        }
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine == null) {
            return;
        }
        for (FlutterUiDisplayListener l : firstFrameListeners) {
            flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(l);
        }
        flutterEngine = null;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public boolean hasRenderedFirstFrame() {
        return flutterEngine != null && flutterEngine.getRenderer().isDisplayingFlutterUi();
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.add(listener);
        if (flutterEngine != null) {
            flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(listener);
        }
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.remove(listener);
        if (flutterEngine != null) {
            flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(listener);
        }
    }
}
