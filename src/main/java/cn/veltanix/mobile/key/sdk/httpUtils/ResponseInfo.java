package cn.veltanix.mobile.key.sdk.httpUtils;

/**
 * The answer of the key server: its code (810000 is success) and the parsed data.
 */
public class ResponseInfo<T> {
    public int errorCode;
    public T data;

    public T getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        this.data = (T) data;
    }

    public boolean isSuccess() {
        return errorCode == 810000;
    }
}
