/*
 * Hands the attachment list its data: the attachments, the send time and the sender id.
 */
package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a ding's attachments, send time and sender to its attachment list.
 */
public final class DingNavigator$4 implements IntentRewriter {
    private final ObjectDing ding;

    public DingNavigator$4(ObjectDing ding) {
        this.ding = ding;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        java.util.List<com.alibaba.android.ding.base.objects.DingAttachmentObject> list = ding.getAttachments();
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one, and a
        // null list becomes an empty one so the page always receives a list.
        intent.putParcelableArrayListExtra("key_attachment_object_list", list != null
                ? new java.util.ArrayList<com.alibaba.android.ding.base.objects.DingAttachmentObject>(list)
                : new java.util.ArrayList<com.alibaba.android.ding.base.objects.DingAttachmentObject>());
        intent.putExtra("key_attachment_create", ding.getSendAt());
        intent.putExtra("key_attachment_send_id", ding.getSenderId());
        return intent;
    }
}
