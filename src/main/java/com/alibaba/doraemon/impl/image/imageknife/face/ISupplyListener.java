/*
 * Callback that receives one value of type T through onGet.
 */
package com.alibaba.doraemon.impl.image.imageknife.face;

public interface ISupplyListener<T> {

    void onGet(T t);

}
