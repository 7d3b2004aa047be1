package com.alibaba.android.agua.export.base;

import java.util.Map;

/**
 * Parameters of a request for one namespace by id.
 */
public class ConfigByIdParams {
    public String namespace;
    public Map<String, String> bizMap;
}
