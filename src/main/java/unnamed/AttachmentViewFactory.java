package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.attachment.AttachmentCommonLinkView;
import com.alibaba.android.ding.attachment.AttachmentDefaultView;
import com.alibaba.android.ding.attachment.AttachmentForwardCombineView;
import com.alibaba.android.ding.attachment.AttachmentImageView;
import com.alibaba.android.ding.attachment.AttachmentMailLinkView;
import com.alibaba.android.ding.attachment.AttachmentSpaceLinkView;
import com.alibaba.android.ding.attachment.BaseAttachmentView;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;

/**
 * Picks the view that shows one ding attachment: images as a thumbnail, combined forwarded
 * messages as a record card, mail links as a mail card, drive files and drive links as a drive
 * file card, other links as a link card, and files, red packets and the rest as the default file
 * row. Null for a null attachment or activity.
 */
public final class AttachmentViewFactory {

    private AttachmentViewFactory() {
    }

    public static BaseAttachmentView create(Activity activity, DingAttachmentObject attachment) {
        if (activity == null || attachment == null) {
            return null;
        }
        switch (DingAttachmentType.AttachType.fromInt(attachment.type)) {
            case IMAGE:
                return new AttachmentImageView(activity);
            case FORWARD_COMBINE:
                return new AttachmentForwardCombineView(activity);
            case SPACE:
                return new AttachmentSpaceLinkView(activity);
            case LINK:
                DingAttachmentType.LinkType linkType = attachment.linkContent == null ? null
                        : DingAttachmentType.LinkType.fromInt(attachment.linkContent.type);
                if (linkType == DingAttachmentType.LinkType.CType_Mail) {
                    return new AttachmentMailLinkView(activity);
                }
                if (linkType == DingAttachmentType.LinkType.CType_Space || linkType == DingAttachmentType.LinkType.CType_Personal_Space) {
                    return new AttachmentSpaceLinkView(activity);
                }
                return new AttachmentCommonLinkView(activity);
            default:
                return new AttachmentDefaultView(activity);
        }
    }
}
