/*
 * Renders a full-height placeholder card for the subscribe channel from an Article: a thumbnail
 * image plus a text link below it. onCreate builds the view tree and must run before bind, which
 * stores the article, loads the thumbnail and wires the link's click to post an event to the
 * observer. Through processCommand the card also listens for command 57. When that command carries
 * the bound article's channel id and SubscribeHelper's shared flag is set, it asks for an
 * automatic refresh. Every method except the constructor first forwards to the IpChange hook when
 * that hook supports its id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subscribe;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class SubscribePlaceHolder107Card extends AbstractSTCard {
    private static transient IpChange $ipChange;
    /**
     * Set by bind and null until the first bind, which is why onSubscribeEvent checks it before
     * comparing channel ids.
     */
    private Article article;
    private TextView lookDetailView;
    private RatioImageView placeHolderImage;

    public SubscribePlaceHolder107Card(Context context, IObserver iObserver) {
        super(context, iObserver);
        // Both dividers are hidden, so the placeholder shows no separator lines above or below.
        setTopDividerStyle(CardDivider.Style.INVISIBLE);
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);
    }

    private void loadThumbnail(Article article) {
        if (!AndroidInstantRuntime.support($ipChange, "85605")) {
            Thumbnail thumbnail = article.getThumbnail();
            // With no thumbnail or an empty URL, the image shows only the gray color resource, and
            // the ratio and border settings below are left as they were.
            if (thumbnail == null || StringUtil.isEmptyWithNull(thumbnail.getUrl())) {
                this.placeHolderImage.setImageResource(R.color.common_default_gray03_color);
                return;
            }
            // The ratio is capped by getThumbnailRatio before it is applied to the image view.
            float thumbnailRatio = getThumbnailRatio(thumbnail);
            this.placeHolderImage.setBaseLint(2);
            this.placeHolderImage.setRatio(thumbnailRatio);
            this.placeHolderImage.setBorderWidth(0.0f);
            this.placeHolderImage.setRadius(0);
            // The image is loaded only when the inner image view exists, and the same gray color
            // shows while it loads and on error.
            if (this.placeHolderImage.getInnerImageView() != null) {
                ImageKnife.with(this.placeHolderImage.getContext()).url(thumbnail.getUrl()).placeholder(R.color.common_default_gray03_color).errorholder(R.color.common_default_gray03_color).into(this.placeHolderImage.getInnerImageView());
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("85605", new Object[]{this, article});
    }

    private void bindDetailLink(String title, final String url) {
        if (!AndroidInstantRuntime.support($ipChange, "85606")) {
            // An empty or null title falls back to a string resource instead of leaving the text
            // blank.
            if (StringUtil.isEmptyWithNull(title)) {
                this.lookDetailView.setText(ResHelper.getString(R.string.st_feeds_list_refresh_no_more));
            } else {
                this.lookDetailView.setText(title);
            }
            // A new listener is set on every bind and captures that bind's url.
            this.lookDetailView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    if (!AndroidInstantRuntime.support($ipChange, "85603")) {
                        // With no URL, the click only writes a trace log and posts no event.
                        if (StringUtil.isEmptyWithNull(url)) {
                            STFeedsTraceUtils.info("SubscribePlaceHolder107Card", TOCTrackerMsgBean.builder().setMsg("\u8ba2\u9605\u9891\u9053\u5360\u4f4d\u5361\u70b9\u51fb\u8df3\u8f6c\u662f\u5427\uff0curl\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5").build());
                            return;
                        }
                        // The event carries the bound article, this card and the parent data, and
                        // the params are recycled right after handleEvent returns.
                        EventParams params = EventParams.obtain();
                        params.put(EventParamsKey.CardData, SubscribePlaceHolder107Card.this.article);
                        params.put(EventParamsKey.View, SubscribePlaceHolder107Card.this);
                        params.put(EventParamsKey.Parent, SubscribePlaceHolder107Card.this.getParentData());
                        SubscribePlaceHolder107Card.this.mObserver.handleEvent(22, params, null);
                        params.recycle();
                        return;
                    }
                    $ipChange.ipc$dispatch("85603", new Object[]{this, view});
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("85606", new Object[]{this, title, url});
    }

    /**
     * Reads the global flag written through SubscribeHelper.saveFlag; this card only reads it and
     * never resets it.
     */
    private boolean isSubscribeChanged() {
        if (!AndroidInstantRuntime.support($ipChange, "85607")) {
            return SubscribeHelper.getFlag();
        }
        return ((Boolean) $ipChange.ipc$dispatch("85607", new Object[]{this})).booleanValue();
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        if (!AndroidInstantRuntime.support($ipChange, "85608")) {
            // bind casts its data to Article, so it depends on the data passing this check.
            return abstractCardData instanceof Article;
        }
        return ((Boolean) $ipChange.ipc$dispatch("85608", new Object[]{this, abstractCardData})).booleanValue();
    }

    @Override
    public int getCardType() {
        if (!AndroidInstantRuntime.support($ipChange, "85609")) {
            return STCardTypeDef.SUBSCRIBE_PLACEHOLDER_107;
        }
        return ((Integer) $ipChange.ipc$dispatch("85609", new Object[]{this})).intValue();
    }

    private float getThumbnailRatio(Thumbnail thumbnail) {
        if (!AndroidInstantRuntime.support($ipChange, "85610")) {
            // A null thumbnail or a zero width or height falls back to the cap, which also avoids
            // dividing by zero.
            if (!(thumbnail == null || thumbnail.height == 0 || thumbnail.width == 0)) {
                // Worked example: 600 wide by 900 high gives 0.667, which is below the cap and is
                // used; 900 by 600 gives 1.5, which is capped to 0.8240741.
                return Math.min(0.8240741f, ((float) thumbnail.width) / ((float) thumbnail.height));
            }
            return 0.8240741f;
        }
        return ((Float) $ipChange.ipc$dispatch("85610", new Object[]{this, thumbnail})).floatValue();
    }

    @Override
    public void onCreate(Context context) {
        if (!AndroidInstantRuntime.support($ipChange, "85611")) {
            LinearLayout container = new LinearLayout(context) {
                private static transient IpChange $ipChange;

                // Height is fixed to the screen height minus 232dp.
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    if (!AndroidInstantRuntime.support($ipChange, "85602")) {
                        // 1073741824 is MeasureSpec.EXACTLY, so the height ignores the parent's
                        // spec. For example, a 2000 px screen at density 3 gives 2000 minus 696 =
                        // 1304 px. The width spec is passed through unchanged.
                        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(SystemInfo.INSTANCE.getScreenHeight(getContext()) - ResHelper.dpToPxI(232.0f), 1073741824));
                        return;
                    }
                    $ipChange.ipc$dispatch("85602", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
                }
            };
            // Vertical orientation with a white background.
            container.setOrientation(1);
            container.setBackgroundColor(-1);
            addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The layout is inflated into the container, and the views below are then looked up
            // from the card, so these fields exist only after this method runs.
            FrameLayout.inflate(context, R.layout.subscribe_channel_empty_layout, container);
            this.placeHolderImage = (RatioImageView) findViewById(R.id.iv_empty_placeHolder);
            // Transparent background, so only the loaded image or the gray color shows.
            this.placeHolderImage.setBackgroundColor(0);
            this.lookDetailView = (TextView) findViewById(R.id.tv_look_detail);
            this.lookDetailView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            this.lookDetailView.setLineSpacing(0.0f, 1.2f);
            return;
        }
        $ipChange.ipc$dispatch("85611", new Object[]{this, context});
    }

    private void onSubscribeEvent(EventParams eventParams) {
        if (!AndroidInstantRuntime.support($ipChange, "85612")) {
            // Refreshes only when all of these hold: the params exist and carry ChannelId, an
            // article is bound, the id equals the article's channel id, and the shared subscribe
            // flag is true. The -1 default is never reached because containsKey is checked first.
            if (eventParams != null && eventParams.containsKey(EventParamsKey.ChannelId) && this.article != null && eventParams.get(EventParamsKey.ChannelId, Long.valueOf(-1L)).longValue() == this.article.getChannelId() && isSubscribeChanged()) {
                requestAutoRefresh();
            }
        } else {
            $ipChange.ipc$dispatch("85612", new Object[]{this, eventParams});
        }
    }

    @Override
    public boolean processCommand(int command, EventParams eventParams, EventParams eventParams2) {
        if (!AndroidInstantRuntime.support($ipChange, "85613")) {
            // Command 57 is handled here but still passed on to the superclass, whose result is
            // returned.
            if (command == 57) {
                onSubscribeEvent(eventParams);
            }
            return super.processCommand(command, eventParams, eventParams2);
        }
        return ((Boolean) $ipChange.ipc$dispatch("85613", new Object[]{this, command, eventParams, eventParams2})).booleanValue();
    }

    private void requestAutoRefresh() {
        if (!AndroidInstantRuntime.support($ipChange, "85614")) {
            // Sends event 1322 asking for the newest data as a subscription auto refresh, tagged
            // with refreshing type 10 and the bound article.
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.Newest, Boolean.TRUE);
            params.put(EventParamsKey.ArticleKey, this.article);
            params.put(EventParamsKey.AutoRefreshForSubscription, Boolean.TRUE);
            params.put(EventParamsKey.RefreshingType, Integer.valueOf(10));
            handleEvent(1322, params, null);
            return;
        }
        $ipChange.ipc$dispatch("85614", new Object[]{this});
    }

    @Override
    public void unbind() {
        // Nothing is released on unbind; the body only forwards to the hook.
        if (AndroidInstantRuntime.support($ipChange, "85615")) {
            $ipChange.ipc$dispatch("85615", new Object[]{this});
        }
    }

    @Override
    protected void bind(int position, AbstractCardData abstractCardData) {
        if (!AndroidInstantRuntime.support($ipChange, "85604")) {
            // The article is stored first because the click listener and onSubscribeEvent read it
            // later.
            this.article = (Article) abstractCardData;
            loadThumbnail(this.article);
            bindDetailLink(this.article.getTitle(), this.article.getUrl());
            // Clears any click listener on the card itself, so only the detail text reacts to
            // taps.
            setOnClickListener(null);
            return;
        }
        $ipChange.ipc$dispatch("85604", new Object[]{this, position, abstractCardData});
    }
}
