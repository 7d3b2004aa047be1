/*
 * Maps an integer favorite type code to a new holder instance. Each known code gets its own holder
 * subclass, and any other code falls back to FavoriteUnknowViewHolder. Outside the dispatcher path
 * the result is therefore never null.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <p>生成对应ViewHolder</p>
 */
public class FavoriteViewHolderfactory {
    private static transient IpChange $ipChange;

    /**
     * <p>根据不同的数据类生成不同的ViewHolder</p>
     * @param favoriteType 根据不同的数据类型生成ViewHolder
     * @return 对应类型的ViewHolder
     */
    public static AbsFavoriteViewHolder getViewHolder(int favoriteType){
        IpChange change = $ipChange;
        // When the runtime supports this id, the dispatcher decides the holder and the switch
        // below is skipped.
        if (AndroidInstantRuntime.support(change, "45139")) {
            return (AbsFavoriteViewHolder) change.ipc$dispatch("45139", new Object[]{favoriteType});
        }
        AbsFavoriteViewHolder holder = null;
        // Codes 1 to 12 have cases except 7. Code 7, zero, negatives and codes above 12 all reach
        // default; for example, type 7 yields FavoriteUnknowViewHolder. A fresh holder is created
        // on every call and nothing is cached.
        switch (favoriteType) {
            case 1:
                holder = new FavoriteTextViewHolder();
                break;
            case 3:
                holder = new FavoritePicViewHolder();
                break;
            case 4:
                holder = new FavoriteLinkViewHolder();
                break;
            case 8:
                holder = new FavoriteCardViewHolder();
                break;
            case 6:
                holder = new FavoriteSpaceViewHolder();
                break;
            case 9:
                holder = new FavoriteOAViewHolder();
                break;
            case 12:
                holder = new FavoriteCommonViewHolder();
                break;
            case 5:
                holder = new FavoriteFileViewHolder();
                break;
            case 2:
                holder = new FavoriteAudioViewHolder();
                break;
            case 11:
                holder = new FavoriteGisViewHolder();
                break;
            case 10:
                holder = new FavoriteVideoViewHolder();
                break;
            default:
                holder = new FavoriteUnknowViewHolder();
                break;
        }
        return holder;
    }
}
