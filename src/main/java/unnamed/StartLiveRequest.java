/*
 * The IDL layer calls decode once per received field with its tag. Each tag from 1 to 8 is cast to
 * its field's boxed type and stored, so any field that was not sent stays null rather than taking
 * a primitive default.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request starting a live in a conversation: its title, the anchor's name there and the
 * anchor's choices (orientation, code level, replay, ding reminder, link-mic).
 */
public final class StartLiveRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String nickname;

    @FieldId(4)
    public Integer isLandscape;

    @FieldId(5)
    public Integer codeLevel;

    @FieldId(6)
    public Boolean saveReplay;

    @FieldId(7)
    public Integer dingRemindType;

    @FieldId(8)
    public Boolean enableLinkMic;

    @Override
    public void decode(int tag, Object value) {
        // Tags follow the FieldId numbers. An unknown tag is skipped, so extra fields from the
        // other side do not break decoding. A value of the wrong type throws ClassCastException.
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                nickname = (String) value;
                break;
            case 4:
                isLandscape = (Integer) value;
                break;
            case 5:
                codeLevel = (Integer) value;
                break;
            case 6:
                saveReplay = (Boolean) value;
                break;
            case 7:
                dingRemindType = (Integer) value;
                break;
            case 8:
                enableLinkMic = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
