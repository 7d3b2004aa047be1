package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.oa.model.NewRetailObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-retail orgs: an org is one when its settings (the user's employee extension of it) say
 * newRetail. Orgs without an extension, detail or settings are not.
 */
public final class NewRetailManager {

    private NewRetailManager() {
    }

    public static boolean isNewRetailOrg(long orgId) {
        OrgEmployeeExtensionObject employee = ContactInterface.getInterfaceImpl().getOrgEmployeeExtension(orgId);
        return employee != null && employee.orgDetail != null && employee.orgDetail.settingsObject != null
                && employee.orgDetail.settingsObject.newRetail;
    }

    /**
     * The retail tabs of the org beside its home page. No server call or store of this tree
     * carries them, so an org has none and its work page shows only the home tab.
     */
    public static List<NewRetailObject> listRetailObjects(long orgId) {
        return new ArrayList<>();
    }
}
