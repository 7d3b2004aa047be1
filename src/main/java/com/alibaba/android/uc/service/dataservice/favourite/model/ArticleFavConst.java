/*
 * Names of the two favourite tables and their columns, plus the mooc item type code and the 0/1
 * status codes these records store.
 */
package com.alibaba.android.uc.service.dataservice.favourite.model;

public interface ArticleFavConst {
    String TB_NAME_ARTICLE_FAV_RECORD = "tb_article_fav_record";
    String TB_NAME_MOOC_FAV_RECORD = "tb_mooc_fav_record";

    int ITEM_TYPE_MOOC = 1;

    /**
     * Written into the status and like_status columns; 1 marks yes.
     */
    int STATUS_NO =         0;
    int STATUS_YES = 1;

    String ARTICLE_FAV_RECORD_ID = "id";
    String ARTICLE_FAVOURITE_STATUS = "status";
    String ARTICLE_LIKE_STATUS = "like_status";


    String ITEM_ID = "itemId";
    String ITEM_TYPE = "itemType";
    String FAV_URL = "url";
    String FAV_TYPE = "favType";
    String FAV_TITLE = "title";

}
