/*
 * Wraps the previously installed Instrumentation and intercepts activity creation. While consent
 * is still needed, each activity requested through newActivity is instead built from the
 * controller's startup activity class with the original intent. Once consent is recorded, requests
 * go to the wrapped instance unchanged.
 */
package com.calteno.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.calteno.privacy.utils.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ProxyInstrumentation extends Instrumentation {

	/**
	 * The Instrumentation present before the hook; every newActivity call ends here, redirected or
	 * not.
	 */
	private final Instrumentation baseInstrumentation;
	private final Context context;

	public ProxyInstrumentation(Instrumentation baseInstrumentation, Context context) {
		this.context = context;
		this.baseInstrumentation = baseInstrumentation;
	}

	@SuppressLint("DiscouragedPrivateApi")
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		Logger.d("Hook Instrumentation#newActivity");
		if(!TextUtils.isEmpty(className)) {
			Logger.d(className);
		}

		// Consent is checked again on each creation, so the redirect stops as soon as agreePrivacy
		// has been recorded.
		if(PrivacyHandler.isNeedShowPrivacyDialog()) {
			final String privacyStartupActivity = PrivacyInterceptor.getPrivacyControlImpl().getPrivacyStartupActivityClass().getName();
			Logger.d("Redirect to " + privacyStartupActivity);
			return baseInstrumentation.newActivity(cl, privacyStartupActivity, intent);
		}

		return baseInstrumentation.newActivity(cl, className, intent);
	}
}
