/*
 * Copies an employee mobile number and a warning message from OrgEmpMobileModel. There is no
 * conversion back to the model.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.OrgEmpMobileModel;

public class OrgEmpMobileObject implements Serializable {
    private static final long serialVersionUID = -6568923377835599823L;

    @Expose
    public String mobile;
    @Expose
    public String warnMsg;

    /**
     * Returns null for null input, and either copied string may itself be null.
     */
    public static OrgEmpMobileObject fromIDLModel(OrgEmpMobileModel orgEmpMobileModel) {
        if (orgEmpMobileModel == null) {
            return null;
        }

        OrgEmpMobileObject orgEmpMobileObject = new OrgEmpMobileObject();
        orgEmpMobileObject.mobile = orgEmpMobileModel.mobile;
        orgEmpMobileObject.warnMsg = orgEmpMobileModel.warnMsg;

        return orgEmpMobileObject;
    }
}
