/*
 * Guard helpers that turn a false condition or a null reference into an AlimeiOrmException
 * carrying the caller's message.
 */
package com.alibaba.alimei.orm.util;

import com.alibaba.alimei.orm.AlimeiOrmException;

public class Validator {
    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new AlimeiOrmException(message);
        }
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new AlimeiOrmException(message);
        }
    }
}
