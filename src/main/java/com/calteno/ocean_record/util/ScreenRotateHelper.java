/*
 * Reduces the degrees from OrientationEventListener to four coarse positions and tells a listener
 * when the position changes. init must be called once with the starting position before destroy,
 * because destroy uses the listener that init creates. Later init calls are ignored. Readings
 * between the four narrow windows keep the previous position, so small tilts do not trigger
 * callbacks.
 */
package com.calteno.ocean_record.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class ScreenRotateHelper {

    public static enum RotateModel {
        ROTATE_TOP(0), ROTATE_LEFT(1), ROTATE_RIGHT(2), ROTATE_BOTTOM(3);

        /**
         * A stable integer for each position, returned by getValue.
         */
        int value = 0;

        RotateModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ScreenRotateListener {
        void onScreenRotateChange(RotateModel oldModel, RotateModel newModel);
    }

    private OrientationEventListener orientationListener;

    private Context context;
    private ScreenRotateListener listener;

    private boolean initialized;
    private RotateModel rotateModel;

    public ScreenRotateHelper(Context context, ScreenRotateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void destroy() {
        // This only stops the callbacks. initialized stays true, so init cannot restart this
        // helper.
        orientationListener.disable();
    }

    public void init(RotateModel rotateModel) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.rotateModel = rotateModel;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                RotateModel oldCurrentRotate = ScreenRotateHelper.this.rotateModel;

                // The range 10–350 excludes the top window, so 355, 5 and the flat-device value -1
                // all map to ROTATE_TOP. Within it, only 81–99, 171–189 and 261–279 change the
                // position, so 45 leaves it as it was.
                if (rotation <= 350 && rotation >= 10) {
                    if (rotation > 80 && rotation < 100) {
                        ScreenRotateHelper.this.rotateModel = RotateModel.ROTATE_RIGHT;
                    } else if (rotation > 170 && rotation < 190) {
                        ScreenRotateHelper.this.rotateModel = RotateModel.ROTATE_BOTTOM;
                    } else if (rotation > 260 && rotation < 280) {
                        ScreenRotateHelper.this.rotateModel = RotateModel.ROTATE_LEFT;
                    }
                } else {
                    ScreenRotateHelper.this.rotateModel = RotateModel.ROTATE_TOP;
                }
                // The listener is called only for a real change, with both the old and the new
                // position.
                if (oldCurrentRotate != ScreenRotateHelper.this.rotateModel && listener != null) {
                    listener.onScreenRotateChange(oldCurrentRotate, ScreenRotateHelper.this.rotateModel);
                }
            }
        };
        orientationListener.enable();
    }
}
