/*
 * Callbacks from the privacy dialog: a final refusal, or agreement with the version shown.
 */
package com.alibaba.android.rimet.biz.privacy;

/**
 * privacy interface
 */

public interface OnPrivacyClickListener {
    void onPrivacyCancel();

    void onPrivacyContinue(int version);
}
