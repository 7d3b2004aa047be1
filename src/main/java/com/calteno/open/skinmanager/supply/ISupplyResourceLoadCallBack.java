/*
 * Callback receiving one of three outcomes from applying a supply resource package.
 */
package com.calteno.open.skinmanager.supply;

public interface ISupplyResourceLoadCallBack {
    /**
     * 资源包加载成功
     */
    void onLoadSuccess();

    /**
     * 资源包加载失败
     */
    void onLoadFailed();

    /**
     * 资源包加载开关不可用
     */
    void onFunctionDisable();
}
