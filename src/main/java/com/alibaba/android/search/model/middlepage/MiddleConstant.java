package com.alibaba.android.search.model.middlepage;

/**
 * 中间页的类型常量与本地缓存key
 *
 */
public class MiddleConstant {
    /**
     * 热词
     */
    public static final int HOTWORDS = 0;
    /**
     * 历史记录
     */
    public static final int HISTORY = 1;
    /**
     * 活动传递／平台推荐话题
     */
    public static final int HOTTOPIC = 2;
    /**
     * 标签文本
     */
    public static final int HOTTOPIC_NORMAL = 4;
    /**
     * 推荐标签的类型
     */
    public static final int HOTTOPIC_RECOMMEND = 3;
    /**
     * 头标签的类型
     */
    public static final int HOTTOPIC_HEAD = 20;
    /**
     * 名人类型
     */
    public static final int PEOPLE = 30;

    /**
     * 中间页热词的缓存key
     */
    public static final String SP_HOTWORDS = "sp_hot_key_data";
    /**
     * 中间页历史记录的缓存key
     */
    public static final String SP_HISTORY = "sp_history_key_data";
    /**
     * 中间页热点话题的缓存key
     */
    public static final String SP_PEOPLE_TOPIC = "sp_people_topic_key_data";
    /**
     * 推荐文案过期时间
     */
    public static final String SP_KEY_RECOMMEND_OVERDUE = "sp_hot_recommend_overdue";

}
