/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): the
 * traffic-control (FC) component that decides how a blocked response is handled. The one
 * SecurityGuardManager hands out here has no plugin and processes nothing.
 */
package com.alibaba.wireless.security.open.middletier.fc;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

public interface IFCComponent {

    void setUp(Context context, Map<String, Object> params) throws SecException;

    String getFCPluginVersion() throws SecException;

    boolean needFCProcessOrNotV2(int responseCode, String content) throws SecException;

    void processFCContentV2(String content, IFCActionCallback callback) throws SecException;
}
