/*
 * Represents one remote config namespace: its id, content format, fetch type and group, its filter
 * rules and gray filter rules, and its gray filter settings. clone copies the object, rebuilds
 * filtered from cloned RemoteFiltered entries, and copies grayFilters into a new list of the same
 * strings.
 */
package com.alibaba.android.agua.model.bean.remote;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.JsonField;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程配置对象
 */
public class RemoteNamespace implements Cloneable {
    @JsonField(name = "id")
    public String id;          // namespace ID
    @JsonField(name = "format")
    public String format;      // 对应内容格式
    /**
     * Starts at 1 on every new instance, including the blank one built when cloning fails.
     */
    @JsonField(name = "type")
    public int type = 1;       // 拉取方式，默认为1
    @JsonField(name = "group")
    public String group;

    @JsonField(genericType = RemoteFiltered.class, name = "filtered")
    public List<RemoteFiltered> filtered; // 过滤项集合
    @JsonField(genericType = RemoteFiltered.class, name = "gray_filtered")
    public List<RemoteFiltered> grayFiltered; // 灰度过滤项集合

    @JsonField(name = "gray_filters_strategy")
    public String grayFiltersStrategy;
    @JsonField(name = "gray_filters")
    public List<String> grayFilters;

    @Override
    public RemoteNamespace clone() {
        RemoteNamespace remoteNamespace;
        try {
            remoteNamespace = (RemoteNamespace) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("clone", e);
            remoteNamespace = new RemoteNamespace();
        }

        // Only filtered and grayFilters get fresh lists, and only when they are non-empty.
        // grayFiltered and every other field keep the references that super.clone copied, so edits
        // to those lists are seen by both source and copy.
        if (!CollectionUtil.isEmpty(filtered)) {
            remoteNamespace.filtered = new ArrayList<>();
            for (RemoteFiltered remoteFiltered : filtered) {
                remoteNamespace.filtered.add(remoteFiltered.clone());
            }
        }

        if (!CollectionUtil.isEmpty(grayFilters)) {
            remoteNamespace.grayFilters = new ArrayList<>(grayFilters);
        }

        return remoteNamespace;
    }
}
