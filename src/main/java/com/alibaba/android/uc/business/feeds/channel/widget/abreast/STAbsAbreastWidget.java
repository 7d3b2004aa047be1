/*
 * Base layout for one half-width cell that sits beside another cell. Subclasses supply the image
 * view and may supply two overlay helpers. setLayout runs from the constructor, so subclass
 * overrides of createImageView and the helper factories execute before the subclass's own field
 * initializers. After construction, bind and clear forward an article to, or release, whichever
 * helpers were created. The static size methods give the shared cell size: half the usable window
 * width, and a height of 0.5625 times that width.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public abstract class STAbsAbreastWidget extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Height-to-width factor used by getDefaultHeight, e.g. a width of 320 gives a height of 180.
     */
    public static final float ABREASTWIDGET_SIZE_RATIO = 0.5625f;
    private View imageView;
    protected IObserver mObserver;
    private OpMarkDescViewHelper opMarkDescHelper;
    private UpperLeftCornerTagViewHelper upperLeftCornerTagHelper;

    public STAbsAbreastWidget(Context context, IObserver observer) {
        super(context);
        this.mObserver = observer;
        setLayout();
    }

    public void bind(Article article) {
        IpChange ipChange = $ipChange;
        // When a replacement is registered for this method id, the call is forwarded to it and the
        // body below is skipped; the same guard opens every method here.
        if (AndroidInstantRuntime.support(ipChange, "81739")) {
            ipChange.ipc$dispatch("81739", new Object[]{this, article});
            return;
        }
        // Each helper is optional because the factory methods may return null, so both are
        // null-checked before use.
        OpMarkDescViewHelper opMarkDescViewHelper = this.opMarkDescHelper;
        if (opMarkDescViewHelper != null) {
            opMarkDescViewHelper.bind(article);
        }
        UpperLeftCornerTagViewHelper tagViewHelper = this.upperLeftCornerTagHelper;
        if (tagViewHelper != null) {
            tagViewHelper.bind(article);
        }
    }

    public abstract void setImage(int i, int i2);

    public abstract void setImage(String str, int i, int i2, float f);

    /**
     * Undoes bind on each helper that exists, letting the cell be reused for another article.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81741")) {
            ipChange.ipc$dispatch("81741", new Object[]{this});
            return;
        }
        OpMarkDescViewHelper opMarkDescViewHelper = this.opMarkDescHelper;
        if (opMarkDescViewHelper != null) {
            opMarkDescViewHelper.unbind();
        }
        UpperLeftCornerTagViewHelper tagViewHelper = this.upperLeftCornerTagHelper;
        if (tagViewHelper != null) {
            tagViewHelper.unbind();
        }
    }

    public static int getDefaultHeight(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81742")) {
            return ((Integer) ipChange.ipc$dispatch("81742", new Object[]{context})).intValue();
        }
        // The float result is truncated by the int cast, e.g. a width of 333 gives 187.3125 and
        // returns 187.
        return (int) (((float) getDefaultWidth(context)) * ABREASTWIDGET_SIZE_RATIO);
    }

    public static int getDefaultWidth(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81744")) {
            return ((Integer) ipChange.ipc$dispatch("81744", new Object[]{context})).intValue();
        }
        // Window width minus the card padding on both sides and one gap between the two cells,
        // split in two. For example, a 1080 window, 24 padding and a 12 gap give (1080 - 48 - 12)
        // / 2 = 510. Odd totals round down.
        return ((SystemInfo.INSTANCE.getCurrentWindowWidth(context) - (ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding) * 2)) - ResHelper.getDimenInt(R.dimen.infoflow_item_video_abreast_card_padding)) / 2;
    }

    /**
     * The default returns null, so no tag helper is attached unless a subclass overrides this.
     */
    protected UpperLeftCornerTagViewHelper onGenerateVRTagViewHelper() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81745")) {
            return (UpperLeftCornerTagViewHelper) ipChange.ipc$dispatch("81745", new Object[]{this});
        }
        return null;
    }

    /**
     * Also null by default, so the mark helper exists only when a subclass provides one.
     */
    protected OpMarkDescViewHelper onGetOpenMarkHelper() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81746")) {
            return (OpMarkDescViewHelper) ipChange.ipc$dispatch("81746", new Object[]{this});
        }
        return null;
    }

    protected abstract View createImageView();

    protected void setLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81747")) {
            ipChange.ipc$dispatch("81747", new Object[]{this});
            return;
        }
        // The image view is added first, at child index 0, filling the frame (-1 is MATCH_PARENT
        // for both sides); a null view is simply not added.
        this.imageView = createImageView();
        View view = this.imageView;
        if (view != null) {
            addView(view, -1, -1);
        }
        // Each helper is created and attached in turn; bind and clear later act only on the
        // helpers stored here.
        this.opMarkDescHelper = onGetOpenMarkHelper();
        OpMarkDescViewHelper opMarkDescViewHelper = this.opMarkDescHelper;
        if (opMarkDescViewHelper != null) {
            opMarkDescViewHelper.attach(this);
        }
        this.upperLeftCornerTagHelper = onGenerateVRTagViewHelper();
        UpperLeftCornerTagViewHelper upperLeftCornerTagViewHelper = this.upperLeftCornerTagHelper;
        if (upperLeftCornerTagViewHelper != null) {
            upperLeftCornerTagViewHelper.attach(this);
        }
    }
}
