/*
 * Receives an item to be saved; the queue handler hands each full batch to one of these.
 */
package com.calteno.open.seer.store.repository;

public interface ILogHandler<T> {
    void onSave(T item);
}
