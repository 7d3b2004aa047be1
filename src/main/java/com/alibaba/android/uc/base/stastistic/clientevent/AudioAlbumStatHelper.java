/*
 * Turns audio album reading events into STClientEventItem lists and hands them to the uploader
 * held by AbsStatHelper. The scalar uploadAction builds a single read-article item (action 1),
 * attaches duration and page_st to it as JSON content, then uploads. The list overload uploads
 * items built by the caller unchanged.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioAlbumStatHelper extends AbsStatHelper {
    public AudioAlbumStatHelper(IClientEventUploader uploader, WebToVideoReadIdHelper readIdHelper) {
        super(uploader, readIdHelper);
    }

    /**
     * Sets only action, time, article id, item type and reco id; unlike buildItems it sets no read
     * id or source.
     */
    public STClientEventItem composeClientEventItem(int action,
                                                    String articleId,
                                                    int itemType,
                                                    String recoId,
                                                    long eventTime) {
        STClientEventItem item = new STClientEventItem();
        item.setAction(action);
        item.setEventTime(eventTime);
        item.setArticleId(articleId);
        item.setItemType(itemType);
        item.setRecoId(recoId);

        return item;
    }

    /**
     * Always returns a one-element mutable list, so the emptiness check in uploadAction passes and
     * get(0) is that item.
     */
    private List<STClientEventItem> buildItems(String articleId,
                                               int itemType,
                                               String recoId,
                                               long eventTime,
                                               String readId,
                                               String source) {
        List<STClientEventItem> eventItemList = new ArrayList<>();
        STClientEventItem eventItem = new STClientEventItem();
        eventItem.setAction(ClientEventConst.ACTION_1_READ_ARTICLE);
        eventItem.setEventTime(eventTime);
        eventItem.setArticleId(articleId);
        eventItem.setItemType(itemType);
        eventItem.setReadId(readId);
        eventItem.setRecoId(recoId);
        eventItem.setSource(source); // 添加来源字段
        eventItemList.add(eventItem);
        return eventItemList;
    }

    /**
     * duration goes only into the JSON content, not onto the item, while readId and source go onto
     * the item through buildItems.
     */
    public void uploadAction(String articleId,
                             int itemType,
                             String recoId,
                             long eventTime,
                             long duration,
                             String source,
                             String readId,
                             String pageSt) {
        List<STClientEventItem> eventItemList = buildItems(articleId,
                itemType,
                recoId,
                eventTime,
                readId,
                source);

        if (!CollectionUtil.isEmpty(eventItemList)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt skips a null value, so a null pageSt leaves page_st out; duration is
                // boxed to a Long and is always written.
                jsonObject.putOpt("duration", duration);
                jsonObject.putOpt("page_st", pageSt);
            } catch (Exception e) {
                AssertUtil.fail();
                e.printStackTrace();
            }
            // Content attaches to the first item only, which with buildItems is the sole
            // read-article item.
            eventItemList.get(0).setJsonContent(jsonObject);
        }
        getClientEventUploader().upload(eventItemList);
    }

    /**
     * Passes items straight through with no checks, so a null or empty list reaches the uploader
     * as it is.
     */
    public void uploadAction(List<STClientEventItem> items) {
        getClientEventUploader().upload(items);
    }
}
