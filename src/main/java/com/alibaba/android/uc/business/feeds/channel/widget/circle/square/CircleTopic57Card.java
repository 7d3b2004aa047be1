/*
 * Renders a topic card from an Article's ArticleItem, showing a square cover, a title, an optional
 * operation-mark icon, a summary, and view and participation counts. onCreate inflates the layout
 * and builds the views, so it must run before bind. bind fills the views, installs the click
 * handler and registers this card with ISTDataSyncService under the item id, so that syncData can
 * later overwrite the counters. unbind clears the texts and unregisters under the same id, so it
 * depends on articleItem having been set by bind. The title's maximum width is computed in bind
 * and again through the FoldScreenUtil callback.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.business.circle.util.CircleCountUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.innermodel.container.ContainerCounter;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * 话题卡片
 *
 */
public class CircleTopic57Card extends CommonSTCard implements SyncDataListener<ContainerCounter> {

    private static final String TAG = CircleTopic57Card.class.getSimpleName();
    private TextView titleView;
    private RatioImageView coverImage;
    private TextView summaryView;
    private TextView visitsView;
    private TextView participateView;
    private ImageView iconView;
    /**
     * Item from the most recent bind; the click handler, syncData and unbind all read it, so they
     * act on whatever is currently bound.
     */
    private ArticleItem articleItem;

    public CircleTopic57Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Only the first jump info is consulted; returns null when the list is empty or its first
     * entry is null, letting callers fall back to the item URL.
     */
    private String getJumpUrl(ArticleItem item) {
        if (!CollectionUtil.isEmpty(item.jumpInfos) && item.jumpInfos.get(0) != null) {
            return item.jumpInfos.get(0).getUrl();
        }
        return null;
    }

    private void initViews(Context context) {

        // Inflated without a parent and attached by addView at the end; if inflation yields null,
        // the method returns early and every view field stays null.
        View parallelLayout = LayoutInflater.from(context).inflate(R.layout.circle_topic_layout, null);
        if (parallelLayout == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) parallelLayout.findViewById(R.id.frame_layout);
        // The cover is built in code at a fixed square size using dimen 84, the same dimension
        // subtracted for the cover in the title width formula.
        coverImage = new RatioImageView(getContext());
        coverImage.setRatio(1);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84);
        frameLayout.addView(coverImage, new FrameLayout.LayoutParams(size, size));

        titleView = (TextView) parallelLayout.findViewById(R.id.title_view);
        titleView.setEnableChangeFontSize(true);
        // Registers updateTitleMaxWidth as the callback, so the title width is recomputed when
        // FoldScreenUtil fires for this view rather than only on bind.
        FoldScreenUtil.registerReceiver(getContext(), titleView, this::updateTitleMaxWidth);

        iconView = (ImageView) parallelLayout.findViewById(R.id.icon_view);
        summaryView = (TextView) parallelLayout.findViewById(R.id.summary);
        summaryView.setEnableChangeFontSize(true);
        summaryView.setLineSpacing(0, 1.1f);
        summaryView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        visitsView = (TextView) parallelLayout.findViewById(R.id.visits);
        visitsView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        participateView = (TextView) parallelLayout.findViewById(R.id.participate);
        participateView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addView(parallelLayout);
    }

    /**
     * Width is the device width minus dimens 36, 84 and 12, and minus 16 + 4 more when the icon is
     * visible; for example, with values 1080, 108, 252, 36, 48 and 12 px the result is 624 with
     * the icon or 684 without. The end of bind repeats this formula, so change both together.
     */
    private void updateTitleMaxWidth(Context context, View v, ViewGroup.LayoutParams layoutParams) {
        titleView.setMaxWidth(
                DisplayUtil.getDeviceWidth() -
                        //总左右Padding
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36) -
                        //卡片左侧图片宽度
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84) -
                        //图片右侧margin
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12) -
                        //标记Icon
                        (iconView.getVisibility() == View.VISIBLE ?
                                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16) + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4)
                                : 0));
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);
        // Casts without checking; checkValid accepts only Article, and any other type would throw
        // ClassCastException here.
        Article article = (Article) data;
        articleItem = article.getBean();
        // Only the first thumbnail is used; with no thumbnails, an empty string is still passed to
        // loadImage.
        String imgUrl = CollectionUtil.isEmpty(articleItem.thumbnails) ? "" : articleItem.thumbnails.get(0).getUrl();
        coverImage.loadImage(imgUrl);
        coverImage.requestLayout();

        titleView.setText(TopicUtils.buildTopicTitle(articleItem.title, TypeFaceUtil.createFZTEYS(getContext())));
        //运营标记
        iconView.setVisibility(View.GONE);
        OpMark opMarkV2 = articleItem.op_mark_v2;
        if (opMarkV2 != null && !TextUtils.isEmpty(opMarkV2.getIconUrl())) {
            iconView.setVisibility(View.VISIBLE);
            // The icon is requested at the width from its layout params, so the layout must give
            // the icon a concrete pixel width.
            int size = iconView.getLayoutParams().width;
            ImageKnife.with(getContext()).setSize(size, size).url(articleItem.op_mark_v2.getIconUrl()).into(iconView);
        }
        summaryView.setText(articleItem.summary);
        // Visits show only when the item enables them and the count is positive; otherwise the
        // view is removed from layout with GONE.
        if (articleItem.viewEnable && articleItem.view_cnt > 0) {
            visitsView.setVisibility(View.VISIBLE);
            visitsView.setText(CircleCountUtil.format(articleItem.view_cnt) + ResHelper.getString(R.string.st_circle_main_view_counter));
        } else {
            visitsView.setVisibility(View.GONE);
        }
        if (articleItem.participateEnable && articleItem.participate_cnt > 0) {
            participateView.setVisibility(View.VISIBLE);
            participateView.setText(CircleCountUtil.format(articleItem.participate_cnt) + ResHelper.getString(R.string.st_circle_main_participate_counter));
        } else {
            //占位用
            participateView.setVisibility(View.INVISIBLE);
        }
        // The URL is resolved on each click from the current articleItem, preferring the first
        // jump info over articleItem.url; with neither, the click does nothing.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                String url = getJumpUrl(articleItem);
                if (StringUtil.isEmpty(url)) {
                    url = articleItem.url;
                }
                if (StringUtil.isEmpty(url)) {
                    return;
                }
                EventParams throttleEventParams = EventParams.obtain()
                        .put(EventParamsKey.Url, url)
                        .put(EventParamsKey.CardData, CircleTopic57Card.this.getData());
                // Event 47 carries the URL and this card's data; the params are recycled right
                // after handleEvent returns, so the observer must not hold on to them.
                mObserver.handleEvent(47, throttleEventParams, null);
                throttleEventParams.recycle();
            }
        });

        //注册数据回调
        ISTDataSyncService service = Services.get(ISTDataSyncService.class);
        service.registerSyncDataListener(articleItem.id, this);

        // Runs after the icon visibility is set above, so the icon's 16 + 4 width is subtracted
        // only when an operation mark is shown.
        titleView.setMaxWidth(
                DisplayUtil.getDeviceWidth() -
                        //总左右Padding
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36) -
                        //卡片左侧图片宽度
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84) -
                        //图片右侧margin
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12) -
                        //标记Icon
                        (iconView.getVisibility() == View.VISIBLE ?
                                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16) + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4)
                                : 0));
    }


    @Override
    public boolean checkValid(AbstractCardData data) {
        // Accepts any Article without checking its card type.
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.CIRCLE_TOPIC_CARD_57;
    }

    @Override
    public void onCreate(Context context) {
        // The divider style is set before the views are built and added.
        setBottomDividerStyle(CardDivider.Style.LINE);
        initViews(context);
    }

    @Override
    public void unbind() {
        // Only texts are cleared; images and visibilities keep their state until the next bind.
        titleView.setText("");
        summaryView.setText("");
        visitsView.setText("");
        participateView.setText("");
        //反注册数据回调
        ISTDataSyncService service = Services.get(ISTDataSyncService.class);
        service.unRegisterSyncDataListener(articleItem.id, this);
    }

    @Override
    public void syncData(ContainerCounter item) {
        // Updates only raise visibility: counts of zero or below leave the views as bind left
        // them, and the item's enable flags from bind still gate each counter.
        if (articleItem.viewEnable && item.visitCnt > 0) {
            visitsView.setVisibility(View.VISIBLE);
            visitsView.setText(CircleCountUtil.format(item.visitCnt) + ResHelper.getString(R.string.st_circle_main_view_counter));
        }
        if (articleItem.participateEnable && item.participateCnt > 0) {
            participateView.setVisibility(View.VISIBLE);
            participateView.setText(CircleCountUtil.format(item.participateCnt) + ResHelper.getString(R.string.st_circle_main_participate_counter));
        }
    }

    @Override
    public void syncData() {
    }

}
