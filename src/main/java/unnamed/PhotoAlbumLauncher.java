package unnamed;

import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;

/**
 * Shared IInputDialog.triggerOpenPhotoAlbum for input dialogs that take text only: such a dialog
 * offers no album button, so the request is ignored. Dialogs with pictures (UgcCommentInputDialog)
 * open the album themselves.
 */
public final class PhotoAlbumLauncher {

    private PhotoAlbumLauncher() {
    }

    public static void launch(IInputDialog dialog) {
        // Text-only dialog: see the class comment.
    }
}
