package com.calteno.open.feeds.model.innermodel.article.parser;

import com.calteno.open.feeds.model.api.bean.db.NewsData;

/**
 * 新闻数据序列化相关操作。
 */
public interface INewsDataSerializable {
    // 将数据库中的 NewsData 转化到具体的卡片数据。
    void convertFrom(NewsData article);

    // 将具体的卡片数据序列化到数据库的 NewsData 中。
    void serializeTo(NewsData article);
}
