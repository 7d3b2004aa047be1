package unnamed;

import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recipients of the compose page: the people mentioned in the body.
 */
public class MailRecipientHelper {

    private static final MailRecipientHelper INSTANCE = new MailRecipientHelper();

    protected MailRecipientHelper() {
    }

    public static MailRecipientHelper getInstance() {
        return INSTANCE;
    }

    /** The mentioned people of a name-to-addresses map, each address once. */
    public static List<AddressModel> toList(Map<String, List<AddressModel>> atAddressMap) {
        List<AddressModel> list = new ArrayList<>();
        if (atAddressMap == null) {
            return list;
        }
        List<String> seen = new ArrayList<>();
        for (List<AddressModel> models : atAddressMap.values()) {
            if (models == null) {
                continue;
            }
            for (AddressModel model : models) {
                if (model == null || model.address == null) {
                    continue;
                }
                String key = model.address.toLowerCase(java.util.Locale.ROOT);
                if (!seen.contains(key)) {
                    seen.add(key);
                    list.add(model);
                }
            }
        }
        return list;
    }
}
