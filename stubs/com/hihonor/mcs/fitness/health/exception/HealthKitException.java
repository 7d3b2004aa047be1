/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Failure of a health-kit call with its error code. */
package com.hihonor.mcs.fitness.health.exception;

public class HealthKitException extends Exception {
    private final int errorCode;

    public HealthKitException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
