package com.alibaba.android.dingtalkbase.bizframework.usecase;

/**
 * One piece of business logic run off the main thread by UseCaseHandler: it takes request values
 * and reports a response value (or an error) to its callback.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    /** Input of a use case. */
    public interface RequestValues {
    }

    /** Output of a use case. */
    public interface ResponseValue {
    }

    private Q mRequestValues;
    private UseCaseCallback<P> mUseCaseCallback;

    public Q getRequestValues() {
        return mRequestValues;
    }

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);
}
