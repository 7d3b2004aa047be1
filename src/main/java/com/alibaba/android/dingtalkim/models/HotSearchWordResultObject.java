/*
 * Holds a list of hot search words with a version number. It is built from a
 * HotSearchWordResultModel and can be serialized both by Java serialization and, through the
 * JSONField names, by fastjson.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.HotSearchWordObject;
import com.alibaba.android.dingtalkim.models.idl.HotSearchWordResultModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSearchWordResultObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 1385362271212886439L;

    @JSONField(name = "hotSearchWords")
    public List<HotSearchWordObject> hotSearchWords;
    @JSONField(name = "version")
    public long version;

    /**
     * A null model returns null. Otherwise the version passes through ConvertVoUtil.convertLong
     * and the words through HotSearchWordObject.fromIdlList.
     */
    public static HotSearchWordResultObject fromIdl(HotSearchWordResultModel idl) {
        if (AndroidInstantRuntime.support($ipChange, "77073")) {
            return (HotSearchWordResultObject)$ipChange.ipc$dispatch("77073", new Object[]{idl});
        }
        if (idl == null) {
            return null;
        }
        HotSearchWordResultObject vo = new HotSearchWordResultObject();
        vo.version = ConvertVoUtil.convertLong(idl.version);
        vo.hotSearchWords = HotSearchWordObject.fromIdlList(idl.hotSearchWords);
        return vo;
    }

    /**
     * The copy is shallow: the word list is a new ArrayList holding the same HotSearchWordObject
     * elements. A null or empty source list leaves the copy's list null, so an empty list does not
     * survive copying.
     */
    public HotSearchWordResultObject copy() {
        if (AndroidInstantRuntime.support($ipChange, "77071")) {
            return (HotSearchWordResultObject)$ipChange.ipc$dispatch("77071", new Object[]{this});
        }
        HotSearchWordResultObject object = new HotSearchWordResultObject();
        object.version = this.version;
        if (this.hotSearchWords != null && !this.hotSearchWords.isEmpty()) {
            object.hotSearchWords = new ArrayList<>(this.hotSearchWords);
        }
        return object;
    }
}
