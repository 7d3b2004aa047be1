package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.ExtentionDataModel;

import java.util.List;

/**
 * A mail being written: what the compose screen fills in and the mail API saves as a draft or
 * sends. id is the local draft id (-1 until saved), sourceId/sourceServerId name the mail replied
 * to or forwarded, priority is 1 for urgent and 3 for normal.
 */
public class NewMailModel {

    public long id = -1L;

    public String serverId;

    public long timeStamp;

    public AddressModel fromAddress;

    /**
     * The address the mail is sent on behalf of, when the user picked another sender.
     */
    public AddressModel proxySender;

    public List<AddressModel> to;

    public List<AddressModel> cc;

    public List<AddressModel> bcc;

    public String subject;

    public String htmlContent;

    public String textContent;

    /**
     * The body of the mail replied to or forwarded, appended below the user's text when
     * includeQuotedText is set.
     */
    public String referContent;

    public boolean includeQuotedText;

    public List<AttachmentModel> attachments;

    /**
     * Files picked on the device that are not yet stored as attachments of the draft.
     */
    public List<Uri> attachmentUris;

    public long sourceId = -1L;

    public String sourceServerId;

    public long originMailId = -1L;

    public boolean isForward;

    public boolean isForwardCalendar;

    public String calItemId;

    /**
     * Each recipient gets a separate copy that shows only them.
     */
    public boolean isSeparatedSend;

    public boolean isCovertToInlineImg;

    public int priority = 3;

    /**
     * Send time of a scheduled mail ("yyyy/MM/dd HH:mm:ss Z"), empty to send at once.
     */
    public String timingSendTime;

    public List<String> tags;

    public String conversationExtension;

    public String localExtension;

    public String extendHeader;

    public ExtentionDataModel extData;

    public boolean isUrgent() {
        return priority == 1;
    }

    public boolean hasRecipients() {
        return !isEmpty(to) || !isEmpty(cc) || !isEmpty(bcc);
    }

    public boolean hasRecipient() {
        return hasRecipients();
    }

    public boolean hasReceivers() {
        return hasRecipients();
    }

    public boolean hasSubject() {
        return !TextUtils.isEmpty(subject) && subject.trim().length() > 0;
    }

    public boolean hasBody() {
        return !TextUtils.isEmpty(htmlContent) || !TextUtils.isEmpty(textContent);
    }

    public boolean hasContent() {
        return hasBody();
    }

    public boolean hasAttachments() {
        return !isEmpty(attachments) || !isEmpty(attachmentUris);
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
