/*
 * Reports a false condition or a null object to the installed AssertAgent, and logs it as an error
 * under the tag "InputPanel" while no agent is set.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 断言
 */
public class Sure {

	public interface AssertAgent {
		void doAssert(@NonNull String msg);
	}

	public static AssertAgent sAssertAgent;

	public static void notNull(@Nullable Object obj, @NonNull String message) {
		sure(obj != null, message);
	}

	public static void sure(boolean b, @NonNull String message) {
		if (!b) {
			if (sAssertAgent != null) {
				sAssertAgent.doAssert(message);
			} else {
				Log.e("InputPanel", message);
			}
		}
	}
}
