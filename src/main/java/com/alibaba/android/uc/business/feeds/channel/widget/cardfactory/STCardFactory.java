/*
 * Builds the feed card view for an integer card type, and returns null when no branch matches. A
 * hot-patch hook gets the first chance to handle the call. If no patch is installed, the Flutter
 * card helper is asked next, and its card is returned unchanged when it supplies one. Otherwise a
 * long if/else chain compares the type against the STCardTypeDef constants and constructs the
 * matching native card with the caller's Context and observer. In non-release builds each native
 * card is then tagged with a content description derived from its type.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.cardfactory;

import android.content.Context;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.feeds.channel.widget.abacus.STAbacusCard;
import com.alibaba.android.uc.business.feeds.channel.widget.abreast.STVideoAbreastCard;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.STAudioAlbumCard10005;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.STAudioAlbumCard201;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.STAudioAlbumCard202;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.PersonalizedRadio62Card;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.card.STSingleAudioCard203;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.HeaderCalendar109Card;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.CarouselCardInfo;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.STCarouselCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleForwardCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleShortContentCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.square.CircleConcerned105Card;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.square.CirclePlaceholder106Card;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.square.CirclePopularUnivCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.square.CircleTopic57Card;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.square.CircleTopicLabelsCard;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.video.CircleShortVideoCardV2;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.LongVideo10002Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STAbreastImage11Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STCarousel37Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STEmptyCard;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STGeneralCard;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STImage10Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STImage3Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STMultiImageCard;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STRecommendCarousel47Card;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STSeparatorCard;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.STTextCard;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.flutter.STFlutterCardHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.lightlabel.STMyLight110Card;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLive44Card;
import com.alibaba.android.uc.business.feeds.channel.widget.navigation.STNavigation39Card;
import com.alibaba.android.uc.business.feeds.channel.widget.navigation.STNavigation40Card;
import com.alibaba.android.uc.business.feeds.channel.widget.publication.Publication10006Card;
import com.alibaba.android.uc.business.feeds.channel.widget.publication.Publication21Card;
import com.alibaba.android.uc.business.feeds.channel.widget.publication.Publication22Card;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.common.BookList56Card;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.common.CommonSlide42Card;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.common.CommonSlide45Card;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.common.CommonSlide46Card;
import com.alibaba.android.uc.business.feeds.channel.widget.slide.video.STVideoSliding10004Card;
import com.alibaba.android.uc.business.feeds.channel.widget.special.STModuleFootCard;
import com.alibaba.android.uc.business.feeds.channel.widget.special.STModuleHeadCard;
import com.alibaba.android.uc.business.feeds.channel.widget.special.STModuleMoreCard;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshCard59;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshCard60;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshCard61;
import com.alibaba.android.uc.business.feeds.channel.widget.subscribe.SubscribePlaceHolder107Card;
import com.alibaba.android.uc.business.feeds.channel.widget.timeline.TimelineCard;
import com.alibaba.android.uc.business.feeds.channel.widget.topic.TopicLabelsCard;
import com.alibaba.android.uc.business.feeds.channel.widget.topic.TopicListCard;
import com.alibaba.android.uc.business.feeds.channel.widget.topic.TopicVideoCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.list.VideoList80Card;
import com.alibaba.android.uc.business.feeds.channel.widget.video.video20.STVideo20Card;
import com.alibaba.android.uc.business.feeds.channel.widget.video.video27.STVideo27Card;
import com.alibaba.android.uc.business.feeds.channel.widget.video.video28.STVideo28Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMedia102Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMedia103Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMedia104Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMedia108Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMedia55Card;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWemedia101Card;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Holds no per-instance state, so cards are built only through the static create method and
 * nothing is shared between calls besides the static patch hook.
 */
public class STCardFactory {
    /**
     * Static patch hook, read by create on every call; while it is null or does not support
     * create's patch key, the native code path below runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Each call constructs a fresh card, with no caching or pooling, so two calls with the same
     * type return two distinct objects; ctx and observer are handed to the chosen card's
     * constructor.
     */
    public static AbstractSTCard create(int cardType, Context ctx, IObserver observer) {
        // Reads the static hook once into a local so the support check and the dispatch below both
        // use the same object, even if the field is reassigned on another thread in between.
        IpChange change = $ipChange;
        // Hot-patch hook: delegate to the patched implementation when one is installed
        if (AndroidInstantRuntime.support(change, "83292")) {
            // Arguments are passed in declaration order, with cardType boxed to Integer, and the
            // patched result is cast back to AbstractSTCard; nothing after this return runs,
            // including the debug content description.
            return (AbstractSTCard) change.ipc$dispatch("83292", new Object[]{cardType, ctx, observer});
        }
        // The Flutter helper takes precedence over every native branch: if it returns a card for a
        // type that the chain below also handles, the native class is never constructed for that
        // type.
        AbstractSTCard card = STFlutterCardHelper.create(cardType, ctx, observer);
        // A Flutter-built card returns straight away and therefore never gets the feed_card_
        // content description that native cards receive in non-release builds.
        if (card != null) {
            return card;
        }
        // Branches are tested top to bottom and the first equal constant wins, so if two
        // STCardTypeDef constants ever share a value, the later branch can never be reached; add
        // new types as further else-if branches before the closing brace.
        if (cardType == STCardTypeDef.EMPTY_CARD_TYPE) {
            // Both EMPTY_CARD_TYPE here and NEWS_EMPTY_CARD_TYPE further down produce an
            // STEmptyCard, so either type yields the same blank card class.
            card = new STEmptyCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_GENERAL_CARD_TYPE) {
            card = new STGeneralCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_SEPARATOR_CARD_TYPE) {
            card = new STSeparatorCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_MODULE_HEADER_TYPE) {
            card = new STModuleHeadCard(ctx, observer);
        } else if (cardType == STCardTypeDef.MODULE_FOOTER_TYPE) {
            card = new STModuleFootCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_TEXT_CARD_TYPE) {
            card = new STTextCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_THREE_IMAGE_CARD_TYPE) {
            // NEWS_THREE_IMAGE_CARD_TYPE maps to the general multi-image card, which is a separate
            // class from STImage3Card, used for NEWS_IMAGE_3_TYPE below.
            card = new STMultiImageCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_VIDEO_20_TYPE) {
            card = new STVideo20Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_VIDEO_27_CARD) {
            card = new STVideo27Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_CAROUSEL_TYPE) {
            // The same STCarouselCard class serves two types, and the third constructor argument
            // alone selects the variant: CarouselCardInfo.NEWS here and
            // CarouselCardInfo.LONG_VIDEO for the 10001 video carousel below.
            card = new STCarouselCard(ctx, observer, CarouselCardInfo.NEWS);
        } else if (cardType == STCardTypeDef.VIDEO_ABREAST_10003_CARD) {
            card = new STVideoAbreastCard(ctx, observer);
        } else if (cardType == STCardTypeDef.VIDEO_CAROUSEL_10001_CARD) {
            // Any change to STCarouselCard's constructor or to CarouselCardInfo affects both the
            // news carousel branch above and this branch.
            card = new STCarouselCard(ctx, observer, CarouselCardInfo.LONG_VIDEO);
        } else if (cardType == STCardTypeDef.VIDEO_TITLE_IMAGE_10002_CARD) {
            card = new LongVideo10002Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_EMPTY_CARD_TYPE) {
            card = new STEmptyCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_IMAGE_3_TYPE) {
            card = new STImage3Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_IMAGE_10_TYPE) {
            card = new STImage10Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_ABREAST_IMAGE_11_TYPE) {
            card = new STAbreastImage11Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_WEMEDIA_101_CARD) {
            // The four we-media types 101 to 104 each get their own class, and the 55 and 108
            // we-media cards are reached through separate branches further down.
            card = new STWemedia101Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_WEMEDIA_102_CARD) {
            card = new STWeMedia102Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_WEMEDIA_103_CARD) {
            card = new STWeMedia103Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_WEMEDIA_104_CARD) {
            card = new STWeMedia104Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_NAVIGATION_39_CARD) {
            card = new STNavigation39Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_NAVIGATION_40_CARD) {
            card = new STNavigation40Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_LIVE_44_CARD) {
            card = new STLive44Card(ctx, observer);
        } else if (cardType == STCardTypeDef.VIDEO_SLIDING_10004_TYPE_CARD) {
            // The sliding video type is built by a video-specific class, while the image-text
            // slide types 42, 45 and 46 that follow share the common slide package.
            card = new STVideoSliding10004Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD) {
            card = new CommonSlide42Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD) {
            card = new CommonSlide45Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD) {
            card = new CommonSlide46Card(ctx, observer);
        } else if (cardType == STCardTypeDef.STYLE_TYPE_58_CARD) {
            // STYLE_TYPE_58_CARD constructs the same CommonSlide46Card class as
            // NEWS_IMG_TEXT_SLIDE_46_CARD just above, so both types render through one
            // implementation.
            card = new CommonSlide46Card(ctx, observer);
        } else if (cardType == STCardTypeDef.AUDIO_ALBUM_CARD_201) {
            // Audio album types 201, 202 and 10005 use three distinct classes, and the
            // single-audio type 203 uses its own card.
            card = new STAudioAlbumCard201(ctx, observer);
        } else if (cardType == STCardTypeDef.AUDIO_ALBUM_CARD_202) {
            card = new STAudioAlbumCard202(ctx, observer);
        } else if (cardType == STCardTypeDef.AUDIO_SINGLE_CARD_203) {
            card = new STSingleAudioCard203(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_VIDEO_28_CARD) {
            card = new STVideo28Card(ctx, observer);
        } else if (cardType == STCardTypeDef.AUDIO_ALBUM_CARD_10005) {
            card = new STAudioAlbumCard10005(ctx, observer);
        } else if (cardType == STCardTypeDef.PUBLICATION_CARD_10006) {
            card = new Publication10006Card(ctx, observer);
        } else if (cardType == STCardTypeDef.PUBLICATION_CARD_21) {
            card = new Publication21Card(ctx, observer);
        } else if (cardType == STCardTypeDef.PUBLICATION_CARD_22) {
            card = new Publication22Card(ctx, observer);
        } else if (cardType == STCardTypeDef.CAROUSEL_37) {
            card = new STCarousel37Card(ctx, observer);
        } else if (cardType == STCardTypeDef.ABACUS_CARD_43) {
            card = new STAbacusCard(ctx, observer);
        } else if (cardType == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004) {
            // The circle content branches (20004, 20005 and 20001) map short content, short video
            // and forwarded posts to separate card classes; the short-video type builds
            // CircleShortVideoCardV2.
            card = new CircleShortContentCard(ctx, observer);
        } else if (cardType == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005) {
            card = new CircleShortVideoCardV2(ctx, observer);
        } else if (cardType == STCardTypeDef.FORWARD_CARD_20001) {
            card = new CircleForwardCard(ctx, observer);
        } else if (cardType == STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050) {
            // The two circle square branches here (30050 and 30041) use classes from the circle
            // square package, as do the 105, 106 and 57 branches further down.
            card = new CirclePopularUnivCard(ctx, observer);
        } else if (cardType == STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041) {
            card = new CircleTopicLabelsCard(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_MODULE_MORE_TYPE) {
            card = new STModuleMoreCard(ctx, observer);
        } else if (cardType == STCardTypeDef.MY_LIGHT_110_CARD) {
            card = new STMyLight110Card(ctx, observer);
        } else if (cardType == STCardTypeDef.TOPIC_LABELS_53_CARD) {
            // TOPIC_LABELS_53_CARD builds the topic-package TopicLabelsCard, which is a different
            // class from the CircleTopicLabelsCard used for the 30041 type.
            card = new TopicLabelsCard(ctx, observer);
        } else if (cardType == STCardTypeDef.TOPIC_VIDEO_54_CARD) {
            card = new TopicVideoCard(ctx, observer);
        } else if (cardType == STCardTypeDef.VIDEO_LIST_80_CARD) {
            card = new VideoList80Card(ctx, observer);
        } else if (cardType == STCardTypeDef.TOPIC_LIST_112_CARD) {
            card = new TopicListCard(ctx, observer);
        } else if (cardType == STCardTypeDef.SCHOOL_SUB_SLIDE_55) {
            // The SCHOOL_ types 55, 105 and 106 are built by we-media and circle square classes
            // rather than by a school-specific package.
            card = new STWeMedia55Card(ctx, observer);
        } else if (cardType == STCardTypeDef.SCHOOL_SUB_TAB_105) {
            card = new CircleConcerned105Card(ctx, observer);
        } else if (cardType == STCardTypeDef.SCHOOL_PLACEHOLDER_106) {
            card = new CirclePlaceholder106Card(ctx, observer);
        } else if (cardType == STCardTypeDef.RECO_SUB_REFRESH_59) {
            // The three recommendation sub-refresh types 59, 60 and 61 each map one-to-one to
            // their own class.
            card = new RecoSubRefreshCard59(ctx, observer);
        } else if (cardType == STCardTypeDef.RECO_SUB_REFRESH_60) {
            card = new RecoSubRefreshCard60(ctx, observer);
        } else if (cardType == STCardTypeDef.RECO_SUB_REFRESH_61) {
            card = new RecoSubRefreshCard61(ctx, observer);
        } else if (cardType == STCardTypeDef.PERSONALIZED_RADIO_62_CARD) {
            card = new PersonalizedRadio62Card(ctx, observer);
        } else if (cardType == STCardTypeDef.SUBSCRIBE_PLACEHOLDER_107) {
            card = new SubscribePlaceHolder107Card(ctx, observer);
        } else if (cardType == STCardTypeDef.CIRCLE_TOPIC_CARD_57) {
            card = new CircleTopic57Card(ctx, observer);
        } else if (cardType == STCardTypeDef.BOOK_LIST_56) {
            card = new BookList56Card(ctx, observer);
        } else if (cardType == STCardTypeDef.NEWS_WEMEDIA_108_CARD) {
            card = new STWeMedia108Card(ctx, observer);
        } else if (cardType == STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47) {
            card = new STRecommendCarousel47Card(ctx, observer);
        } else if (cardType == STCardTypeDef.HEADER_CALENDAR_109_CARD) {
            card = new HeaderCalendar109Card(ctx, observer);
        } else if (cardType == STCardTypeDef.STYLE_TYPE_TIMELINE_63_CARD) {
            // There is no final else, so a type that matches none of the constants leaves card as
            // null instead of raising an error or falling back to a default card.
            card = new TimelineCard(ctx, observer);
        }
        // Equivalent to card != null and not a release build. The null check keeps unknown types
        // from causing a NullPointerException, and release builds skip the tag entirely.
        if (!(card == null || STEnvironment.isRelease())) {
            // The description is the fixed prefix plus the decimal card type, so a card created
            // for type value 7 is labelled feed_card_7; the label lets native cards be located by
            // type in the view hierarchy.
            card.setContentDescription("feed_card_" + cardType);
        }
        // May be null for unrecognised types, and no fallback card is substituted here, so every
        // caller must check the result before adding it to the feed.
        return card;
    }
}
