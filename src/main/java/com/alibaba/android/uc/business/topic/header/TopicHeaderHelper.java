/*
 * Fills the topic header views from a ContainerHeadInfo. bindViews has to come first: it stores
 * the context and the view references, styles the banner and sets typefaces. bindInfo then loads
 * the banner and sets the title. It builds the presenter line and decides from the switcher flags
 * and counter values whether a count panel appears. From these two answers it picks a layout style
 * that hides lines and adjusts margins. Finally it fills the count panel, syncing the counter when
 * shown, and writes or hides the brief text.
 */
package com.alibaba.android.uc.business.topic.header;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.uc.business.circle.home.widget.CountPanelView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.topic.view.TopicExpandableTextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.container.ContainerHeadInfo;
import com.calteno.open.feeds.model.innermodel.container.ContainerPresenter;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class TopicHeaderHelper {
    private static transient IpChange $ipChange;
    private RatioImageView bgImageView;
    private CountPanelView countPanelView;
    private Context context;
    private TopicExpandableTextView briefView;
    private TextView presenterView;
    private TextView titleView;

    /**
     * Package-private, so only classes in this package, such as TopicHeaderFragment, create
     * helpers.
     */
    TopicHeaderHelper() {}

    /**
     * Null or empty input gives null. A single presenter gives its name as is, even if that name
     * is empty. For several presenters, the non-empty names are joined by single spaces and
     * trimmed, so names "x", "" and "y" give "x y". If every name is empty the result is "", which
     * bindInfo treats as no presenter.
     */
    private String buildPresenterName(List<ContainerPresenter> presenters) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90393")) {
            return (String) ipChange.ipc$dispatch("90393", new Object[]{this, presenters});
        }
        if (CollectionUtil.isEmpty(presenters)) {
            return null;
        }
        if (presenters.size() == 1) {
            return presenters.get(0).name;
        }
        StringBuilder builder = new StringBuilder();
        for (ContainerPresenter item : presenters) {
            if (StringUtil.isNotEmpty(item.name)) {
                builder.append(" ");
                builder.append(item.name);
            }
        }
        return builder.toString().trim();
    }

    private void loadBanner(ContainerHeadInfo headInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90394")) {
            ipChange.ipc$dispatch("90394", new Object[]{this, headInfo});
        } else if (headInfo.banner == null || CollectionUtil.isEmpty(headInfo.banner.thumbnails)) {
            bgImageView.setImageResource(R.drawable.school_circle_head_bg);
        } else {
            bgImageView.loadImageWithPlaceholder(headInfo.banner.thumbnails.get(0).url, R.drawable.school_circle_head_bg);
        }
    }

    private void setupBannerStyle() {
        IpChange ipChange = $ipChange;
        // Starts as true and is cleared below for narrow windows.
        boolean wideScreen = true;
        if (AndroidInstantRuntime.support(ipChange, "90395")) {
            ipChange.ipc$dispatch("90395", new Object[]{this});
            return;
        }
        // The gradient runs from the R.integer.alpha_60 tint of the default black color at the
        // bottom to 0, a fully transparent color int, at the top.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ResHelper.getColor(R.integer.alpha_60, R.color.common_default_black_color), 0});
        // View.setForeground exists only from API 23, so older devices show the banner without the
        // gradient.
        if (Build.VERSION.SDK_INT >= 23) {
            bgImageView.setForeground(gradient);
        }
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImageView.setBaseLint(1);
        bgImageView.showBorder(false);
        bgImageView.setRadius(0);
        // Windows up to 1800 px wide get ratio 0.52, and wider ones get 0.4. A 1080 px window, for
        // example, gets 0.52.
        if (FoldScreenUtil.getWindowWidth(bgImageView.getContext()) <= 1800) {
            wideScreen = false;
        }
        bgImageView.setRatio(wideScreen ? 0.4f : 0.52f);
    }

    private void setPresenterText(String presenterName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90396")) {
            ipChange.ipc$dispatch("90396", new Object[]{this, presenterName});
        } else {
            // Writes the configured presenter label, a full-width colon and the name. A label "P"
            // and name "x y" give "P：x y".
            presenterView.setText(STFeedsConfigHelper.instance().getPresenter() + "：" + presenterName);
        }
    }

    private void applyTypefaces() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90397")) {
            ipChange.ipc$dispatch("90397", new Object[]{this});
            return;
        }
        Typeface typeface = TypeFaceUtil.createFZTEYS(context);
        // The title keeps its current typeface when FZTEYS cannot be created. The count panel and
        // presenter line always switch to the system DEFAULT typeface.
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
        countPanelView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        presenterView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    private void setCountPanel(boolean accurate, long visitCnt, long participateCnt, long contentCnt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90398")) {
            ipChange.ipc$dispatch("90398", new Object[]{this, Boolean.valueOf(accurate), Long.valueOf(visitCnt), Long.valueOf(participateCnt), Long.valueOf(contentCnt)});
            return;
        }
        // Passes three counts in a fixed order, visit, participate and content, and each label is
        // prefixed with a space.
        countPanelView.setText(accurate, new CountPanelView.CountBean[]{new CountPanelView.CountBean(visitCnt, " " + ResHelper.getString(R.string.st_circle_main_view_counter)), new CountPanelView.CountBean(participateCnt, " " + ResHelper.getString(R.string.st_circle_main_participate_counter)), new CountPanelView.CountBean(contentCnt, " " + ResHelper.getString(R.string.st_topic_main_content_counter))});
    }

    void bindInfo(@NonNull ContainerHeadInfo headInfo) {
        IpChange ipChange = $ipChange;
        boolean accurateCount = false;
        if (AndroidInstantRuntime.support(ipChange, "90392")) {
            ipChange.ipc$dispatch("90392", new Object[]{this, headInfo});
            return;
        }
        loadBanner(headInfo);
        this.titleView.setText(TopicUtils.buildTopicTitle(headInfo.title));
        String presenterName = buildPresenterName(headInfo.presenters);
        boolean hasPresenter = StringUtil.isNotEmpty(presenterName);
        // A null switcher makes every count flag false, so no count panel is shown.
        boolean hasVisitCount = headInfo.switcher != null && headInfo.switcher.showVisitCnt;
        boolean hasContentCount = headInfo.switcher != null && headInfo.switcher.showContentCnt;
        boolean hasParticipateCount = headInfo.switcher != null && headInfo.switcher.showParticipateCount;
        // The panel needs a counter and at least one enabled count above zero. With visits enabled
        // at 0 and content enabled at 5, the panel shows. If every enabled count is 0, or no count
        // is enabled, it does not show.
        boolean hasCounter = headInfo.counter != null && ((hasVisitCount && headInfo.counter.visitCnt > 0) || ((hasContentCount && headInfo.counter.contentCnt > 0) || (hasParticipateCount && headInfo.counter.participateCnt > 0)));
        updateLayoutForVisibility(hasCounter, hasPresenter);
        if (hasCounter) {
            if (headInfo.switcher != null && headInfo.switcher.showAccurateCount) {
                accurateCount = true;
            }
            // Disabled counts are passed as 0 even when the counter holds values. The accurate
            // flag is taken from showAccurateCount.
            setCountPanel(accurateCount, hasVisitCount ? headInfo.counter.visitCnt : 0, hasParticipateCount ? headInfo.counter.participateCnt : 0, hasContentCount ? headInfo.counter.contentCnt : 0);
            // The counter is synced under the header id only when the count panel is shown.
            Services.get(ISTDataSyncService.class).syncData(headInfo.id, headInfo.counter);
        }
        if (hasPresenter) {
            setPresenterText(presenterName);
        }
        // An empty desc hides the brief. A non-empty one sets the text but does not set the view
        // visible again.
        if (StringUtil.isNotEmpty(headInfo.desc)) {
            this.briefView.setText(headInfo.desc);
        } else {
            this.briefView.setVisibility(View.GONE);
        }
    }

    // Style 3: title only; 1: presenter line without counter; 2: counter without presenter line.
    private void applyLayoutStyle(int type) {
        // Style 2 hides the presenter line. Each style only hides views
        // and changes margins. Nothing here shows a hidden view again.
        ConstraintLayout.LayoutParams layoutParams;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90399")) {
            ipChange.ipc$dispatch("90399", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        // Style 3 hides both lines and gives the title a 45 dp bottom margin.
        if (type == 3) {
            this.countPanelView.setVisibility(View.GONE);
            this.presenterView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.titleView.getLayoutParams();
            layoutParams2.bottomMargin = ResHelper.dpToPxI(45.0f);
            this.titleView.setLayoutParams(layoutParams2);
            return;
        }
        if (type == 1) {
            this.countPanelView.setVisibility(View.GONE);
            layoutParams = (ConstraintLayout.LayoutParams) this.presenterView.getLayoutParams();
        } else {
            this.presenterView.setVisibility(View.GONE);
            layoutParams = (ConstraintLayout.LayoutParams) this.countPanelView.getLayoutParams();
        }
        // The single remaining line gets a 29 dp bottom margin, and the title gets 55 dp above it.
        layoutParams.bottomMargin = ResHelper.dpToPxI(29.0f);
        if (type == 1) {
            this.presenterView.setLayoutParams(layoutParams);
        } else {
            this.countPanelView.setLayoutParams(layoutParams);
        }
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) this.titleView.getLayoutParams();
        layoutParams3.bottomMargin = ResHelper.dpToPxI(55.0f);
        this.titleView.setLayoutParams(layoutParams3);
    }

    /**
     * One style is chosen per pair of flags: neither gives 3, presenter only gives 1 and counter
     * only gives 2. With both present no style runs, and the layout keeps its inflated margins and
     * visibility.
     */
    private void updateLayoutForVisibility(boolean verifiedHasCounter, boolean verifiedHasPresenter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90400")) {
            ipChange.ipc$dispatch("90400", new Object[]{this, Boolean.valueOf(verifiedHasCounter), Boolean.valueOf(verifiedHasPresenter)});
        } else if (!verifiedHasCounter && !verifiedHasPresenter) {
            applyLayoutStyle(3);
        } else if (!verifiedHasCounter) {
            applyLayoutStyle(1);
        } else if (!verifiedHasPresenter) {
            applyLayoutStyle(2);
        }
    }

    /**
     * The casts expect the layout's views under these ids to have these exact types. Context and
     * views must be set before setupBannerStyle and applyTypefaces run, since both use them.
     */
    void bindViews(@NonNull View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90391")) {
            ipChange.ipc$dispatch("90391", new Object[]{this, rootView});
            return;
        }
        this.context = rootView.getContext();
        this.bgImageView = (RatioImageView) rootView.findViewById(R.id.topic_bg);
        this.titleView = (TextView) rootView.findViewById(R.id.topic_title);
        this.countPanelView = (CountPanelView) rootView.findViewById(R.id.topic_vc_count);
        this.presenterView = (TextView) rootView.findViewById(R.id.topic_presenter);
        this.briefView = (TopicExpandableTextView) rootView.findViewById(R.id.topic_brief);
        setupBannerStyle();
        applyTypefaces();
    }
}
