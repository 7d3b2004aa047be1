package unnamed;

import rx.functions.Action1;

/**
 * An action on one value of an observable (a result or an error).
 */
public abstract class ValueAction<T> implements Action1<T> {
}
