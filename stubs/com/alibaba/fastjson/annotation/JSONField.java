/*
 * Stand-in for com.alibaba.fastjson.annotation.JSONField (fastjson, the maker's JSON library; not fetched).
 * Names a property in JSON (name, alternateNames), or keeps it out of writing (serialize=false) or reading (deserialize=false); format applies to dates; ordinal orders output.
 */
package com.alibaba.fastjson.annotation;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface JSONField {
    int ordinal() default 0;

    String name() default "";

    String format() default "";

    boolean serialize() default true;

    boolean deserialize() default true;

    SerializerFeature[] serialzeFeatures() default {};

    Feature[] parseFeatures() default {};

    String label() default "";

    boolean jsonDirect() default false;

    String[] alternateNames() default {};

    boolean unwrapped() default false;
}
