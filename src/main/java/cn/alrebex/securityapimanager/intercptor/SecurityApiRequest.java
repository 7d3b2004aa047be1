package cn.alrebex.securityapimanager.intercptor;

/**
 * One call of a privacy-sensitive system API (class and method), with where it was called from.
 * A hook-api request comes from the app's own checks rather than a proxied system call.
 */
public class SecurityApiRequest {

    private final boolean hookApi;
    private String className;
    private String methodName;
    private String invokeClassName;
    private String invokeMethodName;
    private int wrapLayerCount;
    private StackTraceElement[] stackTraceElement;
    private Throwable stackThrowable;

    public SecurityApiRequest(boolean hookApi) {
        this.hookApi = hookApi;
    }

    public boolean isHookApi() {
        return hookApi;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getInvokeClassName() {
        return invokeClassName;
    }

    public void setInvokeClassName(String invokeClassName) {
        this.invokeClassName = invokeClassName;
    }

    public String getInvokeMethodName() {
        return invokeMethodName;
    }

    public void setInvokeMethodName(String invokeMethodName) {
        this.invokeMethodName = invokeMethodName;
    }

    /**
     * How many wrapper frames sit between the caller and the API (used to find the caller).
     */
    public int getWrapLayerCount() {
        return wrapLayerCount;
    }

    public void setWrapLayerCount(int wrapLayerCount) {
        this.wrapLayerCount = wrapLayerCount;
    }

    public StackTraceElement[] getStackTraceElement() {
        return stackTraceElement;
    }

    public void setStackTraceElement(StackTraceElement[] stackTraceElement) {
        this.stackTraceElement = stackTraceElement;
    }

    public Throwable getStackThrowable() {
        return stackThrowable;
    }

    public void setStackThrowable(Throwable stackThrowable) {
        this.stackThrowable = stackThrowable;
    }

    /**
     * "class#method", the key the config lists APIs by.
     */
    public String key() {
        return className + "#" + methodName;
    }

    @Override
    public String toString() {
        return "SecurityApiRequest{" + key() + ", caller=" + invokeClassName + "#" + invokeMethodName
                + ", hook=" + hookApi + "}";
    }
}
