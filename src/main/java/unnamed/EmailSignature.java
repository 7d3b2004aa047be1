/*
 * Filled field by field through decode, which is called with a field number and its value. The
 * numbers match the @FieldId annotations on the fields, so renumbering a field means changing both
 * places. Each value is cast straight to the field's type, so a value of any other type throws
 * ClassCastException, while a null value just sets the field to null. Fields that are never
 * decoded stay null, including the Boolean flags, so readers must check for null before unboxing.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of a mail signature or signature template of the mail service ({@code CMailIService}):
 * the signature's ids, the card fields shown in it, its template and disclaimer, the rendered
 * content, and whether it is the account's active, default or organisation signature.
 */
public class EmailSignature implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public String signatureId;

    @FieldId(3)
    public String email;

    @FieldId(4)
    public String name;

    @FieldId(5)
    public String orgName;

    @FieldId(6)
    public String position;

    @FieldId(7)
    public String mobile;

    @FieldId(8)
    public String phone;

    @FieldId(9)
    public String fax;

    @FieldId(10)
    public String address;

    @FieldId(11)
    public String zipcode;

    @FieldId(12)
    public String extension;

    @FieldId(13)
    public String department;

    @FieldId(14)
    public Integer templateId;

    @FieldId(15)
    public String templateHtml;

    @FieldId(16)
    public String templateName;

    @FieldId(17)
    public String disclaimer;

    @FieldId(18)
    public String content;

    @FieldId(19)
    public String preview;

    @FieldId(20)
    public Integer signatureType;

    @FieldId(21)
    public Long orgId;

    @FieldId(22)
    public Boolean isDefault;

    @FieldId(23)
    public Boolean active;

    @FieldId(24)
    public Boolean reliefEnabled;

    @FieldId(25)
    public java.util.List<String> visibleFields;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Each call sets at most one field. If the same number comes twice, the later value
        // replaces the earlier one.
        switch (tag) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.signatureId = (String) value;
                break;
            case 3:
                this.email = (String) value;
                break;
            case 4:
                this.name = (String) value;
                break;
            case 5:
                this.orgName = (String) value;
                break;
            case 6:
                this.position = (String) value;
                break;
            case 7:
                this.mobile = (String) value;
                break;
            case 8:
                this.phone = (String) value;
                break;
            case 9:
                this.fax = (String) value;
                break;
            case 10:
                this.address = (String) value;
                break;
            case 11:
                this.zipcode = (String) value;
                break;
            case 12:
                this.extension = (String) value;
                break;
            case 13:
                this.department = (String) value;
                break;
            case 14:
                this.templateId = (Integer) value;
                break;
            case 15:
                this.templateHtml = (String) value;
                break;
            case 16:
                this.templateName = (String) value;
                break;
            case 17:
                this.disclaimer = (String) value;
                break;
            case 18:
                this.content = (String) value;
                break;
            case 19:
                this.preview = (String) value;
                break;
            case 20:
                this.signatureType = (Integer) value;
                break;
            case 21:
                this.orgId = (Long) value;
                break;
            case 22:
                this.isDefault = (Boolean) value;
                break;
            case 23:
                this.active = (Boolean) value;
                break;
            case 24:
                this.reliefEnabled = (Boolean) value;
                break;
            case 25:
                this.visibleFields = (java.util.List<String>) value;
                break;
            // An unknown field number leaves the object unchanged rather than failing.
            default:
                break;
        }
    }
}
