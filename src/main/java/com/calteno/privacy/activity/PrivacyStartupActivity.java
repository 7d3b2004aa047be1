/*
 * Abstract base for the activity that ProxyInstrumentation builds in place of each launch while
 * consent is pending. If consent is still needed, it forwards to the dialog activity, wrapping its
 * own launching intent so the dialog can replay it later, and then finishes and exits the process.
 * Otherwise it replays the original in-app intent or starts the default main activity, and then
 * finishes.
 */
package com.calteno.privacy.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calteno.privacy.HookHandler;
import com.calteno.privacy.PrivacyHandler;
import com.calteno.privacy.PrivacyInterceptor;
import com.calteno.privacy.utils.Logger;

public abstract class PrivacyStartupActivity extends FragmentActivity {

    /**
     * Set in onCreate from wrapperIntent extras; null when the launching intent carries none, as
     * on a first redirect by the hook.
     */
    private String oriClassName = null;
    private Intent oriIntent = null;

    private boolean isOwnComponent(Intent target) {
        final ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * Same choice as the dialog activity makes: the original is replayed only when it names a
     * class, is not MAIN and resolves inside this package; otherwise the default main activity
     * starts with its extras, clear-top and new-task.
     */
    private void redirectToMain() {
        if(!TextUtils.isEmpty(oriClassName) && oriIntent != null && !Intent.ACTION_MAIN.equalsIgnoreCase(oriIntent.getAction())
                && isOwnComponent(oriIntent)) {
            startActivity(oriIntent);
        } else {
            final Intent secondIntent = new Intent(getBaseContext(),
                    PrivacyInterceptor.getPrivacyControlImpl().getDefaultMainLaunchClass());
            if(oriIntent != null) {
                secondIntent.putExtras(oriIntent);
            }

            secondIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            secondIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            secondIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            secondIntent.addFlags(0x00010000); //Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(secondIntent);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if(intent != null) {
            oriClassName = HookHandler.getIntentOriClassName(intent);
            oriIntent = HookHandler.getIntentOriIntentData(intent);
        }

        if(PrivacyHandler.isNeedShowPrivacyDialog()) {
            Logger.d("just redirect to PrivacyActivity");
            Intent privacyIntent = new Intent(getBaseContext(), PrivacyInterceptor.getPrivacyControlImpl().getPrivacyDialogActivityClass());
            // The launching intent is the one the hook redirected, so its component still names
            // the activity that was first requested, and that is what the dialog reads back.
            privacyIntent = HookHandler.wrapperIntent(privacyIntent, getIntent());
            startActivity(privacyIntent);
            finish();
            System.exit(0);
        } else {
            Logger.d("where am i? try restart!");
            redirectToMain();
        }

    }
}
