package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.idl.sync.models.SyncTopicModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * Sync positions per topic ("sync", "synca") that the client sends with its registration, so
 * the server knows where down sync resumes.
 */
public final class SyncPayload implements Marshal {

    @FieldId(1)
    public Map<String, SyncTopicModel> topics;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            topics = (Map<String, SyncTopicModel>) value;
        }
    }
}
