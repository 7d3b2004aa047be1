/*
 * Stand-in for org.webrtc.sdk.SophonSurfaceView of the vendor RTC SDK (a native media render
 * target). Here it is a plain SurfaceView: the RTC engine stand-ins never draw media into it.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {

    public SophonSurfaceView(Context context) {
        super(context);
    }

    public SophonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
