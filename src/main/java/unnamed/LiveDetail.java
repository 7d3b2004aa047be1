/*
 * Holds one live or replay as received. decode sets the field whose @FieldId equals the tag, and
 * each field stays null until its tag arrives.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one live or its replay, as the live services answer it.
 */
public final class LiveDetail implements Marshal {

    /**
     * cid and liveUuid together name the live, the same pair that the viewer and
     * shared-conversation requests send.
     */
    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public String title;

    @FieldId(4)
    public String coverUrl;

    /**
     * anchorId is a Long, like ListLiveViewersRequest.anchorId, so it can be passed on without
     * conversion.
     */
    @FieldId(5)
    public Long anchorId;

    @FieldId(6)
    public String nick;

    @FieldId(7)
    public Integer status;

    @FieldId(8)
    public String playUrl;

    @FieldId(9)
    public String token;

    @FieldId(10)
    public Integer publicType;

    @FieldId(11)
    public String publicLandingUrl;

    /**
     * Boxed types let a missing tag stay null, so callers must null-check before unboxing, for
     * example with Boolean.TRUE.equals(hasWatched).
     */
    @FieldId(12)
    public Boolean hasWatched;

    @FieldId(13)
    public Long duration;

    @FieldId(14)
    public Long datetime;

    /**
     * isLandscape arrives as an Integer, not a Boolean, so a Boolean value for tag 15 would throw
     * ClassCastException.
     */
    @FieldId(15)
    public Integer isLandscape;

    @FieldId(16)
    public Integer codeLevel;

    @FieldId(17)
    public Integer pv;

    @FieldId(18)
    public Integer praiseCount;

    @Override
    public void decode(int tag, Object value) {
        // Each case casts to its field's type; a mismatched value throws ClassCastException, and a
        // null one clears the field.
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                coverUrl = (String) value;
                break;
            case 5:
                anchorId = (Long) value;
                break;
            case 6:
                nick = (String) value;
                break;
            case 7:
                status = (Integer) value;
                break;
            case 8:
                playUrl = (String) value;
                break;
            case 9:
                token = (String) value;
                break;
            case 10:
                publicType = (Integer) value;
                break;
            case 11:
                publicLandingUrl = (String) value;
                break;
            case 12:
                hasWatched = (Boolean) value;
                break;
            case 13:
                duration = (Long) value;
                break;
            case 14:
                datetime = (Long) value;
                break;
            case 15:
                isLandscape = (Integer) value;
                break;
            case 16:
                codeLevel = (Integer) value;
                break;
            case 17:
                pv = (Integer) value;
                break;
            case 18:
                praiseCount = (Integer) value;
                break;
            // Tags outside 1 to 18 are ignored, leaving the object as it was.
            default:
                break;
        }
    }
}
