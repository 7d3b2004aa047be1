package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * One external (camera) GL texture and the SurfaceTexture that feeds it. Create and delete on the
 * GL thread.
 */
public class TextureHolder {
    public int[] textureIds;
    public SurfaceTexture surfaceTexture;

    /** Makes the texture and its SurfaceTexture if they do not exist yet; returns the texture id. */
    public int create() {
        if (textureIds == null) {
            textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(textureIds[0]);
        }
        return textureIds[0];
    }

    /** The texture id, or 0 when no texture exists. */
    public int getTextureId() {
        return textureIds == null ? 0 : textureIds[0];
    }

    /** Releases the SurfaceTexture (the GL texture itself is deleted by its owner). */
    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
