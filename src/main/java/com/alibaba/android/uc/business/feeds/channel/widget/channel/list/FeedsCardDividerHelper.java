/*
 * Decides divider, top-margin and module-header divider visibility for adjacent feed cards by
 * comparing a card's type, aggregation fields, id and position with a neighbouring card. The
 * package-private methods are independent rules that callers apply to a holder and its card data,
 * with isRefreshCard and isNotPublicationCard as shared helpers. shouldShowDivider and
 * shouldShowDividerAfter each run an ordered chain of checks in which the first match returns, so
 * reordering the checks changes results. The class keeps no state.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.special.STModuleHeadCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;

public class FeedsCardDividerHelper {
    /**
     * True only for refresh sub-types 59, 60 and 61; null gives false, so a missing neighbour can
     * be passed.
     */
    private boolean isRefreshCard(AbstractCardData dataToCompare) {
        if (null == dataToCompare) {
            return false;
        }

        int cardType = dataToCompare.getCardType();
        return (cardType == STCardTypeDef.RECO_SUB_REFRESH_59) ||
                (cardType == STCardTypeDef.RECO_SUB_REFRESH_60) ||
                (cardType == STCardTypeDef.RECO_SUB_REFRESH_61) ;
    }

    /**
     * Acts only on module header cards, where holder must be an STModuleHeadCard or the cast
     * fails; a null comparison card leaves the divider unchanged. The divider is hidden when the
     * comparison card is a news carousel or a 10001 video carousel, and shown otherwise.
     */
    void applyDividerVisibility(final int cardType, AbstractSTCard holder, AbstractCardData dataToCompare) {
        if (cardType != STCardTypeDef.NEWS_MODULE_HEADER_TYPE) {
            return;
        }

        if (null == dataToCompare) {
            return;
        }

        STModuleHeadCard headCard = (STModuleHeadCard) holder;

        if ((dataToCompare.getCardType() == STCardTypeDef.NEWS_CAROUSEL_TYPE)
            || (dataToCompare.getCardType() == STCardTypeDef.VIDEO_CAROUSEL_10001_CARD)) {
            headCard.setDividerViewVisible(false);
        } else {
            headCard.setDividerViewVisible(true);
        }
    }

    /**
     * Only ever hides: a module footer loses its bottom divider when the comparison card is a
     * 10001 video carousel, and is otherwise left untouched.
     */
    void hideBottomDivider(final int cardType, AbstractSTCard holder, AbstractCardData dataToCompare) {
        if (holder != null && cardType == STCardTypeDef.MODULE_FOOTER_TYPE) {
            if (dataToCompare != null
                && dataToCompare.getCardType() == STCardTypeDef.VIDEO_CAROUSEL_10001_CARD) {
                holder.setBottomDividerVisible(false);
            }
        }
    }

    /**
     * dataToCompare must be non-null because isNotPublicationCard reads it without a check. For
     * example, a normal card compared with a publication 21 card that has a non-empty aggregated
     * id and a non-subject-group style gets no top margin.
     */
    void updateTopMargin(AbstractSTCard holder, AbstractCardData<?> cardData, AbstractCardData dataToCompare) {
        holder.setTopMarginVisible(cardData.getCardType() != STCardTypeDef.NEWS_MODULE_HEADER_TYPE && isNotPublicationCard(dataToCompare));
    }

    /**
     * False only when all three hold: the type is 10006, 10002, 21 or 22; the aggregated id is
     * non-empty; and the style is not a subject group. Those types without an aggregated id count
     * as not a publication card.
     */
    boolean isNotPublicationCard(AbstractCardData dataToCompare) {
        return !((dataToCompare.getCardType() == STCardTypeDef.PUBLICATION_CARD_10006 || dataToCompare
            .getCardType() == STCardTypeDef.VIDEO_TITLE_IMAGE_10002_CARD
            || dataToCompare.getCardType() == STCardTypeDef.PUBLICATION_CARD_21
            || dataToCompare.getCardType() == STCardTypeDef.PUBLICATION_CARD_22)
            && !TextUtils.isEmpty(dataToCompare.getAggregatedId())
            && !FeedsUtils.isSubjectGroup(dataToCompare.getAggregatedStyle()));
    }

    /**
     * card之间分割线的显示
     */
    boolean shouldShowDivider(AbstractCardData cardDataOfLastPos, AbstractCardData cardDataOfCurrentPos) {
        // 上一张是转发卡片、圈子短帖卡片、圈子短视频卡片，而当前不是时，不显示分割线
        if (cardDataOfLastPos != null
                && cardDataOfCurrentPos.getCardType() != STCardTypeDef.FORWARD_CARD_20001
                && cardDataOfCurrentPos.getCardType() != STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                && cardDataOfCurrentPos.getCardType() != STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005
                && (cardDataOfLastPos.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005)) {
            // First rule of an ordered chain; cardDataOfCurrentPos must be non-null, since every
            // rule reads it.
            return false;
        }

        // A divider is forced when this card group directly follows a school slide 55 card. This
        // check must come before the final one, which returns false for a 55 predecessor.
        if (cardDataOfLastPos != null
            && (cardDataOfCurrentPos.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005)
                && cardDataOfLastPos.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55) {
            return true;
        }

        // The two type lists differ: carousel 37 after book list 56 returns false here, but book
        // list 56 after carousel 37 falls through to later rules.
        if (cardDataOfLastPos != null
                && (cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.BOOK_LIST_56
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CAROUSEL_37)
                && (cardDataOfLastPos.getCardType() == STCardTypeDef.ABACUS_CARD_43
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.BOOK_LIST_56
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_TOPIC_CARD_57)) {
            return false;
        }

        // An aggregated audio album or publication card outside a subject group never gets a
        // divider before it, whatever precedes it.
        if ((cardDataOfCurrentPos.getCardType() == STCardTypeDef.AUDIO_ALBUM_CARD_201
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.AUDIO_ALBUM_CARD_202
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.PUBLICATION_CARD_10006
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.PUBLICATION_CARD_21
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.PUBLICATION_CARD_22)
            && !TextUtils.isEmpty(cardDataOfCurrentPos.getAggregatedId())
            && !FeedsUtils.isSubjectGroup(cardDataOfCurrentPos.getAggregatedStyle())) {
            return false;
        }

        // The same holds for a type-10 image card with item type 52 or 27 that is aggregated
        // outside a subject group.
        if (cardDataOfCurrentPos.getCardType() == STCardTypeDef.NEWS_IMAGE_10_TYPE
                && (cardDataOfCurrentPos.getItem_type() == 52 || cardDataOfCurrentPos.getItem_type() == 27)
                && !TextUtils.isEmpty(cardDataOfCurrentPos.getAggregatedId())
                && !FeedsUtils.isSubjectGroup(cardDataOfCurrentPos.getAggregatedStyle())) {
            return false;
        }

        // 话题聚合流中，id以h、f、m开头的卡片之后不显示分割线
        if (cardDataOfLastPos != null
            && (FeedsUtils.isSubjectGroup(cardDataOfLastPos.getAggregatedStyle())
            && cardDataOfLastPos.getId() != null
                && (cardDataOfLastPos.getId().startsWith("h") || cardDataOfLastPos.getId().startsWith("f")
                || cardDataOfLastPos.getId().startsWith("m")))) {
            return false;
        }

        if (cardDataOfLastPos != null
                && (cardDataOfCurrentPos.getCardType() == STCardTypeDef.TOPIC_LABELS_53_CARD
                    && cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_VIDEO_28_CARD)) {
            return false;
        }

        // Default: no divider before the first card (null predecessor) or after the listed
        // separator, slide, wemedia, timeline, footer or refresh cards. For example, two
        // consecutive forward 20001 cards outside a subject group reach here and return true.
        return !(cardDataOfLastPos == null
            || (   cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_SEPARATOR_CARD_TYPE
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_WEMEDIA_101_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_WEMEDIA_103_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.BOOK_LIST_56
                    || cardDataOfLastPos.getCardType() == STCardTypeDef.STYLE_TYPE_TIMELINE_63_CARD)
                ||  cardDataOfLastPos.getCardType() == STCardTypeDef.MODULE_FOOTER_TYPE
                || isRefreshCard(cardDataOfLastPos));
    }

    /**
     * Once a predecessor exists, cardDataOfCurrentPos is read without a check from the group test
     * onward, so it must then be non-null.
     */
    boolean shouldShowDividerAfter(AbstractCardData cardDataOfLastPos, AbstractCardData cardDataOfCurrentPos) {
        if (cardDataOfLastPos == null) {
            return false;
        }

        // 当前是个性化电台卡片时，不显示分割线
        if (cardDataOfCurrentPos != null && cardDataOfCurrentPos.getCardType() == STCardTypeDef.PERSONALIZED_RADIO_62_CARD) {
            return false;
        }

        // 上一张是转发卡片、圈子短帖卡片、圈子短视频卡片时，仅在当前卡片不属于这些类型（及105）时显示
        if (cardDataOfLastPos.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                || cardDataOfLastPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005) {
            // For example, a forward card followed by a news card gives true, while forward
            // followed by forward gives false.
            return !(cardDataOfCurrentPos.getCardType() == STCardTypeDef.SCHOOL_SUB_TAB_105
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                    || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005);
        }

        // Entering the forward and circle group from any other card returns false here, even where
        // shouldShowDivider would draw a divider before it.
        if (cardDataOfCurrentPos.getCardType() == STCardTypeDef.FORWARD_CARD_20001
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
            || cardDataOfCurrentPos.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005) {
            return false;
        }

        // These predecessor types match those that make shouldShowDivider return false, minus the
        // separator and the footer; here they give true unless the predecessor sits at position 0.
        if ((cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD
                || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD
                || cardDataOfLastPos.getCardType() == STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47
                || cardDataOfLastPos.getCardType() == STCardTypeDef.BOOK_LIST_56
                || cardDataOfLastPos.getCardType() == STCardTypeDef.STYLE_TYPE_TIMELINE_63_CARD
                || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_WEMEDIA_101_CARD
                || cardDataOfLastPos.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55
                || cardDataOfLastPos.getCardType() == STCardTypeDef.NEWS_WEMEDIA_103_CARD
                || isRefreshCard(cardDataOfLastPos))
            && cardDataOfLastPos.getPosition() != 0) {
            return true;
        }

        // A last case: a subject-group predecessor whose id starts with "h" only (unlike the "h",
        // "f" and "m" of shouldShowDivider) and that is not at position 0.
        return FeedsUtils.isSubjectGroup(cardDataOfLastPos.getAggregatedStyle()) && cardDataOfLastPos.getId() != null
                && cardDataOfLastPos.getId().startsWith("h") && cardDataOfLastPos.getPosition() != 0;
    }

}
