/*
 * Fills its eight string fields from decoded IDL values. decode receives each field's index and
 * value and stores the value in the field with the matching FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the material of a real-name verification; fields are decoded by index.
 */
public final class RealVerifyMaterialIdl implements Marshal {
    @FieldId(1)
    public String name;
    @FieldId(2)
    public String code;
    @FieldId(3)
    public String identityFrontPic;
    @FieldId(4)
    public String identityBackPic;
    @FieldId(5)
    public String upperBodyPic;
    @FieldId(6)
    public String biometric;
    @FieldId(7)
    public String handGesture;
    @FieldId(8)
    public String identityInHand;

    @Override
    public void decode(int index, Object object) {
        // Each case casts to String, so a non-String value throws ClassCastException, while a null
        // value sets the field to null.
        switch (index) {
            case 1:
                name = (String) object;
                break;
            case 2:
                code = (String) object;
                break;
            case 3:
                identityFrontPic = (String) object;
                break;
            case 4:
                identityBackPic = (String) object;
                break;
            case 5:
                upperBodyPic = (String) object;
                break;
            case 6:
                biometric = (String) object;
                break;
            case 7:
                handGesture = (String) object;
                break;
            case 8:
                identityInHand = (String) object;
                break;
            // Indices outside 1 to 8 are skipped and leave every field unchanged.
            default:
                break;
        }
    }
}
