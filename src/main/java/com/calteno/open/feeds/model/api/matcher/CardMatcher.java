/*
 * Gives each card a card type by running it through the rules that the configured rule factory
 * builds once, or drops the card. The steps run in order: the id blacklist, then a pass over all
 * rules by style type, then a second pass by general type with the channel. In each pass the first
 * rule that matches wins, so list order sets priority. A dropped card returns null and is traced
 * or logged, with a toast in debug builds.
 */
package com.calteno.open.feeds.model.api.matcher;

import android.widget.Toast;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

/**
 * 关于卡片样式相关的各种规则集合
 */
public class CardMatcher {

    // 由 ICardRuleFactory 创建的卡片规则，无法匹配任何规则的卡片会被过滤
    private final List<ArticleRule> rules;

    private static CardMatcher instance = null;

    private CardMatcher() {
        rules = FeedsModelEntry.getInstance().getCardRuleFactory().createCardRules();
    }

    /**
     * Creates the instance lazily on first call; the rules are fixed from the factory
     * FeedsModelEntry holds at that moment.
     */
    public static CardMatcher getInstance() {
        if (instance == null) {
            instance = new CardMatcher();
        }
        return instance;
    }

    /**
     * 先按 styleType 匹配规则，再按常规类型匹配，并设置对应的 cardType；
     * 命中id黑名单或无法匹配时返回 null。
     */
    public AbstractCardData matchArticleCardTypeAfterReplaceRule(AbstractCardData cardData, ChannelType channelType) {
        // ID硬过滤
        if (FeedsUtils.needFilterItemById(cardData.getBean())) {
            String errorMsg = "卡片命中id黑名单被过滤：" + cardData.getId();
            IFeedsStat stat = FeedsModelEntry.getInstance().getFeedsStat();
            // Blacklisted cards are only traced, not logged as errors, and never reach the rules.
            stat.traceInfo(TOCTrackerMsgBean.builder().setMsg(errorMsg).build());
            if (Foundation.isDebug()) {
                ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_LONG);
            }
            return null;
        }

        // 先检测StyleType类型是否匹配
        for (ArticleRule rule : rules) {
            // The style pass checks all rules before the general pass starts, so an exact style
            // match in a later rule beats a general match in an earlier one.
            if (rule.matchStyleType(cardData.getBean())) {
                cardData.setCardType(rule.cardType);
                return cardData;
            }
        }

        // 检测常规类型是否匹配
        for (ArticleRule rule : rules) {
            if (rule.matchGeneralType(cardData.getBean(), channelType)) {
                cardData.setCardType(rule.cardType);
                return cardData;
            }
        }

        // 若都无法支持，则过滤，同时打印具体无法支持样式
        String errorMsg = "无法匹配卡片样式：" + cardData.getStyle_type();
        Logger.e("CardMatcher", errorMsg);
        if (Foundation.isDebug()) {
            ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_LONG);
        }
        // Null tells the caller to drop the card; with DefaultCardRuleFactory the list is empty,
        // so every card that passes the id filter ends here.
        return null;
    }
}
