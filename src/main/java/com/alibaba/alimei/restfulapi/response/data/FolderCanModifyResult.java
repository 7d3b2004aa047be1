package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncResult;

import java.util.List;

/**
 * Whether each asked folder may be changed, in the order the folders were asked.
 */
public class FolderCanModifyResult extends SyncResult {

    private List<Boolean> modifies;

    public List<Boolean> getModifies() {
        return modifies;
    }

    public void setModifies(List<Boolean> modifies) {
        this.modifies = modifies;
    }

    /**
     * False when the answer has no entry for that position.
     */
    public boolean canModify(int index) {
        if (modifies == null || index < 0 || index >= modifies.size()) {
            return false;
        }
        Boolean value = modifies.get(index);
        return value != null && value;
    }
}
