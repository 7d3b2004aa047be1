package com.alibaba.lightapp.runtime;

import android.os.Bundle;

import java.util.List;

/**
 * bridge to interact with container module
 */
public interface INuvaContext {

    Bundle getExtras();

    /**
     * Gives back a delegate for the requested type, matched against
     * Component.getDelegateModelType.
     */
    Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> clazz);


    /**
     * @return id of current nav
     */
    String getCurrentNavId();


    /**
     * post message to the containers in destPath
     *
     * @param message @NavMessage
     */
    void postMessage(List<String> destPath, NavMessageQueue.NavMessage message);


    /**
     * fetch some messages.
     *
     * @param destContainerId target container you want to fetch
     *
     * @return @NavMessage list
     */
    List<NavMessageQueue.NavMessage> fetchMessage(String destContainerId);


    /**
     * remove message from message channel
     *
     * @param mid remove @NavMessage
     */
    void consumeMessage(long mid);

    /**
     * trigger message delivery
     */
    void triggerMessage();

}
