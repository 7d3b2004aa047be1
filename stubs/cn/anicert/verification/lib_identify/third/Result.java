/*
 * Stand-in for the CTID (network identity credential) SDK of the national identity
 * authentication platform. A call result: the value, or the error code and description when there is none.
 */
package cn.anicert.verification.lib_identify.third;

public class Result<T> {
    public final T value;
    public final String errorCode;
    public final String errorDesc;

    public Result(T value, String errorCode, String errorDesc) {
        this.value = value;
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public static <T> Result<T> ok(T value) {
        return new Result<>(value, "0", null);
    }

    public static <T> Result<T> error(String code, String desc) {
        return new Result<>(null, code, desc);
    }

    public boolean isSuccess() {
        return value != null;
    }
}
