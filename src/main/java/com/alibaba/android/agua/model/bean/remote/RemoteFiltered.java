/*
 * Describes one filter rule of a namespace: the filter expression, the default content with its
 * signature, and a list of timed candidates. clone gives the copy its own candidate list, so
 * candidates can be changed without touching the source.
 */
package com.alibaba.android.agua.model.bean.remote;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.JsonField;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程中的过滤条件对象
 */
public class RemoteFiltered implements Cloneable {
    @JsonField(name = "filter")
    public String filter;             // 过滤条件
    @JsonField(name = "sign")
    public String sign;               // 内容签名

    @JsonField(name = "data")
    public String data;               // 内容

    @JsonField(genericType = RemoteCandidate.class, name = "candidates")
    public List<RemoteCandidate> candidates; // 候选项集合

    @Override
    public RemoteFiltered clone() {
        RemoteFiltered filtered;
        try {
            filtered = (RemoteFiltered) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("clone", e);
            filtered = new RemoteFiltered();
        }

        // Null or empty candidates keep the reference copied by super.clone. A non-empty list is
        // rebuilt as an ArrayList of cloned candidates. The filter, sign and data strings are
        // shared, and since strings are immutable this has no effect on either object.
        if (!CollectionUtil.isEmpty(candidates)) {
            filtered.candidates = new ArrayList<>();
            for (RemoteCandidate candidate : candidates) {
                filtered.candidates.add(candidate.clone());
            }
        }

        return filtered;
    }
}
