/*
 * Fills a caller-supplied route table for the "feeds" group: each call to loadInto puts one
 * RouteMeta per path, mapping the path string to the class that serves it. Twelve entries are
 * PROVIDER routes naming service classes and seven are ACTIVITY routes naming screens, and all of
 * them are built with the same trailing arguments. The class keeps no state, so loadInto can run
 * more than once, and each put on a key already in the map replaces the earlier entry, as Map.put
 * does.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventService;
import com.alibaba.android.uc.business.bailing.widget.panel.EpisodeRequestDataService;
import com.alibaba.android.uc.business.book.plugin.BookPlugin;
import com.alibaba.android.uc.business.circle.home.STFeedsSchoolCircleActivity;
import com.alibaba.android.uc.business.circle.portal.SchoolCirclePortalActivity;
import com.alibaba.android.uc.business.filter.STFilterFeedActivity;
import com.alibaba.android.uc.business.subscribe.STSubscribeVideoListActivity;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.uc.business.topic.TopicAggregationActivity;
import com.alibaba.android.uc.business.ugc.UgcVideoActivity;
import com.alibaba.android.uc.business.ugc.video.UgcRecordsService;
import com.alibaba.android.uc.service.audio.flutter.service.AudioMethodChannelService;
import com.alibaba.android.uc.service.dataservice.adapter.CircleDefaultEnableSearchAdapter;
import com.alibaba.android.uc.service.dataservice.adapter.FeedsRequestServiceAdapter;
import com.alibaba.android.uc.service.dataservice.favourite.plugin.SynArticleStatusPlugin;
import com.alibaba.android.uc.service.location.LocationService;
import com.alibaba.android.uc.service.reader.ImagePreviewService;
import com.alibaba.android.uc.service.video.WebVideoServiceImpl;
import com.alibaba.android.uc.service.voice.WebAudioServiceImpl;

import java.util.Map;

/**
 * Every entry in this group carries the group string "feeds" in lower case, although the paths
 * start with /biz, /internal or /page, so here the group is not taken from the first path segment.
 */
public class ARouter$$Group$$Feeds implements IRouteGroup {
  /**
   * Only writes into atlas and never reads or removes entries, so whatever the caller put there
   * before stays unless one of the keys below matches it.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteMeta.build takes type, target class, path, group, parameter-type map, priority and
    // extra; every entry here passes null for the parameter map, -1 for priority and
    // Integer.MIN_VALUE for extra.
    atlas.put("/biz/circles/setting", RouteMeta.build(RouteType.PROVIDER, CircleDefaultEnableSearchAdapter.class, "/biz/circles/setting", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/audio", RouteMeta.build(RouteType.PROVIDER, AudioMethodChannelService.class, "/internal/audio", "feeds", null, -1, Integer.MIN_VALUE));
    // The map key keeps mixed case ("/internal/bookDetail") while the path stored inside the
    // RouteMeta is lower case ("/internal/bookdetail"). The same split occurs for clientEvent and
    // imagePreview below, so code that matches on the key and code that reads the RouteMeta path
    // see different strings.
    atlas.put("/internal/bookDetail", RouteMeta.build(RouteType.PROVIDER, BookPlugin.class, "/internal/bookdetail", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/clientEvent", RouteMeta.build(RouteType.PROVIDER, ClientEventService.class, "/internal/clientevent", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/episode_request", RouteMeta.build(RouteType.PROVIDER, EpisodeRequestDataService.class, "/internal/episode_request", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/feeds/request", RouteMeta.build(RouteType.PROVIDER, FeedsRequestServiceAdapter.class, "/internal/feeds/request", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/imagePreview", RouteMeta.build(RouteType.PROVIDER, ImagePreviewService.class, "/internal/imagepreview", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/location", RouteMeta.build(RouteType.PROVIDER, LocationService.class, "/internal/location", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/sync_mooc", RouteMeta.build(RouteType.PROVIDER, SynArticleStatusPlugin.class, "/internal/sync_mooc", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/video_record_action", RouteMeta.build(RouteType.PROVIDER, UgcRecordsService.class, "/internal/video_record_action", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/web_audio_service", RouteMeta.build(RouteType.PROVIDER, WebAudioServiceImpl.class, "/internal/web_audio_service", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/web_video_service", RouteMeta.build(RouteType.PROVIDER, WebVideoServiceImpl.class, "/internal/web_video_service", "feeds", null, -1, Integer.MIN_VALUE));
    // From here on the entries are ACTIVITY routes whose targets are screens rather than services;
    // for each of them the key and the stored path are the same string.
    atlas.put("/page/circles_home", RouteMeta.build(RouteType.ACTIVITY, STFeedsSchoolCircleActivity.class, "/page/circles_home", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/my_circles", RouteMeta.build(RouteType.ACTIVITY, SchoolCirclePortalActivity.class, "/page/my_circles", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/secondary_selector_page", RouteMeta.build(RouteType.ACTIVITY, STFilterFeedActivity.class, "/page/secondary_selector_page", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/subscribe_video_page", RouteMeta.build(RouteType.ACTIVITY, STSubscribeVideoListActivity.class, "/page/subscribe_video_page", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/template_native_page", RouteMeta.build(RouteType.ACTIVITY, STFeedsTemplateActivity.class, "/page/template_native_page", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/topic_page", RouteMeta.build(RouteType.ACTIVITY, TopicAggregationActivity.class, "/page/topic_page", "feeds", null, -1, Integer.MIN_VALUE));
    atlas.put("/page/ugc_video_pub", RouteMeta.build(RouteType.ACTIVITY, UgcVideoActivity.class, "/page/ugc_video_pub", "feeds", null, -1, Integer.MIN_VALUE));
  }
}
