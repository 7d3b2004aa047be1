/*
 * Service interface with two asynchronous calls that report through Callback2. One stores a
 * BusinessCard with a Void result, and the other yields a URL string.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.BusinessCard;
import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface BusinessCardIService extends IdlService {
    /**
     * 业务名片收藏
     */
    void favoriteBusinessCard(BusinessCard in, Callback2<Void> cb2);

    /**
     * 业务名片收藏
     */
    void getMyFavoriteBusinessCardUrl(Callback2<String> cb2);
}
