/*
 * Assigns each feed card layout a dense integer type id and reports those ids through
 * ICardTypeDef. During class initialisation each constant calls nextCardType, which returns the
 * shared counter and then increments it. The ids therefore run 0, 1, 2 and so on, and the counter
 * ends equal to the number of constants. The instance methods expose that total and pick out the
 * ids used for the empty, footer, header, more and separator roles.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.card.ICardTypeDef;

public class STCardTypeDef implements ICardTypeDef {
    private static transient IpChange $ipChange;
    // Card type ids are handed out in declaration order
    private static int cardTypeCounter;
    /**
     * Gets id 0. The numbers inside the names are not the ids; NEWS_VIDEO_20_TYPE, for instance,
     * is 12. Inserting, removing or reordering a constant shifts every id declared after it.
     */
    public static final int NEWS_SEPARATOR_CARD_TYPE = nextCardType();
    public static final int NEWS_EMPTY_CARD_TYPE = nextCardType();
    /**
     * NEWS_EMPTY_CARD_TYPE is 1, this header id is 2 and MODULE_FOOTER_TYPE is 4. These are the
     * values emptyType, headerType and footerType return.
     */
    public static final int NEWS_MODULE_HEADER_TYPE = nextCardType();
    public static final int EMPTY_CARD_TYPE = nextCardType();
    public static final int MODULE_FOOTER_TYPE = nextCardType();
    public static final int NEWS_TEXT_CARD_TYPE = nextCardType();
    public static final int NEWS_GENERAL_CARD_TYPE = nextCardType();
    public static final int NEWS_THREE_IMAGE_CARD_TYPE = nextCardType();
    public static final int NEWS_IMAGE_10_TYPE = nextCardType();
    public static final int NEWS_ABREAST_IMAGE_11_TYPE = nextCardType();
    public static final int NEWS_CAROUSEL_TYPE = nextCardType();
    public static final int NEWS_IMAGE_3_TYPE = nextCardType();
    public static final int NEWS_VIDEO_20_TYPE = nextCardType();
    public static final int NEWS_VIDEO_27_CARD = nextCardType();
    public static final int NEWS_VIDEO_28_CARD = nextCardType();
    public static final int NEWS_WEMEDIA_101_CARD = nextCardType();
    public static final int NEWS_WEMEDIA_102_CARD = nextCardType();
    public static final int NEWS_WEMEDIA_103_CARD = nextCardType();
    public static final int NEWS_WEMEDIA_104_CARD = nextCardType();
    public static final int VIDEO_CAROUSEL_10001_CARD = nextCardType();
    public static final int VIDEO_TITLE_IMAGE_10002_CARD = nextCardType();
    public static final int VIDEO_ABREAST_10003_CARD = nextCardType();
    public static final int VIDEO_SLIDING_10004_TYPE_CARD = nextCardType();
    public static final int NEWS_NAVIGATION_39_CARD = nextCardType();
    public static final int NEWS_NAVIGATION_40_CARD = nextCardType();
    public static final int NEWS_LIVE_44_CARD = nextCardType();
    public static final int NEWS_IMG_TEXT_SLIDE_42_CARD = nextCardType();
    public static final int NEWS_IMG_TEXT_SLIDE_45_CARD = nextCardType();
    public static final int NEWS_IMG_TEXT_SLIDE_46_CARD = nextCardType();
    /**
     * Ids 29 and, next, 30. They share names with STInfoFlowConstDef.STYLE_TYPE_58_CARD and
     * STYLE_TYPE_TIMELINE_63_CARD, whose values are 58 and 63, so the two classes' constants are
     * not interchangeable.
     */
    public static final int STYLE_TYPE_58_CARD = nextCardType();
    public static final int STYLE_TYPE_TIMELINE_63_CARD = nextCardType();
    public static final int AUDIO_ALBUM_CARD_201 = nextCardType();
    public static final int AUDIO_ALBUM_CARD_202 = nextCardType();
    public static final int AUDIO_SINGLE_CARD_203 = nextCardType();
    public static final int AUDIO_ALBUM_CARD_10005 = nextCardType();
    public static final int PUBLICATION_CARD_10006 = nextCardType();
    public static final int PUBLICATION_CARD_21 = nextCardType();
    public static final int PUBLICATION_CARD_22 = nextCardType();
    public static final int ABACUS_CARD_43 = nextCardType();
    public static final int CIRCLE_SHORT_CONTENT_CARD_20004 = nextCardType();
    public static final int CIRCLE_SHORT_VIDEO_CARD_20005 = nextCardType();
    public static final int FORWARD_CARD_20001 = nextCardType();
    public static final int CIRCLE_POP_UNIV_CARD_30050 = nextCardType();
    public static final int CIRCLE_TOPIC_LABELS_CARD_30041 = nextCardType();
    /**
     * Id 44, the value moreType returns; it sits among the content cards, not beside the header
     * and footer ids at the top.
     */
    public static final int NEWS_MODULE_MORE_TYPE = nextCardType();
    public static final int MY_LIGHT_110_CARD = nextCardType();
    public static final int TOPIC_LABELS_53_CARD = nextCardType();
    public static final int TOPIC_VIDEO_54_CARD = nextCardType();
    public static final int VIDEO_LIST_80_CARD = nextCardType();
    public static final int TOPIC_LIST_112_CARD = nextCardType();
    public static final int SCHOOL_SUB_SLIDE_55 = nextCardType();
    public static final int SCHOOL_SUB_TAB_105 = nextCardType();
    public static final int SCHOOL_PLACEHOLDER_106 = nextCardType();
    public static final int RECO_SUB_REFRESH_59 = nextCardType();
    public static final int RECO_SUB_REFRESH_60 = nextCardType();
    public static final int RECO_SUB_REFRESH_61 = nextCardType();
    public static final int PERSONALIZED_RADIO_62_CARD = nextCardType();
    public static final int SUBSCRIBE_PLACEHOLDER_107 = nextCardType();
    public static final int CAROUSEL_37 = nextCardType();
    public static final int CIRCLE_TOPIC_CARD_57 = nextCardType();
    public static final int BOOK_LIST_56 = nextCardType();
    public static final int RECOMMEND_CAROUSEL_CARD_47 = nextCardType();
    public static final int NEWS_WEMEDIA_108_CARD = nextCardType();
    /**
     * Last constant, id 63, which leaves cardTypeCounter at 64.
     */
    public static final int HEADER_CALENDAR_109_CARD = nextCardType();

    /**
     * Post-increment on the shared counter: the first call returns 0 and leaves 1. It is private
     * and only the static initializers above call it, so the ids are fixed once class
     * initialisation finishes, and the JVM runs that only once per class loader.
     */
    private static int nextCardType() {
        IpChange ipChange = $ipChange;
        // If the runtime supports this key, ipc$dispatch supplies the id and the counter is not
        // advanced.
        if (AndroidInstantRuntime.support(ipChange, "86769")) {
            return ((Integer) ipChange.ipc$dispatch("86769", new Object[0])).intValue();
        }
        int i = cardTypeCounter;
        cardTypeCounter = i + 1;
        return i;
    }

    @Override
    public int cardTypeCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86766")) {
            return ((Integer) ipChange.ipc$dispatch("86766", new Object[]{this})).intValue();
        }
        return cardTypeCounter;
    }

    @Override
    public int emptyType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86767")) {
            return ((Integer) ipChange.ipc$dispatch("86767", new Object[]{this})).intValue();
        }
        return NEWS_EMPTY_CARD_TYPE;
    }

    @Override
    public int footerType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86768")) {
            return ((Integer) ipChange.ipc$dispatch("86768", new Object[]{this})).intValue();
        }
        return MODULE_FOOTER_TYPE;
    }

    @Override
    public int headerType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86770")) {
            return ((Integer) ipChange.ipc$dispatch("86770", new Object[]{this})).intValue();
        }
        return NEWS_MODULE_HEADER_TYPE;
    }

    @Override
    public int moreType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86771")) {
            return ((Integer) ipChange.ipc$dispatch("86771", new Object[]{this})).intValue();
        }
        return NEWS_MODULE_MORE_TYPE;
    }

    @Override
    public int separatorType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86772")) {
            return ((Integer) ipChange.ipc$dispatch("86772", new Object[]{this})).intValue();
        }
        return NEWS_SEPARATOR_CARD_TYPE;
    }
}
