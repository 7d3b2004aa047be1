package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the daily energy the user claimed: the amount, the total and whether it was claimed before today.
 */
public final class DailyEnergyModel implements Marshal {

    @FieldId(1)
    public Integer energy;

    @FieldId(2)
    public Long totalEnergy;

    @FieldId(3)
    public Boolean claimed;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                energy = (Integer) value;
                break;
            case 2:
                totalEnergy = (Long) value;
                break;
            case 3:
                claimed = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
