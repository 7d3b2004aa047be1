package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A value that observers follow on the main thread: each observer gets the current value when it
 * starts observing (if one was set) and every later value, until its owner stops observing.
 */
public class MutableData<T> {

    private static final class Entry<T> {
        final Object owner;
        final Observer<? super T> observer;

        Entry(Object owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }
    }

    private final List<Entry<T>> entries = new ArrayList<>();
    private T value;
    private boolean set;

    public synchronized T getValue() {
        return value;
    }

    public void observe(Object owner, final Observer<? super T> observer) {
        if (observer == null) {
            return;
        }
        final boolean hasValue;
        final T current;
        synchronized (this) {
            entries.add(new Entry<T>(owner, observer));
            hasValue = set;
            current = value;
        }
        if (hasValue) {
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    observer.onChanged(current);
                }
            });
        }
    }

    public synchronized void removeObserver(Observer<? super T> observer) {
        Iterator<Entry<T>> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().observer == observer) {
                it.remove();
            }
        }
    }

    public synchronized void removeObservers(Object owner) {
        Iterator<Entry<T>> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().owner == owner) {
                it.remove();
            }
        }
    }

    /** Sets the value; observers are told at once when on the main thread, else it is posted. */
    public void setValue(T newValue) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postValue(newValue);
            return;
        }
        List<Entry<T>> snapshot;
        synchronized (this) {
            value = newValue;
            set = true;
            snapshot = new ArrayList<>(entries);
        }
        for (Entry<T> entry : snapshot) {
            entry.observer.onChanged(newValue);
        }
    }

    public void postValue(final T newValue) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                setValue(newValue);
            }
        });
    }
}
