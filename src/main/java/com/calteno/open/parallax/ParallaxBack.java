/*
 * Marks an activity type to turn on drag-to-go-back, with the start edge, edge mode and how the
 * page below follows as members. Runtime retention lets it be read by reflection, and @Inherited
 * gives subclasses of an annotated activity the same settings. Each enum's int value equals the
 * matching ParallaxBackLayout constant.
 */
package com.calteno.open.parallax;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在 Activity 上，开启拖动返回；由 {@link ParallaxHelper} 在页面创建时读取
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ParallaxBack {

    boolean enable() default true;

    Edge edge() default Edge.LEFT;

    EdgeMode edgeMode() default EdgeMode.EDGE;

    Layout layout() default Layout.PARALLAX;

    /**
     * 从哪条边开始拖动
     */
    enum Edge {
        /**
         * Powers of two, like the layout's EDGE_ constants, though ParallaxBackLayout.setEdgeFlag
         * accepts only one edge at a time.
         */
        LEFT(1), RIGHT(2), TOP(4), BOTTOM(8);

        private final int value;

        Edge(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * FULLSCREEN 在任意位置按下都可拖动，EDGE 只在边缘区域按下才可拖动
     */
    enum EdgeMode {
        FULLSCREEN(0), EDGE(1);

        private final int value;

        EdgeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 下层页面的跟随效果
     */
    enum Layout {
        /**
         * CUSTOM is -1, matching LAYOUT_CUSTOM, under which the layout uses a caller-supplied
         * transform or falls back to parallax.
         */
        PARALLAX(0), COVER(1), SLIDE(2), CUSTOM(-1);

        private final int value;

        Layout(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
