/*
 * Holds probe business codes 61 to 63 as source-retained int constants under ProbeBiz.
 */
package com.alibaba.android.rimet.adapter.lwp.probe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProbeBiz {
        int AGUA = 61;
        int NORMAL_UPDATE = 62;
        int STAT = 63;
    }

}
