/*
 * Shows a live room's pre-start state: a cover image, a countdown widget and an optional
 * introduction widget, all inflated into this frame. The constructor inflates the layout and
 * caches the child views. bindData then places the content below the status bar, hides the whole
 * view when there is no article, and otherwise fills the cover and both widgets from the article.
 * The subscription status getter and setter both go through the countdown widget, so they reflect
 * whatever bindData and later updates left in it.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.portrait.bean.LiveRoomTemplateParams;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomPreBriefWidget;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 主播预告布局
 */
public class PortraitLiveRoomPreStatusView extends FrameLayout {

    /**
     * $ipChange 热更新接口
     */
    private static transient IpChange $ipChange;

    /**
     * Its top margin is set in every bindData call so the content starts below the status bar.
     */
    private View contentLayout;
    private ImageView coverImageView;
    /**
     * Both widgets are looked up by id in initView; bindData calls them without null checks, so
     * the inflated layout must contain both ids.
     */
    private PortraitLiveRoomBriefWidget preDetailWidget;
    private LiveRoomPreBriefWidget preBriefWidget;

    /**
     * Every constructor chains to the three-argument one, so initView runs exactly once for each
     * way the view is created.
     */
    public PortraitLiveRoomPreStatusView(Context context) {
        this(context, null);
    }

    public PortraitLiveRoomPreStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLiveRoomPreStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context 调用方的context
     */
    private void initView(Context context) {
        // When the runtime reports support for this key, the call and its arguments go to the
        // dispatcher and the body below is skipped; every method in this class starts this way.
        final IpChange $ipChange = PortraitLiveRoomPreStatusView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88093")) {
            $ipChange.ipc$dispatch("88093", new Object[]{this, context});
            return;
        }
        // Inflating with this view as root attaches the children directly to the frame, which is
        // why findViewById on this view can find them next.
        LayoutInflater.from(context).inflate(R.layout.portrait_live_room_pre_view, this);
        this.contentLayout = findViewById(R.id.content_layout);
        this.coverImageView = (ImageView) findViewById(R.id.iv_pre_cover);
        this.preBriefWidget = (LiveRoomPreBriefWidget) findViewById(R.id.pre_brief_time_view);
        this.preDetailWidget = (PortraitLiveRoomBriefWidget) findViewById(R.id.pre_brief_detail_view);
        if (this.preDetailWidget != null) {
            this.preDetailWidget.needContentMarginTop(false);
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(Article article, LiveRoomTemplateParams templateParams, LiveRoomPreBriefWidget.OnLiveReservationStatusClickListener listener) {
        final IpChange $ipChange = PortraitLiveRoomPreStatusView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88091")) {
            $ipChange.ipc$dispatch("88091", new Object[]{this, article, templateParams, listener});
            return;
        }

        // 适配沉浸式的下移，顶部间距加上状态栏高度
        if (this.contentLayout != null && this.contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
            int layoutTopMargin = 0;
            if (templateParams != null) {
                int topMargin = DisplayUtil.dip2px(templateParams.playerTopMargin);
                layoutTopMargin = topMargin;
            } else {
                // Without template params, the top margin falls back to the value AguaUtils
                // returns, converted to pixels.
                layoutTopMargin = ResHelper.dpToPxI(AguaUtils.portraitLiveRoomVideoTopMargin());
            }
            layoutParams.topMargin = layoutTopMargin + DisplayUtil.getStatusBarHeight();
            this.contentLayout.setLayoutParams(layoutParams);
        }

        // A null article hides the view and skips every step below; nothing in this method sets it
        // visible again.
        if (article == null) {
            this.setVisibility(View.GONE);
            return;
        }
        // 封面图设置
        String cover = article.getDefaultThumbnailUrl();
        // With no thumbnail URL, a top-to-bottom gradient fills the cover, running from the black
        // color with the alpha resource applied down to 0, which is fully transparent.
        if (StringUtil.isEmpty(cover)) {
            GradientDrawable colorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), 0});
            coverImageView.setImageDrawable(colorDrawable);
        } else {
            Muses.with(ImageMagicianLoader.class)
                    .strategy(ImageMagicianStrategy.class)
                    .load(cover)
                    .into(coverImageView)
                    .transform(2)
                    .display();
        }
        // 倒计时数据设置
        preBriefWidget.updateBriefInfo(article);
        // The countdown colors are set again on each bind, after updateBriefInfo has filled its
        // text.
        preBriefWidget.setBackgroundColor(ResHelper.getColor(R.color.common_default_black10_color));
        preBriefWidget.getStartTimeDescTv().setTextColor(ResHelper.getColor(R.color.common_default_white71_color));
        preBriefWidget.getStartTimeTv().setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        preBriefWidget.setLiveReservationStatusClickListener(listener);

        // When the article has no introduction menu, the detail widget is not rebound and keeps
        // whatever it showed before.
        LiveMenu introductionMenu = LiveRoomDataHelper.findIntroductionTextMenu(article);
        if (introductionMenu != null) {
            preDetailWidget.bindData(introductionMenu.getIntroductionTitle(), introductionMenu.getIntroduction());
        }

        // 0表示透明色
        preDetailWidget.setBackgroundColor(0);
    }

    /**
    * @return 返回当前的预约状态
    */
    public boolean getLiveSubscribeStatus() {
        final IpChange $ipChange = PortraitLiveRoomPreStatusView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88092")) {
            return (boolean) ($ipChange.ipc$dispatch("88092", new Object[]{this}));
        }
        // Returns false when the countdown widget is missing.
        return preBriefWidget != null && preBriefWidget.getLiveSubscribeStatus();
    }

    public void updateLiveOrderStatus(boolean isLiveReservation) {
        final IpChange $ipChange = PortraitLiveRoomPreStatusView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88094")) {
            $ipChange.ipc$dispatch("88094", new Object[]{this, Boolean.valueOf(isLiveReservation)});
            return;
        }
        // The new reservation state only reaches the countdown widget; the rest of the view is
        // left as it is.
        if (preBriefWidget != null){
            preBriefWidget.updateLiveOrderStatus(isLiveReservation);
        }
    }
}
