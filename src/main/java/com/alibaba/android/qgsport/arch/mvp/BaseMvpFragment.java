/*
 * Fragment base that ties a presenter to the fragment's lifetime: onCreate builds one through
 * createPresenter and attaches the fragment as its view, and onDestroy detaches it.
 */
package com.alibaba.android.qgsport.arch.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.qgsport.fragment.BaseSportFragment;

public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends BaseSportFragment {

    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkUsable fails, mPresenter stays null, which is why onDestroy checks before
        // detaching.
        if(!checkUsable()){
            finishActivityDirectly();
            return;
        }
        mPresenter = createPresenter();
        mPresenter.attchView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract T createPresenter();

}
