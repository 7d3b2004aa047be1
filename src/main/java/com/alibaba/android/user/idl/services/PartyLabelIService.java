/*
 * Declares the same five label-group calls as LabelIService, with identical types and callback
 * payloads but different parameter names.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.LabelGroupListIdl;
import unnamed.LabelGroupIdl;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PartyLabelIService extends IdlService {

    /**
     * The second argument here is labelModelId, where LabelIService passes orgId.
     */
    void deleteLabelGroup(Long groupId, Long labelModelId, IdlCallback<Void> idlCallback);

    void getLabelGroupModelById(Long groupId, Long orgId, IdlCallback<LabelGroupIdl> idlCallback);

    void getLabelGroupModels(Long orgId, Integer id, IdlCallback<List<LabelGroupIdl>> idlCallback);

    /**
     * The parameter names here differ from LabelIService's form of this call; the types match.
     */
    void getLabelGroupModelsWithPermission(Long pageNum, Integer orgGroupType, Boolean needManagedGroupInfo, IdlCallback<LabelGroupListIdl> idlCallback);

    void saveOrUpdateLabelGroup(Long groupId, Integer pageNum, LabelGroupIdl labelGroupIdl, IdlCallback<LabelGroupIdl> idlCallback);
}
