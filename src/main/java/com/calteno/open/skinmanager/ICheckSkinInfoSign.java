package com.calteno.open.skinmanager;

/**
 * Verifies a skin descriptor against its signature; supplied through
 * SkinConfig.Builder.setCheckSkinInfoSign.
 */
public interface ICheckSkinInfoSign {

    /**
     * 校验皮肤描述文件是否合法
     *
     * @param data 皮肤描述文件，包含皮肤详细信息
     * @param sign 签名
     *
     * @return 是否合法
     */
    boolean check(String data, String sign);
}
