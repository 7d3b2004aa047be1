/*
 * Static helpers that treat an opaque Object as android.widget.EdgeEffect, call the matching
 * platform method, and give back the boolean results that EdgeEffectCompat's interface expects.
 * Platform methods that return nothing are mapped to a constant or to a follow-up query. Each
 * helper first checks AndroidInstantRuntime for a replacement handler and dispatches to it when
 * present.
 */
package com.alibaba.android.uc.framework.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EdgeEffectCompatIcs {
    private static transient IpChange $ipChange = null;

    /**
     * Package-private and without state, since every member is static.
     */
    EdgeEffectCompatIcs() {
    }

    /**
     * Every helper casts its argument to EdgeEffect: anything else throws ClassCastException and
     * null throws NullPointerException. Callers must pass only objects made by newEdgeEffect.
     */
    public static boolean draw(Object edgeEffect, Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93437")) {
            return ((Boolean) ipChange.ipc$dispatch("93437", new Object[]{edgeEffect, canvas})).booleanValue();
        }
        // EdgeEffect.draw returns true while the glow still has frames to show, and that value is
        // passed straight back.
        return ((EdgeEffect) edgeEffect).draw(canvas);
    }

    /**
     * Ends the glow immediately, with no fade.
     */
    public static void finish(Object edgeEffect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93438")) {
            ipChange.ipc$dispatch("93438", new Object[]{edgeEffect});
            return;
        }
        ((EdgeEffect) edgeEffect).finish();
    }

    public static boolean isFinished(Object edgeEffect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93439")) {
            return ((Boolean) ipChange.ipc$dispatch("93439", new Object[]{edgeEffect})).booleanValue();
        }
        return ((EdgeEffect) edgeEffect).isFinished();
    }

    public static Object newEdgeEffect(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93440")) {
            return ipChange.ipc$dispatch("93440", new Object[]{context});
        }
        // A new platform effect bound to the given context; the caller keeps it as an untyped
        // Object.
        return new EdgeEffect(context);
    }

    public static boolean onAbsorb(Object edgeEffect, int velocity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93441")) {
            return ((Boolean) ipChange.ipc$dispatch("93441", new Object[]{edgeEffect, Integer.valueOf(velocity)})).booleanValue();
        }
        ((EdgeEffect) edgeEffect).onAbsorb(velocity);
        // EdgeEffect.onAbsorb returns nothing, so true is returned unconditionally to mean the
        // call was delivered.
        return true;
    }

    public static boolean onPull(Object edgeEffect, float deltaDistance) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93442")) {
            return ((Boolean) ipChange.ipc$dispatch("93442", new Object[]{edgeEffect, Float.valueOf(deltaDistance)})).booleanValue();
        }
        ((EdgeEffect) edgeEffect).onPull(deltaDistance);
        // Likewise, EdgeEffect.onPull returns nothing here, so true is returned without condition.
        return true;
    }

    public static boolean onRelease(Object edgeEffect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93443")) {
            return ((Boolean) ipChange.ipc$dispatch("93443", new Object[]{edgeEffect})).booleanValue();
        }
        EdgeEffect effect = (EdgeEffect) edgeEffect;
        effect.onRelease();
        // Querying isFinished right after release tells the caller whether the glow is already
        // gone or still needs redraws as it fades.
        return effect.isFinished();
    }

    /**
     * Sets the bounds EdgeEffect uses when drawing. The size must be set before draw for the glow
     * to have a proper size.
     */
    public static void setSize(Object edgeEffect, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93444")) {
            ipChange.ipc$dispatch("93444", new Object[]{edgeEffect, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        ((EdgeEffect) edgeEffect).setSize(width, height);
    }
}
