/*
 * Carries an organization address record and converts it to and from the OrgEcAddressModel IDL
 * type. The record holds an id, name, province, city, area, detail address, status, organization
 * name and corpId. fromIDLModel is static and returns null for null input, while toIDLModel is an
 * instance method and so needs a non-null receiver. Strings are assigned by reference in both
 * directions; only addressId and status pass through ConvertVoUtil.convertInteger, and only on the
 * way in.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEcAddressModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgEcAddressObject implements Serializable {
    private static transient IpChange $ipChange;
    @Expose
    public int addressId;
    @Expose
    public String area;
    @Expose
    public String city;
    @Expose
    public String corpId;
    @Expose
    public String detailAddress;
    @Expose
    public String name;
    @Expose
    public String orgName;
    @Expose
    public String province;
    @Expose
    public int status;

    /**
     * Returns null for a null model. Otherwise every model field is copied onto a new object, with
     * the two int fields converted via ConvertVoUtil.convertInteger.
     */
    public static OrgEcAddressObject fromIDLModel(OrgEcAddressModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32917")) {
            return (OrgEcAddressObject) ipChange.ipc$dispatch("32917", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            OrgEcAddressObject object = new OrgEcAddressObject();
            object.addressId = ConvertVoUtil.convertInteger(model.addressId);
            object.name = model.name;
            object.province = model.province;
            object.city = model.city;
            object.area = model.area;
            object.detailAddress = model.detailAddress;
            object.status = ConvertVoUtil.convertInteger(model.status);
            object.orgName = model.orgName;
            object.corpId = model.corpId;
            return object;
        }
    }

    public OrgEcAddressModel toIDLModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32920")) {
            return (OrgEcAddressModel) ipChange.ipc$dispatch("32920", new Object[]{this});
        }
        // Assigns the primitive ints directly to the model's addressId and status. The string
        // fields end up shared between this object and the model, not copied.
        OrgEcAddressModel addressModel = new OrgEcAddressModel();
        addressModel.addressId = this.addressId;
        addressModel.name = this.name;
        addressModel.province = this.province;
        addressModel.city = this.city;
        addressModel.area = this.area;
        addressModel.detailAddress = this.detailAddress;
        addressModel.status = this.status;
        addressModel.orgName = this.orgName;
        addressModel.corpId = this.corpId;
        return addressModel;
    }
}
