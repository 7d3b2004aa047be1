/*
 * Turns a feed article's op marks into drawable left icons for TagTextView. It binds each mark to
 * an OpMarkDescView, draws that view into a bitmap and wraps the bitmap as a BitmapDrawable.
 * postCaptureOpMark posts the work to the view and captures only the first mark.
 * postCaptureOpMarkList runs captureMultiOpMarks at once and captures every mark that
 * opMarkCanCapture accepts. Results return through CaptureListener or CaptureMultiListener, which
 * receive null when there is nothing to show, and the has/can checks guard against a null article
 * or bean.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
  * Immersive内使用的一些标签处理方法
  */
public class ImmersiveTagUtils {
    private static transient IpChange $ipChange;

    /**
     * 多个标签截图完成的回调
     */
    public interface CaptureMultiListener {
        /**
         * Receives the article with the captured icons in mark order, or null when no icon was
         * produced.
         */
        void captureIconList(Article article, List<TagTextView.LeftIcon> iconList);
    }

    /**
     * 单个标签截图完成的回调
     */
    public interface CaptureListener {
        /**
         * Receives the article with the icon for its first mark, or null when no icon was
         * produced.
         */
        void capture(Article article, TagTextView.LeftIcon icon);
    }

    /**
     * Shared path for every empty outcome: it reports a null list, never an empty one, and does
     * nothing without a listener.
     */
    private static void notifyNoIcons(Article article, CaptureMultiListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65659")) {
            change.ipc$dispatch("65659", new Object[]{article, listener});
            return;
        }
        if (listener != null) {
            listener.captureIconList(article, null);
        }
    }

    private static Bitmap captureViewToBitmap(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65669")) {
            return (Bitmap) change.ipc$dispatch("65669", new Object[]{view});
        }
        // 设置宽高
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int fitWidth;
        // Width is clamped to the parent's measured width when a parent exists and has been
        // measured, so a 300px tag inside a 250px parent lays out at 250. With no parent, or a
        // parent measured at 0, the view's own measured width is used.
        if (view.getParent() != null && ((ViewGroup) view.getParent()).getMeasuredWidth() != 0) {
            fitWidth = Math.min(view.getMeasuredWidth(), ((ViewGroup) view.getParent()).getMeasuredWidth());
        } else {
            fitWidth = view.getMeasuredWidth();
        }
        int fitHeight = view.getMeasuredHeight();
        // Laying the view out at the origin gives it bounds to draw into; height is never clamped.
        view.layout(0, 0, fitWidth, fitHeight);
        if (view instanceof OpMarkDescView) {
            ((OpMarkDescView) view).setSingleLine(false);
        }
        // 创建Bitmap
        Bitmap bitmap;
        // Bitmap.createBitmap rejects a zero width or height, so an empty view becomes a blank 1x1
        // bitmap instead.
        if (fitWidth!= 0 && fitHeight != 0) {
            bitmap = Bitmap.createBitmap(fitWidth, fitHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        view.draw(bitmapCanvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65653")) {
            return (Drawable) change.ipc$dispatch("65653", new Object[]{bitmap});
        }
        // The drawable's density comes from the system Resources display metrics, and that sets
        // the intrinsic width and height that callers read for icon size.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    private static void captureMultiOpMarks(OpMarkDescView iconFontView, Article article, CaptureMultiListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65672")) {
            change.ipc$dispatch("65672", new Object[]{iconFontView, article, listener});
            return;
        }
        // A missing view or an article with no marks reports no icons right away.
        if (iconFontView == null) {
            notifyNoIcons(article, listener);
            return;
        }
        if (!hasMultiOpMark(article)) {
            notifyNoIcons(article, listener);
            return;
        }
        // 准备字体
        iconFontView.configIconFont();
        List<TagTextView.LeftIcon> leftIconList = new ArrayList<>();
        // The mark list is fetched again on each pass. Marks that fail opMarkCanCapture are
        // skipped, so the result can be shorter than the mark list.
        for (int index = 0, size = ArticleHelper.getArticleOpMarks(article).size(); index < size; index ++) {
            OpMark item = ArticleHelper.getArticleOpMarks(article).get(index);
            if (!opMarkCanCapture(item)) {
                continue;
            }
            iconFontView.bind(item);
            // bind decides visibility, and a mark that leaves the view GONE yields no icon. A
            // visible view is hidden, then drawn directly onto a bitmap canvas by the capture.
            if (iconFontView.getVisibility() != View.GONE) {
                iconFontView.setVisibility(View.GONE);
                Drawable drawable = generateDrawableFromView(iconFontView);
                if (drawable != null) {
                    // Each icon takes the drawable's intrinsic size, which follows the captured
                    // bitmap.
                    TagTextView.LeftIcon leftIcon = new TagTextView.LeftIcon()
                            .setType(2)
                            .setLeftDrawable(drawable)
                            .setWidth(drawable.getIntrinsicWidth())
                            .setHeight(drawable.getIntrinsicHeight());
                    leftIconList.add(leftIcon);
                }
            }
        }
        if (CollectionUtil.isEmpty(leftIconList)) {
            notifyNoIcons(article, listener);
            return;
        }
        if (listener != null) {
            listener.captureIconList(article, leftIconList);
        }
    }

    public static boolean canCapture(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65655")) {
            return ((Boolean) change.ipc$dispatch("65655", new Object[]{article})).booleanValue();
        }
        if (!hasOpMark(article)) {
            return false;
        }
        // Only the first mark is tested, with the same rule as opMarkCanCapture: type 2, or an
        // icon URL that StringUtil.isEmptyWithNull reports as empty.
        OpMark opMark = ArticleHelper.getArticleOpMarks(article).get(0);
        return opMark.getType() == 2 || StringUtil.isEmptyWithNull(opMark.getIconUrl());
    }

    /**
     * 将View绘制成Bitmap，最终将Bitmap转换为Drawable
     */
    public static Drawable generateDrawableFromView(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65664")) {
            return (Drawable) change.ipc$dispatch("65664", new Object[]{view});
        }
        // Returns null only for a null view; otherwise it returns a new drawable built from a
        // bitmap of at least 1x1.
        if (view == null) {
            return null;
        }
        Bitmap bitmap = captureViewToBitmap(view);
        return bitmapToDrawable(bitmap);
    }

    public static boolean hasMultiOpMark(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65676")) {
            return ((Boolean) change.ipc$dispatch("65676", new Object[]{article})).booleanValue();
        }
        // True when at least one mark exists, so a single mark counts. Unlike hasOpMark, the first
        // entry may be null.
        return article != null && article.getBean() != null && !CollectionUtil.isEmpty(ArticleHelper.getArticleOpMarks(article));
    }

    public static boolean hasOpMark(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65677")) {
            return ((Boolean) change.ipc$dispatch("65677", new Object[]{article})).booleanValue();
        }
        // Also requires the first mark to be non-null, so callers that read get(0) never get a
        // null entry.
        return !(article == null || article.getBean() == null
                || CollectionUtil.isEmpty(ArticleHelper.getArticleOpMarks(article))
                || ArticleHelper.getArticleOpMarks(article).get(0) == null);
    }

    public static boolean opMarkCanCapture(OpMark opMark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65679")) {
            return ((Boolean) change.ipc$dispatch("65679", new Object[]{opMark})).booleanValue();
        }
        if (opMark == null) {
            return false;
        }
        // A mark qualifies when its type is 2 or its icon URL is empty; a null mark never
        // qualifies.
        return opMark.getType() == 2 || StringUtil.isEmptyWithNull(opMark.getIconUrl());
    }

    /**
     * 异步地将第一个标签绘制成图标，完成后通过listener回调；
     * View为空或不可截图时回调空图标。
     */
    public static void postCaptureOpMark(OpMarkDescView iconFontView, final Article article, final CaptureListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65682")) {
            change.ipc$dispatch("65682", new Object[]{iconFontView, article, listener});
            return;
        }
        // Without a view, the listener is answered at once on the calling thread. Otherwise the
        // work runs later, when the view's message queue reaches the posted runnable.
        if (iconFontView == null) {
            if (listener != null) {
                listener.capture(article, null);
            }
            return;
        }
        iconFontView.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "65637")) {
                    runChange.ipc$dispatch("65637", new Object[]{this});
                    return;
                }
                OpMarkDescView view = iconFontView;
                CaptureListener captureListener = listener;
                TagTextView.LeftIcon leftIcon = null;
                // The article is checked again inside the runnable because the capture runs some
                // time after posting.
                if (view != null && ImmersiveTagUtils.hasOpMark(article)) {
                    view.bind(ArticleHelper.getArticleOpMarks(article).get(0));
                    // bind can hide the view for this mark; in that case the listener gets null
                    // and no bitmap is drawn.
                    if (view.getVisibility() == View.GONE) {
                        if (captureListener != null) {
                            captureListener.capture(article, null);
                        }
                        return;
                    }
                    view.setVisibility(View.GONE);
                    Drawable drawable = ImmersiveTagUtils.generateDrawableFromView(view);
                    if (drawable != null) {
                        leftIcon = new TagTextView.LeftIcon()
                                .setType(2)
                                .setLeftDrawable(drawable)
                                .setWidth(drawable.getIntrinsicWidth())
                                .setHeight(drawable.getIntrinsicHeight());
                    }
                    if (captureListener != null) {
                        captureListener.capture(article, leftIcon);
                    }
                } else if (captureListener != null) {
                    captureListener.capture(article, null);
                }
            }
        });
    }

    public static void postCaptureOpMarkList(OpMarkDescView iconFontView, Article article, CaptureMultiListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65686")) {
            change.ipc$dispatch("65686", new Object[]{iconFontView, article, listener});
        } else {
            // Nothing is posted here: captureMultiOpMarks runs synchronously, and the listener is
            // called before this method returns.
            captureMultiOpMarks(iconFontView, article, listener);
        }
    }
}
