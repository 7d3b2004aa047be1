/*
 * Holds one decoded item of the chat theme list. decode stores each value by its field number,
 * matching the @FieldId annotations, so that field 8 carries the theme's colours and backgrounds
 * as an already decoded ChatThemeModel.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL chat theme list item: id, version, type, name, author, description, thumbnail and the theme itself.
 */
public class ChatThemeItemModel implements Marshal {

    @FieldId(1)
    public Long themeId;

    @FieldId(2)
    public Integer version;

    @FieldId(3)
    public Integer themeType;

    @FieldId(4)
    public String themeName;

    @FieldId(5)
    public String author;

    @FieldId(6)
    public String themeDesc;

    @FieldId(7)
    public String themeThumb;

    /**
     * The cast in decode expects the decoder to hand over a ChatThemeModel, not raw data.
     */
    @FieldId(8)
    public ChatThemeModel chatTheme;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Numbers 1 to 8 follow declaration order, and others are ignored. A wrong value type
        // fails at the cast with ClassCastException, and each field stays null until its number
        // arrives.
        switch (fieldId) {
            case 1:
                themeId = (Long) value;
                break;
            case 2:
                version = (Integer) value;
                break;
            case 3:
                themeType = (Integer) value;
                break;
            case 4:
                themeName = (String) value;
                break;
            case 5:
                author = (String) value;
                break;
            case 6:
                themeDesc = (String) value;
                break;
            case 7:
                themeThumb = (String) value;
                break;
            case 8:
                chatTheme = (ChatThemeModel) value;
                break;
            default:
                break;
        }
    }
}
