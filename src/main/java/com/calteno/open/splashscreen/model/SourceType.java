/*
 * Source-only int annotation whose single allowed source type is TYPE_AGUA.
 */
package com.calteno.open.splashscreen.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {SourceType.TYPE_AGUA})
@Retention(RetentionPolicy.SOURCE)
public @interface SourceType {
    int TYPE_AGUA = 1;
}
