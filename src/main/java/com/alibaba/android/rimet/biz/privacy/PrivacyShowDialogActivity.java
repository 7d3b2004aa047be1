/*
 * Hosts PrivacyDialog inside the privacy framework's dialog activity. createPrivacyDialog returns
 * an adapter whose show method builds a new PrivacyDialog on this activity. That dialog's final
 * cancel is mapped to onDisAgreeAction, and its confirm to onAgreeAction with the shown version.
 * The framework decides what each action does next.
 */
package com.alibaba.android.rimet.biz.privacy;

import android.os.Bundle;

import com.calteno.privacy.activity.PrivacyDialogActivity;
import com.calteno.privacy.interfaces.PrivacyDialogActionListener;
import com.calteno.privacy.interfaces.PrivacyDialogInterface;

public class PrivacyShowDialogActivity extends PrivacyDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public PrivacyDialogInterface createPrivacyDialog() {
        return new PrivacyDialogInterface() {
            @Override
            public void show(final PrivacyDialogActionListener actionListener) {
                // A fresh dialog is built on every show call, so each one starts in the
                // first-display state.
                new PrivacyDialog(PrivacyShowDialogActivity.this, new OnPrivacyClickListener() {
                    @Override
                    public void onPrivacyCancel() {
                        // With a null action listener, the dialog still closes but no one is
                        // notified.
                        if (actionListener != null) {
                            actionListener.onDisAgreeAction();
                        }
                    }

                    @Override
                    public void onPrivacyContinue(int version) {
                        if (actionListener != null) {
                            actionListener.onAgreeAction(version);
                        }
                    }
                }).show();
            }


            @Override
            public void hide() {
            }
        };
    }
}
