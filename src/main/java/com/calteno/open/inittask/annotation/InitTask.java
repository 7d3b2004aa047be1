/*
 * Marks a type with the values InitTaskDesc holds: name, dependency names, stages and a
 * normal-launch flag. CLASS retention keeps it in class files but out of runtime reflection.
 */
package com.calteno.open.inittask.annotation;

import com.calteno.open.inittask.InitStage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 初始化任务注解：任务名称、依赖的前置任务及作用阶段
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface InitTask {
    String name();

    String[] depends() default {};

    InitStage[] stages() default {};

    /**
     * 是否在常规启动时执行
     */
    boolean normalLaunch() default false;
}
