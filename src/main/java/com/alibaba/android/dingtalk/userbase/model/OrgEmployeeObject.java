/*
 * Holds one employee's record within an organization and converts it to and from OrgEmployeeModel.
 * fromIDLModel fills this instance from a model and returns it, while toIDLFromObject builds a new
 * model from the object passed in and ignores the receiver. Both directions copy the same set of
 * fields and rebuild every list as a new ArrayList. Nested department, label and work-status
 * values go through their own classes, and an avatar media ID URI is turned into an HTTP URL when
 * MediaIdManager recognises one. The class is Serializable and its fields carry Gson's @Expose
 * marker.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeObject implements Serializable{
    private static transient IpChange $ipChange;
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -6644430361709782531L;
    @Expose
    @Deprecated
    public String companyName;
    @Expose
    public List<OrgDeptObject> deptList;
    @Expose
    public String deptName;
    @Expose
    public List<OrgDeptObject> empLabelScopes;
    @Expose
    public String extension;
    @Expose
    public String followerEmpName;
    @Expose
    @Deprecated
    public boolean hasSubordinate;
    @Expose
    public boolean isDeptManager;
    @Expose
    public boolean isMainOrg;
    @Expose
    public String jobNumber;
    @Expose
    public List<LabelObject> labels;
    @Expose
    public WorkStatusObject mWorkStatusObject;

    @Expose
    @Deprecated
    public long masterUid;
    @Expose
    @Deprecated
    public String orgAuthEmail;
    /**
     * After fromIDLModel this holds an HTTP URL if the model's value was a media ID URI that
     * converted, and otherwise the model's value unchanged.
     */
    @Expose
    public String orgAvatarMediaId;
    @Expose
    @Deprecated
    public String orgEmail;
    @Expose
    public long orgId;
    @Expose
    public String orgMasterDisplayName;
    @Expose
    public String orgMasterStaffId;
    @Expose
    public String orgName;
    @Expose
    public String orgNickName;
    @Expose
    public String orgNickNamePinyin;
    @Expose
    public String orgStaffId;
    @Expose
    @Deprecated
    public String orgTitle;
    /**
     * Neither fromIDLModel nor toIDLFromObject touches this field; only the adapter, serialization
     * or direct assignment set it.
     */
    @Expose
    public String orgUserGender;
    @Expose
    public String orgUserMobile;
    @Expose
    public String orgUserMobileDesensitize;
    @Expose
    public String orgUserName;
    @Expose
    public String orgUserNamePinyin;
    @Expose
    public int role;
    @Expose
    public List<Integer> roles;
    @Expose
    public String stateCode;
    /**
     * Boxed, so it can stay null; both conversions copy it as is, whereas fromIDLModel passes role
     * through ConvertVoUtil.convertInteger.
     */
    @Expose
    public Integer subChannelStatus;
    @Expose
    public long uid;
    @Expose
    public long ver;

    /**
     * Overwrites this object's fields from the model and returns this, so new
     * OrgEmployeeObject().fromIDLModel(m) builds and fills an object in one expression. A null
     * model returns null and leaves every field as it was. Model values for the ids, flags, role
     * and ver go through ConvertVoUtil before they are stored in the primitive fields.
     */
    public OrgEmployeeObject fromIDLModel(OrgEmployeeModel orgEmployeeModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33393")) {
            return (OrgEmployeeObject) change.ipc$dispatch("33393", new Object[]{this, orgEmployeeModel});
        } else if (orgEmployeeModel == null) {
            return null;
        } else {
            this.uid = ConvertVoUtil.convertLong(orgEmployeeModel.uid);
            this.masterUid = ConvertVoUtil.convertLong(orgEmployeeModel.masterUid);
            this.hasSubordinate = ConvertVoUtil.convertBoolean(orgEmployeeModel.hasSubordinate);
            this.orgId = ConvertVoUtil.convertLong(orgEmployeeModel.orgId);
            this.orgName = orgEmployeeModel.orgName;
            this.orgUserMobile = orgEmployeeModel.orgUserMobile;
            this.stateCode = orgEmployeeModel.stateCode;
            this.orgUserName = orgEmployeeModel.orgUserName;
            this.orgUserNamePinyin = orgEmployeeModel.orgUserNamePinyin;
            this.orgNickName = orgEmployeeModel.orgNickName;
            this.orgNickNamePinyin = orgEmployeeModel.orgNickNamePinyin;
            this.orgAvatarMediaId = orgEmployeeModel.orgAvatarMediaId;
            // Only a non-empty value that MediaIdManager recognises as a media ID URI is
            // rewritten. If the conversion throws, the stack trace is printed and the original URI
            // stays in the field, so callers may see either form.
            if (!TextUtils.isEmpty(this.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(this.orgAvatarMediaId)) {
                try {
                    this.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(this.orgAvatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            this.orgTitle = orgEmployeeModel.orgTitle;
            this.orgEmail = orgEmployeeModel.orgEmail;
            // Each list is replaced by a new ArrayList even when the model's list is null, so
            // after this call deptList, roles, labels and empLabelScopes are never null.
            this.deptList = new ArrayList();
            if (orgEmployeeModel.depts != null) {
                for (OrgDeptModel orgDeptModel : orgEmployeeModel.depts) {
                    // A department whose conversion returns null is dropped, so deptList can be
                    // shorter than the model's depts.
                    OrgDeptObject fromIDLModel = new OrgDeptObject().fromIDLModel(orgDeptModel);
                    if (fromIDLModel != null) {
                        this.deptList.add(fromIDLModel);
                    }
                }
            }
            this.orgStaffId = orgEmployeeModel.orgStaffId;
            this.orgMasterStaffId = orgEmployeeModel.orgMasterStaffId;
            this.orgMasterDisplayName = orgEmployeeModel.orgMasterDisplayName;
            this.role = ConvertVoUtil.convertInteger(orgEmployeeModel.role);
            // The model's workStatus is handed to WorkStatusObject as is, even when it is null.
            this.mWorkStatusObject = WorkStatusObject.fromIDLModel(orgEmployeeModel.workStatus);
            this.orgAuthEmail = orgEmployeeModel.orgAuthEmail;
            this.roles = new ArrayList();
            if (orgEmployeeModel.roles != null) {
                // Each role is passed through convertInteger and boxed again, so the list holds
                // the converted values rather than the model's Integer objects.
                for (Integer num : orgEmployeeModel.roles) {
                    int convertInteger = ConvertVoUtil.convertInteger(num);
                    this.roles.add(Integer.valueOf(convertInteger));
                }
            }
            this.labels = new ArrayList();
            if (orgEmployeeModel.labels != null) {
                for (LabelModel labelModel : orgEmployeeModel.labels) {
                    // Null labels are skipped before conversion.
                    if (labelModel != null) {
                        this.labels.add(LabelObject.fromIDLModel(labelModel));
                    }
                }
            }
            this.isMainOrg = ConvertVoUtil.convertBoolean(orgEmployeeModel.isMainOrg);
            this.followerEmpName = orgEmployeeModel.followerEmpName;
            this.deptName = orgEmployeeModel.deptName;
            this.subChannelStatus = orgEmployeeModel.subChannelStatus;
            this.orgUserMobileDesensitize = orgEmployeeModel.orgUserMobileDesensitize;
            this.companyName = orgEmployeeModel.companyName;
            this.isDeptManager = ConvertVoUtil.convertBoolean(orgEmployeeModel.isDeptManager);
            this.jobNumber = orgEmployeeModel.jobNumber;
            this.extension = orgEmployeeModel.extension;
            this.empLabelScopes = new ArrayList();
            if (orgEmployeeModel.empLabelScopes != null) {
                for (OrgDeptModel orgDeptModel2 : orgEmployeeModel.empLabelScopes) {
                    // Null scopes are skipped. The new OrgDeptObject is added whatever
                    // fromIDLModel returns, unlike in deptList, where a null result is dropped.
                    if (orgDeptModel2 != null) {
                        OrgDeptObject orgDeptObject = new OrgDeptObject();
                        orgDeptObject.fromIDLModel(orgDeptModel2);
                        this.empLabelScopes.add(orgDeptObject);
                    }
                }
            }
            this.ver = ConvertVoUtil.convertLong(orgEmployeeModel.ver);
            return this;
        }
    }

    /**
     * Builds a new OrgEmployeeModel from the argument, not from this, so any instance can convert
     * any other; a null argument returns null.
     */
    public OrgEmployeeModel toIDLFromObject(OrgEmployeeObject orgEmployeeObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33432")) {
            return (OrgEmployeeModel) change.ipc$dispatch("33432", new Object[]{this, orgEmployeeObject});
        } else if (orgEmployeeObject == null) {
            return null;
        } else {
            OrgEmployeeModel orgEmployeeModel = new OrgEmployeeModel();
            orgEmployeeModel.uid = orgEmployeeObject.uid;
            orgEmployeeModel.masterUid = orgEmployeeObject.masterUid;
            orgEmployeeModel.hasSubordinate = orgEmployeeObject.hasSubordinate;
            orgEmployeeModel.orgId = orgEmployeeObject.orgId;
            orgEmployeeModel.orgName = orgEmployeeObject.orgName;
            orgEmployeeModel.orgUserMobile = orgEmployeeObject.orgUserMobile;
            orgEmployeeModel.stateCode = orgEmployeeObject.stateCode;
            orgEmployeeModel.orgUserName = orgEmployeeObject.orgUserName;
            orgEmployeeModel.orgUserNamePinyin = orgEmployeeObject.orgUserNamePinyin;
            orgEmployeeModel.orgNickName = orgEmployeeObject.orgNickName;
            orgEmployeeModel.orgNickNamePinyin = orgEmployeeObject.orgNickNamePinyin;
            orgEmployeeModel.orgAvatarMediaId = orgEmployeeObject.orgAvatarMediaId;
            // Applies the same media ID to HTTP URL rewrite as fromIDLModel. An object that still
            // carries a URI after an earlier failed conversion gets a second attempt here, and a
            // second failure again keeps the URI.
            if (!TextUtils.isEmpty(orgEmployeeModel.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(orgEmployeeObject.orgAvatarMediaId)) {
                try {
                    orgEmployeeModel.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(orgEmployeeModel.orgAvatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            orgEmployeeModel.orgTitle = orgEmployeeObject.orgTitle;
            orgEmployeeModel.orgEmail = orgEmployeeObject.orgEmail;
            orgEmployeeModel.depts = new ArrayList();
            if (orgEmployeeObject.deptList != null) {
                for (OrgDeptObject orgDeptObject : orgEmployeeObject.deptList) {
                    // A department whose toIDLModel returns null is left out. deptList elements
                    // must be non-null, since toIDLModel is called on each one.
                    OrgDeptModel idlModel = orgDeptObject.toIDLModel();
                    if (idlModel != null) {
                        orgEmployeeModel.depts.add(idlModel);
                    }
                }
            }
            orgEmployeeModel.orgStaffId = orgEmployeeObject.orgStaffId;
            orgEmployeeModel.orgMasterStaffId = orgEmployeeObject.orgMasterStaffId;
            orgEmployeeModel.orgMasterDisplayName = orgEmployeeObject.orgMasterDisplayName;
            orgEmployeeModel.role = orgEmployeeObject.role;
            orgEmployeeModel.workStatus = WorkStatusObject.toIDLModel(orgEmployeeObject.mWorkStatusObject);
            orgEmployeeModel.orgAuthEmail = orgEmployeeObject.orgAuthEmail;
            orgEmployeeModel.roles = new ArrayList();
            if (orgEmployeeObject.roles != null) {
                for (Integer num : orgEmployeeObject.roles) {
                    // Each role is unboxed and boxed again, so roles must not contain null.
                    orgEmployeeModel.roles.add(Integer.valueOf(num.intValue()));
                }
            }
            orgEmployeeModel.labels = new ArrayList();
            if (orgEmployeeObject.labels != null) {
                for (LabelObject labelObject : orgEmployeeObject.labels) {
                    // Null labels are skipped.
                    if (labelObject != null) {
                        orgEmployeeModel.labels.add(LabelObject.toIDLModel(labelObject));
                    }
                }
            }
            orgEmployeeModel.isMainOrg = orgEmployeeObject.isMainOrg;
            orgEmployeeModel.followerEmpName = orgEmployeeObject.followerEmpName;
            orgEmployeeModel.deptName = orgEmployeeObject.deptName;
            orgEmployeeModel.subChannelStatus = orgEmployeeObject.subChannelStatus;
            orgEmployeeModel.orgUserMobileDesensitize = orgEmployeeObject.orgUserMobileDesensitize;
            orgEmployeeModel.companyName = orgEmployeeObject.companyName;
            orgEmployeeModel.isDeptManager = orgEmployeeObject.isDeptManager;
            orgEmployeeModel.jobNumber = orgEmployeeObject.jobNumber;
            orgEmployeeModel.extension = orgEmployeeObject.extension;
            orgEmployeeModel.ver = orgEmployeeObject.ver;
            orgEmployeeModel.empLabelScopes = new ArrayList();
            if (orgEmployeeObject.empLabelScopes != null) {
                for (OrgDeptObject orgDeptObject2 : orgEmployeeObject.empLabelScopes) {
                    // Null scopes are skipped, but a null result from toIDLModel is still added,
                    // unlike in the depts loop.
                    if (orgDeptObject2 != null) {
                        orgEmployeeModel.empLabelScopes.add(orgDeptObject2.toIDLModel());
                    }
                }
            }
            return orgEmployeeModel;
        }
    }
}
