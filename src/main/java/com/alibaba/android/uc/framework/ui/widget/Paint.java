/*
 * Paint subclass that gives each instance one process-wide typeface held in a static field. Every
 * constructor calls init, which goes through onTypefaceChange to set either that shared typeface
 * or null, depending on the per-instance flag. Changing the shared typeface later does not touch
 * existing instances; each picks it up only when onTypefaceChange runs again.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.graphics.Typeface;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @ClassName Paint
 * @Description paint with application typeface
 */
public class Paint extends android.graphics.Paint {
    private static transient IpChange $ipChange;
    // application typeface
    private static Typeface applicationTypeface;

    /**
     * Field initializers run after super() returns, so init in every constructor sees this as
     * true.
     */
    protected boolean mEnableApplicationTypeface = true;

    public Paint() {
        super();
        init();
    }

    public Paint(int flags) {
        super(flags);
        init();
    }

    public Paint(android.graphics.Paint paint) {
        // Whatever typeface super copies from paint is overwritten by init, which runs with the
        // flag still at its initial true.
        super(paint);
        init();
    }

    public static void setApplicationTypeface(Typeface typeface) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime supports this id, the call goes to ipc$dispatch and the local
        // body is skipped; the same guard opens every method in these classes.
        if (AndroidInstantRuntime.support(ipChange, "92822")) {
            ipChange.ipc$dispatch("92822", new Object[]{typeface});
        } else {
            applicationTypeface = typeface;
        }
    }

    protected void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92820")) {
            ipChange.ipc$dispatch("92820", new Object[]{this});
            return;
        }
        onTypefaceChange();
    }

    public void onTypefaceChange() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92821")) {
            ipChange.ipc$dispatch("92821", new Object[]{this});
        } else if (mEnableApplicationTypeface) {
            setTypeface(applicationTypeface);
        } else {
            setTypeface(null);
        }
    }

    public void setEnableApplicationTypeface(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92823")) {
            ipChange.ipc$dispatch("92823", new Object[]{this, enable});
            return;
        }
        mEnableApplicationTypeface = enable;
        onTypefaceChange();
    }
}
