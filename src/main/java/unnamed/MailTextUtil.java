package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Text helpers of the mail module: plain text to HTML, mime type by file name, address checks and
 * the ids given to mails that exist only on this device until sent or synced.
 */
public final class MailTextUtil {

    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * Prefix of the server id of a mail (draft or outgoing) that the server has not seen yet.
     */
    public static final String LOCAL_SERVER_ID_PREFIX = "local_";

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+\\-']+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    private MailTextUtil() {
    }

    /**
     * Mime type from the extension of a file name; the default binary type when unknown.
     */
    public static String getMimeType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return DEFAULT_MIME_TYPE;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return DEFAULT_MIME_TYPE;
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return TextUtils.isEmpty(type) ? DEFAULT_MIME_TYPE : type;
    }

    /**
     * Escapes HTML special characters and turns line breaks into br tags, so typed text shows
     * the same inside an HTML body. Null gives "".
     */
    public static String textToHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\r':
                    if (i + 1 < len && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    sb.append("<br>");
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only what goes inside the body of an HTML document: the html/head wrapper of a full
     * document is dropped so the body can be embedded in another mail. Null gives "".
     */
    public static String normalizeHtml(String html) {
        if (html == null) {
            return "";
        }
        String lower = toLowerAscii(html);
        int bodyStart = lower.indexOf("<body");
        if (bodyStart >= 0) {
            int contentStart = lower.indexOf('>', bodyStart);
            int bodyEnd = lower.lastIndexOf("</body>");
            if (contentStart >= 0) {
                if (bodyEnd < contentStart) {
                    bodyEnd = html.length();
                }
                return html.substring(contentStart + 1, bodyEnd);
            }
        }
        return html;
    }

    /**
     * Lower-cases only ASCII letters, so every index in the result matches the same index in
     * the input.
     */
    private static String toLowerAscii(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) (c + ('a' - 'A'));
            }
        }
        return new String(chars);
    }

    public static boolean isValidEmail(String address) {
        return !TextUtils.isEmpty(address) && EMAIL_PATTERN.matcher(address.trim()).matches();
    }

    /**
     * A new local server id: the local prefix followed by a random UUID.
     */
    public static String generateUuid() {
        return LOCAL_SERVER_ID_PREFIX + UUID.randomUUID().toString();
    }

    public static boolean isLocalServerId(String serverId) {
        return serverId != null && serverId.startsWith(LOCAL_SERVER_ID_PREFIX);
    }
}
