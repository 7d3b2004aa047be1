/*
 * An IDL model of a device product's display data whose decode fills one field per numbered index,
 * matching each field's FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Display data of a device product: its picture (and picture version), type, model and name.
 */
public final class ProductConfigInfo implements IdlModel {
    @FieldId(1)
    public String picUrl;
    @FieldId(2)
    public Integer picVersion;
    @FieldId(3)
    public Integer productType;
    @FieldId(4)
    public String model;
    @FieldId(5)
    public String name;

    @Override
    public void decode(int index, Object value) {
        // Each value is cast to its field's type, so a value of another type throws
        // ClassCastException; indexes other than 1 to 5 are ignored.
        switch (index) {
            case 1:
                this.picUrl = (String) value;
                return;
            case 2:
                this.picVersion = (Integer) value;
                return;
            case 3:
                this.productType = (Integer) value;
                return;
            case 4:
                this.model = (String) value;
                return;
            case 5:
                this.name = (String) value;
                return;
            default:
                return;
        }
    }
}
