/*
 * Fixes a pager's page-change animation time. Through reflection, the pager's private mScroller
 * field is replaced with a scroller that ignores the requested duration and always uses its own.
 * The field is searched for up the class hierarchy.
 */
package unnamed;

import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Page-change animation speed of a view pager.
 */
public class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /** A scroller whose page-change animations always take the given time. */
    private static final class FixedDurationScroller extends Scroller {
        /**
         * Milliseconds used for every scroll this scroller starts.
         */
        private final int duration;

        FixedDurationScroller(android.content.Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            // The duration the pager asks for is discarded in favour of the fixed one.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument form would fall back to Scroller's default
            // duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /** Page changes of the pager animate over {@code durationMs}. */
    public static void setScrollDuration(android.view.View pager, int durationMs) {
        if (pager == null) {
            return;
        }
        Class<?> cls = pager.getClass();
        // Climbs from the runtime class towards Object, because a pager subclass inherits the
        // field rather than declaring it. If no class declares it, nothing changes.
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(pager, new FixedDurationScroller(pager.getContext(), durationMs));
                return;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (IllegalAccessException e) {
                // The failure is logged, and the pager keeps its original scroller.
                Log.w("ViewPagerUtils", "cannot set scroll duration", e);
                return;
            }
        }
    }
}
