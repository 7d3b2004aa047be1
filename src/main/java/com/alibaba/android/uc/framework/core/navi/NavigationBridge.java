/*
 * Carries the settings for one navigation: a Navigation target, an arbitrary data object, an edge
 * flag, a gesture switch, four animation resource ids and an optional view interceptor. Callers
 * get a Builder from newBuilder, chain its setters and call build. The bridge keeps a reference to
 * that same Builder, and each getter reads the Builder's field at the moment it is called. Every
 * method first passes its own key to AndroidInstantRuntime.support; when that returns true, the
 * method returns whatever ipc$dispatch yields instead of running its body.
 */
package com.alibaba.android.uc.framework.core.navi;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.parallax.ParallaxBack;

public class NavigationBridge {
    /**
     * Shared by all methods of the outer class; each method hands it, together with its own key,
     * to AndroidInstantRuntime.support before doing anything else.
     */
    private static transient IpChange $ipChange;

    public static Builder newBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92618")) {
            return (Builder) ipChange.ipc$dispatch("92618", new Object[0]);
        }
        return new Builder();
    }

    /**
     * Not copied: setters called on the same Builder after build() change what this bridge's
     * getters return.
     */
    private final Builder builder;

    public Object data() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92613")) {
            return ipChange.ipc$dispatch("92613", new Object[]{this});
        }
        return builder.data;
    }

    public int edgeFlag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92614")) {
            return ((Integer) ipChange.ipc$dispatch("92614", new Object[]{this})).intValue();
        }
        return builder.edgeFlag;
    }

    public boolean enableGesture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92615")) {
            return ((Boolean) ipChange.ipc$dispatch("92615", new Object[]{this})).booleanValue();
        }
        return builder.enableGesture;
    }

    /**
     * Returns the Builder's array itself, so writing into it alters this bridge and every other
     * bridge built from the same Builder.
     */
    public int[] getAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92616")) {
            return (int[]) ipChange.ipc$dispatch("92616", new Object[]{this});
        }
        return builder.animation;
    }

    public Navigation navigation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92617")) {
            return (Navigation) ipChange.ipc$dispatch("92617", new Object[]{this});
        }
        return builder.navigation;
    }

    public IViewInterceptor viewInterceptor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92619")) {
            return (IViewInterceptor) ipChange.ipc$dispatch("92619", new Object[]{this});
        }
        return builder.viewInterceptor;
    }

    /**
     * Private, so build() is the only way to obtain a bridge.
     */
    private NavigationBridge(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        Navigation navigation;
        Object data;
        int edgeFlag;
        int[] animation;
        boolean enableGesture;
        IViewInterceptor viewInterceptor;

        /**
         * A bridge built with no setter calls has gestures on, the left edge flag, and the
         * animations slide_in_right, activity_anim_none, activity_anim_none, slide_out_right in
         * slots zero to three.
         */
        public Builder() {
            animation = new int[4];
            animation[0] = R.anim.slide_in_right;
            animation[1] = R.anim.activity_anim_none;
            animation[2] = R.anim.activity_anim_none;
            animation[3] = R.anim.slide_out_right;

            // Stored as the int value of the left edge; setEdgeFlag replaces it with any int
            // without checking it.
            edgeFlag = ParallaxBack.Edge.LEFT.getValue();
            enableGesture = true;
        }

        public Builder setNavigation(Navigation navigation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92611")) {
                return (Builder) ipChange.ipc$dispatch("92611", new Object[]{this, navigation});
            }
            this.navigation = navigation;
            return this;
        }

        public Builder setData(Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92609")) {
                return (Builder) ipChange.ipc$dispatch("92609", new Object[]{this, data});
            }
            this.data = data;
            return this;
        }

        /**
         * One-way: no setter turns gestures back on for this Builder, so a dropped gesture stays
         * dropped for every later build().
         */
        public Builder dropGesture() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92606")) {
                return (Builder) ipChange.ipc$dispatch("92606", new Object[]{this});
            }
            this.enableGesture = false;
            return this;
        }

        public Builder setEdgeFlag(int flag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92610")) {
                return (Builder) ipChange.ipc$dispatch("92610", new Object[]{this, flag});
            }
            this.edgeFlag = flag;
            return this;
        }

        // A zero animation id means "no animation".
        private int resolveAnimation(int trany) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92607")) {
                return ((Integer) ipChange.ipc$dispatch("92607", new Object[]{this, Integer.valueOf(trany)})).intValue();
            }
            // Nonzero ids pass through unchanged.
            return trany == 0 ? R.anim.anim_none : trany;
        }

        public Builder setAnimation(int taranyIn, int taranyOut, int taranyBackIn, int taranyBackOut) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92608")) {
                return (Builder) ipChange.ipc$dispatch("92608", new Object[]{this, Integer.valueOf(taranyIn), Integer.valueOf(taranyOut), Integer.valueOf(taranyBackIn), Integer.valueOf(taranyBackOut)});
            }
            // Each argument goes through resolveAnimation, so setAnimation(0, a, 0, b) stores
            // {anim_none, a, anim_none, b}. A fresh array replaces the old one, so arrays already
            // returned by getAnimation keep their former values.
            animation = new int[]{resolveAnimation(taranyIn), resolveAnimation(taranyOut),
                    resolveAnimation(taranyBackIn), resolveAnimation(taranyBackOut)};
            return this;
        }

        public Builder dropAnimation() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92605")) {
                return (Builder) ipChange.ipc$dispatch("92605", new Object[]{this});
            }
            // Goes through setAnimation, so all four slots hold anim_none rather than the
            // activity_anim_none that the constructor uses for two of its defaults.
            setAnimation(R.anim.anim_none, R.anim.anim_none,
                    R.anim.anim_none, R.anim.anim_none);
            return this;
        }

        public Builder setViewInterceptor(IViewInterceptor interceptor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92612")) {
                return (Builder) ipChange.ipc$dispatch("92612", new Object[]{this, interceptor});
            }
            this.viewInterceptor = interceptor;
            return this;
        }

        /**
         * May be called more than once; every bridge it returns shares this Builder's state.
         */
        public NavigationBridge build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "92604")) {
                return (NavigationBridge) ipChange.ipc$dispatch("92604", new Object[]{this});
            }
            return new NavigationBridge(this);
        }
    }
}
