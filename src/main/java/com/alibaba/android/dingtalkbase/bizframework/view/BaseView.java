package com.alibaba.android.dingtalkbase.bizframework.view;

/**
 * View side of an MVP contract; receives the presenter that drives it.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
