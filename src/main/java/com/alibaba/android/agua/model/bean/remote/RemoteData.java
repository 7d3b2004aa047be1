/*
 * Models the data part of a remote config reply: namespaces under items, the polling interval,
 * update type, version, publish time and namespaces to delete. There are two copy modes. weakClone
 * shares every field with the source. clone also gives the copy its own list of cloned namespaces,
 * and each of those clones its filters and candidates.
 */
package com.alibaba.android.agua.model.bean.remote;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.JsonField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * remote data part
 */
public class RemoteData implements Cloneable {
    @JsonField(genericType = RemoteNamespace.class, name = "items")
    public Collection<RemoteNamespace> items; // 内容
    @JsonField(name = "interval")
    public long interval;    // 请求间隔
    @JsonField(name = "transfer")
    public String transfer;       // 第三方传递字段
    @JsonField(name = "update_type")
    public int updateType;    // 更新方式
    @JsonField(name = "version")
    public String version;    // 版本号
    @JsonField(name = "publish_time")
    public long publishTime; // 发布时间
    @JsonField(genericType = String.class, name = "delete_namespace")
    public List<String> deleteNamespace; // 删除的namespace


    /**
     * Field-for-field copy: items and deleteNamespace still point at the source's collections, so
     * a change made through either object shows in both.
     */
    public RemoteData weakClone() {
        RemoteData config;
        try {
            config = (RemoteData) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("weakClone", e);
            config = new RemoteData();
        }
        return config;
    }

    @Override
    public RemoteData clone() {
        RemoteData config;
        try {
            config = (RemoteData) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("clone", e);
            config = new RemoteData();
        }

        // When items is null or empty, the copy keeps the source's reference. Otherwise it gets a
        // new ArrayList of namespaces cloned through RemoteNamespace.clone, so items of any
        // Collection type become a List in the copy. deleteNamespace stays shared.
        if (!CollectionUtil.isEmpty(items)) {
            config.items = new ArrayList<>();
            for (RemoteNamespace ns : items) {
                config.items.add(ns.clone());
            }
        }

        return config;
    }
}
