package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The 2418 push: the address of the projector to ask for the projection.
 */
public final class ProjectionRequest implements Marshal {
    @FieldId(1)
    public String address;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.address = (String) value;
        }
    }
}
