/*
 * Holds one job record and fills it field by field. The IDL decoder calls decode once per wire
 * field with its numeric id and decoded value, and the switch stores that value in the field whose
 * @FieldId carries the same number. Fields never sent keep their null default. Ids outside 1 to 24
 * fall to the default branch and are dropped, so extra server fields do not break decoding. The
 * @FieldId numbers and the case labels must be changed together.
 */
package unnamed;

import com.selrovel.idl.FieldId;

import java.util.List;

/**
 * A job of the recruitment service as the RPC returns it; boxed numbers stay null when missing.
 */
public class JobInfoModel implements IdlModel {
    @FieldId(1)
    public String jobId;
    @FieldId(2)
    public String corpId;
    @FieldId(3)
    public String jobTitle;
    @FieldId(4)
    public String orgName;
    @FieldId(5)
    public Integer rightsLevel;
    @FieldId(6)
    public Integer authLevel;
    @FieldId(7)
    public String salaryDesc;
    @FieldId(8)
    public String jobCategoryDesc;
    @FieldId(9)
    public String jobDesc;
    @FieldId(10)
    public String introduceVideoURL;
    @FieldId(11)
    public String introduceVideoPosterURL;
    @FieldId(12)
    public List<String> introduceImageList;
    @FieldId(13)
    public Long publisherUid;
    @FieldId(14)
    public String publisherAvatarMediaId;
    @FieldId(15)
    public String publisherDesc;
    @FieldId(16)
    public String responseRate;
    @FieldId(17)
    public String activeStatus;
    @FieldId(18)
    public String jobDetailURL;
    @FieldId(19)
    public Integer videoWidth;
    @FieldId(20)
    public Integer videoHeight;
    @FieldId(21)
    public String slogan;
    @FieldId(22)
    public String orgIconURL;
    @FieldId(23)
    public String token;
    @FieldId(24)
    public String orgShortName;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fid, Object obj) {
        switch (fid) {
            case 1:
                this.jobId = (String) obj;
                break;
            case 2:
                this.corpId = (String) obj;
                break;
            case 3:
                this.jobTitle = (String) obj;
                break;
            case 4:
                this.orgName = (String) obj;
                break;
            case 5:
                this.rightsLevel = (Integer) obj;
                break;
            case 6:
                this.authLevel = (Integer) obj;
                break;
            case 7:
                this.salaryDesc = (String) obj;
                break;
            case 8:
                this.jobCategoryDesc = (String) obj;
                break;
            case 9:
                this.jobDesc = (String) obj;
                break;
            case 10:
                this.introduceVideoURL = (String) obj;
                break;
            case 11:
                this.introduceVideoPosterURL = (String) obj;
                break;
            case 12:
                // The cast is unchecked and the list's elements are not inspected, so a non-String
                // element fails only later, when it is read as a String.
                this.introduceImageList = (List<String>) obj;
                break;
            case 13:
                // Field 13 must arrive as a Long; an Integer value throws ClassCastException
                // rather than being widened.
                this.publisherUid = (Long) obj;
                break;
            case 14:
                this.publisherAvatarMediaId = (String) obj;
                break;
            case 15:
                this.publisherDesc = (String) obj;
                break;
            case 16:
                this.responseRate = (String) obj;
                break;
            case 17:
                this.activeStatus = (String) obj;
                break;
            case 18:
                this.jobDetailURL = (String) obj;
                break;
            case 19:
                // Width and height are decoded independently, so either can be null while the
                // other is set.
                this.videoWidth = (Integer) obj;
                break;
            case 20:
                this.videoHeight = (Integer) obj;
                break;
            case 21:
                this.slogan = (String) obj;
                break;
            case 22:
                this.orgIconURL = (String) obj;
                break;
            case 23:
                this.token = (String) obj;
                break;
            case 24:
                this.orgShortName = (String) obj;
                break;
            default:
                break;
        }
    }
}
