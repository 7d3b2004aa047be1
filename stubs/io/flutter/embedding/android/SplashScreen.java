/*
 * Stand-in for io.flutter.embedding.android.SplashScreen (Flutter engine, a host; not served here). Host stand-in: a view shown until the first Flutter frame.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {
    View createSplashView(Context context, Bundle savedInstanceState);

    void transitionToFlutter(Runnable onTransitionComplete);
}
