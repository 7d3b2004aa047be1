package unnamed;

import android.view.ViewGroup;

/**
 * Stand-in for the live push engine's camera preview (a host: camera and stream pusher). It keeps
 * only the state the screens read: the options it was created with, the container it previews
 * into and whether the preview runs. No camera is opened and nothing is pushed.
 */
public class PreviewView {
    public final boolean hardwareEncode;
    public final boolean frontCamera;
    public final boolean landscape;
    /** Where the preview shows; the live pages set it before the preview starts. */
    public ViewGroup container;
    private boolean previewing;
    private boolean previewEnabled;
    private boolean front;
    private boolean faceBeautyOpen;

    public PreviewView(boolean hardwareEncode, boolean frontCamera, boolean landscape) {
        this.hardwareEncode = hardwareEncode;
        this.frontCamera = frontCamera;
        this.landscape = landscape;
        this.front = frontCamera;
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /** Starts (again) the preview into {@link #container} when previews are enabled. */
    public void resume() {
        if (previewEnabled) {
            startPreview(container);
        }
    }

    public void stop() {
        previewing = false;
    }

    public void release() {
        stopPreview();
    }

    public void switchCamera() {
        front = !front;
    }

    public boolean isFrontCamera() {
        return front;
    }

    public boolean isFaceBeautyOpen() {
        return faceBeautyOpen;
    }

    public void setFaceBeautyOpen(boolean open) {
        this.faceBeautyOpen = open;
    }

    /** Starts the preview into the container; a null container does nothing. */
    public void startPreview(ViewGroup container) {
        if (container == null) {
            return;
        }
        this.container = container;
        this.previewing = true;
    }

    public void stopPreview() {
        this.previewing = false;
        this.container = null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public ViewGroup getPreviewContainer() {
        return container;
    }
}
