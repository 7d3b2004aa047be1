/*
 * Supplies the feed's card-matching rules: createCardRules builds a fresh list holding one new
 * instance of each nested rule class, and each rule pairs a card type constant from STCardTypeDef
 * with a numeric style type through its ArticleRule or OpArticleRule superclass. Most rules
 * override matchStyleTypeStruct to confirm that an ArticleItem carries the fields its card needs,
 * such as a title, sub items, thumbnails, authors, audios, videos, tabs or calendar data. The
 * remaining rules keep the superclass matching. Every method body here first asks
 * AndroidInstantRuntime whether its class's static $ipChange hook supports the method's string id,
 * and if so returns the hook's result instead of running the local logic.
 */
package com.alibaba.android.uc.business.feeds.model.matcher;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.matcher.ArticleRule;
import com.calteno.open.feeds.model.api.matcher.ICardRuleFactory;
import com.calteno.open.feeds.model.api.matcher.OpArticleRule;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The non-static nested rules below are inner classes, so they can only be created through an
 * instance of this factory; createCardRules supplies that instance implicitly as this. The static
 * nested ones need no factory instance.
 */
public class STCardRuleFactory implements ICardRuleFactory {
    /**
     * Hook checked at the start of createCardRules. Whenever AndroidInstantRuntime.support rejects
     * it for the method's id, the method's own code runs. Each nested rule class declares its own
     * field of this name, so a hook applies to one class only.
     */
    private static transient IpChange $ipChange;

    /**
     * A new ArrayList and new rule objects are made on every call, so changing the returned list
     * does not affect what later calls return. Entries appear in the order of the add calls below.
     */
    @Override
    public List<ArticleRule> createCardRules() {
        IpChange ipChange = $ipChange;
        // If the hook supports id 86643, the entire list comes from ipc$dispatch, which receives
        // this as its only argument, and none of the rules below are constructed.
        if (AndroidInstantRuntime.support(ipChange, "86643")) {
            return (List) ipChange.ipc$dispatch("86643", new Object[]{this});
        }
        // Static nested rules (for example CommonCarsouselStyle37, RuleStyleType58 and
        // TimelineStyleType63) are mixed with inner ones here. The inner ones are bound to this
        // factory instance.
        List<ArticleRule> cardRules = new ArrayList<>();
        cardRules.add(new GeneralRuleStyle1());
        cardRules.add(new ImageRuleStyle3());
        cardRules.add(new TextRuleStyle4());
        cardRules.add(new ThreeImageRuleStyle5());
        cardRules.add(new BigImageRuleStyle10());
        cardRules.add(new AbreastImageRuleStyle11());
        cardRules.add(new VideoRuleStyle20());
        cardRules.add(new VideoRuleStyle27());
        cardRules.add(new VideoRuleStyle28());
        cardRules.add(new NewsCarouselRule38());
        cardRules.add(new WemediaRuleStyle101());
        cardRules.add(new WeMediaRule102());
        cardRules.add(new WeMediaRule103());
        cardRules.add(new WeMediaRule104());
        cardRules.add(new WeMediaRuleStyle108());
        cardRules.add(new VideoCarouselRule10001());
        cardRules.add(new VideoRuleStyle10002());
        cardRules.add(new VideoAbreastRule10003());
        cardRules.add(new VideoSlidingRule10004());
        cardRules.add(new NavigationRuleStyle39());
        cardRules.add(new NavigationRuleStyle40());
        cardRules.add(new NewsLiveRule44());
        cardRules.add(new ImgTextSlideRuleStyle42());
        cardRules.add(new ImgTextSlideRuleStyle45());
        cardRules.add(new ImgTextSlideRuleStyle46());
        cardRules.add(new RuleStyleType58());
        cardRules.add(new TimelineStyleType63());
        cardRules.add(new AudioAlbumRule201());
        cardRules.add(new AudioAlbumRule202());
        cardRules.add(new SingleAudioRuleStyle203());
        cardRules.add(new AudioAlbumRuleStyle10005());
        cardRules.add(new PublicationRuleStyle10006());
        cardRules.add(new PublicationRuleStyle21());
        cardRules.add(new CommonCarsouselStyle37());
        cardRules.add(new PublicationRuleStyle22());
        cardRules.add(new BookListStyle56());
        cardRules.add(new NewsModuleHeaderRule51());
        cardRules.add(new AbacusRuleStyle43());
        cardRules.add(new CircleForwardRuleStyle20001());
        cardRules.add(new CircleShortContentRule20004());
        cardRules.add(new CircleShortVideoRuleStyle2005());
        cardRules.add(new CirclePopUniversalRule30050());
        cardRules.add(new CircleTopicLabelsRuleStyle30041());
        cardRules.add(new MyLightRule110());
        cardRules.add(new TopicLabels53());
        cardRules.add(new TopicVideoRule54());
        cardRules.add(new VideoList80());
        cardRules.add(new TopicList112());
        cardRules.add(new SchoolSubSlide55());
        cardRules.add(new SchoolSubTab105());
        cardRules.add(new SchoolPlaceholderRule106());
        cardRules.add(new RecoSubRefreshRule59());
        cardRules.add(new RecoSubRefreshRule60());
        cardRules.add(new RecoSubRefreshRule61());
        cardRules.add(new PersonalizedRadioRule62());
        cardRules.add(new SubscribePlaceholderRule107());
        cardRules.add(new CircleTopicRule57());
        cardRules.add(new RecommendCarouselRuleStyle47());
        cardRules.add(new HeaderCalendar109());
        return cardRules;
    }

    /**
     * Style 1 under NEWS_GENERAL_CARD_TYPE. It matches any item whose title is non-empty;
     * TextUtils.isEmpty treats a null title and an empty one the same way.
     */
    public class GeneralRuleStyle1 extends OpArticleRule {
        private static transient IpChange $ipChange;

        GeneralRuleStyle1() {
            super(STCardTypeDef.NEWS_GENERAL_CARD_TYPE, 1);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            // The same delegation appears in every override below. The hook receives this and the
            // item packed in an Object array, and its Boolean result is unboxed and returned as
            // the match decision.
            if (AndroidInstantRuntime.support(ipChange, "86615")) {
                return ((Boolean) ipChange.ipc$dispatch("86615", new Object[]{this, item})).booleanValue();
            }
            // The item itself must be non-null. A null item throws NullPointerException on the
            // field read instead of returning false.
            return !TextUtils.isEmpty(item.title);
        }
    }

    /**
     * Requires both a non-empty title and a usable first thumbnail. BigImageRuleStyle10 applies
     * the same thumbnail test without the title requirement.
     */
    public class ImageRuleStyle3 extends OpArticleRule {
        private static transient IpChange $ipChange;

        ImageRuleStyle3() {
            super(STCardTypeDef.NEWS_IMAGE_3_TYPE, 3);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86617")) {
                return ((Boolean) ipChange.ipc$dispatch("86617", new Object[]{this, item})).booleanValue();
            } else if (TextUtils.isEmpty(item.title) || CollectionUtil.isEmpty(item.thumbnails) || item.thumbnails.get(0) == null || !item.thumbnails.get(0).isValid()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Text card for style 4. The title alone decides the match.
     */
    public class TextRuleStyle4 extends OpArticleRule {
        private static transient IpChange $ipChange;

        TextRuleStyle4() {
            super(STCardTypeDef.NEWS_TEXT_CARD_TYPE, 4);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86631")) {
                return ((Boolean) ipChange.ipc$dispatch("86631", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Matches on a non-empty title only. The thumbnails are not inspected or counted here.
     */
    public class ThreeImageRuleStyle5 extends OpArticleRule {
        private static transient IpChange $ipChange;

        ThreeImageRuleStyle5() {
            super(STCardTypeDef.NEWS_THREE_IMAGE_CARD_TYPE, 5);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86632")) {
                return ((Boolean) ipChange.ipc$dispatch("86632", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Matches when the first thumbnail exists and passes isValid. An empty or null title does not
     * prevent a match.
     */
    public class BigImageRuleStyle10 extends OpArticleRule {
        private static transient IpChange $ipChange;

        BigImageRuleStyle10() {
            super(STCardTypeDef.NEWS_IMAGE_10_TYPE, 10);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86609")) {
                return ((Boolean) ipChange.ipc$dispatch("86609", new Object[]{this, item})).booleanValue();
            } else if (CollectionUtil.isEmpty(item.thumbnails) || item.thumbnails.get(0) == null || !item.thumbnails.get(0).isValid()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Needs at least one sub item. What the sub items contain is not checked.
     */
    public class AbreastImageRuleStyle11 extends OpArticleRule {
        private static transient IpChange $ipChange;

        AbreastImageRuleStyle11() {
            super(STCardTypeDef.NEWS_ABREAST_IMAGE_11_TYPE, 11);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86606")) {
                return ((Boolean) ipChange.ipc$dispatch("86606", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Uses the same title-only test as style 1. Style 20 is also one of the sub item styles that
     * TimelineStyleType63 accepts.
     */
    public class VideoRuleStyle20 extends OpArticleRule {
        private static transient IpChange $ipChange;

        VideoRuleStyle20() {
            super(STCardTypeDef.NEWS_VIDEO_20_TYPE, 20);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86638")) {
                return ((Boolean) ipChange.ipc$dispatch("86638", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Extends ArticleRule rather than OpArticleRule, unlike style 20, but applies the same
     * non-empty title test.
     */
    public class VideoRuleStyle27 extends ArticleRule {
        private static transient IpChange $ipChange;

        VideoRuleStyle27() {
            super(STCardTypeDef.NEWS_VIDEO_27_CARD, 27);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86639")) {
                return ((Boolean) ipChange.ipc$dispatch("86639", new Object[]{this, item})).booleanValue();
            }
            return !TextUtils.isEmpty(item.title);
        }
    }

    /**
     * Same title-only test as style 27, under the NEWS_VIDEO_28_CARD card type.
     */
    public class VideoRuleStyle28 extends ArticleRule {
        private static transient IpChange $ipChange;

        VideoRuleStyle28() {
            super(STCardTypeDef.NEWS_VIDEO_28_CARD, 28);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86640")) {
                return ((Boolean) ipChange.ipc$dispatch("86640", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Declares no matchStyleTypeStruct, so any field check for style 38 is whatever ArticleRule
     * provides. The same holds for every other constructor-only rule in this factory.
     */
    class NewsCarouselRule38 extends ArticleRule {
        NewsCarouselRule38() {
            super(STCardTypeDef.NEWS_CAROUSEL_TYPE, 38);
        }
    }

    /**
     * Needs both a non-empty wmAuthors list and a non-empty title. If either is missing, the item
     * is rejected.
     */
    public class WemediaRuleStyle101 extends ArticleRule {
        private static transient IpChange $ipChange;

        WemediaRuleStyle101() {
            super(STCardTypeDef.NEWS_WEMEDIA_101_CARD, 101);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86642")) {
                return ((Boolean) ipChange.ipc$dispatch("86642", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.wmAuthors) || TextUtils.isEmpty(articleItem.title)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Constructor-only rule for style 102. Styles 103 and 104 below follow the same pattern, each
     * with its own card type.
     */
    class WeMediaRule102 extends ArticleRule {
        WeMediaRule102() {
            super(STCardTypeDef.NEWS_WEMEDIA_102_CARD, 102);
        }
    }

    class WeMediaRule103 extends ArticleRule {
        WeMediaRule103() {
            super(STCardTypeDef.NEWS_WEMEDIA_103_CARD, 103);
        }
    }

    class WeMediaRule104 extends ArticleRule {
        WeMediaRule104() {
            super(STCardTypeDef.NEWS_WEMEDIA_104_CARD, 104);
        }
    }

    /**
     * Unlike style 101, this accepts an item with an empty title, as long as wmAuthors has at
     * least one entry.
     */
    public class WeMediaRuleStyle108 extends ArticleRule {
        private static transient IpChange $ipChange;

        WeMediaRuleStyle108() {
            super(STCardTypeDef.NEWS_WEMEDIA_108_CARD, 108);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86641")) {
                return ((Boolean) ipChange.ipc$dispatch("86641", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.wmAuthors);
        }
    }

    /**
     * Constructor-only rule for video style 10001.
     */
    class VideoCarouselRule10001 extends ArticleRule {
        VideoCarouselRule10001() {
            super(STCardTypeDef.VIDEO_CAROUSEL_10001_CARD, 10001);
        }
    }

    /**
     * Looks only at the first sub item, which must have a non-empty title. The outer item's own
     * title is ignored.
     */
    public class VideoRuleStyle10002 extends ArticleRule {
        private static transient IpChange $ipChange;

        VideoRuleStyle10002() {
            super(STCardTypeDef.VIDEO_TITLE_IMAGE_10002_CARD, 10002);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86637")) {
                return ((Boolean) ipChange.ipc$dispatch("86637", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.sub_items) || TextUtils.isEmpty(articleItem.sub_items.get(0).title)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Constructor-only rule for style 10003.
     */
    class VideoAbreastRule10003 extends ArticleRule {
        VideoAbreastRule10003() {
            super(STCardTypeDef.VIDEO_ABREAST_10003_CARD, 10003);
        }
    }

    /**
     * Constructor-only rule for style 10004.
     */
    class VideoSlidingRule10004 extends ArticleRule {
        VideoSlidingRule10004() {
            super(STCardTypeDef.VIDEO_SLIDING_10004_TYPE_CARD, 10004);
        }
    }

    /**
     * Requires two or more sub items, so a single sub item is rejected.
     */
    public class NavigationRuleStyle39 extends ArticleRule {
        private static transient IpChange $ipChange;

        NavigationRuleStyle39() {
            super(STCardTypeDef.NEWS_NAVIGATION_39_CARD, 39);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86621")) {
                return ((Boolean) ipChange.ipc$dispatch("86621", new Object[]{this, item})).booleanValue();
            } else if (CollectionUtil.isEmpty(item.sub_items) || item.sub_items.size() < 2) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies the same two-sub-item minimum as style 39, under its own card type.
     */
    public class NavigationRuleStyle40 extends ArticleRule {
        private static transient IpChange $ipChange;

        NavigationRuleStyle40() {
            super(STCardTypeDef.NEWS_NAVIGATION_40_CARD, 40);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86622")) {
                return ((Boolean) ipChange.ipc$dispatch("86622", new Object[]{this, item})).booleanValue();
            } else if (CollectionUtil.isEmpty(item.sub_items) || item.sub_items.size() < 2) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Constructor-only rule for style 44. Style 44 is also one of the sub item styles that
     * TimelineStyleType63 accepts.
     */
    class NewsLiveRule44 extends ArticleRule {
        NewsLiveRule44() {
            super(STCardTypeDef.NEWS_LIVE_44_CARD, 44);
        }
    }

    /**
     * Matches when sub_items has at least one entry.
     */
    public class ImgTextSlideRuleStyle42 extends ArticleRule {
        private static transient IpChange $ipChange;

        ImgTextSlideRuleStyle42() {
            super(STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD, 42);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86618")) {
                return ((Boolean) ipChange.ipc$dispatch("86618", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Extends OpArticleRule. Otherwise it applies the same sub item check as styles 42 and 46.
     */
    public class ImgTextSlideRuleStyle45 extends OpArticleRule {
        private static transient IpChange $ipChange;

        ImgTextSlideRuleStyle45() {
            super(STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD, 45);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86619")) {
                return ((Boolean) ipChange.ipc$dispatch("86619", new Object[]{this, item})).booleanValue();
            }
            return !CollectionUtil.isEmpty(item.sub_items);
        }
    }

    /**
     * Same non-empty sub item check as styles 42 and 45.
     */
    public class ImgTextSlideRuleStyle46 extends ArticleRule {
        private static transient IpChange $ipChange;

        ImgTextSlideRuleStyle46() {
            super(STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD, 46);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86620")) {
                return ((Boolean) ipChange.ipc$dispatch("86620", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Static nested class, so it can be created without a factory instance. It matches only when
     * the first sub item's first thumbnail has a non-empty url and a positive width and height.
     * Later sub items and later thumbnails are ignored. This is one of the few rules that returns
     * false for a null item instead of throwing.
     */
    public static class CommonCarsouselStyle37 extends ArticleRule {
        private static transient IpChange $ipChange;

        CommonCarsouselStyle37() {
            super(STCardTypeDef.CAROUSEL_37, 37);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86614")) {
                return ((Boolean) ipChange.ipc$dispatch("86614", new Object[]{this, articleItem})).booleanValue();
            } else if (articleItem != null && !CollectionUtil.isEmpty(articleItem.sub_items) && articleItem.sub_items.get(0) != null && !CollectionUtil.isEmpty(articleItem.sub_items.get(0).thumbnails) && articleItem.sub_items.get(0).thumbnails != null && articleItem.sub_items.get(0).thumbnails.get(0) != null && !StringUtil.isEmptyWithNull(articleItem.sub_items.get(0).thumbnails.get(0).url) && articleItem.sub_items.get(0).thumbnails.get(0).width > 0 && articleItem.sub_items.get(0).thumbnails.get(0).height > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Matches when the item has any sub items.
     */
    public class RecommendCarouselRuleStyle47 extends ArticleRule {
        private static transient IpChange $ipChange;

        RecommendCarouselRuleStyle47() {
            super(STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47, 47);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86626")) {
                return ((Boolean) ipChange.ipc$dispatch("86626", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Static nested rule for style 58. It needs at least one sub item.
     */
    public static class RuleStyleType58 extends ArticleRule {
        private static transient IpChange $ipChange;

        RuleStyleType58() {
            super(STCardTypeDef.STYLE_TYPE_58_CARD, 58);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86627")) {
                return ((Boolean) ipChange.ipc$dispatch("86627", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Constructor-only rule for audio album style 201. Style 202 below follows the same pattern.
     */
    class AudioAlbumRule201 extends ArticleRule {
        AudioAlbumRule201() {
            super(STCardTypeDef.AUDIO_ALBUM_CARD_201, 201);
        }
    }

    class AudioAlbumRule202 extends ArticleRule {
        AudioAlbumRule202() {
            super(STCardTypeDef.AUDIO_ALBUM_CARD_202, 202);
        }
    }

    /**
     * Needs a non-null first entry in audios. Any further entries are not checked.
     */
    public class SingleAudioRuleStyle203 extends ArticleRule {
        private static transient IpChange $ipChange;

        SingleAudioRuleStyle203() {
            super(STCardTypeDef.AUDIO_SINGLE_CARD_203, 203);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86630")) {
                return ((Boolean) ipChange.ipc$dispatch("86630", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.audios) || articleItem.audios.get(0) == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Needs at least three sub items. Example: 2 sub items are rejected, and 3 or more are
     * accepted.
     */
    public class AudioAlbumRuleStyle10005 extends ArticleRule {
        private static transient IpChange $ipChange;

        AudioAlbumRuleStyle10005() {
            super(STCardTypeDef.AUDIO_ALBUM_CARD_10005, 10005);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86607")) {
                return ((Boolean) ipChange.ipc$dispatch("86607", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.sub_items) || articleItem.sub_items.size() < 3) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies the same three-sub-item minimum as style 10005, declared as a static nested class.
     */
    public static class PublicationRuleStyle10006 extends ArticleRule {
        private static transient IpChange $ipChange;

        PublicationRuleStyle10006() {
            super(STCardTypeDef.PUBLICATION_CARD_10006, 10006);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86623")) {
                return ((Boolean) ipChange.ipc$dispatch("86623", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.sub_items) || articleItem.sub_items.size() < 3) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Static rule for style 21. It matches on a non-empty title only.
     */
    public static class PublicationRuleStyle21 extends ArticleRule {
        private static transient IpChange $ipChange;

        PublicationRuleStyle21() {
            super(STCardTypeDef.PUBLICATION_CARD_21, 21);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86624")) {
                return ((Boolean) ipChange.ipc$dispatch("86624", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Static rule for style 22. It uses the same title-only test as style 21.
     */
    public static class PublicationRuleStyle22 extends ArticleRule {
        private static transient IpChange $ipChange;

        PublicationRuleStyle22() {
            super(STCardTypeDef.PUBLICATION_CARD_22, 22);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86625")) {
                return ((Boolean) ipChange.ipc$dispatch("86625", new Object[]{this, articleItem})).booleanValue();
            }
            return !TextUtils.isEmpty(articleItem.title);
        }
    }

    /**
     * Accepts the item when any sub item declares one of the style types 1, 4, 5, 20 or 44. These
     * are the styles that GeneralRuleStyle1, TextRuleStyle4, ThreeImageRuleStyle5,
     * VideoRuleStyle20 and NewsLiveRule44 register in this factory.
     */
    public static class TimelineStyleType63 extends ArticleRule {
        private static transient IpChange $ipChange;

        TimelineStyleType63() {
            super(STCardTypeDef.STYLE_TYPE_TIMELINE_63_CARD, 63);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86633")) {
                return ((Boolean) ipChange.ipc$dispatch("86633", new Object[]{this, item})).booleanValue();
            }
            // The scan returns at the first qualifying sub item. An empty sub item list skips the
            // loop and falls through to false.
            if (!CollectionUtil.isEmpty(item.sub_items)) {
                Iterator<ArticleItem> it = item.sub_items.iterator();
                while (it.hasNext()) {
                    // style_type is read straight off each element, so a null sub item throws
                    // rather than being skipped. Example: styles [38, 20] return true at the
                    // second element, and [38, 10] return false.
                    int styleType = it.next().style_type;
                    if (styleType == 4 || styleType == 1 || styleType == 5 || styleType == 44 || styleType == 20) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Constructor-only rule for module header style 51.
     */
    class NewsModuleHeaderRule51 extends ArticleRule {
        NewsModuleHeaderRule51() {
            super(STCardTypeDef.NEWS_MODULE_HEADER_TYPE, 51);
        }
    }

    /**
     * Matches when sub_items is non-empty.
     */
    public class TopicLabels53 extends ArticleRule {
        private static transient IpChange $ipChange;

        TopicLabels53() {
            super(STCardTypeDef.TOPIC_LABELS_53_CARD, 53);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86634")) {
                return ((Boolean) ipChange.ipc$dispatch("86634", new Object[]{this, item})).booleanValue();
            }
            return !CollectionUtil.isEmpty(item.sub_items);
        }
    }

    /**
     * Constructor-only rule for style 54.
     */
    class TopicVideoRule54 extends ArticleRule {
        TopicVideoRule54() {
            super(STCardTypeDef.TOPIC_VIDEO_54_CARD, 54);
        }
    }

    /**
     * Matches when sub_items is non-empty. The entries themselves are not inspected.
     */
    public class VideoList80 extends ArticleRule {
        private static transient IpChange $ipChange;

        VideoList80() {
            super(STCardTypeDef.VIDEO_LIST_80_CARD, 80);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86636")) {
                return ((Boolean) ipChange.ipc$dispatch("86636", new Object[]{this, item})).booleanValue();
            }
            return !CollectionUtil.isEmpty(item.sub_items);
        }
    }

    /**
     * Needs both a non-empty title and a non-empty id, tested with StringUtil rather than
     * TextUtils. If either is empty, the item is rejected.
     */
    public class TopicList112 extends ArticleRule {
        private static transient IpChange $ipChange;

        TopicList112() {
            super(STCardTypeDef.TOPIC_LIST_112_CARD, 112);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86635")) {
                return ((Boolean) ipChange.ipc$dispatch("86635", new Object[]{this, item})).booleanValue();
            }
            return (StringUtil.isEmpty(item.title) || StringUtil.isEmpty(item.id)) ? false : true;
        }
    }

    /**
     * Matches when at least one sub item has a non-null first entry in wmInfos. A null item or an
     * empty sub_items list returns false before anything is copied.
     */
    public class SchoolSubSlide55 extends ArticleRule {
        private static transient IpChange $ipChange;

        SchoolSubSlide55() {
            super(STCardTypeDef.SCHOOL_SUB_SLIDE_55, 55);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86628")) {
                return ((Boolean) ipChange.ipc$dispatch("86628", new Object[]{this, articleItem})).booleanValue();
            }
            boolean hasContnet = articleItem != null && !CollectionUtil.isEmpty(articleItem.sub_items);
            if (!hasContnet) {
                return false;
            }
            // The loop walks a copy of the sub items taken here, rather than the item's own live
            // list.
            List<ArticleItem> items = new ArrayList<>(articleItem.sub_items);
            boolean hasContnet2 = false;
            Iterator<ArticleItem> it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ArticleItem subItem = it.next();
                // Only index 0 of each sub item's wmInfos is checked, and a null sub item throws
                // here. Example: sub items whose wmInfos are [] and [info] give true on the second
                // one, which ends the loop.
                if (!CollectionUtil.isEmpty(subItem.wmInfos) && subItem.wmInfos.get(0) != null) {
                    hasContnet2 = true;
                    break;
                }
            }
            return hasContnet2;
        }
    }

    /**
     * Requires exactly two tabs. Example: 1 tab or 3 tabs both fail the != 2 test.
     */
    public class SchoolSubTab105 extends ArticleRule {
        private static transient IpChange $ipChange;

        SchoolSubTab105() {
            super(STCardTypeDef.SCHOOL_SUB_TAB_105, 105);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86629")) {
                return ((Boolean) ipChange.ipc$dispatch("86629", new Object[]{this, articleItem})).booleanValue();
            } else if (CollectionUtil.isEmpty(articleItem.tabs) || articleItem.tabs.size() != 2) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Constructor-only placeholder rule for style 106.
     */
    class SchoolPlaceholderRule106 extends ArticleRule {
        SchoolPlaceholderRule106() {
            super(STCardTypeDef.SCHOOL_PLACEHOLDER_106, 106);
        }
    }

    /**
     * Constructor-only placeholder rule for style 107.
     */
    class SubscribePlaceholderRule107 extends ArticleRule {
        SubscribePlaceholderRule107() {
            super(STCardTypeDef.SUBSCRIBE_PLACEHOLDER_107, 107);
        }
    }

    /**
     * Shared matching for styles 59, 60 and 61. The item qualifies when some sub item's first
     * thumbnail has a positive width and height and a non-empty url. Subclasses only choose the
     * card type and style passed to the constructor.
     */
    public abstract class BaseRecoSubRefreshRule extends ArticleRule {
        private static transient IpChange $ipChange;

        public BaseRecoSubRefreshRule(int cardType, int styleType) {
            super(cardType, styleType);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86608")) {
                return ((Boolean) ipChange.ipc$dispatch("86608", new Object[]{this, item})).booleanValue();
            }
            boolean hasCPic = false;
            // An empty sub item list returns false before any iteration.
            if (CollectionUtil.isEmpty(item.sub_items)) {
                return false;
            }
            Iterator<ArticleItem> it = item.sub_items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ArticleItem subItem = it.next();
                Thumbnail thumbnail = null;
                // A null sub item, or one without thumbnails, leaves thumbnail null and is
                // skipped. The loops in TimelineStyleType63 and SchoolSubSlide55 do not skip null
                // sub items this way.
                if (!(subItem == null || CollectionUtil.isEmpty(subItem.thumbnails))) {
                    thumbnail = subItem.thumbnails.get(0);
                }
                // Only the first thumbnail of each sub item is tested. Example: sub items A (no
                // thumbnails), B (first thumbnail 0x200) and C (first thumbnail 300x200 with a
                // url) give: A skipped, B fails on width, and C sets hasCPic and ends the loop.
                if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0 && StringUtil.isNotEmpty(thumbnail.url)) {
                    hasCPic = true;
                    break;
                }
            }
            return hasCPic;
        }
    }

    /**
     * Styles 59, 60 and 61 differ only in their card type constants and inherit the thumbnail scan
     * unchanged.
     */
    class RecoSubRefreshRule59 extends BaseRecoSubRefreshRule {
        RecoSubRefreshRule59() {
            super(STCardTypeDef.RECO_SUB_REFRESH_59, 59);
        }
    }

    class RecoSubRefreshRule60 extends BaseRecoSubRefreshRule {
        RecoSubRefreshRule60() {
            super(STCardTypeDef.RECO_SUB_REFRESH_60, 60);
        }
    }

    class RecoSubRefreshRule61 extends BaseRecoSubRefreshRule {
        RecoSubRefreshRule61() {
            super(STCardTypeDef.RECO_SUB_REFRESH_61, 61);
        }
    }

    /**
     * Constructor-only rule for style 62.
     */
    class PersonalizedRadioRule62 extends ArticleRule {
        PersonalizedRadioRule62() {
            super(STCardTypeDef.PERSONALIZED_RADIO_62_CARD, 62);
        }
    }

    /**
     * Constructor-only rule for style 57.
     */
    class CircleTopicRule57 extends ArticleRule {
        CircleTopicRule57() {
            super(STCardTypeDef.CIRCLE_TOPIC_CARD_57, 57);
        }
    }

    /**
     * Constructor-only rule for style 110.
     */
    class MyLightRule110 extends ArticleRule {
        MyLightRule110() {
            super(STCardTypeDef.MY_LIGHT_110_CARD, 110);
        }
    }

    /**
     * Matches when relatedCalendar is present and its calendarData collection has entries.
     */
    public class HeaderCalendar109 extends ArticleRule {
        private static transient IpChange $ipChange;

        HeaderCalendar109() {
            super(STCardTypeDef.HEADER_CALENDAR_109_CARD, 109);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86616")) {
                return ((Boolean) ipChange.ipc$dispatch("86616", new Object[]{this, item})).booleanValue();
            } else if (CollectionUtil.isEmpty(item.relatedCalendar == null ? null : item.relatedCalendar.calendarData)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Registers style 20005. A null item returns false, and otherwise the item needs a non-empty
     * videos list.
     */
    public class CircleShortVideoRuleStyle2005 extends ArticleRule {
        private static transient IpChange $ipChange;

        CircleShortVideoRuleStyle2005() {
            super(STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005, 20005);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86612")) {
                return ((Boolean) ipChange.ipc$dispatch("86612", new Object[]{this, articleItem})).booleanValue();
            }
            return (articleItem == null || CollectionUtil.isEmpty(articleItem.videos)) ? false : true;
        }
    }

    /**
     * Matches when sub_items is non-empty.
     */
    public class AbacusRuleStyle43 extends ArticleRule {
        private static transient IpChange $ipChange;

        AbacusRuleStyle43() {
            super(STCardTypeDef.ABACUS_CARD_43, 43);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86605")) {
                return ((Boolean) ipChange.ipc$dispatch("86605", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Static rule for style 56. A null item returns false instead of throwing, and otherwise at
     * least one sub item is required.
     */
    public static class BookListStyle56 extends ArticleRule {
        private static transient IpChange $ipChange;

        BookListStyle56() {
            super(STCardTypeDef.BOOK_LIST_56, 56);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86610")) {
                return ((Boolean) ipChange.ipc$dispatch("86610", new Object[]{this, articleItem})).booleanValue();
            } else if (articleItem == null || CollectionUtil.isEmpty(articleItem.sub_items)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Forward card for style 20001. It needs at least one sub item and does not look inside it.
     */
    public class CircleForwardRuleStyle20001 extends ArticleRule {
        private static transient IpChange $ipChange;

        CircleForwardRuleStyle20001() {
            super(STCardTypeDef.FORWARD_CARD_20001, 20001);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86611")) {
                return ((Boolean) ipChange.ipc$dispatch("86611", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }

    /**
     * Constructor-only rule for style 20004.
     */
    class CircleShortContentRule20004 extends ArticleRule {
        CircleShortContentRule20004() {
            super(STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004, 20004);
        }
    }

    /**
     * Constructor-only rule for style 30050.
     */
    class CirclePopUniversalRule30050 extends ArticleRule {
        CirclePopUniversalRule30050() {
            super(STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050, 30050);
        }
    }

    /**
     * Matches when sub_items is non-empty. A null item throws on the field read.
     */
    public class CircleTopicLabelsRuleStyle30041 extends ArticleRule {
        private static transient IpChange $ipChange;

        CircleTopicLabelsRuleStyle30041() {
            super(STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041, 30041);
        }

        @Override
        public boolean matchStyleTypeStruct(ArticleItem articleItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "86613")) {
                return ((Boolean) ipChange.ipc$dispatch("86613", new Object[]{this, articleItem})).booleanValue();
            }
            return !CollectionUtil.isEmpty(articleItem.sub_items);
        }
    }
}
