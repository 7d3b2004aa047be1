package unnamed;

import rx.functions.Func1;

/**
 * Maps one value of an observable to another.
 */
public abstract class ValueMapper<T, R> implements Func1<T, R> {
}
