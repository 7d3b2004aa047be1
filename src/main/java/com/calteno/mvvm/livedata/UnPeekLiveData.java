/*
 * Publicly exposes the setValue and postValue of ProtectedUnPeekLiveData by overriding them to
 * call super. It also offers a Builder that creates an instance with the isAllowNullValue flag
 * copied in.
 */
package com.calteno.mvvm.livedata;

public class UnPeekLiveData<T> extends ProtectedUnPeekLiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * allowNullValue stays false unless setAllowNullValue is called; build writes it into the
     * inherited field.
     */
    public static class Builder<T> {
        private boolean allowNullValue;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public UnPeekLiveData<T> build() {
            UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
            liveData.isAllowNullValue = this.allowNullValue;
            return liveData;
        }
    }
}
