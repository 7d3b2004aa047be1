package com.alibaba.android.search.model.idl.models;

import com.alibaba.android.search.model.LightAppModel;

/**
 * One row of the micro app search list (MiniAppSearchActivity): a found app.
 */
public class MiniAppSearchListItemModel {

    public enum ItemType {
        Item
    }

    public ItemType itemType;
    public LightAppModel lightAppModel;
}
