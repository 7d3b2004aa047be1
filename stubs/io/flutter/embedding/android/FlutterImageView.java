/*
 * Stand-in for io.flutter.embedding.android.FlutterImageView (Flutter engine, a host; not served here). Host stand-in: a view Flutter UI may be drawn into as images; with no engine output it shows nothing.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterImageView extends View {
    private FlutterRenderer flutterRenderer;

    public FlutterImageView(Context context) {
        super(context);
    }

    public FlutterImageView(Context context, int width, int height, Object kind) {
        super(context);
    }

    public FlutterRenderer getAttachedRenderer() {
        return flutterRenderer;
    }

    public void attachToRenderer(FlutterRenderer renderer) {
        flutterRenderer = renderer;
    }

    public void detachFromRenderer() {
        flutterRenderer = null;
    }
}
