/*
 * Cached configuration snapshot holding an interval, version text, update type, a transfer string
 * and namespaces keyed by id, all mapped to JSON through JsonField.
 */
package com.alibaba.android.agua.model.bean.cache;

import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.JsonField;

import java.util.HashMap;
import java.util.Map;

public class CacheData implements Cloneable {

    @JsonField(name = "interval") 
    public long interval;
    @JsonField(name = "version") 
    public String version;

    @JsonField(name = "updateType") 
    public int updateType;

    @JsonField(name = "transfer") 
    public String transfer;

    @JsonField(name = "items",
            genericType = {String.class, CacheNamespace.class})
    public Map<String, CacheNamespace> items = new HashMap<>(100);

    /**
     * Makes a shallow copy through Object.clone, so the copy shares the same items map and edits
     * to it show in both objects. On CloneNotSupportedException it logs the error and returns a
     * new, empty CacheData instead.
     */
    public CacheData weakClone() {


        CacheData cloneConfigBean = null;
        try {
            cloneConfigBean = (CacheData) super.clone();
        } catch (CloneNotSupportedException e) {
            TraceUtil.errorAndMonitor("weakClone", e);
            cloneConfigBean = new CacheData();

        }
        return cloneConfigBean;
    }

}
