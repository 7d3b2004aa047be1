/*
 * Maps the "schema_to_window" JSON field into the config item read under the feeds_general
 * namespace.
 */
package com.alibaba.android.uc.base.config;

import com.alibaba.android.eason.JsonField;

public class STGeneralConfigItem {

    public static final String NAMESPACE = "feeds_general";

    @JsonField(name = "schema_to_window")
    public boolean isSchemaToWindow;

}
