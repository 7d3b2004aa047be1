package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.util.List;

/** Opens the pictures of a mail (its inline pictures, its image attachments) in the photo browser. */
public final class AttachmentActionHelper {

    private AttachmentActionHelper() {
    }

    /** The pictures of the mail body, starting at the one tapped. */
    public static void openImageBrowser(Activity activity, List<AttachmentModel> images, String mailServerId, int index) {
        if (activity == null || images == null || images.isEmpty()) {
            return;
        }
        PhotoObject[] photos = new PhotoObject[images.size()];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = AttachmentUrlUtil.toPhotoObject(images.get(i), mailServerId);
        }
        PhotoObject current = photos[Math.max(0, Math.min(index, photos.length - 1))];
        MainModuleInterface.getInstance().nav2PicPreviewPage(activity, new Bundle(), true, true, photos, current);
    }

    /** The image attachments of a mail, starting at the one tapped in the attachment panel. */
    public static void previewImages(AttachmentHorizontalListPanel panel, String mailServerId, AttachmentModel attachment,
                                     List<AttachmentModel> attachments, boolean editable) {
        Context context = panel == null ? null : panel.getContext();
        if (!(context instanceof Activity) || attachments == null) {
            return;
        }
        openImageBrowser((Activity) context, attachments, mailServerId, Math.max(0, attachments.indexOf(attachment)));
    }
}
