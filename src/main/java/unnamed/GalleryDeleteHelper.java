package unnamed;

import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputGalleryAdapter;

/**
 * Shared handling of OnGalleryOpListener.onDelete for listeners above the gallery: the gallery
 * has already removed the picture from its adapter and broadcast the removal
 * (UgcCommentInputGallery.onDelete), so a listener that keeps no list of its own has nothing left
 * to update.
 */
public final class GalleryDeleteHelper {

    private GalleryDeleteHelper() {
    }

    public static void deleteItem(UgcCommentInputGalleryAdapter.OnGalleryOpListener listener, int position) {
        // The gallery owns the picture list; see the class comment.
    }
}
