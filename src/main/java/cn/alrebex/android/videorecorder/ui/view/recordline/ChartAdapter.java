package cn.alrebex.android.videorecorder.ui.view.recordline;

import android.graphics.drawable.Drawable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Source of the item count, per-item drawables and float properties that a chart drawable lays
 * out.
 */
public interface ChartAdapter {

    /**
     * @return the number of items this adapter provides
     */
    int getCount();

    /**
     * @return a Drawable which renders the item at the given index
     */
    Drawable getDrawable(int index);

    /**
     * a single float. Typically used to query properties which apply to the
     * whole set of items.
     *
     * @return the float with the given index
     */
    float getFloat(int index);

    /**
     * a single float which applies to exactly one item.
     *
     * @return the float with the given index
     */
    float getFloat(int index, int which);

    /**
     * Base implementation in which every method throws UnsupportedOperationException; subclasses
     * override only what they support and fall back to super for keys they do not handle.
     */
    public static class Stub implements ChartAdapter {
        private static transient IpChange $ipChange;

        @Override
        public int getCount() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13794")) {
                return (int) ipChange.ipc$dispatch("13794", new Object[]{this});
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public Drawable getDrawable(int index) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13863")) {
                return (Drawable) ipChange.ipc$dispatch("13863", new Object[]{this, index});
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public float getFloat(int index) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13906")) {
                return (float) ipChange.ipc$dispatch("13906", new Object[]{this, index});
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public float getFloat(int index, int which) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13962")) {
                return (float) ipChange.ipc$dispatch("13962", new Object[]{this, index, which});
            }
            throw new UnsupportedOperationException();
        }

    }

}
