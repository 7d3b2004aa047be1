package com.calteno.mvvm.livedata.pojo;

/**
 * A value sent through LiveData that is meant to be acted on once (a navigation, a toast):
 * {@link #getContentIfNotHandled()} hands it out the first time only, {@link #peekContent()}
 * always.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled;

    public Event(T content) {
        this.content = content;
    }

    public synchronized T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }

    public synchronized boolean hasBeenHandled() {
        return hasBeenHandled;
    }
}
