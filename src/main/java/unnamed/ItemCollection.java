package unnamed;

import java.util.List;

/**
 * A small ordered collection of items: read, count, add, remove, look up and iterate.
 */
public interface ItemCollection<T> extends Iterable<T> {

    List<T> get();

    int size();

    T get(int pos);

    void add(T t);

    void remove(T t);

    boolean contains(T t);

    void addAll(List<T> collection);

    boolean isEmpty();
}
