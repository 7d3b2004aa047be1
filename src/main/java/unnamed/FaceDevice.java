package unnamed;

import com.selrovel.idl.FieldId;

/**
 * An organisation that has a face check-in device, as listed by
 * DidoReceptionIService.getCorpList4FaceDevice: the corp id opens its sign-in page, the name is
 * shown when the user must choose one.
 */
public final class FaceDevice implements WireMessage {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String name;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.corpId = (String) fieldValue;
                return;
            case 2:
                this.name = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
