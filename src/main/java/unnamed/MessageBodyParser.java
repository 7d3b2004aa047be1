/*
 * collectViewables takes the message's MimeMessage and hands it to walk, which recurses through
 * the part tree and appends to the two caller-owned lists, so results keep document order.
 * JavaMail exceptions are rethrown as the mail engine's MessagingException. parse stands apart: it
 * turns a body the mail engine already downloaded into an HTML and text pair.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

/**
 * Splits a parsed message into what is shown as its body and its attachments. In a
 * multipart/alternative only the richest text (HTML over plain) is kept; text parts without a
 * file name are viewable, everything else is an attachment.
 */
public final class MessageBodyParser {

    private MessageBodyParser() {
    }

    public static void collectViewables(Pop3Message message, List<MessagePart> viewables,
            List<MessagePart> attachments) throws MessagingException, IOException {
        MimeMessage mime = message.getMimeMessage();
        // With no MIME form both lists are left as they were.
        if (mime == null) {
            return;
        }
        try {
            walk(mime, viewables, attachments);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    private static void walk(Part part, List<MessagePart> viewables, List<MessagePart> attachments)
            throws javax.mail.MessagingException, IOException {
        if (part.isMimeType("multipart/alternative")) {
            Multipart multi = (Multipart) part.getContent();
            Part best = null;
            // A nested multipart or an HTML child always replaces the pick, and plain text only
            // fills an empty one, so the last such child wins: [plain, html] keeps html, [html,
            // plain] keeps html, [plain, multipart/related] keeps the multipart.
            for (int i = 0; i < multi.getCount(); i++) {
                BodyPart child = multi.getBodyPart(i);
                if (child.isMimeType("multipart/*") || child.isMimeType("text/html")
                        || (best == null && child.isMimeType("text/plain"))) {
                    best = child;
                }
            }
            // Only the chosen child is walked; the other alternatives are dropped, not added as
            // attachments.
            if (best != null) {
                walk(best, viewables, attachments);
            }
            return;
        }
        // Mixed, related and any other multiparts: every child is walked in order.
        if (part.isMimeType("multipart/*")) {
            Multipart multi = (Multipart) part.getContent();
            for (int i = 0; i < multi.getCount(); i++) {
                walk(multi.getBodyPart(i), viewables, attachments);
            }
            return;
        }
        String fileName = part.getFileName();
        String contentId = part instanceof MimeBodyPart ? ((MimeBodyPart) part).getContentID() : null;
        if (contentId != null) {
            // A Content-ID in its header form <id> is stored as id.
            contentId = contentId.replace("<", "").replace(">", "");
        }
        String type = baseType(part.getContentType());
        // A part with no disposition counts as inline; only the attachment disposition makes it
        // non-inline.
        boolean inline = !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition());
        // A text part with a file name or an attachment disposition falls through and becomes an
        // attachment.
        if (fileName == null && inline && (part.isMimeType("text/plain") || part.isMimeType("text/html"))) {
            Object content = part.getContent();
            // Content that is not already a String is read raw and decoded as UTF-8, whatever
            // charset the part declares.
            String text = content instanceof String ? (String) content : new String(read(part.getInputStream()), "UTF-8");
            viewables.add(new MessagePart(type, null, null, true, null, text));
            return;
        }
        // An embedded message without a name is given message.eml as its file name.
        if (part.isMimeType("message/rfc822") && fileName == null) {
            fileName = "message.eml";
        }
        // The flag is true only for inline parts that carry a Content-ID.
        attachments.add(new MessagePart(type, fileName, contentId, inline && contentId != null, read(part.getInputStream()),
                null));
    }

    /**
     * Drops parameters and case: "Text/HTML; charset=utf-8" gives "text/html"; a null type gives
     * application/octet-stream.
     */
    private static String baseType(String contentType) {
        if (contentType == null) {
            return "application/octet-stream";
        }
        int semi = contentType.indexOf(';');
        return (semi < 0 ? contentType : contentType.substring(0, semi)).trim().toLowerCase();
    }

    /**
     * Reads the stream to its end and closes it in finally, so it is closed even when reading
     * fails.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** What a downloaded body part shows: its HTML and its plain text. */
    public static final class ViewableContainer {
        public String html;
        public String text;
    }

    /**
     * Reads the body of a part the mail engine downloaded: an HTML part gives its HTML and the
     * text it shows; a plain part gives its text and the same text as HTML.
     */
    public static ViewableContainer parse(android.content.Context context,
            com.alibaba.alimei.emailcommon.mail.Message part) throws MessagingException {
        // A null part throws; a part with a null body gives an empty container with both fields
        // null.
        if (part == null) {
            throw new MessagingException("no body part");
        }
        ViewableContainer container = new ViewableContainer();
        String body = part.getBody();
        String type = part.getBodyContentType();
        if (body == null) {
            return container;
        }
        // Any content type containing html, in any case, counts as HTML; the text is the
        // characters that HTML renders to.
        if (type != null && type.toLowerCase(java.util.Locale.US).contains("html")) {
            container.html = body;
            container.text = android.text.Html.fromHtml(body).toString();
        } else {
            container.text = body;
            // Plain text is HTML-escaped and each newline becomes <br>, so "a<b\nc" becomes
            // "a&lt;b<br>c".
            container.html = android.text.TextUtils.htmlEncode(body).replace("\n", "<br>");
        }
        return container;
    }
}
