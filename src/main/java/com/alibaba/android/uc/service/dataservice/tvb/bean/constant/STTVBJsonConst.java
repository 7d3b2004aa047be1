package com.alibaba.android.uc.service.dataservice.tvb.bean.constant;

/**
 * 电视台内容中用到的json key值定义
 */
public interface STTVBJsonConst {
    /**
     * 做为分割符，用来存储最后一次更新时间:格式为：Prefix_[[channelId]]
     */
    String TVB_CHANNEL_LAST_UPDATE_TIME_PREFIX = "tvb_channel_last_update_time_";
    /**
     * 做为分割符，用来存储推荐流的recordId:格式为：Prefix_[[channelId]]
     */
    String TVB_CHANNEL_DATA_RECORD_ID_PREFIX = "tvb_channel_data_record_id_";
    /**
     * 接口返回的结果code
     */
    String STATUS = "status";
    /**
     * Error的msg
     */
    String MESSAGE = "message";
    /**
     * ItemType
     */
    String ITEM_TYPE = "item_type";
    /**
     * 样式类型
     */
    String STYLE_TYPE = "style_type";
    /**
     * 数据供应器
     */
    String DATA = "data";
    /**
     * 直播地址
     */
    String LIVE_URLS = "live_urls";
    /**
     * 直播清晰度
     */
    String LIVE_QUALITIES = "live_qualities";
    /**
     * 直播的WxH比例
     */
    String DISPLAY_PROPORTIONS = "display_proportions";
    /**
     * 是否清除缓存
     */
    String IS_CLEAN_CACHE = "is_clean_cache";
    /**
     * item的ID
     */
    String ID = "id";
    /**
     * 标题
     */
    String TITLE = "title";
    /**
     * 子标题
     */
    String SUB_TITLE = "sub_title";
    /**
     * feed attr
     */
    String FEED_ATTR = "feed_attr";
    /**
     * 默认类型
     */
    String DEFAULT_TYPE = "default_type";
    /**
     * url
     */
    String URL = "url";
    /**
     * 选择列表
     */
    String OPTIONS = "options";
    /**
     * 分组
     */
    String GROUPS = "groups";
    /**
     * Item
     */
    String ITEMS = "items";
    /**
     * 缩列图
     */
    String THUMBNAILS = "thumbnails";
    /**
     * 宽
     */
    String WIDTH = "width";
    /**
     * 高
     */
    String HEIGHT = "height";
    /**
     * 比例
     */
    String PROPORTIONS = "proportions";
    /**
     * 类型
     */
    String TYPE = "type";
    /**
     * recoid
     */
    String RECOID = "recoid";
}
