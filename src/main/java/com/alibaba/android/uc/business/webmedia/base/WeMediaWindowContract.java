/*
 * Declares the contract between we-media windows and their presenters, including the base window
 * type whose lifecycle hooks a presenter calls.
 */
package com.alibaba.android.uc.business.webmedia.base;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;

public interface WeMediaWindowContract {

    /**
     * [IWeMediaWindowPresenter] 自媒体窗口presenter声明
     */
    interface IWeMediaWindowPresenter extends ISTPresenter{
        void bindView(AbstractWeMediaWindow weMediaWindow);
    }

    /**
     * A window presenter that a window factory attaches to the window it made.
     */
    interface Presenter extends IWeMediaWindowPresenter {
        void attachView(AbstractWeMediaWindow weMediaWindow);
    }

    /**
     * 自媒体窗口抽象View声明
     */
    abstract class AbstractWeMediaWindow extends AbsWindow implements ISTView<IWeMediaWindowPresenter> {

        /**
         * Holds whatever setPresenter last received; nothing in this base class reads it.
         */
        protected IWeMediaWindowPresenter mWeMediaWindowPresenter;

        public AbstractWeMediaWindow(Context context) {
            super(context);
            // 沉浸式相关数据设置
            setStatusBarColor(Color.WHITE);
            setStatusBarFontColor(true);
        }

        @Override
        public void setPresenter(IWeMediaWindowPresenter presenter) {
            mWeMediaWindowPresenter = presenter;
        }

        /**
         * These hooks are empty by default, so a subclass only overrides the lifecycle points it
         * needs.
         */
        public void onWindowAttach() {
        }

        public void onWindowDetach() {
        }

        public void onWindowFirstPushIn() {

        }
    }
}
