/*
 * Shared string constants used as RLog flags and category. They are implicitly static final and
 * are inlined at compile time.
 */
package com.alibaba.android.rimet.adapter.trace;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public @interface TraceConstant {

    String LIFECYCLE = "lifecycle";

    String NATIVE = "native";

    String FLUTTER = "flutter";
}
