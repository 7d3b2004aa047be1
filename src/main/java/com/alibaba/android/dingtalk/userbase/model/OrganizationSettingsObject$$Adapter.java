/*
 * Maps the integer indexes 0 to 25 onto the 26 boolean flags of OrganizationSettingsObject, in the
 * order those fields are declared there (which is alphabetical). A caller holding only an index
 * can create an instance, read a flag as a boxed Boolean, or write one from a Boolean. newInstance
 * supplies the blank target, and fillField and readField then share one index table that must stay
 * identical in both switches: index 7 is enterpriseEncryption in each. Every method first asks
 * AndroidInstantRuntime.support whether $ipChange handles its key, and if so it forwards the call
 * and skips its own body.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrganizationSettingsObject$$Adapter implements NormalObjectAdapter {
    /**
     * Static hook checked at the start of every method and shared by all adapter instances; when
     * support accepts it for a method's key, ipc$dispatch does that method's work instead.
     */
    private static transient IpChange $ipChange;

    /**
     * Writes the flag of target chosen by fieldIndex. For indexes 0 to 25, value must be a
     * non-null Boolean, because the cast and the unboxing throw ClassCastException or
     * NullPointerException otherwise. Example: fillField(o, 14, Boolean.TRUE) sets o.hideMedal to
     * true.
     */
    @Override
    public void fillField(Object target, int fieldIndex, Object value) {
        // The receiver and all three arguments are packed into the array in parameter order, and
        // the method returns without touching target.
        if (AndroidInstantRuntime.support($ipChange, "34528")) {
            $ipChange.ipc$dispatch("34528", new Object[]{this, target, fieldIndex, value});
            return;
        }
        // The cast runs before the switch, so a target that is not an OrganizationSettingsObject
        // fails even when the index is unknown.
        OrganizationSettingsObject organizationSettingsObject = (OrganizationSettingsObject) target;
        // Case numbers follow the field declaration order in OrganizationSettingsObject and must
        // equal those in readField; otherwise a value written under one index would be read back
        // under another.
        switch (fieldIndex) {
            case 0:
                organizationSettingsObject.aclEnabled = ((Boolean) value).booleanValue();
                return;
            case 1:
                organizationSettingsObject.allStaffSecurityPasscode = ((Boolean) value).booleanValue();
                return;
            case 2:
                organizationSettingsObject.authFromB2b = ((Boolean) value).booleanValue();
                return;
            case 3:
                organizationSettingsObject.closeExtContact = ((Boolean) value).booleanValue();
                return;
            case 4:
                organizationSettingsObject.contactWaterMark = ((Boolean) value).booleanValue();
                return;
            case 5:
                organizationSettingsObject.desensitizeMobile = ((Boolean) value).booleanValue();
                return;
            case 6:
                organizationSettingsObject.devOnly = ((Boolean) value).booleanValue();
                return;
            case 7:
                organizationSettingsObject.enterpriseEncryption = ((Boolean) value).booleanValue();
                return;
            case 8:
                organizationSettingsObject.experience = ((Boolean) value).booleanValue();
                return;
            case 9:
                organizationSettingsObject.fromH5 = ((Boolean) value).booleanValue();
                return;
            case 10:
                organizationSettingsObject.groupCreated = ((Boolean) value).booleanValue();
                return;
            case 11:
                organizationSettingsObject.groupRealName = ((Boolean) value).booleanValue();
                return;
            case 12:
                organizationSettingsObject.groupWaterMark = ((Boolean) value).booleanValue();
                return;
            case 13:
                organizationSettingsObject.hideLabelBanner = ((Boolean) value).booleanValue();
                return;
            case 14:
                organizationSettingsObject.hideMedal = ((Boolean) value).booleanValue();
                return;
            case 15:
                organizationSettingsObject.isCcp = ((Boolean) value).booleanValue();
                return;
            case 16:
                organizationSettingsObject.isCcpAuth = ((Boolean) value).booleanValue();
                return;
            case 17:
                organizationSettingsObject.isOpenPublicAccount = ((Boolean) value).booleanValue();
                return;
            case 18:
                organizationSettingsObject.isTemp = ((Boolean) value).booleanValue();
                return;
            case 19:
                organizationSettingsObject.newRetail = ((Boolean) value).booleanValue();
                return;
            case 20:
                organizationSettingsObject.openInvite = ((Boolean) value).booleanValue();
                return;
            case 21:
                organizationSettingsObject.recruitmentOrg = ((Boolean) value).booleanValue();
                return;
            case 22:
                organizationSettingsObject.showMobile = ((Boolean) value).booleanValue();
                return;
            case 23:
                organizationSettingsObject.thirdPartyEcryptPriority = ((Boolean) value).booleanValue();
                return;
            case 24:
                organizationSettingsObject.thirdPartyEncryptBurn = ((Boolean) value).booleanValue();
                return;
            case 25:
                organizationSettingsObject.thirdPartyEncryptFileAudioImage = ((Boolean) value).booleanValue();
                return;
            // Unknown indexes, negatives included, are ignored and leave target unchanged.
            default:
                return;
        }
    }

    /**
     * Creates the blank target for fillField: a new OrganizationSettingsObject whose flags all
     * start false, the Java default for boolean fields.
     */
    @Override
    public Object newInstance() {
        return AndroidInstantRuntime.support($ipChange, "34537") ? $ipChange.ipc$dispatch("34537", new Object[]{this}) : new OrganizationSettingsObject();
    }

    /**
     * Returns the flag at fieldIndex boxed with Boolean.valueOf, so the caller gets the shared
     * Boolean.TRUE or Boolean.FALSE instance. Example: readField(o, 0) returns o.aclEnabled.
     */
    @Override
    public Object readField(Object target, int fieldIndex) {
        // The dispatch result is returned as it is, with no check that it is a Boolean.
        if (AndroidInstantRuntime.support($ipChange, "34547")) {
            return $ipChange.ipc$dispatch("34547", new Object[]{this, target, fieldIndex});
        }
        OrganizationSettingsObject organizationSettingsObject = (OrganizationSettingsObject) target;
        switch (fieldIndex) {
            case 0:
                return Boolean.valueOf(organizationSettingsObject.aclEnabled);
            case 1:
                return Boolean.valueOf(organizationSettingsObject.allStaffSecurityPasscode);
            case 2:
                return Boolean.valueOf(organizationSettingsObject.authFromB2b);
            case 3:
                return Boolean.valueOf(organizationSettingsObject.closeExtContact);
            case 4:
                return Boolean.valueOf(organizationSettingsObject.contactWaterMark);
            case 5:
                return Boolean.valueOf(organizationSettingsObject.desensitizeMobile);
            case 6:
                return Boolean.valueOf(organizationSettingsObject.devOnly);
            case 7:
                return Boolean.valueOf(organizationSettingsObject.enterpriseEncryption);
            case 8:
                return Boolean.valueOf(organizationSettingsObject.experience);
            case 9:
                return Boolean.valueOf(organizationSettingsObject.fromH5);
            case 10:
                return Boolean.valueOf(organizationSettingsObject.groupCreated);
            case 11:
                return Boolean.valueOf(organizationSettingsObject.groupRealName);
            case 12:
                return Boolean.valueOf(organizationSettingsObject.groupWaterMark);
            case 13:
                return Boolean.valueOf(organizationSettingsObject.hideLabelBanner);
            case 14:
                return Boolean.valueOf(organizationSettingsObject.hideMedal);
            case 15:
                return Boolean.valueOf(organizationSettingsObject.isCcp);
            case 16:
                return Boolean.valueOf(organizationSettingsObject.isCcpAuth);
            case 17:
                return Boolean.valueOf(organizationSettingsObject.isOpenPublicAccount);
            case 18:
                return Boolean.valueOf(organizationSettingsObject.isTemp);
            case 19:
                return Boolean.valueOf(organizationSettingsObject.newRetail);
            case 20:
                return Boolean.valueOf(organizationSettingsObject.openInvite);
            case 21:
                return Boolean.valueOf(organizationSettingsObject.recruitmentOrg);
            case 22:
                return Boolean.valueOf(organizationSettingsObject.showMobile);
            case 23:
                return Boolean.valueOf(organizationSettingsObject.thirdPartyEcryptPriority);
            case 24:
                return Boolean.valueOf(organizationSettingsObject.thirdPartyEncryptBurn);
            case 25:
                return Boolean.valueOf(organizationSettingsObject.thirdPartyEncryptFileAudioImage);
            // An unknown index yields null, the only non-Boolean result of this switch, rather
            // than throwing.
            default:
                return null;
        }
    }
}
