/*
 * Shows a full-screen placeholder card that welcomes the user to the school circle and offers two
 * actions: adding a school and subscribing to one. onCreate builds the view tree once and caches
 * the add button and the subscribe row. bind then attaches click handlers that capture the bound
 * Article, so onCreate must run before bind. applyButtonStyles tints both controls from the
 * current skin, and onThemeChanged reruns it so their colour follows theme switches. The card
 * accepts only Article data and hides its top and bottom dividers.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class CirclePlaceholder106Card extends AbstractSTCard {
    /**
     * When this field is set and the runtime reports support for a method's id, that method
     * forwards its call here with the receiver and arguments and skips its own body; every method
     * below begins with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Add-school button, looked up in onCreate and given its click handler in bind; it stays null
     * until onCreate runs.
     */
    private TextView addSchoolButton;
    /**
     * Subscribe row that contains the sub_school_txt label and the sub_school_arrow icon; its
     * click handler is also set in bind.
     */
    private View subSchoolLayout;

    public CirclePlaceholder106Card(Context context, IObserver iObserver) {
        super(context, iObserver);
        // Both dividers are hidden, so the placeholder fills its space without separator lines.
        this.setTopDividerStyle(CardDivider.Style.INVISIBLE);
        this.setBottomDividerStyle(CardDivider.Style.INVISIBLE);
    }

    private void applyButtonStyles(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84541")) {
            ipChange.ipc$dispatch("84541", new Object[]{this, context});
            return;
        }
        // One skin colour drives the button's 3dp rounded background, the subscribe label and the
        // tinted arrow, so all three change together whenever this is re-applied.
        this.addSchoolButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3.0f), SkinColorUtils.getColor(context, R.color.skin_document_subscription)));
        ((TextView)this.subSchoolLayout.findViewById(R.id.sub_school_txt)).setTextColor(SkinColorUtils.getColor(context, R.color.skin_document_subscription));
        ((ImageView)this.subSchoolLayout.findViewById(R.id.sub_school_arrow)).setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_card_see_more, SkinColorUtils.getColor(context, R.color.skin_document_subscription)));
    }

    @Override
    protected void bind(int position, AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84539")) {
            ipChange.ipc$dispatch("84539", new Object[]{this, position, data});
            return;
        }
        // The cast has no instanceof test of its own; it relies on checkValid accepting only
        // Article data.
        final Article article = (Article)data;
        // The listener is replaced on every bind, so the handler captures the Article from the
        // latest bind rather than an earlier one.
        this.addSchoolButton.setOnClickListener(new ThrottleClickListener()
        {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "84537")) {
                    ipChange.ipc$dispatch("84537", new Object[]{this, view});
                    return;
                }
                // Opens the article's own URL first, then records the add click.
                STPageNavigation.navigate(article.getUrl(), view.getContext());
                SchoolCircleTracker.trackAddClick();
            }
        });
        this.subSchoolLayout.setOnClickListener(new ThrottleClickListener()
        {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "84538")) {
                    ipChange.ipc$dispatch("84538", new Object[]{this, view});
                    return;
                }
                // The subscribe target comes from the bean's extension; if the bean or the
                // extension is missing, nothing opens, but the click is still tracked.
                if (article.getBean() != null && article.getBean().extension != null) {
                    STPageNavigation.navigate(article.getBean().extension.subscribeUrl, view.getContext());
                }
                SchoolCircleTracker.trackSubClick();
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84540")) {
            return (Boolean)ipChange.ipc$dispatch("84540", new Object[]{this, abstractCardData});
        }
        // Only the data's class is checked, not its card type, unlike the popular-university card.
        return abstractCardData instanceof Article;
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84542")) {
            return (Integer)ipChange.ipc$dispatch("84542", new Object[]{this});
        }
        return STCardTypeDef.SCHOOL_PLACEHOLDER_106;
    }

    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84543")) {
            ipChange.ipc$dispatch("84543", new Object[]{this, context});
            return;
        }
        // This anonymous LinearLayout overrides measuring so the content always takes a fixed
        // height, whatever height the parent offers.
        LinearLayout contentLayout = new LinearLayout(context){
            private static transient IpChange $ipChange;

            // Fixed height: screen height minus 44dp
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "84536")) {
                    ipChange.ipc$dispatch("84536", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
                    return;
                }
                // 1 << 30 is MeasureSpec.EXACTLY, so the parent's height spec is discarded while
                // the width spec passes through unchanged; e.g. a 1920px screen at density 3 gives
                // 1920 - 132 = 1788px.
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(SystemInfo.INSTANCE.getScreenHeight(this.getContext()) - ResHelper.dpToPxI(44.0f), 1 << 30));
            }
        };
        // Orientation 1 is vertical, and -1 as a colour is opaque white.
        contentLayout.setOrientation(1);
        contentLayout.setBackgroundColor(-1);
        // The two -1 values are MATCH_PARENT for both width and height inside the card.
        this.addView(contentLayout, -1, -1);
        // Inflating into contentLayout attaches the layout under the card. That is why the
        // findViewById calls that follow, made on the card itself, find the title, subtitle,
        // button and subscribe row.
        FrameLayout.inflate(context, R.layout.circle_portal_empty_layout, contentLayout);
        TextView titleView = (TextView)this.findViewById(R.id.title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        // The title and the subtitle fill their string resources from two different config
        // sources, CircleConfig and STFeedsConfigHelper.
        titleView.setText(ResHelper.getString(R.string.st_welcome_to_the_school_circle, CircleConfig.getPlaceHolder()));
        TextView subTitleView = (TextView)this.findViewById(R.id.sub_title);
        subTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subTitleView.setText(ResHelper.getString(R.string.circle_welcome_add_and_sub_title_new, STFeedsConfigHelper.instance().getCirclePlaceHolder()));
        this.addSchoolButton = (TextView)this.findViewById(R.id.add_school);
        this.addSchoolButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.subSchoolLayout = this.findViewById(R.id.sub_school);
        ((TextView)this.subSchoolLayout.findViewById(R.id.sub_school_txt)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Styles are applied last because they need both cached views to be set.
        this.applyButtonStyles(context);
    }

    @Override
    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84544")) {
            ipChange.ipc$dispatch("84544", new Object[]{this});
            return;
        }
        // Base theme handling runs first, then the skin colour is reapplied to the button and the
        // subscribe row.
        super.onThemeChanged();
        this.applyButtonStyles(this.getContext());
    }

    @Override
    public void unbind() {
        IpChange ipChange = $ipChange;
        // Nothing is released here; the handlers set in bind stay until the next bind replaces
        // them.
        if (AndroidInstantRuntime.support(ipChange, "84545")) {
            ipChange.ipc$dispatch("84545", new Object[]{this});
        }
    }
}
