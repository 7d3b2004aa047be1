package com.alibaba.android.searchengine.models;

import java.util.List;

/**
 * A query against one full-text index, in string form. FtsIndexQuery.fromSearchQuery turns it
 * into the byte form the native library reads.
 */
public class IndexQuery {
    public boolean asc;
    public String bizType;
    public String commonCondition;
    public List<String> highLightColumns;
    public int limitOffset;
    public int limitSize;
    public String matchCondition;
    public List<String> orderByColumns;
    public int relationType;
    public String[] returnColumns;
}
