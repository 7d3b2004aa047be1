/*
 * A list of plans whose corp id and work date are read from the first element only; an empty list
 * or a null first element gives "".
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

import com.alibaba.lightapp.runtime.fastcheckin.collection.SimpleArray;

import java.io.Serializable;

public class FCPlansObject extends SimpleArray<FCPlanObject> implements Serializable {

    private static final long serialVersionUID = 1362148222541001853L;

    public String getCorpId() {
        return size() == 0 || get(0) == null ? "" : get(0).getCorpId();
    }

    public String getWorkDate() {
        return size() == 0 || get(0) == null ? "" : get(0).getWorkDate();
    }
}
