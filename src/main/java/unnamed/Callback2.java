package unnamed;

/**
 * Result callback of the calendar and ding IDL services; same contract as {@link IdlCallback}.
 */
public interface Callback2<T> extends IdlCallback<T> {
}
