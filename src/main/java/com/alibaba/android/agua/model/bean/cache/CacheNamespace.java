/*
 * Describes one cached namespace: its id, format name, group, type, a main item and a list of
 * timed candidates, all mapped to JSON through JsonField. Format holds the raw name that
 * AguaFormat.getFormat and isResource read. Type is the only field with a setter.
 */
package com.alibaba.android.agua.model.bean.cache;

import com.alibaba.android.eason.JsonField;

import java.util.Collections;
import java.util.List;

public class CacheNamespace {

    @JsonField(name = "id") 
    private String id;

    @JsonField(name = "format") 
    private String format;

    @JsonField(name = "group") 
    private String group;

    @JsonField(name = "item") 
    private CacheItem item;

    @JsonField(name = "candidates",
            genericType = CacheCandidate.class)
    private List<CacheCandidate> candidates;

    @JsonField(name = "type") 
    private int type;

    public CacheNamespace() {
    }

    /**
     * Wraps candidates in an unmodifiable view, so callers of getCandidates cannot add or remove
     * entries, and a null list throws NullPointerException here. Objects made with the no-arg
     * constructor skip this wrapping.
     */
    public CacheNamespace(String id, String format, String group, int type, CacheItem item, List<CacheCandidate> candidates) {
        this.id = id;
        this.format = format;
        this.group = group;
        this.item = item;
        this.type = type;
        this.candidates = Collections.unmodifiableList(candidates);
    }

    public List<CacheCandidate> getCandidates() {
        return candidates;
    }

    public String getFormat() {
        return format;
    }

    public String getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public CacheItem getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
