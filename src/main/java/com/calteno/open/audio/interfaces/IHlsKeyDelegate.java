/*
 * Supplies HLS keys looked up by business, item id and sign, with init and release hooks.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.outer.constant.Business;

public interface IHlsKeyDelegate {

    void onHlsKeyInfoInit(Business business, String itemId, String sign, int version);

    void onRelease();

    byte[] getHlsKey(Business business, String itemId, String sign);

}
