/*
 * Declares a DD POI search call that sends a PoiSearchRequestModel and delivers a
 * PoiSearchResponseModel; unlike the sibling services it extends SRemote rather than SClient.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface PoiService extends SRemote {
    void search(PoiSearchRequestModel poiSearchRequestModel, RequestHandler<PoiSearchResponseModel> requestHandler);
}
