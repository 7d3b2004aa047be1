package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;

/**
 * Adds a person (phone number and name) to an organisation's external contacts: opens the contacts
 * module's external-contact page filled in with them.
 */
public final class ExternalContactHelper {

    private ExternalContactHelper() {
    }

    public static void addExternalContact(Context context, long orgId, String phoneNumber, String name) {
        if (!(context instanceof Activity)) {
            return;
        }
        OrgEmployeeExtensionObject person = new OrgEmployeeExtensionObject();
        person.orgId = orgId;
        person.orgUserMobile = phoneNumber;
        person.orgUserName = name;
        ContactInterface.getInstance().addOrgExternalContact((Activity) context, orgId, person, null);
    }
}
