/*
 * String constants naming one data-service database, its drama record table, and that table's
 * columns: record id, set id, set item id, set item URL and sn.
 */
package com.alibaba.android.uc.service.dataservice;

public interface FeedDataServiceConst {
    String DB_NAME = "st_data_service_db";

    String TB_NAME_DRAMA_RECORD = "tb_drama_record";

    String DRAMA_RECORD_ID = "id";

    String SET_ID = "set_id";

    String SET_ITEM_ID = "set_item_id";

    String SET_ITEM_URL = "set_item_url";

    String SET_ITEM_SN = "sn";
}
