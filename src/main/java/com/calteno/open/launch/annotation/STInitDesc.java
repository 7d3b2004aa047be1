/*
 * Class-retained task annotation that, unlike InitTask, requires stages. It also adds a list of
 * target InitProcess values and a main-thread flag defaulting to false. It has no normal-launch
 * flag.
 */
package com.calteno.open.launch.annotation;

import com.calteno.open.inittask.InitStage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 初始化任务描述注解
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface STInitDesc {

    /**
     * 任务名称
     */
    String name();

    /**
     * 作用阶段
     */
    InitStage[] stages();

    /**
     * 依赖的前置任务id， {"container","business"}
     */
    String[] depends() default {};

    /**
     * 运行进程，默认为启动为MAIN的主进程
     */
    InitProcess[] process() default {InitProcess.MAIN};

    boolean mainThread() default false;
}
