/*
 * Marker annotation for methods and types; because its retention is SOURCE, it cannot be seen at
 * runtime through reflection.
 */
package com.calteno.ocean_record.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ProduceAPI {
}
