/*
 * Holds a decoded chat theme: two background media ids and thirteen colour strings for the parts
 * of the chat screen. decode assigns each value to the field whose @FieldId matches the number.
 * Nothing here parses or checks the strings, so a missing or malformed colour reaches whatever
 * reads these fields unchanged, and an absent field stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL chat theme: background media ids and the colours (as "#rrggbb" text) of the chat screen parts.
 */
public class ChatThemeModel implements Marshal {

    /**
     * This and the large media id are two background media ids, and either may be null on its own.
     */
    @FieldId(1)
    public String backgroundMobileMediaId;

    @FieldId(2)
    public String backgroundLargeMediaId;

    /**
     * Fields 3 to 8 colour the message area: nicknames, status, read marks, system messages and
     * their background, and the watermark.
     */
    @FieldId(3)
    public String nickColor;

    @FieldId(4)
    public String statusColor;

    @FieldId(5)
    public String atReadColor;

    @FieldId(6)
    public String systemMsgBackgroundColor;

    @FieldId(7)
    public String systemMsgColor;

    @FieldId(8)
    public String waterMarkColor;

    /**
     * Fields 9 to 11 colour the title bar background, icons and text.
     */
    @FieldId(9)
    public String titleBackgroundColor;

    @FieldId(10)
    public String titleIconColor;

    @FieldId(11)
    public String titleTextColor;

    /**
     * Fields 12 to 15 colour the input toolbar, including its audio button background and text.
     */
    @FieldId(12)
    public String toolbarIconColor;

    @FieldId(13)
    public String toolbarBackgroundColor;

    @FieldId(14)
    public String toolbarAudioBtnBackgroundColor;

    @FieldId(15)
    public String toolbarAudioBtnTextColor;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Fields 1 to 15 map in declaration order, and unknown numbers are ignored. A non-String
        // value throws ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                backgroundMobileMediaId = (String) value;
                break;
            case 2:
                backgroundLargeMediaId = (String) value;
                break;
            case 3:
                nickColor = (String) value;
                break;
            case 4:
                statusColor = (String) value;
                break;
            case 5:
                atReadColor = (String) value;
                break;
            case 6:
                systemMsgBackgroundColor = (String) value;
                break;
            case 7:
                systemMsgColor = (String) value;
                break;
            case 8:
                waterMarkColor = (String) value;
                break;
            case 9:
                titleBackgroundColor = (String) value;
                break;
            case 10:
                titleIconColor = (String) value;
                break;
            case 11:
                titleTextColor = (String) value;
                break;
            case 12:
                toolbarIconColor = (String) value;
                break;
            case 13:
                toolbarBackgroundColor = (String) value;
                break;
            case 14:
                toolbarAudioBtnBackgroundColor = (String) value;
                break;
            case 15:
                toolbarAudioBtnTextColor = (String) value;
                break;
            default:
                break;
        }
    }
}
