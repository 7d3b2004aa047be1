/*
 * Holds a map of common parameters with value semantics: the constructor copies the given map, and
 * equals and hashCode both delegate to that copy, so two instances with equal entries compare
 * equal.
 */
package com.calteno.open.seer.monitor.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: CommonParam
 */
public class CommonParam {

    private Map<String, String> params;

    private CommonParam(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    static CommonParam create(Map<String, String> params) {
        return new CommonParam(params);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CommonParam)) {
            return false;
        }

        CommonParam saveParams = (CommonParam) o;
        return params.equals(saveParams.params);
    }

    public Map<String, String> getCommonParams() {
        // Returns the internal map itself, so edits made through it change equality and the hash
        // code.
        return params;
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
