/*
 * Stand-in for io.flutter.plugin.platform.PlatformView (Flutter engine, a host; not served here). Host stand-in: a native view shown inside Flutter UI.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
