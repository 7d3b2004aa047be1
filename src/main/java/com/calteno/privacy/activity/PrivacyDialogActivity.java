/*
 * Abstract base for the consent screen: a subclass supplies the dialog, and this activity shows
 * it, reads the original launch intent from the extras written by wrapperIntent, and acts on the
 * user's choice. Agreeing records the version, starts either the original in-app intent or the
 * controller's default main activity, finishes, and ends the process five seconds later. Declining
 * hides the dialog and finishes.
 */
package com.calteno.privacy.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calteno.privacy.HookHandler;
import com.calteno.privacy.PrivacyHandler;
import com.calteno.privacy.PrivacyInterceptor;
import com.calteno.privacy.interfaces.PrivacyDialogActionListener;
import com.calteno.privacy.interfaces.PrivacyDialogInterface;
import com.calteno.privacy.utils.Logger;

public abstract class PrivacyDialogActivity extends FragmentActivity {

    /**
     * Filled from the launching intent's extras in onCreate; both stay null when that intent
     * carries no wrapped data.
     */
    private String oriClassName = null;
    private Intent oriIntent = null;

    private PrivacyDialogInterface privacyDialog = null;

    private void finishOnDisagree() {
        if(privacyDialog != null){
            privacyDialog.hide();
        }
        finish();
    }

    /**
     * True only when the intent resolves to an activity in this app's own package; an intent that
     * resolves to nothing gives false.
     */
    private boolean isOwnComponent(Intent target) {
        final ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    private void agreeAndStart(int agreeVersion) {
        PrivacyHandler.agreePrivacy(agreeVersion);
        // The original intent is replayed only when it names a class, is not a MAIN launch and
        // stays inside this package; otherwise the default main activity starts with the
        // original's extras and the clear-top and new-task flags.
        if(!TextUtils.isEmpty(oriClassName) && oriIntent != null && !Intent.ACTION_MAIN.equalsIgnoreCase(oriIntent.getAction())
                && isOwnComponent(oriIntent)) {
            startActivity(oriIntent);
        } else {
            final Intent i = new Intent(PrivacyDialogActivity.this,
                    PrivacyInterceptor.getPrivacyControlImpl().getDefaultMainLaunchClass());
            if(oriIntent != null) {
                i.putExtras(oriIntent);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(0x00010000); //Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(i);
        }
        if(privacyDialog != null){
            privacyDialog.hide();
        }
        finish();
        // Fade animations replace the default transition for this finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // 延迟退出进程
        new Handler().postDelayed(new Runnable() {
            // Runs on this activity's main thread 5000 ms after agreement and ends the whole
            // process.
            public void run() {
                System.exit(0);
            }
        }, 5000);
    }

    /**
     * Called from onCreate when no dialog exists yet; the result must not be null, since show is
     * called on it directly.
     */
    public abstract PrivacyDialogInterface createPrivacyDialog();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("IsAgreePrivacy is " + PrivacyHandler.isNeedShowPrivacyDialog());

        final Intent intent = getIntent();
        if(intent != null) {
            oriClassName = HookHandler.getIntentOriClassName(intent);
            oriIntent = HookHandler.getIntentOriIntentData(intent);
        }

        // On a fresh instance this creates the dialog; the listener sends the two choices to
        // agreeAndStart and finishOnDisagree.
        if(privacyDialog == null){
            privacyDialog = createPrivacyDialog();
        }
        privacyDialog.show(new PrivacyDialogActionListener() {
            @Override
            public void onAgreeAction(int agreeVersion){
                agreeAndStart(agreeVersion);
            }
            @Override
            public void onDisAgreeAction(){
                finishOnDisagree();
            }
        });
    }

    /**
     * Hides the dialog so that it does not stay shown after the activity is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(privacyDialog != null){
            privacyDialog.hide();
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

}
