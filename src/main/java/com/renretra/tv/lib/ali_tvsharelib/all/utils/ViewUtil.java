/*
 * Helpers for Android view hierarchies: converting points and rectangles between a view and one of
 * its ancestors, describing a view in short text, reading the status bar height, and walking a
 * view's ancestors or subtree with a callback. The coordinate converters climb the parent chain
 * from the descendant, summing each view's scroll, position and translation until they reach the
 * ancestor, so that ancestor must be on the chain. The rectangle converters apply the point
 * converters to the top-left corner. The traversal methods feed both callback forms, using
 * TraversedViewItem to carry the depth of each visited view.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ViewUtil {

    /**
     * Snapshot of one visited view; lvl is 0 for the starting view and grows by one per step away
     * from it.
     */
    public static class TraversedViewItem {
        public final View v;
        public final int lvl;
        public final Object data;

        @NotNull
        @Override
        public String toString() {
            return "{" + easyViewStr(v) + "@" + lvl + "}";
        }

        private TraversedViewItem(View v, int lvl, Object data) {
            this.v = v;
            this.lvl = lvl;
            this.data = data;
        }
    }

    public interface ITraverseViewTreeProcessor {
        void processTraversedView(View v, Object data);
    }

    /**
     * Implementers receive both callbacks for each view, the plain one first.
     */
    public interface ITraverseViewTreeProcessor2 extends ITraverseViewTreeProcessor {
        void processTraversedView2(@NonNull TraversedViewItem item);
    }

    /**
     * 请注意Point.x和Point.y，都是有符号整数
     *
     * @param startPoint 原始点
     * @param out        源coodinate view
     * @param from       目的coodinate view
     * @return 转换后的点
     */
    @TargetApi(11)
    public static Point convertViewCoordinate_down(Point startPoint, ViewGroup out, View from) {
        AssertEx.logic(null != startPoint);
        AssertEx.logic(null != out);
        AssertEx.logic(null != from);

        // Accumulated offset from out's coordinates into from's; the result subtracts it, which
        // reverses convertViewCoordinate_up.
        int toOutX = 0;
        int toOutY = 0;

        View traverseView = from;
        while (true) {

            // Every view's scroll is applied, including out's own, so coordinates in out are
            // relative to its visible area rather than its scrolled content.
            toOutX += -traverseView.getScrollX();
            toOutY += -traverseView.getScrollY();

            // out contributes only its scroll; its own left and top are not added, because the
            // target space is out's and not its parent's.
            if (traverseView == out) {
                break;
            }

            toOutX += traverseView.getLeft();
            toOutY += traverseView.getTop();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Float translations are truncated toward zero by the compound int assignment.
                toOutX += traverseView.getTranslationX();
                toOutY += traverseView.getTranslationY();
            }

            ViewParent parent = traverseView.getParent();

            if (parent instanceof ViewGroup) {
                traverseView = (ViewGroup) parent;
            } else {
                traverseView = null;
                LogEx.e("", "from view: " + out + ", target view: " + from);
                AssertEx.logic("the from view is not the ancestor of the target view", false);
            }
        }

        // Example: with from at left 10, top 20 inside out, no translation, and out scrolled down
        // by 5, the offset is (10, 15), so point (13, 19) maps to (3, 4).
        Point ret = new Point(startPoint);
        ret.offset(-toOutX, -toOutY);

        return ret;
    }

    /**
     * 请注意Point.x和Point.y，都是有符号整数
     *
     * @param startPoint 原始点
     * @param from       源coodinate view
     * @param out        目的coodinate view
     * @return 转换后的点
     */
    @TargetApi(11)
    public static Point convertViewCoordinate_up(Point startPoint, View from, ViewGroup out) {
        AssertEx.logic(null != startPoint);
        AssertEx.logic(null != from);
        AssertEx.logic(null != out);

        int toOutX = 0;
        int toOutY = 0;

        View traverseView = from;
        while (true) {

            toOutX += -traverseView.getScrollX();
            toOutY += -traverseView.getScrollY();

            if (traverseView == out) {
                break;
            }

            toOutX += traverseView.getLeft();
            toOutY += traverseView.getTop();

            toOutX += traverseView.getTranslationX();
            toOutY += traverseView.getTranslationY();

            ViewParent parent = traverseView.getParent();

            if (parent instanceof ViewGroup) {
                traverseView = (ViewGroup) parent;
            } else {
                traverseView = null;
                LogEx.e("", "from view: " + from + ", target view: " + out);
                AssertEx.logic("the target view is not the ancestor of the from view", false);
            }
        }

        Point ret = new Point(startPoint);
        // Example: in the same layout, point (3, 4) in from maps to (13, 19) in out; when from is
        // out itself, only out's scroll applies, so (3, 4) becomes (3, -1).
        ret.offset(toOutX, toOutY);

        return ret;
    }

    public static Rect convertViewRect_down(Rect startRect, ViewGroup out, View from) {
        AssertEx.logic(null != startRect);
        AssertEx.logic(null != out);
        AssertEx.logic(null != from);

        Rect ret = new Rect();

        // Only the top-left corner is converted; width and height carry over unchanged.
        Point tmp = new Point(startRect.left, startRect.top);

        tmp = convertViewCoordinate_down(tmp, out, from);

        ret.left = tmp.x;
        ret.top = tmp.y;
        ret.right = ret.left + startRect.width();
        ret.bottom = ret.top + startRect.height();

        return ret;

    }

    public static Rect convertViewRect_up(Rect startRect, View from, ViewGroup out) {
        AssertEx.logic(null != startRect);
        AssertEx.logic(null != from);
        AssertEx.logic(null != out);

        Rect ret = new Rect();

        // As in convertViewRect_down, only the corner moves and the size is kept.
        Point tmp = new Point(startRect.left, startRect.top);

        tmp = convertViewCoordinate_up(tmp, from, out);

        ret.left = tmp.x;
        ret.top = tmp.y;
        ret.right = ret.left + startRect.width();
        ret.bottom = ret.top + startRect.height();

        return ret;
    }

    public static String easyViewStr(View v) {

        String ret = null;

        if (null == v) {
            ret = "[Null]";
        } else {
            String viewIdStr;

            // do-while(false) serves as a breakable block, so a view without an id skips the
            // resource lookup.
            do {

                if (View.NO_ID == v.getId()) {
                    ViewParent parent = v.getParent();
                    // "NO_ID" remains when the view has no ViewGroup parent; otherwise the view's
                    // child index is used.
                    viewIdStr = "NO_ID";

                    if (parent instanceof ViewGroup) {
                        viewIdStr = "idx="
                                + ((ViewGroup) parent).indexOfChild(v);
                    }

                    break;
                }

                // Kept when the id has no resource entry, because NotFoundException is swallowed.
                viewIdStr = "INVALID_ID";

                try {

                    viewIdStr = v.getResources().getResourceEntryName(
                            v.getId());

                } catch (Resources.NotFoundException ignored) {
                }

            } while (false);

            // Produces, for example, "[TextView:title:<hex>]", where the identity hash in hex
            // tells apart views of the same class and id.
            ret = String.format(Locale.US, "[%s:%s:%x]", v.getClass().getSimpleName(),
                    viewIdStr, System.identityHashCode(v));
        }

        return ret;
    }

    public static int getStatusbarHeight() {
        int ret;

        int resourceId = SharelibCtx.ctx().getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the resource does not exist
        if (0 != resourceId) {
            ret = SharelibCtx.ctx().getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 24 dp, or 25 dp before Android M, converted to pixels by MetricsUtil.
            float dp = 24f;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dp = 25f;
            }
            ret = MetricsUtil.dpToPixel_int(SharelibCtx.ctx(), dp);
        }

        return ret;
    }

    /**
     * Returns true also when child is out itself; returns false once the parent chain ends in a
     * non-ViewGroup without meeting out.
     */
    public static boolean isChildOf(View child, ViewGroup out) {
        AssertEx.logic(null != child);
        AssertEx.logic(null != out);
        boolean ret = true;

        while (child != out) {
            ViewParent parent = child.getParent();
            if (!(parent instanceof ViewGroup)) {
                ret = false;
                break;
            }
            child = (ViewGroup) parent;
        }

        return ret;
    }

    /**
     * Adds the status bar height to the existing top padding on KitKat and later, so calling it
     * twice adds the height twice; earlier versions leave the padding unchanged.
     */
    public static void makeFitsSystemWindow(View v) {
        AssertEx.logic(null != v);
        LogEx.i("", "view: " + easyViewStr(v));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + getStatusbarHeight(),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    /**
     * Visits v at level 0 and then each ViewGroup ancestor at levels 1, 2 and so on, stopping at
     * the first parent that is not a ViewGroup.
     */
    public static void traverseViewAncestors(View v,
                                             ITraverseViewTreeProcessor processor, Object data) {

        AssertEx.logic(null != v);
        AssertEx.logic(null != processor);

        int lvl = 0;
        processor.processTraversedView(v, data);

        boolean hasProcessor2 = processor instanceof ITraverseViewTreeProcessor2;
        if (hasProcessor2) {
            ((ITraverseViewTreeProcessor2) processor)
                    .processTraversedView2(new TraversedViewItem(v, lvl, data));
        }

        while (true) {
            ViewParent parent = v.getParent();
            if (!(parent instanceof ViewGroup)) {
                break;
            }
            v = (ViewGroup) parent;
            lvl++;
            processor.processTraversedView(v, data);
            if (hasProcessor2) {
                ((ITraverseViewTreeProcessor2) processor)
                        .processTraversedView2(new TraversedViewItem(v, lvl, data));
            }
        }


    }

    /**
     * Depth-first walk with the root at level 0. With preTraverse true, each view is visited
     * before its children (root, child 0, child 0's subtree, child 1, and so on); with false, each
     * is visited after its children and the root comes last.
     */
    public static void traverseViewTree(ViewGroup parent, boolean preTraverse,
                                        ITraverseViewTreeProcessor processor, Object data) {

        if (preTraverse) {
            processor.processTraversedView(parent, data);
            if (processor instanceof ITraverseViewTreeProcessor2) {
                ((ITraverseViewTreeProcessor2) processor)
                        .processTraversedView2(new TraversedViewItem(parent, 0, data));
            }
        }

        traverseChildren(parent, preTraverse, 1, processor, data);

        if (!preTraverse) {
            processor.processTraversedView(parent, data);
            if (processor instanceof ITraverseViewTreeProcessor2) {
                ((ITraverseViewTreeProcessor2) processor)
                        .processTraversedView2(new TraversedViewItem(parent, 0, data));
            }
        }
    }


    private static void traverseChildren(ViewGroup parent,
                                         boolean preTraverse, int lvl, ITraverseViewTreeProcessor processor,
                                         Object data) {

        AssertEx.logic(null != parent);
        AssertEx.logic(null != processor);

        int numChildren = parent.getChildCount();

        for (int i = 0; i < numChildren; i++) {

            View view = parent.getChildAt(i);

            if (preTraverse) {
                processor.processTraversedView(view, data);
                if (processor instanceof ITraverseViewTreeProcessor2) {
                    ((ITraverseViewTreeProcessor2) processor)
                            .processTraversedView2(
                                    new TraversedViewItem(view, lvl, data));
                }
            }

            // Recursion goes one level deeper for each nested ViewGroup.
            if (view instanceof ViewGroup) {
                traverseChildren((ViewGroup) view, preTraverse, lvl + 1,
                        processor, data);
            }

            if (!preTraverse) {
                processor.processTraversedView(view, data);
                if (processor instanceof ITraverseViewTreeProcessor2) {
                    ((ITraverseViewTreeProcessor2) processor)
                            .processTraversedView2(
                                    new TraversedViewItem(view, lvl, data));
                }
            }
        }
    }
}
