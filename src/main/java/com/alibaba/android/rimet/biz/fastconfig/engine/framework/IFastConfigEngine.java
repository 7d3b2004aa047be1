/*
 * Contract for reading condition-gated module values, resolving URL settings and saving module
 * JSON.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

public interface IFastConfigEngine {
    String getModuleKeyValue(String str, String str2);

    String getUrlsettingKeyValue(String str);

    void saveModuleContent(String str, String str2);
}
