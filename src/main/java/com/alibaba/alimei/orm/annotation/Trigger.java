package com.alibaba.alimei.orm.annotation;

import com.alibaba.alimei.sqlite.SQLiteTrigger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a TriggerEntry class as a trigger; its fields marked with TriggerStatement hold the
 * statements run by the trigger.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Trigger {

    String name();

    SQLiteTrigger.TriggerType triggerType() default SQLiteTrigger.TriggerType.After;

    SQLiteTrigger.TriggerOperation triggerOperation();

    String onTableName();

    /** Needed with TriggerOperation.UpdateOf. */
    String ofColumnName() default "";

    String whenExpression() default "";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface TriggerStatement {

        String statement();

        int statementOrder() default Integer.MIN_VALUE;
    }
}
