package unnamed;

import android.opengl.GLSurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Render-surface work shared by the video views: resizing the TextureView a player draws into,
 * and pausing, resuming or recreating a GLSurfaceView (VR rendering) inside the view.
 */
public final class VideoViewRenderer {

    private VideoViewRenderer() {
    }

    /**
     * Sets the size of the first TextureView found in the view; -1 (or any negative size) means
     * match the parent.
     */
    public static void resetTextureViewSize(Object videoView, int width, int height) {
        TextureView textureView = find(videoView, TextureView.class);
        if (textureView == null) {
            return;
        }
        int w = width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        int h = height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        textureView.setLayoutParams(lp);
    }

    /** Pauses the GL rendering thread of the view's GLSurfaceView, if it has one. */
    public static void pause(Object videoView) {
        GLSurfaceView gl = find(videoView, GLSurfaceView.class);
        if (gl != null) {
            gl.onPause();
        }
    }

    /** Resumes the GL rendering thread of the view's GLSurfaceView, if it has one. */
    public static void resume(Object videoView) {
        GLSurfaceView gl = find(videoView, GLSurfaceView.class);
        if (gl != null) {
            gl.onResume();
        }
    }

    /**
     * Drops the GL surface so that it is created again: the surface view is paused, removed and
     * added back at the same place, which makes its renderer start over.
     */
    public static void release(Object videoView) {
        GLSurfaceView gl = find(videoView, GLSurfaceView.class);
        if (gl == null || !(gl.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) gl.getParent();
        int index = parent.indexOfChild(gl);
        ViewGroup.LayoutParams lp = gl.getLayoutParams();
        gl.onPause();
        parent.removeViewAt(index);
        parent.addView(gl, index, lp);
        gl.onResume();
    }

    private static <T extends View> T find(Object root, Class<T> type) {
        if (!(root instanceof View)) {
            return null;
        }
        View view = (View) root;
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
