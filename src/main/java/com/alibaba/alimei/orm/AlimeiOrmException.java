package com.alibaba.alimei.orm;

/**
 * Thrown for a wrong orm configuration or a failed schema statement.
 */
public class AlimeiOrmException extends RuntimeException {

    public AlimeiOrmException(String message) {
        super(message);
    }

    public AlimeiOrmException(Throwable cause) {
        super(cause);
    }

    public AlimeiOrmException(String message, Throwable cause) {
        super(message, cause);
    }
}
