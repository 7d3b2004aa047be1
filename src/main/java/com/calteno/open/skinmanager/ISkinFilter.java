package com.calteno.open.skinmanager;

import com.calteno.open.skinmanager.model.SkinInfo;

/**
 * 过滤皮肤信息，实现是否拦截当前皮肤进行加载判断
 */
public interface ISkinFilter {

    /**
     * 皮肤加载流程是否拦截
     *
     * @param skinInfo 皮肤信息
     * @return true 拦截 false不拦截
     */
    boolean intercept(SkinInfo skinInfo);

    /**
     * 返回拦截的原因，作为上报
     *
     * @return 拦截的原因
     */
    String getCause();
}
