/*
 * Holds one page of received red packets: decode maps field ids 1 to 5 to the year, the two
 * counts, the list and the amount text, and ignores any other id.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL result of one page of red packets the user received in a year, with the totals.
 */
public class ReceivedListResult implements Marshal {

    /**
     * The boxed Integer fields stay null when a field was never decoded, so callers must check for
     * null before unboxing.
     */
    @FieldId(1)
    public Integer year;

    @FieldId(2)
    public Integer totalLuck;

    @FieldId(3)
    public Integer totalRedEnvelop;

    @FieldId(4)
    public List<RedEnvelopeModel> receivedList;

    @FieldId(5)
    public String totalAmount;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.year = (Integer) val;
                break;
            case 2:
                this.totalLuck = (Integer) val;
                break;
            case 3:
                this.totalRedEnvelop = (Integer) val;
                break;
            case 4:
                // This is an unchecked cast, so the elements are not verified to be
                // RedEnvelopeModel until they are read.
                this.receivedList = (List<RedEnvelopeModel>) val;
                break;
            case 5:
                this.totalAmount = (String) val;
                break;
            default:
                break;
        }
    }
}
