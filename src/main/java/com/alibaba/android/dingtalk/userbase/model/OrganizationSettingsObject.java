/*
 * Holds an organization's 26 on/off settings as public primitive booleans and converts them to and
 * from the OrganizationSettingsModel transport type. fromIDLModel builds a fresh object by passing
 * each model field through ConvertVoUtil.convertBoolean, and it returns null for a null model.
 * toIDLModel builds a new model, using convertBoolean for the first thirteen flags it copies and
 * plain assignment for the other thirteen. OrganizationSettingsObject$$Adapter reads and writes
 * the same flags by index, so a new flag must be added to the declarations, to both conversions
 * and to both adapter switches.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationSettingsModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrganizationSettingsObject implements Serializable {
    /**
     * Static hook consulted by both conversion methods; because it is static, it is never part of
     * the serialized form.
     */
    private static transient IpChange $ipChange = null;
    /**
     * Fixed stream version for Java serialization; changing it makes objects serialized earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4494231490934452399L;
    @Expose
    public boolean aclEnabled;
    @Expose
    public boolean allStaffSecurityPasscode;
    @Expose
    public boolean authFromB2b;
    @Expose
    public boolean closeExtContact;
    @Expose
    public boolean contactWaterMark;
    @Expose
    public boolean desensitizeMobile;
    @Expose
    public boolean devOnly;
    @Expose
    public boolean enterpriseEncryption;
    @Expose
    public boolean experience;
    @Expose
    public boolean fromH5;
    @Expose
    public boolean groupCreated;
    @Expose
    public boolean groupRealName;
    @Expose
    public boolean groupWaterMark;
    @Expose
    public boolean hideLabelBanner;
    @Expose
    public boolean hideMedal;
    @Expose
    public boolean isCcp;
    @Expose
    public boolean isCcpAuth;
    @Expose
    public boolean isOpenPublicAccount;
    @Expose
    public boolean isTemp;
    @Expose
    public boolean newRetail;
    @Expose
    public boolean openInvite;
    @Expose
    public boolean recruitmentOrg;
    @Expose
    public boolean showMobile;
    @Expose
    public boolean thirdPartyEcryptPriority;
    @Expose
    public boolean thirdPartyEncryptBurn;
    @Expose
    public boolean thirdPartyEncryptFileAudioImage;

    /**
     * Copies a transport model into a new object, one flag at a time; a null model gives null, so
     * callers must check the result. The assignments below are not in declaration order, but each
     * sets an independent field, so their order carries no meaning.
     */
    public static OrganizationSettingsObject fromIDLModel(OrganizationSettingsModel organizationSettingsModel) {
        if (AndroidInstantRuntime.support($ipChange, "34597")) {
            return (OrganizationSettingsObject) $ipChange.ipc$dispatch("34597", new Object[]{organizationSettingsModel});
        } else if (organizationSettingsModel == null) {
            return null;
        } else {
            // A new object is filled on every call, and the model is only read.
            OrganizationSettingsObject organizationSettingsObject = new OrganizationSettingsObject();
            // Each of the 26 flags is converted with ConvertVoUtil.convertBoolean before it lands
            // in a primitive field; a flag missing from this list would simply stay false.
            organizationSettingsObject.aclEnabled = ConvertVoUtil.convertBoolean(organizationSettingsModel.aclEnabled);
            organizationSettingsObject.contactWaterMark = ConvertVoUtil.convertBoolean(organizationSettingsModel.contactWaterMark);
            organizationSettingsObject.groupWaterMark = ConvertVoUtil.convertBoolean(organizationSettingsModel.groupWaterMark);
            organizationSettingsObject.isOpenPublicAccount = ConvertVoUtil.convertBoolean(organizationSettingsModel.isOpenPublicAccount);
            organizationSettingsObject.isTemp = ConvertVoUtil.convertBoolean(organizationSettingsModel.isTemp);
            organizationSettingsObject.openInvite = ConvertVoUtil.convertBoolean(organizationSettingsModel.openInvite);
            organizationSettingsObject.showMobile = ConvertVoUtil.convertBoolean(organizationSettingsModel.showMobile);
            organizationSettingsObject.experience = ConvertVoUtil.convertBoolean(organizationSettingsModel.experience);
            organizationSettingsObject.fromH5 = ConvertVoUtil.convertBoolean(organizationSettingsModel.fromH5);
            organizationSettingsObject.authFromB2b = ConvertVoUtil.convertBoolean(organizationSettingsModel.authFromB2b);
            organizationSettingsObject.groupRealName = ConvertVoUtil.convertBoolean(organizationSettingsModel.groupRealName);
            organizationSettingsObject.thirdPartyEcryptPriority = ConvertVoUtil.convertBoolean(organizationSettingsModel.thirdPartyEcryptPriority);
            organizationSettingsObject.allStaffSecurityPasscode = ConvertVoUtil.convertBoolean(organizationSettingsModel.allStaffSecurityPasscode);
            organizationSettingsObject.desensitizeMobile = ConvertVoUtil.convertBoolean(organizationSettingsModel.desensitizeMobile);
            organizationSettingsObject.closeExtContact = ConvertVoUtil.convertBoolean(organizationSettingsModel.closeExtContact);
            organizationSettingsObject.thirdPartyEncryptBurn = ConvertVoUtil.convertBoolean(organizationSettingsModel.thirdPartyEncryptBurn);
            organizationSettingsObject.thirdPartyEncryptFileAudioImage = ConvertVoUtil.convertBoolean(organizationSettingsModel.thirdPartyEncryptFileAudioImage);
            organizationSettingsObject.devOnly = ConvertVoUtil.convertBoolean(organizationSettingsModel.devOnly);
            organizationSettingsObject.groupCreated = ConvertVoUtil.convertBoolean(organizationSettingsModel.groupCreated);
            organizationSettingsObject.enterpriseEncryption = ConvertVoUtil.convertBoolean(organizationSettingsModel.enterpriseEncryption);
            organizationSettingsObject.hideLabelBanner = ConvertVoUtil.convertBoolean(organizationSettingsModel.hideLabelBanner);
            organizationSettingsObject.newRetail = ConvertVoUtil.convertBoolean(organizationSettingsModel.newRetail);
            organizationSettingsObject.hideMedal = ConvertVoUtil.convertBoolean(organizationSettingsModel.hideMedal);
            organizationSettingsObject.recruitmentOrg = ConvertVoUtil.convertBoolean(organizationSettingsModel.recruitmentOrg);
            organizationSettingsObject.isCcp = ConvertVoUtil.convertBoolean(organizationSettingsModel.isCcp);
            organizationSettingsObject.isCcpAuth = ConvertVoUtil.convertBoolean(organizationSettingsModel.isCcpAuth);
            return organizationSettingsObject;
        }
    }

    /**
     * Builds a new transport model from an object. The argument must be non-null: unlike
     * fromIDLModel, there is no null guard, and its fields are read at once.
     */
    public static OrganizationSettingsModel toIDLModel(OrganizationSettingsObject organizationSettingsObject) {
        if (AndroidInstantRuntime.support($ipChange, "34602")) {
            return (OrganizationSettingsModel) $ipChange.ipc$dispatch("34602", new Object[]{organizationSettingsObject});
        }
        OrganizationSettingsModel organizationSettingsModel = new OrganizationSettingsModel();
        // The first thirteen flags are boxed with Boolean.valueOf and passed through
        // convertBoolean, the same helper fromIDLModel uses, and the model field receives its
        // result.
        organizationSettingsModel.aclEnabled = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.aclEnabled));
        organizationSettingsModel.contactWaterMark = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.contactWaterMark));
        organizationSettingsModel.groupWaterMark = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.groupWaterMark));
        organizationSettingsModel.isOpenPublicAccount = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.isOpenPublicAccount));
        organizationSettingsModel.isTemp = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.isTemp));
        organizationSettingsModel.openInvite = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.openInvite));
        organizationSettingsModel.showMobile = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.showMobile));
        organizationSettingsModel.experience = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.experience));
        organizationSettingsModel.fromH5 = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.fromH5));
        organizationSettingsModel.authFromB2b = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.authFromB2b));
        organizationSettingsModel.groupRealName = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.groupRealName));
        organizationSettingsModel.thirdPartyEcryptPriority = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.thirdPartyEcryptPriority));
        organizationSettingsModel.allStaffSecurityPasscode = ConvertVoUtil.convertBoolean(Boolean.valueOf(organizationSettingsObject.allStaffSecurityPasscode));
        // The remaining thirteen flags skip convertBoolean and are assigned straight from the
        // primitive fields. A flag added to the class needs a line here and in fromIDLModel, or it
        // is lost when converting in either direction.
        organizationSettingsModel.desensitizeMobile = organizationSettingsObject.desensitizeMobile;
        organizationSettingsModel.closeExtContact = organizationSettingsObject.closeExtContact;
        organizationSettingsModel.thirdPartyEncryptBurn = organizationSettingsObject.thirdPartyEncryptBurn;
        organizationSettingsModel.thirdPartyEncryptFileAudioImage = organizationSettingsObject.thirdPartyEncryptFileAudioImage;
        organizationSettingsModel.devOnly = organizationSettingsObject.devOnly;
        organizationSettingsModel.groupCreated = organizationSettingsObject.groupCreated;
        organizationSettingsModel.enterpriseEncryption = organizationSettingsObject.enterpriseEncryption;
        organizationSettingsModel.hideLabelBanner = organizationSettingsObject.hideLabelBanner;
        organizationSettingsModel.newRetail = organizationSettingsObject.newRetail;
        organizationSettingsModel.hideMedal = organizationSettingsObject.hideMedal;
        organizationSettingsModel.recruitmentOrg = organizationSettingsObject.recruitmentOrg;
        organizationSettingsModel.isCcp = organizationSettingsObject.isCcp;
        organizationSettingsModel.isCcpAuth = organizationSettingsObject.isCcpAuth;
        return organizationSettingsModel;
    }
}
