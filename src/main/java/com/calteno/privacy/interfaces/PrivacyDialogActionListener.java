/*
 * Receives a privacy dialog's outcome: agreement with a version, or refusal.
 */
package com.calteno.privacy.interfaces;

public interface PrivacyDialogActionListener {

    void onAgreeAction(int version);

    void onDisAgreeAction();
}
