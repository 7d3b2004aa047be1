/*
 * Callback that a dialog receives when a network connection is made.
 */
package com.alibaba.android.uc.business.bailing.listener;

public interface IDialogNetworkChangeListener {

    void onNetworkConnect();

}
