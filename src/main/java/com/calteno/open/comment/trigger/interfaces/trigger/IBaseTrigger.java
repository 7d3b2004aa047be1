/*
 * Callback every trigger implements; onTrigger receives the event value, typed by T.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

public interface IBaseTrigger<T>{
    void onTrigger(T object);
}
