/*
 * Stand-in for com.alibaba.fastjson.JSONAware (fastjson, the maker's JSON library; not fetched).
 * Writes itself as JSON text.
 */
package com.alibaba.fastjson;

public interface JSONAware {
    String toJSONString();
}
