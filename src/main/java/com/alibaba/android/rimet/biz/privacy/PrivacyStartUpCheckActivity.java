/*
 * Gives the framework's startup check activity a class in this package, adding no behavior.
 */
package com.alibaba.android.rimet.biz.privacy;

import com.calteno.privacy.activity.PrivacyStartupActivity;

public class PrivacyStartUpCheckActivity extends PrivacyStartupActivity {
}
