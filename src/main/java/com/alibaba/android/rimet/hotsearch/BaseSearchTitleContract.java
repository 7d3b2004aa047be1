/*
 * Contract between the search-bar presenter and its view. The presenter decides which hot word to
 * show and opens the scan or search pages. The view shows a word, with or without animation, and
 * reports the word it currently shows.
 */
package com.alibaba.android.rimet.hotsearch;

import android.app.Activity;
import android.view.View;

public interface BaseSearchTitleContract {
    interface Presenter {
        /**
         * 启动扫码页
         */
        void enterScanPage(Activity activity);

        /**
         * 展示切换词
         */
        void switchHotWord(HotWordBean hotWord);

        /**
         * 进入搜索页
         */
        public void enterSearchPage(Activity activity, HotWordBean hotWord, String refBizPage);

        /**
         * Called when the search bar becomes visible; the presenter may refresh words and schedule
         * a word switch here.
         */
        void exposure();

        /**
         * Releases presenter resources such as config listeners; call it when the host goes away.
         */
        void onDestroy();
    }

    /**
     * Any presenter type is accepted; the view only renders and exposes its root View.
     */
    interface BaseView<T extends Presenter> {

        /**
         * 展示新的搜索词(无动画)
         */
        void showSearchWord(HotWordBean hotWord);

        /**
         * 展示新的搜索词(带动画)
         */
        void showSearchWordWithAnimation(HotWordBean hotWord);

        /**
         * 获取当前展示搜索词
         */
        HotWordBean getShowWord();

        /**
         * 返回该View
         */
        public View getView();

        /**
         * 隐藏输入框
         */
        public void hideTextView(boolean hidden);

        /**
         * 改变文字颜色
         */
        public void changeColor(int color, int status_bar_icon_style, int window_background, int animation);
    }

}
