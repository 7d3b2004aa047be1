/*
 * Outcome passed to OnPayResultListener; status holds a PayCode value.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

import java.util.Map;

public class PayResult {
    public String status;
    public String type;
    public Map<String, String> result;
}
