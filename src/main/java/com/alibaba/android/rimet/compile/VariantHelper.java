/*
 * Marks the build as XuexiVariant by writing 1 into the inherited VARIANT_TYPE when init is
 * called.
 */
package com.alibaba.android.rimet.compile;

import com.alibaba.android.dingtalkbase.compile.Variant;

public class VariantHelper {

    public static void init() {
        XuexiVariant.set();
    }

    public static class XuexiVariant extends Variant {
        private XuexiVariant() {
        }

        public static void set() {
            VARIANT_TYPE = 1;
        }
    }
}
