/*
 * Turns the JSON reply of a container content request into a status plus a filtered list of
 * ArticleItem objects. parser checks the reply in stages: a null object, a nonzero status, a
 * missing data object, then a missing or empty articles array. At the first failure it returns a
 * result that carries only a status and message. Only a reply that passes every check yields an
 * articles list, and even then each child may be dropped by a style filter. The remaining public
 * fields are not set by parser and are left for callers to fill through the setters.
 */
package com.calteno.open.feeds.model.api.service.article.response;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表请求返回结果,结果是对AggregatedItem解析的数据保存
 */
public final class ContainerItemResponse {
  /** 请求成功 */
  public static final int STATUS_SUCCESS = 0;
  /** 获取容器内容返回容器不存在 */
  public static final int STATUS_CONTENT_OFFLINE = 7;
  /** 请求失败 */
  public static final int STATUS_FAIL = -72;
  /**
   * STATUS_NO_CONTENT and STATUS_RESPONSE_ABNORMAL are assigned by parser itself rather than read
   * from the reply. They let callers tell an empty reply from a missing one.
   */
  public static final int STATUS_NO_CONTENT = -73;
  public static final int STATUS_RESPONSE_ABNORMAL = -74;
  public static final int STATUS_OLD_DATA_ABNORMAL = -75;

  public long channelId;
  public int status;
  public String message;
  public String aggregatedId;
  public String aggregatedRecoId;
  public int aggregatedType;
  public int aggregatedStyle;
  public int itemType;
  public int styleType;
  /**
   * Stays null on every result except a STATUS_SUCCESS one built by parser, so callers should
   * check the status before using getArticles().
   */
  private List<ArticleItem> articles;

  public ContainerItemResponse() {
  }

  public ContainerItemResponse(int status) {
    this.status = status;
  }

  public ContainerItemResponse(int status, String message) {
    this.status = status;
    this.message = message;
  }

  /**
   * @param aggregatedId parentID
   * @param styleType ：parentItemType
   * @param object 返回内容
   * @return 解析返回类型是STATUS_SUCCESS,返回articles,其余返回status和message
   */
  public static ContainerItemResponse parser(String aggregatedId,int styleType,JSONObject object) {
    if (object == null) {
      // A null reply gives STATUS_RESPONSE_ABNORMAL with a null message, because there is no
      // message to read.
      return new ContainerItemResponse(STATUS_RESPONSE_ABNORMAL);
    }

    // optInt returns 0 when "status" is missing or not a number. A reply with no status field is
    // therefore treated as STATUS_SUCCESS and parsing continues.
    int status = object.optInt("status");
    String message = object.optString("message");
    if (STATUS_CONTENT_OFFLINE == status) {
      return new ContainerItemResponse(STATUS_CONTENT_OFFLINE, message);
    } else if (status != STATUS_SUCCESS) {
      return new ContainerItemResponse(status,message);
    }

    JSONObject data = object.optJSONObject("data");
    if (data == null) {
      return new ContainerItemResponse(STATUS_NO_CONTENT, message);
    }

    JSONArray articles = data.optJSONArray("articles");
    // An empty array is handled like a missing one. The caller sees STATUS_NO_CONTENT rather than
    // a success with zero articles.
    if (articles == null || articles.length() == 0) {
      return new ContainerItemResponse(STATUS_NO_CONTENT, message);
    }

    ContainerItemResponse index = new ContainerItemResponse();
    // The success result carries no message and leaves channelId and the aggregated fields at
    // their defaults.
    index.setStatus(STATUS_SUCCESS);
    index.articles = new ArrayList<>();
    // This parent item is built from aggregatedId and styleType only so the filter can judge each
    // child against its parent's style. It is never added to the result.
    ArticleItem ai = new ArticleItem();
    ai.id = aggregatedId;
    ai.style_type = styleType;
    for (int i = 0; i < articles.length(); i++) {
      ArticleItem item = ArticleItem.parse(articles.optJSONObject(i));
      // Filtered children are dropped silently. If a reply has 3 articles and all 3 are filtered,
      // the result is still STATUS_SUCCESS with an empty list.
      if (!FeedsUtils.needFilterSubItemByStyle(ai,item)) {
        index.articles.add(item);
      }
    }

    return index;
  }

  public String getAggregatedId() {
    return aggregatedId;
  }

  public String getAggregatedRecoId() {
    return aggregatedRecoId;
  }

  public int getAggregatedStyle() {
    return aggregatedStyle;
  }

  public int getAggregatedType() {
    return aggregatedType;
  }

  public List<ArticleItem> getArticles() {
    return articles;
  }

  public long getChannelId() {
    return channelId;
  }

  public int getItemType() {
    return itemType;
  }

  public String getMessage() {
    return message;
  }

  public int getStatus() {
    return status;
  }

  public int getStyleType() {
    return styleType;
  }

  public void setAggregatedId(String aggregatedId) {
    this.aggregatedId = aggregatedId;
  }

  public void setAggregatedRecoId(String aggregatedRecoId) {
    this.aggregatedRecoId = aggregatedRecoId;
  }

  public void setAggregatedStyle(int aggregatedStyle) {
    this.aggregatedStyle = aggregatedStyle;
  }

  public void setAggregatedType(int aggregatedType) {
    this.aggregatedType = aggregatedType;
  }

  public void setArticles(List<ArticleItem> articles) {
    this.articles = articles;
  }

  public void setChannelId(long channelId) {
    this.channelId = channelId;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStyleType(int styleType) {
    this.styleType = styleType;
  }

  @Override
  public String toString()
  {
    return "ContainerItemResponse{" +
        "status=" + status +
        ", message='" + message + '\'' +
        ", channelId=" + channelId +
        ", aggregatedId='" + aggregatedId + '\'' +
        ", aggregatedType=" + aggregatedType +
        ", aggregatedStyle=" + aggregatedStyle +
        ", itemType=" + itemType +
        ", styleType=" + styleType +
        ", articles=" + articles +
        '}';
  }
}
