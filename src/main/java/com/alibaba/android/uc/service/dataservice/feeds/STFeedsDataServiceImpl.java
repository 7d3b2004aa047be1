/*
 * Builds the feed data service's per-channel model registry. On init it fills the inherited
 * mFeedsMap with one FeedsModel for each of twelve STFeedsChannelType keys, calling init() on
 * every model before it is stored. The login, logout and unregister hooks required by ISTService
 * do nothing here, so the map built in onInit stays as it is across those events.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.feeds.model.api.service.AbsFeedsDataServiceImpl;
import com.calteno.open.feeds.model.api.service.FeedsModel;

public class STFeedsDataServiceImpl extends AbsFeedsDataServiceImpl implements ISTService {

  @Override protected void onInit() {
    // The map is sized from STFeedsChannelType.VALUES.length. Each block below repeats the same
    // create, init and put steps, so a new channel needs its own block here, or no model will be
    // found under its key.
    mFeedsMap = new SaveHashMap(STFeedsChannelType.VALUES.length);

    FeedsModel newsModel = new FeedsModel(STFeedsChannelType.NEWS);
    // init() runs before put, so any lookup in the map finds a model that is already initialised.
    newsModel.init();
    mFeedsMap.put(STFeedsChannelType.NEWS, newsModel);

    FeedsModel videoModel = new FeedsModel(STFeedsChannelType.VIDEO);
    videoModel.init();
    mFeedsMap.put(STFeedsChannelType.VIDEO, videoModel);

    FeedsModel playlistModel = new FeedsModel(STFeedsChannelType.PLAYLIST);
    playlistModel.init();
    mFeedsMap.put(STFeedsChannelType.PLAYLIST, playlistModel);

    FeedsModel bailingModel = new FeedsModel(STFeedsChannelType.BAILING);
    bailingModel.init();
    mFeedsMap.put(STFeedsChannelType.BAILING, bailingModel);

    FeedsModel radioModel = new FeedsModel(STFeedsChannelType.RADIO);
    radioModel.init();
    mFeedsMap.put(STFeedsChannelType.RADIO, radioModel);

    FeedsModel singleChannelModel = new FeedsModel(STFeedsChannelType.SINGLE_CHANNEL);
    singleChannelModel.init();
    mFeedsMap.put(STFeedsChannelType.SINGLE_CHANNEL, singleChannelModel);

    FeedsModel templateChannelModel = new FeedsModel(STFeedsChannelType.TEMPLATE_CHANNEL);
    templateChannelModel.init();
    mFeedsMap.put(STFeedsChannelType.TEMPLATE_CHANNEL, templateChannelModel);

    FeedsModel circleChannelModel = new FeedsModel(STFeedsChannelType.CIRCLE_CHANNEL);
    circleChannelModel.init();
    mFeedsMap.put(STFeedsChannelType.CIRCLE_CHANNEL, circleChannelModel);

    FeedsModel bailingImmersiveModel =
        new FeedsModel(STFeedsChannelType.BAILING_IMMERSIVE_SHEET_DIALOG);
    bailingImmersiveModel.init();
    mFeedsMap.put(STFeedsChannelType.BAILING_IMMERSIVE_SHEET_DIALOG, bailingImmersiveModel);

    FeedsModel topicChannelModel = new FeedsModel(STFeedsChannelType.TOPIC_CHANNEL);
    topicChannelModel.init();
    mFeedsMap.put(STFeedsChannelType.TOPIC_CHANNEL, topicChannelModel);

    FeedsModel weMediaModel = new FeedsModel(STFeedsChannelType.WE_MEDIA);
    weMediaModel.init();
    mFeedsMap.put(STFeedsChannelType.WE_MEDIA, weMediaModel);

    FeedsModel circleCollectionModel = new FeedsModel(STFeedsChannelType.CIRCLE_COLLECTION);
    circleCollectionModel.init();
    mFeedsMap.put(STFeedsChannelType.CIRCLE_COLLECTION, circleCollectionModel);
  }

  /**
   * Login, logout and unregister need no work here, and the channel models are left untouched.
   */
  @Override public void onLogin() {

  }

  @Override public void onLogout() {

  }

  @Override public void onUnregister() {

  }
}
