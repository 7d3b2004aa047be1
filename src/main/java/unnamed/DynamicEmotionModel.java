/*
 * Holds one dynamic emotion decoded from IDL. decode receives each field's tag with its value and
 * stores the value in the field whose FieldId has that number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL dynamic (GIF) emotion found by the emotion search: id, media, size, thumbnail, auth media id and source.
 */
public class DynamicEmotionModel implements Marshal {

    @FieldId(1)
    public String dynamicEmotionId;

    @FieldId(2)
    public String mediaId;

    /**
     * Sizes are boxed Integers, so a field the message did not carry stays null and must be
     * checked before unboxing.
     */
    @FieldId(3)
    public Integer width;

    @FieldId(4)
    public Integer height;

    @FieldId(5)
    public String thumbUrl;

    @FieldId(6)
    public Integer thumbWidth;

    @FieldId(7)
    public Integer thumbHeight;

    @FieldId(8)
    public String authMediaId;

    @FieldId(9)
    public String source;

    /**
     * Each value is cast to its field's type, so a value of another type throws
     * ClassCastException, while a null value clears the field.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                dynamicEmotionId = (String) value;
                break;
            case 2:
                mediaId = (String) value;
                break;
            case 3:
                width = (Integer) value;
                break;
            case 4:
                height = (Integer) value;
                break;
            case 5:
                thumbUrl = (String) value;
                break;
            case 6:
                thumbWidth = (Integer) value;
                break;
            case 7:
                thumbHeight = (Integer) value;
                break;
            case 8:
                authMediaId = (String) value;
                break;
            case 9:
                source = (String) value;
                break;
            // Tags outside 1–9 are dropped without error.
            default:
                break;
        }
    }
}
