/*
 * Maps fragment transition type codes to arrays of animator resource ids through getAnim, backed
 * by a SparseArray filled once in a static block. Each non-system set holds four entries. Type 0
 * maps to an empty array, so callers can tell it apart from the sliding and expanding sets. The
 * left set mirrors the right set by swapping the left and right resources.
 */
package com.alibaba.lightapp.runtime.fragment.anim;

import android.util.SparseArray;

import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Anims group for Fragment
 *
 */
public class FragmentAnims {
    private static transient IpChange $ipChange;

    public static final int ANIM_SYSTEM = 0;

    public static final int ANIM_SLIDE_IN_FROM_RIGHT = 1;
    private static final int[] rightAnims = new int[]{
            R.animator.fragment_slide_right_in,
            R.animator.fragment_slide_left_out,
            R.animator.fragment_slide_left_in,
            R.animator.fragment_slide_right_out};

    public static final int ANIM_SLIDE_IN_FROM_BOTTOM = 2;
    private static final int[] bottomAnims = new int[]{
            R.animator.fragment_slide_bottom_in,
            R.animator.fragment_slide_top_out,
            R.animator.fragment_slide_top_in,
            R.animator.fragment_slide_bottom_out};

    public static final int ANIM_EXPAND = 3;
    private static final int[] expandAnims = new int[]{
            R.animator.fragment_static_in,
            R.animator.fragment_static_out,
            R.animator.fragment_shadow_in,
            R.animator.fragment_slide_bottom_out};

    public static final int ANIM_SLIDE_IN_FROM_LEFT = 4;
    private static final int[] leftAnims = new int[]{
            R.animator.fragment_slide_left_in,
            R.animator.fragment_slide_right_out,
            R.animator.fragment_slide_right_in,
            R.animator.fragment_slide_left_out};

    private static final SparseArray<int[]> animsByType = new SparseArray<>();
    static {
        animsByType.put(ANIM_SYSTEM, new int[0]);
        animsByType.put(ANIM_SLIDE_IN_FROM_RIGHT, rightAnims);
        animsByType.put(ANIM_SLIDE_IN_FROM_BOTTOM, bottomAnims);
        animsByType.put(ANIM_EXPAND, expandAnims);
        animsByType.put(ANIM_SLIDE_IN_FROM_LEFT, leftAnims);
    }

    /**
     * Returns the shared static array itself, so changing its elements changes it for every later
     * caller. A type with no entry, such as 5, yields null from SparseArray.get, while ANIM_SYSTEM
     * yields a zero-length array.
     */
    public static int[] getAnim(int type) {
        if (AndroidInstantRuntime.support($ipChange, "57664")) {
            return (int[]) $ipChange.ipc$dispatch("57664", new Object[]{type});
        }

        return animsByType.get(type);
    }

}
