/*
 * Keeps a process-wide static registry of NavigationBridge objects under integer ids, so a window
 * can look up its bridge later through the "observer_bridge" id. configBridge builds a default
 * bridge from per-window style tables when none is supplied. It registers the bridge under a fresh
 * id and stores that id in the intent or bundle. getBridge reads the id back, and removeBridge
 * drops the entry, which otherwise stays in the map.
 */
package com.alibaba.android.uc.base.navi.schema;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.parallax.ParallaxBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class STSchemaBridgeHelper {
    // 所有打开的bridge存在这儿
    private final static Map<Integer, NavigationBridge> bridges = new ConcurrentHashMap<>(4);
    /**
     * incrementAndGet makes the first id 1, so ids stay positive until the counter overflows past
     * Integer.MAX_VALUE.
     */
    private final static AtomicInteger                  bridgeIdGenerator = new AtomicInteger();

    // 跳转样式配置列表
    private static BridgeStyleConfig styleConfig = new BridgeStyleConfig();

    /**
     * Tables keyed by window name: four animation resource ids, a ParallaxBack edge, and a gesture
     * switch. A name absent from a table leaves that setting untouched.
     */
    private static class BridgeStyleConfig {

        // 在这里配置页面管理器的通用配置
        private final Map<String, int[]> animations = new HashMap<>(2);
        private final Map<String, ParallaxBack.Edge> edges;
        private final Map<String, Boolean> gestures;

        {
            // The four ids are passed to NavigationBridge.Builder.setAnimation in this order.
            int[] enterAnim = new int[] {
                    R.anim.slide_in_bottom, R.anim.activity_anim_none,
                    R.anim.activity_anim_none, R.anim.slide_out_bottom};

            animations.put("audio_detail", enterAnim);
            animations.put("photo_browser", new int[]{
                    R.anim.alpha_in, R.anim.activity_anim_none,
                    R.anim.activity_anim_none, R.anim.alpha_out});

            edges = new HashMap<>(1);
            edges.put("audio_detail", ParallaxBack.Edge.TOP);

            gestures = new HashMap<>(1);
            // Only an explicit FALSE disables the gesture; a missing entry keeps the builder's
            // default.
            gestures.put("photo_browser", Boolean.FALSE);
        }
    }

    /**
     * A caller-supplied bridge is registered as-is; default styles apply only when
     * navigationBridge is null. With fromIntent false, the id is also written into targetBundle
     * under observer_bridge.
     */
    private static int registerBridge(boolean fromIntent,
                                      Bundle targetBundle,
                                      NavigationBridge navigationBridge,
                                      String windowName) {
        if (navigationBridge == null) {
            NavigationBridge.Builder builder = NavigationBridge.newBuilder();
            applyDefaultStyle(targetBundle, windowName, builder);
            navigationBridge = builder.build();
        }

        int bridgeId = bridgeIdGenerator.incrementAndGet();
        bridges.put(bridgeId, navigationBridge);
        if (!fromIntent) {
            targetBundle.putInt("observer_bridge", bridgeId);
        }
        return bridgeId;
    }

    private static boolean hasCustomAnim(Bundle targetBundle) {
        // The top-level flag wins even when it is false. For example, a top-level false with a
        // nested extras_bundle true yields false.
        if (targetBundle.containsKey("has_custom_anim")) {
            return targetBundle.getBoolean("has_custom_anim", false);
        }
        Bundle extra = targetBundle.getBundle("extras_bundle");
        return extra != null && extra.getBoolean("has_custom_anim", false);
    }

    /**
     * A custom animation only drops the table animation; the edge and gesture tables still apply.
     */
    private static void applyDefaultStyle(Bundle targetBundle, String windowName, NavigationBridge.Builder builder) {
        if (hasCustomAnim(targetBundle)) {
            builder.dropAnimation();
        } else {
            int[] animations = styleConfig.animations.get(windowName);
            if (animations != null) {
                builder.setAnimation(animations[0],
                        animations[1], animations[2], animations[3]);
            }
        }

        final ParallaxBack.Edge edge = styleConfig.edges.get(windowName);
        final Boolean gesture = styleConfig.gestures.get(windowName);

        if (edge != null) {
            builder.setEdgeFlag(edge.getValue());
        }

        if (gesture != null && !gesture) {
            builder.dropGesture();
        }
    }

    public static void configBridge(Intent intent,
                                    @Nullable NavigationBridge navigationBridge,
                                    String windowName) {
        Bundle extras = intent.getExtras();
        // An intent without extras still gets a style lookup against an empty Bundle, so only the
        // window-name tables decide the style.
        int bridgeId = registerBridge(true, extras != null ? extras : new Bundle(), navigationBridge, windowName);
        // fromIntent is true, so the id is stored on the intent here rather than written into the
        // looked-up bundle.
        intent.putExtra("observer_bridge", bridgeId);
    }

    public static void configBridge(Bundle targetBundle,
                                    NavigationBridge navigationBridge,
                                    String windowName) {
        registerBridge(false, targetBundle, navigationBridge, windowName);
    }

    @Nullable
    public static NavigationBridge getBridge(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // A missing key yields Integer.MIN_VALUE, which no registered id reaches before overflow,
        // so the lookup returns null.
        int bridgeId = bundle.getInt("observer_bridge", Integer.MIN_VALUE);
        return bridges.get(bridgeId);
    }

    public static void removeBridge(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int bridgeId = bundle.getInt("observer_bridge", Integer.MIN_VALUE);
        bridges.remove(bridgeId);
    }
}
