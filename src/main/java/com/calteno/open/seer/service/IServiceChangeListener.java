/*
 * Callback that receives the class of each service reported as injected.
 */
package com.calteno.open.seer.service;

public interface IServiceChangeListener {

    void onServiceInject(Class<?> serviceClass);
}
