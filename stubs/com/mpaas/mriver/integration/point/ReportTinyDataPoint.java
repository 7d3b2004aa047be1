/*
 * Stand-in for a Mriver container extension point (com.mpaas.mriver, the mini-app container SDK;
 * not served): the container hands an extension the data a mini-app page reports (reportTinyData).
 */
package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface ReportTinyDataPoint extends Extension {
    void reportTinyData(JSONObject request, Page page);
}
