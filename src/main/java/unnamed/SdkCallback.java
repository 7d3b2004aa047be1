package unnamed;

/**
 * Callback of a mail SDK call made from a screen; the same contract as {@link ApiCallback}
 * (result, or the exception the call ended with).
 */
public interface SdkCallback<T> extends ApiCallback<T> {
}
