/*
 * Employee record for one organization that extends OrgEmployeeObject with organization-level
 * extras and converts to and from OrgEmployeeExtensionModel. fromIDLModel reads the nested
 * orgEmployeeModel into the inherited fields and the outer model into this class's own fields,
 * turning boxed values into primitives and wrapping each child model in its object type;
 * toIDLModel walks the same fields back. Both conversions recurse through follower, so a chain of
 * followers is converted link by link until one is null. Fields marked @Expose are the ones a Gson
 * instance set to require that annotation will read and write.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrgEmployeeExtensionObject extends OrgEmployeeObject {
    private static transient IpChange $ipChange;
    /**
     * Matters only if the object goes through Java serialization. Keeping the value fixed lets
     * stored instances load across compatible field changes; changing it makes earlier serialized
     * objects fail to load.
     */
    private static final long serialVersionUID = -5466042436770406559L;

    /**
     * Filled from model.isAdmin rather than from a field of the same name; the adapter reaches it
     * under index 23.
     */
    @Expose
    public boolean mIsAdmin;

    @Expose
    public int orgLevel;

    /**
     * Still copied both ways by fromIDLModel and toIDLModel despite the deprecation, so removing
     * it changes the outgoing model.
     */
    @Expose
    @Deprecated
    public String extNumber;

    @Expose
    @Deprecated
    public Date employDate;

    @Expose
    @Deprecated
    public String orgWorkAddress;

    @Expose
    public boolean isOrgAuth;

    @Expose
    public long spaceId;

    @Expose
    public List<OrgExtPropertyObject> extPropertyObjectList;

    @Expose
    public List<OrgNodeItemObject> nodeItemObjectList;

    @Expose
    public OrgInfoObject orgDetail;

    /**
     * Points to another record of the same type. Both converters recurse through it, so the chain
     * must end in null for the conversion to stop.
     */
    @Expose
    public OrgEmployeeExtensionObject follower;

    @Expose
    public OrgEmpSettingObject empSetting;

    @Expose
    public OrgEmpPermissionObject permission;

    /**
     * Copied as is in both directions. Unlike orgAvatarMediaId, it is never turned into an HTTP
     * URL.
     */
    @Expose
    public String bizCardMediaId;

    @Expose
    public FollowRecordsBriefObject followRecordsBrief;

    @Expose
    public String remark;//备注

    @Expose
    public boolean inviteChannel;//邀请加入channel

    @Expose
    public boolean sendActiveMessage;

    @Expose
    public String alertMsg;

    @Expose
    public boolean inviteHrm;//邀请加入hrm

    @Expose
    public boolean sendFriendRequest;

    @Expose
    public String friendRequestRemark;

    /**
     * Returns null for a null model. Otherwise it builds a new object, reading inherited fields
     * from orgEmployeeModel and this class's fields from the outer model.
     */
    public static OrgEmployeeExtensionObject fromIDLModel(OrgEmployeeExtensionModel model) {
        if (AndroidInstantRuntime.support($ipChange, "33306")) {
            return ((OrgEmployeeExtensionObject) $ipChange.ipc$dispatch("33306", new Object[]{model}));
        }
        if (model == null) {
            return null;
        }

        OrgEmployeeExtensionObject object = new OrgEmployeeExtensionObject();

        // When orgEmployeeModel is null, every inherited field, including deptList, roles and
        // labels, keeps its default, while the outer fields below are still copied.
        if (model.orgEmployeeModel != null) {
            object.uid = ConvertVoUtil.convertLong(model.orgEmployeeModel.uid);
            object.masterUid = ConvertVoUtil.convertLong(model.orgEmployeeModel.masterUid);
            object.hasSubordinate = ConvertVoUtil.convertBoolean(model.orgEmployeeModel.hasSubordinate);
            object.orgId = ConvertVoUtil.convertLong(model.orgEmployeeModel.orgId);

            object.orgName = model.orgEmployeeModel.orgName;
            object.orgUserMobile = model.orgEmployeeModel.orgUserMobile;
            object.stateCode = model.orgEmployeeModel.stateCode;
            object.orgUserName = model.orgEmployeeModel.orgUserName;
            object.orgUserNamePinyin = model.orgEmployeeModel.orgUserNamePinyin;
            object.orgNickName = model.orgEmployeeModel.orgNickName;
            object.orgAvatarMediaId = model.orgEmployeeModel.orgAvatarMediaId;

            // A non-empty avatar id that MediaIdManager recognises as a media-id URI is replaced
            // by its HTTP URL. If conversion throws, the stack trace is printed and the original
            // id is kept, so orgAvatarMediaId may hold either form.
            if (!TextUtils.isEmpty(object.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(object.orgAvatarMediaId)) {
                try {
                    object.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(object.orgAvatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            object.orgTitle = model.orgEmployeeModel.orgTitle;
            object.orgEmail = model.orgEmployeeModel.orgEmail;
            object.orgStaffId = model.orgEmployeeModel.orgStaffId;
            object.orgMasterStaffId = model.orgEmployeeModel.orgMasterStaffId;
            object.orgMasterDisplayName = model.orgEmployeeModel.orgMasterDisplayName;
            object.followerEmpName = model.orgEmployeeModel.followerEmpName;
            object.deptName = model.orgEmployeeModel.deptName;
            object.subChannelStatus = ConvertVoUtil.convertInteger(model.orgEmployeeModel.subChannelStatus);

            object.orgUserMobileDesensitize = model.orgEmployeeModel.orgUserMobileDesensitize;
            object.companyName = model.orgEmployeeModel.companyName;

            // The list is created before the null check, so a present orgEmployeeModel gives a
            // non-null deptList, empty when depts is null. Departments whose conversion returns
            // null are dropped.
            object.deptList = new ArrayList<>();
            List<OrgDeptModel> deptModels = model.orgEmployeeModel.depts;
            if (deptModels != null) {
                for (OrgDeptModel departModel : deptModels) {
                    OrgDeptObject deptObject = new OrgDeptObject().fromIDLModel(departModel);
                    if (deptObject != null) {
                        object.deptList.add(deptObject);
                    }
                }
            }

            object.mWorkStatusObject = WorkStatusObject.fromIDLModel(model.orgEmployeeModel.workStatus);

            object.orgAuthEmail = model.orgEmployeeModel.orgAuthEmail;
            object.role = ConvertVoUtil.convertInteger(model.orgEmployeeModel.role);
            // Each Integer passes through convertInteger before it is added, so the list holds
            // that helper's result for every entry, one for one.
            object.roles = new ArrayList<>();
            List<Integer> rolesModels = model.orgEmployeeModel.roles;
            if (rolesModels != null) {
                for (Integer roleModel : rolesModels) {
                    int role = ConvertVoUtil.convertInteger(roleModel);
                    object.roles.add(role);
                }
            }
            object.labels = new ArrayList<>();
            List<LabelModel> labelModels = model.orgEmployeeModel.labels;
            if (labelModels != null) {
                for (LabelModel labelModel : labelModels) {
                    object.labels.add(LabelObject.fromIDLModel(labelModel));
                }
            }
            object.isMainOrg = ConvertVoUtil.convertBoolean(model.orgEmployeeModel.isMainOrg);
            object.orgUserMobileDesensitize = model.orgEmployeeModel.orgUserMobileDesensitize;
            object.jobNumber = model.orgEmployeeModel.jobNumber;
            object.extension = model.orgEmployeeModel.extension;
        }
        // These outer-model fields are copied whether or not orgEmployeeModel was present.
        object.extNumber = model.extNumber;
        object.employDate = model.employDate;
        object.orgWorkAddress = model.orgWorkAddress;
        object.isOrgAuth = ConvertVoUtil.convertBoolean(model.isOrgAuth);


        // The list is non-null even when the model has none. Entries whose conversion gives null
        // are skipped: three models with one unconvertible entry yield a two-element list.
        object.extPropertyObjectList = new ArrayList<OrgExtPropertyObject>();
        List<OrgExtPropertyModel> orgExtPropertyList = model.orgExtPropertyList;
        if (orgExtPropertyList != null) {
            for (OrgExtPropertyModel orgExtPropertyModel : orgExtPropertyList) {
                OrgExtPropertyObject extPropertyObject = OrgExtPropertyObject.fromIDLModel(orgExtPropertyModel);
                if (extPropertyObject != null) {
                    object.extPropertyObjectList.add(extPropertyObject);
                }
            }
        }


        object.nodeItemObjectList = new ArrayList<OrgNodeItemObject>();
        List<OrgNodeItemModel> orgNodeItemList = model.orgNodeItemList;
        if (orgNodeItemList != null) {
            for (OrgNodeItemModel nodeItemModel : orgNodeItemList) {
                OrgNodeItemObject nodeItemObject = OrgNodeItemObject.fromIdl(nodeItemModel);
                if (nodeItemObject != null) {
                    object.nodeItemObjectList.add(nodeItemObject);
                }
            }
        }

        OrganizationModel organizationModel = model.orgDetail;
        // orgDetail stays null when the model has none, unlike the lists above, which become
        // empty.
        if (organizationModel != null) {
            object.orgDetail = OrgInfoObject.fromIDLModel(organizationModel);
        }

        object.spaceId = ConvertVoUtil.convertLong(model.spaceId);
        object.mIsAdmin = ConvertVoUtil.convertBoolean(model.isAdmin);
        object.orgLevel = ConvertVoUtil.convertInteger(model.orgLevel);
        object.empSetting = OrgEmpSettingObject.fromIDLModel(model.empSettingModel);
        // Recurses into the follower. The inner call returns null at the first missing follower,
        // which ends the chain.
        object.follower = OrgEmployeeExtensionObject.fromIDLModel(model.follower);
        object.permission = OrgEmpPermissionObject.fromIDLModel(model.permission);
        object.bizCardMediaId = model.bizCardMediaId;
        object.followRecordsBrief = FollowRecordsBriefObject.fromIDLModel(model.followRecordsBrief);
        object.remark = model.remark;
        // A missing inviteChannel or sendActiveMessage is read as false, and Boolean.TRUE unboxes
        // to true.
        object.inviteChannel = model.inviteChannel == null ? false : model.inviteChannel;
        object.sendActiveMessage = model.sendActiveMessage == null ? false : model.sendActiveMessage;
        object.alertMsg = model.alertMsg;
        object.inviteHrm = ConvertVoUtil.convertBoolean(model.inviteHrm);
        object.sendFriendRequest = ConvertVoUtil.convertBoolean(model.sendFriendRequest);
        object.friendRequestRemark = model.friendRequestRemark;
        return object;
    }

    /**
     * Returns null for null. Otherwise it builds a new model, boxing primitives and converting
     * each child object back to its model type.
     */
    public static OrgEmployeeExtensionModel toIDLModel(OrgEmployeeExtensionObject object) {
        if (AndroidInstantRuntime.support($ipChange, "33318")) {
            return ((OrgEmployeeExtensionModel) $ipChange.ipc$dispatch("33318", new Object[]{object}));
        }
        if (object == null) {
            return null;
        }

        OrgEmployeeExtensionModel model = new OrgEmployeeExtensionModel();
        model.extNumber = object.extNumber;
        model.employDate = object.employDate;
        model.orgWorkAddress = object.orgWorkAddress;
        // Primitive fields are boxed on assignment, so isOrgAuth, spaceId, isAdmin and orgLevel
        // never go out as null. An unset spaceId is sent as 0.
        model.isOrgAuth = object.isOrgAuth;
        model.spaceId = object.spaceId;
        model.isAdmin = object.mIsAdmin;
        model.orgLevel = object.orgLevel;
        model.empSettingModel = OrgEmpSettingObject.toIDLModel(object.empSetting);
        // A null extPropertyObjectList leaves model.orgExtPropertyList unset rather than empty.
        // Each converted entry is added as returned.
        if (object.extPropertyObjectList != null) {
            List<OrgExtPropertyModel> orgExtPropertyModelList = new ArrayList<>();
            for (OrgExtPropertyObject orgExtPropertyObject : object.extPropertyObjectList) {
                OrgExtPropertyModel orgExtPropertyModel = OrgExtPropertyObject.toIDLModel(orgExtPropertyObject);
                orgExtPropertyModelList.add(orgExtPropertyModel);
            }
            model.orgExtPropertyList = orgExtPropertyModelList;
        }

        if (object.orgDetail != null) {
            model.orgDetail = OrgInfoObject.toIDLModel(object.orgDetail);
        }

        if (object.nodeItemObjectList != null) {
            List<OrgNodeItemModel> orgNodeItemModels = new ArrayList<>();
            for (OrgNodeItemObject nodeItemObject : object.nodeItemObjectList) {
                OrgNodeItemModel nodeItemModel = OrgNodeItemObject.toIdl(nodeItemObject);
                if (nodeItemModel != null) {
                    orgNodeItemModels.add(nodeItemModel);
                }
            }
            model.orgNodeItemList = orgNodeItemModels;
        }
        // The inherited employee fields go out through toIDLFromObject, called on this same object
        // with itself as the argument.
        model.orgEmployeeModel = object.toIDLFromObject(object);
        // Recurses into the follower. A null follower returns null at once and ends the chain.
        model.follower = OrgEmployeeExtensionObject.toIDLModel(object.follower);
        // permission and followRecordsBrief are converted by instance methods, so they are
        // null-checked first. empSetting and follower use static converters that receive null
        // directly.
        if (object.permission != null) {
            model.permission = object.permission.toIDLModel();
        }
        model.bizCardMediaId = object.bizCardMediaId;
        if (object.followRecordsBrief != null) {
            model.followRecordsBrief = object.followRecordsBrief.toIDLModel();
        }
        model.remark = object.remark;
        // The booleans go out as plain true or false, so a value read in as missing comes back as
        // an explicit false.
        model.inviteChannel = object.inviteChannel;
        model.sendActiveMessage = object.sendActiveMessage;
        model.alertMsg = object.alertMsg;
        model.inviteHrm = object.inviteHrm;
        model.sendFriendRequest = object.sendFriendRequest;
        model.friendRequestRemark = object.friendRequestRemark;
        return model;
    }

}
