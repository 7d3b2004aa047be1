/*
 * Declares calls to add, list, update and remove custom extension fields; add and update deliver
 * the stored OrgExtFieldModel.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.OrgExtFieldModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OrgExtFieldIService extends IdlService {

    void addOrgExtField(Integer type, OrgExtFieldModel orgExtFieldDefineIdl, IdlCallback<OrgExtFieldModel> idlCallback);

    void listCustomOrgExtField(Integer scene, Long type, IdlCallback<List<OrgExtFieldModel>> idlCallback);

    /**
     * Removal takes a Long viewType with the field id, while add and update take an Integer type.
     */
    void removeOrgExtField(Long viewType, Long fieldId, IdlCallback<Void> idlCallback);

    void updateOrgExtField(Integer type, OrgExtFieldModel ext, IdlCallback<OrgExtFieldModel> idlCallback);
}
