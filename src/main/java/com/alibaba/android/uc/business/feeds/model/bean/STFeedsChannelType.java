/*
 * Declares shared ChannelType constants plus two arrays over them. VALUES holds all thirteen
 * constants, and HOME_TABS holds the four with ids 0 to 3.
 */
package com.alibaba.android.uc.business.feeds.model.bean;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;

public interface STFeedsChannelType {
    public static final ChannelType BAILING = new ChannelType(2, false, "lark");
    /**
     * The last argument is read from the AguaEntry dictionary once, when this interface is
     * initialized, with Boolean.FALSE passed as the default. Later changes to that switch are not
     * seen by this constant.
     */
    public static final ChannelType BAILING_IMMERSIVE = new ChannelType(22, "lark_immersive", false, AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "enable_article_model_multi_instance_for_immersive", Boolean.FALSE).booleanValue());
    public static final ChannelType BAILING_IMMERSIVE_SHEET_DIALOG = new ChannelType(23, false, "immersive_dialog");
    public static final ChannelType CIRCLE_CHANNEL = new ChannelType(11, false, "circle_channel");
    public static final ChannelType CIRCLE_COLLECTION = new ChannelType(14, false, "circle_collection");
    public static final ChannelType NEWS = new ChannelType(0, true, "news");
    public static final ChannelType PLAYLIST = new ChannelType(4, false, "playlist");
    public static final ChannelType RADIO = new ChannelType(3, true, "radio");
    public static final ChannelType SINGLE_CHANNEL = new ChannelType(9, false, "single_channel");
    public static final ChannelType TEMPLATE_CHANNEL = new ChannelType(10, false, "template_channel");
    public static final ChannelType TOPIC_CHANNEL = new ChannelType(12, false, "topic_channel");
    public static final ChannelType VIDEO = new ChannelType(1, true, "video");
    public static final ChannelType WE_MEDIA = new ChannelType(13, false, "we_media");
    /**
     * Must stay below every constant, because interface fields initialize in textual order; placed
     * above them, it would hold nulls. Entries run in id order except BAILING_IMMERSIVE (22),
     * which sits between ids 11 and 12.
     */
    public static final ChannelType[] VALUES = {NEWS, VIDEO, BAILING, RADIO, PLAYLIST, SINGLE_CHANNEL, TEMPLATE_CHANNEL, CIRCLE_CHANNEL, BAILING_IMMERSIVE, TOPIC_CHANNEL, WE_MEDIA, CIRCLE_COLLECTION, BAILING_IMMERSIVE_SHEET_DIALOG};
    public static final ChannelType[] HOME_TABS = {NEWS, VIDEO, BAILING, RADIO};
}
