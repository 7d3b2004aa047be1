package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Answer of MiniAppIService.getMiniAppOpenInfo: what the mini-app info page shows (icon media id
 * or URL, title, description, provider name) and the provider page it opens.
 */
public class MiniAppOpenInfo implements Marshal {

    @FieldId(1)
    public String iconUrl;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String description;

    @FieldId(4)
    public String providerName;

    @FieldId(5)
    public String url;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.iconUrl = (String) val;
                break;
            case 2:
                this.title = (String) val;
                break;
            case 3:
                this.description = (String) val;
                break;
            case 4:
                this.providerName = (String) val;
                break;
            case 5:
                this.url = (String) val;
                break;
            default:
                break;
        }
    }
}
