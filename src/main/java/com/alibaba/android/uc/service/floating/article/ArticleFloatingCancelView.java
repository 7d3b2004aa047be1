/*
 * Floating view that shows one of two circle backgrounds, a small one on an inner layout or a big
 * one on the outer container. initViews inflates the layout and loads both circle drawables with a
 * lowered alpha. setBackgroundParams swaps which layer carries a circle, and onRecordXy stores the
 * last position it receives for getFloatX and getFloatY.
 */
package com.alibaba.android.uc.service.floating.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.floating.base.SimpleFloatingView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ArticleFloatingCancelView extends SimpleFloatingView {
    private static transient IpChange $ipChange;
    private Drawable bgCircleBigDrawable;
    private Drawable bgCircleDrawable;
    /**
     * Starts false, which matches initViews: that method puts the small circle on normalLayout and
     * leaves the container without the big one.
     */
    private boolean bigBackground;
    private ViewGroup container;
    /**
     * Stays zero until onRecordXy is first called.
     */
    private int floatX;
    private int floatY;
    private View normalLayout;

    public ArticleFloatingCancelView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95788")) {
            ipChange.ipc$dispatch("95788", new Object[]{this, context});
            return;
        }
        // Inflated with attachToRoot false so the root's layout params are generated against this
        // view; addView at the end of initViews attaches it once.
        this.container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_float_cancel_layout, (ViewGroup) this, false);
        TextView textView = (com.alibaba.android.uc.framework.ui.widget.TextView) this.container.findViewById(R.id.cancel_float_txt);
        this.normalLayout = this.container.findViewById(R.id.article_float_cancel_normal_layout);
        // The initial small circle comes through ImageKnifeResLoader, while the two drawables kept
        // for later swaps are loaded separately through ResHelper.
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.article_float_cancel_bg_circle, this.normalLayout);
        this.bgCircleDrawable = ResHelper.getDrawable(R.drawable.article_float_cancel_bg_circle);
        this.bgCircleDrawable.setAlpha(ResHelper.getInteger(255, R.integer.alpha_75));
        this.bgCircleBigDrawable = ResHelper.getDrawable(R.drawable.article_float_cancel_bg_circle_big);
        this.bgCircleBigDrawable.setAlpha(ResHelper.getInteger(255, R.integer.alpha_75));
        if (textView != null) {
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
        addView(this.container);
    }

    public int getFloatX() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95786")) {
            return ((Integer) ipChange.ipc$dispatch("95786", new Object[]{this})).intValue();
        }
        return this.floatX;
    }

    public int getFloatY() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95787")) {
            return ((Integer) ipChange.ipc$dispatch("95787", new Object[]{this})).intValue();
        }
        return this.floatY;
    }

    public boolean isBigBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95789")) {
            return ((Boolean) ipChange.ipc$dispatch("95789", new Object[]{this})).booleanValue();
        }
        return this.bigBackground;
    }

    @Override // com.alibaba.android.uc.service.floating.base.SimpleFloatingView, com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView
    public void onRecordXy(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95790")) {
            ipChange.ipc$dispatch("95790", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        this.floatX = i;
        this.floatY = i2;
    }

    public void setBackgroundParams(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95791")) {
            ipChange.ipc$dispatch("95791", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.bigBackground != z) {
            if (z) {
                // Big state: the container gets the big circle and the inner layout turns
                // transparent, so only one circle shows at a time.
                this.container.setBackground(this.bgCircleBigDrawable);
                this.normalLayout.setBackgroundResource(R.drawable.transprent);
                // The haptic pulse fires only on the switch to big, never on the switch back.
                performHapticFeedback(0, 2);
            } else {
                this.container.setBackgroundResource(R.drawable.transprent);
                // Small state reuses bgCircleDrawable, the instance loaded with the lowered alpha,
                // rather than the background that initViews set.
                this.normalLayout.setBackground(this.bgCircleDrawable);
            }
            this.bigBackground = z;
        }
    }

    @Override // com.alibaba.android.uc.service.floating.base.SimpleFloatingView
    public String getComponentName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95785")) {
            return (String) ipChange.ipc$dispatch("95785", new Object[]{this});
        }
        return "ArticleFloatingCancelView";
    }
}
