/*
 * Carries a circle post in IDL form. The decoder calls decode once per field, passing the tag from
 * @FieldId and a value that must already be of that field's type.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** IDL model of a circle post: its id, author, text and time. */
public final class PostModel implements Marshal {

    @FieldId(1)
    public Long postId;

    @FieldId(2)
    public Long authorId;

    @FieldId(3)
    public String authorNick;

    @FieldId(4)
    public String text;

    @FieldId(5)
    public Long createAt;

    @FieldId(6)
    public Integer likeCount;

    @FieldId(7)
    public Integer commentCount;

    /** 1 text, 2 pictures, 3 video, 4 link. */
    @FieldId(8)
    public Integer contentType;

    /** Sent on create: a retried send under the same uuid creates one post. */
    @FieldId(9)
    public String uuid;

    /** The organisations whose members see the post. */
    @FieldId(10)
    public List<Long> orgIds;

    @FieldId(11)
    public List<String> photoMediaIds;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Each tag matches the @FieldId of one field; a value of the wrong type throws
        // ClassCastException.
        switch (tag) {
            case 1:
                postId = (Long) value;
                break;
            case 2:
                authorId = (Long) value;
                break;
            case 3:
                authorNick = (String) value;
                break;
            case 4:
                text = (String) value;
                break;
            case 5:
                createAt = (Long) value;
                break;
            case 6:
                likeCount = (Integer) value;
                break;
            case 7:
                commentCount = (Integer) value;
                break;
            case 8:
                contentType = (Integer) value;
                break;
            case 9:
                uuid = (String) value;
                break;
            // List casts are unchecked: element types are not verified here, so a wrong element
            // type fails only when the element is read.
            case 10:
                orgIds = (List<Long>) value;
                break;
            case 11:
                photoMediaIds = (List<String>) value;
                break;
            // Unlisted tags are ignored, leaving every field unchanged.
            default:
                break;
        }
    }
}
