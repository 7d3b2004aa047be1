package unnamed;

/**
 * One leaf part of a parsed message: a viewable text (plain or HTML) or an attachment, with its
 * decoded content.
 */
public class MessagePart {

    public final String mimeType;
    public final String fileName;
    public final String contentId;
    public final boolean inline;
    public final byte[] data;
    public final String text;

    public MessagePart(String mimeType, String fileName, String contentId, boolean inline, byte[] data, String text) {
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.contentId = contentId;
        this.inline = inline;
        this.data = data;
        this.text = text;
    }

    public boolean isHtml() {
        return mimeType != null && mimeType.toLowerCase().startsWith("text/html");
    }

    public boolean isText() {
        return text != null;
    }

    public long getSize() {
        if (data != null) {
            return data.length;
        }
        return text == null ? 0 : text.length();
    }
}
