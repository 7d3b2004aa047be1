/*
 * Gives list views one edge-glow API whatever the platform level. The static block picks one
 * EdgeEffectImpl per class load, and every instance shares it. On SDK 14 and up, EdgeEffectIcsImpl
 * forwards to EdgeEffectCompatIcs, which wraps android.widget.EdgeEffect; below that,
 * BaseEdgeEffectImpl answers every call with fixed results and does no work. Each EdgeEffectCompat
 * holds the opaque object its impl created and passes it back on every call, so callers never
 * touch the platform type. Each method first checks AndroidInstantRuntime for a replacement
 * handler and dispatches to it when one is present.
 */
package com.alibaba.android.uc.framework.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EdgeEffectCompat {
    private static transient IpChange $ipChange = null;
    /**
     * Chosen once in the static block and shared by every instance; it decides what edgeEffect
     * holds.
     */
    private static EdgeEffectImpl impl;
    /**
     * The object returned by impl.newEdgeEffect: an EdgeEffect under the ICS impl, or null under
     * the base impl, whose methods ignore it.
     */
    private Object edgeEffect;

    static {
        // EdgeEffect exists from API level 14, so lower levels get the inert fallback.
        if (Build.VERSION.SDK_INT >= 14) {
            impl = new EdgeEffectIcsImpl();
        } else {
            impl = new BaseEdgeEffectImpl();
        }
    }

    /**
     * The effect object is created once here and reused for the whole life of this instance.
     */
    public EdgeEffectCompat(Context context) {
        this.edgeEffect = impl.newEdgeEffect(context);
    }

    /**
     * Returns impl's answer. Under the ICS impl that is EdgeEffect.draw's result, true while the
     * glow still needs frames; under the base impl it is always false.
     */
    public boolean draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93430")) {
            return ((Boolean) ipChange.ipc$dispatch("93430", new Object[]{this, canvas})).booleanValue();
        }
        return impl.draw(this.edgeEffect, canvas);
    }

    /**
     * Stops the glow at once under the ICS impl; under the base impl nothing happens.
     */
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93431")) {
            ipChange.ipc$dispatch("93431", new Object[]{this});
            return;
        }
        impl.finish(this.edgeEffect);
    }

    /**
     * The base impl always reports true, so a caller polling this to keep animating stops straight
     * away.
     */
    public boolean isFinished() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93432")) {
            return ((Boolean) ipChange.ipc$dispatch("93432", new Object[]{this})).booleanValue();
        }
        return impl.isFinished(this.edgeEffect);
    }

    /**
     * Passes on the velocity of a fling that hit the edge. The ICS impl always returns true after
     * forwarding it and the base impl returns false, so the result tells whether a platform effect
     * received the call.
     */
    public boolean onAbsorb(int velocity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93433")) {
            return ((Boolean) ipChange.ipc$dispatch("93433", new Object[]{this, Integer.valueOf(velocity)})).booleanValue();
        }
        return impl.onAbsorb(this.edgeEffect, velocity);
    }

    /**
     * Passes on how far the user has dragged past the edge. The return value follows the same rule
     * as onAbsorb: true only under the ICS impl.
     */
    public boolean onPull(float deltaDistance) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93434")) {
            return ((Boolean) ipChange.ipc$dispatch("93434", new Object[]{this, Float.valueOf(deltaDistance)})).booleanValue();
        }
        return impl.onPull(this.edgeEffect, deltaDistance);
    }

    /**
     * Under the ICS impl this returns whether the effect is already finished right after being
     * released; the base impl returns false.
     */
    public boolean onRelease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93435")) {
            return ((Boolean) ipChange.ipc$dispatch("93435", new Object[]{this})).booleanValue();
        }
        return impl.onRelease(this.edgeEffect);
    }

    /**
     * Gives the effect the bounds it uses when drawing; the base impl ignores them.
     */
    public void setSize(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93436")) {
            ipChange.ipc$dispatch("93436", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        impl.setSize(this.edgeEffect, width, height);
    }

    /**
     * Every method except newEdgeEffect takes, as its first argument, the object that
     * newEdgeEffect returned. Each implementation must accept whatever its own newEdgeEffect
     * produces.
     */
    interface EdgeEffectImpl {
        boolean draw(Object obj, Canvas canvas);

        void finish(Object obj);

        boolean isFinished(Object obj);

        Object newEdgeEffect(Context context);

        boolean onAbsorb(Object obj, int i);

        boolean onPull(Object obj, float f);

        boolean onRelease(Object obj);

        void setSize(Object obj, int i, int i2);
    }

    /**
     * Fallback below API 14: it creates no effect, never draws, and reports finished. Callers'
     * glow logic therefore ends at once.
     */
    public static class BaseEdgeEffectImpl implements EdgeEffectImpl {
        private static transient IpChange $ipChange = null;

        BaseEdgeEffectImpl() {
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean draw(Object edgeEffect, Canvas canvas) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93414")) {
                return ((Boolean) ipChange.ipc$dispatch("93414", new Object[]{this, edgeEffect, canvas})).booleanValue();
            }
            // Nothing was drawn, so no further frames are requested.
            return false;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public void finish(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93415")) {
                ipChange.ipc$dispatch("93415", new Object[]{this, edgeEffect});
            }
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean isFinished(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93416")) {
                return ((Boolean) ipChange.ipc$dispatch("93416", new Object[]{this, edgeEffect})).booleanValue();
            }
            // With no effect, there is never an animation left to run.
            return true;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public Object newEdgeEffect(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93417")) {
                return ipChange.ipc$dispatch("93417", new Object[]{this, context});
            }
            // The null becomes EdgeEffectCompat.edgeEffect and is handed back to this class's
            // other methods, none of which read it.
            return null;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onAbsorb(Object edgeEffect, int velocity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93418")) {
                return ((Boolean) ipChange.ipc$dispatch("93418", new Object[]{this, edgeEffect, Integer.valueOf(velocity)})).booleanValue();
            }
            // False tells the caller no effect took the velocity.
            return false;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93419")) {
                return ((Boolean) ipChange.ipc$dispatch("93419", new Object[]{this, edgeEffect, Float.valueOf(deltaDistance)})).booleanValue();
            }
            return false;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onRelease(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93420")) {
                return ((Boolean) ipChange.ipc$dispatch("93420", new Object[]{this, edgeEffect})).booleanValue();
            }
            return false;
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public void setSize(Object edgeEffect, int width, int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93421")) {
                ipChange.ipc$dispatch("93421", new Object[]{this, edgeEffect, Integer.valueOf(width), Integer.valueOf(height)});
            }
        }
    }

    /**
     * Adapter for API 14 and up. It forwards every call, with the same arguments, to the static
     * helpers in EdgeEffectCompatIcs, which cast the object to EdgeEffect.
     */
    public static class EdgeEffectIcsImpl implements EdgeEffectImpl {
        private static transient IpChange $ipChange = null;

        EdgeEffectIcsImpl() {
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean draw(Object edgeEffect, Canvas canvas) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93422")) {
                return ((Boolean) ipChange.ipc$dispatch("93422", new Object[]{this, edgeEffect, canvas})).booleanValue();
            }
            return EdgeEffectCompatIcs.draw(edgeEffect, canvas);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public void finish(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93423")) {
                ipChange.ipc$dispatch("93423", new Object[]{this, edgeEffect});
                return;
            }
            EdgeEffectCompatIcs.finish(edgeEffect);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean isFinished(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93424")) {
                return ((Boolean) ipChange.ipc$dispatch("93424", new Object[]{this, edgeEffect})).booleanValue();
            }
            return EdgeEffectCompatIcs.isFinished(edgeEffect);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public Object newEdgeEffect(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93425")) {
                return ipChange.ipc$dispatch("93425", new Object[]{this, context});
            }
            // The EdgeEffect made here is stored by the EdgeEffectCompat constructor and handed
            // back to every later call on that instance.
            return EdgeEffectCompatIcs.newEdgeEffect(context);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onAbsorb(Object edgeEffect, int velocity) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93426")) {
                return ((Boolean) ipChange.ipc$dispatch("93426", new Object[]{this, edgeEffect, Integer.valueOf(velocity)})).booleanValue();
            }
            // Always true, because the helper returns true unconditionally.
            return EdgeEffectCompatIcs.onAbsorb(edgeEffect, velocity);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93427")) {
                return ((Boolean) ipChange.ipc$dispatch("93427", new Object[]{this, edgeEffect, Float.valueOf(deltaDistance)})).booleanValue();
            }
            return EdgeEffectCompatIcs.onPull(edgeEffect, deltaDistance);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public boolean onRelease(Object edgeEffect) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93428")) {
                return ((Boolean) ipChange.ipc$dispatch("93428", new Object[]{this, edgeEffect})).booleanValue();
            }
            // The helper returns EdgeEffect.isFinished after releasing, rather than a fixed value.
            return EdgeEffectCompatIcs.onRelease(edgeEffect);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.listview.EdgeEffectCompat.EdgeEffectImpl
        public void setSize(Object edgeEffect, int width, int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "93429")) {
                ipChange.ipc$dispatch("93429", new Object[]{this, edgeEffect, Integer.valueOf(width), Integer.valueOf(height)});
                return;
            }
            EdgeEffectCompatIcs.setSize(edgeEffect, width, height);
        }
    }
}
