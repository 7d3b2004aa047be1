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
    private ViewGroup container;
    private boolean previewing;

    public PreviewView(boolean hardwareEncode, boolean frontCamera, boolean landscape) {
        this.hardwareEncode = hardwareEncode;
        this.frontCamera = frontCamera;
        this.landscape = landscape;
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
