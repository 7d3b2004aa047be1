/*
 * Shows a feed article card whose body is drawn by an embedded lightweight Flutter view, with a
 * native ArticleBottomBar beneath it. onCreate builds the view, the bottom bar and a
 * FlutterCardChannel registered under "feed/card". bind, changeCardStatus and unbind all
 * dereference these, so onCreate must run first. Binding gives the Flutter view a key and pushes
 * the article params with "bindArticle". Flutter can also pull the same params by calling
 * "bindArticle", or report a tap with "onCardClicked". Taps from either side end in onCardClicked,
 * which sends event 22 to the observer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard.flutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.enginegroup.LightFlutterChannel;
import cn.alrebex.android.flutter.enginegroup.LightFlutterData;
import cn.alrebex.android.flutter.enginegroup.LightFlutterView;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class STFlutterCard extends CommonSTCard {
    /**
     * When AndroidInstantRuntime reports support for a method's id string, that method passes its
     * arguments to ipc$dispatch on this object and returns its result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;
    private ArticleBottomBar bottomBar;
    private LightFlutterChannel flutterChannel;
    private LightFlutterView flutterView;

    public STFlutterCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * The Article cast is unchecked, so callers pass only data that passed checkValid. The Flutter
     * params are built from the mAbstractCardData field, not from the data argument, which only
     * feeds the bottom bar.
     */
    private void bindFlutterArticle(@NonNull AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84909")) {
            $ipChange.ipc$dispatch("84909", new Object[]{this, data});
            return;
        }
        Article article = (Article) data;
        this.flutterView.bind(LightFlutterData.newBuilder().key(getKey()).build());
        this.flutterChannel.invokeMethod("bindArticle", STFlutterCardHelper.buildFlutterParams(this.mAbstractCardData));
        this.bottomBar.setData(article);
    }

    /**
     * Joins app version, style type, aggregated id and id with underscores, e.g. style 3,
     * aggregated id "agg" and id "42" give "<version>_3_agg_42". In debug builds at most 30 title
     * characters are appended: a 12-character title stays whole and a 50-character one is cut to
     * 30.
     */
    @NonNull
    private String getKey() {
        if (AndroidInstantRuntime.support($ipChange, "84906")) {
            return (String) $ipChange.ipc$dispatch("84906", new Object[]{this});
        }
        StringBuilder sb = new StringBuilder();
        sb.append(VersionUtil.getCurrentVersion());
        sb.append("_");
        sb.append(getData().getStyle_type());
        sb.append("_");
        sb.append(getData().getAggregatedId());
        sb.append("_");
        sb.append(getData().getId());
        String key = sb.toString();
        if (STFlutterCardHelper.isDebug()) {
            String title = this.mAbstractCardData.getTitle();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(key);
            sb2.append("_");
            sb2.append(title.substring(0, Math.min(title.length(), 30)));
            key = sb2.toString();
        }
        return key;
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84902")) {
            $ipChange.ipc$dispatch("84902", new Object[]{this, Integer.valueOf(position), data});
            return;
        }
        // super.bind runs before validation, so the base card is already bound even when the check
        // below fails and throws.
        super.bind(position, data);
        if (checkValid(data)) {
            bindFlutterArticle(data);
            return;
        }
        throw new RuntimeException("Invalid card data or widget is null. DataType:" + data.getCardType() + " CardType:" + getCardType());
    }

    @Override
    public void changeCardStatus() {
        if (AndroidInstantRuntime.support($ipChange, "84903")) {
            $ipChange.ipc$dispatch("84903", new Object[]{this});
        } else {
            // Rebinds with the current data so Flutter gets a fresh card_status, such as a changed
            // has_read value.
            bindFlutterArticle(getData());
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84904")) {
            return ((Boolean) $ipChange.ipc$dispatch("84904", new Object[]{this, data})).booleanValue();
        }
        // Only Article data whose card type equals NEWS_TEXT_CARD_TYPE passes, which is the only
        // type this card reports.
        return (data instanceof Article) && data.getCardType() == getCardType();
    }

    @Override
    public int getCardType() {
        if (AndroidInstantRuntime.support($ipChange, "84905")) {
            return ((Integer) $ipChange.ipc$dispatch("84905", new Object[]{this})).intValue();
        }
        return STCardTypeDef.NEWS_TEXT_CARD_TYPE;
    }

    public void onCardClicked() {
        if (AndroidInstantRuntime.support($ipChange, "84907")) {
            $ipChange.ipc$dispatch("84907", new Object[]{this});
            return;
        }
        // Also reached from Flutter's "onCardClicked". Position stays 0 when the parent is not a
        // ViewGroup, and indexOfChild gives -1 if this card is not among its children.
        int index = 0;
        if (getParent() instanceof ViewGroup) {
            index = ((ViewGroup) getParent()).indexOfChild(this);
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.CardData, getData());
        eventParams.put(EventParamsKey.Parent, getParentData());
        eventParams.put(EventParamsKey.View, this);
        eventParams.put(EventParamsKey.Position, Integer.valueOf(index));
        // The params come from obtain() and are handed back with recycle() as soon as handleEvent
        // returns.
        this.mObserver.handleEvent(22, eventParams, null);
        eventParams.recycle();
    }

    @Override
    public void onCreate(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "84908")) {
            $ipChange.ipc$dispatch("84908", new Object[]{this, context});
            return;
        }
        // The channel is registered under "feed/card", the same name FlutterCardChannel passes to
        // its super constructor. The Flutter view has a fixed height of 100dp.
        this.flutterView = new LightFlutterView(getContext());
        this.flutterView.initialize(context, "feedCard");
        this.flutterChannel = new FlutterCardChannel(this);
        this.flutterView.registerPlugin("feed/card", this.flutterChannel);
        addChildView(this.flutterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(100.0f)));
        this.bottomBar = new ArticleBottomBar(context, this.mObserver);
        // Native taps go through the throttled onSafeClick to the same onCardClicked that the
        // Flutter side reaches.
        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "84897")) {
                    $ipChange.ipc$dispatch("84897", new Object[]{this, view});
                } else {
                    STFlutterCard.this.onCardClicked();
                }
            }
        });
        // The bottom bar sits below the Flutter view with a top margin taken from a dimension
        // resource. The same item padding is applied on all four sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top);
        addChildView(this.bottomBar, layoutParams);
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(padding, padding, padding, padding);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "84910")) {
            $ipChange.ipc$dispatch("84910", new Object[]{this});
            return;
        }
        // The view is unbound first, then Flutter is told "onUnbind" with no arguments, and
        // finally the bottom bar is cleared.
        super.unbind();
        this.flutterView.unbind();
        this.flutterChannel.invokeMethod("onUnbind", null);
        this.bottomBar.clear();
    }

    /**
     * Holds its card only through a weak reference, so the channel does not keep the card alive.
     * Each handler does nothing once that reference is cleared.
     */
    public static class FlutterCardChannel extends LightFlutterChannel {
        private static transient IpChange $ipChange;
        private final WeakReference<STFlutterCard> cardRef;

        public FlutterCardChannel(STFlutterCard card) {
            super("feed/card");
            this.cardRef = new WeakReference<>(card);
            registerMethodCallHandler(this);
        }

        /**
         * Answers Flutter's "bindArticle" request with the same params that bindFlutterArticle
         * pushes, then tells the view its data has arrived.
         */
        private static void replyBindArticle(@NonNull MethodChannel.Result result, @Nullable STFlutterCard card) {
            if (AndroidInstantRuntime.support($ipChange, "84899")) {
                $ipChange.ipc$dispatch("84899", new Object[]{result, card});
            } else if (card != null) {
                result.success(STFlutterCardHelper.buildFlutterParams(card.mAbstractCardData));
                card.flutterView.onDataCallback();
            }
        }

        private static void handleCardClicked(@Nullable STFlutterCard card) {
            if (AndroidInstantRuntime.support($ipChange, "84900")) {
                $ipChange.ipc$dispatch("84900", new Object[]{card});
            } else if (card != null) {
                card.onCardClicked();
            }
        }

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            if (AndroidInstantRuntime.support($ipChange, "84901")) {
                $ipChange.ipc$dispatch("84901", new Object[]{this, call, result});
                return;
            }
            LightFlutterUtils.traceD(String.format("container_onMethodCall, method: %s, result: %s", call.method, result));
            STFlutterCard card = this.cardRef.get();
            try {
                String method = call.method;
                int caseIndex = -1;
                // The hash only narrows the choice, and equals confirms the name. "bindArticle"
                // maps to 0 and "onCardClicked" to 1. Any other method leaves -1 and is ignored
                // without a reply.
                int hashCode = method.hashCode();
                if (hashCode != -1298501127) {
                    if (hashCode == 1908777880 && method.equals("onCardClicked")) {
                        caseIndex = 1;
                    }
                } else if (method.equals("bindArticle")) {
                    caseIndex = 0;
                }
                if (caseIndex == 0) {
                    replyBindArticle(result, card);
                } else if (caseIndex == 1) {
                    handleCardClicked(card);
                }
            } catch (Exception exception) {
                // An exception from a handler is not rethrown into the channel. It is posted
                // through ThreadManager with queue id 2 and reported by AssertUtil.fail.
                ThreadManager.post(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "84898")) {
                            $ipChange.ipc$dispatch("84898", new Object[]{this});
                            return;
                        }
                        AssertUtil.fail(exception);
                    }
                });
            }
        }
    }
}
