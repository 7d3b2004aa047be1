/*
 * Stand-in for androidx.lifecycle.MutableLiveData (AndroidX Lifecycle library, not served here).
 * A LiveData whose setValue and postValue are public.
 */
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    public MutableLiveData(T value) {
        super(value);
    }

    public MutableLiveData() {
        super();
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
