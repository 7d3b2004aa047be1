/*
 * A view that is given a presenter of its declared ISTPresenter type.
 */
package com.alibaba.android.uc.framework.core.mvp;

public interface ISTView<T extends ISTPresenter> {

    void setPresenter(T presenter);
}
