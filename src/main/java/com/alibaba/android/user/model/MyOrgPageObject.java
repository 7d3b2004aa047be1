/*
 * Builds an object from MyOrgPageModel for an organization page: its name, logo, link, admin flag,
 * ids, authorization level and token. Missing boxed values fall back to false or 0, and there is
 * no conversion back to the model.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.UnboxUtils;
import unnamed.MyOrgPageModel;

public class MyOrgPageObject implements Serializable {
    @Expose
    public String orgName;// 公司名称
    @Expose
    public String logo;
    @Expose
    public String logoUrl; // logo的网址
    @Expose
    public String url;// 跳转的目标url
    @Expose
    public boolean isAdmin;
    @Expose
    public String corpId;
    @Expose
    public long orgId;// 企业ID
    /**
     * Stored as a byte, narrowed from the model's boxed number.
     */
    @Expose
    public byte authLevel;// 企业授权级别
    @Expose
    public String token;

    public static MyOrgPageObject fromIDLModel(MyOrgPageModel myOrgPageModel) {
        if (myOrgPageModel == null) {
            return null;
        }

        MyOrgPageObject myOrgPageObject = new MyOrgPageObject();
        myOrgPageObject.corpId = myOrgPageModel.corpId;
        myOrgPageObject.orgName = myOrgPageModel.orgName;
        myOrgPageObject.logo = myOrgPageModel.logo;
        myOrgPageObject.url = myOrgPageModel.url;
        myOrgPageObject.isAdmin = UnboxUtils.unbox(myOrgPageModel.isAdmin, false);
        // byteValue keeps only the low 8 bits, so a level of 300 becomes 44. A null level becomes
        // 0.
        myOrgPageObject.authLevel = (myOrgPageModel.authLevel == null) ? 0 : myOrgPageModel.authLevel.byteValue();
        myOrgPageObject.logoUrl = myOrgPageModel.logoUrl;
        myOrgPageObject.orgId = UnboxUtils.unbox(myOrgPageModel.orgId, 0L);
        myOrgPageObject.token = myOrgPageModel.token;
        return myOrgPageObject;
    }
}
