/*
 * Service hooks for skin lifecycle events: init, failure and rollback by skin id, and success with
 * the full SkinInfo.
 */
package com.calteno.open.skinmanager;

import com.calteno.open.foundation.utils.service.IService;
import com.calteno.open.skinmanager.model.SkinInfo;

public interface ISkinLoadStateService extends IService {

    void onSkinInit();

    void onSkinLoadFail(String sid);

    void onSkinRollback(String sid);

    void onSkinLoadSuccess(SkinInfo skinInfo);
}
