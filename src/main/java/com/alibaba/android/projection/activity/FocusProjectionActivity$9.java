/*
 * TextWatcher on the cast-code field that mirrors the typed text into currentDevice and toggles
 * the suggestion panel. Empty text shows the suggestions when they are enabled, and any other text
 * hides them. After either branch it calls access$18100 with the share status and sub-status, and
 * access$19000 with true.
 */
package com.alibaba.android.projection.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.Locale;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

final class FocusProjectionActivity$9 implements TextWatcher {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$9(FocusProjectionActivity activity) {
        super();
        this.this$0 = activity;
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * Keeps currentDevice.deviceCastCode in step with the field, upper-cased, so "ab12" becomes
     * "AB12".
     */
    public final void afterTextChanged(Editable text) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // A null Editable skips everything, including the access$18100 and access$19000 calls.
        if(text != null) {
            // Cleared text drops the code but keeps currentDevice, and brings the suggestions back.
            if(text.length() <= 0) {
                if(this.this$0.currentDevice != null) {
                    this.this$0.currentDevice.deviceCastCode = null;
                }

                if(this.this$0.suggestionPanel != null && this.this$0.suggestionEnabled) {
                    this.this$0.suggestionPanel.show(this.this$0.suggestionData);
                }
            }
            else {
                if(this.this$0.currentDevice == null) {
                    // currentDevice is created only on the first typed character.
                    this.this$0.currentDevice = new FocusDeviceObject();
                }

                String castCode = text.toString();
                if(!TextUtils.isEmpty(((CharSequence)castCode))) {
                    // Locale.ENGLISH keeps the mapping fixed whatever the device locale; under a
                    // Turkish default, "i" would become a dotted capital I.
                    castCode = castCode.toUpperCase(Locale.ENGLISH);
                }

                this.this$0.currentDevice.deviceCastCode = castCode;
                // Hiding needs only a panel, so suggestions are hidden on input even when
                // suggestionEnabled is false.
                if(this.this$0.suggestionPanel != null) {
                    this.this$0.suggestionPanel.hide();
                }
            }

            // Both calls run for cleared and typed text alike.
            FocusProjectionActivity.access$18100(this.this$0, this.this$0.appShareStatus, this.this$0.appShareSubStatus);
            FocusProjectionActivity.access$19000(this.this$0, true);
        }
    }
}
