package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * One result of the server search over app content (mails, drive files and other light app
 * content): its id and texts, and extra fields by name in extras (for example
 * "mail_related_count", "mail_have_read", "space_file_size", "sid").
 */
public class LightAppResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String title;
    public String desc;
    public String content;
    public String kind;
    public String spaceId;
    public String senderName;
    public long sendTime;
    public String starFlag;
    public Map<String, String> extras;
}
