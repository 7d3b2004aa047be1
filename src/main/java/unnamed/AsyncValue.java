package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later: readers ask whether it is there, or leave a callback that runs once
 * it is set (at once when it already is).
 */
public class AsyncValue<T> {

    /** Receives the value once it is set. */
    public interface Consumer<T> {
        void accept(T value);
    }

    private T value;
    private boolean ready;
    private final List<Consumer<? super T>> waiting = new ArrayList<>();

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized T get() {
        return value;
    }

    public void set(T newValue) {
        List<Consumer<? super T>> toRun;
        synchronized (this) {
            value = newValue;
            ready = true;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Consumer<? super T> consumer : toRun) {
            consumer.accept(newValue);
        }
    }

    public void whenReady(Consumer<? super T> consumer) {
        T current;
        synchronized (this) {
            if (!ready) {
                waiting.add(consumer);
                return;
            }
            current = value;
        }
        consumer.accept(current);
    }
}
