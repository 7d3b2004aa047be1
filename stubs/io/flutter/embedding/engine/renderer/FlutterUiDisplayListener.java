/*
 * Stand-in for io.flutter.embedding.engine.renderer.FlutterUiDisplayListener (Flutter engine, a host; not served here). Host stand-in: told when Flutter UI starts and stops being shown.
 */
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
