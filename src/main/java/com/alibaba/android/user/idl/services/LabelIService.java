/*
 * Declares calls to save, fetch and delete label groups; the callbacks deliver a LabelGroupIdl, a
 * list of them, a LabelGroupListIdl, or no payload.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.LabelGroupListIdl;
import unnamed.LabelGroupIdl;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface LabelIService extends IdlService {

    void deleteLabelGroup(Long id, Long orgId, IdlCallback<Void> idlCallback);

    void getLabelGroupModelById(Long id, Long orgId, IdlCallback<LabelGroupIdl> idlCallback);

    /**
     * Paged by pageSize and pageNum, with pageSize typed as Long here.
     */
    void getLabelGroupModels(Long pageSize, Integer pageNum, IdlCallback<List<LabelGroupIdl>> idlCallback);

    void getLabelGroupModelsWithPermission(Long orgId, Integer needNonManagedGroup, Boolean needManagedGroupInfo, IdlCallback<LabelGroupListIdl> idlCallback);

    /**
     * Takes the group id, an Integer operation code and the group model, and delivers the stored
     * LabelGroupIdl.
     */
    void saveOrUpdateLabelGroup(Long id, Integer operation, LabelGroupIdl labelGroupIdl, IdlCallback<LabelGroupIdl> idlCallback);
}
