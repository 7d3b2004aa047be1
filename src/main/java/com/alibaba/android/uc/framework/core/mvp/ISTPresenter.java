/*
 * Marker type for presenters that only bounds ISTView's type parameter.
 */
package com.alibaba.android.uc.framework.core.mvp;

public interface ISTPresenter {

}
