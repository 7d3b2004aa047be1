package com.alibaba.android.user.contact.organization.base;

import java.util.List;

/**
 * Presenter of a contact list page: it loads the list's models and tells its
 * {@link IPresenterListener} when they change.
 */
public interface IPresenter<T> {

    List<T> getModelList();

    void setPresenterListener(IPresenterListener listener);
}
