/*
 * Holds an industry group's statistics: an encrypted cid and five counts, filled by decode per
 * field number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL statistics of an industry group: its encrypted cid and member counts.
 */
public class IndustryGroupStatModel implements Marshal {

    @FieldId(1)
    public String encryptCid;

    @FieldId(2)
    public Integer orgCount;

    @FieldId(3)
    public Integer bossCount;

    @FieldId(4)
    public Integer industryCount;

    @FieldId(5)
    public Integer activeUserCount;

    @FieldId(6)
    public Integer industryUserCount;

    /**
     * Field numbers match the FieldId annotations; other numbers are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                encryptCid = (String) value;
                break;
            case 2:
                // Counts must arrive as Integer or null; another Number type such as Long would
                // throw ClassCastException, unlike a widening conversion.
                orgCount = (Integer) value;
                break;
            case 3:
                bossCount = (Integer) value;
                break;
            case 4:
                industryCount = (Integer) value;
                break;
            case 5:
                activeUserCount = (Integer) value;
                break;
            case 6:
                industryUserCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}
