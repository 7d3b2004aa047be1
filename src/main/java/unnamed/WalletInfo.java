package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * Result of DingWalletIService.queryWalletInfo.
 * IDL model of the wallet page: bound Alipay account, total balance, entries and promotions. The
 * marshaller takes only the fields a class declares itself, so they stand here, in the class the
 * service answers with.
 */
public class WalletInfo implements Marshal {

    @FieldId(1)
    public String alipayAccount;

    @FieldId(2)
    public String totalBalance;

    @FieldId(3)
    public String entrySectionTitle;

    @FieldId(4)
    public List<DingWalletEntryIDL> entryList;

    @FieldId(5)
    public String adsSectionTitle;

    @FieldId(6)
    public List<DingWalletAdsIDL> adsList;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.alipayAccount = (String) val;
                break;
            case 2:
                this.totalBalance = (String) val;
                break;
            case 3:
                this.entrySectionTitle = (String) val;
                break;
            case 4:
                this.entryList = (List<DingWalletEntryIDL>) val;
                break;
            case 5:
                this.adsSectionTitle = (String) val;
                break;
            case 6:
                this.adsList = (List<DingWalletAdsIDL>) val;
                break;
            default:
                break;
        }
    }
}
